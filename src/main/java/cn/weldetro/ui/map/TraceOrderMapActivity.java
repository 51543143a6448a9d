/*
 * Shows one order's trace the same way as TraceExpressMapActivity and reuses its nested record,
 * point and adapter types through subclasses. onCreate sends the "extral_id" extra as "goodsnum"
 * through RequestUtils.getOrderTrace. OrderLoadCallback parses "trackdata" and "flowdata", and
 * ShowOrderTraceRecordsRunnable then refills the shared records list on the UI thread, clears the
 * map, draws the route and marks its ends. Unlike the express screen, each position is passed
 * through CoordinateConverter first, and the camera is fitted to the first and last points and
 * then set to zoom 16. The loading flag lets OrderTraceFetchThread skip a new request while one is
 * running.
 */
package cn.weldetro.ui.map;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.weldetro.R;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.model.Address;
import cn.weldetro.net.http.RrkdHttpStringResponse;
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

public class TraceOrderMapActivity extends MapSimpleActivity implements
		View.OnClickListener{
	MapView mapView;
	/**
	 * Taken from mapView.getMap() in onCreate; camera moves and markers go through this field,
	 * while drawTrace asks mapView for the map again.
	 */
	private AMap aMap;
	private ListView listView;

	List<Object> items;
	private String orderId;
	/**
	 * Set true by OrderLoadCallback.onStart and false by onFinish; the check posted by
	 * OrderTraceFetchThread skips a new request while it is true.
	 */
	boolean loading = false;
	/**
	 * This is the same list the adapter is built with, so ShowOrderTraceRecordsRunnable refills it
	 * in place rather than replacing it.
	 */
	ArrayList<OrderTraceRecord> records = new ArrayList<OrderTraceRecord>();

	OrderTraceRecordAdapter adapter;

	LocationCallback callback = new OrderCallback(this);

	private void findViews() {

	}

	/**
	 * Pans only when both coordinates are strictly positive; a (0, 0) fix or a negative latitude
	 * or longitude leaves the camera where it is.
	 */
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
		// Draws a 10-pixel red line with alpha 0xaa so the map shows through, joining the
		// converted points in list order.
		options.width(10).color(0xaaff0000);
		for (OrderTracePoint p : points) {
			options.add(p.latLng);
		}

		return this.mapView.getMap().addPolyline(options);
	}

	/**
	 * Puts the pickup_start marker on the first point and pickup_end on the last, then moves the
	 * camera; an empty list adds nothing and leaves the camera unchanged.
	 */
	private void addMarkersAndBounds(ArrayList<OrderTracePoint> traceSequences) {
		if (traceSequences.size() > 0) {
			LatLng srcLatLng = traceSequences.get(0).latLng;
			LatLng destLatLng = traceSequences.get(traceSequences.size() - 1).latLng;
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inSampleSize = 2;

			this.aMap.addMarker(new MarkerOptions().position(srcLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pickup_start)));

			this.aMap.addMarker(new MarkerOptions().position(destLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pickup_end)));

			if (srcLatLng != null || destLatLng != null) {
				// The bounds cover only the first and last points, so the points in between do not
				// affect the camera.
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				if (srcLatLng != null)
					boundsBuilder.include(srcLatLng);
				if (destLatLng != null)
					boundsBuilder.include(destLatLng);

				LatLngBounds bounds = boundsBuilder.build();

				// Fits the two end points with 10 pixels of padding, which centres the camera on
				// them.
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngBounds(bounds, 10));
				// This overrides the zoom that the bounds chose and keeps the centre, so the final
				// view is always the end points' centre at zoom 16, however far apart the end
				// points are.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16f));
			}
		}
	}

	private void loadOrderTrace(String id) {
		OrderLoadCallback callback = new OrderLoadCallback(this);

		// Any error while building the body or sending it is only printed, so the screen stays
		// empty and no toast appears.
		try {
			JSONObject jo = new JSONObject();
			jo.put("goodsnum", id);
			RequestUtils.getOrderTrace(this, httpClient, jo, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one OrderTraceRecord per array entry; non-object entries are skipped through the
	 * JSONException catch, and absent fields become empty strings. The date key is read as
	 * "handeldate".
	 */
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
		// Posts to the UI thread, where map changes are made; on the UI thread itself
		// runOnUiThread runs the runnable at once.
		this.runOnUiThread(new ShowOrderTraceRunnable(this, points));
	}

	protected void showTraceAndRecords(ArrayList<OrderTracePoint> points,
			ArrayList<OrderTraceRecord> records) {
		// Records and points travel in one runnable, so the list and the map change in the same
		// UI-thread step.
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
				// The filter uses the raw latitude before conversion, so an entry with lat 0 is
				// dropped whatever CoordinateConverter would return for it.
				if (lat <= 0) {
					continue;
				}

				// 坐标转换
				double[] location = CoordinateConverter.convert(lat, lng);

				// The converted pair is read with index 0 as latitude and index 1 as longitude.
				point.latLng = new LatLng(location[0], location[1]);

				list.add(point);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	void startTraceFetch(String id) {
		// The new thread only posts back to the UI thread, and the loading and finishing checks
		// are made there.
		new OrderTraceFetchThread(this, id).start();
	}


	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's left button is handled; it closes the screen.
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

		// The map view receives onCreate with the saved state before its map is read on the next
		// line.
		this.mapView.onCreate(savedInstanceState);
		this.aMap = mapView.getMap();
		this.listView = (ListView) findViewById(R.id.comm_show_list_listView);

		items = new ArrayList<Object>();

		findViews();

		this.orderId = getIntent().getStringExtra("extral_id");
		adapter = new OrderTraceRecordAdapter(this, records);
		// The adapter is bound before the request starts, so the response always has a list to
		// refill.
		listView.setAdapter(adapter);

		loadOrderTrace(this.orderId);

	}

	@Override
	protected void onDestroy() {
		// Each lifecycle step is forwarded to the map view, and the overrides below do the same.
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

	/** One handling record of the order's trace. */
	static class OrderTraceRecord extends TraceExpressMapActivity.TraceRecord {
		OrderTraceRecord(Activity owner) {
			super(owner);
		}
	}

	/** One reported position of the order's trace, already converted for the map. */
	static class OrderTracePoint extends TraceExpressMapActivity.TracePoint {
		OrderTracePoint(Activity owner) {
			super(owner);
		}
	}

	/** The order's handling records under the map. */
	static class OrderTraceRecordAdapter extends TraceExpressMapActivity.TraceRecordAdapter {
		/**
		 * Passes the order record list straight to the base adapter, which keeps that list rather
		 * than a copy.
		 */
		OrderTraceRecordAdapter(Activity activity, List<OrderTraceRecord> records) {
			super(activity, records);
		}
	}

	/** A located position moves the camera there. */
	static class OrderCallback implements LocationCallback {
		private final TraceOrderMapActivity activity;

		OrderCallback(TraceOrderMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// Failed fixes are ignored; a successful one goes through the positive-coordinates
			// check in moveCameraToAddress.
			if (success) {
				Address position = new Address();
				position.setLat(lat);
				position.setLng(lng);
				activity.moveCameraToAddress(position);
			}
		}
	}

	/** The order's trace: records in "flowdata", positions in "trackdata". */
	static class OrderLoadCallback extends RrkdHttpStringResponse {
		private final TraceOrderMapActivity activity;

		OrderLoadCallback(TraceOrderMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.loading = true;
		}

		@Override
		public void onFinish() {
			activity.loading = false;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				JSONArray flow = json.optJSONArray("flowdata");
				JSONArray track = json.optJSONArray("trackdata");
				activity.showTraceAndRecords(track == null ? new ArrayList<OrderTracePoint>() : activity.parseTracePoints(track),
						flow == null ? new ArrayList<OrderTraceRecord>() : activity.parseRecords(flow));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// The toast shows the raw response string.
			activity.showToast(responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** Draws the route, its end markers, and fits the camera to it. */
	static class ShowOrderTraceRunnable implements Runnable {
		private final TraceOrderMapActivity activity;
		private final ArrayList<OrderTracePoint> points;

		ShowOrderTraceRunnable(TraceOrderMapActivity activity, ArrayList<OrderTracePoint> points) {
			this.activity = activity;
			this.points = points;
		}

		@Override
		public void run() {
			// Skips drawing once the activity is finishing, since the post can arrive after
			// finish().
			if (activity.isFinishing())
				return;
			// Removes the previous route and markers so that a repeated load does not stack them.
			activity.aMap.clear();
			activity.drawTrace(points);
			activity.addMarkersAndBounds(points);
		}
	}

	/** Shows the records in the list, then draws the route. */
	static class ShowOrderTraceRecordsRunnable extends ShowOrderTraceRunnable {
		/**
		 * Kept separately from the parent's field because that field is private.
		 */
		private final TraceOrderMapActivity activity;
		private final ArrayList<OrderTraceRecord> records;

		ShowOrderTraceRecordsRunnable(TraceOrderMapActivity activity, ArrayList<OrderTraceRecord> records,
				ArrayList<OrderTracePoint> points) {
			super(activity, points);
			this.activity = activity;
			this.records = records;
		}

		@Override
		public void run() {
			// The list is updated before super.run, so it still changes even when super.run
			// returns early because the activity is finishing.
			activity.records.clear();
			activity.records.addAll(records);
			activity.adapter.notifyDataSetChanged();
			super.run();
		}
	}

	/** Asks for the trace again on the main thread unless a request is still running. */
	static class OrderTraceFetchThread extends Thread {
		private final TraceOrderMapActivity activity;
		private final String id;

		OrderTraceFetchThread(TraceOrderMapActivity activity, String id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public void run() {
			// The thread hands straight back to the UI thread, so the loading check and the new
			// request happen together there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.loading && !activity.isFinishing())
						activity.loadOrderTrace(id);
				}
			});
		}
	}
}
