// Stand-in for Umeng's device helper (outside service; the served jar fails the JVM's bytecode verifier).
package com.umeng.commonsdk.statistics.common;

import android.content.Context;

public class DeviceConfig {
    public static String getPackageName(Context context) { return context.getPackageName(); }
}
