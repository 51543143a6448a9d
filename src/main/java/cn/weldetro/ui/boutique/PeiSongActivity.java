/*
 * Shows a delivery map. On the first location fix it places the user's marker, five info-window
 * markers and a destination marker, then centres the camera. onCreate reads the title and the
 * destination coordinates from the Intent, then sets up the MapView and the location client.
 * onResume starts locating every 2000 ms and onPause stops it. The user's point and the camera
 * target come from the application's stored LocationInfo, while the destination comes from the
 * Intent's "lat" and "lgt" extras passed through CoordinateConverter.convert. Tapping any marker
 * opens a window showing the screen's title.
 */
package cn.weldetro.ui.boutique;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.ui.map.LbsMapUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.HashMap;

public class PeiSongActivity extends Activity implements AMapLocationListener {

	private RelativeLayout backLayout;
	private TextView titleText;

	private MapView mapView;
	/**
	 * Destination coordinates as the raw "lat" and "lgt" Intent strings; they are parsed only on
	 * the first location fix, so a missing or non-numeric extra fails there.
	 */
	private String latitude;
	private String longitude;

	// 定位声明
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Stays null until the first fix; whether it is null decides if onLocationChanged draws the
	 * markers or stops locating, and if moveToCurrentLocation moves the camera.
	 */
	private AMapLocation currentLocation = null;

	// 调起信息窗
	private Marker firstMarker;
	private Marker secondMarker;
	private Marker thirdMarker;
	private Marker fourthMarker;
	private Marker fifthMarker;
	/**
	 * Created in addMarkers and set once on the map, so every marker uses this one adapter for its
	 * window.
	 */
	private MarkerInfoAdapter infoWindowAdapter;

	private AMap aMap = null;
	private Handler handler = new Handler();
	/**
	 * Holds only the user's marker, with a null value.
	 */
	HashMap<Marker, Object> markerData = new HashMap<Marker, Object>();
	private AnimationDrawable	animation=null;
	
	/**
	 * Ignores its argument and builds the point from the application's stored LocationInfo,
	 * parsing its lat and lon strings as floats; a non-numeric string throws
	 * NumberFormatException.
	 */
	static private LatLng toLatLng(AMapLocation location) {
		LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
		LatLng latLng = new LatLng(Float.parseFloat(info.getLat()),
				Float.parseFloat(info.getLon()));
		return latLng;
	}

