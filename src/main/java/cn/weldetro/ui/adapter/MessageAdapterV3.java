/*
 * Binds message-center entries into recycler rows. Each row gets an icon and title chosen from the
 * message type, shows or hides its body text, formats the receive time with DateUtils and is
 * styled by its read flag. A LayoutInflater is built once in the constructor and reused by
 * onCreateViewHolder. The ViewHolder looks up its five views once, so binding only sets their
 * contents.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

import java.util.List;

/**
 * 新的消息中心
 *
 */
public class MessageAdapterV3 extends RecyclerBaseAdapter<MessageEntry, MessageAdapterV3.ViewHolder> {
    
    private LayoutInflater inflater;
    
    public MessageAdapterV3(Context context, List<MessageEntry> list) {
        super(context, list);
        inflater=LayoutInflater.from(context);
    }
    @Override
    protected void bindItemViewData(ViewHolder holder, final MessageEntry msg) {
        
        // Type 1 is system messages, 2 and 3 share the order-message look, and 4 is promotions.
        // Any other value sets neither icon nor title, so a reused row keeps whatever it last
        // showed.
        switch (msg.getMsgt()) {
		case 1:
			holder.mIconImageView.setImageResource(R.drawable.icon_message_xitong);
			holder.mTitleView.setText("系统消息");
			break;
		case 2:
		case 3:
			holder.mIconImageView.setImageResource(R.drawable.icon_message_dingdan);
			holder.mTitleView.setText("订单消息");
			break;
		case 4:
			holder.mIconImageView.setImageResource(R.drawable.icon_message_huodong);
			holder.mTitleView.setText("优惠活动");
			break;
		default:
			break;
        }
        
        // Empty or null content collapses the body with GONE, so the row shrinks instead of
        // leaving a blank line.
        if(!TextUtils.isEmpty(msg.getContent())){
            holder.mContentView.setText(msg.getContent());
            holder.mContentView.setVisibility(View.VISIBLE);
        }else{
            holder.mContentView.setVisibility(View.GONE);
        }

        holder.mTimeView.setText(DateUtils.secondToStringDT(msg.getReceiverTime()));
        
        
        //isread 0未读 1已读
        if (msg.getIsRead() == 0) {
            // Unread rows (isRead 0) get darker title and body colors plus the dot; every other
            // value is styled as read, with the dot removed.
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            holder.mContentView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.mPointView.setVisibility(View.VISIBLE);
        } else{
            holder.mTitleView.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.mContentView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            holder.mPointView.setVisibility(View.GONE);
        }
        
    }

    


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false lets the root's layout params resolve against the list
        // without adding the view, which the list does itself.
        View view=inflater.inflate(R.layout.view_item_messagebox,parent,false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        
        private ImageView mIconImageView;
        private ImageView mPointView;
        private TextView mTitleView;
        private TextView mTimeView;
        private TextView mContentView;

        public ViewHolder(View convertView) {
            super(convertView);
            this.mIconImageView = (ImageView) convertView.findViewById(R.id.iv_messagebox_icon);
            this.mPointView = (ImageView) convertView.findViewById(R.id.iv_messagebox_point);
            this.mTitleView = (TextView) convertView.findViewById(R.id.iv_messagebox_title);
            this.mTimeView = (TextView) convertView.findViewById(R.id.iv_messagebox_time);
            this.mContentView = (TextView) convertView.findViewById(R.id.iv_messagebox_content);
            
        }
    }



}
