package cn.weldetro.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.model.Address;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.LatLngBounds.Builder;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.BusRouteQuery;
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.WalkRouteQuery;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * LBS地图公共处理类
 */
public class LbsMapUtil {

	/**
	 * Lazy singleton with no synchronization. Creation is only race-free when called from a single
	 * thread, such as the main thread.
	 */
	private static LbsMapUtil instance;
	Context context;

	private LbsMapUtil() {
	}

	public static LbsMapUtil getInstance() {
		if (instance == null) {
			instance = new LbsMapUtil();
		}
		return instance;
	}

	/**
	 * 最新上下文
	 */
	public static LbsMapUtil withContext(Context context) {
		LbsMapUtil lbsMapUtil = getInstance();
		lbsMapUtil.context = context;
		return lbsMapUtil;
	}

	public static void searchAmapPlace(Context context, String city,
			String keyword, PlaceSearchCallback callback) {
		RrkdHttpClient client = new RrkdHttpClient();
		RequestParams params = new RequestParams();
		params.put("key", AppConstants.AMAP_KEY);
		params.put("keywords", keyword);
		params.put("city", city);
		params.put("children", "1");
		params.put("offset", "20");
		params.put("page", "1");
		params.put("extensions", "all");
		client.get(context, "http://restapi.amap.com/v3/place/text", params,
				new AmapPlaceResponseHandler(callback));
	}

