// Stand-in for the app's server, written from the app's calls: endpoints of the main screen (interest labels, pop-ups).
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;
import stubserver.Store.Interest;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ShellApi {
    /** userId → the red packets whose pop-up the user has seen: each pops once. */
    private static final Map<String, Set<String>> popped = new HashMap<>();

    static void register(StubServer s) {
        Store st = s.store;
        // RedPacketPopEntity: the user's first order red packet still waiting for friends' help, once
        s.on("redPackage/redPackPop", false, r -> {
            Map<String, Object> pop = new LinkedHashMap<>();
            pop.put("showPop", false);
            if (r.user == null) return pop;
            Set<String> seen = popped.computeIfAbsent(r.user.userId, k -> new HashSet<>());
            long now = System.currentTimeMillis();
            for (JsonObject o : RedPacketApi.packets(st.raw.getAsJsonObject("redPackets"), r.user)) {
                String id = o.get("redPackageRecordId").getAsString();
                long end = o.get("end").getAsLong(), left = (end - now) / 60_000;
                if (o.get("tradeId").getAsString().isEmpty() || o.get("isAssistFinish").getAsBoolean() || left <= 0 || !seen.add(id)) continue;
                pop.put("showPop", true);
                pop.put("redPackageRecordId", id);
                pop.put("specialId", o.get("showSpecialConfigId").getAsString());
                pop.put("returnAmount", String.valueOf(o.get("redPackageReturnAmount").getAsDouble()));
                pop.put("remainAmount", String.valueOf(o.get("remainAmount").getAsDouble()));
                pop.put("redPackageEndTimeMills", String.valueOf(end));
                pop.put("lastTimeStr", left / 60 + "小时" + left % 60 + "分");
                break;
            }
            return pop;
        });
        s.on("user/interestList", false, r -> st.interests);
        s.on("user/setInterest", true, r -> {
            List<String> ids = new ArrayList<>(), descs = new ArrayList<>();
            List<String> asked = Arrays.asList(r.p("interestIds").split(","));
            for (Interest i : st.interests) {
                if (asked.contains(i.interestId)) { ids.add(i.interestId); descs.add(i.interestDesc); }
            }
            if (ids.isEmpty()) throw new Fail(2005, "请至少选择一个兴趣标签");
            User u = r.user;
            u.gender = r.p("gender");
            u.ageStart = r.p("ageStart");
            u.ageEnd = r.p("ageEnd");
            u.interestIds = String.join(",", ids);
            u.interestDescs = String.join(",", descs);
            u.alreadySetInterest = true;
            return null;
        });
    }
}
