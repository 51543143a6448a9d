/*
 * Shows the details of one nearby discount shop. onCreate binds the views and takes the shop id
 * "bid" from the intent, or from saved state when that is non-empty, then calls laodData. laodData
 * posts bid and the last location to the server. On success the JSON becomes a
 * NetityDiscountDetail: updareUI fills the texts and starts the image downloads, and only then is
 * the object stored in mBy. The click handlers read mBy to open the image viewer, a call dialog,
 * map navigation or the share screen.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.NetityDiscountDetail;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.more.SharedActivity;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.DownloadTask;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDiscountActivityDetail extends BaiMapSimpleActivity implements View.OnClickListener {

	DisplayImageOptions options;
	private DeviceInfo deviceInfo;
	private RrkdLocationManager locationManager;
	private ImageView iv_shop;
	private RecyclingImageView iv_goods_img1;
	private RecyclingImageView iv_goods_img2;
	private RecyclingImageView iv_goods_img3;
	private TextView tv_shopname,tv_shopaddress,tv_shoptime;
	private TextView iv_notify_my,iv_notify_my_pre;
	private ImageView iv_deliverlevel;
	private ImageView img_one,img_two,img_three;
	private TextView tv_one,tv_two,tv_three;

	private TextView tv_receiver_address;
	private ImageView iv_nav_receiver;

	private ImageView iv_call_sender;
	private TextView privilege;
	private TextView nextscore;
	private TextView recommendation,openinghours,characteristic;
	private TextView introduce;
	private ImageView nextimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_discount_details);
		deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
		iv_goods_img1 = (RecyclingImageView) findViewById(R.id.iv_person_image_one);
		iv_goods_img2 = (RecyclingImageView) findViewById(R.id.iv_person_image_two);
		iv_goods_img3 = (RecyclingImageView) findViewById(R.id.iv_person_image_three);
		iv_shop = (ImageView) findViewById(R.id.iv_shop);
		iv_goods_img1.setOnClickListener(this);
		iv_shop.setOnClickListener(this);

		// Three slots, each tied to one of the three RecyclingImageViews and starting with null
		// url and id; getPhotos later fills or resets them by index 0 to 2.
		images.add(new ImageEntity(null, null, iv_goods_img1));
		images.add(new ImageEntity(null, null, iv_goods_img2));
		images.add(new ImageEntity(null, null, iv_goods_img3));

		img_one= (ImageView) findViewById(R.id.img_one);
		img_two= (ImageView) findViewById(R.id.img_two);
		img_three= (ImageView) findViewById(R.id.img_three);

		tv_one= (TextView) findViewById(R.id.tv_one);
		tv_two= (TextView) findViewById(R.id.tv_two);
		tv_three= (TextView) findViewById(R.id.tv_three);

		iv_notify_my=(TextView)findViewById(R.id.iv_notify_my);

		tv_shopname=(TextView)findViewById(R.id.tv_shopname);
		tv_shopaddress =(TextView)findViewById(R.id.tv_shopaddress);
		tv_shoptime=(TextView)findViewById(R.id.tv_shoptime);

		iv_notify_my_pre=(TextView)findViewById(R.id.iv_notify_my_pre);

		iv_call_sender=(ImageView)findViewById(R.id.iv_call_sender);
		iv_call_sender.setOnClickListener(this);

		tv_receiver_address = (TextView)findViewById(R.id.tv_receiver_address);
		iv_deliverlevel=(ImageView)findViewById(R.id.iv_deliverlevel);
		privilege=(TextView)findViewById(R.id.privilege);
		nextscore=(TextView)findViewById(R.id.nextscore);
		nextimg=(ImageView)findViewById(R.id.nextimg);
		recommendation=(TextView)findViewById(R.id.recommendation);
		openinghours=(TextView)findViewById(R.id.openinghours);
		characteristic=(TextView)findViewById(R.id.characteristic);

		introduce=(TextView)findViewById(R.id.introduce);
		findViewById(R.id.iv_nav_receiver).setOnClickListener(this);

		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn_image).setOnClickListener(this);
		int screen_width = (int) deviceInfo.getScreen_width();
		int pading = 20;
		int imageWidth = screen_width - pading;
		int imageHeight = imageWidth / 4;

		locationManager = RrkdApplication.getInstance().getLocationManager();

		bid = getIntent().getStringExtra("bid");

		// A saved "bid" replaces the intent value only when it is non-empty; onSaveInstanceState
		// writes it.
		if(savedInstanceState!=null && !savedInstanceState.getString("bid").equals("")){
			bid = savedInstanceState.getString("bid");
		}

		// The request starts before mBy is set; the click handlers that read mBy do nothing until
		// the response has been parsed.
		laodData(bid);
		// The slide-up entry animation pairs with the slide-down exit set in finish.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);

	}
	String bid;
	/**
	 * Stays null until a successful response has been parsed; after a failure or a JSON error it
	 * remains null and the guarded clicks do nothing.
	 */
	NetityDiscountDetail mBy;
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		// Opens the image viewer at index 0 with every goods image URL, but only when the shop has
		// at least one goods image.
		case R.id.iv_shop:
			if (mBy == null) break;
			List<ImageEntity> list = mBy.getGoodsList();
			if (list.size() > 0) {

				it = new Intent(NearbyDiscountActivityDetail.this,  ImageDetailActivity.class);
				it.putExtra("extra_image", 0);
				it.putExtra("boolean", true);
				it.putExtra("shopName", "店铺环境");
				it.putExtra("extra_image_urls", getImageURLs());
				startActivity(it);
			}
			break;
		// The second and third thumbnails open the viewer at index 1 or 2. Both check that the
		// first slot has a URL.
		case R.id.iv_person_image_two:
			if (images.get(0).imgurl != null) {
				it = new Intent(NearbyDiscountActivityDetail.this, ImageDetailActivity.class);
				it.putExtra("extra_image", 1);
				it.putExtra("boolean", true);
				it.putExtra("extra_image_urls", getImageURLs());
				startActivity(it);
			}
			break;
		case R.id.iv_person_image_three:
			if (images.get(0).imgurl != null) {
				it = new Intent(NearbyDiscountActivityDetail.this, ImageDetailActivity.class);
				it.putExtra("extra_image", 2);
				it.putExtra("boolean", true);
				it.putExtra("extra_image_urls", getImageURLs());
				startActivity(it);
			}
			break;
		case R.id.iv_call_sender:
			if (mBy == null) break;
			// The call happens only after the user confirms in the dialog built by phoneSomebody.
			phoneSomebody(mBy);
			break;
		case R.id.iv_nav_receiver:
			if (mBy == null) break;
			// The navigation target is built from the loaded detail; its county comes from
			// getCountry.
			Address address = new Address();
			address.setAddress(mBy.getAddress());
			address.setCity(mBy.getCity());
			address.setCounty(mBy.getCountry());
			address.setProvince(mBy.getProvince());
			NavTo(address);
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn_image:
			if (mBy == null) break;
			// Share type 3 carries the business name, the privilege and its text to the share
			// screen.
			Intent intent1 = new Intent(this, SharedActivity.class);
			intent1.putExtra("share_type", 3);
			intent1.putExtra("share_name",mBy.getBusiness());
			intent1.putExtra("Privilege",mBy.getPrivilege());
			intent1.putExtra("privilegetext",mBy.getPrivilegetext());

			startActivity(intent1);
			break;

		default:
			break;
		}
	}

	/**
	 * @return the URLs of the shop's goods images
	 * */
	private String[] getImageURLs() {

		// The URLs are copied in list order, so array index i matches goods entry i; null URLs
		// stay null and an empty list gives an empty array. mBy must already be loaded.
		List<ImageEntity> list = mBy.getGoodsList();

		String[] imageUrls = new String[list.size()];
		int i = 0;
		for (i = 0; i < list.size(); i++) {
			String headimgurl = list.get(i).imgurl;
			imageUrls[i] = headimgurl;
		}
		return imageUrls;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves bid so that a recreated activity reloads the same shop.
		outState.putString("bid", bid);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void NavTo(Address address){
		try {
			// Routes from the inherited currentAddress to the shop. A URISyntaxException is only
			// printed, so nothing opens and the user sees no message.
			startBaiduMap(currentAddress, address);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	    @Override  
	    protected void onDestroy() {  
	       super.onDestroy();
		// Detach drawable callbacks so the images no longer hold on to the views
			if(iv_shop !=null){
				Drawable d=iv_shop.getDrawable();
		        if(d!=null){
		           d.setCallback(null);
		        }
		       }
			if(nextimg !=null){
				Drawable d=nextimg.getDrawable();
		        if(d!=null){
		           d.setCallback(null);
		        }
		       }
			if(img_one !=null){
				Drawable d=img_one.getDrawable();
		        if(d!=null){
		           d.setCallback(null);
		        }
		       }
			if(img_two !=null){
				Drawable d=img_two.getDrawable();
		        if(d!=null){
		           d.setCallback(null);
		        }
		       }
			if(img_three !=null){
				Drawable d=img_three.getDrawable();
		        if(d!=null){
		           d.setCallback(null);
		        }
		       }

	    }  
	    /**
	     * Scales both sides to 75 pixels independently, so the aspect ratio is not kept: a 300x150
	     * bitmap gets factors 0.25 and 0.5 and comes out 75x75.
	     */
	    public  static Bitmap setScaleImage(Bitmap bm) {
			float scaleWidth =75f/ bm.getWidth();
			float scaleHeight =75f/ bm.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm
					.getHeight(), matrix, true);
			return bitmap;
		}
	/**
	 * @function: fills the views with the loaded discount details
	 * */
	private void updareUI(NetityDiscountDetail tmp){
		// Stays empty unless the goods list has entries; the shop image download starts only for a
		// non-empty first URL.
		String headimgurl = "";
			// The address parts are joined with no separators: province, city, country, then
			// street address.
			tv_receiver_address.setText(tmp.getProvince() + tmp.getCity() + tmp.getCountry() + tmp.getAddress());

		// The privilege value gets the suffix "折优惠", e.g. 8 shows as "8折优惠".
		iv_notify_my_pre.setText(tmp.getPrivilege()+"折优惠");
		iv_notify_my_pre.setVisibility(View.VISIBLE);
		// With a next-level image the block is shown with the extra score needed. Without one,
		// both the block and its divider line are hidden.
		if(!TextUtils.isEmpty(tmp.getNextimg())){
			findViewById(R.id.nextimg_linout).setVisibility(View.VISIBLE);
			nextscore.setText("+"+tmp.getNextscore()+"诚信值就能享受");
		}
		else{
			findViewById(R.id.nextimg_linout).setVisibility(View.GONE);
			findViewById(R.id.nextimg_linout_line).setVisibility(View.GONE);

		}

		openinghours.setText(tmp.getOpeninghours());
		recommendation.setText(tmp.getRecommendation());
		characteristic.setText(tmp.getCharacteristic());

		setTitleInfo("特权记录");

			tv_shopname.setText(tmp.getBusiness());
			tv_shopaddress.setText(tmp.getProvince() + tmp.getCity() + tmp.getCountry() + tmp.getAddress());
			tv_shoptime.setText("营业时间：" + tmp.getOpeninghours());

		List<ImageEntity> list = tmp.getGoodsList();
		// The goods image count is shown as "N张", e.g. 3 images gives "3张"; with no images the
		// view keeps its layout visibility.
		if (list.size() > 0) {
			iv_notify_my.setText(list.size() + "张");
			iv_notify_my.setVisibility(View.VISIBLE);
			headimgurl = list.get(0).imgurl;
		}

		if (headimgurl != null && !"".equals(headimgurl)) {
			// Both download callbacks run with an empty pre-step. A null bitmap leaves iv_shop
			// unchanged, and any other bitmap is shrunk to 75x75 by setScaleImage first.
			new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
					new DownloadTask.OnPreExecute() {

						@Override
						public void execute() {
						}
					}, new DownloadTask.OnPostExecute() {

						@Override
						public void execute(Bitmap result) {
							if (result != null) {
								iv_shop.setImageBitmap(setScaleImage(result));
							}
						}
					}).execute(headimgurl);
		}
		// The courier level image is set unscaled, and only when its URL is non-empty.
		if(!TextUtils.isEmpty(tmp.getCouriergimg())) {

			new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
					new DownloadTask.OnPreExecute() {

						@Override
						public void execute() {
						}
					}, new DownloadTask.OnPostExecute() {

				@Override
				public void execute(Bitmap result) {
					if (result != null) {
						iv_deliverlevel.setImageBitmap(result);
					}
				}
			}).execute(tmp.getCouriergimg());
		}

		// The next-level image download uses the same check as the visibility choice above, so it
		// only runs when the block is shown.
		if(!TextUtils.isEmpty(tmp.getNextimg())) {

			new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
					new DownloadTask.OnPreExecute() {

						@Override
						public void execute() {
						}
					}, new DownloadTask.OnPostExecute() {

				@Override
				public void execute(Bitmap result) {
					if (result != null) {
						nextimg.setImageBitmap(result);
					}
				}
			}).execute(tmp.getNextimg());
		}

		// Only positions 0, 1 and 2 are used. Each sets its discount text, e.g. "7折", records the
		// URL through setU1 to setU3, and downloads its picture when the URL is non-empty. Entries
		// past the third are ignored, and an empty list leaves all three slots untouched.
		for(int j=0;j<tmp.getGoodsList_data().size();j++){


			if(j==0){



				tv_one.setText(tmp.getDiscount_one()+"折");
				// The cast is needed because getGoodsList_data elements are read as plain objects.
				tmp.setU1(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);
				if (!TextUtils.isEmpty(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl)) {

					new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
							new DownloadTask.OnPreExecute() {

								@Override
								public void execute() {
								}
							}, new DownloadTask.OnPostExecute() {

						@Override
						public void execute(Bitmap result) {
							if (result != null) {
								img_one.setImageBitmap(result);
							}
						}
					}).execute(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);
				}
			}
			if(j==1){
				tv_two.setText(tmp.getDiscount_two()+"折");
				tmp.setU2(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);
				if (!TextUtils.isEmpty(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl)) {

					new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
							new DownloadTask.OnPreExecute() {

								@Override
								public void execute() {
								}
							}, new DownloadTask.OnPostExecute() {

						@Override
						public void execute(Bitmap result) {
							if (result != null) {
								img_two.setImageBitmap(result);
							}
						}
					}).execute(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);
				}
			}
			if(j==2){
				tv_three.setText(tmp.getDiscount_three()+"折");
				tmp.setU3(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);

				if (!TextUtils.isEmpty(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl)) {

					new DownloadTask(this, PathConfigruationHelper.Module.MyProfile,
							new DownloadTask.OnPreExecute() {

								@Override
								public void execute() {
								}
							}, new DownloadTask.OnPostExecute() {

						@Override
						public void execute(Bitmap result) {
							if (result != null) {
								img_three.setImageBitmap(result);

							}
						}
					}).execute(((ImageEntity) tmp.getGoodsList_data().get(j)).imgurl);
				}
			}



		}
	}

	/**
	 * tmp is final because the confirm listener reads it after the dialog is shown. Confirm dials
	 * the shop phone or shows an empty-number toast; cancel does nothing.
	 */
	private void phoneSomebody(final NetityDiscountDetail tmp){
		Dialog dlg = createSimpleOkCacelDialog(R.string.yes,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String phone = tmp.getShopphone();
						if (!TextUtils.isEmpty(phone)) {
							phoneMmp(phone);
						} else {
							Toast.makeText(getApplicationContext(), "电话号码为空", Toast.LENGTH_SHORT).show();
						}
					}
				}, R.string.no, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}, R.string.phone_mmp, R.string.rrkd_tip);
		dlg.show();
	}

	private ArrayList<ImageEntity> images = new ArrayList<ImageEntity>(3);
	private ArrayList<ImageEntity> images_data = new ArrayList<ImageEntity>(3);

	private void intImages(NetityDiscountDetail tmp){
		List<ImageEntity> list = tmp.getGoodsList();
		for(int i=0; i<list.size(); i++){

		}
	}

	/**
	 * Copies the first three goods entries into the three slots. A slot with no entry has its view
	 * hidden, and a slot whose entry has an empty URL keeps its view but shows the add-image
	 * drawable.
	 */
	private void getPhotos(NetityDiscountDetail tmp) {
		List<ImageEntity> list = tmp.getGoodsList();
		int i = 0;
		// The loop covers the three slots; positions past the list end leave their slot empty.
		for (i = 0; i < 3; i++) {
			ImageEntity item = null;
			try {
				// An index past the list end throws and is swallowed, leaving item null. For a
				// one-entry list, slots 1 and 2 take the hidden branch.
				item = list.get(i);
			} catch (Exception e) {}
			ImageEntity ie = images.get(i);

			if (item != null) {
				String url = item.imgurl;
				if (!TextUtils.isEmpty(url)) {
					ie.imgurl = url;
					ie.imgid = item.imgid;
					ie.isEmpty = false;
				} else {
					ie.imgurl = null;
					ie.imgid = null;
					ie.isEmpty = true;
				}
			} else {
				// No image at this position: hide its slot
				switch (i) {
					case 0:
						iv_goods_img1.setVisibility(View.INVISIBLE);
						break;
					case 1:
						iv_goods_img2.setVisibility(View.INVISIBLE);
						break;
					case 2:
						iv_goods_img3.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
				}
				ie.imgurl = null;
				ie.imgid = null;
				ie.isEmpty = true;
			}

			if (ie.imgurl == null && ie.imgid == null && ie.isEmpty) {
				ie.imageView.setImageResource(R.drawable.bg_add_image);
			}
		}

		// Reset every slot that ended up without an image
		for (i = 0; i < 3; i++) {
			ImageEntity ie = images.get(i);

			// Any slot whose URL is still empty is set back to the add-image drawable with url and
			// id null, so a slot never keeps a stale picture.
			if (ie != null && TextUtils.isEmpty(ie.imgurl)) {
				ie.imageView.setImageResource(R.drawable.bg_add_image);
				ie.imgurl = null;
				ie.imgid = null;
				ie.isEmpty = true;
			}
		}
	}

	/**
	 * Builds the response handler first, then sends the request from the body below; the handler's
	 * callbacks drive the progress dialog and the UI update.
	 */
	private void laodData(String id){
		
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onFailure(int backretcode, String baseresp) {
				// On failure the server's message text is shown; mBy stays null.
				displayMsg(baseresp);
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onSuccess200(int retcode, String resp) {
				try {
					JSONObject json = new JSONObject(resp);
					// A JSONException is only printed; mBy is then not set, so the
					// detail-dependent clicks stay inert.
					NetityDiscountDetail tmp = NetityDiscountDetail.parserFromJSONObject(json);
					updareUI(tmp);
					mBy=tmp;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFinish() {
				// Exceptions from dismissing are swallowed, so onFinish never throws.
				try {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				} catch (Exception e) {
				}
			}

			@Override
			public void onStart() {
				// The progress dialog is shown only while the activity is not finishing.
				if (!isFinishing()) {
					if (progressDialog != null)
						progressDialog.show();
				}
			}
		};
		
		
			// Both coordinates stay 0 when there is no location manager or no usable last
			// location.
			double lat_location = 0, lon_location = 0;
			BDLocation mBDLocation;
			try {
				if (locationManager != null) {
					mBDLocation = locationManager.getLastLocation();
					// Only use the last location when its type code is below 162
					if (mBDLocation != null && mBDLocation.getLocType() < 162) {
						lat_location = mBDLocation.getLatitude();
						lon_location = mBDLocation.getLongitude();
					}
				}
				JSONObject json = new JSONObject();
				// The request body carries the field bid together with lon and lat.
				json.put("bid", bid);
				json.put("lon", lon_location);
				json.put("lat", lat_location);
				// Any exception while building or sending the request is swallowed, so no request
				// goes out and no message is shown.
				RrkdHttpTools.E8_requestNearbyDidtanountdetail(this, bbHttpClient, json, responseHandler);
			} catch (Exception e) {
			}
			
	}

	


}
