/*
 * Turns OkGo HTTP responses into typed objects with Gson, taking the target type from the generic
 * argument of the concrete subclass. Replies wrapped in BaseEntity are accepted only with code
 * 200. Any other code becomes an IllegalStateException whose message joins msg and code with a
 * bar, and onError splits that message apart again. Code 2001 posts a MainDatedLogin event on
 * EventBus, while other failures reach the onMyError hook that subclasses override.
 */
package com.alvator.android.net;

import android.text.TextUtils;

import com.lzy.okgo.exception.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.alvator.android.MyApplication;
import com.alvator.android.base.BaseEntity;
import com.alvator.android.mvp.event.MainDatedLogin;
import com.alvator.android.utils.NetWorkUtils;
import com.alvator.android.utils.ToastUtils;
import com.alvator.android.utils.sharedPreference.SharedPreferenceExtKt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public T convertResponse(Response response) {
        //以下代码是通过泛型解析实际参数,泛型必须传
        Type superclass = getClass().getGenericSuperclass();
        // Needs a subclass that fixes the type argument, such as new
        // JsonCallback<BaseEntity<String>>(){}, so that getGenericSuperclass returns a
        // ParameterizedType.
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        // The argument must itself be generic, for example BaseEntity<String> rather than String,
        // because its raw type and first argument are read next.
        if (!(type instanceof ParameterizedType)) throw new IllegalStateException("没有填写泛型参数");
        Type rawType = ((ParameterizedType) type).getRawType();
        Type typeArgument = ((ParameterizedType) type).getActualTypeArguments()[0];

        ResponseBody body = response.body();
        if (body == null) return null;
        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        // Generic types other than BaseEntity are parsed whole, with no code check.
        if (rawType != BaseEntity.class) {
            T t = gson.fromJson(jsonReader, type);
            response.close();
            return t;
        } else {
            BaseEntity<?> lzyResponse;
            // BaseEntity<Void> marks a reply with no data field, so only msg and code are read,
            // through SimpleResponse.
            if (typeArgument == Void.class) {
                //无data情况
                SimpleResponse simpleResponse = gson.fromJson(jsonReader, SimpleResponse.class);
                lzyResponse = simpleResponse.toLzyResponse();
            } else {
                lzyResponse = gson.fromJson(jsonReader, type);
            }
            response.close();
            int code = lzyResponse.getCode();
            if (code == 200) {
                //noinspection unchecked
                return (T) lzyResponse;
            } else {
                // Produces a message in the bar format, e.g. 'expired|2001', that onError parses;
                // setThrowable passes IllegalStateException messages through unchanged, so the
                // format survives to onError.
                throw new IllegalStateException(lzyResponse.getMsg() + "|" + lzyResponse.getCode());
            }

        }
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        //请求异常处理
        String s = setThrowable(response.getException());
        if (!TextUtils.isEmpty(s) && s.contains("|")){
            // Splits at the last bar so a message that itself contains a bar stays whole:
            // 'a|b|2001' gives message 'a|b' and code 2001.
            int bar = s.lastIndexOf('|');
            String[] split = {s.substring(0, bar), s.substring(bar + 1)};
            if (2001 == (Integer.valueOf(split[1]))){
                //登录过期
                EventBus.getDefault().post(new MainDatedLogin(split[0]));
            }else {
                onMyError(split[0], Integer.valueOf(split[1]),0);
            }

        }else {
            // Transport and parse failures carry no bar, so they are shown as a toast and reported
            // with the HTTP status code and errorState 1.
            ToastUtils.Companion.show(MyApplication.Companion.instance(), s);
            onMyError(s, response.code(),1);
        }

    }



    private String setThrowable(Throwable throwable) {
        // Connectivity is checked first, so with no network the same message is returned whatever
        // the exception type.
        if (!NetWorkUtils.INSTANCE.isNetworkAvailable()) {
            return "网络错误,请先连接网络";
        } else if (throwable instanceof ConnectException) {
            return "网络好像有点问题，请检查后重试！";
        } else if (throwable instanceof HttpException) {
            return "网络错误,请先连接网络";
        } else if (throwable instanceof JsonParseException) {
            return "解析错误";
        } else if (throwable instanceof SocketTimeoutException) {
            return "请求超时";
        } else if (throwable instanceof SSLHandshakeException) {
            return "证书验证失败";
        } else if (throwable instanceof IllegalStateException){
            return throwable.getMessage();
        } else {
            return "请求失败，请稍后再试！";
        }
    }
    //异常信息(errorState 1请求异常，0数据异常)
    public void onMyError(String errorMsg,int errorCode,int errorState){

    }

    //退出登录，清除本地登录信息
    private void outLogin(){
        SharedPreferenceExtKt.sp_saveString("phone","");
        SharedPreferenceExtKt.sp_saveString("sid","");
        SharedPreferenceExtKt.sp_saveBool("isSetInterest",false);
        SharedPreferenceExtKt.sp_saveString("userID","");
        SharedPreferenceExtKt.sp_saveInt("levelCode", 0);
    }
}
