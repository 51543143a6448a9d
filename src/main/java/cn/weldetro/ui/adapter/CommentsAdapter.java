/*
 * Shows comment tags as chips whose text colour and background drawable follow each entry's
 * isSelected flag. The flag is read when a row is bound, so a change to it shows only after that
 * row is rebound.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

import java.util.List;

public class CommentsAdapter extends BaseRecyclerAdapter<CommentsBean> {

    public CommentsAdapter(Context context, List<CommentsBean> data) {
        super(context, data);
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_comments;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, CommentsBean item) {
        helper.setText(R.id.textview, item.comment);
        // Both branches set the colour and the background, so a recycled row never keeps the other
        // state's look.
        if (item.isSelected) {
            helper.setTextColorRes(R.id.textview, R.color.white);
            helper.setBackgroundRes(R.id.textview, R.drawable.shape_ff8618_border_short_round);
        } else {
            helper.setBackgroundRes(R.id.textview, R.drawable.shape_gray_border_short_round);
            helper.setTextColorRes(R.id.textview, R.color.gray);
        }
    }
}
