package cn.weldetro.ui.widget.wheelview.adapter;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list whose rows show the item followed by the unit set, e.g. "5公斤".
 */
public class WheelAdapter2<T> extends ListWheelAdapter<T> {

    private String unit = "";

    public WheelAdapter2(Context context, List<T> items) {
        super(context, items);
    }

    public void setUnit(String unit) {
        // A null unit becomes empty, so the text never ends in "null". For example, item 3 with
        // unit "km" shows "3km".
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public CharSequence getItemText(int index) {
        return super.getItemText(index) + unit;
    }
}
