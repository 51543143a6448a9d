package cn.weldetro.ui.widget.wheelview;

/**
 * Told the old and new index when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Called only after the rows show the new item, and only when the index differs from the old
     * one.
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