	public static void searchPoi(Context context, String city,
			String keyword, PoiSearch.OnPoiSearchListener listener) {
		// City and keyword are concatenated with no separator into one query string. If both are
		// empty, the query is "".
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(city)) {
			builder.append(city);
		}
		if (!TextUtils.isEmpty(keyword)) {
			builder.append(keyword);
		}
		PoiSearch.Query query = new PoiSearch.Query(builder.toString(), "", null);
		query.setPageSize(10);
		query.setPageNum(1);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(listener);
		poiSearch.searchPOIAsyn();
	}

	public static void searchBaiduSuggestion(Context context, String city,
			String keyword, PlaceSearchCallback callback) {
		RrkdHttpClient client = new RrkdHttpClient();
		RequestParams params = new RequestParams();
		params.put("ak", "YOUR_BAIDU_AK");
		params.put("q", keyword);
		params.put("region", city);
		params.put("output", "json");
		client.get(context, "http://api.map.baidu.com/place/v2/suggestion", params,
				new BaiduSuggestionResponseHandler(callback));
	}

	public static void searchPlace(Context context, String city,
			String keyword, PlaceSearchCallback callback) {
		// 搜索方式固定为2，始终使用服务端接口
		switch (2) {
		case 1:
			searchBaiduSuggestion(context, city, keyword, callback);
			break;
		case 3:
			searchAmapPlace(context, city, keyword, callback);
			break;
		default:
			PlaceSearchResponseHandler responseHandler = new PlaceSearchResponseHandler(callback);
			try {
				RequestParams params = new RequestParams();
				params.put("keyword", keyword);
				params.put("region", city);
				RequestUtils.requestPlaceSearch(context, new RrkdHttpClient(), params, responseHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public void moveToCurrentLocation(AMap map) {
		AMapLocation location = RrkdApplication.getInstance().getLocationManager()
				.getLastLocation();
		if (location != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14f);
			map.moveCamera(cameraUpdate);
		}
	}

	public void animateToLocation(AMap map, double lat, double lng) {
		if (map != null) {
			LatLng latLng = new LatLng(lat, lng);
			map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
		}
	}

	/**
	 * Only coordinates with both values positive count as valid. Zero, null island and any
	 * southern or western hemisphere point are rejected.
	 */
	public boolean isValidLatLng(LatLng latLng) {
		return latLng.latitude > 0 && latLng.longitude > 0;
	}

	public void addMarker(Context context, LatLng latLng, int iconRes,
			boolean clearMap, AMap aMap) {
		if (aMap != null && isValidLatLng(latLng)) {
			aMap.setOnMarkerClickListener(new MarkerClickListener2(this));
			if (clearMap) {
				aMap.clear();
			}
			ImageLoader imageLoader = RrkdApplication.getInstance()
					.getImageLoader();
			// The icon is decoded at 24x30 via DensityUtils.dip2px. It loads synchronously, so this blocks
			// the calling thread.
			ImageSize size = new ImageSize(
					cn.weldetro.common.math.DensityUtils.dip2px(context, 24f), cn.weldetro.common.math.DensityUtils.dip2px(context,
							30f));
			Bitmap bitmap = imageLoader.loadImageSync("drawable://" + iconRes,
					size);
			MarkerOptions markerOptions = new MarkerOptions();

			aMap.addMarker(markerOptions.position(latLng).icon(
					BitmapDescriptorFactory.fromBitmap(bitmap)));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	/**
	 * 
	 * 地图地址定位
	 */
	public void showAddressOnMap(Context context, String address, AMap aMap) {
		geocodeAddress(context, address, null, new GeocodeMoveCallback(this, aMap));
	}

	public void geocodeAddress(Context context, String address,
			String city, GeocodeCallback callback) {
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch
				.setOnGeocodeSearchListener(new GeocodeCallbackAdapter(this, callback));
		geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, city));
	}

	public void reverseGeocode(Context context, float lat, float lng,
			GeocodeSearch.OnGeocodeSearchListener listener) {
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(listener);
		LatLonPoint latLon = new LatLonPoint(lat, lng);
		// Reverse geocoding uses a 200 radius with the AMap coordinate system.
		RegeocodeQuery query = new RegeocodeQuery(latLon, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * 
	 * 地理编码查询
	 */
	public void reverseGeocode(Context context, float lat, float lng,
			ReverseGeocodeCallback reverseGeocodeCallback) {
		reverseGeocode(context, lat, lng, new ReverseGeocodeListener(this, lat, lng,
				reverseGeocodeCallback));
	}

	public void planWalkingRoute(Context context, Address startAddress,
			Address endAddress, RouteCallback callback) {
		planWalkingRoute(context, startAddress.getLat() + "",
				startAddress.getLng() + "", endAddress.getLat() + "",
				endAddress.getLng() + "", callback);
	}

	public void planWalkingRoute(Context context, String startLat,
			String startLng, String endLat, String endLng,
			final RouteCallback callback) {
		// Blank or non-numeric strings call onRouteFailed and show a toast instead of throwing.
		try {
			planWalkingRoute(context, Double.valueOf(startLat),
					Double.valueOf(startLng), Double.valueOf(endLat),
					Double.valueOf(endLng), callback);
		} catch (NumberFormatException e) {
			callback.onRouteFailed();
			Toast.makeText(context, "收发地经纬度不合法！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void planWalkingRoute(Context context, double startLatitude,
			double startLongitude, double endLatitude, double endLongitude,
			final RouteCallback callback) {
		LatLng startLatLng = new LatLng(startLatitude, startLongitude);
		LatLng endLatLng = new LatLng(endLatitude, endLongitude);
		getInstance().planRoute(context, startLatLng, endLatLng,
				RouteMode.walking, callback);
	}

	public void planRoute(Context context, LatLng start, LatLng end,
			RouteMode routeMode, RouteCallback callback) {
		// A route is requested if either end is valid, so an end point like (0,0) can still be
		// sent.
		if (isValidLatLng(start) || isValidLatLng(end)) {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					new LatLonPoint(start.latitude, start.longitude),
					new LatLonPoint(end.latitude, end.longitude));
			RouteSearch routeSearch = new RouteSearch(context);
			routeSearch.setRouteSearchListener(new RouteSearchListener(this,
					routeMode, callback));
			switch (routeMode) {
			case walking:
				RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
						fromAndTo, RouteSearch.WalkDefault);
				routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
				break;
			case driving:
				RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
						fromAndTo, RouteSearch.DrivingDefault, null, null, "");
				routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
				break;
			case busing:
				AMapLocation location = RrkdApplication.getInstance()
						.getLocationManager().getLastLocation();
				RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
						fromAndTo, RouteSearch.BusDefault,
						location != null ? location.getCityCode() : "", 1);
				routeSearch.calculateBusRouteAsyn(busRouteQuery);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示使用Marker显示多个地址
	 * 
	 * @param markerArrayIn
	 *            LbsMapMarker列表
	 */
	public void showMarkers(Context context, List<LbsMapUtil$LbsMapMarker> markerArrayIn,
			AMap aMap) {
		if (aMap != null) {
			aMap.clear();
			aMap.setOnMarkerClickListener(new MarkerClickListener(this));
			if (markerArrayIn != null) {
				LatLng latLngBL = null;
				LatLng latLngTR = null;
				// Tracks the marker extent. BL ends up holding the maximum latitude and minimum
				// longitude, and TR the minimum latitude and maximum longitude. Invalid points are
				// skipped and get no marker.
				for (LbsMapUtil$LbsMapMarker marker : markerArrayIn) {
					LatLng latLngTmp = marker.getPosition();
					if (isValidLatLng(latLngTmp)) {
						if (latLngBL != null && latLngTR != null) {
							if (latLngTmp.latitude > latLngBL.latitude) {
								latLngBL = new LatLng(latLngTmp.latitude,
										latLngBL.longitude);
							}
							if (latLngTmp.longitude < latLngBL.longitude) {
								latLngBL = new LatLng(latLngBL.latitude,
										latLngTmp.longitude);
							}

							if (latLngTmp.latitude < latLngTR.latitude) {
								latLngTR = new LatLng(latLngTmp.latitude,
										latLngTR.longitude);
							}
							if (latLngTmp.longitude > latLngTR.longitude) {
								latLngTR = new LatLng(latLngTR.latitude,
										latLngTmp.longitude);
							}

						} else {
							latLngBL = new LatLng(latLngTmp.latitude,
									latLngTmp.longitude);
							latLngTR = new LatLng(latLngTmp.latitude,
									latLngTmp.longitude);
						}

						ImageLoader imageLoader = RrkdApplication.getInstance()
								.getImageLoader();
						ImageSize size = new ImageSize(
								cn.weldetro.common.math.DensityUtils.dip2px(context, 24f), cn.weldetro.common.math.DensityUtils
										.dip2px(context, 30f));
						Bitmap bitmap = imageLoader.loadImageSync("drawable://"
								+ marker.getIconRes(), size);
						MarkerOptions markerOptions = new MarkerOptions();
						aMap.addMarker(markerOptions.position(
								marker.getPosition()).icon(
								BitmapDescriptorFactory.fromBitmap(bitmap)));

					}
				}

				if (latLngBL != null && latLngTR != null) {
					// Pads the box by 0.01 degrees on each side before fitting the camera with
					// 100px padding. For example, a single marker at (30,120) gives corners
					// (30.01,119.99) and (29.99,120.01).
					LatLng latLngBL2 = new LatLng(latLngBL.latitude + 0.01,
							latLngBL.longitude - 0.01);
					LatLng latLngTR2 = new LatLng(latLngTR.latitude - 0.01,
							latLngTR.longitude + 0.01);
					
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					
					if (latLngBL2.longitude < latLngTR2.longitude) {
						builder.include(latLngBL2).include(latLngTR2);
					} else {
						builder.include(latLngBL2).include(latLngTR2);
					}
					LatLngBounds latLngBounds = builder.build();
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
				}
			}

		}
	}

}
