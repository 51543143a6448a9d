/*
 * Turns each purchase entry into a list row, reusing inflated rows through a view holder kept in
 * the row's tag. getView reads the entry's state, user state and product flag. From these it fills
 * a status word and time label, the start and destination addresses, a role label with its badge
 * background, and a title or voice-length label. Most visible attributes are set in both branches
 * of their check, because a recycled row still carries the previous entry's values. The list
 * passed in is kept by reference and read on each call.
 */
package cn.weldetro.ui.myshop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.BuyEntry;

import java.util.ArrayList;

public class MyShopListAdapter extends BaseAdapter {
	/**
	 * The caller's list itself, not a copy, so entries the caller adds show up once it calls
	 * notifyDataSetChanged; getCount and getItem read it on every call.
	 */
	private ArrayList<BuyEntry> data;
	private LayoutInflater inflater;

	public MyShopListAdapter(Context context,
			ArrayList<BuyEntry> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so a click handler can turn the id straight back into an
		// index for getItem.
		return position;
	}
	
	/**
	 * Child views looked up once when a row is inflated and stored as the row's tag, so later
	 * reuse of that row skips findViewById.
	 */
	class ViewHolder {
		public TextView myshop_item_titel;
		public TextView myshop_satus_ex;
		public TextView myshop_satus;
		public ImageView mmp_dg_flag;
		public TextView myshop_address_aim;
		public TextView myshop_address_start;
		public TextView myshop_satus_mmp;
		public ImageView express_promat;
		public TextView myshop_date;
		public View express_tag_top;
		public View express_tag_center;
	}

