/*
 * Binds a list of NearOrderEntry rows to near_goods_item views for an adapter-backed list, keeping
 * one ViewHolder per inflated row in the view tag so that recycled rows skip the findViewById
 * lookups. getView first picks the type icon and title from the entry's datatype: 2, 1, or any
 * other value. It then fills the receive and send address lines, falling back to "无要求" when they
 * are blank, and for datatypes other than 1 and 2 lets a voice length replace the receive line.
 * Last, it toggles the tag views and the badges for pickup, night, activity and added money. Rows
 * are reused, so most of these steps set both the shown and the hidden state.
 */
package cn.weldetro.ui.nearby;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.NearOrderEntry;

import java.util.List;

public class NearGoodsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Kept as the caller's list object, so getCount and getItem always read its current contents.
	 */
	private List<NearOrderEntry>  list;

	public NearGoodsAdapter(Context context,List<NearOrderEntry>  list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NearOrderEntry ne = list.get(position);
		ViewHolder viewHolder;
		// A null convertView means a new row: inflate it, cache its children in a ViewHolder and
		// store that in the tag; otherwise reuse the tag's holder.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.near_goods_item, null);
			viewHolder=new ViewHolder();
			viewHolder.express_type_icon = (ImageView) convertView.findViewById(R.id.express_type_icon);
			viewHolder.express_item_titel = (TextView) convertView.findViewById(R.id.express_item_titel);
			viewHolder.express_address_aim= (TextView) convertView.findViewById(R.id.express_address_aim);
			viewHolder.express_address_start= (TextView) convertView.findViewById(R.id.express_address_start);
			viewHolder.express_address_aim_distance= (TextView) convertView.findViewById(R.id.express_address_aim_distance);
			viewHolder.express_address_start_distance= (TextView) convertView.findViewById(R.id.express_address_start_distance);
			viewHolder.express_time= (TextView) convertView.findViewById(R.id.express_time);
			viewHolder.express_tag_top= convertView.findViewById(R.id.express_tag_top);
			viewHolder.express_tag_center= convertView.findViewById(R.id.express_tag_center);
			viewHolder.express_book= (ImageView)convertView.findViewById(R.id.express_book);
			viewHolder.express_night= (ImageView)convertView.findViewById(R.id.express_night);
			viewHolder.express_promat= (ImageView)convertView.findViewById(R.id.express_promat);
			viewHolder.express_item_mmp= (TextView) convertView.findViewById(R.id.express_item_mmp);
			viewHolder.isactivity= (ImageView) convertView.findViewById(R.id.isactivity);
			viewHolder.express_promat_jiajia= (ImageView)convertView.findViewById(R.id.express_promat_jiajia);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		//商品名称
		viewHolder.express_item_mmp.setText(ne.getGoodsName());
		// Both datatype 2 branches show "代购" and the same icon, but a non-recommended entry
		// replaces the goods name from above with its title, or else with the voice length. For
		// example, an empty title with voicetime "12" gives "[语音12秒]"; if both are empty, the
		// goods name stays.
		if (ne.getDatatype() == 2) {
			if (ne.getIsRecomProd() == 1) {
				viewHolder.express_type_icon.setBackgroundResource(R.drawable.n5_suiyi);
				viewHolder.express_item_titel.setText("代购");
			} else {
				viewHolder.express_item_titel.setText("代购");
				ne.getOther().trim();
				if (!TextUtils.isEmpty(ne.getTitle()))
					viewHolder.express_item_mmp.setText(""+ne.getTitle());
				else
				if (!ne.getVoicetime().equals(""))
					viewHolder.express_item_mmp.setText("[语音" +ne.getVoicetime()+"秒]");
				viewHolder.express_type_icon.setBackgroundResource(R.drawable.n5_suiyi);
			}
		} else if (ne.getDatatype() == 1) {
			viewHolder.express_item_titel.setText("送货");
			viewHolder.express_type_icon.setBackgroundResource(R.drawable.n5_send);
		} else {
			viewHolder.express_type_icon.setBackgroundResource(R.drawable.n5_cansong);
			viewHolder.express_item_titel.setText("外卖送货");
			viewHolder.express_item_mmp.setText(ne.getTitle());
		}
		// Null, empty and whitespace-only addresses all show "无要求"; for example, "  " passes
		// isEmpty but trims to "".
		String  addmmp = ne.getReceiveAddress();
		if (TextUtils.isEmpty(addmmp)) {

				viewHolder.express_address_aim.setText("无要求");

		} else {
			if ("".equals(addmmp.trim())){
				viewHolder.express_address_aim.setText("无要求");
			}else {
				viewHolder.express_address_aim.setText(addmmp);
			}
		}
		String add = ne.getSendAddress();
		if (TextUtils.isEmpty(add)) {
			viewHolder.express_address_start.setText("无要求");
		} else {
			if ("".equals(add.trim())){
				viewHolder.express_address_start.setText("无要求");
			}else {
				viewHolder.express_address_start.setText(ne.getSendAddress());
			}
		}
		//收货地址如果有语音  就显示“语音秒”
		if(!ne.getVoicetime().equals("") && ne.getDatatype() != 1 && ne.getDatatype() != 2){
			// Only entries whose datatype is neither 1 nor 2 and that have a non-empty voicetime
			// reach here; they get the voice length in a highlight color in place of the receive
			// address.
			viewHolder.express_address_aim.setTextColor(0xffff8c69);
			viewHolder.express_address_aim.setText("语音"+ne.getVoicetime()+"秒");
		}else{
			// The grey color is reset here because a recycled row may still carry the highlight
			// color from an earlier entry.
			viewHolder.express_address_aim.setTextColor(0xff8a8a8a);}
		int t_mmp = ne.getIsRecomProd();
		// The two tag views and the start line are hidden only for non-recommended datatype 2
		// entries that have a voice length; all other entries show them.
		if(ne.getDatatype() == 2){
			if ( t_mmp == 1){
				viewHolder.express_tag_top.setVisibility(View.VISIBLE);
				viewHolder.express_tag_center.setVisibility(View.VISIBLE);
				viewHolder.express_address_start.setVisibility(View.VISIBLE);
			}else{
				if(ne.getVoicetime().equals("")){
					viewHolder.express_tag_top.setVisibility(View.VISIBLE);
					viewHolder.express_tag_center.setVisibility(View.VISIBLE);
					viewHolder.express_address_start.setVisibility(View.VISIBLE);
					// This overrides the send address set above: non-recommended datatype 2 rows
					// without voice show the buy address, or "不限" when it is empty.
					if(ne.getBuyaddress().equals("")){
						viewHolder.express_address_start.setText("不限");
					}else{
						viewHolder.express_address_start.setText(ne.getBuyaddress());
					}
				}else{
					viewHolder.express_tag_top.setVisibility(View.GONE);
					viewHolder.express_tag_center.setVisibility(View.GONE);
					viewHolder.express_address_start.setVisibility(View.GONE);
				}
			}
		}else{
			viewHolder.express_tag_top.setVisibility(View.VISIBLE);
			viewHolder.express_tag_center.setVisibility(View.VISIBLE);
			viewHolder.express_address_start.setVisibility(View.VISIBLE);
		}
		// INVISIBLE rather than GONE keeps the row layout fixed when a distance is missing; the
		// text is set either way.
		if(TextUtils.isEmpty(ne.getReceiveDistance())){
			viewHolder.express_address_aim_distance.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.express_address_aim_distance.setVisibility(View.VISIBLE);
		}
		viewHolder.express_address_aim_distance.setText(ne.getReceiveDistance());
		if(TextUtils.isEmpty(ne.getSendDistance())){
			viewHolder.express_address_start_distance.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.express_address_start_distance.setVisibility(View.VISIBLE);
		}
		viewHolder.express_address_start_distance.setText(ne.getSendDistance());
		viewHolder.express_time.setText(ne.getShowDate());
		if(ne.isIsclaimpickup())viewHolder.express_book.setVisibility(View.VISIBLE);
		else viewHolder.express_book.setVisibility(View.GONE);

		if(ne.isIsnight()) viewHolder.express_night.setVisibility(View.VISIBLE);
		else   viewHolder.express_night.setVisibility(View.GONE);
		if(ne.isIsactivity()) viewHolder.isactivity.setVisibility(View.VISIBLE);
		else   viewHolder.isactivity.setVisibility(View.GONE);
		// An empty addmoney counts as 0, and unparseable text leaves 0 after the stack trace. For
		// example, "2.5" shows the mark while "0" or "abc" hides it.
		double jiajia = 0.00;
		try {
			if(TextUtils.isEmpty(ne.getAddmoney())){
				jiajia = 0.00;
			}else {
				jiajia = Double.valueOf(ne.getAddmoney());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();
		//有加价时显示红色加价标志
		if(jiajia != 0.00){
				viewHolder.express_promat_jiajia.setVisibility(View.VISIBLE);
		}else{
			viewHolder.express_promat_jiajia.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the child views looked up once per inflated row; getView rewrites them on every bind.
	 */
	private class ViewHolder{
		public ImageView express_type_icon;//快递类型
		public TextView express_item_titel;//快递类型文字描述
		public TextView express_address_aim;
		public TextView express_address_start;
		public TextView express_address_aim_distance;
		public TextView express_address_start_distance;
		public TextView express_time;
		public TextView express_item_mmp;
		public View express_tag_top;
		public View express_tag_center;
		public ImageView express_book;
		public ImageView express_night;
		public ImageView express_promat;
		private ImageView isactivity;
		private ImageView express_promat_jiajia;
	}
}
