/*
 * List adapter in which each SubType supplies one row of four category slots, each with a name, an
 * image URL and a click target. getView fills a row by calling initView for each slot. initView
 * loads the slot image from a locally stored file when one exists, and otherwise through the
 * shared image loader. It routes clicks either to the buying screen through jumpToBuy or to a shop
 * goods list for that name, and an empty list still yields one row showing only a default buying
 * entry.
 */
package cn.weldetro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SubType;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.widget.BBRecyclingImageView;
import cn.weldetro.ui.order.business.BusinessOrderDianpuGoodsListActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivitys;
import cn.weldetro.helper.PathConfigruationHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class SubtypeAdapter extends BaseAdapter {

	private static final String TAG = "SubtypeAdapter";

	private Context context;
	private List<SubType> data;
	private PathConfigruationHelper pathM;

	public SubtypeAdapter(FragmentActivity mContext, List<SubType> list) {
		data = list;
		context = mContext;
		pathM = new PathConfigruationHelper();
	}

	private int sizes = 1;

	@Override
	public int getCount() {
		// An empty list still reports one row so that the placeholder built in getView appears;
		// for example 0 items gives 1 and 3 items give 3.
		return data.size() <= 0 ? 1 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// With no data the returned item is the Integer 1 rather than a SubType.
		return data.size() <= 0 ? 1 : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder mHolder = null;
		if (data.size() > 0) {
			final SubType mSubType = data.get(position);
			// A view without a tag is the untagged placeholder from the empty case, so it is
			// inflated again instead of being reused for a data row.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.subtype_adapter, null);
				mHolder = new Holder();
				mHolder.rl_1 = ((RelativeLayout) convertView.findViewById(R.id.rl_1));
				mHolder.rl_2 = ((RelativeLayout) convertView.findViewById(R.id.rl_2));
				mHolder.rl_3 = ((RelativeLayout) convertView.findViewById(R.id.rl_3));
				mHolder.rl_4 = ((RelativeLayout) convertView.findViewById(R.id.rl_4));
				mHolder.bizImg_1 = ((BBRecyclingImageView) convertView.findViewById(R.id.bizImg_1));
				mHolder.bizImg_2 = ((BBRecyclingImageView) convertView.findViewById(R.id.bizImg_2));
				mHolder.bizImg_3 = ((BBRecyclingImageView) convertView.findViewById(R.id.bizImg_3));
				mHolder.bizImg_4 = ((BBRecyclingImageView) convertView.findViewById(R.id.bizImg_4));
				mHolder.bizName_1 = ((TextView) convertView.findViewById(R.id.bizName_1));
				mHolder.bizName_2 = ((TextView) convertView.findViewById(R.id.bizName_2));
				mHolder.bizName_3 = ((TextView) convertView.findViewById(R.id.bizName_3));
				mHolder.bizName_4 = ((TextView) convertView.findViewById(R.id.bizName_4));
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			if (mHolder != null) {
				initView(mHolder.rl_1, mHolder.bizName_1, mHolder.bizImg_1, mSubType.getName_1(), mSubType.getImgUrl_1());
				initView(mHolder.rl_2, mHolder.bizName_2, mHolder.bizImg_2, mSubType.getName_2(), mSubType.getImgUrl_2());
				initView(mHolder.rl_3, mHolder.bizName_3, mHolder.bizImg_3, mSubType.getName_3(), mSubType.getImgUrl_3());
				initView(mHolder.rl_4, mHolder.bizName_4, mHolder.bizImg_4, mSubType.getName_4(), mSubType.getImgUrl_4());
				Log.i("ddd", mSubType.getName_1() + "  " + mSubType.getName_2() + "  " + mSubType.getName_3() + "  " + mSubType.getName_4());

			}
		} else {
			// 无数据时只显示一个“随意购”入口
			convertView = LayoutInflater.from(context).inflate(R.layout.subtype_adapter, null);
			// This view gets no tag and no holder entries for slots 2 to 4, so getView never
			// reuses it for a data row.
			mHolder = new Holder();
			mHolder.rl_1 = ((RelativeLayout) convertView.findViewById(R.id.rl_1));
			mHolder.bizImg_1 = ((BBRecyclingImageView) convertView.findViewById(R.id.bizImg_1));
			mHolder.bizName_1 = ((TextView) convertView.findViewById(R.id.bizName_1));
			initView(mHolder.rl_1, mHolder.bizName_1, mHolder.bizImg_1, "随意购", "");
			// Only the images and names of slots 2 to 4 are hidden; their layouts keep their
			// space.
			convertView.findViewById(R.id.bizImg_2).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.bizImg_3).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.bizImg_4).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.bizName_2).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.bizName_3).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.bizName_4).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * An empty name clears the text and image and sets no listener. Otherwise no image is loaded
	 * when url is empty. A file named from the URL in the Activity module directory is decoded
	 * directly, and otherwise the image loader is used with subtype_icon6 as placeholder. Loading
	 * errors are logged and do not stop the listener from being set.
	 */
	@SuppressWarnings("deprecation")
	private void initView(final RelativeLayout rl, TextView tv, BBRecyclingImageView briv, final String name, String url) {
		String other = "随意购";
		String other1 = "随意购";
		String other2 = "其他";
		String other3 = "其它";
		if (!TextUtils.isEmpty(name)) {
			tv.setText(name);
			if (!TextUtils.isEmpty(url)) {
				try {
					File file = pathM.getFile(context, PathConfigruationHelper.Module.Activity, pathM.getFileName(url));
					if (file.isFile() && file.exists()) {
						briv.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
					} else {
						DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.subtype_icon6);
						RrkdApplication.getInstance().getImageLoader().displayImage(url, briv, options);
					}
				} catch (Exception e) {
					Logger.e(TAG, e.getStackTrace());
				}
			}
			// The buy-anything and "other" names open the buying screen. Every other name opens
			// the shop goods list with the name as tmpGoods and an empty tmps.
			if (name.equals(other) || name.equals(other1) || name.equals(other2) || name.equals(other3)) {
				rl.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						jumpToBuy();
					}
				});
			} else {
				rl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BusinessOrderDianpuGoodsListActivity.class);
						intent.putExtra("tmpGoods", name);
						intent.putExtra("tmps", "");
						context.startActivity(intent);
					}
				});
			}
		} else {
			tv.setText("");
			briv.setImageBitmap(null);
		}
	}

	private void jumpToBuy() {
		// Logged-out users get a toast and the login screen instead of the buying screen.
		if ((RrkdApplication.getInstance().isLoggedIn())) {
			Intent intent = new Intent(context, PubliMyshopActivitys.class);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Caches the four layouts, images and names of one row, and is stored as the row view's tag.
	 */
	static class Holder {
		public RelativeLayout rl_1;
		public RelativeLayout rl_2;
		public RelativeLayout rl_3;
		public RelativeLayout rl_4;
		public BBRecyclingImageView bizImg_1;
		public android.widget.TextView bizName_1;
		public BBRecyclingImageView bizImg_2;
		public TextView bizName_2;
		public BBRecyclingImageView bizImg_3;
		public TextView bizName_3;
		public BBRecyclingImageView bizImg_4;
		public TextView bizName_4;
	}
}
