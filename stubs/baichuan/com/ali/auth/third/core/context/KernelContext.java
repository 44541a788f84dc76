// Stand-in for the Taobao sign-in SDK (outside service, not available here): answers the running Application.
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {

    /** The SDK is never initialised here, so the Application comes from the process's ActivityThread. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
