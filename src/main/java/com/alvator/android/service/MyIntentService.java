/*
 * Handles callbacks from the push SDK's intent service. Only the client-id callback does any work:
 * it stores the id in shared preferences under the key "clientId" and logs it. The message,
 * online-state, command-result, notification and service-pid callbacks have empty bodies, so those
 * events are received and dropped.
 */
package com.alvator.android.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.alvator.android.utils.sharedPreference.SharedPreferenceExtKt;

public class MyIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        SharedPreferenceExtKt.sp_saveString("clientId", clientId);
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }
}
