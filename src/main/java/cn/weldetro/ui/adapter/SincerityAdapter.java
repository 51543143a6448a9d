/*
 * Binds UserScore rows into MySincerityItemView. Each row is marked for display when its day
 * differs from the row before it, so a run of scores on one day is grouped under its first row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.MySincerityItemView;

import java.util.List;

public class SincerityAdapter extends RecyclerBaseAdapter<UserScore, SincerityAdapter.ViewHolder> {
    public SincerityAdapter(Context context, List<UserScore> list) {
        super(context, list);
    }

    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, UserScore item) {
        MySincerityItemView itemView = (MySincerityItemView) holder.itemView;
        // indexOf uses equals and returns the first match. The first row gets -1 here, so its
        // display flag is never set by this method.
        int index = mList.indexOf(item) - 1;
        if (index > -1) {
            UserScore lastItem = mList.get(index);
            // An empty day never starts a group. For example, days A, A, B give false for the
            // second row and true for the third.
            if (!TextUtils.isEmpty(item.day) && !item.day.equals(lastItem.day))
                item.setDisplay(true);
            else {
                item.setDisplay(false);
            }
        }
        itemView.setData(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MySincerityItemView view = new MySincerityItemView(mContext);
        return new ViewHolder(view);
    }

}
