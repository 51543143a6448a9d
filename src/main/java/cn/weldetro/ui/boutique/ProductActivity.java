/*
 * Lists shops near the user's stored location, 10 per page, with pull-down to reload and pull-up
 * for the next page. onCreate builds the views, which also asks for the nearby courier count, then
 * requests page 1 and the user's account info. The count answer drives a count-up on the tip line:
 * animateCount and RefreshHandler call each other through delayed messages until progress reaches
 * maxProgress. Location, user and consignee data live in the application's LocationInfo, which
 * every request reads and UserInfoCallback updates. Returning from AddressChangeActivity with data
 * clears the list and reloads page 1.
 */
package cn.weldetro.ui.boutique;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.ui.boutique.adapter.ProductAdapter;
import cn.weldetro.ui.boutique.model.BoutiqueItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.model.ShopItem;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优选商品
 */
public class ProductActivity extends Activity implements View.OnClickListener {

	TextView nearbyTipText; // 提示语
	TextView addressText;
	TextView mapLinkText;
	TextView timeText;

	ListView productList;
	ImageView headerImage;
	ProductAdapter productAdapter;
	RefreshHandler refreshHandler;
	RelativeLayout backLayout;
	PullToRefreshView refreshView;
	TextView subtitleText;
	Dialog loadingDialog;
	ImageView cartButton;
	private ImageView orderButton;
	private ImageView closeButton;

	/**
	 * One request client shared by the count, product and user-info requests.
	 */
	public RequestParams client = new RequestParams();
	/**
	 * The shops behind productAdapter; ProductCallback appends each page, and header refresh or an
	 * address change clears the list.
	 */
	List<ShopItem> items = new ArrayList<ShopItem>();
	List<BoutiqueItem> products;
	/**
	 * The page last requested, starting at 1; the footer listener pre-increments it before
	 * requesting.
	 */
	int currentPage = 1;
	/**
	 * Page count from the last product answer; it is 0 when the answer lacks "pagecount", and then
	 * no further page is requested.
	 */
	int lastPage = 1;
	/**
	 * Target of the count-up, taken from the count answer.
	 */
	int maxProgress = 0;
	/**
	 * The value the next step shows; it grows by step until it reaches or passes maxProgress.
	 */
	int progress = 0;
	/**
	 * Delay between count-up steps, in milliseconds.
	 */
	int intervalMillis = 100;
	/**
	 * Increment per step, at least 1, chosen so the count-up takes about 20 steps.
	 */
	int step = 1;

