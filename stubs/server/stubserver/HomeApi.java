// Stand-in for the app's server, written from the app's calls: endpoints of the home tab, categories, columns and seckill lists.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Category;
import stubserver.Store.Product;
import stubserver.Store.User;
import stubserver.Store.Word;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

final class HomeApi {

    /** A rob of a seckill product (activity/robProduct records it with {@link #rob}). */
    static final class Rob { String secondsKillId, userId, phone; long time; }
    static final List<Rob> robs = new ArrayList<>();
    /** userId → amount of the newbie red packet opened. */
    static final Map<String, String> newbieOpened = new HashMap<>();
    /** Other areas' fields of a product row or detail (member prices, red packets, groups): added to every product answered here. */
    static final List<BiConsumer<Req, JsonObject>> extras = new ArrayList<>();

    private static final Gson gson = new Gson();

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject area = st.raw.getAsJsonObject("home");
        for (JsonElement e : area.getAsJsonArray("products")) st.products.add(gson.fromJson(e, Product.class));

        s.on("category/queryCategory", false, r -> {
            JsonArray set = area.getAsJsonObject("categorySets").getAsJsonArray(r.p("type"));
            if (set == null) throw new Fail(4003, "分类不存在");
            JsonArray list = new JsonArray();
            for (JsonElement id : set) list.add(category(st, area, id.getAsString()));
            JsonObject o = new JsonObject();
            o.add("categoryList", list);
            return o;
        });
        s.on("category/queryCategoryConfig", false, r -> {
            Category c = category(st, r.p("categoryId"));
            JsonObject o = gson.toJsonTree(c).getAsJsonObject();
            JsonObject cfg = config(area, c.categoryId);
            if (cfg != null) for (Map.Entry<String, JsonElement> e : cfg.entrySet()) o.add(e.getKey(), e.getValue());
            return o;
        });
        s.on("category/queryCategoryProd", false, r -> {
            String id = category(st, r.p("categoryId")).categoryId;
            List<Product> list = new ArrayList<>();
            for (Product p : st.products) if (p.categoryId.equals(id) || category(st, p.categoryId).parentId.equals(id)) list.add(p);
            return StubServer.page(items(r, sort(r, list)), r, 20);
        });
        s.on("category/queryCategoryProdDetail", false, r -> item(r, ProductApi.byId(st, r.p("categoryGoodsId"))));
        s.on("product/queryProductDetail", false, r -> {
            Product p = ProductApi.find(st, r.p("productId"));
            return MemberApi.price(r.user, item(r, p != null ? p : ProductApi.byNumIid(st, r.p("numIid"))));
        });

        s.on("banner/queryByType", false, r -> {
            List<String> paths = Arrays.asList(r.p("showPaths").split(","));
            List<Object> list = new ArrayList<>();
            if (paths.contains("popWindow") && (r.user == null || !newbieOpened.containsKey(r.user.userId))) {
                list.add(area.getAsJsonObject("newbie").get("pop").deepCopy());
            }
            list.addAll(st.banners(paths));
            return list;
        });
        s.on("activity/newbieRedPackage/openRedPackage", true, r -> {
            if (newbieOpened.containsKey(r.user.userId)) throw new Fail(7001, "您已领取过新人红包");
            String amount = area.getAsJsonObject("newbie").get("amount").getAsString();
            newbieOpened.put(r.user.userId, amount);
            return amount;
        });
        s.on("sys/wordList", false, r -> {
            List<String> keys = Arrays.asList(r.p("types").split(","));
            List<Word> list = new ArrayList<>();
            for (Word w : st.words) if (keys.contains(w.wordKey)) list.add(w);
            return list;
        });
        s.on("user/queryHomePageRadio", false, r -> {
            JsonObject o = new JsonObject();
            o.add("commissionRadio", area.get("commissionRadio").deepCopy());
            o.addProperty("joinCountRadio", newbieOpened.isEmpty() ? "" : "已有" + newbieOpened.size() + "位新人领取了红包");
            return o;
        });
        s.on("system/get_app_version_update_info", false, r -> {
            JsonObject v = area.getAsJsonObject("appVersion"), o = new JsonObject();
            String mine = r.headers.getFirst("softversion"), newest = v.get("newestVersion").getAsString();
            o.addProperty("newestVersion", newest);
            o.addProperty("updateContent", v.get("updateContent").getAsString());
            o.add("downloadUrl", v.get("downloadUrl"));
            o.addProperty("isPrompt", older(mine, newest));
            o.addProperty("isForceUpdate", older(mine, v.get("minVersion").getAsString()));
            return o;
        });

