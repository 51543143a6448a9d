/*
 * Shows one order's route on a map. setData reads the courier, sender and receiver coordinates
 * from either of two order-detail response types and starts that order's track request. Each
 * successful track response fills the shared polyline options, moves the courier position to the
 * last track point and calls update, which clears the map, redraws the line and markers, and fits
 * the camera over the known points. The screen size and line style set in init feed update, and
 * mMapView from createView must exist before update or any lifecycle call.
 */
package cn.weldetro.ui.orderdetail.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentTrackRequest;
import cn.weldetro.http.task.OrderTrackTask;
import cn.weldetro.map.MapView;
import cn.weldetro.map.RrkdMapUtils;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdLatLngBounds;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.map.model.RrkdPolylineOptions;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.AgentTrackResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.OrderTrackModule;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class OrderMapFragment extends OrderDetailBaseFragment {

	private MapView mMapView;

	/**
	 * Last object passed to setData; it is only used here to pick which response type to read.
	 */
	private Object mData;

	/**
	 * Full display size in pixels, passed as the map area size when the camera is fitted to
	 * bounds.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * One options object shared by both track callbacks; each success replaces its points, and
	 * update draws it only when isValid reports it usable.
	 */
	private RrkdPolylineOptions rrkdPolylineOptions = new RrkdPolylineOptions();
	/**
	 * Scratch list rebuilt on every update from whichever of the courier, send and receive points
	 * are non-null.
	 */
	List<LatLng> latLngs = new ArrayList<LatLng>();
	private LatLng sendLatlng;
	private LatLng receiveLatlng;

	/**
	 * Courier position, first taken from the order detail for the matching status, then
	 * overwritten by the last point of each non-empty track response.
	 */
	private LatLng expressLatlng;

	@Override
	protected void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		rrkdPolylineOptions.setColor(getResources().getColor(R.color.blue));
		// Five dp converted to pixels, so the line looks equally thick on screens of different
		// density.
		rrkdPolylineOptions.setWidth(DensityUtils.dipToPx(getActivity(), 5.0F));
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_orderdetail_map, null);
		mMapView = (MapView) rootView.findViewById(R.id.view_orderdetail_map);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The map view gets the fragment's destroy, resume and pause calls so it follows the
		// fragment lifecycle.
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void load() {
	}

	@Override
	public void setData(Object obj) {
		super.setData(obj);
		mData = obj;

		// A null object is stored and nothing else happens; a non-null object of neither response
		// type is stored but ignored.
		if (mData != null) {
			if (obj instanceof OrderDetailResponse) {
				OrderDetailResponse data = (OrderDetailResponse) mData;
				// Only status 4 takes the courier position from the detail; other statuses leave
				// expressLatlng as it was. Coordinates arrive as strings, and Double.valueOf
				// throws NumberFormatException on non-numeric text.
				switch (data.status) {
				case 4:
					if (!TextUtils.isEmpty(data.courierlon) && !TextUtils.isEmpty(data.courierlat)) {
						expressLatlng = new LatLng(Double.valueOf(data.courierlat), Double
								.valueOf(data.courierlon));
					}
					break;
				}
				// 运单追踪
				httpOrderTrackForExpressTask(data.goodsnum);

				// 设置地图显示
				if (!TextUtils.isEmpty(data.sendlat) && !TextUtils.isEmpty(data.sendlon)) {
					sendLatlng = new LatLng(Double.valueOf(data.sendlat), Double.valueOf(data.sendlon));
				}

				// Receiver coordinates are numbers, so zero in either one means absent, unlike the
				// sender's empty-string check.
				if (data.receivelat != 0 && data.receivelon != 0) {
					receiveLatlng = new LatLng(data.receivelat, data.receivelon);
				}
			} else if (obj instanceof AgentOrderDetailResponse) {
				AgentOrderDetailResponse data = (AgentOrderDetailResponse) mData;
				// Agent orders use state 2, not status 4, to decide whether the detail's courier
				// position is read.
				switch (data.state) {
				case 2:
					if (!TextUtils.isEmpty(data.courierlon) && !TextUtils.isEmpty(data.courierlat)) {
						expressLatlng = new LatLng(Double.valueOf(data.courierlat), Double
								.valueOf(data.courierlon));
					}
					break;
				}
				// 运单追踪
				httpOrderTrackForBuyTask(data.buyid);

				if (!TextUtils.isEmpty(data.sendlat) && !TextUtils.isEmpty(data.sendlon)) {
					sendLatlng = new LatLng(Double.valueOf(data.sendlat), Double.valueOf(data.sendlon));
				}

				if (data.receivelat != 0 && data.receivelon != 0) {
					receiveLatlng = new LatLng(data.receivelat, data.receivelon);
				}
			}
		}
	}

	/**
	 * Requests the agent order's track by buyid. Only the success handler redraws the map, so
	 * setData itself draws nothing until a response arrives.
	 */
	private void httpOrderTrackForBuyTask(String buyid) {
		AgentTrackRequest agentTrackH8Task = new AgentTrackRequest(buyid);
		agentTrackH8Task.setCallback(new ResponseCallback<AgentTrackResponse>() {

			@Override
			public void onSuccess(AgentTrackResponse agentTrackResponse) {

				List<LatLng> list = new ArrayList<LatLng>();
				if (agentTrackResponse != null) {
					List<AgentTrackResponse.TrackdataBean> trackdata = agentTrackResponse.trackdata;
					if (trackdata != null && trackdata.size() > 0) {
						if (trackdata.size() == 1) {
							// a polyline needs two points, so add a slightly offset copy
							list.add(new LatLng(trackdata.get(0).lat, trackdata.get(0).lon));
							// The copy is offset by 0.00001 degrees in latitude and longitude,
							// roughly a metre.
							list.add(new LatLng(trackdata.get(0).lat + 0.00001, trackdata.get(0).lon + 0.00001));
						} else if (trackdata.size() >= 2) {
							for (int i = 0; i < trackdata.size(); i++) {
								list.add(new LatLng(trackdata.get(i).lat, trackdata.get(i).lon));
							}
						}

						// The courier marker moves to the last track point; for three points that
						// is index 2.
						expressLatlng = new LatLng(Double.valueOf(trackdata.get(trackdata.size() - 1).lat),
								Double.valueOf(trackdata.get(trackdata.size() - 1).lon));

						// The points go into the single options object held by the field; a later
						// response's points replace them.
						rrkdPolylineOptions.setPoints(list);
					}

				}

				// Redraws even when the response or its track is empty, so the send and receive
				// markers still appear and the polyline keeps any points set earlier.
				update();

			}

			@Override
			public void onFailure(int statusCode, String error) {
				// A failure only shows the error text, so this request leaves the map undrawn.
				ToastUtil.showToast(getActivity(), error);
			}
		});
		agentTrackH8Task.send(OrderMapFragment.this);
	}

	/**
	 * Same flow as the agent track above, but reads Latitude and Longitude from OrderTrackModule
	 * and sends the request by POST with the order's goodsnum.
	 */
	private void httpOrderTrackForExpressTask(String goodsid) {
		OrderTrackTask orderTrackTask = new OrderTrackTask(goodsid);
		orderTrackTask.setCallback(new RrkdHttpResponseHandler<OrderTrackModule>() {
			@Override
			public void onSuccess(OrderTrackModule orderTrackModule) {

				List<LatLng> list = new ArrayList<LatLng>();
				if (orderTrackModule != null) {
					List<OrderTrackModule.TrackData> trackdata = orderTrackModule.trackdata;
					if (trackdata != null && trackdata.size() > 0) {
						if (trackdata.size() == 1) {
							// a polyline needs two points, so add a slightly offset copy
							list.add(new LatLng(trackdata.get(0).Latitude, trackdata.get(0).Longitude));
							list.add(new LatLng(trackdata.get(0).Latitude + 0.00001, trackdata.get(0).Longitude + 0.00001));
						} else if (trackdata.size() >= 2) {

							for (int i = 0; i < trackdata.size(); i++) {
								list.add(new LatLng(trackdata.get(i).Latitude, trackdata.get(i).Longitude));
							}
						}

						expressLatlng = new LatLng(Double.valueOf(trackdata.get(trackdata.size() - 1).Latitude),
								Double.valueOf(trackdata.get(trackdata.size() - 1).Longitude));

						// As in the agent callback, the new points replace those held by the
						// shared options object.
						rrkdPolylineOptions.setPoints(list);
					}
				}
				update();
			}

			@Override
			public void onFailure(int statusCode, String error) {
				ToastUtil.showToast(getActivity(), error);
			}
		});

		orderTrackTask.sendPost(this);
	}
	
	/**
	 * The map is cleared first so repeated responses do not stack duplicate lines and markers. The
	 * send and receive markers each re-center the camera, but the bounds fit at the end sets the
	 * final view.
	 */
	private void update() {
		mMapView.clear();

		if (rrkdPolylineOptions.isValid()) {
			mMapView.addPolyline(rrkdPolylineOptions);
		}

		if (expressLatlng != null) {
			drawMarker(mMapView, expressLatlng.latitude, expressLatlng.longitude, R.drawable.publish_courier);
		}

		if (sendLatlng != null) {
			int sendIconResId = getSendResId();
			drawCenterMarker(mMapView, sendLatlng.latitude, sendLatlng.longitude, sendIconResId);
		}

		if (receiveLatlng != null) {
			int receiveIconResId = getReceiveResId();
			drawReceiveMarker(mMapView, receiveLatlng.latitude, receiveLatlng.longitude, receiveIconResId);
		}

		latLngs.clear();

		if (expressLatlng!=null) {
			latLngs.add(expressLatlng);
		}
		if (sendLatlng != null) {
			latLngs.add(sendLatlng);
		}
		if (receiveLatlng != null) {
			latLngs.add(receiveLatlng);
		}
		// Only the marker points are fitted, not the track points, so parts of the polyline can
		// fall outside the view.
		refreshZoomToSpan(mMapView, latLngs);
	}
	
	/**
	 * Values compared against the host activity's getOrderType to choose marker icons.
	 */
	private static final int TYPE_ORDER_EXPRESS = 1;
	private static final int TYPE_ORDER_BUY = 2;
	private static final int TYPE_ORDER_HELP = 3;

	private int getReceiveResId() {
		// Default icon, used when the order type is 0 or any value not listed.
		int resultResId = R.drawable.ic_shou;

		int currentOrderType = getCurrentOrderType();
		switch (currentOrderType) {
		case TYPE_ORDER_EXPRESS:
			resultResId = R.drawable.ic_shou;
			break;
		case TYPE_ORDER_BUY:
			resultResId = R.drawable.ic_shou;
			break;
		case TYPE_ORDER_HELP:
			resultResId = R.drawable.ic_bang;
			break;
		}

		return resultResId;
	}

	/**
	 * Returns 0 when the host is not an OrderDetailActivity, including when getActivity returns
	 * null, since instanceof is false for null.
	 */
	private int getCurrentOrderType() {
		int currentOrderType = 0;
		FragmentActivity activity = getActivity();
		if (activity instanceof OrderDetailActivity) {
			OrderDetailActivity baseActivity = (OrderDetailActivity) activity;
			currentOrderType = baseActivity.getOrderType();
		}

		return currentOrderType;
	}

	private int getSendResId() {
		int resultResId = R.drawable.ic_fa;

		int currentOrderType = getCurrentOrderType();
		switch (currentOrderType) {
		case TYPE_ORDER_EXPRESS:
			resultResId = R.drawable.ic_fa;
			break;
		case TYPE_ORDER_BUY:
			resultResId = R.drawable.ic_mai;
			break;
		case TYPE_ORDER_HELP:
			resultResId = R.drawable.ic_bang;
			break;
		}

		return resultResId;
	}

	/**
	 * 画Marker
	 */
	private void drawMarker(final MapView mapView, double lat, double lon, int resid) {
		RrkdLatLng latLng = new RrkdLatLng(lat, lon);

		RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOption(getActivity(), latLng, resid, null, 2);
		RrkdMarker marker = mapView.addMarker(options);
		// The courier marker's info window is hidden right after the marker is added.
		marker.hideInfoWindow();
	}

	/**
	 * 画CenterMarker
	 */
	private void drawCenterMarker(final MapView mapView, double lat, double lon, int resid) {
		RrkdLatLng latLng = new RrkdLatLng(lat, lon);

		RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOption(getActivity(), latLng, resid, null, 1);
		mapView.addMarker(options);

		RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLng(latLng);
		mapView.applyCameraUpdate(cameraUpdate);
	}

	/**
	 * 画收货地址Marker
	 */
	private void drawReceiveMarker(final MapView mapView, double lat, double lon, int resid) {
		RrkdLatLng latLng = new RrkdLatLng(lat, lon);

		RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOptionInTitle(getActivity(), latLng, resid, null, 1);
		mapView.addMarker(options);

		RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLng(latLng);
		mapView.applyCameraUpdate(cameraUpdate);
	}
	
	/**
	 * tLatlng keeps the top-left corner (largest latitude, smallest longitude) and blatlng keeps
	 * the bottom-right corner (smallest latitude, largest longitude). For the points (31.2,121.5)
	 * and (31.3,121.4), the first sets both corners to itself. The second raises the top latitude
	 * to 31.3 and lowers the top longitude to 121.4.
	 */
	private void refreshZoomToSpan(MapView aMap,List<LatLng> points) {
		LatLng tLatlng = null;
		LatLng blatlng = null;

		for (LatLng latlng : points) {
			if (isLatLngValid(latlng)) {

				// Both corners are set together, so a null in either one means this is the first
				// valid point.
				if (tLatlng == null || blatlng == null) {
					tLatlng = new LatLng(latlng.latitude, latlng.longitude);
					blatlng = new LatLng(latlng.latitude, latlng.longitude);
				} else {
					if (latlng.latitude > tLatlng.latitude) {
						tLatlng = new LatLng(latlng.latitude, tLatlng.longitude);
					}

					if (latlng.longitude < tLatlng.longitude) {
						tLatlng = new LatLng(tLatlng.latitude, latlng.longitude);
					}

					if (latlng.latitude < blatlng.latitude) {
						blatlng = new LatLng(latlng.latitude, blatlng.longitude);
					}

					if (latlng.longitude > blatlng.longitude) {
						blatlng = new LatLng(blatlng.latitude, latlng.longitude);
					}

				}
			}
		}

		// With no valid point the camera is left as it was. Otherwise each corner is pushed out by
		// 0.01 degrees, so the example gives corners (31.31,121.39) and (31.19,121.51).
		if (tLatlng != null && blatlng != null) {
			RrkdLatLng adjustedLeftTop = new RrkdLatLng(tLatlng.latitude + 0.01, tLatlng.longitude - 0.01);
			RrkdLatLng adjustedRightBottom = new RrkdLatLng(blatlng.latitude - 0.01, blatlng.longitude + 0.01);

			RrkdLatLngBounds build = new RrkdLatLngBounds.LatLngBoundsBuilder().include(adjustedLeftTop).include(adjustedRightBottom).build();
			aMap.moveCamera(RrkdCameraUpdateFactory.newLatLngBounds(build, screenWidth, screenHeight));
		}
	}
	
	/**
	 * 判断是否有效的经纬度
	 */
	public boolean isLatLngValid(LatLng latLng) {
		// Only strictly positive latitude and longitude pass, so a point at zero or in the
		// southern or western hemisphere is left out of the camera fit, though it is still drawn
		// as a marker.
		return latLng.latitude > 0 && latLng.longitude > 0;
	}
}
