/*
 * Keeps one process-wide offset between a server clock and the device's time since boot. Reads
 * then give server time that changing the wall clock cannot shift; before calibration they fall
 * back to local time. Both methods lock the same instance, so the offset and its flag are always
 * read together.
 */
package com.alvator.android.utils;

import android.os.SystemClock;

/**
 * 服务器时间：TimeCalibrationInterceptor 用响应头 Date 校准后，getServiceTime 为按开机时长推算的服务器当前时间；
 * 未校准时为本地时间
 */
public class TimeManager {

    private static final TimeManager INSTANCE = new TimeManager();

    private long differ;
    private boolean calibrated;

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initServerTime(long serverTime) {
        // Example: server time 1,000,000 at elapsed 5,000 stores 995,000; at elapsed 8,000 the
        // getter returns 1,003,000.
        differ = serverTime - SystemClock.elapsedRealtime();
        calibrated = true;
    }

    public synchronized long getServiceTime() {
        return calibrated ? SystemClock.elapsedRealtime() + differ : System.currentTimeMillis();
    }
}
