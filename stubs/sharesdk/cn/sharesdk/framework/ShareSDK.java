// Stand-in for ShareSDK: no share service is reached; shares end cancelled unless a test says they complete.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static boolean sharesComplete;

    /**
     * Does nothing here, unlike ShareSDK, which sets itself up for the app.
     */
    public static void initSDK(Context context) {
    }

    /** Test-only: whether the next shares complete (true) or are cancelled (false, the default). */
    public static void setSharesComplete(boolean complete) {
        sharesComplete = complete;
    }

    public static boolean sharesComplete() {
        return sharesComplete;
    }
}
