/*
 * Stand-in for the Getui push SDK (not served by any registry). The push server is not rebuilt:
 * a message reaches the app when something starts the app's PushService with a payload, which
 * hands it to the registered intent service as the SDK would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    Class<?> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the push service, which gets a client id. */
    public void initialize(Context context, Class<?> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<?> service) {
        intentService = service;
    }

    /** The receipt of a message goes to the push server, which is not rebuilt. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
