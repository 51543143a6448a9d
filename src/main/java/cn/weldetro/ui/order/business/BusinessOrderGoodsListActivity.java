/*
 * Shows a paged, pull-to-refresh list of goods from the server, filtered by city, category
 * (agenttype), sort order (sortid) and a keyword (currentGoodName). onCreate wires the views,
 * builds two filter dropdowns plus a dimming backdrop, and starts a location lookup; the lookup
 * callback stores currentAddress, shows the city and makes the first page-1 request through
 * beginRefershData and loadNewData. Each page-1 request resets currentPage, records the
 * coordinates in entity, and on success feeds the parsed rows into entity and the shared adapter.
 * The base-class hooks loadNewData() and loadMoreData() reuse those filters, and loadMoreData asks
 * for the page after entity's current index. City, search and tap results come back through
 * onActivityResult and end in another page-1 reload.
 */
package cn.weldetro.ui.order.business;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.AgentObject;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.base.BaiMapSimpleListActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivitys;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表：按城市、分类、排序方式及关键字查询商品
 */
public class BusinessOrderGoodsListActivity extends BaiMapSimpleListActivity
		implements OnClickListener, OnItemClickListener {
	private static final String IMAGE_CACHE_DIR = "bgoodsImageBig";
	private static final String TAG = "BusinessOrderGoodsListActivity";
	private LinearLayout distance_id, fenlei_id;
	private ListView listView;
	private View process_view, emptyView;
	/**
	 * Sizes taken from the screen width in onCreate: w is one third, h is w scaled by 300/500 (a
	 * 5:3 box), height is one sixth; a 1080 px screen gives w 360, h 216, height 180. Only w and h
	 * reach the list adapter.
	 */
	private int h, height;
	private int w;
	// 左边分类
	private TextView ll_1;
	// 排序方式
	private TextView ll_2, tv;
	private TextView query_btn;
	private Button button_empty;
	// 城市选择
	protected TextView right_btn;
	// 列表内容
	private GoodsEntities entity = new GoodsEntities();
	private GoodsDianpuEntities entitydp = new GoodsDianpuEntities();
	/**
	 * Built over entity.getEntity(), so the adapter shows whatever entity.addList has put in that
	 * list once notifyDataSetChanged is called.
	 */
	private GoodsListAdapter goodsAdapter;
	/**
	 * Progress dialog for the location lookup, created on first use and reused for later lookups.
	 */
	private Dialog locationDialog;
	private Context context;
	private String jpdgSkip;
	private BDLocation mBDLocation;
	private ImageLoader mImageLoader;
	/**
	 * Category sent as "agenttype"; the empty string is used for "全部分类" (all categories),
	 * otherwise it holds the chosen popup label.
	 */
	private String agenttype = "";
	/**
	 * One-based sort option sent as "sortid": right popup position 0..4 maps to 1..5, and the
	 * default 1 matches the first entry, "距离最近".
	 */
	private int sortid = 1;
	private boolean fg_left = true;
	private PathConfigruationHelper pathM = new PathConfigruationHelper();
	private int type = 1;
	private int typeing = 2;
	/**
	 * Highlighted row of the left (category) and right (sort) popups; the adapters compare each
	 * position against these when drawing rows.
	 */
	private int index = 0, index_rigth = 0;
	/**
	 * Callbacks for the location lookup started at the end of onCreate; they drive the progress
	 * dialog and trigger the first data load.
	 */
	private BaiMapSimpleActivity.MyOwnSearchListenrer myCurrentSearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {

		@Override
		public void searchStarted() {
			// The dialog is built lazily on the first search and kept for later ones.
			if (locationDialog == null) {
				locationDialog = new Dialog(
						BusinessOrderGoodsListActivity.this,
						R.style.rrkddlg_custom);
				locationDialog.setContentView(R.layout.custom_progress_dialog);
				locationDialog.setCanceledOnTouchOutside(false);
				((TextView) locationDialog.findViewById(R.id.dialogText))
						.setText(R.string.lationg);
			}
			// Showing a dialog while the activity is finishing can fail because its window is
			// going away, so it is skipped then.
			if (!isFinishing())
				locationDialog.show();
		}

		@Override
		public void searchFinished() {
			if (locationDialog != null && locationDialog.isShowing()) {
				locationDialog.dismiss();
			}
		}

		@Override
		public void onAddressResult(Address address) {
			// A null result shows no city and loads nothing, leaving the list empty until a city
			// is chosen or another load runs.
			if (address != null) {
				// Copied into currentAddress so later reloads from filters, search or city changes
				// reuse these coordinates.
				currentAddress = new Address(address);
				dispCurrentCity(address.getCity());
				// isnew true makes the request show the full-screen progress view instead of
				// relying on the pull indicator.
				beginRefershData(address, true);
			}
		}
	};

	/**
	 * Keyword sent as "name" in every request; an empty string sends no keyword text. Choosing a
	 * category clears it.
	 */
	private String currentGoodName = "";

	/**
	 * Request code that tells onActivityResult the result came from SearchGoodsActivity.
	 */
	private int REQUESTCODE_QUERY = 54188;
	/**
	 * Last page number requested by loadMoreData; a page is not requested again unless that request
	 * fails or the list is reloaded from page 1.
	 */
	private int currentPage = 1;

	/**
	 * City passed in by the launching intent; whenever it is non-empty it overrides right_btn's
	 * tag in all requests and in the detail intent.
	 */
	private String parmCity;
	private ImageView iv_close;
	private RadioGroup radioGroup;
	private AutoCompleteTextView center_title;
	/**
	 * Screen width and height in pixels; both popups are built half the screen wide, so these must
	 * be set before the init_*_pop calls.
	 */
	int width, heights;

	private RelativeLayout rl_ad;
	private PopupWindow popupWindow, popupWindow_rigth, popupWindow_bg;
	/**
	 * Labels for the left popup ("全部分类" followed by each configured agent type name) and for the
	 * five sort options of the right popup.
	 */
	private ArrayList<String> itemList, itemList_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.business_order_goods_listing);
		setTitleRightInfo(R.string.neary_city);
		context = this;
		mBDLocation = rrkdLocationManager.getLastLocation();
		// 在navigation中的按钮
		right_btn = (TextView) findViewById(R.id.right_btn);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);
		ll_2 = (TextView) findViewById(R.id.ll_2);
		ll_1 = (TextView) findViewById(R.id.ll_1);
		center_title = (AutoCompleteTextView) findViewById(R.id.center_title);
		center_title.setOnClickListener(this);
		// 刷新显示的进度条
		process_view = findViewById(R.id.process_view);

		// Derives w, h and height from the screen width before the adapter is created, since the
		// adapter receives w and h.
		DeviceInfo info = RrkdApplication.getInstance().getDeviceInfo();
		int screenWidth = (int) info.getScreen_width();
		w = screenWidth / 3;
		h = w * 300 / 500;
		height = screenWidth / 6;
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		// 数据列表
		bbListView = (BBListView) findViewById(R.id.mylist);
		// 数据列表的适配器
		goodsAdapter = new GoodsListAdapter(this, entity.getEntity(), w, h,
				RrkdApplication.getInstance().getImageLoader());
		bbListView.setAdapter(goodsAdapter);
		bbListView.setOnItemClickListener(this);
		// Registers this activity for item taps, last-row visibility and pull refresh; pulling is
		// only allowed from the top of the list.
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);
		bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);
		footer = bbListView.getFooterLoadingView();
		// 空白页
		emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
		emptyView.findViewById(R.id.textView12).setVisibility(View.INVISIBLE);

		tv = (TextView) emptyView.findViewById(R.id.textView1);
		button_empty = (Button) emptyView.findViewById(R.id.submit);
		button_empty.setOnClickListener(this);
		// Launch extras: tmpGoods pre-fills the search box and keyword; goodsname switches to a
		// keyword-titled layout. When both are present goodsname is applied last and becomes the
		// keyword.
		Intent intent = getIntent();
		String goodsname = intent.getStringExtra("goodsname");
		String tmpGoods = intent.getStringExtra("tmpGoods");
		String goodstype = intent.getStringExtra("goodstype");
		if (!TextUtils.isEmpty(tmpGoods)) {
			agenttype = "";
			setGoodsName(tmpGoods);
			center_title.setText(tmpGoods);
		}
		if (!TextUtils.isEmpty(goodsname)) {
			agenttype = "";
			setGoodsName(goodsname);
			parmCity = intent.getStringExtra("city");
			findViewById(R.id.textView_search).setVisibility(View.VISIBLE);
			// 这里需要对元件进行影藏 和显示
			findViewById(R.id.title).setVisibility(View.VISIBLE);
			rl_ad.setVisibility(View.GONE);
			// A non-empty goodstype additionally hides the rl1 block, shows bel_id and hides the
			// title again.
			if (!goodstype.equals("")) {
				findViewById(R.id.rl1).setVisibility(View.GONE);
				findViewById(R.id.bel_id).setVisibility(View.VISIBLE);
				findViewById(R.id.title).setVisibility(View.GONE);
			}
			TextView tv = (TextView) findViewById(R.id.center_titles);
			tv.setText(goodsname);
			findViewById(R.id.left_btnd).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		// Slide-up entry animation, matched by the slide-down exit in finish.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);

		float width1 = RrkdApplication.getInstance().getDeviceInfo()
				.getScreen_width();
		float heigth1 = RrkdApplication.getInstance().getDeviceInfo()
				.getScreen_height();
		width = (int) width1;
		heights = (int) heigth1;
		// Popups are built only now because they size themselves from width, which is assigned
		// just above.
		init_Left_pop();
		init_Rigth_pop();
		init_bg_pop();

		// No request is made before this lookup reports an address; onAddressResult performs the
		// first load.
		getCurrentAddress(myCurrentSearchListener);

	}

	/**
	 * Builds a full-screen popup used as a dim layer behind the filter dropdowns; each dropdown's
	 * OnDismissListener closes it again.
	 */
	private void init_bg_pop() {

		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_bg,
				null);

		popupWindow_bg = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		popupWindow_bg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_transform));
		popupWindow_bg.setOutsideTouchable(false);
		popupWindow_bg.setTouchable(true);
		popupWindow_bg.setFocusable(true);
	}

	/**
	 * Applies the same launch extras as onCreate but reloads at once with currentAddress and hides
	 * more of the header. With both extras present two page-1 requests are sent, the second using
	 * goodsname.
	 */
	private void getNewsInfo(Intent intent) {
		String goodsname = intent.getStringExtra("goodsname");
		String tmpGoods = intent.getStringExtra("tmpGoods");
		if (!TextUtils.isEmpty(tmpGoods)) {
			agenttype = "";
			setGoodsName(tmpGoods);
			center_title.setText(tmpGoods);
			beginRefershData(currentAddress, true);
		}
		if (!TextUtils.isEmpty(goodsname)) {
			agenttype = "";
			setGoodsName(goodsname);
			parmCity = intent.getStringExtra("city");
			// 对元件进行隐藏
			center_title.setVisibility(View.GONE);
			findViewById(R.id.textView_search).setVisibility(View.GONE);
			rl_ad.setVisibility(View.GONE);
			findViewById(R.id.rl1).setVisibility(View.GONE);
			findViewById(R.id.bel_id).setVisibility(View.VISIBLE);
			findViewById(R.id.title).setVisibility(View.GONE);
			findViewById(R.id.tv_notice).setVisibility(View.GONE);
			findViewById(R.id.right_btn).setVisibility(View.GONE);
			// end对元件进行隐藏
			TextView tv = (TextView) findViewById(R.id.center_titles);
			tv.setText(goodsname);
			findViewById(R.id.left_btnd).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
			beginRefershData(currentAddress, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows on return, for example after coming back from the detail screen.
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * The tag keeps the full city name, which is what requests send; the button shows the
	 * shortened form from Tools.converCity2ShortString.
	 */
	private void dispCurrentCity(String city) {
		String tmpCity = Tools.converCity2ShortString(city);
		right_btn.setTag(city);
		right_btn.setText(tmpCity);
	}

	protected void setGoodsName(String tmpGood) {
		currentGoodName = tmpGood;
	}

	protected String getGoodsName() {
		return currentGoodName;
	}

	/**
	 * Without a network only a message is shown and no request is sent; isnew decides whether the
	 * progress view appears.
	 */
	private void beginRefershData(Address address, boolean isnew) {
		Log.i(TAG, "----------------------Address" + address);
		if (!NetworkUtils.isNetworkAvailable(this)) {
			displayMsg(R.string.rrkd_net_bad);
		} else {
			loadNewData(address, getGoodsName(), isnew);
		}
	}

	private void showProgressView(boolean show) {
		if (show) {
			process_view.setVisibility(View.VISIBLE);
		} else {
			process_view.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadNewData() {
		try {
			Address address = new Address();
			String city = (String) right_btn.getTag();
			address.setCity(city);

			double lat, lng;
			if (currentAddress == null) {
				BDLocation db = rrkdLocationManager.getLastLocation();
				lat = db.getLatitude();
				lng = db.getLongitude();
			} else {
				lat = currentAddress.getLat();
				lng = currentAddress.getLng();
			}
			address.setLat(lat);
			address.setLng(lng);
			beginRefershData(address, false);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a page-1 request for the given address and keyword using the current agenttype, sortid
	 * and city choice. A null address, for example a filter chosen before location resolves, only
	 * logs and requests nothing.
	 */
	protected void loadNewData(Address address, String keyWord,
			final boolean isnew) {
		if (address == null)
			Log.i(TAG, "----------------------null");
		else {
			Log.i(TAG, "----------------------not null");
			umengSearchUl(address, keyWord);
			RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

				@Override
				public void onStart() {
					if (isnew) {
						showProgressView(isnew);
					}
				}

				@Override
				public void onFinish() {
					// Runs after both success and failure, so the pull indicator always ends; the
					// progress view is hidden only for requests that showed it.
					onFinishedRefresh();
					if (isnew) {
						showProgressView(false);
					}
				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {
					Logger.i(TAG, responseString);
					try {
						JSONObject json = new JSONObject(responseString);
						JSONArray jsonArray = json.getJSONArray("data");
						ArrayList<GoodsEntry> tmpList = GoodsEntry
								.parseJson(jsonArray);
						int pageCount = json.optInt("pagecount");
						int currentPageIndex = json.optInt("pageindex");
						entity.addList(tmpList, pageCount, currentPageIndex);
						// A pagecount of 0 means no results: the empty view is attached with a
						// message and a button leading to the publish screen.
						if (pageCount == 0) {
							bbListView.setEmptyView(emptyView);
							button_empty.setVisibility(View.VISIBLE);
							tv.setVisibility(View.VISIBLE);
							tv.setText("暂无商品信息!");
							button_empty.setText("试试发语音求代购吧");

						}
						goodsAdapter.notifyDataSetChanged();
						// The footer handler receives entity's current state in msg.what, which it
						// uses to decide how the loading footer looks.
						Message msg = footerRefresher.obtainMessage();
						int currentStat = entity.getCurrentStat();
						msg.what = currentStat;
						footerRefresher.sendMessage(msg);
						onStartRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					// A failed reload only hides the progress view; the rows already shown stay.
					showProgressView(false);
				}
			};

			JSONObject json = new JSONObject();
			try {
				json.put("pageindex", "1");
				// The coordinates are stored in entity so that loadMoreData requests later pages
				// for the same location.
				entity.setLat(address.getLat() + "");
				entity.setLon(address.getLng() + "");
				json.put("lon", address.getLng() + "");
				json.put("lat", address.getLat() + "");
				json.put("pageindex", "1");
				json.put("name", keyWord);
				json.put("agenttype", agenttype);
				json.putOpt("sortid", sortid);
				// City choice: parmCity wins when non-empty, then right_btn's tag, else an empty
				// string; with tag "成都市" and parmCity "北京" the request sends "北京".
				String city = (String) right_btn.getTag();
				if (city != null) {
					if (!TextUtils.isEmpty(parmCity)) {
						city = parmCity;
					}
					json.put("city", city);
				} else {
					json.put("city", (String) (!TextUtils.isEmpty(parmCity) ? parmCity
							: ""));
				}
				// Reset so the duplicate guard in loadMoreData lets page 2 be requested after this
				// reload.
				currentPage = 1;
				RrkdHttpTools.K1_requestBizShopList(this, bbHttpClient, json,
						responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Records an analytics event carrying the city and keyword of each page-1 request.
	 */
	private void umengSearchUl(Address address, String keyWord) {
		HashMap<String, String> map = new HashMap<String, String>();
		String umentCity = address.getCity();
		// When the address has no city, the short name shown on the city button is reported
		// instead.
		if (TextUtils.isEmpty(umentCity)) {
			umentCity = right_btn.getText().toString();
		}
		map.put("city", umentCity);
		map.put("keyWord", keyWord);
		MobclickAgent.onEvent(this, "event_commodity_list", map);
	}

	/**
	 * Besides closing, clears the shared image loader's memory cache and plays the slide-down exit
	 * animation.
	 */
	public void finish() {
		super.finish();
		destrty();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	private void destrty() {
		RrkdApplication.getInstance().getImageLoader().clearMemoryCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			rl_ad.setVisibility(View.GONE);

			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn: {

			final Intent intent = new Intent(this, CityListActivity.class);
			startActivityForResult(intent, CityListActivity.REQUEST_CODE);
			break;
		}
		case R.id.center_title: {
			final Intent intenti = new Intent(this, SearchGoodsActivity.class);
			intenti.putExtra("tmpGoods", getGoodsName());
			intenti.putExtra("city", (String) right_btn.getTag());
			startActivityForResult(intenti, REQUESTCODE_QUERY);
			break;
		}
		// Button on the empty view: logged-in users go to the publish screen, others see a toast
		// and are sent to login.
		case R.id.submit: {
			if (RrkdApplication.getInstance().isLoggedIn()) {
				Intent intent = new Intent(this, PubliMyshopActivitys.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG)
						.show();
				final Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a goods row in this list, so rows start at 1 and map to entity index
		// position-1 (position 3 opens element 2). An id of -1 marks rows not backed by the
		// adapter, which are ignored.
		if (position > 0 && id >= 0) {
			GoodsEntry good = entity.getEntity().get(position - 1);
			final Intent intent = new Intent(this,
					BusinessOrderGoodInfoActivity.class);
			intent.putExtra("goodsEntry", good);
			intent.putExtra("type", 0);
			intent.putExtra("company", good.getCompany());
			intent.putExtra("city",
					(String) (!TextUtils.isEmpty(parmCity) ? parmCity
							: (String) right_btn.getTag()));
			startActivity(intent);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a city is picked the list reloads for that city; without a resolved address the
		// coordinates are sent as 0, 0.
		if (CityListActivity.REQUEST_CODE == requestCode
				&& resultCode == RESULT_OK) {
			dispCurrentCity(data
					.getStringExtra(CityListActivity.EXTRA_CITY));

			Address address = new Address();
			String city = (String) right_btn.getTag();
			address.setCity(city);
			if (currentAddress == null) {
				address.setLat(0);
				address.setLng(0);
			} else {
				address.setLat(currentAddress.getLat());
				address.setLng(currentAddress.getLng());
			}
			beginRefershData(address, true);
		} else if (REQUESTCODE_QUERY == requestCode
				&& resultCode == RESULT_OK) {
			type = data.getIntExtra("type", 0);
			String tmpGoods = data.getStringExtra("tmpGoods");
			// An empty keyword from the search screen leaves the current keyword and list
			// unchanged.
			if (!TextUtils.isEmpty(tmpGoods)) {
				setGoodsName(tmpGoods);
				center_title.setText(tmpGoods);
				beginRefershData(currentAddress, true);
			}
		}
	}

	@Override
	protected void loadMoreData() {
		// 11980：已无更多数据
		if (entity.getCurrentStat() == EntryConstnt.CURRENT_STAT_FULL) {
			return;
		}
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				Logger.i(TAG, responseString);
				try {
					JSONObject json = new JSONObject(responseString);
					JSONArray jsonArray = json.getJSONArray("data");
					ArrayList<GoodsEntry> tmpList = GoodsEntry
							.parseJson(jsonArray);
					int pageCount = json.optInt("pagecount");
					int currentPageIndex = json.optInt("pageindex");
					entity.addList(tmpList, pageCount, currentPageIndex);
					goodsAdapter.notifyDataSetChanged();
					Message msg = footerRefresher.obtainMessage();
					int currentStat = entity.getCurrentStat();
					msg.what = currentStat;
					footerRefresher.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// Rolls currentPage back to the last loaded page so the same page can be requested
				// again.
				currentPage = entity.getCurrentPageIndex();
			}
		};

		JSONObject json = new JSONObject();
		try {
			int curent = entity.getCurrentPageIndex() + 1;
			String tag = (String) right_btn.getTag();
			json.put("pageindex", curent + "");
			json.put("city", entity.getCityName());
			json.put("lon", entity.getLon());
			json.put("lat", entity.getLat());
			// This later put replaces the city from entity, so the city follows the same
			// parmCity-then-tag rule as page-1 requests.
			json.put("city", (String) (!TextUtils.isEmpty(parmCity) ? parmCity
					: tag));
			json.put("name", getGoodsName());
			json.put("agenttype", agenttype);
			// Category and sort are read at call time, while the coordinates come from the last
			// page-1 request stored in entity.
			json.putOpt("sortid", sortid);
			if (currentPage != curent) {
				RrkdHttpTools.K1_requestBizShopList(this, bbHttpClient, json,
						responseHandler);
				currentPage = curent;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sort dropdown; choosing a row updates sortid, the highlighted row and the label,
	 * then reloads page 1.
	 */
	private void init_Rigth_pop() {
		itemList_right = new ArrayList<String>();
		itemList_right.add("距离最近");
		itemList_right.add("销量最高");
		itemList_right.add("价格最低");
		itemList_right.add("价格最高");
		itemList_right.add("最新发布");
		distance_id = (LinearLayout) findViewById(R.id.distance_id);
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu,
				null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapters());
		// 使其聚集
		listView.setFocusableInTouchMode(true);
		// 设置可以获得焦点
		listView.setFocusable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				// Position maps to a one-based sort id, so "价格最低" at position 2 sends sortid 3.
				sortid = position + 1;
				dismiss_tight();
				index_rigth = position;
				ll_2.setText(itemList_right.get(position));
				beginRefershData(currentAddress, true);
			}
		});
		// 设置窗口的本身的大小
		popupWindow_rigth = new PopupWindow(view, width / 2,
				ActionBar.LayoutParams.WRAP_CONTENT);
		// PopupWindow relies on a background drawable to handle outside touches and the back key
		// on older platform versions.
		popupWindow_rigth.setBackgroundDrawable(new BitmapDrawable());

		// Closing the dropdown by any route also removes the dim layer.
		popupWindow_rigth.setOnDismissListener(new OnDismissListener() {

			// 在PopUpWindow消失的时候
			@Override
			public void onDismiss() {

				if (popupWindow_bg != null && popupWindow_bg.isShowing()) {
					popupWindow_bg.dismiss();
				}

			}
		});

		distance_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dim layer is shown first so the dropdown then opens above it; the two tab
				// backgrounds swap to mark sorting as active.
				popupWindow_bg.showAtLocation(v, Gravity.CENTER, 0, 0);
				fenlei_id.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
				distance_id.setBackgroundResource(R.drawable.buss_bg);
				showAsDropDown_right(v);
			}
		});
	}

	/**
	 * Builds the category dropdown from the configured agent types, with "全部分类" as row 0. The
	 * listView field ends up holding the right popup's list, since that popup is built after this
	 * one.
	 */
	private void init_Left_pop() {
		AgentObject[] agenttypes = RrkdApplication.getInstance()
				.getSettingDataConfig().getAgenttype();
		itemList = new ArrayList<String>();
		itemList.add("全部分类");
		for (int i = 0; i < agenttypes.length; i++) {
			itemList.add(agenttypes[i].getName());
		}
		fenlei_id = (LinearLayout) findViewById(R.id.fenlei_id);
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu,
				null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		// 使其聚集
		listView.setFocusableInTouchMode(true);
		// 设置可以获得焦点
		listView.setFocusable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				index = position;
				// agenttype takes the label first; row 0 then maps to "" (all categories).
				agenttype = itemList.get(position);
				ll_1.setText(agenttype);
				if (position == 0) {
					agenttype = "";
				} else if ("其他".equalsIgnoreCase(agenttype)
						|| "其它".equalsIgnoreCase(agenttype)) {
					// "其他"/"其它" rows open publishing or login instead of reloading, while
					// agenttype keeps that label for the next request.
					if (RrkdApplication.getInstance().isLoggedIn()) {
						Intent intent = new Intent(
								BusinessOrderGoodsListActivity.this,
								PubliMyshopActivitys.class);
						startActivity(intent);
					} else {
						Toast.makeText(BusinessOrderGoodsListActivity.this,
								"亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
						final Intent intent = new Intent(
								BusinessOrderGoodsListActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
					dismiss();
					return;
				}
				// Picking a category clears the keyword, so the reload filters by category alone.
				setGoodsName("");
				beginRefershData(currentAddress, true);
				dismiss();
			}
		});
		// 设置窗口的本身的大小
		popupWindow = new PopupWindow(view, width / 2,
				ActionBar.LayoutParams.WRAP_CONTENT);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			// 在PopUpWindow消失的时候
			@Override
			public void onDismiss() {

				if (popupWindow_bg != null && popupWindow_bg.isShowing()) {
					popupWindow_bg.dismiss();
				}

			}
		});

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		fenlei_id.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dims the screen, marks the category tab as active and opens its dropdown below
				// the tab.
				popupWindow_bg.showAtLocation(v, Gravity.CENTER, 0, 0);
				fenlei_id.setBackgroundResource(R.drawable.buss_bg);
				distance_id.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
				showAsDropDown(v);
			}
		});
	}

	public void showAsDropDown_right(View parent) {

		// Anchored under the tapped tab and shifted right by half the screen width, 2 px down;
		// focusable so a tap outside closes it.
		popupWindow_rigth.showAsDropDown(parent, width / 2, 2);
		popupWindow_rigth.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow_rigth.setOutsideTouchable(true);
		// 刷新状态
		popupWindow_rigth.update();
	}

	// 隐藏窗口
	public void dismiss_tight() {
		if (popupWindow_rigth != null && popupWindow_rigth.isShowing()) {
			popupWindow_rigth.dismiss();
		}
	}

	public void showAsDropDown(View parent) {
		// 在控件下方显示PopUpWindow
		popupWindow.showAsDropDown(parent, 2, 2);
		// 使其聚焦
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	// 隐藏窗口
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Appends labels to the category list; the popup shows them only when its list view next
	 * redraws.
	 */
	public void addItems(String[] items) {
		for (String s : items) {
			itemList.add(s);
		}
	}

	/**************************** 适配器 **************/

	/**
	 * 弹出框列表的适配器类
	 */
	private final class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (itemList.get(position).equals("全部分类")) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pomenu_it, null);
				TextView groupItem = (TextView) convertView
						.findViewById(R.id.textView);
				ImageView image_type_id = (ImageView) convertView
						.findViewById(R.id.image_type_id);
				groupItem.setText(itemList.get(0));
				LinearLayout lin = (LinearLayout) convertView
						.findViewById(R.id.lineralay_id);
				if (index == position) {
					image_type_id.setVisibility(View.VISIBLE);
					lin.setBackgroundResource(R.drawable.buss_bg);
				} else {
					image_type_id.setVisibility(View.INVISIBLE);
					lin.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
				}
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pomenu_itemss, null);
				TextView groupItem = (TextView) convertView
						.findViewById(R.id.textView);
				ImageView image_type_id = (ImageView) convertView
						.findViewById(R.id.image_type_id);
				LinearLayout lin = (LinearLayout) convertView
						.findViewById(R.id.lineralay_id);
				groupItem.setText(itemList.get(position));
				if (index == position) {
					image_type_id.setVisibility(View.VISIBLE);
					lin.setBackgroundResource(R.drawable.buss_bg);
				} else {
					image_type_id.setVisibility(View.INVISIBLE);
					lin.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
				}

			}

			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}

	}

	/**
	 * 弹出框列表的适配器类
	 */
	private final class PopAdapters extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList_right.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList_right.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pomenu_itemss, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView
						.findViewById(R.id.textView);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.image_type_id);
				holder.lin = (LinearLayout) convertView
						.findViewById(R.id.lineralay_id);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList_right.get(position));
			// Only the row equal to index_rigth is drawn as selected; every other row is reset,
			// since recycled views keep their old state.
			if (index_rigth == position) {
				holder.mImage.setVisibility(View.VISIBLE);
				holder.lin.setBackgroundResource(R.drawable.buss_bg);
			} else {
				holder.mImage.setVisibility(View.INVISIBLE);
				holder.lin.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
			}
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView mImage;
			LinearLayout lin;
		}

	}

}
