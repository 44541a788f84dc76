// Stand-in for the app's server, written from the app's calls: endpoints of red packets and double cards.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.Product;
import stubserver.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RedPacketApi {

    /** The text fields of ChildRedPacketListEntity: sent as "" when a record has none (Gson leaves them null otherwise). */
    private static final String[] TEXTS = {"redPackageDesc", "redPackageTitle", "redPackageType", "tradeId", "typeRelationId",
            "useBeginDate", "useEndDate", "useStatus", "redPackageRecordId", "jumpLink", "jumpType", "useRelationId", "promoteType",
            "specialTitle", "showSpecialConfigId", "streamId", "doubleCardName", "doubleCardRecordId", "startTime", "endTime",
            "imgPath", "imgPathForApp", "timer"};
    /** userId → the user's red packets and double cards (ChildRedPacketListEntity), made from the seed on first use. */
    static final Map<String, List<JsonObject>> packets = new HashMap<>(), cards = new HashMap<>();
    private static final Gson gson = new Gson();

    static void register(StubServer s) {
        Store st = s.store;
        JsonObject area = st.raw.getAsJsonObject("redPackets");
        s.on("redPackage/list", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : packets(area, r.user)) if (o.get("useStatus").getAsString().equals(r.p("useStatus"))) list.add(o);
            return StubServer.page(list, r, 20);
        });
        s.on("redPackage/cancel", true, r -> {
            JsonObject o = packet(area, r);
            if (!o.get("useStatus").getAsString().equals("using")) return false;
            o.addProperty("useStatus", "available");
            o.addProperty("useRelationId", "");
            return true;
        });
        s.on("redPackage/detail", true, r -> {
            JsonObject o = packet(area, r), d = new JsonObject();
            if (o.get("tradeId").getAsString().isEmpty()) throw new Fail(8002, "该红包没有订单");
            Product p = ProductApi.byNumIid(st, o.get("useRelationId").getAsString());
            List<Map<String, Object>> assists = new ArrayList<>();
            List<String> radio = new ArrayList<>();
            double self = 0, friends = 0;
            JsonElement helped = o.get("assists");
            for (int i = 0; helped != null && i < helped.getAsJsonArray().size(); i++) {
                double a = helped.getAsJsonArray().get(i).getAsDouble();
                // The first entry shows the user's own masked phone. Later helpers get numbers
                // made up from their index (i = 1 gives 136****1037), not the phones of people who
                // actually helped.
                String phone = i == 0 ? mask(r.user.phone) : "13" + (i + 5) + "****" + String.format("%04d", 1000 + i * 37);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("assistAmount", a);
                m.put("phone", phone);
                assists.add(m);
                radio.add(phone + " 助力了" + a + "元");
                if (i == 0) self += a; else friends += a;
            }
            d.addProperty("tkCreateTime", o.get("useBeginDate").getAsString().replace('.', '-'));
            d.addProperty("itemImg", p.mainPicUrl);
            d.addProperty("itemTitle", p.prodAppShowTitle);
            d.addProperty("payPrice", String.valueOf(p.afterCouponPrice));
            d.addProperty("income", String.valueOf(p.returnPrice));
            d.addProperty("tradeId", o.get("tradeId").getAsString());
            d.addProperty("orderStatusDesc", o.get("orderStatusDesc").getAsString());
            d.add("assistList", gson.toJsonTree(assists));
            d.add("radioList", gson.toJsonTree(radio));
            d.addProperty("isAssistFinish", o.get("isAssistFinish").getAsBoolean());
            d.addProperty("returnAmount", o.get("redPackageReturnAmount").getAsDouble());
            d.addProperty("remainAmount", o.get("remainAmount").getAsDouble());
            d.addProperty("userSelfAssistAmount", self);
            d.addProperty("friendAssistAmount", friends);
            d.addProperty("redPackageAmount", String.valueOf(o.get("redPackageAmount").getAsDouble()));
            d.addProperty("perAssistAmount", String.valueOf(o.get("redPackageAmount").getAsDouble() / 10));
            d.addProperty("endTimeMills", o.get("end").getAsLong());
            d.addProperty("shareUrl", area.get("shareUrl").getAsString() + o.get("redPackageRecordId").getAsString());
            return d;
        });
        s.on("redPackage/productCanUseRedPageList", true, r -> usable(st, area, r.user, r.p("numIid"), number(r.p("afterCouponPrice"))));
        s.on("doubleCardConfig/findDoubleCardRecordForPage", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : cards(area, r.user)) if (String.valueOf(o.get("status").getAsInt()).equals(r.p("status"))) list.add(o);
            return StubServer.page(list, r, 20);
        });
    }

    /** The user's available red packets that a product (numIid) at this price can take: the price reaches the limit, and a product packet is for it. */
    static List<JsonObject> usable(Store st, JsonObject area, User u, String numIid, double price) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : packets(area, u)) {
            if (!o.get("useStatus").getAsString().equals("available") || o.get("redPackageMarginLimit").getAsDouble() > price) continue;
            Product p = ProductApi.find(st, o.get("typeRelationId").getAsString());
            if (o.get("redPackageType").getAsString().equals("global") || p != null && p.numIid.equals(numIid)) list.add(o);
        }
        return list;
    }

    static List<JsonObject> packets(JsonObject area, User u) { return seed(area, u, "records", packets, "redPackageRecordId"); }

    static List<JsonObject> cards(JsonObject area, User u) { return seed(area, u, "doubleCards", cards, "doubleCardRecordId"); }

    private static List<JsonObject> seed(JsonObject area, User u, String key, Map<String, List<JsonObject>> into, String idField) {
        List<JsonObject> list = into.get(u.userId);
        if (list != null) return list;
        list = new ArrayList<>();
        into.put(u.userId, list);
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        long now = System.currentTimeMillis(), day = 24 * 3600_000L;
        for (JsonElement e : area.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String t : TEXTS) if (!o.has(t)) o.addProperty(t, "");
            // Validity is not read from stored records. It is computed from the seed's days,
            // counted from the moment this user is first served. A packet with days = 3 ends three
            // days after that first call and begins two days before it.
            long end = now + o.remove("days").getAsLong() * day, begin = Math.min(now, end) - 2 * day;
            o.addProperty(idField, u.userId + "-" + key + "-" + (list.size() + 1));
            o.addProperty("useBeginDate", f.format(begin));
            o.addProperty("useEndDate", f.format(end));
            o.addProperty("startTime", String.valueOf(begin));
            o.addProperty("endTime", String.valueOf(end));
            o.addProperty("end", end);
            if (!o.has("status")) o.addProperty("status", 0);
            double returned = 0;
            if (o.has("assists")) for (JsonElement a : o.getAsJsonArray("assists")) returned += a.getAsDouble();
            double amount = o.has("redPackageAmount") ? o.get("redPackageAmount").getAsDouble() : 0;
            o.addProperty("redPackageReturnAmount", Math.min(returned, amount));
            o.addProperty("remainAmount", o.has("assists") ? Math.max(amount - returned, 0) : 0);
            o.addProperty("isAssistFinish", o.has("assists") && returned >= amount);
            list.add(o);
        }
        return list;
    }

    private static JsonObject packet(JsonObject area, Req r) {
        for (JsonObject o : packets(area, r.user)) if (o.get("redPackageRecordId").getAsString().equals(r.p("redPackageRecordId"))) return o;
        throw new Fail(8001, "红包不存在");
    }

    private static String mask(String phone) { return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4); }

    private static double number(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }
}
