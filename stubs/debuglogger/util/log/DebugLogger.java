// Stand-in for the util.log DebugLogger helper: writes debug lines to Logcat.
package util.log;

import android.util.Log;

public class DebugLogger {

    public static void log(String msg) {
        Log.d("DebugLogger", String.valueOf(msg));
    }
}
