/*
 * Lets the user pick an address for a publishing screen and hands it back to the calling activity
 * as an "address" extra. Each edit of the address field runs a place search; results outside the
 * county shown in countyView are dropped and listed. A list row, the current-location card or a
 * region dialog writes into the shared province, city and county fields and the text box. The
 * confirm button either uploads the address and returns it after the server answers, or returns it
 * straight away, asking first when the last search matched nothing in the county. Views must be
 * bound in onCreate before parseExtras runs, because it writes to them.
 */
package cn.weldetro.ui.publish.myshop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.Address.CoordinateType;
import cn.weldetro.model.AddressLists;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.ui.widget.AddressAllDialog;
import cn.weldetro.ui.widget.AddressAllSameCityDialog;
import cn.weldetro.ui.widget.AddressSelectDialog;
import cn.weldetro.ui.widget.AddressSelectListener2;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishSelectAddressActivity extends MapSimpleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Read from the same extra as openMode, so the SendOrderActivity test on confirm checks the
	 * open mode.
	 */
	private String orderMode;

	protected AddressSelectDialog citySelectDialog;

	// 头部地址展示部分
	private View addressCard;

	ClearableEditText addressInput;
	Button confirmButton;

	private PullToRefreshListView listView;

	/**
	 * Set only in PubliMyshopFeeVoiceActivity mode; 1 makes returnResult drop the region when the
	 * typed address is empty, and also drop name and mobile.
	 */
	private int index = 0;
	/**
	 * Taken from a tapped list row and returned by returnResult, which then resets it and name to
	 * empty.
	 */
	private String mobile;
	private String name;
	/* 当前 坐标 */
	protected Address tempAddress;
	/* 上一个页面传递过来的地址坐标 */
	protected Address formerAddress;

	/**
	 * Region of the address being built; set by showCurrentAddress, list rows, the location card
	 * and the region dialogs, then read by the upload and by returnResult.
	 */
	String province;

	String city;
	String county;
	private String business;
	String openMode;
	PoiResultAdapter adapter;
	/**
	 * Holds the rows the adapter shows; its type is set from the "extral_open_mode" extra,
	 * defaulting to "0", and read by returnResult.
	 */
	AddressLists addressLists = new AddressLists();
	/**
	 * Reused buffer for each search's kept results; cleared at the start of every non-empty
	 * search.
	 */
	private ArrayList<Address> poiAddresses = new ArrayList<Address>();
	TextView countyView;
	String detailAddress;

	Handler handler = new MainHandler(this);

	/**
	 * Created on the first tap of the county view and reused, so they keep the formerAddress they
	 * were built with.
	 */
	protected Dialog allDialog;
	protected Dialog sameCityDialog;
	Dialog promptDialog;

	/**
	 * Each dialog reports the picked region through a RegionDialogListener, which writes it back
	 * into this activity.
	 */
	private AddressAllSameCityDialog createSameCityDialog(Address addr) {
		return new AddressAllSameCityDialog(PublishSelectAddressActivity.this,
				R.style.dialog, new RegionDialogListener(this), addr);
	}

	private AddressAllDialog createAllDialog(Address addr) {
		return new AddressAllDialog(PublishSelectAddressActivity.this,
				R.style.dialog, new RegionDialogListener(this), addr);
	}

	/**
	 * Built with the current city and county so the dialog can open on them.
	 */
	private AddressSelectDialog createSelectDialog(String city, String county) {
		return new AddressSelectDialog(PublishSelectAddressActivity.this,
				R.style.dialog, new RegionDialogListener(this), city, county);
	}

	/**
	 * Callers pass county before city to match this order. The reply goes to
	 * AddressUploadCallback, which returns the address only on success.
	 */
	private void uploadAddress(String province, String county, String city,
			String detailAddress,String businessType) {
		AddressUploadCallback callback = new AddressUploadCallback(this);
		JSONObject params;
		try {
			params = new JSONObject();
			params.put("province", province);
			params.put("city", city);
			params.put("county", county);
			params.put("address", detailAddress);
			params.put("businesstype", businessType);

			// requestUrl comes from the base class; nothing here sets it.
			RequestUtils.postJson(this, requestUrl, params, callback);
		} catch (JSONException e) {
			// A JSON error only prints the stack trace, so no request is sent and the screen stays
			// open.
			e.printStackTrace();
		}

	}

	/**
	 * True until a search returns results of which none lie in the shown county; an empty search
	 * leaves it unchanged.
	 */
	private boolean poiMatched = true;
	/**
	 * Added to the text box in onCreate; every text change, typed or set by code, starts a search.
	 */
	private TextWatcher textWatcher = new AddressTextWatcher(this);

	private LocationCallback locationCallback = new LocationListener(this);

	/**
	 * Reads the open mode and the passed addresses, fills the card and text box, and always
	 * returns true. In SendLineActivity mode nothing beyond the three extras is read, so no
	 * location is started and the card stays as laid out.
	 */
	private boolean parseExtras() {

		Intent intent = getIntent();
		 openMode = intent.getStringExtra("extral_open_mode_ex");
		orderMode = intent.getStringExtra("extral_open_mode_ex");
		business = intent.getStringExtra("Bussness");
		// The SendLineActivity branch is empty on purpose of the code as shown: it skips all
		// address setup.
		if ("SendLineActivity".equals(openMode)) {
		} else {
			// Unlike the two branches below, this mode reads index and leaves the type of
			// addressLists unset.
			if ("PubliMyshopFeeVoiceActivity".equals(openMode)) {

				formerAddress = (Address) intent
						.getSerializableExtra("it_address");
				tempAddress = (Address) intent
						.getSerializableExtra("currentAddress");
				index = intent.getIntExtra("index", 0);

				// A passed current address is shown at once; otherwise the location request fills
				// it later through LocationListener.
				if (tempAddress != null) {
					showCurrentAddress();
				} else {
					startLocation(locationCallback);
				}
				if (formerAddress != null) {

					// Setting the text fires the watcher, so a search for the passed address runs
					// before the user types.
					addressInput.setTextKeepState(formerAddress.getAddress());
					addressInput.setSelection(formerAddress.getAddress()
							.length());
				}
				
			}
			else if("PubliMyshopTongCheng".equals(openMode)) {
				// The list type comes from a different extra key than the open mode.
				String extraTypeString = intent.getStringExtra("extral_open_mode");
				formerAddress = (Address) intent
						.getSerializableExtra("it_address");
				tempAddress = (Address) intent
						.getSerializableExtra("currentAddress");

				// A missing type becomes "0", which returnResult later reads from addressLists.
				if(TextUtils.isEmpty(extraTypeString)) {
					extraTypeString = "0";
				}

				if (tempAddress != null) {
					showCurrentAddress();
				} else {
					startLocation(locationCallback);
				}
				if (formerAddress != null) {

					addressInput.setTextKeepState(formerAddress.getAddress());
					addressInput.setSelection(formerAddress.getAddress()
							.length());
				}
				addressLists.setType(extraTypeString);
				addressLists.setSeltype(extraTypeString);
				
			}
			else { 

				String extraTypeString = intent.getStringExtra("extral_open_mode");
				formerAddress = (Address) intent
						.getSerializableExtra("it_address");
				tempAddress = (Address) intent
						.getSerializableExtra("currentAddress");

				if(TextUtils.isEmpty(extraTypeString)) {
					extraTypeString = "0";
				}

				if (tempAddress != null) {
					showCurrentAddress();
				} else {
					startLocation(locationCallback);
				}
				if (formerAddress != null) {

					addressInput.setTextKeepState(formerAddress.getAddress());
					addressInput.setSelection(formerAddress.getAddress()
							.length());
				}
				addressLists.setType(extraTypeString);
				addressLists.setSeltype(extraTypeString);
			}
		}

		// The result is always true, so the check in onCreate never changes the flow.
		return true;

	}
	

	/**
	 * The region fields and the log line read from formerAddress, or from tempAddress when no
	 * former address came in. tempAddress also fills the two card labels.
	 */
	final void showCurrentAddress() {
		// Callers reach this only with tempAddress set, so region is never null here.
		Address region = formerAddress != null ? formerAddress : tempAddress;
		countyView.setText(region.getCounty());
		province = region.getProvince();
		city = region.getCity();
		county = region.getCounty();

		detailAddress = region.getAddress();
		addressCard.setVisibility(View.VISIBLE);
		TextView tv1 = (TextView) addressCard
				.findViewById(R.id.publish_myshop_select_address_content_tv1);
		TextView tv2 = (TextView) addressCard
				.findViewById(R.id.publish_myshop_select_address_content_tv2);

		if (tempAddress != null) {
			tv1.setText(tempAddress.getAddress());
			tv2.setText(tempAddress.getProvince() + tempAddress.getCity()
					+ tempAddress.getCounty());
		}
		Logger.log("PublishSelectAddressActivity", region.address());
		// A fresh listener is set on each call; the card's click reads tempAddress at the time of
		// the tap.
		addressCard.setOnClickListener(new AddressCardClickListener(this));
	}

	/**
	 * Blank or whitespace-only input shows a short toast and blocks the upload.
	 */
	private boolean checkAddressInput() {

		if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740", Toast.LENGTH_SHORT).show();

			return false;
		}
		return true;

	}

	/**
	 * When the last search kept no place in the shown county, the user must confirm in a dialog;
	 * ConfirmDialogListener then returns the address and CancelDialogListener just closes the
	 * dialog.
	 */
	private void confirmAddress() {
		if (poiMatched == false) {
			Dialog dialog = createMessageDialog(R.string.dialog_title,
					new ConfirmDialogListener(this), R.string.dialog_cancel,
					new CancelDialogListener(this),
					String.format(getResources().getString(R.string.dialog_only_support_some_zone), addressInput.getText().toString()),
					R.string.dialog_title_notice);
			dialog.show();
		} else {
			returnResult();
		}
	}

	/**
	 * Builds the Address from the region fields and the trimmed text box, sets it as RESULT_OK and
	 * closes the screen.
	 */
	final void returnResult() {
		if ("SendLineActivity".equals(openMode) || "PubliMyshopFeeVoiceActivity".equals(openMode) 
				|| "PubliMyshopTongCheng".equals(openMode)
				) {
			// index is 0 unless PubliMyshopFeeVoiceActivity mode passed another value, so the
			// other two modes always take this branch.
			if (index != 1) {
				Address address = new Address();

				address.setProvince(province == null ? "" : province);
				address.setCity(city == null ? "" : city);
				address.setCounty(county == null ? "" : county);

				address.setAddress(addressInput.getText().toString().trim());
				address.setMobile(mobile == null ? "" : mobile);
				address.setName(name == null ? "" : name);
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				// Cleared so a later return without a new row tap carries no stale contact.
				mobile = "";
				name = "";
			} else if (index == 1) {
				Address address = new Address();
				address.setAddress(addressInput.getText().toString().trim());
				// With an empty address only the blank address is sent back, without province,
				// city or county.
				if (!addressInput.getText().toString().trim().equals("")) {
					address.setProvince(province == null ? "" : province);
					address.setCity(city == null ? "" : city);
					address.setCounty(county == null ? "" : county);
				}
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
			}

			finish();

		} 
		else {
			// Reads the type parseExtras stored; the two branches below build the same result.
			String type = addressLists.getType();
			Address address = new Address();
			address.setProvince(province == null ? "" : province);
			address.setCity(city == null ? "" : city);
			address.setCounty(county == null ? "" : county);
			address.setAddress(addressInput.getText().toString().trim());
			// Name and mobile come only from a tapped list row; typed addresses return without
			// them.
			if(selectedPoi != null) {
				address.setName(selectedPoi.getName());
				address.setMobile(selectedPoi.getMobile());
			}
			if (type.equals("0")) {

				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();

			} else {
				Intent intent = new Intent();
				intent.putExtra("address", address);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

	}

	/**
	 * Rebuilds the list from a search result, keeping only places whose district name and the
	 * shown county name contain one another.
	 */
	protected void onPoiSearched(PoiResult result) {
		// An empty or missing result hides the confirm button but leaves the previous rows and
		// poiMatched as they were.
		if (result == null || result.getPois() == null
				|| result.getPois().size() == 0) {
			confirmButton.setVisibility(View.GONE);

			return;
		}

		poiAddresses.clear();
		addressLists.clearAllData();
		// Reset before the loop; any kept place sets it back to true.
		poiMatched = false;
		for (PoiItem poi : result.getPois()) {
			if (poi.getLatLonPoint() != null) {
				if (null != countyView) {
					// For example, county text "Chaoyang" keeps a place with district "Chaoyang
					// District", since one name contains the other, and skips "Haidian District",
					// where neither does.
					String curCounty = countyView.getText().toString();
					// only keep results inside the selected county
					if(!poi.getAdName().contains(curCounty) && !curCounty.contains(poi.getAdName())) {
						continue;
					}
					poiMatched = true;
				}
				Address address = new Address();
				address.setAddress(poi.getSnippet());
				address.setCity(poi.getCityName());
				address.setCounty(poi.getAdName());
				// Type 1 marks a search row; onItemClick then leaves the province alone, because
				// these rows carry none.
				address.setType(1);
				address.setCurrCoordnateType(CoordinateType.BAIDU_09);
				poiAddresses.add(address);
			}
		}
		// seltype becomes "-1" for the search rows, overwriting what parseExtras stored.
		addressLists.setSeltype("-1");
		addressLists.addList(poiAddresses,1,1);
		adapter.notifyDataSetChanged();
		// The button reappears even when every place was filtered out and the list is empty.
		confirmButton.setVisibility(View.VISIBLE);


	}

	/**
	 * A blank key hides the confirm button and starts no search, so clearing the box also hides
	 * it.
	 */
	protected void searchAddress(String key) {
		if (key.trim().length() == 0) {
			confirmButton.setVisibility(View.GONE);
			return;
		}

		// The reply arrives on PoiSearchCallback, which passes it to onPoiSearched.
		LbsMapUtil.getInstance().searchPoi(this, null, key, new PoiSearchCallback(this));
	}

	protected void setCountyText(String countyText) {
		countyView.setText(countyText);
	}

	@Override
	public void finish() {
		super.finish();
		// Every way out of the screen, including the result paths, plays the closing animation.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.homepage_member_back:
			finish();
			break;
		// Returns the raw text and the shown county only, with no trim, no province or city and no
		// upload.
		case R.id.title_nextworktext:

			Intent intent = new Intent();
			Address addressPoi = new Address();
			addressPoi.setAddress(addressInput.getText().toString());
			addressPoi.setCounty(countyView.getText().toString());
			intent.putExtra("address", addressPoi);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.publish_myshop_select_county:
			if (("PubliMyshopFeeVoiceActivity".equals(openMode))
					|| ("SendOrderActivity".equals(openMode))) {
				// PubliMyshopFeeVoiceActivity and SendOrderActivity get the same-city dialog,
				// built once from formerAddress.
				if (sameCityDialog == null) {
					sameCityDialog = createSameCityDialog(formerAddress);
				}
				sameCityDialog.show();
			} else if ("PubliMyshopTongCheng".equals(openMode)) {
				// Rebuilt on every tap so it opens on the city and county chosen last.
				citySelectDialog = createSelectDialog(city, county);
				citySelectDialog.show();
			} else {
				if (allDialog == null) {
					allDialog = createAllDialog(formerAddress);
				}
				allDialog.show();
			}


			break;
		case R.id.publish_select_address_confirmBtn:
			
			// With orderMode equal to openMode, SendOrderActivity uploads business type "1".
			if("SendOrderActivity".equals(orderMode)) {		  
				if (checkAddressInput()) {
					String detailAdress = addressInput.getText().toString().trim();
					uploadAddress(province, county, city, detailAdress,"1");
				}	
			
			} else if ("PubliMyshopFeeVoiceActivity".equals(openMode) || "PubliMyshopTongCheng".equals(openMode)) {
				if (checkAddressInput()) {
					String detailAdress = addressInput.getText().toString().trim();
					// A "Bussness" extra uploads business type "3", any other value "2"; the
					// address returns only after the upload succeeds.
					if("Bussness".equals(business)) {
						uploadAddress(province, county, city, detailAdress,"3");
					} else {
						uploadAddress(province, county, city, detailAdress,"2");
					}
				}
				
			} else {
				// Every other mode returns without an upload, through the county check.
				confirmAddress();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_myshop_select_address);
		setTitleText(R.string.address_tip);
		findViewById(R.id.homepage_member_back).setOnClickListener(this);
		findViewById(R.id.title_nextworktext).setOnClickListener(this);
		addressCard = findViewById(R.id.publish_myshop_select_address_card);

		confirmButton = (Button) findViewById(R.id.publish_select_address_confirmBtn);
		confirmButton.setOnClickListener(this);

		addressInput = (ClearableEditText) findViewById(R.id.publish_select_address_et);
		// The watcher is added before parseExtras, so addresses it puts in the box already trigger
		// searches.
		addressInput.addTextChangedListener(textWatcher);

		countyView = (TextView) findViewById(R.id.publish_myshop_select_county);
		countyView.setOnClickListener(this);

		/* listView */
		
		adapter = new PoiResultAdapter(this, addressLists.getEntity());
		// The adapter holds the list from addressLists.getEntity(), so onPoiSearched changes what
		// it shows by refilling addressLists.
		listView = (PullToRefreshListView) findViewById(R.id.public_myshop_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		overridePendingTransition(R.anim.activity_large_open_enter, R.anim.activity_close_enter);

		// Must come after all findViewById calls, because parseExtras and showCurrentAddress write
		// to the views.
		if (parseExtras()) {
		}

	}
	
	/**
	 * The last tapped row; returnResult copies its name and mobile in the default mode.
	 */
	private Address selectedPoi;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int itemId = (int) id;
		hideKeyboard();//收起键盘

		if(adapter != null) {
			// The Address comes from the row's tag, set in getView, not from position, so list
			// headers do not shift the lookup.
			Address pois = (Address)view.getTag(R.string.tag_poi_address);
			if(pois != null) {
				this.selectedPoi = pois;
				// Only rows not built by onPoiSearched carry a province.
				if(pois.getType() != 1) {
				    province = pois.getProvince();
				}
				
				selectedPoi = pois;
				
				String addressText = pois.getAddress();
				// Empty fields keep the earlier value, so a row without a county leaves the chosen
				// county in place.
				if(!TextUtils.isEmpty(pois.getCity())) {
					this.city = pois.getCity();
				}
				if(!TextUtils.isEmpty(pois.getCounty())) {
					this.county = pois.getCounty();
				}
				if(!TextUtils.isEmpty(pois.getMobile())) {
					mobile = pois.getMobile();
					
				}
				if(!TextUtils.isEmpty(pois.getName())) {
					name = pois.getName();
				}
				// Shows the county even when the row did not change it.
				setCountyText(county);
				// This fires the watcher and a new search for the row's address, which rebuilds
				// the list.
				addressInput.setTextKeepState(addressText);

				
			}
		}

		
	}

	/** The addresses found: each row shows the street and the region, and keeps its Address as tag. */
	static class PoiResultAdapter extends BaseAdapter {
		private final Context context;
		private final List<Address> addresses;

		PoiResultAdapter(Context context, List<Address> addresses) {
			this.context = context;
			this.addresses = addresses;
		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position; onItemClick reads the tag instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows already have their two text views, so only the texts and the tag are
			// reset.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				// Ten density-independent pixels, e.g. 20 pixels at density 2.0.
				int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(padding, padding, padding, padding);
				row.addView(new TextView(context));
				row.addView(new TextView(context));
			}
			Address address = addresses.get(position);
			((TextView) row.getChildAt(0)).setText(address.getAddress());
			((TextView) row.getChildAt(1)).setText((address.getCity() == null ? "" : address.getCity())
					+ (address.getCounty() == null ? "" : address.getCounty()));
			// Set on every bind so a reused row carries the address now shown, not the old one.
			row.setTag(R.string.tag_poi_address, address);
			return row;
		}
	}

	/** Nothing is posted to this handler; it only lives with the screen. */
	static class MainHandler extends Handler {
		private final PublishSelectAddressActivity activity;

		MainHandler(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	/** The address is saved with the server; then it goes back to the caller. */
	static class AddressUploadCallback extends RequestCallback {
		private final PublishSelectAddressActivity activity;

		AddressUploadCallback(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void callback(int type, String response) {
			// Only the result type is checked; the response body is not read.
			if (type == RequestTask.RESULT_OK) {
				activity.returnResult();
			} else {
				activity.showToast(R.string.message_no_network);
			}
		}
	}

	/** Each change of the typed address searches for places matching it. */
	static class AddressTextWatcher implements TextWatcher {
		private final PublishSelectAddressActivity activity;

		AddressTextWatcher(PublishSelectAddressActivity activity) {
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
			// Runs for every edit, including text set by code.
			activity.searchAddress(s.toString());
		}
	}

	/** The located position is the current address of the card (and the former one when none came in). */
	static class LocationListener implements LocationCallback {
		private final PublishSelectAddressActivity activity;

		LocationListener(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// On failure nothing changes, so the card keeps its laid-out state.
			if (!success) {
				return;
			}
			// The callback carries no province or county; the location manager holds the address just resolved.
			Address resolved = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
			Address located = new Address();
			located.setLat(lat);
			located.setLng(lng);
			located.setProvince(resolved.getProvince());
			located.setCity(city);
			located.setCounty(resolved.getCounty());
			located.setAddress(address);
			activity.tempAddress = located;
			// A passed former address stays, so the region shown keeps the caller's choice over
			// the located one.
			if (activity.formerAddress == null) {
				activity.formerAddress = new Address(located);
			}
			// tempAddress is set above, so showCurrentAddress always has an address here.
			activity.showCurrentAddress();
		}
	}

	/** A tap on the current address card takes it as the address. */
	static class AddressCardClickListener implements View.OnClickListener {
		private final PublishSelectAddressActivity activity;

		AddressCardClickListener(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Address current = activity.tempAddress;
			// Nothing happens before a location or passed current address exists.
			if (current == null) {
				return;
			}
			// Only non-empty parts overwrite the region, so earlier choices survive gaps in the
			// located address.
			if (!TextUtils.isEmpty(current.getProvince())) activity.province = current.getProvince();
			if (!TextUtils.isEmpty(current.getCity())) activity.city = current.getCity();
			if (!TextUtils.isEmpty(current.getCounty())) {
				activity.county = current.getCounty();
				activity.setCountyText(activity.county);
			}
			// Setting the text starts a search for it.
			activity.addressInput.setTextKeepState(current.getAddress());
		}
	}

	/** The address outside the county is taken anyway. */
	static class ConfirmDialogListener implements DialogInterface.OnClickListener {
		private final PublishSelectAddressActivity activity;

		ConfirmDialogListener(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is closed before the screen finishes.
			dialog.dismiss();
			activity.returnResult();
		}
	}

	static class CancelDialogListener implements DialogInterface.OnClickListener {
		private final PublishSelectAddressActivity activity;

		CancelDialogListener(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the dialog, leaving the text box for editing.
			dialog.dismiss();
		}
	}

	static class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {
		private final PublishSelectAddressActivity activity;

		PoiSearchCallback(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// The result code is ignored; a null or empty result is handled in onPoiSearched.
			activity.onPoiSearched(result);
		}

		@Override
		public void onPoiItemSearched(PoiItem item, int rCode) {
		}
	}

	/** The region shown on any of the three address dialogs: kept for the upload and shown. */
	static class RegionDialogListener implements AddressSelectListener2 {
		private final PublishSelectAddressActivity activity;

		RegionDialogListener(PublishSelectAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAddressSelected(String province, String city, String county) {
			activity.province = province;
			activity.city = city;
			activity.county = county;
			activity.setCountyText(county);
		}
	}
}
