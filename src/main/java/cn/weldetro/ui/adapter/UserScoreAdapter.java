/*
 * Shows UserScore rows in a MySincerityItemView built in code instead of from a layout. On each
 * bind the score's display flag is set by comparing its day with the day of the item before it,
 * and the score is then passed to the view.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.widget.MySincerityItemView;

import java.util.List;

public class UserScoreAdapter extends BaseDataAdapter<UserScore> {

    public UserScoreAdapter(Context context, List<UserScore> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        // Unused because createItemView builds the view without a layout id.
        return 0;
    }

    @Override
    protected View createItemView(int layoutResId, ViewGroup parent) {
        return new MySincerityItemView(context);
    }

    @Override
    protected void bindItem(CommonViewHolder recyclerViewHolder, UserScore userScore) {
        MySincerityItemView itemView = (MySincerityItemView) recyclerViewHolder.itemView;

        // indexOf uses equals and returns the first match. For the days A, A, B, the item at index
        // 1 gets false and the one at index 2 gets true. The first item's flag is left as it was,
        // and an empty day gives false.
        int i = data.indexOf(userScore) - 1;
        if (i > -1) {
            UserScore myScore = data.get(i);
            if (!TextUtils.isEmpty(userScore.day) && !userScore.day.equals(myScore.day)) {
                userScore.setDisplay(true);
            } else {
                userScore.setDisplay(false);
            }
        }

        itemView.setData(userScore);
    }
}
