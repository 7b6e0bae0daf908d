/*
 * Stand-in for the Getui push SDK's service (not served by any registry). Started without
 * extras, it gives the app a client id; started with EXTRA_PAYLOAD (and the task and message
 * ids), it delivers that message to the registered intent service.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {

    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";

    private static String clientId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class<?> target = PushManager.getInstance().intentService;
        if (target != null) {
            Intent forward = new Intent(this, target);
            if (intent != null && intent.hasExtra(EXTRA_PAYLOAD)) {
                forward.putExtras(intent);
            } else {
                if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
                forward.putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            }
            startService(forward);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
