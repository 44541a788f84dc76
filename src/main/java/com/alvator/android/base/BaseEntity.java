/*
 * Generic response envelope that OkGo calls are typed with, with the payload type given as T and
 * plain getters and setters. It can be serialized into a Bundle only when T is serializable too.
 */
package com.alvator.android.base;

import java.io.Serializable;

/**
 * 接口返回的通用结构 {code, msg, data}，code 为 200 时 data 有效
 */
public class BaseEntity<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
