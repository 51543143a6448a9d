package cn.weldetro.wheel.widget;

import cn.weldetro.ui.widget.wheel.WheelView;

/**
 * The callback interface used to indicate that the wheel was scrolled.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when the wheel scroll started.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when the wheel scroll finished.
	 */
	void onScrollingFinished(WheelView wheel);
}
