/*
 * Binds income and expense bill rows into a recycler list. Each row shows a month label, the
 * amount to two decimals and a progress bar whose length is that amount as a percentage of one
 * shared maximum. The maximum lives in the adapter and is set through setMaxMoney, so it has to be
 * set before rows are bound. bindItemViewData then scales each row against it. The row labeled 本月
 * (this month) gets an orange bar and every other row a gray one.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.InComeExpendDetailResponse;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class InOutPutAdapter extends RecyclerBaseAdapter<InComeExpendDetailResponse.BillDetail, InOutPutAdapter.ViewHolder> {
    /**
     * Shared scale for every row's bar; each item value is divided by it to get a percent.
     */
    private double mMaxMoney;

    public InOutPutAdapter(Context context, List<InComeExpendDetailResponse.BillDetail> list) {
        super(context, list);
    }

    public void setMaxMoney(double mMaxMoney) {
        this.mMaxMoney = mMaxMoney;
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, InComeExpendDetailResponse.BillDetail item) {
        holder.tv_month.setText(item.month);
        // Truncates to an int percent. For example, value 30 with a max of 200 gives 15, while
        // value 10 gives 5 and is raised to 13 below, so small amounts still show a visible bar.
        int progress = (int) (item.value * 100 / mMaxMoney);
        if (progress < 13) {
            progress = 13;
        }

        DecimalFormat dd = new DecimalFormat("0.00");
        holder.tv_count.setText(dd.format(item.value));
        holder.pb_total.setProgress(progress);
        if("本月".equals(item.month)){
            holder.pb_total.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_orange_bar));
        }else{
            holder.pb_total.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_gray_bar));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_inoutput, null));
    }

    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {
        LinearLayout ll_year;
        RelativeLayout rl_progress;
        TextView tv_month;
        TextView tv_year;
        TextView tv_count;
        ProgressBar pb_total;


        public ViewHolder(View convertView) {
            super(convertView);
            ll_year = (LinearLayout) convertView.findViewById(R.id.ll_year);
            rl_progress = (RelativeLayout) convertView.findViewById(R.id.rl_progress);
            tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            pb_total = (ProgressBar) convertView.findViewById(R.id.pb_total);
        }
    }

}
