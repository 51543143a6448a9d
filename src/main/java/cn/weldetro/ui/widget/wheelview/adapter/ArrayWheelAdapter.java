package cn.weldetro.ui.widget.wheelview.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array; each row shows its item's text.
 */
public class ArrayWheelAdapter<T> extends WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Every item goes through String.valueOf, so styled text loses its styling and a null item
        // shows as "null".
        return String.valueOf(items[index]);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
