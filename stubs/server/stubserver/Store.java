// Stand-in for the app's server, written from the app's calls: the in-memory store, seeded from data.json.
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final class User {
        public String userId, phone, sid, registerTime, pwdSalt, pwdHash, inviteBy;
        public int levelCode = 1;
        public boolean alreadySetInterest;
        public String gender = "", ageStart = "", ageEnd = "", interestIds = "", interestDescs = "";
    }

    public static final class SmsCode {
        final String code; final long expires;
        SmsCode(String code, long expires) { this.code = code; this.expires = expires; }
    }

    /** Seed data, in the field names of the app's entities; pictures are "/img/<name>.png". */
    public static final class Category { public String categoryId, categoryName, parentId = "", picture; }
    public static final class Product {
        public String productId, numIid, categoryId, prodAppShowTitle, mainPicUrl, smallPicList, salePrice, originPrice,
                volume, shopId, shopName, shopPicUrl, promoteType, sellerType;
        public double wirelessSalePrice, couponAmount, afterCouponPrice, returnPrice;
    }
    public static final class Word { public String wordKey, wordContent, wordPosition = "", updateSysUserName = ""; }
    public static final class Banner {
        public String bannerId, title, subtitle = "", picture, showPath, jumpType, nativePath = "", h5OpenPath = "", jumpLink = "", params = "";
        public int isLogin;
    }
    public static final class Interest { public String interestId, interestDesc, interestImgUrl; }

    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Word> words = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Interest> interests = new ArrayList<>();

    final transient Map<String, User> usersByPhone = new HashMap<>();
    final transient Map<String, User> usersBySid = new HashMap<>();
    final transient Map<String, SmsCode> codes = new HashMap<>();
    private final transient SecureRandom random = new SecureRandom();
    private transient int nextUserId = 10001;

    /** The whole data file, for the parts that an area's endpoints read themselves. */
    public transient com.google.gson.JsonObject raw;

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            com.google.gson.JsonObject raw = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
            Store st = new Gson().fromJson(raw, Store.class);
            st.raw = raw;
            return st;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/data.json", e);
        }
    }

    /** The seeded banners shown at any of the places. */
    public List<Banner> banners(List<String> showPaths) {
        List<Banner> list = new ArrayList<>();
        for (Banner b : banners) if (showPaths.contains(b.showPath)) list.add(b);
        return list;
    }

    public User userBySid(String sid) { return sid == null || sid.isEmpty() ? null : usersBySid.get(sid); }

    public User userByPhone(String phone) { return usersByPhone.get(phone); }

    public User newUser(String phone) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.phone = phone;
        u.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        usersByPhone.put(phone, u);
        return u;
    }

    /** A new session: the user's former sid stops working. */
    public String newSid(User u) {
        if (u.sid != null) usersBySid.remove(u.sid);
        u.sid = hex(16);
        usersBySid.put(u.sid, u);
        return u.sid;
    }

    /** Makes and keeps a 6-digit code (5 minutes) for the phone and code type. */
    public String newCode(String phone, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, new SmsCode(code, System.currentTimeMillis() + 5 * 60_000));
        return code;
    }

    /** Whether the code is the one kept for the phone and type and still valid; a used code is dropped. */
    public boolean checkCode(String phone, String type, String code, boolean use) {
        SmsCode c = codes.get(phone + "|" + type);
        boolean ok = c != null && c.code.equals(code) && c.expires > System.currentTimeMillis();
        if (ok && use) codes.remove(phone + "|" + type);
        return ok;
    }

    public void setPassword(User u, String pwd) {
        u.pwdSalt = hex(16);
        u.pwdHash = sha256(u.pwdSalt + pwd);
    }

    public boolean passwordMatches(User u, String pwd) {
        return u.pwdHash != null && MessageDigest.isEqual(u.pwdHash.getBytes(StandardCharsets.UTF_8),
                sha256(u.pwdSalt + pwd).getBytes(StandardCharsets.UTF_8));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String sha256(String s) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
