package cn.weldetro.common.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holder of a ListView row, kept in the row's tag: the row view and its views found once.
 */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        // Putting itself in the row's tag lets a reused row give its holder back through getTag().
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