	/**
	 * Sends type 1 with the given coordinates; the answer goes to ShopCountCallback, which starts
	 * the count-up.
	 */
	private void loadShopCount(String lat, String lgt) {
		ShopCountCallback callback = new ShopCountCallback(this);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", 1);
			jsonObj.put("lat", lat);
			jsonObj.put("lgt", lgt);
			RequestUtils.requestNearbyCount(this, client, jsonObj, callback);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Requests one page of 10 with sourcetype "2". ProductCallback appends the answer to items, so
	 * a caller that wants a fresh list clears items first.
	 */
	final void loadProducts(int page, String lat, String lng) {
		ProductCallback callback = new ProductCallback(this);
		JSONObject jsonObj = new JSONObject();
		try {
			RrkdApplication.getInstance().getLocationInfo();
			jsonObj.put("lat", lat);
			jsonObj.put("lon", lng);
			jsonObj.put("sourcetype", "2");
			jsonObj.put("pagesize", 10);
			jsonObj.put("page", page);
			RequestUtils.requestProductList(this, client, jsonObj, callback);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void loadUserInfo() {
		UserInfoCallback callback = new UserInfoCallback(this);
		try {
			JSONObject jsonObj = new JSONObject();
			String clientId = RrkdApplication.getInstance().getDeviceInfo()
					.readCacheString("gt_cliendid");
			LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
			// Both branches send the cached client id as wxopenid along with the stored
			// coordinates; only a signed-in user also sends userid.
			if (RrkdApplication.getInstance().isLoggedIn()) {
				jsonObj.put("wxopenid", clientId);
				jsonObj.put("userid", info.getUserId());
				jsonObj.put("lat", info.getLat());
				jsonObj.put("lon", info.getLon());
			} else {
				jsonObj.put("wxopenid", clientId);
				jsonObj.put("lat", info.getLat());
				jsonObj.put("lon", info.getLon());
			}
			RequestUtils.requestUserInfo(this, client, jsonObj, callback);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	private void initViews() {

		this.headerImage = (ImageView) this.findViewById(R.id.iv_header_image);
		this.timeText = (TextView) this.findViewById(R.id.tv_time);

		LocationInfo info = RrkdApplication.getInstance().getLocationInfo();

		this.backLayout = (RelativeLayout) this.findViewById(R.id.back);
		this.refreshView = (PullToRefreshView) this
				.findViewById(R.id.product_refresh);
		this.productList = (ListView) this.findViewById(R.id.product_list_view);
		this.nearbyTipText = (TextView) this.findViewById(R.id.text_tip);
		this.cartButton = (ImageView) this.findViewById(R.id.product_car);
		this.cartButton.setOnClickListener(this);
		this.subtitleText = (TextView) this.findViewById(R.id.tv_subtitle);
		this.cartButton.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);
		this.mapLinkText = (TextView) this.findViewById(R.id.text_maplink);
		this.mapLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 实现下划线
		this.mapLinkText.setOnClickListener(this);
		// The adapter holds the same items list the callbacks fill, so notifyDataSetChanged is
		// enough to show changes.
		this.productAdapter = new ProductAdapter(this, items);
		this.productList.setAdapter(productAdapter);
		this.orderButton = (ImageView) this
				.findViewById(R.id.product_order_button);
		this.orderButton.setOnClickListener(this);
		this.addressText = (TextView) this
				.findViewById(R.id.product_top_location_view);
		// Address and detail are joined with no separator and a trailing space.
		this.addressText.setText(info.getAddress() + info.getAddressDetail() + " ");
		this.addressText.setOnClickListener(this);
		this.closeButton = (ImageView) this.findViewById(R.id.iv_close);
		this.closeButton.setOnClickListener(this);

		this.productList.setOnItemClickListener(new ItemClickListener(this));
		this.refreshView.setOnHeaderRefreshListener(new HeaderRefreshListener2(
				this));
		this.refreshView.setOnFooterRefreshListener(new FooterRefreshListener2(
				this));
		// The application's stored LocationInfo, so the count request sends the user's stored
		// coordinates.
		final LocationInfo location = RrkdApplication.getInstance().getLocationInfo();
		// The count request goes out during initViews, before onCreate creates refreshHandler; the
		// null check in animateCount covers an answer that arrives first.
		loadShopCount(location.getLat(), location.getLon());
	}

	/**
	 * Shows the value and fades the tip in, then schedules the next one: progress grows by step
	 * and is posted as msg.what after intervalMillis, and RefreshHandler calls back here. For a
	 * count of 100 the step is 5, so 0, 5, … 100 show over 21 calls, about 2 s in total. The loop
	 * ends once progress is no longer below 100.
	 */
	final void animateCount(int value) {
		showNearbyText(value);
		Animation anim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		this.nearbyTipText.setAnimation(anim);
		anim.start();
		if (progress < maxProgress && this.refreshHandler != null) {
			Message message = new Message();
			progress += step;
			message.what = progress;
			refreshHandler.sendMessageDelayed(message, intervalMillis);
		}
	}

	/**
	 * 更改TextView的字符串
	 * 
	 * @param count
	 */
	final void showNearbyText(int count) {
		// The count follows the five-character prefix, so both spans cover index 5 up to 5 plus
		// the digit count; for 12 that is 5 to 7, coloured and enlarged 1.2 times.
		String value = Integer.toString(count);
		SpannableString text = new SpannableString(String.format(
				"附近有超过%s位自由快递人为您提供帮买服务", value));
		text.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.view_title_color)), 5,
				5 + value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		text.setSpan(new RelativeSizeSpan(1.2f), 5, 5 + value.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		this.nearbyTipText.setText(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 0, the address change, is handled; a result without data leaves the list as
		// it is.
		switch (requestCode) {
		case 0:
			if (data != null) {
				LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
				addressText.setText(info.getAddress() + info.getAddressDetail());// 更新当前位置
				currentPage = 1;
				items.clear();
				productAdapter.notifyDataSetChanged();
				// Starts over at page 1 with the stored coordinates, clearing the list first
				// because answers are appended.
				loadProducts(currentPage, info.getLat(), info.getLon());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_car:
			Intent intent = new Intent(ProductActivity.this,
					ShopCarFragment.class);
			startActivity(intent);
			break;
		case R.id.product_top_location_view:
			Intent mintent = new Intent(this, AddressChangeActivity.class);
			LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
			mintent.putExtra("city", info.getCity());
			mintent.putExtra("lon", info.getLon());
			mintent.putExtra("lat", info.getLat());
			mintent.putExtra("country", info.getLon());
			mintent.putExtra("titleRes", R.string.changeAddressLabel);
			// Request code 0 sends the result to onActivityResult.
			startActivityForResult(mintent, 0);
			break;
		case R.id.product_order_button:
			// Orders need a signed-in user; otherwise a toast shows and the login note screen
			// opens.
			if (RrkdApplication.getInstance().isLoggedIn()) {
				Intent mIntent = new Intent(this, OrderActivity.class);
				startActivity(mIntent);
			} else {
				Toast.makeText(this, "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
				Intent mIntent = new Intent(this, LoginNoteActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.text_maplink:
			Intent mIntent = new Intent(this, LookMapActivity.class);
			startActivity(mIntent);
			break;
		case R.id.back:
			// Back and close both finish with result code 1001 and an empty Intent.
			setResult(1001, new Intent());
			finish();
			break;
		case R.id.iv_close:
			setResult(1001, new Intent());
			finish();
			break;	
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_list);
		initViews();
		// Created after initViews; RefreshHandler binds itself to the main looper.
		refreshHandler = new RefreshHandler(this, this); // 在主线程中创建Handler
		LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
		loadProducts(currentPage, info.getLat(), info.getLon());
		loadUserInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the stored user id and consignee each time the screen comes back from being
		// stopped.
		loadUserInfo();
	}

	/** The number of couriers near the user: counted up on the tip line. */
	static class ShopCountCallback extends BoutiqueCallback<ProductActivity> {
		ShopCountCallback(ProductActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			// A missing "count" reads as 0, so only the single 0 is shown.
			screen.maxProgress = answer.optInt("count");
			// Integer division: 100 gives a step of 5, while 10 gives 0 and is raised to 1.
			screen.step = Math.max(1, screen.maxProgress / 20);
			screen.progress = 0;
			screen.animateCount(0);
		}
	}

	/** A page of the shops near the user; the service hours of the shops on the time line. */
	static class ProductCallback extends PageCallback<ProductActivity> {
		ProductCallback(ProductActivity screen) {
			super(screen, screen.refreshView);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			// pagecount bounds the footer listener's paging.
			screen.lastPage = answer.optInt("pagecount");
			screen.timeText.setText(answer.optString("servicetime"));
			// getJSONArray throws JSONException when "data" is missing, which leaves onAnswer
			// before any shop is added.
			org.json.JSONArray data = answer.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				ShopItem item = new ShopItem();
				item.id = o.optString("id");
				item.name = o.optString("name");
				item.address = o.optString("address");
				item.phone = o.optString("phone");
				item.distance = o.optString("distance");
				item.logo = o.optString("logo");
				item.bgLogo = o.optString("bglogo");
				item.lat = o.optString("lat");
				item.lgt = o.optString("lgt");
				item.products = o.optString("products");
				// Appended, not replaced, so pages build up in request order.
				screen.items.add(item);
			}
			screen.productAdapter.notifyDataSetChanged();
		}
	}

	/** The signed-in user: the consignee of the boutique place. */
	static class UserInfoCallback extends BoutiqueCallback<ProductActivity> {
		UserInfoCallback(ProductActivity screen) {
			super(screen);
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// a visitor has no account to show
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
			// The answer's username becomes the stored userId, which loadUserInfo sends next time
			// the user is signed in.
			info.setUserId(answer.optString("username"));
			// Consignee name and phone are filled only when no name is stored, so one already set
			// is kept.
			if (android.text.TextUtils.isEmpty(info.getConsigneeName())) {
				info.setConsigneeName(answer.optString("name"));
				info.setConsigneePhone(answer.optString("mobile"));
			}
		}
	}

	/** A shop of the list opens its page. */
	static class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ProductActivity screen;

		ItemClickListener(ProductActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// position indexes items directly, so the list and the adapter must stay in step.
			ShopItem shop = screen.items.get(position);
			Intent intent = new Intent(screen, GoodsActivity.class);
			intent.putExtra("id", shop.id);
			intent.putExtra("name", shop.name);
			intent.putExtra("address", shop.address);
			// Distance travels under "dist" and the background logo under "bg_logo"; the other
			// extras reuse the shop field's name.
			intent.putExtra("dist", shop.distance);
			intent.putExtra("phone", shop.phone);
			intent.putExtra("logo", shop.logo);
			intent.putExtra("bg_logo", shop.bgLogo);
			intent.putExtra("lat", shop.lat);
			intent.putExtra("lgt", shop.lgt);
			screen.startActivity(intent);
		}
	}

	/** Pulling down loads the first page again. */
	static class HeaderRefreshListener2 implements PullToRefreshView.OnHeaderRefreshListener {
		private final ProductActivity screen;

		HeaderRefreshListener2(ProductActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
			// Resets to page 1 and clears before loading, since the product answer appends.
			screen.currentPage = 1;
			screen.items.clear();
			screen.productAdapter.notifyDataSetChanged();
			screen.loadProducts(screen.currentPage, info.getLat(), info.getLon());
		}
	}

	/** Pulling up loads the next page while there is one. */
	static class FooterRefreshListener2 implements PullToRefreshView.OnFooterRefreshListener {
		private final ProductActivity screen;

		FooterRefreshListener2(ProductActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// With lastPage 3, pages 2 and 3 load on two pulls; a third pull makes no request and
			// ends the footer refresh directly.
			if (screen.currentPage < screen.lastPage) {
				LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
				screen.loadProducts(++screen.currentPage, info.getLat(), info.getLon());
			} else {
				view.onFooterRefreshComplete();
			}
		}
	}

	/** Each step of the count-up arrives here on the main thread. */
	static class RefreshHandler extends android.os.Handler {
		private final ProductActivity screen;

		RefreshHandler(Activity context, ProductActivity screen) {
			// Bound to the main looper, so handleMessage, and with it the view updates in
			// animateCount, runs on the UI thread.
			super(context.getMainLooper());
			this.screen = screen;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the value to show; progress was already advanced before the message
			// was sent.
			screen.animateCount(msg.what);
		}
	}
}
