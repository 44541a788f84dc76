// Stand-in for the app's server, written from the app's calls: sign-in, SMS codes and passwords (user/...).
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;
import stubserver.Store.User;

final class UserApi {

    /** The answer of the login endpoints, in the shape of CodeLoginEntity. */
    static final class Login {
        boolean alreadySetInterest; String sid, userId, registerTime; int levelCode;
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("user/sendSmsCode", false, r -> {
            // paying and Alipay-binding codes go to the signed-in user's phone: the app sends no userName then
            String phone = r.user != null && r.p("userName").isEmpty() ? r.user.phone : phone(r), code = st.newCode(phone, r.p("smsCodeType"));
            // The code is printed to the server's console instead of being sent by text message,
            // so whoever tests the app reads it there.
            System.out.println("SMS code for " + phone + ": " + code);
            return null;
        });
        s.on("user/loginByCode", false, r -> {
            String phone = phone(r);
            code(st, r, phone, "login", true);
            User u = st.userByPhone(phone);
            return login(st, u != null ? u : st.newUser(phone));
        });
        s.on("user/pwdLogin", false, r -> {
            User u = known(st, phone(r));
            if (u.pwdHash == null) throw new Fail(2017, "您还未设置登录密码");
            if (!st.passwordMatches(u, r.p("passWord"))) throw new Fail(2016, "密码错误");
            return login(st, u);
        });
        s.on("user/register", false, r -> {
            String phone = phone(r);
            code(st, r, phone, "register", false); // kept for user/set/loginPassword, which follows
            if (st.userByPhone(phone) != null) throw new Fail(2016, "该手机号已注册");
            User u = st.newUser(phone);
            u.inviteBy = r.p("qrCode");
            return login(st, u);
        });
        s.on("user/set/loginPassword", false, r -> {
            String phone = phone(r);
            code(st, r, phone, "register", true);
            st.setPassword(known(st, phone), password(r));
            return null;
        });
        s.on("user/find/loginPassword", false, r -> {
            String phone = phone(r);
            User u = known(st, phone);
            code(st, r, phone, "findpwd", true);
            st.setPassword(u, password(r));
            return null;
        });
        s.on("user/modify/loginPassword", true, r -> {
            code(st, r, r.user.phone, "modifypwd", true);
            st.setPassword(r.user, password(r));
            return null;
        });
    }

    private static String phone(Req r) {
        String phone = r.p("userName");
        if (phone.isEmpty()) throw new Fail(2002, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(2003, "手机号格式错误");
        return phone;
    }

    private static String password(Req r) {
        String pwd = r.p("passWord");
        if (pwd.length() < 6 || pwd.length() > 16) throw new Fail(2006, "密码需为6-16位");
        return pwd;
    }

    private static void code(Store st, Req r, String phone, String type, boolean use) {
        if (!st.checkCode(phone, type, r.p("smsCode"), use)) throw new Fail(2004, "验证码错误或已过期");
    }

    private static User known(Store st, String phone) {
        User u = st.userByPhone(phone);
        if (u == null) throw new Fail(2012, "该手机号未注册");
        return u;
    }

    private static Login login(Store st, User u) {
        Login l = new Login();
        l.sid = st.newSid(u);
        l.userId = u.userId;
        l.levelCode = u.levelCode;
        l.registerTime = u.registerTime;
        l.alreadySetInterest = u.alreadySetInterest;
        return l;
    }
}