        s.on("homepage/getData", false, r -> {
            JsonObject o = area.getAsJsonObject("homepage").deepCopy();
            o.add("secondsKillDTO", gson.toJsonTree(seckill(st, area, r, "secondsKill")));
            List<JsonObject> rush = items(r, special(st, area, o.get("rushBuySpecialConfigId").getAsString()));
            o.add("rushBuyList", gson.toJsonTree(rush));
            o.addProperty("rushBuyPersonNum", String.valueOf(volume(rush)));
            o.add("rushBuyRadioList", gson.toJsonTree(winners(st, area, "secondsKill")));
            JsonArray videos = st.raw.getAsJsonArray("douyinVideos");
            if (videos != null) {
                long buying = 0;
                for (JsonElement e : videos) buying += e.getAsJsonObject().get("buyPersonNum").getAsLong();
                o.add("douyinProdList", videos.deepCopy());
                o.addProperty("douyinProdBuyingNum", buying + "人已抢");
            }
            return o;
        });
        s.on("homepage/getBestSelectedProduct", false, r -> {
            List<JsonObject> list = new ArrayList<>();
            JsonObject product = st.raw.getAsJsonObject("product");
            if (product != null) for (JsonElement e : product.getAsJsonArray("zeroBuy")) {
                JsonObject g = e.getAsJsonObject();
                if (date(g.get("endTime").getAsString()) < System.currentTimeMillis()) continue;
                JsonObject o = item(r, ProductApi.byId(st, g.get("productId").getAsString()));
                // the app sends a zero-buy row's productId as the goodsId of zeroBuy/queryZeroBuyDetail
                o.addProperty("productId", g.get("goodsId").getAsString());
                o.addProperty("prodZeroBuyGoodsId", g.get("goodsId").getAsString());
                o.addProperty("positionType", "zeroBuy");
                list.add(o);
            }
            for (JsonElement e : area.getAsJsonArray("bestSelected")) list.add(e.getAsJsonObject().deepCopy());
            double rate = area.get("highReturnRate").getAsDouble();
            for (Product p : st.products) {
                JsonObject o = item(r, p);
                if (p.returnPrice >= p.afterCouponPrice * rate) o.addProperty("positionType", "highReturn");
                list.add(o);
            }
            return StubServer.page(list, r, 20);
        });

        s.on("product/SpecialConfig", false, r -> {
            JsonObject o = specialConfig(area, r.p("specialConfigId")).deepCopy();
            o.remove("productIds");
            o.add("categoryId", o.remove("specialConfigId"));
            return o;
        });
        s.on("product/jump/specialProduct", false, r -> StubServer.page(items(r, sort(r, special(st, area, r.p("specialConfigId")))), r, 20));
        s.on("product/queryRelateSpecialProduct", false, r -> {
            JsonObject c = specialConfig(area, r.p("prodSpecialConfigId")), o = new JsonObject();
            List<JsonObject> list = items(r, special(st, area, r.p("prodSpecialConfigId")));
            o.add("categorySpecialMainTitle", c.get("categoryName"));
            o.addProperty("categorySpecialSubTitle", c.has("subtitle") ? c.get("subtitle").getAsString() : "");
            o.addProperty("randomNumber", String.valueOf(volume(list)));
            o.add("categorySpecialRadio", gson.toJsonTree(winners(st, area, "secondsKill")));
            o.add("productList", gson.toJsonTree(StubServer.page(list, r, 20)));
            return o;
        });

