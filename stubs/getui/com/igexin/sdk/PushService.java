// Stand-in for the Getui push SDK (outside service, not available here): no push connection; on start it hands this install's
// client id (made once and kept) to the registered GTIntentService, as the SDK does after registering with its server.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = getSharedPreferences("getui", MODE_PRIVATE);
        String cid = sp.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        Class<? extends GTIntentService> receiver = PushManager.getInstance().intentService;
        if (receiver != null) startService(new Intent(this, receiver).putExtra(GTIntentService.CLIENT_ID, cid));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
