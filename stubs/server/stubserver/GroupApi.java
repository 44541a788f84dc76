// Stand-in for the app's server, written from the app's calls: endpoints of group booking (group/buy/...).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Product;
import stubserver.Store.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupApi {

    /** A group of a product: who opened it (first member) and who joined. */
    static final class Group {
        String inviteCode, productId;
        long created;
        final List<String> names = new ArrayList<>(), heads = new ArrayList<>(), userIds = new ArrayList<>();
    }

    /** A user's place in a group (the cash gift to pay on Taobao), by cashGiftRecordId. */
    static final class Joined {
        String cashGiftRecordId, sourceId, sourceType;
        long payEnd;
        Group group;
    }

    static final List<Group> groups = new ArrayList<>();
    static final Map<String, Joined> joined = new LinkedHashMap<>();
    private static final Gson gson = new Gson();

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject area = st.raw.getAsJsonObject("group"), home = st.raw.getAsJsonObject("home"), labels = area.getAsJsonObject("labels");
        for (JsonElement e : area.getAsJsonArray("opened")) {
            JsonObject o = e.getAsJsonObject();
            Group g = open(o.get("productId").getAsString(), System.currentTimeMillis() - o.get("minutesAgo").getAsLong() * 60_000);
            g.names.add(o.get("userName").getAsString());
            g.heads.add("/img/group_head_" + groups.size() + ".png");
            g.userIds.add("");
        }
        // group fields of the products that the home area answers (category goods and group seckills)
        HomeApi.extras.add((r, o) -> {
            if (o.has("prodSecondsKillId") && !o.get("activityType").getAsString().equals("secondsGroupBooking")) return;
            User u = r == null ? null : r.user;
            String productId = o.get("productId").getAsString();
            double price = o.get("afterCouponPrice").getAsDouble(), gift = round(price * area.get("cashGiftRate").getAsDouble());
            int size = area.get("groupSize").getAsInt(), count = 0;
            List<Map<String, Object>> open = new ArrayList<>();
            for (Group g : groups) {
                if (!g.productId.equals(productId)) continue;
                count += g.names.size();
                if (g.names.size() >= size || u != null && g.userIds.contains(u.userId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("countDown", g.created + area.get("groupHours").getAsLong() * 3600_000);
                m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(g.created));
                m.put("headImg", g.heads.get(0));
                m.put("inviteCode", g.inviteCode);
                m.put("userName", g.names.get(0));
                open.add(m);
            }
            o.addProperty("cashGiftAmount", gift);
            o.addProperty("afterCashGiftPrice", round(price - gift));
            o.addProperty("groupLabel", size + "人团");
            if (labels.has(productId)) o.add("doubleTwoLabel", labels.get(productId));
            o.addProperty("groupCount", String.valueOf(size));
            o.addProperty("bookingCount", String.valueOf(count));
            o.add("groupPeopleDTOS", gson.toJsonTree(open));
            if (o.has("prodSecondsKillId")) o.add("groupBuyingUserDTO", gson.toJsonTree(people(area, productId, date(o.get("endTime").getAsString()))));
            if (!o.has("activityType")) o.addProperty("activityType", "groupBooking");
            if (!o.has("activityId")) o.addProperty("activityId", topCategory(st, productId));
            if (!o.has("robStatusValue")) {
                boolean mine = u != null && mine(u, productId) != null;
                o.addProperty("robStatusValue", mine ? "hasRob" : "beginRob");
                o.addProperty("robStatusNew", mine ? "已参团" : "立即参团");
            }
        });

        s.on("group/buy/homePage", false, r -> {
            JsonObject o = area.getAsJsonObject("page").deepCopy(), headline = area.getAsJsonObject("headline");
            JsonObject product = headline(st, area, home, r);
            long end = date(product.get("endTime").getAsString());
            product.addProperty("groupEndTime", end);
            o.addProperty("dailyGroupPrice", headline.get("dailyGroupPrice").getAsString());
            o.add("secondsKillProductDTO", product);
            o.add("groupBuyingUser", gson.toJsonTree(people(area, headline.get("productId").getAsString(), end)));
            List<Map<String, String>> news = new ArrayList<>();
            for (Group g : groups) {
                for (int i = g.names.size() - 1; i >= 0; i--) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("imgPath", g.heads.get(i));
                    m.put("username", g.names.get(i));
                    m.put("msg", (i == 0 ? "发起了" : "参与了") + ProductApi.byId(st, g.productId).prodAppShowTitle + "的拼团");
                    news.add(0, m);
                }
            }
            o.add("groupBuyingList", gson.toJsonTree(news));
            JsonObject fw = area.getAsJsonObject("floatWindow").deepCopy();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
            fw.addProperty("endTime", c.getTimeInMillis());
            fw.addProperty("sysCurrentTime", String.valueOf(System.currentTimeMillis()));
            fw.addProperty("relationId", product.get("prodSecondsKillId").getAsString());
            fw.addProperty("productId", product.get("productId").getAsString());
            fw.addProperty("productName", product.get("prodAppShowTitle").getAsString());
            fw.addProperty("numIid", product.get("numIid").getAsString());
            o.add("floatWindowDTO", fw);
            return o;
        });
        s.on("group/buy/user/", false, r -> {
            if (r.rest.isEmpty()) throw new Fail(21001, "拼团商品不存在");
            JsonObject product = HomeApi.secondsKill(st, home, r.user, r.rest);
            return people(area, product.get("productId").getAsString(), date(product.get("endTime").getAsString()));
        });
        s.on("group/buy/joinGroupBuying", true, r -> {
            String productId = productId(st, r.p("sourceId"));
            Map<String, Object> m = new LinkedHashMap<>();
            Joined had = mine(r.user, productId);
            if (ordered(st, r.user, productId)) {
                m.put("code", 21003);
                m.put("msg", "您已下单，请到订单中查看");
                return m;
            }
            if (had != null) {
                m.put("code", 21004);
                m.put("msg", "您已经拼过了");
                m.put("cashGiftRecordId", had.cashGiftRecordId);
                m.put("payEndTime", had.payEnd);
                return m;
            }
            Group g = null;
            if (!r.p("inviteCode").isEmpty()) {
                for (Group x : groups) if (x.inviteCode.equals(r.p("inviteCode")) && x.productId.equals(productId)) g = x;
                if (g == null) throw new Fail(21001, "拼团不存在或已结束");
                if (g.names.size() >= area.get("groupSize").getAsInt()) throw new Fail(21002, "该团已满员");
            }
            if (g == null) g = open(productId, System.currentTimeMillis());
            g.names.add(MyApi.account(st, r.user).nick);
            g.heads.add("/img/head_" + r.user.userId + ".png");
            g.userIds.add(r.user.userId);
            if (r.p("sourceType").equals("secondsGroupBooking")) HomeApi.rob(r.user, r.p("sourceId"));
            Joined j = new Joined();
            j.cashGiftRecordId = "CG" + (joined.size() + 1);
            j.sourceId = r.p("sourceId");
            j.sourceType = r.p("sourceType");
            j.payEnd = System.currentTimeMillis() + area.get("payMinutes").getAsLong() * 60_000;
            j.group = g;
            joined.put(j.cashGiftRecordId, j);
            m.put("code", 0);
            m.put("msg", "参团成功");
            m.put("cashGiftRecordId", j.cashGiftRecordId);
            m.put("activityId", topCategory(st, productId));
            m.put("payEndTime", j.payEnd);
            return m;
        });
        s.on("group/buy/payCashGift", true, r -> {
            Joined j = joined.get(r.p("cashGiftRecordId"));
            if (j == null || !j.group.userIds.contains(r.user.userId)) throw new Fail(21005, "拼团记录不存在");
            if (System.currentTimeMillis() > j.payEnd) throw new Fail(21006, "支付已超时，请重新参团");
            return "https://uland.taobao.com/coupon/edetail?itemId=" + ProductApi.byId(st, j.group.productId).numIid
                    + "&relationId=" + r.user.userId + "&cashGiftRecordId=" + j.cashGiftRecordId;
        });
        s.on("group/buy/isGroupSuccess", false, r -> {
            Joined j = r.user == null ? null : mine(r.user, productId(st, r.p("sourceId")));
            return j != null && j.group.names.size() >= area.get("groupSize").getAsInt();
        });
        s.on("group/buy/isOrder", false, r -> {
            String productId = productId(st, r.p("sourceId"));
            Joined j = r.user == null ? null : mine(r.user, productId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("headImg", j != null ? j.group.heads.get(0) : "");
            m.put("isOrder", r.user != null && ordered(st, r.user, productId));
            return m;
        });
        s.on("group/buy/userShare", false, r -> {
            JsonObject share = area.getAsJsonObject("share");
            Product p = product(st, r.p("relationId"));
            Joined j = r.user == null || p == null ? null : mine(r.user, p.productId);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("shareTitle", p != null ? share.get("title").getAsString() + "：" + p.prodAppShowTitle : share.get("title").getAsString());
            m.put("shareContent", share.get("content").getAsString());
            m.put("shareImg", p != null ? p.mainPicUrl : share.get("img").getAsString());
            m.put("shareUrl", share.get("url").getAsString() + "relationId=" + r.p("relationId") + "&sourceType=" + r.p("sourceType")
                    + (j != null ? "&inviteCode=" + j.group.inviteCode : r.user != null ? "&inviter=" + r.user.userId : ""));
            return m;
        });
    }

    /** The 万人团 product: the headline product's group seckill in the slot running now (the type's last hour started). */
    private static JsonObject headline(Store st, JsonObject area, JsonObject home, Req r) throws Exception {
        JsonObject h = area.getAsJsonObject("headline");
        String type = h.get("type").getAsString();
        Calendar now = Calendar.getInstance();
        int hour = -1;
        for (JsonElement e : home.getAsJsonObject("seckill").getAsJsonObject(type).getAsJsonArray("hours")) {
            if (e.getAsInt() <= now.get(Calendar.HOUR_OF_DAY)) hour = Math.max(hour, e.getAsInt());
        }
        String id = type + "-" + new SimpleDateFormat("yyyyMMdd").format(now.getTime()) + String.format("%02d", Math.max(hour, 0)) + "-" + h.get("productId").getAsString();
        JsonObject o = HomeApi.secondsKill(st, home, r.user, id);
        for (java.util.function.BiConsumer<Req, JsonObject> x : HomeApi.extras) x.accept(r, o);
        return o;
    }

    /** Who took part in a product's groups (GroupBookingUserInfo): the seed's count plus the members, their pictures latest first. */
    private static Map<String, Object> people(JsonObject area, String productId, long end) {
        JsonObject h = area.getAsJsonObject("headline");
        int count = h.get("productId").getAsString().equals(productId) ? h.get("people").getAsInt() : 0;
        List<String> heads = new ArrayList<>();
        for (Group g : groups) if (g.productId.equals(productId)) { count += g.names.size(); heads.addAll(0, g.heads); }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("groupPeopleNum", count);
        m.put("imgList", heads);
        m.put("endTime", end);
        return m;
    }

    private static Group open(String productId, long created) {
        Group g = new Group();
        g.productId = productId;
        g.created = created;
        g.inviteCode = "G" + (1000 + groups.size());
        groups.add(g);
        return g;
    }

    /** The user's place in a group of the product, if any. */
    private static Joined mine(User u, String productId) {
        for (Joined j : joined.values()) if (j.group.productId.equals(productId) && j.group.userIds.contains(u.userId)) return j;
        return null;
    }

    /** Whether the user's orders (MyApi) hold a group order of the product. */
    private static boolean ordered(Store st, User u, String productId) {
        String numIid = ProductApi.byId(st, productId).numIid;
        for (JsonObject o : MyApi.account(st, u).orders) if (o.has("isGroup") && o.get("numIid").getAsString().equals(numIid)) return true;
        return false;
    }

    /** The product of a source: category goods are products ("1001"), group seckills "<type>-<slot>-<productId>". */
    private static String productId(Store st, String sourceId) {
        Product p = product(st, sourceId);
        if (p == null) throw new Fail(21001, "拼团商品不存在");
        return p.productId;
    }

    private static Product product(Store st, String sourceId) {
        return sourceId.isEmpty() ? null : ProductApi.find(st, sourceId.substring(sourceId.lastIndexOf('-') + 1));
    }

    private static String topCategory(Store st, String productId) {
        String id = ProductApi.byId(st, productId).categoryId;
        for (Store.Category c : st.categories) if (c.categoryId.equals(id) && !c.parentId.isEmpty()) return c.parentId;
        return id;
    }

    private static double round(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    private static long date(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (java.text.ParseException e) { return 0; }
    }
}
