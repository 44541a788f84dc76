// Stand-in for the app's server, written from the app's calls: endpoints of the video goods feed.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class VideoApi {
    /** itemId → the users who liked it. */
    static final Map<String, Set<String>> likes = new HashMap<>();

    static void register(StubServer s) {
        Store st = s.store;
        // one video's goods (TikTokVideoEnity), with its like count and whether the signed-in user liked it
        s.on("douyin/get_douyin_product_detail", false, r -> {
            JsonObject v = video(st, r.p("itemId")).deepCopy();
            Set<String> by = likes.getOrDefault(v.get("itemId").getAsString(), new HashSet<>());
            v.addProperty("likePersonNum", v.get("likePersonNum").getAsInt() + by.size());
            v.addProperty("isHaveLike", r.user != null && by.contains(r.user.userId));
            return v;
        });
        // a like (LikesForGoodsEnity): once per user and video
        s.on("douyin/save_douyin_like_record", true, r -> {
            JsonObject v = video(st, r.p("itemId"));
            Set<String> by = likes.computeIfAbsent(v.get("itemId").getAsString(), k -> new HashSet<>());
            by.add(r.user.userId);
            Map<String, Object> m = new HashMap<>();
            m.put("likePersonNum", v.get("likePersonNum").getAsInt() + by.size());
            return m;
        });
    }

    private static JsonObject video(Store st, String itemId) {
        for (JsonElement e : st.raw.getAsJsonArray("douyinVideos")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail(3001, "该视频商品已下架");
    }
}
