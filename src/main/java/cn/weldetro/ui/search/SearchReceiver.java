/*
 * Hands every broadcast it receives, unchanged, to the listener given at construction; checking
 * the intent's action is left to that listener.
 */
package cn.weldetro.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SearchReceiver extends BroadcastReceiver {

    private OnSearchListener listener;

    public SearchReceiver(OnSearchListener onSearchReceiveLisenter) {
        this.listener = onSearchReceiveLisenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSearchIntent(intent);
    }

    interface OnSearchListener {
        void onSearchIntent(Intent intent);
    }
}
