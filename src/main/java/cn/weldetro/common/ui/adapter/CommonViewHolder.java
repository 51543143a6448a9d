/*
 * Wraps one row view and caches each looked-up child in a SparseArray keyed by view id, so
 * findView searches the row's hierarchy only on the first call for an id. Every setter goes
 * through findView, casts the result to the view kind it needs and returns the holder so calls
 * chain, e.g. holder.setText(titleId, name).setVisible(badgeId, false).
 */
package cn.weldetro.common.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the list adapters: finds the row's views once and sets their text, image,
 * colour, visibility and clicks.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public CommonViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        // A miss caches a null result too, but get() returns null again for it, so an id absent
        // from the row is searched on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a wrong V fails with ClassCastException where the caller assigns
        // the result, not here.
        return (V) view;
    }

    public View getView(int viewId) {
        return findView(viewId);
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        ((TextView) findView(viewId)).setTextColor(color);
        return this;
    }

    public CommonViewHolder setTextColorRes(int viewId, int colorRes) {
        // Resources.getColor turns the colour resource into an ARGB int before it is set.
        return setTextColor(viewId, itemView.getResources().getColor(colorRes));
    }

    public CommonViewHolder setImageResource(int viewId, int imageRes) {
        ((ImageView) findView(viewId)).setImageResource(imageRes);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        findView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        // Hidden views use GONE, so they also give up their layout space.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) findView(viewId)).setChecked(checked);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }
}
