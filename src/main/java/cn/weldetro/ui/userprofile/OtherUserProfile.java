/*
 * Shows another user's public profile (name, head image, courier and sender images, goods type,
 * evaluation scale, registration date and an album strip) for the user id passed in the
 * "extral_id" intent extra. onCreate binds the views first, then reads the id, then sends the
 * request, so the response callback always finds its views bound and the id set. A successful
 * response is parsed into an OtherUser, whose album URLs are kept in myalbums before updateUI
 * fills the views. Clicks close the page, open the evaluation list for the same id, or open the
 * album URLs in the image viewer.
 */
package cn.weldetro.ui.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.OtherUser;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.other.ExpresserEavluateListActivity;
import cn.weldetro.ui.widget.BBRecyclingImageView;
import cn.weldetro.ui.widget.RemoteImageView;
import cn.weldetro.utils.RrkdHttpTools;

import java.util.ArrayList;

import org.json.JSONObject;

//基本信息页面
public class OtherUserProfile extends SimpleActivity implements View.OnClickListener {
	private BBRecyclingImageView other_a_1;
	private BBRecyclingImageView other_a_2;
	private BBRecyclingImageView other_a_3;
	private BBRecyclingImageView other_a_4;
	private LinearLayout other_mmp10;
	private TextView userName;
	private RemoteImageView courierImage;
	private RemoteImageView senderImage;
	private TextView goodsType;
	private TextView evaluationScale;
	private TextView regDate;
	private String mmpid;
	/**
	 * Album URLs in response order; stays null until a response has been parsed, and is the array
	 * the album click hands to the image viewer.
	 */
	private String[] myalbums;
	/** "头像" */
	private RemoteImageView other_info_img;
	/** "姓名" */
	private TextView other_info_name;
	private static final String IMAGE_CACHE_DIR = "myShopImage"; // 缓存地点

	/**
	 * The slide_up entry animation set here pairs with the slide_down exit animation in finish.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_userprofile);
		setTitleInfo(R.string.other_info);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.mmp100).setOnClickListener(this);
		initAllview();

		// Must run before loadData, which reads mmpid.
		getDataFromIntent();

		// 获取屏幕分辨率,计算图片大小
		DisplayMetrics dm = new DisplayMetrics();
		Display dsp = getWindowManager().getDefaultDisplay();
		dsp.getMetrics(dm);
		int w = dm.widthPixels;

		int i = (int) (w * 0.2);

		loadData(mmpid);

		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	public void finish() {
		// The exit animation is applied after super.finish so it replaces the default close
		// transition.
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void initAllview() {

		other_mmp10 = (LinearLayout) findViewById(R.id.other_mmp10);
		other_info_name = (TextView) findViewById(R.id.other_info_name);
		other_info_img = (RemoteImageView) findViewById(R.id.other_info_img);
		userName = (TextView) findViewById(R.id.mmp0);
		courierImage = (RemoteImageView) findViewById(R.id.mmp1);
		senderImage = (RemoteImageView) findViewById(R.id.mmp2);
		goodsType = (TextView) findViewById(R.id.mmp3);
		evaluationScale = (TextView) findViewById(R.id.mmp4);
		regDate = (TextView) findViewById(R.id.mmp5);
		other_mmp10 = (LinearLayout) findViewById(R.id.other_mmp10);
		other_a_1 = (BBRecyclingImageView) findViewById(R.id.other_a_1);
		other_a_2 = (BBRecyclingImageView) findViewById(R.id.other_a_2);
		other_a_3 = (BBRecyclingImageView) findViewById(R.id.other_a_3);
		other_a_4 = (BBRecyclingImageView) findViewById(R.id.other_a_4);
		// The whole album row is the click target, so a tap on any thumbnail opens the full album
		// rather than a single image.
		other_mmp10.setOnClickListener(this);
	}

	/**
	 * 加载用户数据，并装载到相应的控件上面
	 */
	private void loadData(String userId) {
		// An empty or missing id sends no request, and the views keep whatever the layout shows.
		if (!TextUtils.isEmpty(userId)) {
			RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
				@Override
				public void onSuccess200(int statusCode, String responseString) {
					try {

						JSONObject json = new JSONObject(responseString);
						OtherUser otherUser = OtherUser.parserFromJson(json);
						myalbums = new String[otherUser.myalbums.size()];
						for (int i = 0; i < otherUser.myalbums.size(); i++) {
							myalbums[i] = otherUser.myalbums.get(i).url;
						}
						updateUI(otherUser);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					// Non-200 results are passed to the base activity's failure display, and
					// nothing on this page changes.
					dispFailMsg(statusCode, responseString);
				}
			};
			try {
				JSONObject json = new JSONObject();
				// The request body is a JSON object with the single key "userid".
				json.put("userid", userId);
				RrkdHttpTools.C20_requestUserInfo(this, bbHttpClient, json,
						responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void updateUI(OtherUser otherUser) {
		// An empty nick falls back to the courier number as the displayed name.
		if (TextUtils.isEmpty(otherUser.nick)) {
			other_info_name.setText(otherUser.couriernum);
		} else {
			other_info_name.setText(otherUser.nick);
		}
		other_info_img.setImageUrl(otherUser.headimgurl);
		courierImage.setImageUrl(otherUser.couriergimg);
		senderImage.setImageUrl(otherUser.sendergimg);
		userName.setText(otherUser.name);
		goodsType.setText(otherUser.goodstype);
		evaluationScale.setText(otherUser.evaluationscale);
		regDate.setText(otherUser.regdate);
		displayAlum(otherUser.myalbums);
	}

	/**
	 * The n-th album goes into the n-th child of the album row, and only children that are
	 * BBRecyclingImageView receive it. For example, with 6 albums and 4 children, getChildAt(4)
	 * and getChildAt(5) return null, which fails instanceof, so only the first 4 are shown.
	 */
	private void displayAlum(ArrayList<OtherUser.Myalbum> myalbums) {
		for (int index = 0; index < myalbums.size(); index++) {
			View child = other_mmp10.getChildAt(index);
			if (child instanceof BBRecyclingImageView) {
				BBRecyclingImageView rView = (BBRecyclingImageView) child;
				RrkdApplication
						.getInstance()
						.getImageLoader()
						.displayImage(myalbums.get(index).url,
								rView);
				// Each thumbnail stores its album uid as its view tag.
				child.setTag(myalbums.get(index).uid);
			}
		}
		// The row is made visible even when the list is empty.
		other_mmp10.setVisibility(View.VISIBLE);
	}

	private void getDataFromIntent() {
		mmpid = getIntent().getStringExtra("extral_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.mmp100:
			Intent intent = new Intent(this,
					ExpresserEavluateListActivity.class);
			// The evaluation list receives the same id under the same extra key.
			intent.putExtra("extral_id", mmpid);
			startActivity(intent);
			break;
		case R.id.other_mmp10:
			Intent intent1 = new Intent(this, ImageDetailActivity.class);
			intent1.putExtra("extra_image_urls", myalbums);
			// Tells the image viewer which page opened it.
			intent1.putExtra("extral_open_mode","OtherUserProfile");
			startActivity(intent1);
			break;

		default:
			break;
		}
	}
}
