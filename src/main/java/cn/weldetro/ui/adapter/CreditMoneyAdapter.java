/*
 * Lists credit records in a RecyclerView built on RecyclerBaseAdapter, inflating one
 * credit_money_item row per record. Each row shows the price after a two-character label drawn at
 * a fixed absolute size, a fixed status text, the record's date and goods number. The lin_2 view
 * is hidden only on the last row, found by the record's list position.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CreditRecordResponse;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.List;

public class CreditMoneyAdapter extends RecyclerBaseAdapter<CreditRecordResponse.CreditRecord, CreditMoneyAdapter.ViewHolder> {

    public CreditMoneyAdapter(Context context, List<CreditRecordResponse.CreditRecord> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, CreditRecordResponse.CreditRecord item) {
        // indexOf returns the first equal record, so a record counts as last only when no earlier
        // entry equals it; both branches set visibility so a recycled row drops its old state.
        if(mList.indexOf(item) == mList.size()-1) {
            holder.lin_2.setVisibility(View.GONE);
        }else {
            holder.lin_2.setVisibility(View.VISIBLE);
        }
        // For a price of 12 the text is the label, a space and 12, so only the label falls inside
        // the span set next.
        SpannableString builder = new SpannableString("冻结 " + item.price);
        // The span covers characters 0 and 1, the two-character label, at 28 pixels because no dip
        // flag is passed; the price keeps the TextView's own text size.
        builder.setSpan(new AbsoluteSizeSpan(28), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_score.setText(builder);
        // The same status text is shown for every record regardless of its fields.
        holder.tv_content.setText("接单成功");
        holder.tv_date.setText(item.date );
        holder.tv_detail.setText(item.goodsnum);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.credit_money_item, null));
    }

    /**
     * Holds the four text views and lin_2, found once per row so binding only sets values.
     */
    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {

        public TextView tv_content;
        public TextView tv_date;
        public TextView tv_detail;
        public TextView tv_score;
        public View lin_2;

        public ViewHolder(View convertView) {
            super(convertView);
            tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            lin_2 = convertView.findViewById(R.id.lin_2);
        }

    }
}
