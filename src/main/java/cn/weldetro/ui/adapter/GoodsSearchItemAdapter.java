/*
 * Shows a shop's goods rows inside a search result, each with its name and the price of its
 * lowest-priced spec as a styled string. The owning adapter swaps the data through refreshList.
 * createSpannableString colours and enlarges the price part.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.utils.StringUtils;

import java.util.List;

public class GoodsSearchItemAdapter extends RecyclerBaseAdapter<GoodsListBean, GoodsSearchItemAdapter.ViewHolder> {

    public GoodsSearchItemAdapter(Context context, List<GoodsListBean> list) {
        super(context, list);
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        TextView tv_goods_name, tv_goods_price, tv_cost_price;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_cost_price = (TextView) itemView.findViewById(R.id.tv_cost_price);
        }
    }


    public void refreshList(List list) {
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next redraw.
        this.mList = list;
        notifyDataSetChanged();
    }


    @Override
    protected void bindItemViewData(ViewHolder viewHolder, GoodsListBean item) {
        viewHolder.tv_goods_name.setText(item.goodName);
        CommentsBean comment = item.getLeastPriceComments();
        // Without a lowest-priced spec, the price line is hidden.
        if (comment != null) {
            viewHolder.tv_goods_price.setVisibility(View.VISIBLE);
            viewHolder.tv_goods_price.getPaint().setFakeBoldText(true);
            viewHolder.tv_cost_price.setVisibility(View.GONE);
            // The text is "￥" + price + "/" + spec, e.g. "￥12.50/500g".
            viewHolder.tv_goods_price.setText(createSpannableString("￥" + StringUtils.formatMoney2(comment.price)
                    + "/" + comment.comment, "￥", "/", 16, Color.parseColor("#ff8618")));
        } else {
            viewHolder.tv_goods_price.setVisibility(View.GONE);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_goods_search_item, null));
    }


    private SpannableString createSpannableString(String content, String strL, String strR, int txtSize, int txtColor) {
        SpannableString msp = new SpannableString(content);

        // Span bounds come from the first strL and the first strR. For "￥12.50/500g", strL starts
        // at 0, so l = 1 and r = 6. The colour then covers "￥12.50" (0 to 6) and the 16dp size
        // covers "12.50" (1 to 6), leaving the spec plain.
        int l = content.indexOf(strL) + strL.length();
        int r = content.indexOf(strR);

        msp.setSpan(new ForegroundColorSpan(txtColor), content.indexOf(strL), r, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(txtSize, true), l, r, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return msp;
    }
}
