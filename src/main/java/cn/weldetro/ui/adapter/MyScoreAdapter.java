/*
 * Shows score entries in MyScoreItemView rows that are built in code. For each row it compares the
 * item's day with the previous item's day to decide whether that day should be displayed. The
 * display flag is written onto the UserScore model before setData draws the row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.widget.MyScoreItemView;

import java.util.List;

public class MyScoreAdapter extends BaseDataAdapter<UserScore> {

    public MyScoreAdapter(Context context, List<UserScore> data) {
        super(context, data);
    }

    /**
     * The layoutResId argument is ignored and the row is built in code, so getLayoutId's 0 is
     * never used here.
     */
    @Override
    protected View createItemView(int layoutResId, ViewGroup parent) {
        return new MyScoreItemView(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void convert(CommonViewHolder holder,  UserScore item) {
        MyScoreItemView itemView = ((MyScoreItemView) holder.getItemView());
        // indexOf matches by equals and returns the first match, so equal duplicates are all
        // compared with the item before the first one. The first row (0 becomes -1) keeps whatever
        // display flag it already had.
        int index = data.indexOf(item);
        index--;
        if (index > -1 && index < data.size()) {
            UserScore lastItem = data.get(index);
            // Example: days A, A, B give the second row display=false and the third display=true.
            // A null or empty previous day always yields true.
            if (!TextUtils.isEmpty(lastItem.day) && lastItem.day.equals(item.day)) {
                item.setDisplay(false);
            } else {
                item.setDisplay(true);
            }
        }
        itemView.setData(item);
    }
}
