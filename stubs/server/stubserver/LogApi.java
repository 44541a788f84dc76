// Stand-in for the app's server, written from the app's calls: endpoints of background jobs (click-log STS token, public IP, downloads).
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Store.User;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

final class LogApi {
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer s) {
        Store st = s.store;
        // a temporary key for the log service, with the signed-in user's fields for the click log (AliDataEntity)
        s.on("aliyun/logservice/sts/get_sts_token_info", false, r -> {
            JsonObject cfg = st.raw.getAsJsonObject("logService");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accessKeyId", "STS." + hex(8));
            m.put("accessKeySecret", hex(16));
            m.put("securityToken", hex(32));
            m.put("endpoint", cfg.get("endpoint").getAsString());
            m.put("project", cfg.get("project").getAsString());
            m.put("logStore", cfg.get("logStore").getAsString());
            m.put("expireTimestamp", System.currentTimeMillis() + cfg.get("tokenMinutes").getAsLong() * 60_000);
            User u = r.user;
            m.put("clickUserId", u == null ? "" : u.userId);
            m.put("clickPhone", u == null ? "" : u.phone);
            m.put("clickRegisterTime", u == null ? "" : u.registerTime);
            m.put("clickGender", u == null ? "" : u.gender);
            m.put("clickAgeRange", u == null || u.ageStart.isEmpty() ? "" : u.ageStart + "-" + u.ageEnd);
            m.put("clickOpenCardStates", u == null ? "" : String.valueOf(MemberApi.state(u)));
            return m;
        });
        // the public-IP lookup (a bare host address): the address this request came from
        s.on("", false, r -> r.ip);
    }

    /** A downloadable file under /img/ that is not a picture (a video, the app package): bytes made from its name. */
    static byte[] file(String name) {
        byte[] b = new byte[200 * 1024];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
