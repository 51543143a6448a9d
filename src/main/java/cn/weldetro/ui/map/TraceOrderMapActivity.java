package cn.weldetro.ui.map;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.weldetro.R;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.model.Address;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for one order: same flow as the express trace, but points are converted before
 * drawing and the camera is fitted to the route ends.
 */
public class TraceOrderMapActivity extends MapSimpleActivity implements
		View.OnClickListener{
	MapView mapView;
	private AMap aMap;
	private ListView listView;

	List<Object> items;
	private String orderId;
	boolean loading = false;
	ArrayList<OrderTraceRecord> records = new ArrayList<OrderTraceRecord>();

	OrderTraceRecordAdapter adapter;

	LocationCallback callback = new OrderCallback(this);

	private void findViews() {

	}

	private void moveCameraToAddress(Address address) {
		double srcLat = address.getLat();
		double srcLng = address.getLng();
		if (srcLat > 0 && srcLng > 0) {
			CameraUpdate u = CameraUpdateFactory.changeLatLng(new LatLng(
					srcLat, srcLng));
			this.aMap.animateCamera(u);
		}
	}

	/**
	 * 绘制轨迹
	 */
	private Polyline drawTrace(ArrayList<OrderTracePoint> points) {
		PolylineOptions options = new PolylineOptions();
		options.width(10).color(0xaaff0000);
		for (OrderTracePoint p : points) {
			options.add(p.latLng);
		}

		return this.mapView.getMap().addPolyline(options);
	}

	/**
	 * Besides placing start and end markers, this moves the camera to frame both ends of the
	 * trace.
	 */
	private void addMarkersAndBounds(ArrayList<OrderTracePoint> traceSequences) {
		if (traceSequences.size() > 0) {
			LatLng srcLatLng = traceSequences.get(0).latLng;
			LatLng destLatLng = traceSequences.get(traceSequences.size() - 1).latLng;
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// This decode option is never passed on to the marker icons, which load from resources
			// at full size.
			bmpFactoryOptions.inSampleSize = 2;

			this.aMap.addMarker(new MarkerOptions().position(srcLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pickup_start)));

			this.aMap.addMarker(new MarkerOptions().position(destLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pickup_end)));

			// Both points come from parsed entries, so each is normally non-null; the checks keep
			// the bounds builder from receiving a null.
			if (srcLatLng != null || destLatLng != null) {
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				if (srcLatLng != null)
					boundsBuilder.include(srcLatLng);
				if (destLatLng != null)
					boundsBuilder.include(destLatLng);

				LatLngBounds bounds = boundsBuilder.build();

				aMap.moveCamera(CameraUpdateFactory
						.newLatLngBounds(bounds, 10));
				// This zoom runs after the bounds fit and replaces its zoom level with 16, keeping
				// the bounds centre; a long route may then run off screen.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
			}
		}
	}

	private void loadOrderTrace(String id) {
		OrderLoadCallback callback = new OrderLoadCallback(this);

		try {
			JSONObject jo = new JSONObject();
			// Orders are requested by "goodsnum", not by the "buyid" key used for express traces.
			jo.put("goodsnum", id);
			RequestUtils.getOrderTrace(this, httpClient, jo, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected ArrayList<OrderTraceRecord> parseRecords(JSONArray jsonRecords) {
		ArrayList<OrderTraceRecord> records = new ArrayList<OrderTraceRecord>();
		int size = jsonRecords.length();

		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonRecord = jsonRecords.getJSONObject(i);
				OrderTraceRecord record = new OrderTraceRecord(this);
				record.handleDate = jsonRecord.optString("handeldate");
				record.content = jsonRecord.optString("content");
				record.person = jsonRecord.optString("person");

				records.add(record);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return records;
	}

	protected void showTrace(ArrayList<OrderTracePoint> points) {
		this.runOnUiThread(new ShowOrderTraceRunnable(this, points));
	}

	protected void showTraceAndRecords(ArrayList<OrderTracePoint> points,
			ArrayList<OrderTraceRecord> records) {
		this.runOnUiThread(new ShowOrderTraceRecordsRunnable(this, records,
				points));
	}

	protected ArrayList<OrderTracePoint> parseTracePoints(JSONArray traceArray) {
		ArrayList<OrderTracePoint> list = new ArrayList<OrderTracePoint>();

		int size = traceArray.length();
		for (int i = 0; i < size; i++) {
			try {

				JSONObject jsonObject = traceArray.getJSONObject(i);
				OrderTracePoint point = new OrderTracePoint(this);

				point.insertDate = jsonObject.optString("insertdate");

				double lat = jsonObject.optDouble("lat");
				double lng = jsonObject.optDouble("lon");
				// Only latitude is checked, and a missing one (NaN) passes this test, as in the
				// express parser.
				if (lat <= 0) {
					continue;
				}

				// 坐标转换
				double[] location = CoordinateConverter.convert(lat, lng);

				point.latLng = new LatLng(location[0], location[1]);

				list.add(point);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	void startTraceFetch(String id) {
		new OrderTraceFetchThread(this, id).start();
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_base_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list_show);
		setTitleText(R.string.btn_express_trace_text);

		findViewById(R.id.btn_base_title_left).setOnClickListener(this);
		this.mapView = (MapView) findViewById(R.id.comm_show_list_map);

		this.mapView.onCreate(savedInstanceState);
		this.aMap = mapView.getMap();
		this.listView = (ListView) findViewById(R.id.comm_show_list_listView);

		items = new ArrayList<Object>();

		findViews();

		this.orderId = getIntent().getStringExtra("extral_id");
		adapter = new OrderTraceRecordAdapter(this, records);
		listView.setAdapter(adapter);

		// The fetch is started only after the adapter is bound, so results delivered later have a
		// list to fill.
		loadOrderTrace(this.orderId);

	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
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
}
