/*
 * Callbacks marking the start and end of a wheel's scrolling.
 */
package cn.weldetro.ui.widget.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
    
}
