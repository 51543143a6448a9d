/*
 * Lets the user pick an address in the city given by the "city" extra and passes it on to
 * SelAddressv2Activity. The address can come from the saved address list, a keyword place search
 * or the current location. onCreate binds the list adapter to addressLists' entity list and loads
 * page 1; scrolling to the last item loads further pages only while the search box is empty. Each
 * keystroke reschedules handler message 1, which either searches places or reloads the saved list;
 * every callback changes addressLists in place and then notifies the adapter. A tap goes through
 * confirmAddress, which produces GCJ-02 coordinates and a display text, and then
 * returnConfirmedAddress starts the next screen and finishes this one.
 */
package cn.weldetro.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.Address.CoordinateType;
import cn.weldetro.model.AddressLists;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.BounceListview;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmAddressActivity extends MapSimpleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * Paging footer taken from the list in onCreate; NextPageCallback shows it only while a
	 * further page loads.
	 */
	View footerLoadingView;
	BounceListview addressListView;
	AddressAdapter2 addressAdapter;
	/**
	 * The adapter shows this object's entity list directly, so every callback edits that same list
	 * and then calls notifyDataSetChanged; replacing the list object would leave the adapter
	 * showing the old one.
	 */
	AddressLists addressLists = new AddressLists();
	/**
	 * The chosen city from the "city" extra; it goes into every list request and search, and
	 * tapped entries from any other city are refused.
	 */
	String city;

	ArrayList<Address> addresses = new ArrayList<Address>();
	private ClearableEditText searchEditText;
	private RelativeLayout currentLocationLayout;
	private TextView currentLocationText;
	private TextView currentAddressText;
	/**
	 * Read from the "cancel_back" extra, false when absent.
	 */
	private boolean cancelBack;

	private TextWatcher searchTextWatcher = new AddressSearchWatcher(this);

	/**
	 * Carries message 1, the delayed keyword search that searchTextWatcher schedules.
	 */
	protected Handler handler = new ConfirmHandler(this);

	/**
	 * Builds the confirmed address, looks up its province by city name, and hands it to
	 * SelAddressv2Activity together with the incoming "from" and "titleRes" extras. This screen
	 * then finishes, so the result travels by starting a new activity rather than through
	 * setResult. The address is marked GCJ-02, so callers must pass coordinates already in that
	 * system.
	 */
	private void returnConfirmedAddress(final double lat, final double lng,
			final String city, final String county, final String address,
			final String name, final String mobile, final String additionalAddress) {
		Intent data = new Intent(ConfirmAddressActivity.this,
				SelAddressv2Activity.class);
		CitydbHelper instance = CitydbHelper
				.getCitydbHelper(ConfirmAddressActivity.this);
		String province = instance.getCityProvince(city);
		Address confirmedAddress = new Address();
		confirmedAddress.setLat(lat);
		confirmedAddress.setLng(lng);
		confirmedAddress.setCity(city);
		confirmedAddress.setCounty(county);
		confirmedAddress.setAddress(address);
		confirmedAddress.setName(name);
		confirmedAddress.setMobile(mobile);
		confirmedAddress.setAdditionaladdress(additionalAddress);
		confirmedAddress.setProvince(province);
		confirmedAddress.setCurrCoordnateType(Address.CoordinateType.GCJ_02);

		data.putExtra("confirmedAddress", confirmedAddress);
		String from = getIntent().getStringExtra("from");
		data.putExtra("from", from);
		// Falls back to the buying title when the caller gave no "titleRes".
		int title = getIntent().getIntExtra("titleRes",
				R.string.address_buy_title);
		data.putExtra("titleRes", title);
		data.putExtra("param_default_value", true);
		startActivity(data);
		finish();
	}


	/**
	 * 根据地址类型整理地址信息并确认
	 */
	private void confirmAddress(Address address) {
		// Fields that a type does not fill are sent as empty strings, not null.
		String addressStr = "";
		String name = "";
		String mobile = "";
		String additionalAddress = "";

		String city = address.getCity();
		String county = address.getCounty();

		// Type 1 is a place that may be in Baidu coordinates; it is converted before lat/lng are
		// read at the end. Its text is the name alone or "name(address)", e.g. name "Station" and
		// address "Road 1" give "Station(Road 1)".
		if (address.getType() == 1) {
			if (address.getCurrCoordnateType() == Address.CoordinateType.BAIDU_09) {
				address.translateToGCJ_02();
			}
			if (TextUtils.isEmpty(address.getAddress())) {
				addressStr = address.getName();
			} else {
				addressStr = address.getName() + "(" + address.getAddress()
						+ ")";
			}
		} else if (address.getType() == 2) {
			// For type 2 the contact comes from the logged-in account only when the caller is
			// "fahuodi"; the text is always "name(address)", even when the address is empty.
			if ("fahuodi".equals(getIntent().getStringExtra("from"))) {
				MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getMyAccount();
				if (myAccount != null) {
					name = myAccount.getName();
					mobile = myAccount.getMobile();
				}
			}
			addressStr = address.getName() + "(" + address.getAddress() + ")";
		} else {
			// 百度坐标地址
			addressStr = address.getAddress();
			name = address.getName();
			mobile = address.getMobile();
			additionalAddress = address.getAdditionaladdress();
			// Any other type keeps its own contact and extra address and is always treated as
			// Baidu coordinates, which are converted before lat/lng are read below.
			address.setCurrCoordnateType(Address.CoordinateType.BAIDU_09);
			address.translateToGCJ_02();
		}
		// city and county were read before any conversion; only lat/lng come from the converted
		// entry.
		returnConfirmedAddress(address.getLat(), address.getLng(), city,
				county, addressStr, name, mobile, additionalAddress);
	}

	/**
	 * Searches through LbsMapUtil.searchPlace; found places replace the list through
	 * SearchResultCallback, and a failure only shows a toast.
	 */
	private void searchAddress(String value, String city) {
		LbsMapUtil.getInstance();
		LbsMapUtil.searchPlace(this, city, value, new SearchResultCallback(this));
	}

	/**
	 * Requests page 1 of the saved addresses only for a logged-in user; otherwise the list stays
	 * as it is. A JSON error while building the parameters is printed and no request is sent.
	 */
	protected void loadAddressList() {
		if (RrkdApplication.getInstance().isLoggedIn()) {
			AddressListCallback callback = new AddressListCallback(this);
			try {
				JSONObject param = new JSONObject();
				param.put("seltype", addressLists.getType());
				param.put("pagesize", AddressLists.PAGE_SIZE);
				param.put("localcity", city);
				param.put("pageindex", "1");
				RequestUtils.requestAddressList(this, httpClient, param, callback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	protected void loadNextPage() {
		// Nothing is requested once the list reports that it is full.
		if (addressLists == null
				|| addressLists.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
			NextPageCallback asyncHttpResponseHandler = new NextPageCallback(
					this);
			try {
				JSONObject param = new JSONObject();
				// The next index is one past the current one, sent as a string, e.g. current page
				// 2 requests "3"; any exception while building the request is dropped and nothing
				// is sent.
				param.put("pageindex",
						"" + (addressLists.getCurrentPageIndex() + 1));
				param.put("seltype", addressLists.getType());
				param.put("localcity", city);
				param.put("pagesize", AddressLists.PAGE_SIZE);
				RequestUtils
						.requestAddressList(this, httpClient, param, asyncHttpResponseHandler);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The animations must match the pair used in onCreate so the exit
		// mirrors the enter transition.
		overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (!cancelBack) {

			}
			finish();
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.current_location:
			// 我的地理位置
			String myName = "";
			String myMobile = "";
			MyAccount myAccount = RrkdApplication.getInstance().getAccountManager().getMyAccount();
			if (myAccount != null) {
				myName = myAccount.getName();
				myMobile = myAccount.getMobile();
			}

			// Returns the located position with the county put in front of the address text, e.g.
			// county "Xihu" and address "Road 1" give "XihuRoad 1". The contact comes from the
			// account when there is one, and the extra address is empty. The row only gets this
			// listener when the location is in the chosen city.
			returnConfirmedAddress(currentAddress.getLat(), currentAddress.getLng(),
					currentAddress.getCity(), currentAddress.getCounty(),
					currentAddress.getCounty() + currentAddress.getAddress(), myName, myMobile,
					"");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set; Android rejects
		// the request afterwards.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity_confirm_address);

		int titleRes = getIntent().getIntExtra("titleRes",
				R.string.address_buy_title);
		setTitleText(titleRes);

		findViewById(R.id.title_back).setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			city = intent.getStringExtra("city");
		}
		cancelBack = intent.getBooleanExtra("cancel_back",
				false);

		searchEditText = (ClearableEditText) findViewById(R.id.search_keyword);
		searchEditText.addTextChangedListener(searchTextWatcher);
		findViewById(R.id.btn_back).setOnClickListener(this);

		currentLocationLayout = (RelativeLayout) findViewById(R.id.current_location);
		currentLocationText = (TextView) findViewById(R.id.current_address_dialog);
		currentAddressText = (TextView) findViewById(R.id.current_address);

		addressListView = (BounceListview) findViewById(R.id.address_list);
		addressListView.setOnItemClickListener(this);
		// Pull-to-refresh is off, so further pages come only from onLastItemVisible.
		addressListView.setMode(PullToRefreshBase.Mode.DISABLED);
		addressListView.setOnLastItemVisibleListener(this);
		addressAdapter = new AddressAdapter2(this,
				addressLists.getEntity());

		addressListView.setAdapter(addressAdapter);
		footerLoadingView = addressListView.getFooterLoadingView();

		// The current-location row is shown only when a located address exists in the chosen city,
		// and only then does it get its click listener; otherwise it is hidden.
		if (currentAddress != null && city.equals(currentAddress.getCity())) {
			currentLocationText.setText("当前位置：" + currentAddress.getAddress());
			currentAddressText.setText(currentAddress.getCounty() + currentAddress.getAddress());
			if (city.equals(currentAddress.getCity())) {
				currentLocationLayout.setOnClickListener(this);
			}
		} else {
			currentLocationLayout.setVisibility(View.GONE);
		}

		if (intent != null) {
			String fromActivity = intent
					.getStringExtra("from");
			// Callers "shouhuodi" and "goumaidi" never see the current-location row, even when it
			// matched the city above.
			if (!TextUtils.isEmpty(fromActivity)) {
				if ("shouhuodi".equals(intent
						.getStringExtra("from"))
						|| "goumaidi"
								.equals(intent
										.getStringExtra("from"))) {
					currentLocationLayout.setVisibility(View.GONE);
				}
			}
		}

		// Saved addresses load once at start; the search handler loads them again when the keyword
		// is cleared.
		loadAddressList();
		overridePendingTransition(R.anim.push_right_in, R.anim.hold);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id is used as the index into the entity list; a bad index or any other exception
		// is printed and the tap is ignored.
		int index = (int) id;
		try {
			Address info = addressLists.getEntity()
					.get(index);
			// An entry from another city is refused with a toast and is not confirmed.
			if (!city.equals(info.getCity())) {
				showToast("亲，此收发货地址不在您所选的城市内哦，请重新选择！");
				return;
			}

			confirmAddress(info);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLastItemVisible() {
		// While a keyword is entered the list holds search results, so paging is skipped to keep
		// saved addresses out of them.
		if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
			loadNextPage();
		}
	}

	/** A changed keyword waits 300 ms for more typing before the search runs. */
	static class AddressSearchWatcher implements TextWatcher {
		private final ConfirmAddressActivity activity;

		AddressSearchWatcher(ConfirmAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Removing the pending message first means only the last change within 300 ms runs a
			// search; e.g. three letters typed 100 ms apart give one search, 300 ms after the
			// third.
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 300);
		}
	}

	/** Message 1: search the keyword in the city, or list the saved addresses again when it is empty. */
	static class ConfirmHandler extends Handler {
		private final ConfirmAddressActivity activity;

		ConfirmHandler(ConfirmAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Does nothing once the screen is finishing, because a delayed message can arrive
			// after the user has left.
			if (msg.what != 1 || activity.isFinishing())
				return;
			String keyword = activity.searchEditText.getText().toString().trim();
			// An empty keyword empties the list at once and fetches page 1 of the saved addresses
			// again.
			if (TextUtils.isEmpty(keyword)) {
				activity.addressLists.clearAllData();
				activity.addressAdapter.notifyDataSetChanged();
				activity.loadAddressList();
			} else {
				activity.searchAddress(keyword, activity.city);
			}
		}
	}

	/** The places found replace the list. */
	static class SearchResultCallback implements LbsMapUtil.PlaceSearchCallback {
		private final ConfirmAddressActivity activity;

		SearchResultCallback(ConfirmAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPlacesFound(List<Address> places) {
			// The list is emptied even when the result is null, which then shows as an empty list.
			activity.addressLists.clearAllData();
			if (places != null)
				activity.addressLists.getEntity().addAll(places);
			activity.addressAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPlaceSearchFailed(int statusCode, String message) {
			// On failure the current list stays as it was.
			activity.showToast(message);
		}
	}

	/** A page of saved addresses ("data", "pagecount", "pageindex"); the first page replaces the list. */
	static class AddressListCallback extends RrkdHttpStringResponse {
		final ConfirmAddressActivity activity;

		AddressListCallback(ConfirmAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				JSONArray array = json.optJSONArray("data");
				// A reply without "data" still reaches addList as an empty page; a missing
				// "pagecount" becomes 0 and a missing "pageindex" becomes 1.
				ArrayList<Address> list = array == null ? new ArrayList<Address>() : AddressLists.parseJson(array);
				activity.addressLists.addList(list, json.optInt("pagecount"), json.optInt("pageindex", 1));
				activity.addressAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// A failure shows the response text as a toast and leaves the list unchanged.
			activity.showToast(responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** A further page, with the list's loading footer shown meanwhile. */
	static class NextPageCallback extends AddressListCallback {
		NextPageCallback(ConfirmAddressActivity activity) {
			super(activity);
		}

		@Override
		public void onStart() {
			// Footer visibility is changed only when the list supplied a footer view.
			if (activity.footerLoadingView != null)
				activity.footerLoadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			if (activity.footerLoadingView != null)
				activity.footerLoadingView.setVisibility(View.GONE);
		}
	}
}
