/*
 * Shows messages in rows split into a full-width left part and a fixed-width right part, with a
 * read or unread icon, the content and a receive time. getView resizes both parts on every bind,
 * fills them from the entry, and forwards clicks on the right part to the listener set through
 * setOnRightItemClickListener. transTime turns a receive time in epoch milliseconds into a clock
 * time, a yesterday label or a month-day date, measured against a day start computed from the
 * Calendar taken when the adapter was built.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MessageEntry;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageEntry> data;
	/**
	 * Captured once in the constructor, so every transTime call measures days from the adapter's
	 * creation time, not from the moment a row is bound.
	 */
	private Calendar today;
	private SimpleDateFormat timeFormater;
	private SimpleDateFormat dateFormater;
	private Context mContext = null;
	/**
	 * Width given to the right part of every row; the left part takes the full width.
	 */
	private int mRightWidth = 0;
	private onRightItemClickListener mListener = null;
	
	public MessageAdapter(Context ctx, List<MessageEntry> data, int rightWidth) {
		mContext = ctx;
		this.data = data;
		this.mRightWidth = rightWidth;
		today = Calendar.getInstance();
		timeFormater = new SimpleDateFormat("HH:mm");
		dateFormater = new SimpleDateFormat("MM-dd");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.message_list_adapter_activity, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mRlItemLeft = (RelativeLayout)convertView.findViewById(R.id.item_left);	
			viewHolder.mRlItemRight = (RelativeLayout)convertView.findViewById(R.id.item_right);	
			viewHolder.mTvMsg = (TextView)convertView.findViewById(R.id.tv_msg);
			viewHolder.mTvTime = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.mTvItemRightTxt = (TextView)convertView.findViewById(R.id.item_right_txt);
			viewHolder.mIvNum = (ImageView)convertView.findViewById(R.id.iv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Layout params are rebuilt on each bind, so a recycled row always gets the left part at
		// full width and the right part at mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewHolder.mRlItemLeft.setLayoutParams(lp1);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		viewHolder.mRlItemRight.setLayoutParams(lp2);
		
		MessageEntry msg = data.get(position);
		// 已读或未读
		if (msg.getIsRead() == 0) {
			// Read state 0 shows the unread icon and 1 the read icon; other values set no icon
			// here.
			viewHolder.mIvNum.setImageResource(R.drawable.icon_msg_unread);
		} else if (msg.getIsRead() == 1) {
			viewHolder.mIvNum.setImageResource(R.drawable.icon_msg_read);
		}		
		
		viewHolder.mTvMsg.setText(msg.getContent());
		viewHolder.mTvTime.setText(transTime(msg.getReceiverTime()));
		
		// 实现右边侧滑项目的click
		viewHolder.mRlItemRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		
		return convertView;
	}
	
	
	
	static class ViewHolder {		
		RelativeLayout mRlItemLeft;
		RelativeLayout mRlItemRight;
		ImageView mIvNum;
		TextView mTvMsg;
		TextView mTvTime;
		TextView mTvItemRightTxt;
	}
	
	private String transTime(long milliseconds) {
		// tempRem is the ms past midnight in UTC+8. E.g. 2h past UTC midnight gives rem =
		// 10h, so the threshold is 16:00 UTC of the previous day.
		long tempRem = (today.getTimeInMillis() + 1000L * 60 * 60 * 8) % (1000L * 60 * 60 * 24);
		// Start of the current day on the UTC+8 clock, as epoch milliseconds.
		long tempMilliseconds = today.getTimeInMillis() - tempRem;
		String dateTimeStr;
		// Times after the start of today show only as HH:mm.
		if (milliseconds > tempMilliseconds) {
			Date d = new Date(milliseconds);
			dateTimeStr = timeFormater.format(d);
		} else {
			long intervalMilli = milliseconds - tempMilliseconds;
			// intervalMilli is zero or negative here and the division truncates toward zero, so
			// anything less than 24 hours before today's start gives 0 and the yesterday label; 30
			// hours before gives -30/24 = -1 and the MM-dd date.
			int xcts = (int) (intervalMilli / (1000L * 60 * 60 * 24));
			if (xcts == 0) {
				dateTimeStr = "昨天";
			} else {
				Date d = new Date(milliseconds);
				dateTimeStr = dateFormater.format(d);
			}
		}
		return dateTimeStr;
	}
	
	
	
	
	/**
	 * Replaces any earlier listener; passing null makes right-part clicks do nothing.
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}
	
	// 在Activity里面实现这个接口并在相应的方法里面写逻辑
	public interface onRightItemClickListener {
		/**
		 * Receives the clicked right-part view and the row position captured when the row was
		 * bound.
		 */
		void onRightItemClick(View v, int position);
	}

}
