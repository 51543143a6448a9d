/*
 * Network checks. Only checkConnection has a side effect: it shows a toast when the active network
 * is missing or not connected.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** Like isNetworkAvailable, and tells the user when there is no network. */
    public static boolean checkConnection(Context context) {
        boolean connected = isNetworkAvailable(context);
        if (!connected) {
            // Toast.makeText needs a thread with a Looper, so call checkConnection from the main
            // thread.
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
