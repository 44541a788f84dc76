// Stand-in for Umeng analytics (outside service; the served jar fails the JVM's bytecode verifier): page and session
// events go to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) { Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName()); }

    public static void onPause(Context context) { Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName()); }

    public static void onPageStart(String page) { Log.d("MobclickAgent", "page start " + page); }

    public static void onPageEnd(String page) { Log.d("MobclickAgent", "page end " + page); }
}