	private void initLocationClient(Context context) {
		locationClient = new AMapLocationClient(context.getApplicationContext());
		locationClient.setLocationListener(this);
	}

	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.peisong_map);
		// MapView must receive onCreate with the saved state before getMap is used;
		// onSaveInstanceState and onDestroy forward the matching lifecycle calls.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// currentLocation is still null while initMap runs, so the moveToCurrentLocation call
		// below moves nothing; the camera moves after the first fix.
		LbsMapUtil.getInstance().moveToCurrentLocation(aMap);
		// 移动到定位点
		moveToCurrentLocation();
		// 处理点击事件
		aMap.setOnMarkerClickListener(new MarkerClickListener2(this));
		// Created here in onCreate, which runs before onResume, so the client exists when
		// startLocating sets its options and starts it.
		initLocationClient(this);

	}

	/**
	 * Adds five markers with the same icon, all at the given point, so they sit stacked on the
	 * user's position; each opens the shared adapter's title window when tapped.
	 */
	private void addMarkers(LatLng latLng) {
		infoWindowAdapter = new MarkerInfoAdapter(this);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		firstMarker = aMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.changyong_dd))
				.position(
						new LatLng(latLng.latitude, latLng.longitude)));
		secondMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.changyong_dd))
				.position(
						new LatLng(latLng.latitude, latLng.longitude)));
		thirdMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.changyong_dd))
				.position(
						new LatLng(latLng.latitude, latLng.longitude)));
		fourthMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.changyong_dd))
				.position(
						new LatLng(latLng.latitude, latLng.longitude)));
		fifthMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.changyong_dd)).position(
				new LatLng(latLng.latitude, latLng.longitude)));
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		// This title text is also the text MarkerInfoAdapter shows in every marker window.
		titleText.setText(intent.getStringExtra("peisong"));
		latitude = intent.getStringExtra("lat");
		longitude = intent.getStringExtra("lgt");
		backLayout.setOnClickListener(new BackClickListener2(this));
	}

	/**
	 * 开始定位
	 */
	private void startLocating() {
		// 设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);

		// 设置是否返回地址信息
		locationOption.setNeedAddress(true);

		// 设置是否只定位一次
		locationOption.setOnceLocation(false);

		// 设置是否强制刷新WIFI
		locationOption.setWifiActiveScan(true);

		// 设置是否允许模拟位置
		locationOption.setMockEnable(false);

		// 设置定位间隔,单位毫秒
		 locationOption.setInterval(2000);

		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);

		// 启动定位
		locationClient.startLocation();
	}

	private void stopLocating() {
		// The null check covers a stop before any client exists; stopping keeps the client for the
		// next startLocating.
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}

	public void moveToCurrentLocation() {
		// Does nothing until the first fix; then zooms to level 15 on the stored LocationInfo
		// point rather than on currentLocation's own coordinates.
		if (currentLocation != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					toLatLng(currentLocation), 15));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
		// requestWindowFeature has to come before setContentView, or Android rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_peisong);
		// initViews runs first so latitude and longitude are set before any fix can read them.
		initViews();
		initMap(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		aMap.clear();
		super.onDestroy();
	}

	/**
	 * 位置改变
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Only the first fix draws. Any later fix, which comes every 2000 ms while resumed, stops
		// locating, so updates end after the second fix until onResume starts them again.
		if (currentLocation == null) {
			currentLocation = aLocation;
			LocationInfo info = RrkdApplication.getInstance().getLocationInfo();
			LatLng cllatLng =new LatLng(Float.parseFloat(info.getLat()),
					Float.parseFloat(info.getLon()));
			
			ImageView view = new ImageView(PeiSongActivity.this);
			view.setLayoutParams(new DrawerLayout.LayoutParams(50, 70));
			view.setBackgroundResource(R.drawable.logo_rcy_s);
			Marker marker = aMap
					.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromView(view))
							.position(cllatLng));
			markerData.put(marker, null);

			// The five info markers go on the same stored point as the user's marker.
			addMarkers(cllatLng);
			// The destination strings are parsed as doubles, and a null extra throws here. The
			// result of CoordinateConverter.convert is read as [0] latitude and [1] longitude.
			double[] converted=CoordinateConverter.convert(Double.parseDouble(latitude), Double.parseDouble(longitude));
			
			 cllatLng =new LatLng(converted[0],converted[1]);
			ImageView view1 = new ImageView(PeiSongActivity.this);
			view1.setLayoutParams(new DrawerLayout.LayoutParams(50, 70));
			view1.setBackgroundResource(R.drawable.changyong_icon_end);
			aMap.addMarker(new MarkerOptions()
					.icon(BitmapDescriptorFactory
							.fromView(view1))
							.position(cllatLng));
			// currentLocation is now non-null, so the camera zooms to the user.
			moveToCurrentLocation();
		} else {
			stopLocating();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		stopLocating();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including right after onCreate; once currentLocation is set, the
		// next fix just stops locating again.
		startLocating();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	

	/** The back title. */
	static class BackClickListener2 extends FinishClickListener {
		BackClickListener2(PeiSongActivity screen) {
			super(screen);
		}
	}

	/** A tapped marker of the route shows its window. */
	static class MarkerClickListener2 implements AMap.OnMarkerClickListener {
		private final PeiSongActivity screen;

		MarkerClickListener2(PeiSongActivity screen) {
			this.screen = screen;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning true consumes the tap, so AMap's own marker-click handling does not run;
			// the window's view comes from MarkerInfoAdapter.
			marker.showInfoWindow();
			return true;
		}
	}

	/** The delivery markers' window: the delivery tip of the screen's title. */
	static class MarkerInfoAdapter implements AMap.InfoWindowAdapter {
		private final PeiSongActivity screen;

		MarkerInfoAdapter(PeiSongActivity screen) {
			this.screen = screen;
		}

		@Override
		public android.view.View getInfoWindow(Marker marker) {
			// Builds a fresh white TextView on each call, padded 16 by 8 pixels, holding the
			// current title, so every marker shows the same text.
			TextView view = new TextView(screen);
			view.setBackgroundColor(0xffffffff);
			view.setPadding(16, 8, 16, 8);
			view.setText(screen.titleText.getText());
			return view;
		}

		@Override
		public android.view.View getInfoContents(Marker marker) {
			// getInfoWindow never returns null, so AMap uses its view whole and this content
			// method is not needed.
			return null;
		}
	}
}
