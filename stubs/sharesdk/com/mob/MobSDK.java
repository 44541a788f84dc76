// Stand-in for MobSDK (outside service, not available here): answers the running Application.
package com.mob;

import android.content.Context;

public class MobSDK {

    /** The SDK is never initialised here, so the Application comes from the process's ActivityThread. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
