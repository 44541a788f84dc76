// Stand-in for the app's server, written from the app's calls: endpoints of product and seckill details, search and the Taobao hand-off.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ProductApi {

    /** Users who authorised Taobao (by the Taobao sign-in that ve/updateTaobaoInfo reports): userId → nick. */
    static final Map<String, String> taobao = new HashMap<>();
    /** userId → zero-buy goods taken; goodsId → places taken. */
    static final Map<String, String> zeroBought = new HashMap<>();
    static final Map<String, Integer> zeroTaken = new HashMap<>();
    /** userId|activityType → numIid of the new-user welfare joined. */
    static final Map<String, String> welfare = new HashMap<>();

    private static final Gson gson = new Gson();

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject area = st.raw.getAsJsonObject("product"), redArea = st.raw.getAsJsonObject("redPackets");
        // a product's details with a chosen double card: its rebate times the card's
        HomeApi.extras.add((r, o) -> {
            JsonObject card = r.user == null ? null : card(redArea, r.user, r.p("doubleCardRecordId"));
            if (card == null || !o.has("returnPrice")) return;
            double rebate = round(o.get("returnPrice").getAsDouble() * Double.parseDouble(card.get("timer").getAsString()));
            o.addProperty("returnPrice", rebate);
            o.addProperty("dealPrice", round(o.get("afterCouponPrice").getAsDouble() - rebate));
        });

        s.on("product/queryProductDetailPic", false, r -> {
            Product p = byNumIid(st, r.p("numIid"));
            JsonArray pics = area.getAsJsonObject("detailPics").getAsJsonArray(p.numIid);
            // without pictures of its own, a product's details show its gallery
            return pics != null ? pics.deepCopy() : (p.smallPicList != null ? p.smallPicList : p.mainPicUrl).split(",");
        });
        s.on("product/similar", false, r -> {
            Product p = find(st, r.p("itemId"));
            List<Product> list = new ArrayList<>();
            for (Product o : st.products) if (p == null || !o.numIid.equals(p.numIid)) list.add(o);
            if (p != null) list.sort(Comparator.comparing(o -> !top(st, o.categoryId).equals(top(st, p.categoryId))));
            return page(list, num(r, "pageNum", 1), num(r, "pageSize", 20));
        });
        s.on("product/getShopBase", false, r -> {
            Map<String, String> m = new HashMap<>();
            m.put("shopPicUrl", shop(st, r.p("shopId")).shopPicUrl);
            return m;
        });
        s.on("product/getShopLink", true, r -> "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shop(st, r.p("shopId")).shopId);
        s.on("ve/auth", true, r -> {
            if (taobao.containsKey(r.user.userId)) throw new Fail(5005, "已授权");
            // The authorize link carries only response_type, view and state. Taobao's OAuth
            // authorize endpoint also expects a client_id and a redirect_uri, so this URL only
            // points at the sign-in page and yields no usable authorisation.
            return "https://oauth.taobao.com/authorize?response_type=code&view=wap&state=" + r.user.userId;
        });
        s.on("ve/updateTaobaoInfo", true, r -> {
            taobao.put(r.user.userId, r.p("nick"));
            return null;
        });
        s.on("product/getCommandByPromoteType", true, r -> {
            Product p = byNumIid(st, r.p("numIid"));
            // The short link and the ￥…￥ command are made here from a hash of numIid and userId,
            // not issued by Taobao. The same product and user therefore always get the same code,
            // and the link does not lead to a real Taobao coupon page.
            String code = Long.toString(Math.abs((p.numIid + "|" + r.user.userId).hashCode() * 31L + 7), 36).toUpperCase();
            Map<String, String> m = new HashMap<>();
            m.put("num_iid", p.numIid);
            m.put("coupon_info", "满" + money(p.wirelessSalePrice) + "元减" + money(p.couponAmount) + "元");
            m.put("coupon_click_url", "https://uland.taobao.com/coupon/edetail?itemId=" + p.numIid + "&relationId=" + r.user.userId);
            m.put("coupon_short_url", "https://s.click.taobao.com/" + code);
            m.put("h5Path", m.get("coupon_short_url"));
            m.put("tbk_pwd", "￥" + code + "￥");
            if (!r.p("redPackageRecordId").isEmpty()) {
                // the red packet goes with this order: in use until the order comes (or redPackage/cancel frees it);
                // one already in use for this product is paid for again (使用中 → 去支付)
                JsonObject packet = null;
                List<JsonObject> usable = RedPacketApi.usable(st, redArea, r.user, p.numIid, p.afterCouponPrice);
                for (JsonObject o : RedPacketApi.packets(redArea, r.user)) {
                    boolean using = o.get("useStatus").getAsString().equals("using") && o.get("useRelationId").getAsString().equals(p.numIid);
                    if ((using || usable.contains(o)) && o.get("redPackageRecordId").getAsString().equals(r.p("redPackageRecordId"))) packet = o;
                }
                if (packet == null) throw new Fail(8001, "红包不可用");
                packet.addProperty("useStatus", "using");
                packet.addProperty("useRelationId", p.numIid);
                packet.addProperty("promoteType", r.p("promoteType"));
            }
            return m;
        });
        s.on("system/getSystemDate", false, r -> System.currentTimeMillis());
        s.on("redPackage/productDisCount", false, r -> {
            Map<String, Integer> m = new HashMap<>();
            m.put("redCanUseCount", r.user == null ? 0 : RedPacketApi.usable(st, redArea, r.user, r.p("numIid"), amount(r, "afterCouponPrice")).size());
            int cards = 0;
            if (r.user != null) for (JsonObject o : RedPacketApi.cards(redArea, r.user)) if (card(redArea, r.user, o.get("doubleCardRecordId").getAsString()) != null) cards++;
            m.put("doubleCardCanUseCount", cards);
            return m;
        });
        s.on("activity/doubleCardRecord/add/useRecord", true, r -> {
            JsonObject card = card(redArea, r.user, r.p("doubleCardRecordId"));
            if (card == null) throw new Fail(8003, "翻倍卡已使用或已过期");
            card.addProperty("status", 1);
            card.addProperty("useRelationId", byNumIid(st, r.p("numIid")).numIid);
            return "使用成功";
        });
        s.on("user/collet/isCollect", true, r -> MyApi.isCollected(st, r.user, r.p("productId"), r.p("numIid")));
        s.on("activity/robProduct", true, r -> {
            String id = r.p("secondsKillId");
            String state = HomeApi.secondsKill(st, st.raw.getAsJsonObject("home"), r.user, id).get("robStatusValue").getAsString();
            if (state.equals("notStartRob")) throw new Fail(6002, "秒杀活动未开始");
            if (state.equals("hasEnd")) throw new Fail(6004, "秒杀活动已结束");
            if (state.equals("hasRob")) throw new Fail(6007, "您已抢购过该商品，请尽快下单");
            if (state.equals("hasGone")) throw new Fail(6003, "秒杀名额已抢完");
            HomeApi.rob(r.user, id);
            return "抢购成功";
        });

        s.on("product/search/hot", false, r -> area.get("hotWords").deepCopy());
        s.on("product/search/suggest", false, r -> {
            String kw = r.p("keyword");
            Set<String> out = new LinkedHashSet<>();
            for (Product p : st.products) {
                for (String w : p.prodAppShowTitle.split(" ")) if (!kw.isEmpty() && w.contains(kw)) out.add(w);
                if (!kw.isEmpty() && p.prodAppShowTitle.contains(kw)) out.add(p.prodAppShowTitle);
            }
            return out;
        });
        s.on("product/search/super", false, r -> {
            String kw = r.p("keyWord");
            if (kw.isEmpty()) throw new Fail(4001, "请输入您要查询的商品！");
            List<Product> list = new ArrayList<>();
            for (Product p : st.products) {
                String text = p.numIid + " " + p.prodAppShowTitle + " " + name(st, p.categoryId) + " " + name(st, top(st, p.categoryId));
                boolean any = false;
                for (String w : kw.split("\\s+")) any |= text.contains(w);
                if (any) list.add(p);
            }
            String sort = r.p("sort");
            Comparator<Product> c = Comparator.comparingDouble(p -> -p.returnPrice);
            if (sort.startsWith("total_sales")) c = Comparator.comparingInt(p -> Integer.parseInt(p.volume));
            if (sort.startsWith("price")) c = Comparator.comparingDouble(p -> p.afterCouponPrice);
            list.sort(sort.endsWith("_des") && !sort.startsWith("tk") ? c.reversed() : c);
            return page(list, num(r, "pageNum", 1), num(r, "pageSize", 20)).get("list");
        });

        // no box for a signed-out user: it opens only with a login (user/score/homepage/clickTreasureBox)
        s.on("product/queryTreasureBoxDetail", false, r -> r.user == null ? new HashMap<>() : EarnApi.box(st, r.user));
        s.on("user/score/browseProdDetail", false, r -> {
            Map<String, Object> m = new HashMap<>();
            m.put("needPopUp", false);
            if (r.user == null) return m;
            int times = EarnApi.today(r.user, "browseProdDetail"), score = area.get("browseScore").getAsInt();
            if (times >= area.get("browseTimesPerDay").getAsInt()) return m;
            EarnApi.of(r.user).tasks.put("browseProdDetail", times + 1);
            EarnApi.addScore(r.user, score, "浏览商品奖励", "browse");
            m.put("needPopUp", true);
            m.put("thisTimeBrowseScore", String.valueOf(score));
            return m;
        });

        s.on("zeroBuy/queryZeroBuyDetail", false, r -> zeroEntity(st, zeroGoods(area, r.p("goodsId"))));
        s.on("zeroBuy/canZeroBuy", true, r -> {
            JsonObject g = canZeroBuy(st, area, r);
            Product p = byId(st, g.get("productId").getAsString());
            return "确认使用0元购名额&^&下单" + money(p.afterCouponPrice) + "元，平台全额返还&^&每位新用户仅限参与一次";
        });
        s.on("zeroBuy/zeroBuy", true, r -> {
            JsonObject g = canZeroBuy(st, area, r);
            String id = g.get("goodsId").getAsString();
            zeroBought.put(r.user.userId, id);
            zeroTaken.merge(id, 1, Integer::sum);
            return "抢到0元购名额，请尽快下单";
        });
        s.on("newWelfare/joinNewWelfare", true, r -> {
            Product p = byNumIid(st, r.p("numIid"));
            newUser(area, r.user);
            String key = r.user.userId + "|" + r.p("activityType"), joined = welfare.get(key);
            if (joined != null && !joined.equals(p.numIid)) throw new Fail(9002, "新人福利每人仅限参与一次");
            if (!Boolean.parseBoolean(r.p("isBuy"))) {
                return "确认参与新人福利&^&购买" + p.prodAppShowTitle + "&^&确认收货后返利到账";
            }
            welfare.put(key, p.numIid);
            return "参与成功";
        });
    }

    /** The user's double card of this id that can still be used (status 2, not expired), or null. */
    private static JsonObject card(JsonObject redArea, User u, String id) {
        for (JsonObject o : RedPacketApi.cards(redArea, u)) {
            if (o.get("doubleCardRecordId").getAsString().equals(id) && o.get("status").getAsInt() == 2 && o.get("end").getAsLong() > System.currentTimeMillis()) return o;
        }
        return null;
    }

    /** The checks of a zero-yuan buy, in the codes that ZeroYuanBuyDialog's states are chosen by. */
    private static JsonObject canZeroBuy(Store st, JsonObject area, Req r) throws Exception {
        JsonObject g = zeroGoods(area, r.p("buyGoodsId"));
        String id = g.get("goodsId").getAsString(), mine = zeroBought.get(r.user.userId);
        if (date(g.get("endTime").getAsString()) < System.currentTimeMillis()) throw new Fail(9003, "0元购活动已结束");
        newUser(area, r.user);
        if (id.equals(mine)) throw new Fail(9004, "您已抢到0元购名额，去淘宝下单即可");
        if (mine != null) throw new Fail(9002, "每位用户仅限参与一次0元购");
        if (zeroTaken.getOrDefault(id, 0) >= g.get("quantity").getAsInt()) throw new Fail(6003, "已抢光");
        return g;
    }

    private static void newUser(JsonObject area, User u) throws Exception {
        if (System.currentTimeMillis() - date(u.registerTime) > area.get("newUserDays").getAsLong() * 86_400_000L) {
            throw new Fail(9001, "该活动仅限新用户参与");
        }
    }

    private static JsonObject zeroGoods(JsonObject area, String goodsId) {
        for (JsonElement e : area.getAsJsonArray("zeroBuy")) {
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) return e.getAsJsonObject();
        }
        throw new Fail(9003, "0元购活动已结束");
    }

    private static JsonObject zeroEntity(Store st, JsonObject g) {
        JsonObject e = entity(byId(st, g.get("productId").getAsString()));
        String id = g.get("goodsId").getAsString();
        int left = g.get("quantity").getAsInt() - zeroTaken.getOrDefault(id, 0);
        e.addProperty("prodZeroBuyGoodsId", id);
        e.addProperty("positionType", "zeroBuy");
        e.addProperty("dealPrice", 0.0);
        e.addProperty("returnPrice", e.get("afterCouponPrice").getAsDouble());
        e.addProperty("quantity", g.get("quantity").getAsInt());
        e.addProperty("remainingQuantity", Math.max(left, 0));
        e.addProperty("endTime", g.get("endTime").getAsString());
        return e;
    }

    /** A product in the fields of the app's OneYuanToBuyCommodityEntity: the price after coupon and rebate, share and member rebates. */
    static JsonObject entity(Product p) {
        JsonObject e = gson.toJsonTree(p).getAsJsonObject();
        e.addProperty("dealPrice", round(p.afterCouponPrice - p.returnPrice));
        e.addProperty("sharePrice", p.returnPrice);
        e.addProperty("v1ReturnPrice", p.returnPrice);
        e.addProperty("v4ReturnPrice", round(p.returnPrice * 2));
        e.addProperty("v4DealPrice", round(p.afterCouponPrice - p.returnPrice * 2));
        return e;
    }

    private static Map<String, Object> page(List<Product> all, int num, int size) {
        List<JsonObject> list = new ArrayList<>();
        int from = Math.max(num - 1, 0) * size;
        for (int i = from; i < Math.min(from + size, all.size()); i++) list.add(entity(all.get(i)));
        Map<String, Object> m = new HashMap<>();
        m.put("list", list);
        m.put("pageNum", num);
        m.put("pageSize", size);
        m.put("total", all.size());
        m.put("hasNextPage", from + size < all.size());
        return m;
    }

    static Product find(Store st, String idOrNumIid) {
        for (Product p : st.products) if (p.numIid.equals(idOrNumIid) || p.productId.equals(idOrNumIid)) return p;
        return null;
    }

    static Product byNumIid(Store st, String numIid) {
        for (Product p : st.products) if (p.numIid.equals(numIid)) return p;
        throw new Fail(4004, "商品不存在或已下架");
    }

    static Product byId(Store st, String productId) {
        for (Product p : st.products) if (p.productId.equals(productId)) return p;
        throw new Fail(4004, "商品不存在或已下架");
    }

    private static Product shop(Store st, String shopId) {
        for (Product p : st.products) if (p.shopId.equals(shopId)) return p;
        throw new Fail(4005, "店铺不存在");
    }

    private static String top(Store st, String categoryId) {
        for (Store.Category c : st.categories) if (c.categoryId.equals(categoryId) && !c.parentId.isEmpty()) return c.parentId;
        return categoryId;
    }

    private static String name(Store st, String categoryId) {
        for (Store.Category c : st.categories) if (c.categoryId.equals(categoryId)) return c.categoryName;
        return "";
    }

    private static int num(Req r, String name, int dflt) {
        try { return Integer.parseInt(r.p(name)); } catch (NumberFormatException e) { return dflt; }
    }

    private static double amount(Req r, String name) {
        try { return Double.parseDouble(r.p(name)); } catch (NumberFormatException e) { return 0; }
    }

    private static long date(String s) throws Exception { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); }

    private static double round(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    private static String money(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }
}
