/*
 * Rebuilds all its child views whenever the current item, visible count, cyclic mode, adapter or
 * adapter data change. Each visible slot gets one fixed-height row, with a one-pixel line above
 * and below the middle row. Touch handling adds up drag distance and turns each full row height
 * into a change of the current item through setCurrentItem. setCurrentItem wraps or clamps the
 * index and notifies the changing listeners only on a real change. The observer on the adapter
 * reapplies the current item and rebuilds when the adapter reports new data.
 */
package cn.weldetro.ui.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.weldetro.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows the visible rows of its adapter around the current item, which sits in the
 * middle between two lines. Dragging up or down moves the current item one row per row height
 * dragged (round the ends when cyclic); the changing listeners hear each move and the scrolling
 * listeners the start and end of the drag.
 */
public abstract class AbstractWheel extends LinearLayout {

    private WheelViewAdapter adapter;
    /**
     * Index of the item in the middle row, kept in 0..count-1 while the adapter has items.
     */
    private int currentItem;
    /**
     * Rows run from -count/2 to count/2, so an even count shows one extra row: 4 shows 5.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * 40 dp in pixels; the height of every row and the drag needed for one step.
     */
    private final int itemHeight;
    private float lastY;
    /**
     * Drag not yet turned into steps, carried between move events so small moves add up.
     */
    private float dragged;
    private boolean scrolling;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Wraps or clamps the current item against the new count. That call rebuilds only when
            // the index changes, so the rebuild after it is still needed.
            setCurrentItem(currentItem);
            rebuildItems();
        }
    };

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Moves the data observer to the new adapter so the old one stops causing rebuilds.
        if (adapter != null) adapter.unregisterDataSetObserver(dataObserver);
        adapter = viewAdapter;
        if (adapter != null) adapter.registerDataSetObserver(dataObserver);
        int count = getItemsCount();
        // Unlike setCurrentItem, this adjusts the index without notifying listeners.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range items wrap round when cyclic and are clamped to the ends otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items, the index stays as it is.
        if (count == 0) return;
        if (cyclic) {
            // The double modulo handles negatives: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // Listeners are called only on a real change, after the rows already show the new item.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChanged(old, index);
        }
    }

    /** The wheel moves in one step, so animated makes no difference. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, oldValue, newValue);
    }

    protected void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingStarted(this);
    }

    protected void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) listener.onScrollingFinished(this);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Lays out the visible rows, the current one in the middle between two lines. */
    private void rebuildItems() {
        removeAllViews();
        int count = getItemsCount();
        int half = visibleItems / 2;
        // Example: 5 visible, current 0, 10 items. Not cyclic, indices -2 and -1 leave the top two
        // rows blank; cyclic, they show items 8 and 9.
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            // Rows are always made fresh, with no convert view passed to the adapter.
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : null;
            FrameLayout row = new FrameLayout(getContext());
            if (item != null) {
                row.addView(item, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                item.setAlpha(i == 0 ? 1f : 0.4f);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            // Adds a line after the row just above the middle and after the middle row, framing
            // the current item.
            if (i == -1 || i == 0) addView(line(), new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch from the children, so rows never receive clicks.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += event.getY() - lastY;
                lastY = event.getY();
                // The cast truncates toward zero: with a 120 px row, a drag of 250 px gives 2
                // steps and leaves 10 px, and -130 gives -1 and leaves -10.
                int steps = (int) (dragged / itemHeight);
                if (steps != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        notifyScrollingStarted();
                    }
                    dragged -= steps * itemHeight;
                    // A downward drag (positive steps) moves to earlier items.
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end is reported only if a start was, so a tap with no full step sends
                // neither.
                if (scrolling) {
                    scrolling = false;
                    notifyScrollingFinished();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
