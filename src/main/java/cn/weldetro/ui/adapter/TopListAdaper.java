/*
 * Binds ranking entries to list rows showing rank, a round avatar, a user name and a delivery
 * count, reusing recycled rows through a ViewHolder kept in the view tag. Each bind first shows a
 * rounded placeholder avatar, then, when the entry has an image URL, starts a DownloadTask whose
 * callback replaces it. The image view's tag holds the URL the row last asked for, which is how a
 * late download is matched to its row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.TopListEntry;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.helper.PathConfigruationHelper;

import java.util.List;

public class TopListAdaper extends BaseAdapter {

	
	private Context mContext = null;
	private List<TopListEntry> data;
	private BitmapUtils imageTools;

	public TopListAdaper(Context ctx, List<TopListEntry> data) {
		mContext = ctx;
		this.data = data;

		imageTools = new BitmapUtils();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_toplist_enrty, parent, false);
				holder = new ViewHolder();
				holder.mTvId = (TextView) convertView.findViewById(R.id.tv_id);
				holder.mIvheader = (ImageView) convertView.findViewById(R.id.iv_header);
				holder.mTvTelnum = (TextView) convertView.findViewById(R.id.tv_telnum);
				holder.mTvCount = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopListEntry entry = data.get(position);
		holder.mTvId.setText(""+entry.getRank());
		// Only an isme of 1 gets orange; the else branch resets the colour so a recycled row does
		// not keep it.
		if (entry.getIsme() == 1) {
			holder.mTvId.setTextColor(mContext.getResources().getColor(R.color.orange));
		}else {
			holder.mTvId.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.png_head);
		holder.mIvheader.setImageBitmap(imageTools.toRoundBitmap(bitmap));
		// Stores the URL this row now wants, or null when there is none, so a download begun for
		// an earlier entry of this recycled row can be told apart.
		holder.mIvheader.setTag(entry.getHeadimgurl());
		if (entry.getHeadimgurl() != null && !"".equals(entry.getHeadimgurl())) {
			final ViewHolder finalHolder = holder;
			final String headUrl = entry.getHeadimgurl();
			new DownloadTask(mContext, PathConfigruationHelper.Module.expresses, new DownloadTask.OnPreExecute() {
				
				@Override
				public void execute() {
					
				}
			}, new DownloadTask.OnPostExecute() {
				
				@Override
				public void execute(Bitmap bitmap) {
					// A row reused for another entry since the download began no longer holds this
					// URL in its tag, so the result is dropped.
					if (headUrl.equals(finalHolder.mIvheader.getTag())) {
						finalHolder.mIvheader.setImageBitmap(imageTools.toRoundBitmap(bitmap));
					}
				}
			}).execute(entry.getHeadimgurl());
		}
		// The placeholder is decoded again on every bind and recycled here, after toRoundBitmap
		// has used it.
		bitmap.recycle();
		holder.mTvTelnum.setText(entry.getUserName());
		holder.mTvCount.setText("发单量："+entry.getDeliveryAmount());
		
		return convertView;
	}

	static class ViewHolder {
		TextView mTvId;
		ImageView mIvheader;
		TextView mTvTelnum;
		TextView mTvCount;
	}
}
