/*
 * Renders one order per recycler row: badges for activity, night and booked orders, the goods
 * name, destination and origin addresses, a status text and a time line. There are two status
 * schemes. One uses state together with the server-supplied handletimetxt and handletimevalue, and
 * applies when goodsid is non-empty. The other uses csstate, with a time label and time field that
 * depend on its value. The ViewHolder resolves all views once from myorder_list_item, so binding
 * only updates text and visibility.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.GoodsOrder;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.ArrayList;

/**
 * 每一条订单显示Item
 */
public class MyOrderListAdapter extends RecyclerBaseAdapter<GoodsOrder, MyOrderListAdapter.ViewHolder> {

    public MyOrderListAdapter(Context context, ArrayList<GoodsOrder> list) {
        super(context, list);
    }

    /**
     * Sets every view on each call because the holder may still carry values from an earlier
     * order. Flags arrive as strings and only the exact text "true" shows a badge; comparing from
     * the literal makes a null flag count as false.
     */
    @Override
    protected void bindItemViewData(ViewHolder holder, GoodsOrder item) {
        /**
         * iv_huo:订单状态为活动费用时显示，
         * iv_ye:订单状态为 是否夜间单时显示
         * iv_yu:订单状态为 是否预约单时显示
         */
        if ("true".equals(item.isactivty)) {//是否活动单
            holder.iv_huo.setVisibility(View.VISIBLE);
        } else {
            holder.iv_huo.setVisibility(View.GONE);
        }
        if ("true".equals(item.isnight)) {//是否夜间单
            holder.iv_ye.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ye.setVisibility(View.GONE);
        }
        // pickupdate must be non-null because trim() is called on it; an empty or whitespace-only
        // value means the order is not booked and hides the badge.
        String pickupdate = item.pickupdate;//是否预约单
        if (TextUtils.isEmpty(pickupdate.trim())) {
            holder.iv_yu.setVisibility(View.GONE);
        } else {
            holder.iv_yu.setVisibility(View.VISIBLE);
        }

        holder.myorder_item_titel.setText(item.goodsname);
        String sendadditional = item.sendadditionaladdress;
        // The extra address part is appended after a dash only when present. For example,
        // sendaddress "A" with extra "3F" gives "A-3F", while an empty extra gives just "A".
        holder.myorder_address_aim.setText(item.sendaddress + (TextUtils.isEmpty(sendadditional) ? "" : "-" + sendadditional));

        String receiveadditional = item.receiveadditionaladdress;
        // Voice orders (orderType 3) have no typed origin, so the field shows the recording length
        // instead; for example, VoiceTime 12 gives 语音12秒.
        if (item.orderType != 3) {//不是语音下单的
            holder.myorder_address_start.setText(item.receiveaddress + (TextUtils.isEmpty(receiveadditional) ? "" : "-" + receiveadditional));
        } else {
            holder.myorder_address_start.setText("语音" + item.VoiceTime + "秒");//语音下单的只显示录制的时间
        }

        int state = item.state;
        String str_state = "";
        // Values outside 1 to 12 match no case and leave the status text empty.
        switch (state) {
            case 1://指定单等待自由快递人认
                str_state = "指定单等待自由快递人认";
                break;
            case 2://指定单自由快递人拒绝
                str_state = "指定单自由快递人拒绝";
                break;
            case 3://待接单
                str_state = "待接单";
                break;
            case 4://待取货
                str_state = "待取货";
                break;
            case 5://已取消
                str_state = "已取消";
                break;
            case 6://自由快递人上门收货扫描
                str_state = "自由快递人上门收货扫描";
                break;
            case 7://送货中
                str_state = "送货中";
                break;
            case 8://问题单
                str_state = "问题单";
                break;
            case 9://待收货
                str_state = "待收货";
                break;
            case 10://已完成
                str_state = "已完成";
                break;
            case 11://异常单
                str_state = "异常单";
                break;
            case 12://未授权
                str_state = "未授权";
                break;
        }
        String str_cansong = "";
        String str_sts = "";
        int states = item.csstate;
        // csstate values 1 to 3 also pick the label for the time line. Values 4 to 6 set only a
        // status, and any other value leaves both strings empty.
        switch (states) {
            case 1://待取货状态的时候 传入时间为piecestime
                str_sts = "待取货";
                str_cansong = "接单时间";
                break;
            case 2://待签收状态的时候 传入时间小时为 pickuptime
                str_sts = "待签收";
                str_cansong = "取货时间";
                break;
            case 3://已完成状态的时候 传入的时间小时为 signtime
                str_sts = "已完成";
                str_cansong = "确认时间";
                break;
            case 4:
                str_sts = "已取消";
                break;
            case 5:
                str_sts = "已失效";
                break;
            case 6:
                str_sts = "双方互评";
                break;
        }

        /**
         * goodsid 不为空时按 state 显示，否则按 csstate 显示
         */
        if (!TextUtils.isEmpty(item.goodsid)) {
            // A non-empty goodsid selects the state text, and the time line joins the server's
            // label and value with a full-width colon.
            holder.myorder_satus.setText(str_state);
            holder.myorder_date.setText(item.handletimetxt + "：" + item.handletimevalue);
        } else {
            // Without a goodsid the csstate text is used. The date is cleared first so that
            // csstate 4 to 6, and unknown values, show no leftover time from a reused row.
            holder.myorder_satus.setText(str_sts);
            //按照取件时间，签收时间，完成时间分别取值
            holder.myorder_date.setText("");
            // Each of csstate 1, 2 and 3 reads its own time field: piecestime, pickuptime and
            // signtime respectively.
            switch (states) {
                case 1:
                    holder.myorder_date.setText(str_cansong + "：" + item.piecestime);
                    break;
                case 2:
                    holder.myorder_date.setText(str_cansong + "：" + item.pickuptime);
                    break;
                case 3:
                    holder.myorder_date.setText(str_cansong + "：" + item.signtime);
                    break;
            }
        }

        /**
         * 办签情况绿点
         */
        holder.myorder_satus_direct.setVisibility(View.INVISIBLE);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the root's own layout attributes from the XML are not applied when
        // it is inflated.
        return new ViewHolder(View.inflate(mContext, R.layout.myorder_list_item, null));
    }

    class ViewHolder extends RecyclerBaseViewHolder {

        public TextView myorder_item_titel;
        public TextView myorder_satus;
        public TextView myorder_satus_direct;
        public TextView myorder_date;
        public TextView myorder_address_aim;
        public TextView myorder_address_start;
        public ImageView iv_ye;
        public ImageView iv_yu;
        public ImageView iv_huo;

        public ViewHolder(View convertView) {
            super(convertView);

            this.myorder_item_titel = (TextView) convertView.findViewById(R.id.myorder_item_titel);
            this.myorder_satus = (TextView) convertView.findViewById(R.id.myorder_satus);
            this.myorder_satus_direct = (TextView) convertView.findViewById(R.id.myorder_satus_direct);
            this.myorder_date = (TextView) convertView.findViewById(R.id.myorder_date);
            this.myorder_address_aim = (TextView) convertView.findViewById(R.id.myorder_address_aim);
            this.myorder_address_start = (TextView) convertView.findViewById(R.id.myorder_address_start);
            this.iv_ye = (ImageView) convertView.findViewById(R.id.iv_ye);
            this.iv_yu = (ImageView) convertView.findViewById(R.id.iv_yu);
            this.iv_huo = (ImageView) convertView.findViewById(R.id.iv_huo);
        }
    }

}
