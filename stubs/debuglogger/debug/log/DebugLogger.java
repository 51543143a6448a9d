// Stand-in for the debug.log DebugLogger helper: writes debug lines to Logcat.
package debug.log;

import android.util.Log;

public class DebugLogger {

    public static void log(String msg) {
        Log.d("DebugLogger", String.valueOf(msg));
    }
}
