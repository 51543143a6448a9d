/*
 * Deprecated string-based source of wheel items, with item count and maximum length.
 */
package cn.weldetro.ui.widget.wheel;

@Deprecated
public interface WheelAdapter {
	
	String getItem(int index);
	
	int getItemsCount();
	
	int getMaximumLength();
}
