package cn.weldetro.wheel.widget;

import cn.weldetro.ui.widget.wheel.WheelView;

/**
 * The callback interface used to notify that a wheel item has been clicked.
 */
public interface OnWheelClickedListener {
	
	/**
	 * Called with the wheel and the index of the item that was clicked.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
