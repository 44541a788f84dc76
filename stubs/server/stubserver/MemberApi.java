// Stand-in for the app's server, written from the app's calls: endpoints of the member card.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MemberApi {

    /** A user's card: the kind last bought, when it first opened and when it ends. */
    static final class Card { JsonObject kind; long opened, ends; }

    /** A purchase, in the shape of MemberBuyRecordEntity. */
    static final class Record {
        transient String phone;
        String buyTime, clubCardName, paymentAmount, showPayType;
    }

    private static final long DAY = 24 * 3600_000L;
    /** Cards by phone (the seeded members too), purchases newest first, red packets taken by "phone|day|id" (cents). */
    static final Map<String, Card> cards = new HashMap<>();
    static final List<Record> records = new ArrayList<>();
    static final Map<String, Long> taken = new HashMap<>();
    private static final Gson gson = new Gson();
    private static int nextId = 1;
    /** Card red packets by product id (yuan), shown on a product's details. */
    private static JsonObject productPackets;

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject cfg = st.raw.getAsJsonObject("clubCard");
        cards.clear();
        records.clear();
        taken.clear();
        productPackets = cfg.getAsJsonObject("productRedPackets");
        for (JsonElement e : cfg.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            Card c = new Card();
            c.kind = kind(cfg, m.get("clubCardConfigId").getAsString());
            c.opened = parse(m.get("openTime").getAsString());
            c.ends = parse(m.get("endTime").getAsString());
            cards.put(m.get("phone").getAsString(), c);
            for (int i = 0; i < (m.has("purchases") ? m.get("purchases").getAsInt() : 1); i++) {
                record(m.get("phone").getAsString(), time(c.opened + i * c.kind.get("days").getAsLong() * DAY), c.kind, "余额支付");
            }
        }
        s.on("clubCard/userRecord/user/openClubCardState", true, r -> state(r.user));
        s.on("clubCard/userRecord/iClubCard/notOpen", true, r -> {
            Map<String, Object> m = user(st, r.user);
            for (String k : new String[]{"secondsKillQuantity", "secondsKillAmount", "secondsKillGames", "scoreDoubleCount", "scoreContent",
                    "scoreImgPath", "equityImgPath", "failEquityImgPath", "vipServiceImgPath"}) m.put(k, cfg.get(k).getAsString());
            m.put("clubCardStrategy", cfg.get("strategy").getAsString());
            m.put("clubCardRuleContent", cfg.get("ruleContent").getAsString());
            m.put("clubCardList", cfg.getAsJsonArray("cards"));
            List<JsonObject> issues = issues(cfg, "0");
            m.put("clubCardIssueList", issues.subList(0, Math.min(2, issues.size())));
            int answers = 0;
            for (JsonObject i : issues) answers += i.getAsJsonArray("clubCardAnswerList").size();
            m.put("commentNumber", String.valueOf(answers));
            long perDay = 0, free = 0, cheapest = Long.MAX_VALUE;
            for (JsonElement p : cfg.getAsJsonArray("redPackets")) perDay += cents(p.getAsJsonObject().get("redPacketAmount").getAsString());
            m.put("dailyRedPacketList", packets(cfg, r.user, today()));
            m.put("redPackageAmount", money(perDay * 30));
            List<JsonElement> products = products(st, cfg.getAsJsonArray("freeOrderProductIds"));
            for (JsonElement p : products) {
                long c = Math.round(p.getAsJsonObject().get("wirelessSalePrice").getAsDouble() * 100);
                free += c;
                cheapest = Math.min(cheapest, c);
            }
            m.put("zeroBuyReturnList", products);
            m.put("economicalAmount", money(free));
            m.put("showUserFreeQuantity", String.valueOf(products.size()));
            m.put("freeQuantity", cfg.get("freeQuantity").getAsString());
            m.put("monthProfit", money(perDay * 30 + (products.isEmpty() ? 0 : cheapest * cfg.get("freeQuantity").getAsInt())));
            m.put("clubCardOpenMsgList", bulletins());
            m.put("bannerForPageList", st.banners(Arrays.asList("clubCard_page")));
            return m;
        });
        s.on("clubCard/userRecord/iClubCard/", true, r -> {
            Card c = cards.get(r.user.phone);
            if (c == null) throw new Fail(4001, "您还未开通赚钱卡");
            int state = state(r.user), free = state == 1 ? cfg.get("freeQuantity").getAsInt() : 0;
            Map<String, Object> m = user(st, r.user);
            m.put("openTime", time(c.opened));
            m.put("openType", c.kind.get("clubCardName").getAsString());
            m.put("openMsg", state == 1 ? "已开通" + ((System.currentTimeMillis() - c.opened) / DAY + 1) + "天" : "已过期");
            m.put("showEndTime", day(c.ends));
            m.put("failEquityImgPath", cfg.get("failEquityImgPath").getAsString());
            JsonArray kinds = cfg.getAsJsonArray("redPackets");
            long max = 0;
            for (JsonElement p : kinds) max = Math.max(max, cents(p.getAsJsonObject().get("redPacketAmount").getAsString()));
            m.put("couponsContent", "每天" + kinds.size() + "个红包，最高" + money(max) + "元");
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < 4; i++) { // today and the next days, whose packets open on their day
                long t = System.currentTimeMillis() + i * DAY;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("currentTime", new SimpleDateFormat("MM-dd").format(new Date(t)));
                d.put("todayIsEnter", i == 0 && state == 1);
                d.put("redPacketRecord", packets(cfg, r.user, day(t)));
                days.add(d);
            }
            int left = 0;
            for (Object p : packets(cfg, r.user, today())) if (state == 1 && !((JsonObject) p).get("redExist").getAsBoolean()) left++;
            m.put("todayRedCount", String.valueOf(left));
            m.put("dailyRedPacketResultList", days);
            for (String k : new String[]{"secondsKillQuantity", "secondsKillAmount", "secondsKillGames"}) m.put(k, cfg.get(k).getAsString());
            m.put("freeOrderCount", free);
            m.put("freeAmount", "0.00"); // no free order is redeemed through the app's calls
            m.put("totalScore", String.valueOf(EarnApi.of(r.user).score));
            m.put("freeQuantity", cfg.get("freeQuantity").getAsString());
            m.put("showUserFreeQuantity", "本月可免单" + free + "次");
            m.put("freeLimitQuantity", String.valueOf(free));
            m.put("userFreeOrderDiff", free > 0 ? "本月还可免单" + free + "次" : "续费后每月可免单" + cfg.get("freeQuantity").getAsString() + "次");
            m.put("freeOrderH5Uri", cfg.get("freeOrderH5Uri").getAsString());
            m.put("orderProdLimitPrice", "实付满" + cfg.get("freeOrderLimitPrice").getAsString() + "元可免单");
            m.put("specialProductReturnList", products(st, cfg.getAsJsonArray("freeOrderProductIds")));
            List<Store.Banner> icon = st.banners(Arrays.asList("clubCard_icon"));
            if (!icon.isEmpty()) m.put("bannerForIcon", icon.get(0));
            m.put("bannerForHeadList", st.banners(Arrays.asList("clubCard_head")));
            m.put("bannerForPageList", st.banners(Arrays.asList("clubCard_page")));
            return m;
        });
        s.on("clubCard/userRecord/iClubCard/calculator", true, r -> {
            Card c = cards.get(r.user.phone);
            long spent = 0, got = 0;
            for (Record x : records) if (x.phone.equals(r.user.phone)) spent += cents(x.paymentAmount);
            for (Map.Entry<String, Long> e : taken.entrySet()) if (e.getKey().startsWith(r.user.phone + "|")) got += e.getValue();
            Map<String, Object> m = new LinkedHashMap<>();
            int state = state(r.user);
            m.put("clubCardTitle", c == null ? "赚钱卡" : c.kind.get("clubCardName").getAsString());
            m.put("consumerAmount", money(spent));
            m.put("profitAmount", money(got));
            m.put("openTimeMsg", state == 0 ? "开通后每天可领红包" : state == 1
                    ? "已开通" + ((System.currentTimeMillis() - c.opened) / DAY + 1) + "天" : day(c.ends) + "已过期");
            m.put("openState", state);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", "每日红包");
            row.put("profit", money(got));
            m.put("profitDetailList", new Object[]{row});
            return m;
        });
        s.on("clubCard/userRecord/iClubCard/renewPage", true, r -> {
            Card c = cards.get(r.user.phone);
            Map<String, Object> m = user(st, r.user);
            m.put("clubCardList", cfg.getAsJsonArray("cards"));
            m.put("clubCardRuleContent", cfg.get("ruleContent").getAsString());
            m.put("failEquityImgPath", cfg.get("failEquityImgPath").getAsString());
            m.put("showEndTime", c == null ? "" : day(c.ends));
            m.put("openClubCardState", state(r.user));
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("balanceAmount", m.get("balanceAmount"));
            service.put("vipServicePhone", cfg.get("servicePhone").getAsString());
            service.put("weChatNO", cfg.get("weChatNO").getAsString());
            service.put("weChatCode", cfg.get("weChatCode").getAsString());
            m.put("clubCardServiceData", service);
            return m;
        });
        s.on("clubCard/userRecord/iClubCard/open", true, r -> {
            JsonObject kind = kind(cfg, r.p("clubCardConfigId"));
            if (kind == null) throw new Fail(4006, "请选择赚钱卡");
            long price = cents(kind.get("discountedPrice").getAsString());
            String name = kind.get("clubCardName").getAsString(), order = "CC" + System.currentTimeMillis() + (nextId++);
            if (r.p("payChannel").equals("1")) { // opened when Alipay reports the payment
                return "out_trade_no=" + order + "&total_amount=" + money(price) + "&subject=" + name;
            }
            if (!r.p("payChannel").equals("0")) throw new Fail(4008, "不支持的支付方式");
            if (MyApi.balanceCents(st, r.user) < price) throw new Fail(4007, "余额不足");
            if (!st.checkCode(r.user.phone, "paying", r.p("validaCode"), true)) throw new Fail(2004, "验证码错误或已过期");
            MyApi.addBalance(st, r.user, "9", "开通赚钱卡-" + name, -price);
            Card c = cards.get(r.user.phone);
            long now = System.currentTimeMillis();
            if (c == null) {
                c = new Card();
                c.opened = now;
                cards.put(r.user.phone, c);
            }
            c.kind = kind;
            c.ends = Math.max(c.ends, now) + kind.get("days").getAsLong() * DAY;
            record(r.user.phone, time(now), kind, "余额支付");
            return order;
        });
        s.on("clubCard/userRecord/iClubCard/findClubCardUserRecordForPage", true, r -> {
            List<Record> mine = new ArrayList<>();
            for (Record x : records) if (x.phone.equals(r.user.phone)) mine.add(x);
            return page(mine, r);
        });
        s.on("clubCard/issue/findClubCardIssueForPage", false, r -> page(issues(cfg, r.p("issueType").isEmpty() ? "0" : r.p("issueType")), r));
        s.on("redPackage/addRedPackageRecord", true, r -> {
            if (state(r.user) != 1) throw new Fail(4002, "开通赚钱卡后才可领取");
            JsonObject packet = null;
            for (JsonElement p : cfg.getAsJsonArray("redPackets")) {
                if (p.getAsJsonObject().get("redPacketId").getAsString().equals(r.p("redPackageId"))) packet = p.getAsJsonObject();
            }
            if (packet == null || !r.p("businessType").equals("0")) throw new Fail(4003, "红包不存在");
            String key = r.user.phone + "|" + today() + "|" + r.p("redPackageId");
            if (taken.containsKey(key)) throw new Fail(4004, "您已经领取过了");
            taken.put(key, cents(packet.get("redPacketAmount").getAsString()));
            return "RP" + (nextId++);
        });
    }

    /** 0 never opened, 1 open, -1 expired. */
    static int state(User u) {
        Card c = cards.get(u.phone);
        return c == null ? 0 : c.ends > System.currentTimeMillis() ? 1 : -1;
    }

    /** A product's details with the member price: the user's card state, and the rebate and price with a card (the product's v4 prices). */
    static JsonObject price(User u, JsonObject o) {
        o.addProperty("openClubCardState", String.valueOf(u == null ? 0 : state(u)));
        o.addProperty("clubCardReturnPrice", money(cents(o.get("v4ReturnPrice").getAsString())));
        o.addProperty("clubCardDealPrice", money(cents(o.get("v4DealPrice").getAsString())));
        String id = o.get("productId").getAsString();
        if (productPackets.has(id)) o.add("redPackageAmount", productPackets.get(id));
        return o;
    }

    private static Map<String, Object> user(Store st, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headImg", "/img/head_" + u.userId + ".png");
        m.put("username", MyApi.account(st, u).nick);
        m.put("balanceAmount", money(MyApi.balanceCents(st, u)));
        return m;
    }

    private static JsonObject kind(JsonObject cfg, String id) {
        for (JsonElement e : cfg.getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("clubCardConfigId").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The daily red packets of the day, each marked whether the user took it. */
    private static List<Object> packets(JsonObject cfg, User u, String day) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray("redPackets")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("redExist", taken.containsKey(u.phone + "|" + day + "|" + p.get("redPacketId").getAsString()));
            list.add(p);
        }
        return list;
    }

    private static List<JsonObject> issues(JsonObject cfg, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cfg.getAsJsonArray("issues")) {
            JsonObject i = e.getAsJsonObject();
            if (!i.get("issueType").getAsString().equals(type)) continue;
            i = i.deepCopy();
            i.addProperty("commentNumber", String.valueOf(i.getAsJsonArray("clubCardAnswerList").size()));
            list.add(i);
        }
        return list;
    }

    private static List<JsonElement> products(Store st, JsonArray ids) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement id : ids) {
            for (Store.Product p : st.products) if (p.productId.equals(id.getAsString())) list.add(gson.toJsonTree(p));
        }
        return list;
    }

    /** The last ten purchases of all users, in the shape of NotifyMemberEntity. */
    private static List<Object> bulletins() {
        List<Object> list = new ArrayList<>();
        for (Record x : records.subList(0, Math.min(10, records.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("username", x.phone.substring(0, 3) + "****" + x.phone.substring(7));
            m.put("headImg", "/img/head_club.png");
            m.put("openMsg", "开通了");
            m.put("openType", x.clubCardName);
            m.put("openTime", x.buyTime.substring(5, 16));
            list.add(m);
        }
        return list;
    }

    private static void record(String phone, String when, JsonObject kind, String payType) {
        Record x = new Record();
        x.phone = phone;
        x.buyTime = when;
        x.clubCardName = kind.get("clubCardName").getAsString();
        x.paymentAmount = kind.get("discountedPrice").getAsString();
        x.showPayType = payType;
        int at = 0;
        while (at < records.size() && records.get(at).buyTime.compareTo(when) > 0) at++;
        records.add(at, x);
    }

    private static Map<String, Object> page(List<?> all, Req r) {
        Map<String, Object> m = StubServer.page(all, r, 20);
        int num = (int) m.get("pageNum"), size = (int) m.get("pageSize"), shown = ((List<?>) m.get("list")).size();
        m.put("size", shown);
        m.put("pages", (all.size() + size - 1) / size);
        m.put("isFirstPage", num == 1);
        m.put("isLastPage", !(boolean) m.get("hasNextPage"));
        return m;
    }

    private static long cents(String amount) { return Math.round(Double.parseDouble(amount) * 100); }

    private static String money(long cents) { return String.format("%d.%02d", cents / 100, cents % 100); }

    private static String today() { return day(System.currentTimeMillis()); }

    private static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    private static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    private static long parse(String time) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime(); } catch (ParseException e) { throw new IllegalStateException(e); }
    }
}
