package cn.weldetro.map.model;

import com.baidu.mapapi.map.InfoWindow;

public class RrkdInfoWindow extends InfoWindow {

    protected RrkdInfoWindow() {
        // Passes a null view, null position and a zero offset to InfoWindow. Only subclasses can
        // construct it.
        super(null, null, 0);
    }

    public interface InfoWindowClickListener extends OnInfoWindowClickListener {

    }
}
