package cn.weldetro.ui.widget.wheelview.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list; each row shows its item's text.
 */
public class ListWheelAdapter<T> extends WheelAdapter {

    /**
     * The caller's list is kept, not copied, so changes to it show the next time the rows are
     * built.
     */
    protected final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null element shows as "null". An index outside the list throws.
        return String.valueOf(items.get(index));
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
