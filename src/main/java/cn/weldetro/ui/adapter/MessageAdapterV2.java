package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Message rows with a left content area and a right action area whose click reports the message to
 * the listener.
 */
public class MessageAdapterV2 extends RecyclerBaseAdapter<MessageEntry, MessageAdapterV2.ViewHolder> {
    private onRightItemClickListener mListener = null;
    private SimpleDateFormat timeFormater = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private SimpleDateFormat dateFormater = new SimpleDateFormat("yyy-MM-dd HH:mm", Locale.CHINA);
    public MessageAdapterV2(Context context, List<MessageEntry> list) {
        super(context, list);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, final MessageEntry msg) {
        // The left area is reset to full width and the right area to zero width on every bind, so
        // a recycled row starts collapsed.
        LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.mRlItemLeft.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.mRlItemRight.setLayoutParams(lp2);

        holder.mTvMsg.setText(msg.getContent());
        String t = transTime(msg.getReceiverTime());
        holder.mTvTime.setText(t);

        //isread 0未读 1已读
        if (msg.getIsRead() == 0) {
            // For unread messages, a time string longer than five characters, the "yyy-MM-dd
            // HH:mm" form, gets the read icon; only times within today, shown as "HH:mm", get the
            // unread icon.
            if (t.length() > 5) {
                holder.mIvNum.setImageResource(R.drawable.icon_msg_read);
            }else{
                holder.mIvNum.setImageResource(R.drawable.icon_msg_unread);
            }
        } else if(msg.getIsRead() == 1){
            holder.mIvNum.setImageResource(R.drawable.icon_msg_read);
        }

        //是否是第一条信息
        if (msg.isFirstVisiable()) {
            holder.header.setVisibility(View.VISIBLE);
        } else {
            holder.header.setVisibility(View.GONE);
        }
        // A new click listener is set per bind so it holds the message of the current row;
        // mListener is read at click time.
        holder.mRlItemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(msg);
                }
            }
        });
    }

    private String transTime(long time) {
        Calendar today = Calendar.getInstance();
        long mseconds = 86400000L;
        // Start of today in UTC+8: current millis rounded down to a whole UTC day, minus 8 hours.
        // E.g. at 10:00 UTC+8 (02:00 UTC) the UTC day start is 08:00 UTC+8, minus 8 hours gives
        // 00:00 UTC+8.
        long tempMilliseconds = today.getTimeInMillis() - today.getTimeInMillis() % mseconds - 8 * 60 * 60 * 1000;
        String dateTimeStr;
        // Times after that instant show only "HH:mm"; earlier ones show the date as well.
        if (time > tempMilliseconds) {//same day
            dateTimeStr = timeFormater.format(time);
        } else {
            dateTimeStr = dateFormater.format(time);
        }
        return dateTimeStr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.message_list_adapter_activity_v2, null));
    }

    class ViewHolder extends RecyclerBaseViewHolder {

        RelativeLayout mRlItemLeft;
        RelativeLayout mRlItemRight;
        View header;
        TextView mTvTime;
        TextView mTvMsg;
        ImageView mIvNum;
        TextView mTvItemRightTxt;

        public ViewHolder(View convertView) {
            super(convertView);
            this.mRlItemLeft = (RelativeLayout) convertView.findViewById(R.id.item_left);
            this.mRlItemRight = (RelativeLayout) convertView.findViewById(R.id.item_right);
            this.header = convertView.findViewById(R.id.header);
            this.mTvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            this.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            this.mTvItemRightTxt = (TextView) convertView.findViewById(R.id.item_right_txt);
            this.mIvNum = (ImageView) convertView.findViewById(R.id.iv_num);

        }
    }

    public interface onRightItemClickListener {
        void onRightItemClick(MessageEntry mse);
    }

}
