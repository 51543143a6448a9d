// Stand-in for the Getui push SDK: the service the app subclasses to receive push callbacks.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * Empty here; the Getui SDK dispatches its intents to the callbacks below.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /** The SDK runs this service inside the app; PushManager.deliverMessage attaches it to the app the same way. */
    void attach(Context context) {
        attachBaseContext(context.getApplicationContext());
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
