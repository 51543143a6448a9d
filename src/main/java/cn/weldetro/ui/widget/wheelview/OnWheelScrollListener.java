package cn.weldetro.ui.widget.wheelview;

/**
 * Told when a drag of the wheel starts and ends.
 */
public interface OnWheelScrollListener {
    /**
     * Called on the first whole row step of a drag, not on touch down.
     */
    void onScrollingStarted(AbstractWheel wheel);

    /**
     * Called on finger up or cancel, and only if a start was sent.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
