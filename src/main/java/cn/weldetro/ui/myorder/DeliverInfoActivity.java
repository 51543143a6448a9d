/*
 * Shows a courier's profile for the "userid" extra. onCreate finds the views, builds four album
 * slots and then requests the courier info. LoadUserInfoCallback parses the reply into courierInfo
 * and calls refreshView. refreshView fills the text views, starts separate downloads for the
 * avatar and the sincerity image, and fills the album. The album slots in albumImages are shared
 * by refreshAlbum, collectImageUrls and onClick, which opens ImageDetailActivity only for a slot
 * that has a url. The history button opens HistoryEvaluationActivity for the same user. Of the
 * download callbacks, the pre-execute ones do nothing and the post-execute ones set the bitmap,
 * with the avatar rounded first.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.utils.RequestUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import android.graphics.Bitmap;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.JsonParseUtil;

/**
 * 送货员信息
 */
public class DeliverInfoActivity extends SimpleActivity implements OnClickListener
{
	
	private RecyclingImageView albumView1;
	private RecyclingImageView albumView2;
	private RecyclingImageView albumView3;
	private RecyclingImageView albumView4;
	/**
	 * The four slots are added in onCreate only when extras exist. The album views get their click
	 * listeners in the same block, so onClick's get(0..3) runs only once the list holds four
	 * entries, and index i matches album_item0(i+1).
	 */
	private ArrayList<ImageEntity> albumImages = new ArrayList<ImageEntity>(4);
	private String userId;
	ImageView avatarView;
	ImageView sincerityView;
	private TextView nickView;
	private TextView nameView;
	private TextView goodsTypeView;
	private TextView evaluationView;
	private TextView regDateView;
	private TextView grabTotalView;
	private TextView cancelPercentView;
	private TextView pickupTimelyView;
	private TextView timelyView;
	private Button historyButton;
	BitmapUtils imageHelper;
	private DeviceInfo deviceInfo;
	/**
	 * Set only by LoadUserInfoCallback from a parsed entry; refreshView and refreshAlbum read it
	 * without a null check.
	 */
	CourierInfoEntry courierInfo;
	private void loadUserInfo()
	{
		LoadUserInfoCallback callback = new LoadUserInfoCallback(this);
		try
		{
			JSONObject param = new JSONObject();
			param.put("userid", userId);
			RequestUtils.getCourierInfo(this, httpClient,  param, callback);
		}
		catch (Exception e)
		{
			showToast(e.getMessage());
		}
	}

	private void refreshAlbum()
	{
		// If list is null, list.get throws and the catch below leaves image null, so every slot is
		// emptied.
		List<ImageEntity> list = courierInfo.myalbumList;

		int count = 0;
		// Runs exactly four times, once per slot; images past the fourth are not shown.
		for (count = 0; count < 4; count++)
		{
			// An index past the list's end also throws and is swallowed, so a short list leaves
			// the later slots empty.
			ImageEntity image = null;
			try
			{
				image = list.get(count);
			}
			catch (Exception ex)
			{
			}
			// The slot objects are updated in place and never replaced, so the views they hold
			// stay bound.
			ImageEntity albumView = albumImages.get(count);
			if (null != image)
			{
				if (!TextUtils.isEmpty(image.imgurl))
				{
					albumView.imgurl = image.imgurl;
					albumView.imgid = image.imgid;
					albumView.isEmpty = false;

         // The url is handed to the app's shared image loader with options built from
         // default_rectangle.
         DisplayImageOptions options = RrkdApplication.getInstance().getDisplayImageOptions(R.drawable.default_rectangle);
             RrkdApplication.getInstance().getImageLoader().displayImage(albumView.imgurl,albumView.imageView,options);
				}
				else
				{
					albumView.imgurl = null;
					albumView.imgid = null;
					albumView.isEmpty = true;
				}
			}
			else
			{
				albumView.imgurl = null;
				albumView.imgid = null;
				albumView.isEmpty = true;
			}

			if (albumView.imgurl == null && albumView.imgid == null && albumView.isEmpty == true)
			{
				// INVISIBLE rather than GONE keeps the slot's space in the row.
				albumView.imageView.setVisibility(View.INVISIBLE);
			}
		}

		// Every slot left without a url gets default_rectangle and its empty state is set again.
		for (count = 0; count < 4; count++)
		{
			ImageEntity image = albumImages.get(count);
			if (image != null && TextUtils.isEmpty(image.imgurl))
			{
				image.imageView.setImageResource(R.drawable.default_rectangle);
				image.imgurl = null;
				image.imgid = null;
				image.isEmpty = true;
			}
		}
	}

