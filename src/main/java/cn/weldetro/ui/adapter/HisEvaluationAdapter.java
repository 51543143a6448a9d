/*
 * Binds a list of evaluation entries to list rows, and reuses each inflated row through a holder
 * stored as the row's tag, so findViewById runs once per row view. For each position, getView maps
 * the evaluation type to a tag icon and label and the numeric score to a star image, then copies
 * the text and time straight from the entry.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.EvaluationEntry;

import java.util.ArrayList;

public class HisEvaluationAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied; getCount and getView read it on every call, so edits to the
	 * caller's list show once the list view is told the data changed.
	 */
	private ArrayList<EvaluationEntry> mData;
	private Context mContext;
	
	public HisEvaluationAdapter(Context ctx, ArrayList<EvaluationEntry> data) {	
		mData = data;
		mContext = ctx;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a slot in the list, not a particular entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a new holder; later binds of that row view fetch the holder from the
		// tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.his_eva_adapter_activity, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.iv_tag = (ImageView)convertView.findViewById(R.id.iv_tag);	
			viewHolder.iv_eva_level = (ImageView)convertView.findViewById(R.id.iv_eva_level);	
			viewHolder.tv_eva_type = (TextView)convertView.findViewById(R.id.tv_eva_type);	
			viewHolder.tv_eva_content = (TextView)convertView.findViewById(R.id.tv_eva_content);
			viewHolder.tv_eva_time = (TextView)convertView.findViewById(R.id.tv_eva_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		EvaluationEntry entry = mData.get(position);
		
		int tag = entry.getEvaType();
		// Only types 1 and 2 set the tag icon and the type label.
		if (tag == 1) {
			viewHolder.iv_tag.setImageResource(R.drawable.n15);
			viewHolder.tv_eva_type.setText("订单评价");
		} else if(tag == 2) {
			viewHolder.iv_tag.setImageResource(R.drawable.n16);
			viewHolder.tv_eva_type.setText("代购评价");
		}
		
		// A null or empty score skips the star image; a non-numeric score makes Integer.parseInt
		// throw NumberFormatException.
		if (entry.getScore() != null
		&& !"".equals(entry.getScore())) {
			int level = Integer.parseInt(entry.getScore());
			// Starts at one star, so a score outside 1 to 5, such as 0 or 7, falls to default and
			// still shows icon_star_1.
			int res = R.drawable.icon_star_1;
			
			switch (level) {
			case 1:
				res = R.drawable.icon_star_1;
				break;
				
			case 2:
				res = R.drawable.icon_star_2;
				break;
				
			case 3:
				res = R.drawable.icon_star_3;
				break;
				
			case 4:
				res = R.drawable.icon_star_4;
				break;
				
			case 5:
				res = R.drawable.icon_star_5;
				break;

			default:
				break;
			}
			viewHolder.iv_eva_level.setImageResource(res);
		}		
		
		viewHolder.tv_eva_content.setText(entry.getEvaluatetxt());
		viewHolder.tv_eva_time.setText(entry.getEvaluatetime());
		
		return convertView;
	}
	
	/**
	 * Holds the five child views of one inflated row and is stored as that row's tag.
	 */
	static class ViewHolder {
		ImageView iv_tag;
		ImageView iv_eva_level;
		TextView tv_eva_type;
		TextView tv_eva_content;
		TextView tv_eva_time;
	}

}
