/*
 * Callback fired when a wheel's value changes from old to new.
 */
package cn.weldetro.ui.widget.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
