package cn.weldetro.ui.boutique;

import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.model.BoutiqueItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近商家查看地图相关
 *
 */
public class LookMapActivity extends SimpleActivity {
	private MapView mapView;
	private RelativeLayout backLayout;

	private ShopInfoWindowAdapter infoAdapter;

	private AMapLocation currentLocation = null;
	AMap aMap = null;

	HashMap<Marker, Object> markerMap = new HashMap<Marker, Object>();

	private void loadNearbyShops(double lng, double lat){

		try {
			JSONObject params = new JSONObject();
			params.put("type", 1); // 类型
			params.put("lat", lat);
			params.put("lgt", lng);

			RequestUtils.requestNearbyShops(this,
					new RequestParams(),
					params,
					new NearbyShopsCallback(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initMap(Bundle savedInstanceState){
		//设置layout
		mapView = (MapView) this.findViewById(R.id.map);
		// The map view must receive each lifecycle call of the activity; this one starts it and
		// must run before getMap().
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		backLayout = (RelativeLayout)this.findViewById(R.id.title_bg_esert);
		backLayout.setOnClickListener(new BackListener(this));
		setupMap();		
	}

	private void addShopMarkers(List<BoutiqueItem> items){
		infoAdapter = new ShopInfoWindowAdapter(this);
		aMap.setInfoWindowAdapter(infoAdapter);


		// A null list is treated like an empty one; the camera is still zoomed afterwards.
		for(int i=0;items != null && i < items.size();i++){
			BoutiqueItem item = items.get(i);

			LatLng latlng = new LatLng(item.latitude, item.longitude);
			Marker m = aMap.addMarker(new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_icon))
			.position(latlng));

			infoAdapter.bindMarker(m,item);
			// Markers keep their item so the click listener can look up which shop was tapped.
			markerMap.put(m, item);
		}


		// Only the zoom level is set; the center stays where moveToCity left it.
		CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(16);
		aMap.moveCamera(cameraUpdate);
	}

	private void setupMap() {
		aMap = mapView.getMap();
		LbsMapUtil.getInstance().configureMap(aMap);


		moveToCity();

		aMap.setOnMarkerClickListener(new MarkerClickListener(this));

	}


	//地图居中到所在城市中心
	public void moveToCity(){

    	// When the last fix is in another city than the configured one, the map is centred on the
    	// configured city by geocoding; otherwise it goes to the current fix, and with no fix it
    	// stays put.
    	if(RrkdApplication.getInstance().getLocationHelper().getLastLocation() != null &&
    		!RrkdApplication.getInstance().getSettingDataConfig().getNormalCity().equals(RrkdApplication.getInstance().getLocationHelper().getLastLocation().getCity())){
    		searchCity(RrkdApplication.getInstance().getSettingDataConfig().getNormalCity());
    	}else if(currentLocation != null){
    		LatLng latlng = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        	aMap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
    	}
	}

	//对设置的城市地址进行地理编码
	public void searchCity(String city){
		LbsMapUtil.getInstance().geocodeAddress(this,city,city, new CityGeocodeCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentLocation = RrkdApplication.getInstance().getLocationHelper().getLastLocation();

		this.setContentView(R.layout.esert_activity_shop_map);
		initMap(savedInstanceState);

		LocationInfo li = RrkdApplication.getInstance().getLocationInfo();
		// Longitude comes first to match the parameter order of loadNearbyShops; parseDouble
		// throws if either value is null or not numeric.
		loadNearbyShops(Double.parseDouble(li.getLon()),Double.parseDouble(li.getLat()));
	}

	/**
	 *方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super, like the other lifecycle forwards below, so the map follows every
		// activity state change.
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/** The back title. */
	static class BackListener extends FinishClickListener {
		BackListener(LookMapActivity screen) {
			super(screen);
		}
	}

	/** The boutique shops near the user, marked on the map. */
	static class NearbyShopsCallback extends BoutiqueCallback<LookMapActivity> {
		NearbyShopsCallback(LookMapActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			org.json.JSONArray data = answer.getJSONArray("data");
			List<BoutiqueItem> items = new java.util.ArrayList<BoutiqueItem>();
			for (int i = 0; i < data.length(); i++) {
				BoutiqueItem item = new BoutiqueItem();
				item.latitude = data.getJSONObject(i).optDouble("lat");
				item.longitude = data.getJSONObject(i).optDouble("lgt");
				item.name = data.getJSONObject(i).optString("name");
				item.address = data.getJSONObject(i).optString("address");
				items.add(item);
			}
			screen.addShopMarkers(items);
		}
	}

	/** A shop's marker shows its name and address. */
	static class ShopInfoWindowAdapter implements AMap.InfoWindowAdapter {
		private final LookMapActivity screen;
		private final HashMap<Marker, BoutiqueItem> shops = new HashMap<Marker, BoutiqueItem>();

		ShopInfoWindowAdapter(LookMapActivity screen) {
			this.screen = screen;
		}

		void bindMarker(Marker marker, BoutiqueItem item) {
			shops.put(marker, item);
		}

		@Override
		public android.view.View getInfoWindow(Marker marker) {
			BoutiqueItem item = shops.get(marker);
			android.widget.TextView view = new android.widget.TextView(screen);
			view.setBackgroundColor(0xffffffff);
			view.setPadding(16, 8, 16, 8);
			view.setText(item == null ? "" : item.name + "\n" + item.address);
			return view;
		}

		@Override
		public android.view.View getInfoContents(Marker marker) {
			return null;
		}
	}

	/** A tapped shop shows its window. */
	static class MarkerClickListener implements AMap.OnMarkerClickListener {
		private final LookMapActivity screen;

		MarkerClickListener(LookMapActivity screen) {
			this.screen = screen;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (screen.markerMap.containsKey(marker)) {
				marker.showInfoWindow();
			}
			return true;
		}
	}

	/** The chosen city's place: the map is centred on it. */
	static class CityGeocodeCallback implements LbsMapUtil.GeocodeCallback {
		private final LookMapActivity screen;

		CityGeocodeCallback(LookMapActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onGeocoded(List<cn.weldetro.model.Address> addresses) {
			if (!addresses.isEmpty()) {
				screen.aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude())));
			}
		}

		@Override
		public void onGeocodeFailed(int rCode) {
		}
	}
}
