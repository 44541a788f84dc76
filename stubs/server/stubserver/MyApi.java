// Stand-in for the app's server, written from the app's calls: endpoints of my page, balance, orders, fans and favourites.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MyApi {

    /** A line of the balance stream, in the shape of ChildAccountDetailsEntity; type is its businessType. */
    static final class Stream {
        String balanceTime, businessTypeChineseChar, changeBanlace, streamId, streamTitle, balanceTag = "", color;
        int streamInOutType;
        transient String type;
        transient long cents;
    }

    /** A withdrawal, in the shape of ChildWithdrawEntity. */
    static final class Withdraw {
        String withdrawAmount, withdrawFee, withdrawStreamId, withdrawTime, withdrawStatusText = "审核中", withdrawTitle;
        int withdrawStatus = 1;
    }

    /** One user's state in this area: balance and its stream, Alipay account, orders, favourites, feedback. */
    static final class Account {
        long cents, invitePaid;
        String nick, aliName, aliAccount;
        final List<Stream> streams = new ArrayList<>();
        final List<Withdraw> withdrawals = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> collects = new ArrayList<>();
        final List<String> feedback = new ArrayList<>();
    }

    static final Map<User, Account> accounts = new HashMap<>();
    private static final Gson gson = new Gson();
    private static final String[] TYPES = {"1", "返利", "#F20C34", "2", "提现", "#0BB81C", "3", "奖励", "#F16E12", "4", "退款", "#666666", "9", "其他", "#999999"};
    private static int nextId = 1;

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject my = st.raw.getAsJsonObject("my");
        s.on("index.html", false, r -> my.get("h5Page").getAsString()); // the H5 app: its page shows the part the #/route names
        s.on("user/myPage", true, r -> personage(st, my, r.user));
        s.on("user/userInfo", true, r -> personage(st, my, r.user));
        s.on("product/guessLikeProdList", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Product p : st.products) list.add(item(p));
            return StubServer.page(list, r, 20);
        });
        s.on("user/modify/nickName", true, r -> {
            String nick = r.p("nickName");
            if (nick.isEmpty() || nick.length() > 20) throw new Fail(2021, "昵称需为1-20个字");
            account(st, r.user).nick = nick;
            return null;
        });
        s.on("user/loginOut", true, r -> {
            st.usersBySid.remove(r.user.sid);
            r.user.sid = null;
            return null;
        });
        s.on("user/feedBack", true, r -> {
            String text = r.p("feedBackDesc");
            if (text.isEmpty()) throw new Fail(2022, "请输入您的宝贵意见！");
            if (text.length() > 300) throw new Fail(2023, "反馈内容不能超过300字");
            account(st, r.user).feedback.add(text);
            return null;
        });

        // balance and withdrawal
        s.on("user/balance/get_balance_home_page_data", true, r -> {
            Account a = account(st, r.user);
            JsonObject texts = my.getAsJsonObject("balanceTexts");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("canWithdrawAmount", money(a.cents));
            m.put("totalRebateProfitNew", money(rebate(a)));
            m.put("consumePredictIncome", money(income(a, "unsettlemoney", -1)));
            m.put("thisMonthPredictIncome", money(income(a, null, 1)));
            m.put("nextMonthPredictIncome", money(income(a, null, 0)));
            for (Map.Entry<String, JsonElement> e : texts.entrySet()) m.put(e.getKey(), e.getValue().getAsString());
            return m;
        });
        s.on("user/balance/is_bind_alipay_account", true, r -> account(st, r.user).aliAccount != null);
        s.on("user/balance/get_bind_alipay_account_info", true, r -> {
            Account a = account(st, r.user);
            if (a.aliAccount == null) return null;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("alipayAccount", a.aliAccount);
            m.put("alipayName", a.aliName);
            return m;
        });
        s.on("user/balance/check_alipay_account_info", true, r -> checkAli(r));
        s.on("user/balance/bind_alipay_account", true, r -> {
            checkAli(r);
            if (!st.checkCode(r.user.phone, "setalipay", r.p("validateCode"), true)) throw new Fail(2004, "验证码错误或已过期");
            Account a = account(st, r.user);
            a.aliName = r.p("alipayRealname");
            a.aliAccount = r.p("alipayAccount");
            return true;
        });
        JsonObject rule = my.getAsJsonObject("withdraw");
        s.on("user/balance/withdraw/get_withdraw_page_info", true, r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("canWithdrawAmount", money(account(st, r.user).cents));
            m.put("minWithdrawAmount", money(rule.get("minCents").getAsLong()));
            m.put("withdrawMinFee", rule.get("minFeeCents").getAsLong() / 100.0);
            m.put("withdrawFeeRate", rule.get("feePercent").getAsString() + "%");
            return m;
        });
        s.on("user/balance/withdraw/get_withdraw_confirm_info", true, r -> {
            long cents = withdrawable(rule, account(st, r.user), r), fee = fee(rule, cents);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("gainHandAmount", (cents - fee) / 100.0);
            m.put("withdrawFee", money(fee));
            return m;
        });
        s.on("user/balance/withdraw/apply", true, r -> {
            Account a = account(st, r.user);
            long cents = withdrawable(rule, a, r), fee = fee(rule, cents);
            Withdraw w = new Withdraw();
            w.withdrawAmount = money(cents);
            w.withdrawFee = money(fee);
            w.withdrawStreamId = "W" + (nextId++);
            w.withdrawTime = time(System.currentTimeMillis());
            w.withdrawTitle = "提现到支付宝(" + a.aliAccount + ")";
            a.withdrawals.add(0, w);
            addStream(a, "2", "提现到支付宝", -cents, System.currentTimeMillis());
            return true;
        });
        s.on("user/stream/get_balance_stream_list", true, r -> {
            List<Stream> list = new ArrayList<>();
            for (Stream x : account(st, r.user).streams) if (r.p("businessType").isEmpty() || r.p("businessType").equals(x.type)) list.add(x);
            return StubServer.page(list, r, 20);
        });
        s.on("user/stream/get_withdraw_stream_list", true, r -> StubServer.page(account(st, r.user).withdrawals, r, 20));

        // orders, fans, favourites
        s.on("userOrder/my", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : account(st, r.user).orders) {
                if (r.p("orderStatus").isEmpty() || r.p("orderStatus").equals(o.get("orderSettleStatus").getAsString())) list.add(o);
            }
            return StubServer.page(list, r, 20);
        });
        s.on("user/FansCountDetail", true, r -> {
            List<User> first = fans(st, inviteCode(r.user)), second = new ArrayList<>();
            for (User f : first) second.addAll(fans(st, inviteCode(f)));
            Map<String, String> m = new LinkedHashMap<>();
            m.put("nickName", account(st, r.user).nick);
            m.put("headImg", head(r.user));
            m.put("inviterCode", inviteCode(r.user));
            m.put("firstFansCount", String.valueOf(first.size()));
            m.put("sencondFansCount", String.valueOf(second.size()));
            m.put("allFansCount", String.valueOf(first.size() + second.size()));
            return m;
        });
        s.on("user/firstFansList", true, r -> fanPage(st, my, fans(st, inviteCode(r.user)), r));
        s.on("user/sencondFansList", true, r -> {
            List<User> second = new ArrayList<>();
            for (User f : fans(st, inviteCode(r.user))) second.addAll(fans(st, inviteCode(f)));
            return fanPage(st, my, second, r);
        });
        s.on("user/collet/collectList", true, r -> StubServer.page(account(st, r.user).collects, r, 20));
        s.on("user/collet/addOrCancelCollet", true, r -> {
            String id = r.p("productId"), numIid = r.p("numIid");
            if (id.isEmpty() && numIid.isEmpty()) throw new Fail(2024, "商品不存在");
            List<JsonObject> collects = account(st, r.user).collects;
            JsonObject had = collected(collects, id, numIid);
            if (had != null) { collects.remove(had); return "取消收藏"; }
            JsonObject c = new JsonObject();
            for (Map.Entry<String, String> e : r.params.entrySet()) c.addProperty(e.getKey(), e.getValue());
            boolean on = false;
            for (Store.Product p : st.products) on |= id.equals(p.productId) || numIid.equals(p.numIid);
            c.addProperty("prodStatus", on ? "on" : "off");
            collects.add(0, c);
            return "收藏成功";
        });
    }

    /** Whether the user keeps the product among the favourites (for user/collet/isCollect). */
    static boolean isCollected(Store st, User u, String productId, String numIid) {
        return collected(account(st, u).collects, productId, numIid) != null;
    }

    /** Credits (or debits) the user's balance with a stream line of the given businessType (1 rebate, 3 reward, 4 refund, 9 other). */
    static void addBalance(Store st, User u, String businessType, String title, long cents) {
        addStream(account(st, u), businessType, title, cents, System.currentTimeMillis());
    }

    static long balanceCents(Store st, User u) { return account(st, u).cents; }

    /** The user's invite code, which a new user gives on registering (User.inviteBy). */
    static String inviteCode(User u) { return u.userId; }

    /** The user's account, made on first use; the invite rewards shown as paid since (InviteApi) credited once. */
    static Account account(Store st, User u) {
        Account a = accounts.get(u);
        if (a == null) a = open(st, u);
        long due = InviteApi.paidCents(st, u) - a.invitePaid;
        if (due > 0) {
            a.invitePaid += due;
            addStream(a, "3", "邀请奖励", due, System.currentTimeMillis());
        }
        return a;
    }

    /** A new account: the seed orders placed for the user, the settled ones credited. */
    private static Account open(Store st, User u) {
        Account a = new Account();
        accounts.put(u, a);
        a.nick = "用户" + u.phone.substring(u.phone.length() - 4);
        JsonObject status = st.raw.getAsJsonObject("my").getAsJsonObject("orderStatus");
        for (JsonElement e : st.raw.getAsJsonObject("my").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            long created = System.currentTimeMillis() - o.remove("hoursAgo").getAsLong() * 3600_000L;
            for (Store.Product p : st.products) {
                if (o.get("numIid").getAsString().equals(p.numIid)) { o.addProperty("itemTitle", p.prodAppShowTitle); o.addProperty("itemImg", p.mainPicUrl); }
            }
            String settle = o.get("orderSettleStatus").getAsString();
            o.addProperty("orderSettleStatusDesc", status.get(settle).getAsString());
            o.addProperty("tkCreateTime", time(created));
            o.addProperty("created", created);
            if (o.has("isGroup") && !o.get("groupStatus").getAsBoolean()) o.addProperty("groupOverTime", created + 24 * 3600_000L);
            a.orders.add(o);
        }
        // the balance so far: the seed's streams and the rebates of the settled orders, oldest first
        List<JsonObject> credits = new ArrayList<>();
        for (JsonElement e : st.raw.getAsJsonObject("my").getAsJsonArray("streams")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("at", System.currentTimeMillis() - c.get("hoursAgo").getAsLong() * 3600_000L);
            credits.add(c);
        }
        for (JsonObject o : a.orders) {
            if (!o.get("orderSettleStatus").getAsString().equals("settlemoney")) continue;
            JsonObject c = new JsonObject();
            c.addProperty("businessType", "1");
            c.addProperty("title", "订单返利-" + o.get("tradeId").getAsString());
            c.add("amount", o.get("income"));
            c.add("at", o.get("created"));
            credits.add(c);
        }
        credits.sort((x, y) -> Long.compare(x.get("at").getAsLong(), y.get("at").getAsLong()));
        for (JsonObject c : credits) {
            addStream(a, c.get("businessType").getAsString(), c.get("title").getAsString(), cents(c.get("amount").getAsString()), c.get("at").getAsLong());
        }
        return a;
    }

    private static Object personage(Store st, JsonObject my, User u) {
        Account a = account(st, u);
        JsonObject p = my.getAsJsonObject("page").deepCopy();
        JsonObject levels = my.getAsJsonObject("levels");
        p.addProperty("userName", u.phone);
        p.addProperty("phone", u.phone);
        p.addProperty("nickName", a.nick);
        p.addProperty("headImg", head(u));
        p.addProperty("gender", u.gender);
        p.addProperty("levelCode", u.levelCode);
        p.addProperty("levelName", levels.get(String.valueOf(u.levelCode)).getAsString());
        p.addProperty("levelImgUrl", "/img/level_" + u.levelCode + ".png");
        p.addProperty("maxLevel", !levels.has(String.valueOf(u.levelCode + 1)));
        p.addProperty("targetLevel", levels.has(String.valueOf(u.levelCode + 1)) ? levels.get(String.valueOf(u.levelCode + 1)).getAsString() : "");
        p.addProperty("inviterCode", inviteCode(u));
        p.addProperty("inviteUrl", my.get("inviteUrl").getAsString() + inviteCode(u));
        p.addProperty("alipayAccount", a.aliAccount == null ? "" : a.aliAccount);
        p.addProperty("setPassWord", u.pwdHash != null);
        p.addProperty("balanceAmount", money(a.cents));
        p.addProperty("totalRebateProfitNew", money(rebate(a)));
        p.addProperty("totalRebateProfit", money(rebate(a)));
        p.addProperty("consumePredictIncome", money(income(a, "unsettlemoney", -1)));
        p.addProperty("openClubCardState", String.valueOf(MemberApi.state(u)));
        p.addProperty("clubCardMsg", my.getAsJsonObject("clubCardMsg").get(String.valueOf(MemberApi.state(u))).getAsString());
        return p;
    }

    private static JsonObject item(Store.Product p) {
        JsonObject o = gson.toJsonTree(p).getAsJsonObject();
        o.addProperty("dealPrice", p.afterCouponPrice);
        return o;
    }

    private static Object checkAli(Req r) {
        if (!r.p("alipayRealname").matches("[\\u4e00-\\u9fa5·A-Za-z ]{2,20}")) throw new Fail(2025, "请输入正确的真实姓名");
        if (!r.p("alipayAccount").matches("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new Fail(2026, "请输入正确的支付宝账号");
        return true;
    }

    /** The asked amount in cents, refused when it is not a sum, below the minimum, above the balance or without an Alipay account. */
    private static long withdrawable(JsonObject rule, Account a, Req r) {
        long cents;
        try { cents = cents(r.p("withdrawAmount")); } catch (NumberFormatException e) { throw new Fail(2027, "请输入正确的提现金额"); }
        if (a.aliAccount == null) throw new Fail(2028, "请先绑定支付宝账号");
        if (cents < rule.get("minCents").getAsLong()) throw new Fail(2029, "提现金额不能低于" + money(rule.get("minCents").getAsLong()) + "元");
        if (cents > a.cents) throw new Fail(2030, "可提现余额不足");
        return cents;
    }

    private static long fee(JsonObject rule, long cents) {
        return Math.max(rule.get("minFeeCents").getAsLong(), Math.round(cents * rule.get("feePercent").getAsDouble() / 100));
    }

    private static void addStream(Account a, String type, String title, long cents, long at) {
        Stream x = new Stream();
        int t = 0;
        while (t < TYPES.length - 3 && !TYPES[t].equals(type)) t += 3;
        x.type = type;
        x.cents = cents;
        x.businessTypeChineseChar = TYPES[t + 1];
        x.color = TYPES[t + 2];
        x.streamTitle = title;
        x.streamId = "S" + (nextId++);
        x.streamInOutType = cents >= 0 ? 1 : 2;
        x.changeBanlace = (cents >= 0 ? "+" : "-") + money(Math.abs(cents));
        x.balanceTime = time(at);
        a.cents += cents;
        a.streams.add(0, x);
    }

    private static long rebate(Account a) {
        long sum = 0;
        for (Stream x : a.streams) if (x.type.equals("1")) sum += x.cents;
        return sum;
    }

    /** Income of the orders with the settle status (null: all but invalid), created monthsAgo months ago (-1: any month). */
    private static long income(Account a, String settle, int monthsAgo) {
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) - monthsAgo;
        long sum = 0;
        for (JsonObject o : a.orders) {
            String s = o.get("orderSettleStatus").getAsString();
            c.setTimeInMillis(o.get("created").getAsLong());
            if ((settle == null ? !s.equals("invalid") : s.equals(settle))
                    && (monthsAgo < 0 || c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH) == month)) sum += cents(o.get("income").getAsString());
        }
        return sum;
    }

    private static JsonObject collected(List<JsonObject> collects, String productId, String numIid) {
        for (JsonObject c : collects) {
            String id = c.has("productId") ? c.get("productId").getAsString() : "", n = c.has("numIid") ? c.get("numIid").getAsString() : "";
            if (!productId.isEmpty() ? productId.equals(id) : numIid.equals(n)) return c;
        }
        return null;
    }

    private static List<User> fans(Store st, String code) {
        List<User> list = new ArrayList<>();
        for (User u : st.usersByPhone.values()) if (code.equals(u.inviteBy)) list.add(u);
        list.sort((x, y) -> y.registerTime.compareTo(x.registerTime));
        return list;
    }

    private static Object fanPage(Store st, JsonObject my, List<User> fans, Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        long share = my.get("fanSharePercent").getAsLong();
        for (User f : fans) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nickName", account(st, f).nick);
            m.put("headImg", head(f));
            m.put("phone", f.phone.substring(0, 3) + "****" + f.phone.substring(7));
            m.put("levelCode", f.levelCode);
            m.put("levelName", my.getAsJsonObject("levels").get(String.valueOf(f.levelCode)).getAsString());
            m.put("regTime", f.registerTime);
            m.put("regTimeFormat", f.registerTime.substring(0, 10));
            m.put("historyGainAmount", money(income(account(st, f), "settlemoney", -1) * share / 100));
            m.put("expectGainAmount", money(income(account(st, f), "unsettlemoney", -1) * share / 100));
            list.add(m);
        }
        return StubServer.page(list, r, 20);
    }

    private static String head(User u) { return "/img/head_" + u.userId + ".png"; }

    private static long cents(String amount) {
        if (!amount.matches("\\d+(\\.\\d{1,2})?")) throw new NumberFormatException(amount);
        return Math.round(Double.parseDouble(amount) * 100);
    }

    private static String money(long cents) { return String.format("%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100); }

    private static String time(long at) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(at)); }
}