	/**
	 * 根据数据源的position返回需要显示的的view
	 * 
	 * @param position
	 *            索引
	 * @param view
	 *            重用view对象
	 */
	public View getView(int position, View view, ViewGroup patent) {
		ViewHolder holder=null;
		/** 取出数据 **/
		BuyEntry be = data.get(position);
		/** 用于保存获得的地址值 **/
		String startAdd = "";
		/** 获得采购状态 **/
		int stat = be.getState();
		int userstat = be.getUserstate();
		
		int dType = be.getIsRecomProd();
		
		if(view == null) {
			holder = new ViewHolder();
			// Inflated without a parent; this runs once per new row, and later visits to a
			// recycled row take the holder from its tag instead.
			view = inflater.inflate(R.layout.myshop_list_item, null);
			
			holder.myshop_item_titel = (TextView) view.findViewById(R.id.myshop_item_titel);
			holder.myshop_satus = (TextView) view.findViewById(R.id.myshop_satus);
			holder.myshop_date = (TextView) view.findViewById(R.id.myshop_date);
			holder.myshop_address_aim = (TextView) view.findViewById(R.id.myshop_address_aim);
			holder.myshop_address_start = (TextView) view.findViewById(R.id.myshop_address_start);
			holder.myshop_satus_ex = (TextView) view.findViewById(R.id.myshop_satus_ex);
			holder.mmp_dg_flag = (ImageView) view.findViewById(R.id.mmp_dg_flag);
			holder.express_promat = (ImageView) view.findViewById(R.id.express_promat);
			holder.myshop_satus_mmp = (TextView) view.findViewById(R.id.myshop_satus_mmp);
			holder.express_tag_top = view.findViewById(R.id.express_tag_top);
			holder.express_tag_center = view.findViewById(R.id.express_tag_center);
			view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}
		
		// The promotion icon is shown only when the activity flag is exactly 1; any other value
		// hides it, clearing what a reused row showed.
		if(be.getIsactivity()==1){
			holder.express_promat.setVisibility(View.VISIBLE);
		}else{
			holder.express_promat.setVisibility(View.GONE);
		}
		
		// Both user-state branches map the state the same way: 0 to 6 each pick a time-label
		// prefix and a status word, with 1 and 6 sharing a prefix. A state outside 0 to 6 sets
		// neither text, so a recycled row keeps its old ones.
		if (userstat == 1) {//用户采购列表
			if (stat == 0) {
				holder.myshop_date.setText("取消时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已取消");
			}else if (stat == 1) {
				holder.myshop_date.setText("发单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("正发布");
			}else if(stat == 2) {
				holder.myshop_date.setText("接单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已接单");
			} else if (stat == 3) {
				holder.myshop_date.setText("购买时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("送货中");
			} else if (stat == 4) {
				holder.myshop_date.setText("送达时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("待收货");
			} else if (stat == 5) {
				holder.myshop_date.setText("收货时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已完成");
			} else if (stat == 6) {
				holder.myshop_date.setText("发单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("未授权");
			}
		}else{
			if (stat == 0) {// 已取消，用户发单状态
				holder.myshop_date.setText("取消时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已取消");
			}else if (stat == 1) {
				holder.myshop_date.setText("发单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("正发布");
			}else if(stat == 2) {
				holder.myshop_date.setText("接单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已接单");
			} else if (stat == 3) {
				holder.myshop_date.setText("购买时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("送货中");
			} else if (stat == 4) {
				holder.myshop_date.setText("送达时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("待收货");
			} else if (stat == 5) {
				holder.myshop_date.setText("收货时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("已完成");
			} else if (stat == 6) {
				holder.myshop_date.setText("发单时间：" + be.getShowdate());
				holder.myshop_satus_ex.setText("未授权");
			}
		}
		/** 起始点名称 **/
		startAdd = be.getBuyprovince() + be.getBuycity() + be.getBuycounty() + be.getBuyaddress();
		// Concatenating a null part yields the text "null", so this placeholder appears only when
		// all four parts are empty strings; province "A" with the rest empty shows "A".
		if (TextUtils.isEmpty(startAdd)) {
			holder.myshop_address_start.setText("无要求");
		} else {
			holder.myshop_address_start.setText(startAdd);
		}
		// The destination is always the plain join of its four parts, with no empty check.
		holder.myshop_address_aim.setText(be.getProvince() + be.getCity() + be.getCounty() + be.getAddress());
		
		// User state 1 gets one role label and badge background; every other value gets the other
		// pair.
		if (userstat == 1) {
			holder.myshop_satus.setText("买");
			holder.mmp_dg_flag.setBackgroundResource(R.drawable.myshop_bg_1);
		} else {
			holder.myshop_satus.setText("递");
			holder.mmp_dg_flag.setBackgroundResource(R.drawable.myshop_bg);
		}
		
		String titCont = null;
		// Only product types 0 and 1 set the title; any other value leaves the title and voice
		// label from the previous row.
		switch (dType) {
		case 0:
			titCont = be.getOther().trim();
			// A type-0 entry with no voice length shows its own title and clears the voice label;
			// with a length such as "12" it shows a fixed heading and "[语音12秒]" in orange (alpha
			// 255, red 255, green 103, blue 47).
			if (be.getVoicetime().equals("")) {
				holder.myshop_item_titel.setText(be.getTitle());
				holder.myshop_satus_mmp.setText("");
			}else {
				holder.myshop_item_titel.setText("购买要求");
				holder.myshop_satus_mmp.setTextColor(Color.argb(0xFF,0xFF,0x67,0x2f));
				holder.myshop_satus_mmp.setText("[语音"+ be.getVoicetime()+"秒]");
			}
			break;
		case 1://商品
			holder.myshop_item_titel.setText(be.getTitle());
			holder.myshop_satus_mmp.setText("");
			break;
		}
		
		/** 有语音的单子不显示起始地址 **/
		if (dType == 1) {//商品
			holder.myshop_address_start.setVisibility(View.VISIBLE);
			holder.express_tag_center.setVisibility(View.VISIBLE);
			holder.express_tag_top.setVisibility(View.VISIBLE);
		}else if (be.getVoicetime().equals("")) {//帮我买
			// Only the street part is checked, so an entry with a province but an empty street
			// still shows the placeholder.
			if (!be.getBuyaddress().equals("")) {
				holder.myshop_address_start.setText(be.getBuyprovince() + be.getBuycity() + be.getBuycounty()+ be.getBuyaddress());
				holder.myshop_address_start.setVisibility(View.VISIBLE);
				holder.express_tag_center.setVisibility(View.VISIBLE);
				holder.express_tag_top.setVisibility(View.VISIBLE);
			}else {
				holder.myshop_address_start.setText("不限");
				holder.myshop_address_start.setVisibility(View.VISIBLE);
				holder.express_tag_center.setVisibility(View.VISIBLE);
				holder.express_tag_top.setVisibility(View.VISIBLE);
			}
		} else{//帮我取（语音）
			holder.myshop_address_start.setVisibility(View.GONE);
			holder.express_tag_center.setVisibility(View.GONE);
			holder.express_tag_top.setVisibility(View.GONE);
		}
		
		return view;
	}
}
