/*
 * Supplies wheel item views by index, taking a convertView argument for reuse. It also provides an
 * empty-item view and lets observers register for data set changes.
 */
package cn.weldetro.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    
    int getItemsCount();
    
    View getItem(int index, View convertView, ViewGroup parent);
    
    View getEmptyItem(View convertView, ViewGroup parent);
    
    void registerDataSetObserver(DataSetObserver observer);
    
    void unregisterDataSetObserver(DataSetObserver observer);
    
}
