/*
 * Binds tracking flow entries as a timeline. handeldate is split into a date and a time, the
 * content text is set, and the first row, the last row and the middle rows each get their own
 * backgrounds, marker drawables and text colours. A row's place is found from mList.indexOf(item)
 * compared with 0 and getItemCount() - 1, so equal items take the position of their first match.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentTrackResponse;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.List;

public class TraceExAdapter extends RecyclerBaseAdapter<AgentTrackResponse.FlowdataBean, TraceExAdapter.ViewHolder> {

    public TraceExAdapter(Context context, List<AgentTrackResponse.FlowdataBean> list) {
        super(context, list);
    }

    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {
        public TextView trace_time;
        public TextView trace_date;
        public TextView trace_content;
        public View rrl1;
        public View trace_flag_img;
        public View status_bg_v;


        public ViewHolder(View convertView) {
            super(convertView);
            trace_time = (TextView) convertView.findViewById(R.id.trace_time);
            trace_date = (TextView) convertView.findViewById(R.id.location_time_txt);
            trace_content = (TextView) convertView.findViewById(R.id.trace_content);
            rrl1 = convertView.findViewById(R.id.rrl1);
            trace_flag_img = convertView.findViewById(R.id.status_img);
            status_bg_v = convertView.findViewById(R.id.status_bg_v);
        }
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, AgentTrackResponse.FlowdataBean item) {

        try{
            // The text is split on single spaces, and only exactly two parts are used as date and
            // time. Any other count leaves both texts unchanged, so a recycled row shows its old
            // values. The catch absorbs a null handeldate.
            String[] subx = item.handeldate.split(" ");
            if (subx.length==2) {
                holder.trace_time.setText(subx[1]);
                holder.trace_date.setText(subx[0]);
            }
        }catch (Exception e){}

        holder.trace_content.setText(item.content);


            // The first-row check runs before the last-row check, so a one-item list gets the
            // first-row style with white text.
            if (mList.indexOf(item) == 0) {// 第一条 订单状态图片也不一样
                holder.rrl1.setBackgroundResource(R.drawable.bg_sysmsgdetail_new);
                holder.trace_content.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.trace_time.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.status_bg_v.setBackgroundResource(R.drawable.mmp50);
                holder.trace_flag_img.setBackgroundResource(R.drawable.mmp44);
            } else {
                // The last row differs from middle rows only in the status_bg_v drawable, mmp52
                // instead of mmp51. Both use black text and the mmp54 marker.
                if (mList.indexOf(item) == getItemCount() - 1) {// 最后一条
                    holder.rrl1.setBackgroundResource(R.drawable.bg_sysmsgdetail_read);
                      holder.trace_content.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.trace_time.setTextColor(mContext.getResources().getColor(R.color.black));
                     holder.status_bg_v.setBackgroundResource(R.drawable.mmp52);
                    holder.trace_flag_img.setBackgroundResource(R.drawable.mmp54);
                } else {
                    holder.rrl1.setBackgroundResource(R.drawable.bg_sysmsgdetail_read);
                    holder.trace_content.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.trace_time.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.status_bg_v.setBackgroundResource(R.drawable.mmp51);
                    holder.trace_flag_img.setBackgroundResource(R.drawable.mmp54);
                }
            }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, so the layout_ parameters of the root view in trace_item
        // are ignored.
        return new ViewHolder(View.inflate(mContext, R.layout.trace_item, null));
    }
}
