// Stand-in for the Getui push SDK: no push server is reached and no client id is given; the intent service the
// app registers gets a message only when a test hands one in.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;
    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    /**
     * Only stored and always true; the Getui SDK binds the alias on its server.
     */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    /** Test-only: the alias last bound. */
    public String getAlias() {
        return alias;
    }

    /** Test-only: hands a pass-through message to the registered intent service, as a push would. */
    public void deliverMessage(Context context, byte[] payload) throws Exception {
        if (intentServiceClass == null) {
            return;
        }
        GTIntentService service = intentServiceClass.newInstance();
        service.attach(context);
        service.onReceiveMessageData(context, new GTTransmitMessage(payload));
    }
}
