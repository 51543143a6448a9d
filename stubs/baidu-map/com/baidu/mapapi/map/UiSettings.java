// Stand-in for the Baidu Map SDK: the gesture and compass switches of a map (kept, read by MapView's touch handling).
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean compass = true;
    private boolean scroll = true;
    private boolean zoom = true;
    private boolean rotate = true;
    private boolean overlook = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scroll = enabled;
        zoom = enabled;
        rotate = enabled;
        overlook = enabled;
    }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlook = enabled; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public boolean isRotateGesturesEnabled() { return rotate; }
    public boolean isOverlookingGesturesEnabled() { return overlook; }
}
