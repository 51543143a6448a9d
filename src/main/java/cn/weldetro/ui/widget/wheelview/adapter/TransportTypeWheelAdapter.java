/*
 * Shows each transport type in a wheel by its getTransport() text rather than by String.valueOf of
 * the item. It reads the protected list inherited from ListWheelAdapter.
 */
package cn.weldetro.ui.widget.wheelview.adapter;

import android.content.Context;

import cn.weldetro.model.SettingConfig;

import java.util.List;

/**
 * Wheel of the transport types, by name.
 */
public class TransportTypeWheelAdapter extends ListWheelAdapter<SettingConfig.TransportType> {

    public TransportTypeWheelAdapter(Context context, List<SettingConfig.TransportType> items) {
        super(context, items);
    }

    @Override
    public CharSequence getItemText(int index) {
        return items.get(index).getTransport();
    }
}
