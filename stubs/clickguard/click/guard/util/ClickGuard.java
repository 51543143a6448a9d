// Stand-in for the ClickGuard helper: lets a view's clicks through at most once per interval.
package click.guard.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ClickGuard {

    private static final long DEFAULT_INTERVAL = 1000L;
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<View, Long>();

    /** True unless the view was let through within the interval (a non-positive interval means 1 s). */
    public static synchronized boolean canClick(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        long window = interval > 0 ? interval : DEFAULT_INTERVAL;
        if (last != null && now - last < window) {
            return false;
        }
        LAST_CLICKS.put(view, now);
        return true;
    }
}
