/*
 * Edits one saved delivery address and sends it to the server. findViews fills city, district,
 * street and detail from intent extras and keeps the address id. The city field opens
 * CityListActivity, and the locate button asks for the address detail by id. A tapped suggestion
 * row goes to fillAddress, which sets latitude, longitude, district and street. The save button
 * checks that all four fields are non-empty, then sends them with the stored coordinates and the
 * province from the shared LocationInfo.
 */
package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.AddressLists;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.map.AddressAdapter2;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.ui.widget.BounceListview;
import cn.weldetro.utils.RequestUtils;

import com.loopj.android.http.RequestParams;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends SimpleActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private ImageView      locateButton;
	TextView               cityText;
	private EditText       districtEdit;
	private EditText       streetEdit;
	private EditText       detailEdit;
	private ImageView      saveButton;
	private RelativeLayout backLayout;

	/**
	 * Set only in fillAddress; before a suggestion is tapped both are null, and JSONObject.put
	 * with null leaves lat and lgt out of the save request.
	 */
	String                 latitude;
	String                 longitude;

	/**
	 * From the "id" extra; used both for the detail request and as aid when saving.
	 */
	private String         addressId;

	Dialog                 progressDialog;

	BounceListview         suggestionList;
	AddressAdapter2        suggestionAdapter;

	View                   footerView;

	LocationInfo userInfo = null;

	/**
	 * The suggestion adapter and onItemClick both read addressLists.getEntity(), so they see the
	 * same rows.
	 */
	ArrayList<Address> suggestions = new ArrayList<Address>();
	AddressLists addressLists = new AddressLists();

	private TextWatcher addressWatcher = new AddressTextWatcher(EditAddressActivity.this);
	protected Handler progressHandler = new AddressHandler(EditAddressActivity.this);

	private void findViews(){
		locateButton = (ImageView)findViewById(R.id.id_map_locate);
		saveButton   = (ImageView)findViewById(R.id.id_save_address);
		cityText     = (TextView)findViewById(R.id.id_address_city);
		districtEdit = (EditText)findViewById(R.id.id_address_area);
		streetEdit   = (EditText)findViewById(R.id.id_address_street);
		// The street field is watched by AddressTextWatcher, so any setText on it, including the
		// one in fillAddress, reaches that watcher.
		streetEdit.addTextChangedListener(addressWatcher);
		detailEdit   = (EditText)findViewById(R.id.id_address_detail);
		backLayout   = (RelativeLayout)findViewById(R.id.id_back_layout);

		Intent it = getIntent();
		cityText.setText(it.getStringExtra("city"));
		cityText.setOnClickListener(this);
		districtEdit.setText(it.getStringExtra("district"));
		streetEdit.setText(it.getStringExtra("address"));
		detailEdit.setText(it.getStringExtra("location"));

		addressId = it.getStringExtra("id");
		locateButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		suggestionList    = (BounceListview)findViewById(R.id.id_suggestion_list);
		suggestionList.setOnItemClickListener(this);
		suggestionList.setMode(Mode.DISABLED);
		// Bound to the entity list of addressLists, the list that onItemClick indexes.
		suggestionAdapter = new AddressAdapter2(EditAddressActivity.this,addressLists.getEntity());
		suggestionList.setAdapter(suggestionAdapter);
		footerView = suggestionList.getFooterLoadingView();

	}

	private void fillAddress(Address address){
		String addressString = address.getAddress();
		double[] latLon = CoordinateConverter.reverseConvert(address.getLat(), address.getLng());
		// The addition runs before the string concatenation; for example latLon[0] = 30.5 gives a
		// string near "30.506".
		latitude = latLon[0] + 0.006 + "";
		longitude = latLon[1] + 0.006 + "";
		try {
			// The district is taken as the text after "市" up to and including "区". If "区" is
			// missing, indexOf gives -1, the end index becomes 0, and substring throws. The catch
			// then retries with "县". If that is also missing (or comes before "市"), the district
			// is left as it was.
			String district = addressString.substring(addressString.indexOf("市") + 1,addressString.indexOf("区") + 1);
			// Example: "A市B区C路" gives "B区". Without "市" the start is 0, so "B区C路" also gives "B区".
			// With neither "市" nor "区" the result is "" without throwing, and the district is left
			// unchanged.
			if(!district.equals("")){
				districtEdit.setText(addressString.substring(addressString.indexOf("市") + 1,addressString.indexOf("区") + 1));
			}
		} catch (Exception e1) {
			// Example: "A市B县C镇" has no "区", so the first substring throws; here "县" at index 3
			// follows "市" at index 1, giving "B县".
			String district = addressString.indexOf("县") > addressString.indexOf("市") ? addressString.substring(addressString.indexOf("市") + 1,addressString.indexOf("县") + 1) : "";
			if(!district.equals("")){
				districtEdit.setText(addressString.substring(addressString.indexOf("市") + 1,addressString.indexOf("县") + 1));
			}
		}
		// The street field takes the place's name, not its full address.
		streetEdit.setText(address.getName());
		// DelayedDismissRunnable runs on the street field's thread one second later.
		streetEdit.postDelayed(new DelayedDismissRunnable(EditAddressActivity.this), 1000);
	}

	/**
	 * Sends keyword and region as request parameters to the place search; the answer goes to
	 * PlaceSearchCallback, and any exception while building the request is only printed.
	 */
	private void searchPlaces(String keyword,String region){
		PlaceSearchCallback callback = new PlaceSearchCallback(EditAddressActivity.this);
		try {
			RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			params.put("region", region);
			RequestUtils.searchPlace(EditAddressActivity.this, requestClient, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for one saved address by user id and address id; the callback also receives that id.
	 */
	public void fetchAddress(String addressId){
		AddressDetailCallback callback = new AddressDetailCallback(EditAddressActivity.this,addressId);
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userInfo.getUserId());
			json.put("aid", addressId);
			RequestUtils.getAddressDetail(EditAddressActivity.this, requestClient, json, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The province comes from the shared LocationInfo, while city, district, street and detail are
	 * the trimmed field texts.
	 */
	public void saveAddress(String aid,String lat,String lon){
		SaveAddressCallback callback = new SaveAddressCallback(EditAddressActivity.this); 
		JSONObject json = new JSONObject();
		try {
			LocationInfo locationInfo = RrkdApplication.getInstance().getLocationInfo();
			json.put("userid",locationInfo.getUserId());
			json.put("aid", aid);
			json.put("receive_province", locationInfo.getProvince());
			json.put("receive_city", cityText.getText().toString().trim());
			json.put("receive_district", districtEdit.getText().toString().trim());
			json.put("receive_address", streetEdit.getText().toString().trim());
			json.put("location", detailEdit.getText().toString().trim());
			json.put("lat", lat);
			json.put("lgt", lon);
			RequestUtils.saveAddress(EditAddressActivity.this, requestClient, json, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 982:
			// Only RESULT_OK reads the city, so leaving the city list without a choice keeps the
			// current one.
			if(resultCode == RESULT_OK){
				String selectedCity = data.getStringExtra(CityListActivity.EXTRA_CITY);
				cityText.setText(selectedCity);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_map_locate:
			fetchAddress(addressId);
			break;
		case R.id.id_save_address://保存地址
			// The four fields are checked in this order, and the first empty one shows its toast
			// and stops the save.
			if(TextUtils.isEmpty(cityText.getText())){
				Toast.makeText(EditAddressActivity.this, "城市不可为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(districtEdit.getText())){
				Toast.makeText(EditAddressActivity.this, "区域地址不可为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(streetEdit.getText())){
				Toast.makeText(EditAddressActivity.this, "街道地址不可为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(detailEdit.getText())){
				Toast.makeText(EditAddressActivity.this, "详细地址不可为空", Toast.LENGTH_SHORT).show();
				return;
			}
			saveAddress(addressId, latitude, longitude);
			break;
		case R.id.id_address_city://城市
			Intent it = new Intent(EditAddressActivity.this,CityListActivity.class);
			startActivityForResult(it, CityListActivity.REQUEST_CODE);
			break;
		case R.id.id_back_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		// userInfo is set before findViews so that fetchAddress can read the user id.
		userInfo = RrkdApplication.getInstance().getLocationInfo();
		findViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The row position is shifted down by one before indexing the entity list; any
			// exception from the lookup or from fillAddress is only printed.
			Address address = (Address) addressLists.getEntity().get(position - 1);
			RrkdApplication.getInstance().getLocationInfo();
			fillAddress(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
