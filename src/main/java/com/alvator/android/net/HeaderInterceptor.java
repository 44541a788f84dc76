/*
 * Adds session, user, device and app-version headers to every outgoing OkHttp request before
 * passing it down the chain. Stored values are read from shared preferences on each call, so a new
 * login or push client id takes effect on the next request without rebuilding the client.
 */
package com.alvator.android.net;

import com.alvator.android.MyApplication;
import com.alvator.android.utils.AppUtils;
import com.alvator.android.utils.VersionUtils;
import com.alvator.android.utils.sharedPreference.SharedPreferenceExtKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Missing preferences fall back to empty strings, so these headers are still sent, with
        // empty values.
        String sid = SharedPreferenceExtKt.sp_getString("sid","");
        String userid = SharedPreferenceExtKt.sp_getString("userID","");
        String pushclientId = SharedPreferenceExtKt.sp_getString("clientId","");
        // header() replaces any header of the same name already on the request instead of adding a
        // second one.
        Request request = chain.request().newBuilder()
                .header("sid", sid)//被拦截，后添加请求头
                .header("ip", AppUtils.INSTANCE.getLocalIpAddress())
                .header("userid",userid)
                .header("deviceid", VersionUtils.INSTANCE.getAndroidId())
                .header("imei", VersionUtils.INSTANCE.setPhoneStateManifest())
                .header("devtype", "android")
                .header("phonemodel", VersionUtils.INSTANCE.getSystemModel())
                .header("softversion", VersionUtils.INSTANCE.getVersionName(MyApplication.Companion.instance()))
                .header("systemversion", VersionUtils.INSTANCE.getSystemVersion())
                .header("appidentifier", VersionUtils.INSTANCE.getAppInfo(MyApplication.Companion.instance()))
                .header("channelcode",VersionUtils.INSTANCE.getChannel())
                .header("pushclientid",pushclientId)
                .build();
        return chain.proceed(request);
    }
}
