// Stand-in for the Aliyun log service SDK (outside service, not available here): turns on writing posted logs to android.util.Log.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
