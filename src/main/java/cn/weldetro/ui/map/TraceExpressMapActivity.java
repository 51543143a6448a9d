/*
 * Shows one shipment's trace as a map route above a list of handling records. onCreate reads the
 * "extral_id" extra and sends it as "buyid" through RequestUtils.getExpressTrace.
 * ExpressLoadCallback parses "trackdata" into TracePoint objects and "flowdata" into TraceRecord
 * objects, then hands both to ShowExpressTraceRecordsRunnable on the UI thread. That runnable
 * refills the records list shared with the adapter, clears the map, draws the route and places the
 * start and end markers. The loading flag is raised between the callback's onStart and onFinish,
 * which lets ExpressTraceFetchThread skip a new request while one is running; the map view
 * receives the activity's lifecycle calls.
 */
package cn.weldetro.ui.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.R;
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
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceExpressMapActivity extends MapSimpleActivity implements
		View.OnClickListener {
	MapView mapView;
	/**
	 * Taken from mapView.getMap() in onCreate; markers and clearing go through this field, while
	 * drawTrace and moveCameraToAddress ask mapView for the map again.
	 */
	private AMap aMap;
	private ListView listView;

	List<Object> items;

	private String expressId;
	/**
	 * Set true by ExpressLoadCallback.onStart and false by onFinish; the check posted by
	 * ExpressTraceFetchThread skips a new request while it is true.
	 */
	boolean loading = false;
	/**
	 * This is the same list the adapter is built with, so updates must clear and refill it in
	 * place and then notify the adapter; assigning a new list to this field would leave the
	 * adapter showing the old one.
	 */
	ArrayList<TraceRecord> records = new ArrayList<TraceRecord>();

	TraceRecordAdapter adapter;

	LocationCallback callback = new ExpressCallback(this);

	private void findViews() {

	}

	/**
	 * Pans only when both coordinates are strictly positive, so a fix of (0, 0) is ignored, and so
	 * is a point with a negative latitude or longitude, such as lat -33.9.
	 */
	private void moveCameraToAddress(Address address) {
		double srcLat = address.getLat();
		double srcLng = address.getLng();
		if (srcLat > 0 && srcLng > 0) {
			CameraUpdate u = CameraUpdateFactory.changeLatLng(new LatLng(
					srcLat, srcLng));
			this.mapView.getMap().animateCamera(u);
		}
	}

	/**
	 * 绘制轨迹
	 */
	private Polyline drawTrace(ArrayList<TracePoint> points) {
		// Draws a 10-pixel red line with alpha 0xaa (170 of 255) so the map shows through; the
		// points are joined in list order, which is the server's order after filtering.
		PolylineOptions options = new PolylineOptions();
		options.width(10).color(0xaaff0000);
		for (TracePoint p : points) {
			options.add(p.latLng);
		}

		return this.mapView.getMap().addPolyline(options);
	}

	/**
	 * The first point gets the pickup_start icon and the last gets pickup_end; a one-point trace
	 * puts both markers on the same spot, and an empty list adds none.
	 */
	private void addEndpointMarkers(ArrayList<TracePoint> traceSequences) {
		if (traceSequences.size() > 0) {
			LatLng srcLatLng = traceSequences.get(0).latLng;
			LatLng destLatLng = traceSequences.get(traceSequences.size() - 1).latLng;

			this.aMap
					.addMarker(new MarkerOptions().position(srcLatLng).icon(
							BitmapDescriptorFactory
									.fromResource(R.drawable.pickup_start)));

			this.aMap.addMarker(new MarkerOptions().position(destLatLng).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.pickup_end)));
		}
	}

	private void loadExpressTrace(String id) {
		ExpressLoadCallback callback = new ExpressLoadCallback(this);

		// Any error while building the body or sending it is only printed, so the screen stays
		// empty and no toast appears.
		try {
			JSONObject jo = new JSONObject();
			jo.put("buyid", id);
			RequestUtils.getExpressTrace(this, httpClient, jo, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one TraceRecord per array entry; an entry that is not a JSON object throws inside the
	 * loop and is skipped. Missing fields come back from optString as empty strings, so the
	 * adapter never sets null text. The date key is read as "handeldate".
	 */
	protected ArrayList<TraceRecord> parseRecords(JSONArray jsonRecords) {
		ArrayList<TraceRecord> records = new ArrayList<TraceRecord>();
		int size = jsonRecords.length();

		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonRecord = jsonRecords.getJSONObject(i);
				TraceRecord record = new TraceRecord(this);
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

	protected void showTrace(ArrayList<TracePoint> points) {
		// Posts the drawing to the UI thread, where map and view changes are made; when called on
		// the UI thread, runOnUiThread runs it at once.
		this.runOnUiThread(new ShowExpressTraceRunnable(this, points));
	}

	protected void showTraceAndRecords(ArrayList<TracePoint> points,
			ArrayList<TraceRecord> records) {
		// Records and points travel in one runnable, so the list and the map change in the same
		// UI-thread step.
		this.runOnUiThread(new ShowExpressTraceRecordsRunnable(this, records,
				points));
	}

	/**
	 * Turns each entry into a TracePoint from "insertdate", "lat" and "lon". Entries whose lat is
	 * zero or negative are dropped, so lat 0 is skipped while lat 31.2 with any lon is kept;
	 * non-object entries are skipped through the JSONException catch.
	 */
	protected ArrayList<TracePoint> parseTracePoints(JSONArray traceArray) {
		ArrayList<TracePoint> tracePoints = new ArrayList<TracePoint>();

		int size = traceArray.length();
		for (int i = 0; i < size; i++) {
			try {
				JSONObject jsonObject = traceArray.getJSONObject(i);
				TracePoint point = new TracePoint(this);
				point.insertDate = jsonObject.optString("insertdate");

				double lat = jsonObject.optDouble("lat");
				double lng = jsonObject.optDouble("lon");
				if (lat <= 0) {
					continue;
				}
				point.latLng = new LatLng(lat, lng);
				tracePoints.add(point);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return tracePoints;
	}

	void startTraceFetch(String id) {
		// The new thread only posts back to the UI thread, and the loading and finishing checks
		// are made there before loadExpressTrace runs.
		new ExpressTraceFetchThread(this, id).start();
	}

	@Override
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

	/**
	 * 初始化AMap对象
	 */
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
		this.aMap = this.mapView.getMap();
		this.listView = (ListView) findViewById(R.id.comm_show_list_listView);

		items = new ArrayList<Object>();

		findViews();

		this.expressId = getIntent().getStringExtra("extral_id");
		// The adapter is bound to records before the request starts, so the response always has a
		// list to refill.
		adapter = new TraceRecordAdapter(this, records);
		listView.setAdapter(adapter);
		loadExpressTrace(this.expressId);

	}

	@Override
	protected void onDestroy() {
		// Each lifecycle step is forwarded to the map view, and onSaveInstanceState, onPause and
		// onResume below do the same.
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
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

	/** One handling record of the trace. */
	static class TraceRecord {
		/**
		 * Filled by parseRecords through optString, so it is empty when the key is absent.
		 */
		String handleDate;
		String content;
		String person;

		TraceRecord(Activity owner) {
		}
	}

	/** One reported position of the trace. */
	static class TracePoint {
		String insertDate;
		/**
		 * Set only for entries that passed the positive-latitude check in parseTracePoints.
		 */
		LatLng latLng;

		TracePoint(Activity owner) {
		}
	}

	/** The handling records under the map: time, content and who handled it. */
	static class TraceRecordAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		/**
		 * Keeps the caller's list rather than a copy, so changes to the activity's records appear
		 * after notifyDataSetChanged; the wildcard lets TraceOrderMapActivity pass its subclass
		 * list.
		 */
		private final List<? extends TraceRecord> records;

		TraceRecordAdapter(Activity activity, List<? extends TraceRecord> records) {
			this.inflater = LayoutInflater.from(activity);
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a row only when no recycled view is offered; a reused row has all three
				// texts overwritten, so no stale text remains.
				convertView = inflater.inflate(R.layout.trace_item, parent, false);
			}
			// location_time_txt shows the handling person, trace_time shows the date and
			// trace_content shows the content.
			TraceRecord record = records.get(position);
			((TextView) convertView.findViewById(R.id.trace_time)).setText(record.handleDate);
			((TextView) convertView.findViewById(R.id.location_time_txt)).setText(record.person);
			((TextView) convertView.findViewById(R.id.trace_content)).setText(record.content);
			return convertView;
		}
	}

	/** A located position moves the camera there. */
	static class ExpressCallback implements LocationCallback {
		private final TraceExpressMapActivity activity;

		ExpressCallback(TraceExpressMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLocResult(boolean success, double lat, double lng, String fullAddress, int errType,
				String errDetail, String address, String city) {
			// Failed fixes are ignored; a successful one is wrapped in an Address so that
			// moveCameraToAddress applies its positive-coordinates check.
			if (success) {
				Address position = new Address();
				position.setLat(lat);
				position.setLng(lng);
				activity.moveCameraToAddress(position);
			}
		}
	}

	/** The trace: records in "flowdata", positions in "trackdata". */
	static class ExpressLoadCallback extends RrkdHttpStringResponse {
		private final TraceExpressMapActivity activity;

		ExpressLoadCallback(TraceExpressMapActivity activity) {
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
				activity.showTraceAndRecords(track == null ? new ArrayList<TracePoint>() : activity.parseTracePoints(track),
						flow == null ? new ArrayList<TraceRecord>() : activity.parseRecords(flow));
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

	/** Draws the route and its end markers. */
	static class ShowExpressTraceRunnable implements Runnable {
		private final TraceExpressMapActivity activity;
		private final ArrayList<TracePoint> points;

		ShowExpressTraceRunnable(TraceExpressMapActivity activity, ArrayList<TracePoint> points) {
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
			activity.addEndpointMarkers(points);
		}
	}

	/** Shows the records in the list, then draws the route. */
	static class ShowExpressTraceRecordsRunnable extends ShowExpressTraceRunnable {
		/**
		 * Kept separately from the parent's field because that field is private.
		 */
		private final TraceExpressMapActivity activity;
		private final ArrayList<TraceRecord> records;

		ShowExpressTraceRecordsRunnable(TraceExpressMapActivity activity, ArrayList<TraceRecord> records,
				ArrayList<TracePoint> points) {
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
	static class ExpressTraceFetchThread extends Thread {
		private final TraceExpressMapActivity activity;
		private final String id;

		ExpressTraceFetchThread(TraceExpressMapActivity activity, String id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public void run() {
			// The thread hands straight back to the UI thread, so the loading check and the start
			// of the new request happen together there rather than on the background thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!activity.loading && !activity.isFinishing())
						activity.loadExpressTrace(id);
				}
			});
		}
	}
}
