package com.alvator.android.mvp.event;

/**
 *    description : 登录状态的Event，loginState 为 "login" 或 "Outlogin"
 */
public class LoginEvent {

    public String loginState;

    public LoginEvent(String loginState) {
        this.loginState = loginState;
    }
}
