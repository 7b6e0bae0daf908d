/*
 * Stand-in for the Getui push SDK's intent service (not served by any registry): turns what the
 * PushService hands on into the callbacks the app overrides.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_CLIENT_ID = "clientid";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only client-id and message intents become callbacks here. The pid, online-state and
        // command-result callbacks are never called in this stub, unlike Getui, whose service
        // reports those too.
        if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (intent != null && intent.hasExtra(PushService.EXTRA_PAYLOAD)) {
            onReceiveMessageData(this, new GTTransmitMessage(getPackageName(),
                    intent.getStringExtra(PushService.EXTRA_TASK_ID),
                    intent.getStringExtra(PushService.EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(PushService.EXTRA_PAYLOAD)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
