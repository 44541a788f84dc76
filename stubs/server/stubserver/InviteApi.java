// Stand-in for the app's server, written from the app's calls: endpoints of invites and share-to-earn.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.Store.User;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class InviteApi {

    /** When each user's extra invite prize ends: set when the user first closes the invite poster. */
    private static final Map<User, Long> extraEnds = new HashMap<>();

    /** An invited friend and what the inviter gets for them. */
    private static final class Friend {
        final User user; final String status; final double cash, rebate;
        Friend(User user, String status, double cash, double rebate) { this.user = user; this.status = status; this.cash = cash; this.rebate = rebate; }
        boolean received() { return status.equals("received"); }
    }

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject c = st.raw.getAsJsonObject("invite"), share = c.getAsJsonObject("share");
        s.on("user/popularize/get", true, r -> {
            JsonObject m = new JsonObject();
            copy(c.getAsJsonObject("titles"), m);
            copy(c.getAsJsonObject("pictures"), m);
            for (String k : new String[]{"popularizeRule", "popularizeRankRule", "cashIncomeWord", "rebateIncomeWord", "extraPrize",
                    "popularBannerList", "registerRedPackageList"}) m.add(k, c.get(k));
            m.add("userPopularizePrizeList", c.get("prizes"));
            List<Friend> fs = rewards(st, c, r.user);
            double cash = 0, rebate = 0, sum = 0, min = Double.MAX_VALUE;
            for (Friend f : fs) if (f.received()) { cash += f.cash; rebate += f.rebate; }
            JsonArray latest = new JsonArray();
            for (int i = fs.size() - 1; i >= Math.max(0, fs.size() - 3); i--) {
                JsonObject o = new JsonObject();
                o.addProperty("amount", EarnApi.money(fs.get(i).cash));
                o.addProperty("nickName", MyApi.account(st, fs.get(i).user).nick);
                o.addProperty("popularizeStatus", fs.get(i).status);
                latest.add(o);
            }
            for (JsonElement e : c.getAsJsonArray("registerRedPackageList")) { sum += e.getAsDouble(); min = Math.min(min, e.getAsDouble()); }
            m.addProperty("cashIncome", EarnApi.money(cash));
            m.addProperty("rebateIncome", EarnApi.money(rebate));
            m.addProperty("totalIncome", EarnApi.money(cash + rebate));
            m.add("inviteFriendsList", latest);
            m.addProperty("registerTotalRedPackage", EarnApi.money(sum));
            m.addProperty("minRedPackageAmount", EarnApi.money(min));
            m.addProperty("extraPrizeRemainTimeMills", extraEnds.getOrDefault(r.user, 0L));
            m.addProperty("inviteQrUrl", st.raw.getAsJsonObject("my").get("inviteUrl").getAsString() + MyApi.inviteCode(r.user));
            LocalDate today = LocalDate.now();
            m.add("yesterdayRankList", rank(st, c, today.minusDays(1), today.minusDays(1)));
            m.add("weekRankList", rank(st, c, today.with(DayOfWeek.MONDAY), today));
            List<User> invited = new ArrayList<>();
            for (User u : st.usersByPhone.values()) if (inviter(st, u) != null) invited.add(u);
            invited.sort(Comparator.comparing((User u) -> u.registerTime).reversed());
            JsonArray news = new JsonArray();
            for (User u : invited.subList(0, Math.min(10, invited.size()))) news.add(mask(inviter(st, u).phone) + " 成功邀请好友 " + mask(u.phone));
            m.add("popularizeBroadcast", news);
            return m;
        });
        s.on("user/popularize/closePop", true, r -> {
            JsonObject m = new JsonObject();
            m.addProperty("needPop", !extraEnds.containsKey(r.user));
            if (extraEnds.containsKey(r.user)) return m;
            extraEnds.put(r.user, System.currentTimeMillis() + c.get("extraHours").getAsLong() * 3600_000L);
            m.add("extraPrize", c.get("extraPrize"));
            m.add("extRedPackageAmout", c.get("extraPrize"));
            m.add("extraPrizePicUrl", c.getAsJsonObject("pictures").get("extraPrizePicUrl"));
            m.addProperty("extraPrizeRemainTimeMills", extraEnds.get(r.user));
            m.add("perInviteGetAmount", c.get("perInviteGetAmount"));
            return m;
        });
        s.on("user/popularize/inviteProgress", true, r -> {
            String want = r.p("popularizeStatus");
            double[] t = new double[4];
            JsonArray list = new JsonArray();
            List<Friend> fs = rewards(st, c, r.user);
            for (int i = fs.size() - 1; i >= 0; i--) {
                Friend f = fs.get(i);
                t[f.received() ? 0 : 1] += f.cash;
                t[f.received() ? 2 : 3] += f.rebate;
                if (!f.status.equals(want) && !(want.equals("ordered") && f.status.equals("invalid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("amount", EarnApi.money(f.cash));
                o.addProperty("nickName", MyApi.account(st, f.user).nick);
                o.addProperty("phone", mask(f.user.phone));
                o.addProperty("popularizeStatus", f.status);
                o.add("amountDesc", c.get("amountDesc"));
                list.add(o);
            }
            JsonObject m = new JsonObject();
            m.addProperty("receivedCashIncome", EarnApi.money(t[0]));
            m.addProperty("notReceivedCashIncome", EarnApi.money(t[1]));
            m.addProperty("receivedRebateIncome", EarnApi.money(t[2]));
            m.addProperty("notReceivedRebateIncome", EarnApi.money(t[3]));
            m.addProperty("totalIncome", EarnApi.money(t[0] + t[2]));
            m.add("cashIncomeWord", c.get("cashIncomeWord"));
            m.add("rebateIncomeWord", c.get("rebateIncomeWord"));
            m.add("userPopularizeProgressList", list);
            return m;
        });
        s.on("clubCard/share/getShareEarnCashPageData", true, r -> {
            JsonObject m = new JsonObject();
            copy(share, m);
            m.add("inviteBonusList", m.remove("bonus"));
            m.add("shareFashionPersonList", m.remove("fashion"));
            m.addProperty("shareJumpUrl", share.get("shareJumpUrl").getAsString() + MyApi.inviteCode(r.user));
            m.addProperty("myCashBonus", EarnApi.money(sum(cardRewards(st, c, r.user), null)));
            JsonArray ranks = new JsonArray(), news = new JsonArray();
            List<User> users = new ArrayList<>(st.usersByPhone.values());
            users.sort(Comparator.comparingDouble((User u) -> -sum(cardRewards(st, c, u), null)));
            for (User u : users) {
                List<JsonObject> got = cardRewards(st, c, u);
                if (got.isEmpty()) continue;
                double out = 0;
                for (MyApi.Withdraw w : MyApi.account(st, u).withdrawals) out += Double.parseDouble(w.withdrawAmount);
                JsonObject o = new JsonObject();
                o.addProperty("nickName", MyApi.account(st, u).nick);
                o.addProperty("headImg", "/img/head_" + u.userId + ".png");
                o.addProperty("invitePersonNum", String.valueOf(friends(st, u).size()));
                o.addProperty("cashBonus", EarnApi.money(sum(got, "直接邀请")));
                o.addProperty("gradeTwoBonus", EarnApi.money(sum(got, "间接邀请")));
                o.addProperty("totalWithdrawAmount", EarnApi.money(out));
                ranks.add(o);
                news.add(mask(u.phone) + " 获得好友开卡奖励" + EarnApi.money(sum(got, null)) + "元");
            }
            m.add("inviteRankList", ranks);
            m.add("shareWordBoardCastList", news);
            return m;
        });
        s.on("clubCard/share/getInviteRewardDetailList", true, r -> cardRewards(st, c, r.user));
        s.on("user/score/dailyShare", true, r -> EarnApi.share(st, r.user));
    }

    /** The users who registered with the user's invite code, oldest first. */
    static List<User> friends(Store st, User u) {
        List<User> list = new ArrayList<>();
        for (User f : st.usersByPhone.values()) if (MyApi.inviteCode(u).equals(f.inviteBy)) list.add(f);
        list.sort(Comparator.comparing((User f) -> f.registerTime).thenComparing(f -> f.userId));
        return list;
    }

    private static User inviter(Store st, User u) {
        for (User v : st.usersByPhone.values()) if (MyApi.inviteCode(v).equals(u.inviteBy)) return v;
        return null;
    }

    /** The friends with the reward of each: the cash of the prize tier of the friend's place, a rebate once the friend ordered. */
    private static List<Friend> rewards(Store st, JsonObject c, User u) {
        List<Friend> out = new ArrayList<>();
        List<User> fs = friends(st, u);
        for (int i = 0; i < fs.size(); i++) {
            String status = seed(c, fs.get(i), "status", "register");
            double cash = 0;
            for (JsonElement e : c.getAsJsonArray("prizes")) {
                if (i < e.getAsJsonObject().get("upTo").getAsInt()) { cash = e.getAsJsonObject().get("redPackageAmount").getAsDouble(); break; }
            }
            boolean ordered = status.equals("ordered") || status.equals("received");
            out.add(new Friend(fs.get(i), status, status.equals("invalid") ? 0 : cash, ordered ? c.get("rebatePerOrder").getAsDouble() : 0));
        }
        return out;
    }

    /** What the seed says of a friend's phone (orders are kept by another system), or the default. */
    private static String seed(JsonObject c, User f, String key, String otherwise) {
        JsonObject o = c.getAsJsonObject("friends").getAsJsonObject(f.phone);
        return o != null && o.has(key) ? o.get(key).getAsString() : otherwise;
    }

    /** What the invite pages show as paid to the user, in cents: the cash and rebate of the friends whose reward is received, and the card rewards. */
    static long paidCents(Store st, User u) {
        JsonObject c = st.raw.getAsJsonObject("invite");
        double paid = sum(cardRewards(st, c, u), null);
        for (Friend f : rewards(st, c, u)) if (f.received()) paid += f.cash + f.rebate;
        return Math.round(paid * 100);
    }

    /** The ranking of inviters by the cash of the friends who registered between the days. */
    private static JsonArray rank(Store st, JsonObject c, LocalDate from, LocalDate to) {
        List<JsonObject> rows = new ArrayList<>();
        for (User v : st.usersByPhone.values()) {
            double amount = 0;
            for (Friend f : rewards(st, c, v)) {
                LocalDate d = LocalDate.parse(f.user.registerTime.substring(0, 10));
                if (!d.isBefore(from) && !d.isAfter(to)) amount += f.cash;
            }
            if (amount <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("amount", EarnApi.money(amount));
            o.addProperty("phone", mask(v.phone));
            o.addProperty("nickName", MyApi.account(st, v).nick);
            rows.add(o);
        }
        rows.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("amount").getAsDouble()));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) { o.addProperty("rank", out.size() + 1); out.add(o); }
        return out;
    }

    /** The club-card rewards of the user, in the shape of InviteRewardDetailItemEntity: friends' cards, and their friends'. */
    private static List<JsonObject> cardRewards(Store st, JsonObject c, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (User f : friends(st, u)) {
            cardReward(c, f, "directInviteNewUserBonus", "直接邀请", out);
            for (User g : friends(st, f)) cardReward(c, g, "indirectInviteNewUserBonus", "间接邀请", out);
        }
        return out;
    }

    /** The friend's club card (MemberApi), by the bonus of its kind. */
    private static void cardReward(JsonObject c, User f, String bonus, String source, List<JsonObject> out) {
        MemberApi.Card opened = MemberApi.cards.get(f.phone);
        if (opened == null) return;
        String card = opened.kind.get("clubCardName").getAsString();
        for (JsonElement e : c.getAsJsonObject("share").getAsJsonArray("bonus")) {
            if (!e.getAsJsonObject().get("cardName").getAsString().equals(card)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("cardType", card);
            o.addProperty("friendPhone", mask(f.phone));
            o.addProperty("userType", "新用户");
            o.addProperty("rewardSource", source);
            o.addProperty("rewardAmount", EarnApi.money(e.getAsJsonObject().get(bonus).getAsDouble()));
            out.add(o);
        }
    }

    private static double sum(List<JsonObject> rewards, String source) {
        double v = 0;
        for (JsonObject o : rewards) if (source == null || source.equals(o.get("rewardSource").getAsString())) v += o.get("rewardAmount").getAsDouble();
        return v;
    }

    private static void copy(JsonObject from, JsonObject to) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue().deepCopy());
    }

    static String mask(String phone) { return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7); }
}
