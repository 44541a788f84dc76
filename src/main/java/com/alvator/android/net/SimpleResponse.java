/*
 * Holds only the msg and code fields of a reply that has no data, and copies both into a new
 * BaseEntity so callers get the same wrapper type as for other replies.
 */
package com.alvator.android.net;

import com.alvator.android.base.BaseEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public String msg;
    @SerializedName("code")
    public int status;

    //转换成Lzy的通用返回体
    public BaseEntity toLzyResponse() {
        BaseEntity lzyResponse = new BaseEntity();
        lzyResponse.setCode(status);
        lzyResponse.setMsg(msg);
        return lzyResponse;
    }
}
