/*
 * Plain event object whose message is set once in the constructor.
 */
package com.alvator.android.mvp.event;

/**
 *    description : 登录过期(code 2001)的Event，msg 为服务端返回的提示
 */
public class MainDatedLogin {

    public String msg;

    public MainDatedLogin(String msg) {
        this.msg = msg;
    }
}
