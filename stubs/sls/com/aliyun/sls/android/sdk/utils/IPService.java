// Stand-in for the Aliyun log service SDK (outside service, not available here): asks the given web service for the public IP
// through the app's HTTP client (so the app's server setting applies) and hands the answer to the handler.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class IPService {
    public static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    /** Fetches url in the background; its text (or the data of a {code,msg,data} answer) goes to the handler. Failures send nothing. */
    public void asyncGetIp(String url, final Handler handler) {
        OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string().trim();
                try {
                    text = new JSONObject(text).getString("data");
                } catch (Exception plainText) {
                    // the service answered the address alone
                }
                if (response.isSuccessful()) handler.obtainMessage(HANDLER_MESSAGE_GETIP_CODE, text).sendToTarget();
            }
        });
    }
}
