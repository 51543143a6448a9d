/*
 * Base activity that finds the user's current address through the app-wide location manager and
 * Baidu reverse geocoder, and launches driving directions to a target address. getCurrentAddress
 * returns the cached address at once or starts a reverse geocode of the last fix; the listener
 * passed in is stored and then called from onGetReverseGeoCodeResult. startBaiduMap builds on
 * this. When no current address is known, it saves the destination and starts a lookup with the
 * internal listener, which calls startBaiduMap again once the address arrives. Directions open in
 * the Baidu Map app if its data folder exists, and in NavigationActivity otherwise.
 */
package cn.weldetro.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.map.LocationMarkerActivity;
import cn.weldetro.ui.map.MapMarkerList;
import cn.weldetro.ui.map.NavigationActivity;
import cn.weldetro.utils.NetworkUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.File;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiMapSimpleActivity extends SimpleActivity implements OnGetGeoCoderResultListener {
	private static final String TAG = "BaiMapSimpleActivity";
	protected RrkdLocationManager rrkdLocationManager;
	protected Address currentAddress;
	protected GeoCoder mGeoCoder;
	//**********定位相关****************//
	private Dialog locationDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager, the cached address and the geocoder all come from the application object.
		// Registering this activity as the geocoder's listener routes reverse-geocode replies to
		// onGetReverseGeoCodeResult.
		rrkdLocationManager = RrkdApplication.getInstance().getLocationManager();
		currentAddress = rrkdLocationManager.getCurrentCacheAddress();
		mGeoCoder  = RrkdApplication.getInstance().getRrkdGeoCoder();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		
	}
	
	/**
	 * With a cached address, the listener gets searchStarted, onAddressResult and searchFinished
	 * at once, in that order, and no lookup runs.
	 */
	protected void getCurrentAddress( MyOwnSearchListenrer mySearchListener ){		
		if(this.currentAddress != null){
			mySearchListener.searchStarted();
			mySearchListener.onAddressResult(this.currentAddress);
			mySearchListener.searchFinished();
		}else{			
			searchCurrentAddress( mySearchListener );
		}
	}
	
	protected void searchCurrentAddress(MyOwnSearchListenrer  mySearchListener ) {
		// Without a network, the listener is never called, so no progress dialog appears and no
		// result follows.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			displayMsg("网络不可用");
		} else {
			mySearchListener.searchStarted();
			
			BDLocation addBDLocation = rrkdLocationManager.getLastLocation();
			// With no last fix, the search ends right after it starts and onAddressResult is never
			// called.
			if(addBDLocation == null){
				Logger.d(TAG, "lastLocation = NULL ------------------------------------------------"); 
				mySearchListener.searchFinished();
			}else{
				Logger.d(TAG, "lastLocation != NULL ------------------------------------------------");
				// The listener is stored before the request is sent, because the result arrives
				// asynchronously and is read back from this field.
				setCurrentMyOwnSearchListenrer( mySearchListener );
				LatLng ptCenter = new LatLng(addBDLocation.getLatitude(), addBDLocation.getLongitude());
				// 反Geo搜索
				mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));					
			}			
		}
	}
	/**
	 * Holds the listener of the latest lookup. A newer search replaces it, so only the most recent
	 * caller is notified.
	 */
	private MyOwnSearchListenrer currentMySearchListener;
	private void setCurrentMyOwnSearchListenrer( MyOwnSearchListenrer  mMySearchListener ){
		this.currentMySearchListener = mMySearchListener;
	}
	private final MyOwnSearchListenrer getCurrentMyOwnSearchListenrer(){
		return this.currentMySearchListener;
	}
	
	public interface  MyOwnSearchListenrer {
		public void onAddressResult(Address address);
		public void searchStarted();
		public void searchFinished();
	}
	
	/**
	 * Internal listener used by startBaiduMap. It shows a progress dialog during the search and
	 * resumes navigation to the saved destination once the address arrives.
	 */
	private MyOwnSearchListenrer mySearchListener = new MyOwnSearchListenrer(){
		

		@Override
		public void onAddressResult(Address address) {
			// The address is stored first, so when startBaiduMap is re-entered its cur argument is
			// non-null and it launches navigation instead of searching again.
			currentAddress = address;
			try {
				startBaiduMap(currentAddress,getEndaddress());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			
		}

		@Override
		public void searchStarted() {
			// The dialog is built once, on first use, and reused by later searches.
			if(locationDialog == null){
				locationDialog = new Dialog(BaiMapSimpleActivity.this,
						R.style.rrkddlg_custom);
				locationDialog
						.setContentView(R.layout.custom_progress_dialog);
				locationDialog.setCanceledOnTouchOutside(false);
				TextView dialogText = (TextView) locationDialog
						.findViewById(R.id.dialogText);
				dialogText.setText(R.string.lationg);
			}
			
			locationDialog.show();
		}

		@Override
		public void searchFinished() {
			if(locationDialog!=null && locationDialog.isShowing()){
				locationDialog.dismiss();
			}
		}
		
	};
	
	/**
	 * 地理编码查询结果回调函数
	 * @param result  地理编码查询结果
	 */
	public void onGetGeoCodeResult(GeoCodeResult result){
		
	}
	/**
	 * 反地理编码查询结果回调函数
	 * @param result  反地理编码查询结果
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result){
		try {
			final MyOwnSearchListenrer  mySearchListener = getCurrentMyOwnSearchListenrer();
			// On a failed or missing result, the listener only gets searchFinished, which closes
			// the dialog without delivering an address.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {// 获取反向GEO信息失败
				Logger.e(TAG, "baidu search current addres error " + (result == null ? null : result.error));
				if(mySearchListener!=null){
					mySearchListener.searchFinished();
				}
				
				return;
			}
			
			if (mySearchListener != null && this.rrkdLocationManager!=null) {
				BDLocation addBDLocation = this.rrkdLocationManager.getLastLocation();
				final Address address = new Address();
				ReverseGeoCodeResult.AddressComponent component =  result.getAddressDetail();
				//得到详细的格式化地址信息对象
				address.setAddress(String.format("%s%s", component.street==null?"":component.street,component.streetNumber==null?"":component.streetNumber));
				
				address.setProvince(component.province);
				address.setCity(component.city);
				address.setCounty(component.district);
				// Latitude and longitude come from the last location fix, not from the geocode
				// result.
				address.setLat(addBDLocation.getLatitude());
				address.setLng(addBDLocation.getLongitude());
				Logger.i(TAG, address.toString());
				// A copy is cached as currentAddress, while the original is sent to the manager
				// and the listener.
				currentAddress = new Address(address);
				Logger.d(TAG, currentAddress.toString());
				if(rrkdLocationManager!=null){
					rrkdLocationManager.updateAddress(address);
				}
				// onAddressResult runs on the UI thread. When this callback arrives on another
				// thread, the searchFinished call below may run before it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						mySearchListener.onAddressResult(address);
					}
				});
				
			}
			if(mySearchListener!=null){
				mySearchListener.searchFinished();
			}
			
		} catch (Exception e) {
		}
		

	}
	
	/**
	 * Treats a package as installed when its directory under /data/data exists.
	 */
	protected boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	protected void startBaiduMap(Address cur, Address navAimAddress)
			throws URISyntaxException {

		if (cur == null) {
			this.setEndaddress(navAimAddress);
			getCurrentAddress(mySearchListener);
		} else {
			if (isInstallByread("com.baidu.BaiduMap")) {
				StringBuilder sb = new StringBuilder();
				// Origin and destination are plain concatenations of province, city, county and
				// address, put into the intent URI unencoded.
				String src = cur.getProvince()
						+ cur.getCity()
						+ cur.getCounty()
						+ cur.getAddress();
				String dest = navAimAddress.getProvince()
						+ navAimAddress.getCity()
						+ navAimAddress.getCounty()
						+ navAimAddress.getAddress();
				sb.append("intent://map/direction?origin=").append(src).append(
						"&destination=").append(dest).append("&mode=driving&region=")
						.append(
						"&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						
				// The intent URI is parsed here, and a malformed one throws URISyntaxException to
				// the caller.
				Intent intent = Intent.getIntent(sb.toString());
				startActivity(intent);
			} else {
				Intent intentBaidu = new Intent(this,
						NavigationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("current_address", cur);
				bundle.putSerializable("aim_address", navAimAddress);
				intentBaidu.putExtras(bundle);
				startActivity(intentBaidu);
			}
			// The saved destination is cleared after every launch, so a later lookup started
			// elsewhere does not navigate to a stale target.
			this.setEndaddress(null);

		}
	}
	private Address mEndaddress;
	private void setEndaddress(Address mEndaddress){
		this.mEndaddress = mEndaddress;
	}
 private Address getEndaddress(){
	 return this.mEndaddress;
 }
	protected void fillLocation(JSONObject json) throws JSONException {
		if (rrkdLocationManager != null) {
			BDLocation loc = rrkdLocationManager.getLastLocation();
			// Without a fix, the strings "0.0" are sent for both fields; when the manager is null,
			// neither key is added.
			String lon = "0.0", lat = "0.0";
			if (loc != null) {
				lon = loc.getLongitude() + "";
				lat = loc.getLatitude() + "";
			}
			json.put("lon", lon);
			json.put("lat", lat);
		}
	}
	protected void showLocationsInBaiDuMap(MapMarkerList markers) {
		Intent intent = new Intent(this, LocationMarkerActivity.class);
		intent.putExtra(LocationMarkerActivity.markersExtra, markers);
		startActivity(intent);
	}
	
	Dialog dlg2;
	/**
	 * One dialog is created and reused; later calls only replace its text before showing it again.
	 */
	protected void showTips(final String content){
		if(dlg2==null){
			dlg2 = createSimpleOkDialog(R.string.mmp36,
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dlg2 != null && dlg2.isShowing()) {
								dlg2.dismiss();
							}
						}
					}, content, R.string.mmp35);
		}else{
			TextView dialogText = (TextView) dlg2
					.findViewById(R.id.dialogText);
			dialogText.setText(content);
		}
		dlg2.show();
	}
	
	
}