        s.on("activity/secondsKill/list", false, r -> seckill(st, area, r, r.p("type")));
        s.on("activity/queryActivityProd", false, r -> {
            String slot = r.p("secondsKillTimeId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : type(area, slot.split("-")[0]).getAsJsonArray("products")) {
                list.add(extra(r, secondsKill(st, area, r.user, slot + "-" + e.getAsJsonObject().get("productId").getAsString())));
            }
            return StubServer.page(list, r, 20);
        });
        s.on("activity/querySecondsProductDetail", false, r -> extra(r, secondsKill(st, area, r.user, r.p("secondsKillId"))));
        s.on("activity/queryRadio", false, r -> {
            type(area, r.p("type"));
            List<String> list = new ArrayList<>();
            for (Map<String, String> w : winners(st, area, r.p("type"))) list.add(w.get("nickName") + " " + w.get("timeDesc") + w.get("content"));
            return list;
        });
        s.on("h5-jfk/index.html", false, r -> String.format(area.get("jfkPage").getAsString(),
                r.p("command").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")));
        s.on("activity/queryShowTitle", false, r -> area.get("showTitle").deepCopy());
    }

    /** Records a rob of the seckill product by the user. */
    static void rob(User u, String secondsKillId) {
        Rob b = new Rob();
        b.secondsKillId = secondsKillId;
        b.userId = u.userId;
        b.phone = u.phone;
        b.time = System.currentTimeMillis();
        robs.add(b);
    }

    /** A seckill product "<type>-<yyyyMMddHH>-<productId>" in the fields of OneYuanToBuyCommodityEntity, its state for the user. */
    static JsonObject secondsKill(Store st, JsonObject area, User u, String id) throws Exception {
        String[] part = id.split("-");
        JsonObject goods = null;
        if (part.length == 3) for (JsonElement e : type(area, part[0]).getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productId").getAsString().equals(part[2])) goods = e.getAsJsonObject();
        }
        long[] time = goods == null ? null : slot(area, part[0] + "-" + part[1]);
        if (time == null) throw new Fail(6002, "秒杀商品不存在");
        JsonObject o = ProductApi.entity(ProductApi.byId(st, part[2]));
        int quantity = goods.get("quantity").getAsInt(), robbed = 0;
        boolean mine = false;
        for (Rob b : robs) if (b.secondsKillId.equals(id)) { robbed++; mine |= u != null && b.userId.equals(u.userId); }
        long now = System.currentTimeMillis();
        String state = now < time[0] ? "notStartRob" : now >= time[1] ? "hasEnd" : mine ? "hasRob" : robbed >= quantity ? "hasGone" : "beginRob";
        Map<String, String> names = new HashMap<>();
        names.put("notStartRob", "即将开抢"); names.put("hasEnd", "已结束"); names.put("hasRob", "已抢购"); names.put("hasGone", "已抢光"); names.put("beginRob", "马上抢");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        o.addProperty("prodSecondsKillId", id);
        o.addProperty("activityId", part[0] + "-" + part[1]);
        o.addProperty("activityType", part[0]);
        o.addProperty("dealPrice", goods.get("price").getAsDouble());
        o.addProperty("label", goods.has("label") ? goods.get("label").getAsString() : "");
        o.addProperty("quantity", quantity);
        o.addProperty("robQuantity", robbed);
        o.addProperty("remainingQuantity", Math.max(quantity - robbed, 0));
        o.addProperty("progressStatus", "已抢" + Math.min(robbed * 100 / Math.max(quantity, 1), 100) + "%");
        o.addProperty("robStatusValue", state);
        o.addProperty("robStatusNew", names.get(state));
        o.addProperty("startTime", f.format(time[0]));
        o.addProperty("endTime", f.format(time[1]));
        o.addProperty("countDown", Math.max((now < time[0] ? time[0] : time[1]) - now, 0));
        return o;
    }

    /** Today's time slots of a seckill type (SeckillTimeEntity), with the products of the running slot (else the first). */
    private static Map<String, Object> seckill(Store st, JsonObject area, Req r, String type) throws Exception {
        JsonObject t = type(area, type);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd"), hm = new SimpleDateFormat("HH:mm"), full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        List<Map<String, Object>> slots = new ArrayList<>();
        String chosen = null;
        for (JsonElement h : t.getAsJsonArray("hours")) {
            String id = type + "-" + day.format(now) + String.format("%02d", h.getAsInt());
            long[] time = slot(area, id);
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("activityId", type);
            a.put("secondsKillTimeId", id);
            a.put("startTime", hm.format(time[0]));
            a.put("endTime", hm.format(time[1]));
            a.put("startStandardTime", full.format(time[0]));
            a.put("endStandardTime", full.format(time[1]));
            a.put("desc", now < time[0] ? "即将开抢" : now < time[1] ? "疯抢中" : "已开抢");
            a.put("isChecked", false);
            if (chosen == null || "疯抢中".equals(a.get("desc"))) chosen = id;
            slots.add(a);
        }
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("products")) {
            products.add(extra(r, secondsKill(st, area, r.user, chosen + "-" + e.getAsJsonObject().get("productId").getAsString())));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("activityId", type);
        m.put("activityDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        m.put("localDate", full.format(now));
        m.put("activityList", slots);
        m.put("activityProducts", StubServer.page(products, r, 20));
        return m;
    }

    /** Start and end of a slot "<type>-<yyyyMMddHH>": from its hour to the type's next hour (or midnight); null if the type has no such hour. */
    private static long[] slot(JsonObject area, String id) throws Exception {
        String[] part = id.split("-");
        if (part.length != 2 || !part[1].matches("\\d{10}")) return null;
        int hour = Integer.parseInt(part[1].substring(8)), next = 24;
        boolean found = false;
        for (JsonElement h : type(area, part[0]).getAsJsonArray("hours")) {
            found |= h.getAsInt() == hour;
            if (h.getAsInt() > hour) next = Math.min(next, h.getAsInt());
        }
        if (!found) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyyMMdd").parse(part[1].substring(0, 8)));
        c.set(Calendar.HOUR_OF_DAY, hour);
        long start = c.getTimeInMillis();
        c.add(Calendar.HOUR_OF_DAY, next - hour);
        return new long[]{start, c.getTimeInMillis()};
    }

    private static JsonObject type(JsonObject area, String type) {
        JsonObject t = area.getAsJsonObject("seckill").getAsJsonObject(type);
        if (t == null) throw new Fail(6001, "秒杀活动不存在");
        return t;
    }

    /** Who got what: the seed's earlier winners of the type and the robs made, latest first (RushBuyRadioDTOEntity). */
    private static List<Map<String, String>> winners(Store st, JsonObject area, String type) {
        List<Object[]> all = new ArrayList<>();
        long now = System.currentTimeMillis();
        JsonArray seed = type(area, type).getAsJsonArray("winners");
        if (seed != null) for (JsonElement e : seed) {
            JsonObject w = e.getAsJsonObject();
            all.add(new Object[]{w.get("phone").getAsString(), w.get("productId").getAsString(), now - w.get("minutesAgo").getAsLong() * 60_000});
        }
        for (Rob b : robs) if (b.secondsKillId.startsWith(type + "-")) all.add(new Object[]{b.phone, b.secondsKillId.split("-")[2], b.time});
        all.sort(Comparator.comparingLong(a -> -(Long) a[2]));
        List<Map<String, String>> list = new ArrayList<>();
        for (Object[] a : all) {
            String phone = (String) a[0];
            long minutes = (now - (Long) a[2]) / 60_000;
            Map<String, String> m = new LinkedHashMap<>();
            m.put("headImg", "/img/head_" + phone.substring(phone.length() - 4) + ".png");
            m.put("nickName", "用户" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
            m.put("timeDesc", minutes < 1 ? "刚刚" : minutes + "分钟前");
            m.put("content", "抢到了" + ProductApi.byId(st, (String) a[1]).prodAppShowTitle);
            list.add(m);
        }
        return list;
    }

    /** A category of a set: a tab of the home area, or a top category with its children and its config. */
    private static JsonObject category(Store st, JsonObject area, String id) {
        for (JsonElement e : area.getAsJsonArray("tabs")) if (e.getAsJsonObject().get("categoryId").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
        JsonObject o = gson.toJsonTree(category(st, id)).getAsJsonObject();
        List<Category> children = new ArrayList<>();
        for (Category c : st.categories) if (c.parentId.equals(id)) children.add(c);
        o.add("childrenList", gson.toJsonTree(children));
        JsonObject cfg = config(area, id);
        if (cfg != null && cfg.has("prodSpecialConfigId")) o.add("prodSpecialConfigId", cfg.get("prodSpecialConfigId"));
        return o;
    }

    private static Category category(Store st, String id) {
        for (Category c : st.categories) if (c.categoryId.equals(id)) return c;
        throw new Fail(4003, "分类不存在");
    }

    private static JsonObject config(JsonObject area, String categoryId) {
        for (JsonElement e : area.getAsJsonArray("categoryConfigs")) if (e.getAsJsonObject().get("categoryId").getAsString().equals(categoryId)) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject specialConfig(JsonObject area, String id) {
        for (JsonElement e : area.getAsJsonArray("specials")) if (e.getAsJsonObject().get("specialConfigId").getAsString().equals(id)) return e.getAsJsonObject();
        throw new Fail(4006, "专题不存在");
    }

    private static List<Product> special(Store st, JsonObject area, String id) {
        List<Product> list = new ArrayList<>();
        for (JsonElement e : specialConfig(area, id).getAsJsonArray("productIds")) list.add(ProductApi.byId(st, e.getAsString()));
        return list;
    }

    /** Sorted by sales ("salesVolume") or by the price paid ("price"), "desc" or "asc"; else as listed. */
    private static List<Product> sort(Req r, List<Product> list) {
        Comparator<Product> c = null;
        if (r.p("sort").equals("salesVolume")) c = Comparator.comparingLong(p -> Long.parseLong(p.volume));
        if (r.p("sort").equals("price")) c = Comparator.comparingDouble(p -> p.afterCouponPrice - p.returnPrice);
        if (c != null) list.sort(r.p("sortType").equals("desc") ? c.reversed() : c);
        return list;
    }

    private static JsonObject item(Req r, Product p) {
        JsonObject o = ProductApi.entity(p);
        o.addProperty("prodCategoryGoodsId", p.productId);
        for (BiConsumer<Req, JsonObject> x : extras) x.accept(r, o);
        return o;
    }

    /** A seckill product with the other areas' fields too (as {@link #item}). */
    private static JsonObject extra(Req r, JsonObject o) {
        for (BiConsumer<Req, JsonObject> x : extras) x.accept(r, o);
        return o;
    }

    private static List<JsonObject> items(Req r, List<Product> products) {
        List<JsonObject> list = new ArrayList<>();
        for (Product p : products) list.add(item(r, p));
        return list;
    }

    private static long volume(List<JsonObject> items) {
        long n = 0;
        for (JsonObject o : items) n += o.get("volume").getAsLong();
        return n;
    }

    /** Whether version a ("1.2.3") is below b; a missing version counts as below. */
    private static boolean older(String a, String b) {
        if (a == null || a.isEmpty()) return true;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = new BigDecimal(i < x.length ? x[i] : "0").compareTo(new BigDecimal(i < y.length ? y[i] : "0"));
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static long date(String s) throws Exception { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); }
}
