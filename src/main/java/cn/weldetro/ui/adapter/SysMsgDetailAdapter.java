/*
 * Binds MessageEntry objects to list rows, reusing recycled rows through a ViewHolder kept in the
 * view tag. Each bind styles the row by read state and formats the receive time against a day
 * cutoff taken from the clock reading made when the adapter was built. The list is the caller's
 * own object, and addNewDatas refills it in place.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MessageEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SysMsgDetailAdapter extends BaseAdapter{

	private Context mContext = null;
	private List<MessageEntry> data;	
	/**
	 * Read once in the constructor, so the cutoff in transTime stays fixed for the adapter's
	 * lifetime.
	 */
	private Calendar today;
    private SimpleDateFormat timeFormater;
    private SimpleDateFormat dateFormater;
	
	public SysMsgDetailAdapter (Context ctx, List<MessageEntry> data)
	{
		mContext = ctx;
		this.data = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sysmsgdetaillist_adapter_activity, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mViewHolder.mLlMsg = (RelativeLayout) convertView.findViewById(R.id.ll_msg);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		//数据赋值
		MessageEntry msg = data.get(position);	
		// Both branches set every property because a recycled row still carries the styling of its
		// previous entry. Only an isRead of 0 counts as unread.
		if(msg.getIsRead() ==0)
		{
			mViewHolder.mIvIcon.setVisibility(View.VISIBLE);
			mViewHolder.mLlMsg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.msg_unread_selector));
			mViewHolder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.white));
			mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		else
		{
			mViewHolder.mIvIcon.setVisibility(View.GONE);
			mViewHolder.mLlMsg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.msg_read_selector));
			mViewHolder.mTvTime.setTextColor(mContext.getResources().getColor(R.color.black));
			mViewHolder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		mViewHolder.mTvTime.setText( transTime(msg.getReceiverTime()) );
		mViewHolder.mTvContent.setText(msg.getContent());
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView mIvIcon;
		RelativeLayout mLlMsg;
		TextView mTvTime;
		TextView mTvContent;
	}

	
    private String transTime(long milliseconds)
    {
        String dateTimeStr;
        // The current time rounded down to a whole UTC day, then moved back eight hours, which is
        // midnight of that date in UTC+8; later times show as HH:mm.
        long tempMilliseconds = today.getTimeInMillis() - today.getTimeInMillis() % (24 * 3600 * 1000L) - 8 * 3600 * 1000;
        if(milliseconds > tempMilliseconds)
        {
            dateTimeStr = timeFormater.format(milliseconds);
        }
        else
        {
            // The difference is zero or negative, and integer division truncates toward zero: 3
            // hours before the cutoff gives -3h / 24h = 0 and the fixed label, while 25 hours
            // before gives -1 and an MM-dd date.
            long intervalMilli = milliseconds - tempMilliseconds;
            int passedDay = (int)(intervalMilli / (24 * 3600 * 1000L));
            if (passedDay == 0) {
                dateTimeStr = "昨天";
            } else {
                dateTimeStr = dateFormater.format(milliseconds);
            }
        }
        return dateTimeStr;
    }
    
    /**
     * Does nothing if no list was supplied; otherwise empties and refills that same list object.
     */
    public void addNewDatas(ArrayList<MessageEntry> messageData) {
    	if (data == null) return;
    	data.clear();
    	data.addAll(messageData);
	}
}
