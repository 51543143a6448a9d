/*
 * Shows a user's score records in MyScoreItemView rows, with no XML layout. While binding, each
 * record is compared with the one before it. The display flag is set false when both share a
 * non-empty day and true otherwise, so a run of same-day records shows its day header once.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.model.UserScore;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.MyScoreItemView;

import java.util.List;

public class ScoreAdapter extends RecyclerBaseAdapter<UserScore, ScoreAdapter.ViewHolder> {

    public ScoreAdapter(Context context, List<UserScore> datas) {
        super(context, datas);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, UserScore userScore) {
        MyScoreItemView scoreItemView = (MyScoreItemView) viewHolder.itemView;
        // indexOf finds the first equal element, so records that are equal by equals all compare
        // against the neighbour of the first one. For the first item, preIndex is -1 and its
        // display flag is left as it was.
        int preIndex = mList.indexOf(userScore) - 1;
        if (preIndex > -1 && preIndex < mList.size()) {
            UserScore preUserScore = mList.get(preIndex);
            // For days A, A, B, the second record gets false and the third gets true.
            if (!TextUtils.isEmpty(preUserScore.day) && preUserScore.day.equals(userScore.day)) {
                userScore.setDisplay(false);
            } else {
                userScore.setDisplay(true);
            }
        }
        scoreItemView.setData(userScore);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new MyScoreItemView(mContext));
    }

    class ViewHolder extends RecyclerBaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