	private String[] collectImageUrls()
	{
		// Returns null only for an empty list. Otherwise it gives one entry per slot, with null
		// for empty ones, so indices match "extra_image"; for example, with slots 0 and 2 filled
		// the array is [u0, null, u2, null], and tapping slot 2 sends index 2.
		String[] imageArray = null;
		if (null != albumImages && albumImages.size() > 0)
		{
			imageArray = new String[albumImages.size()];
			for (int i = 0; i < albumImages.size(); i++)
				imageArray[i] = albumImages.get(i).imgurl;
		}
		return imageArray;
	}

	protected void refreshView()
	{
		grabTotalView.setText(courierInfo.grabtotal);
		cancelPercentView.setText(courierInfo.cancelpercentage);
		pickupTimelyView.setText(courierInfo.pickuptimely);
		timelyView.setText(courierInfo.timely);
		String headimgurl = courierInfo.headimgurl;
		if (!TextUtils.isEmpty(headimgurl))
		{
			// The avatar and sincerity downloads run separately and set different views, so the
			// order in which they finish does not matter.
			new DownloadTask(DeliverInfoActivity.this, PathConfigruationHelper.Module.DeliverInfo, new AvatarLoadCallback(this),
				new AvatarLoadErrorCallback(this)).execute(new String[] {
				headimgurl
			});
		}
		nickView.setText(courierInfo.nick);
		nameView.setText(courierInfo.name);
		String sincerityimg = courierInfo.sincerityimg;
		if (!TextUtils.isEmpty(sincerityimg))
		{

			new DownloadTask(DeliverInfoActivity.this, PathConfigruationHelper.Module.DeliverInfo, new SincerityLoadCallback(this),
				new SincerityLoadErrorCallback(this)).execute(new String[] {
				sincerityimg
			});
		}
		goodsTypeView.setText(courierInfo.goodstype);
		evaluationView.setText(courierInfo.evaluationscale);
		regDateView.setText(courierInfo.regdate);

		refreshAlbum();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;

		switch (v.getId())
		{
			case R.id.navigationbar_back_btn:
				finish();
				break;
			case R.id.album_item01:
				// A slot without a url ignores taps. The tapped slot's imgid is sent as "imgids",
				// and canDel false is sent with it.
				if (null != albumImages.get(0).imgurl)
				{
					intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("extra_image", 0);
					intent.putExtra("extra_image_urls", collectImageUrls());
					intent.putExtra("imgids", albumImages.get(0).imgid);
					intent.putExtra("canDel", false);
					startActivity(intent);
				}
				break;
			case R.id.album_item02:
				if (null != albumImages.get(1).imgurl)
				{
					intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("extra_image", 1);
					intent.putExtra("extra_image_urls", collectImageUrls());
					intent.putExtra("imgids", albumImages.get(1).imgid);
					intent.putExtra("canDel", false);
					startActivity(intent);
				}
				break;
			case R.id.album_item03:
				if (null != albumImages.get(2).imgurl)
				{
					intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("extra_image", 2);
					intent.putExtra("extra_image_urls", collectImageUrls());
					intent.putExtra("imgids", albumImages.get(2).imgid);
					intent.putExtra("canDel", false);
					startActivity(intent);
				}
				break;
			case R.id.album_item04:
				if (null != albumImages.get(3).imgurl)
				{
					intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("extra_image", 3);
					intent.putExtra("extra_image_urls", collectImageUrls());
					intent.putExtra("imgids", albumImages.get(3).imgid);
					intent.putExtra("canDel", false);
					startActivity(intent);
				}
				break;
			case R.id.cancel_express_submit_btn:
				// On this screen the button with id cancel_express_submit_btn is the history
				// button.
				intent = new Intent(this, HistoryEvaluationActivity.class);
				intent.putExtra("userid", userId);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestFeature must come before any content is set, so it runs ahead of super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliver_info);
		setNavigationTitle(R.string.title_deliver_info);
		findViewById(R.id.navigationbar_back_btn).setOnClickListener(this);

		imageHelper = new BitmapUtils();
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		avatarView = (ImageView)findViewById(R.id.deliver_info_avatar);
		sincerityView = (ImageView)findViewById(R.id.sincerity_view);
		nickView = (TextView)findViewById(R.id.nick_view);
		nameView = (TextView)findViewById(R.id.name_view);
		goodsTypeView = (TextView)findViewById(R.id.goods_type_view);
		evaluationView = (TextView)findViewById(R.id.evaluation_scale_view);
		regDateView = (TextView)findViewById(R.id.reg_date_view);
		grabTotalView = (TextView)findViewById(R.id.grab_total_view);
		cancelPercentView = (TextView)findViewById(R.id.cancel_percent_view);
		pickupTimelyView = (TextView)findViewById(R.id.pickup_timely_view);
		timelyView = (TextView)findViewById(R.id.timely_view);
		historyButton = (Button)findViewById(R.id.cancel_express_submit_btn);
		historyButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			userId = bundle.getString("userid");
			int size = ((int)deviceInfo.getScreen_width() - 20) / 4;

			albumView1 = (RecyclingImageView)findViewById(R.id.album_item01);
			albumView2 = (RecyclingImageView)findViewById(R.id.album_item02);
			albumView3 = (RecyclingImageView)findViewById(R.id.album_item03);
			albumView4 = (RecyclingImageView)findViewById(R.id.album_item04);
			albumView1.setOnClickListener(this);
			albumView2.setOnClickListener(this);
			albumView3.setOnClickListener(this);
			albumView4.setOnClickListener(this);

			albumImages.add(new ImageEntity(null, null, albumView1));
			albumImages.add(new ImageEntity(null, null, albumView2));
			albumImages.add(new ImageEntity(null, null, albumView3));
			albumImages.add(new ImageEntity(null, null, albumView4));

			// The request is sent last, after all four slots exist, because the callback's
			// refreshAlbum indexes each of them.
			loadUserInfo();
		}
	}

	/** Shows the courier's profile that the server returns. */
	static class LoadUserInfoCallback extends RrkdHttpStringResponse
	{
		private final DeliverInfoActivity activity;

		LoadUserInfoCallback(DeliverInfoActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onStart()
		{
			activity.showLoading();
		}

		@Override
		public void onFinish()
		{
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString)
		{
			// A null parse result leaves the screen as laid out and shows no message.
			CourierInfoEntry entry = JsonParseUtil.parseObject(responseString, CourierInfoEntry.class);
			if (entry != null)
			{
				activity.courierInfo = entry;
				activity.refreshView();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString)
		{
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize)
		{
		}
	}

	/** Nothing changes before the avatar download; the layout image stays. */
	static class AvatarLoadCallback implements DownloadTask.OnPreExecute
	{
		/**
		 * The activity argument is not kept.
		 */
		AvatarLoadCallback(DeliverInfoActivity activity)
		{
		}

		@Override
		public void execute()
		{
		}
	}

	/** Shows the downloaded avatar, rounded; a failed download (null) keeps the layout image. */
	static class AvatarLoadErrorCallback implements DownloadTask.OnPostExecute
	{
		final DeliverInfoActivity activity;

		AvatarLoadErrorCallback(DeliverInfoActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void execute(Bitmap bitmap)
		{
			if (bitmap != null)
			{
				// Only the avatar is rounded, through toRoundBitmap.
				activity.avatarView.setImageBitmap(activity.imageHelper.toRoundBitmap(bitmap));
			}
		}
	}

	/** Nothing changes before the badge download. */
	static class SincerityLoadCallback extends AvatarLoadCallback
	{
		SincerityLoadCallback(DeliverInfoActivity activity)
		{
			super(activity);
		}
	}

	/** Shows the downloaded sincerity badge; a failed download keeps the layout image. */
	static class SincerityLoadErrorCallback extends AvatarLoadErrorCallback
	{
		SincerityLoadErrorCallback(DeliverInfoActivity activity)
		{
			super(activity);
		}

		@Override
		public void execute(Bitmap bitmap)
		{
			if (bitmap != null)
			{
				// The badge is shown as downloaded, without the rounding applied to the avatar.
				activity.sincerityView.setImageBitmap(bitmap);
			}
		}
	}
}
