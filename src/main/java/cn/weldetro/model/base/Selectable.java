/*
 * Lets callers set and read a boolean selection state on an item.
 */
package cn.weldetro.model.base;

public interface Selectable {
	void setSelected(boolean selected);

	boolean isSelected();
}
