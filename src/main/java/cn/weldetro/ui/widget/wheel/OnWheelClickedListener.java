/*
 * Callback fired when the item at a given index is clicked.
 */
package cn.weldetro.ui.widget.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
