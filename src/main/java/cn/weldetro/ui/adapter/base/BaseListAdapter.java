/*
 * A null list becomes an empty ArrayList, both in the constructor and in setData, so getCount and
 * getItem never see null. getView asks the subclass only for a layout id and a bind step. The
 * item's position serves as its row id.
 */
package cn.weldetro.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldetro.common.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list: each row is the layout of getItemLayoutId, reused through its
 * ViewHolder and bound in bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindView(ViewHolder holder, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when its tag is a ViewHolder. Otherwise getItemLayoutId is
        // inflated into a new holder, with the parent used for layout params only, since attach is
        // false.
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder ? (ViewHolder) convertView.getTag()
                : new ViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
        bindView(holder, getItem(position));
        return holder.getConvertView();
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces the rows and redraws the list. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }
}
