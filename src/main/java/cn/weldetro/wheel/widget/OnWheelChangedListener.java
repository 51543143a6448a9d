package cn.weldetro.wheel.widget;

import cn.weldetro.ui.widget.wheel.WheelView;

/**
 * The callback interface used to indicate the wheel value has been changed.
 */
public interface OnWheelChangedListener {
	
	/**
	 * Called with the wheel whose value changed, plus the previous and the new value.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
