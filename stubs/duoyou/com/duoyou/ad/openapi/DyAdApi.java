// Stand-in for the Duoyou ad SDK (outside service, not available here): logs the request; no ad pages are shown.
package com.duoyou.ad.openapi;

import android.content.Context;
import android.util.Log;

public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void jumpAdList(Context context, String userId, int type) {
        Log.i("DyAdApi", "jumpAdList userId=" + userId + " type=" + type + " (ads not available)");
    }

    public void jumpAdDetail(Context context, String userId, String adId) {
        Log.i("DyAdApi", "jumpAdDetail userId=" + userId + " adId=" + adId + " (ads not available)");
    }
}
