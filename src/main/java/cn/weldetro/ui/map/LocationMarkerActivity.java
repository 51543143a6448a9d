/*
 * Shows the positions passed under the markersExtra key as icons on an AMap map view whose camera
 * fits them. The screen closes when the back action or the map view is tapped. loadMarkers turns
 * each MapMarker into an LbsMapUtil$LbsMapMarker and hands the list to LbsMapUtil.showMarkers. The
 * map view's lifecycle calls are forwarded from the activity's own.
 */
package cn.weldetro.ui.map;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.widget.ActionBarCommonLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用Marker显示地图地址列表
 */
public class LocationMarkerActivity extends MapSimpleActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key under which callers put a MapMarkerList.
	 */
	public static String markersExtra = "baiduMapMarkers";

	private AMap amap;
	private MapView mapView;
	private List<MapMarker> markers;

	private void setupTitleBar() {
		ActionBarCommonLayout actionBar = (ActionBarCommonLayout) findViewById(R.id.action_bar);
		actionBar.setTitleTextAndLeftAction("地图定位",
				new ActionBarListener(this));
	}

	private void initMap(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map_view);
		// The map view must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);
		amap = mapView.getMap();
		// Sets a first camera position at the last location fix; showMarkers in loadMarkers later
		// moves the camera again to fit the markers.
		LbsMapUtil.getInstance().moveToCurrentLocation(amap);

		mapView.setOnClickListener(this);
	}

	/**
	 * 加载地图上显示的物体
	 */
	private void loadMarkers() {
		MapMarkerList array = (MapMarkerList) getIntent()
				.getSerializableExtra(markersExtra);
		markers = array.markers;
		// A list whose markers field is null shows a toast and closes the screen; an empty list
		// draws nothing and keeps the screen open at the current location.
		if (markers == null) {
			showToast("没有可显示的地理位置！");
			finish();
		} else {
			List<LbsMapUtil$LbsMapMarker> markerArray = new ArrayList<LbsMapUtil$LbsMapMarker>();
			for (int i = 0; i < markers.size(); i++) {
				MapMarker marker = markers.get(i);
				LatLng latLng = new LatLng(marker.latitude, marker.longitude);
				LbsMapUtil$LbsMapMarker baiduMapMarker = new LbsMapUtil$LbsMapMarker(latLng, marker.iconRes);
				markerArray.add(baiduMapMarker);
			}
			LbsMapUtil.getInstance().showMarkers(this, markerArray, amap);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
        // Falls through, so title_back and map_view both close the screen.
        case R.id.map_view:
            finish();
            break;
        default:
            break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_marker);

		setupTitleBar();
		initMap(savedInstanceState);

		loadMarkers();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.hold);
	}

	@Override
	protected void onDestroy() {
		// AMap's MapView needs its host to forward onDestroy, onPause, onResume and saved state,
		// which these overrides do.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState,
			PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/** The title bar's back action closes the screen. */
	static class ActionBarListener implements View.OnClickListener {
		final LocationMarkerActivity activity;

		ActionBarListener(LocationMarkerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
