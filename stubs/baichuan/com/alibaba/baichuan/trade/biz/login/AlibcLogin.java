// Stand-in for the Taobao sign-in SDK (outside service, not available here): keeps a local session instead of signing in to Taobao.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Marks this device as signed in with an empty local session (no Taobao nick or avatar). */
    public void showLogin(AlibcLoginCallback callback) {
        session = new Session();
        callback.onSuccess(0, "", "");
    }

    public void logout(AlibcLoginCallback callback) {
        session = null;
        callback.onSuccess(0, "", "");
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }
}
