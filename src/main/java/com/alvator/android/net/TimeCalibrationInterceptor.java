/*
 * Times each OkHttp call and uses the server's Date header to set the server time in TimeManager,
 * but only when that call was faster than every earlier calibrated call. The fastest reply is
 * taken as the one whose Date is least skewed by network delay.
 */
package com.alvator.android.net;

import android.text.TextUtils;

import com.alvator.android.utils.TimeManager;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public class TimeCalibrationInterceptor implements Interceptor {

    long minResponseTime = Long.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        long timeStart = System.nanoTime();
        Response response = chain.proceed(originalRequest);
        calibration(System.nanoTime() - timeStart, response.headers());
        return response;
    }

    /**
     * Synchronized because concurrent calls read and lower the shared minResponseTime.
     */
    private synchronized void calibration(long netCost, Headers headers) {
        if (headers == null) {
            return;
        }
        // Calls that are equally fast or slower are ignored. minResponseTime is lowered only after
        // a Date header parses, so a missing or bad header does not block later calibration.
        if (netCost >= minResponseTime) {
            return;
        }
        String dateStr = headers.get("Date");
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        Date serverDate = HttpDate.parse(dateStr);
        if (serverDate == null) {
            return;
        }
        TimeManager.getInstance().initServerTime(serverDate.getTime());
        minResponseTime = netCost;
    }
}
