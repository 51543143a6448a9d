/*
 * Builds each wheel row from a convert view or a new view, finds the TextView to fill, styles it
 * and sets its text from getItemText. Subclasses supply getItemText and the item count. The
 * adapter keeps the observers that wheels register, and notifyDataChangedEvent calls each one.
 */
package cn.weldetro.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose rows show the text of getItemText: the layout of the item resource (its
 * text view the item text resource, or the layout itself when NO_RESOURCE), or a plain TextView
 * when no layout is given.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * Resource id 0 marks no layout or no text view id.
     */
    public static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Passed to TextView.setTextSize, so it is in sp; 18 sp by default.
     */
    private int textSize = 18;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, NO_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this(context, itemResource, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * getItem calls this only with indices in 0..getItemsCount()-1.
     */
    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** The row's text style: dark grey, centred, the text size set. */
    protected void configureTextView(TextView view) {
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range gives null instead of a row.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // A convert view is reused as is; otherwise a new plain TextView, or the layout
            // inflated without attaching it to parent.
            view = itemResourceId == NO_RESOURCE ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
        }
        // With no text id, the row view itself must be a TextView or the cast throws
        // ClassCastException. With an id the layout lacks, findViewById returns null and the row's
        // text is left alone.
        TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId));
        if (textView != null) {
            configureTextView(textView);
            CharSequence text = getItemText(index);
            // A null text shows as empty.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Reuses the convert view when given, else a blank View.
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter that its items changed. */
    protected void notifyDataChangedEvent() {
        // Iterates over a copy, so an observer may unregister itself during its callback without a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
