/*
 * Counts and reads items straight from the given array. A row's text is the item itself when it is
 * a CharSequence and String.valueOf of it otherwise, so a null item shows as "null".
 */
package cn.weldetro.ui.widget.wheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each row shows its item's text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
