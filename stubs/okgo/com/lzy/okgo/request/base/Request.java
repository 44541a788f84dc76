// A small stand-in for OkGo 3 (com.lzy.okgo), written from the app's calls.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** A request under construction: url, tag and parameters; {@link #execute} sends it through OkHttp. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue(), isReplace);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return (R) this;
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) params.put(key, values = new ArrayList<>());
        values.add(value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** The OkHttp request for this url and these parameters (method, query or body). */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Sends the request asynchronously. onStart runs first on the main thread; convertResponse runs on
     * OkHttp's thread; then onSuccess or onError, and onFinish, run on the main thread.
     */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler main = okGo.getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) callback.onStart(this);
        else main.post(() -> callback.onStart(this));
        Call call;
        try {
            call = okGo.getOkHttpClient().newCall(generateRequest().tag(tag).build());
        } catch (RuntimeException e) {
            deliver(main, callback, Response.<T>error(e, null));
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timed-out call goes straight to onError here, while OkGo 3 by default retries
                // it up to three times first.
                deliver(main, callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                try {
                    if (code == 404 || code >= 500) throw new HttpException("HTTP " + code + " " + raw.message());
                    deliver(main, callback, Response.success(callback.convertResponse(raw), raw));
                } catch (Throwable t) {
                    deliver(main, callback, Response.<T>error(t, raw));
                } finally {
                    raw.close();
                }
            }
        });
    }

    private static <T> void deliver(Handler main, final Callback<T> callback, final Response<T> response) {
        main.post(() -> {
            if (response.getException() == null) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
