// Stand-in for the Baidu Location SDK: geofence callback (no fence is ever set, so it is not called).
package com.baidu.location;

public abstract class BDNotifyListener {
    public void onNotify(BDLocation location, float distance) {
    }
}
