/*
 * Groups the AMap map and search work of the map screens behind one lazily created shared
 * instance, plus static keyword place searches. A place search sends an HTTP request, and one of
 * three PlaceResponseHandler subclasses parses the reply into Address objects through toAddress
 * before PlaceSearchCallback receives them. Geocoding, reverse geocoding and route planning start
 * asynchronous SDK queries; their listener classes turn the results into Address objects or a
 * distance and duration for the caller's callback. Markers and bounds accept only points whose
 * latitude and longitude are both above zero.
 */
package cn.weldetro.ui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.AppConstants;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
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
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.WalkRouteResult;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LBS地图公共处理类
 */
public class LbsMapUtil {

	/**
	 * Status codes passed to OnLbsRoutePlanResultListener; a failure always comes with distance
	 * and duration 0.
	 */
	public static final int RET_SUCCESS = 0;
	public static final int RET_FAILED = -1;

	/**
	 * Created by the first getInstance call and shared by all later callers.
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
		// Returns the shared instance after storing the context on it, so the latest caller's
		// context replaces any earlier one.
		LbsMapUtil lbsMapUtil = getInstance();
		lbsMapUtil.context = context;
		return lbsMapUtil;
	}

	public static void searchAmapPlace(Context context, String city,
			String keyword, PlaceSearchCallback callback) {
		// AMap web place text search for the first page of up to 20 results with full detail;
		// AmapPlaceResponseHandler parses the reply.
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
		// City and keyword are joined with no separator, e.g. "Hangzhou" and "Station" give
		// "HangzhouStation"; when both are empty the query is an empty string. Only the first page
		// of 10 results is requested, and the listener gets the SDK's raw result.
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
		// Place suggestion request whose reply BaiduSuggestionResponseHandler parses.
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
			// The server's place search takes the keyword, with the city sent as "region", and
			// PlaceSearchResponseHandler parses the reply in Baidu place format. An exception
			// while sending is printed and the callback is not called.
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

	/** The boutique maps' settings: zoom buttons and scale shown, the map not rotated. */
	public void configureMap(AMap map) {
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setScaleControlsEnabled(true);
	}

	public void moveToCurrentLocation(AMap map) {
		// Centres the map at zoom 14 on the last location fix; with no fix yet the camera stays
		// where it is.
		AMapLocation location = RrkdApplication.getInstance().getLocationManager()
				.getLocation();
		if (location != null) {
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14f);
			map.moveCamera(cameraUpdate);
		}
	}

	public void animateToLocation(AMap map, double lat, double lng) {
		if (map != null) {
			LatLng latLng = new LatLng(lat, lng);
			// Pans to the point and keeps the current zoom; a null map is ignored.
			map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
		}
	}

	public boolean isValidLatLng(LatLng latLng) {
		// Both coordinates must be strictly above zero, so (0, 0) and any point with a negative
		// coordinate count as invalid.
		return latLng.latitude > 0 && latLng.longitude > 0;
	}

	public void addMarker(Context context, LatLng latLng, int iconRes,
			boolean clearMap, AMap aMap) {
		if (aMap != null && isValidLatLng(latLng)) {
			// This listener consumes marker taps; showMarkers installs one that does not, and
			// whichever call came last decides.
			aMap.setOnMarkerClickListener(new MarkerClickListener2(this));
			// Without clearMap the new marker is added next to the earlier ones.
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
			// Pans to the new marker and keeps the zoom; an invalid point or null map adds nothing
			// and leaves the camera alone.
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	/**
	 * 
	 * 地图地址定位
	 */
	public void showAddressOnMap(Context context, String address, AMap aMap) {
		// Geocodes the text with no city limit and pans to the first match.
		geocodeAddress(context, address, null, new GeocodeMoveCallback(this, aMap));
	}

	public void geocodeAddress(Context context, String address,
			String city, GeocodeCallback callback) {
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch
				.setOnGeocodeSearchListener(new GeocodeCallbackAdapter(this, callback));
		// Results arrive on GeocodeCallbackAdapter, which converts them for the caller's callback.
		geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, city));
	}

	public void reverseGeocode(Context context, float lat, float lng,
			GeocodeSearch.OnGeocodeSearchListener listener) {
		GeocodeSearch geocodeSearch = new GeocodeSearch(context);
		geocodeSearch.setOnGeocodeSearchListener(listener);
		LatLonPoint latLon = new LatLonPoint(lat, lng);
		// Looks for the address within a search radius of 200 around the point, in AMap
		// coordinates; the listener receives the raw result.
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
		// The listener keeps the queried lat/lng, and the resulting address reports that point
		// rather than one from the result.
		reverseGeocode(context, lat, lng, new ReverseGeocodeListener(this, lat, lng,
				reverseGeocodeCallback));
	}

	public void planWalkingRoute(Context context, Address startAddress,
			Address endAddress, OnLbsRoutePlanResultListener callback) {
		// The coordinates go through text so that this overload shares the parsing and failure
		// path of the string version.
		planWalkingRoute(context, startAddress.getLat() + "",
				startAddress.getLng() + "", endAddress.getLat() + "",
				endAddress.getLng() + "", callback);
	}

	public void planWalkingRoute(Context context, String startLat,
			String startLng, String endLat, String endLng,
			final OnLbsRoutePlanResultListener callback) {
		try {
			planWalkingRoute(context, Double.valueOf(startLat),
					Double.valueOf(startLng), Double.valueOf(endLat),
					Double.valueOf(endLng), callback);
		} catch (NumberFormatException e) {
			// Text that is not a number reports RET_FAILED with 0 and 0 and shows a toast; no
			// search starts.
			callback.routePlanResultListener(RET_FAILED, 0, 0);
			Toast.makeText(context, "收发地经纬度不合法！", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void planWalkingRoute(Context context, double startLatitude,
			double startLongitude, double endLatitude, double endLongitude,
			final OnLbsRoutePlanResultListener callback) {
		LatLng startLatLng = new LatLng(startLatitude, startLongitude);
		LatLng endLatLng = new LatLng(endLatitude, endLongitude);
		// Always asks for a walking route, through the shared instance's planRoute.
		getInstance().planRoute(context, startLatLng, endLatLng,
				RouteMode.walking, callback);
	}

	public void planRoute(Context context, LatLng start, LatLng end,
			RouteMode routeMode, OnLbsRoutePlanResultListener callback) {
		if (isValidLatLng(start) || isValidLatLng(end)) {
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
					new LatLonPoint(start.latitude, start.longitude),
					new LatLonPoint(end.latitude, end.longitude));
			RouteSearch routeSearch = new RouteSearch(context);
			// Every mode uses the same listener, which reports the first path of whichever result
			// arrives.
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
						.getLocationManager().getLocation();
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
			// Clears the whole map first, so earlier markers and overlays disappear even when the
			// list is null or empty.
			aMap.clear();
			aMap.setOnMarkerClickListener(new MarkerClickListener(this));
			if (markerArrayIn != null) {
				// By the end, latLngBL holds the largest latitude and smallest longitude, and
				// latLngTR the smallest latitude and largest longitude; the first valid marker
				// sets both.
				LatLng latLngBL = null;
				LatLng latLngTR = null;
				for (LbsMapUtil$LbsMapMarker marker : markerArrayIn) {
					LatLng latLngTmp = marker.getPosition();
					// An invalid point adds no marker and does not widen the box.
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
						// Each icon is decoded synchronously at 24x30 dp, blocking the caller once
						// per marker.
						Bitmap bitmap = imageLoader.loadImageSync("drawable://"
								+ marker.getIconRes(), size);
						MarkerOptions markerOptions = new MarkerOptions();
						aMap.addMarker(markerOptions.position(
								marker.getPosition()).icon(
								BitmapDescriptorFactory.fromBitmap(bitmap)));

					}
				}

				if (latLngBL != null && latLngTR != null) {
					// Widens the box by 0.01 degrees on each side, e.g. markers at (30.2, 120.1)
					// and (30.3, 120.0) give corners (30.31, 119.99) and (30.19, 120.11).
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
					// Fits the box into view with 100 px padding; with no valid marker the camera
					// does not move.
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
				}
			}

		}
	}


	public enum RouteMode {
		walking, driving, busing
	}

	/** Places found by a keyword search, as addresses (title, address, city, lat/lng). */
	public interface PlaceSearchCallback {
		void onPlacesFound(List<Address> places);

		void onPlaceSearchFailed(int statusCode, String message);
	}

	/** Addresses found for an address text. */
	public interface GeocodeCallback {
		void onGeocoded(List<Address> addresses);

		void onGeocodeFailed(int rCode);
	}

	/** The address found at a point. */
	public interface ReverseGeocodeCallback {
		void onReverseGeocoded(Address address);

		void onReverseGeocodeFailed(int rCode);
	}

	/**
	 * A blank address falls back to the title, e.g. title "Station" with address "" gives address
	 * "Station".
	 */
	static Address toAddress(String title, String address, String city, double lat, double lng) {
		Address result = new Address();
		result.setTitle(title);
		result.setAddress(TextUtils.isEmpty(address) ? title : address);
		result.setCity(city);
		result.setLat(lat);
		result.setLng(lng);
		return result;
	}

	/** Base of the place search replies: parses the body into addresses for the callback. */
	abstract static class PlaceResponseHandler extends RrkdHttpStringResponse {
		final PlaceSearchCallback callback;

		PlaceResponseHandler(PlaceSearchCallback callback) {
			this.callback = callback;
		}

		abstract List<Address> parse(JSONObject json) throws JSONException;

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				// A body that is not valid JSON is reported as a failure with the 200 status and
				// the parser's message.
				callback.onPlacesFound(parse(new JSONObject(responseString)));
			} catch (JSONException e) {
				callback.onPlaceSearchFailed(statusCode, e.getMessage());
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			callback.onPlaceSearchFailed(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** AMap place text search: "pois" with "location" as "lng,lat". */
	static class AmapPlaceResponseHandler extends PlaceResponseHandler {
		AmapPlaceResponseHandler(PlaceSearchCallback callback) {
			super(callback);
		}

		@Override
		List<Address> parse(JSONObject json) throws JSONException {
			List<Address> places = new ArrayList<Address>();
			JSONArray pois = json.optJSONArray("pois");
			for (int i = 0; pois != null && i < pois.length(); i++) {
				JSONObject poi = pois.getJSONObject(i);
				// A missing location defaults to "0,0", so that place is still added at (0, 0);
				// text with fewer than two parts is skipped. The second part is the latitude, e.g.
				// "120.15,30.28" gives lat 30.28 and lng 120.15.
				String[] location = poi.optString("location", "0,0").split(",");
				if (location.length < 2) {
					continue;
				}
				Address address = toAddress(poi.optString("name"), poi.optString("address"), poi.optString("cityname"),
						Double.parseDouble(location[1]), Double.parseDouble(location[0]));
				address.setProvince(poi.optString("pname"));
				address.setCounty(poi.optString("adname"));
				places.add(address);
			}
			return places;
		}
	}

	/** Baidu place suggestion: "result" entries with a "location" object. */
	static class BaiduSuggestionResponseHandler extends PlaceResponseHandler {
		BaiduSuggestionResponseHandler(PlaceSearchCallback callback) {
			super(callback);
		}

		@Override
		List<Address> parse(JSONObject json) throws JSONException {
			return parseBaiduPlaces(json.optJSONArray("result"));
		}
	}

	/** The server's place search (Baidu place format): "results" entries with a "location" object. */
	static class PlaceSearchResponseHandler extends PlaceResponseHandler {
		PlaceSearchResponseHandler(PlaceSearchCallback callback) {
			super(callback);
		}

		@Override
		List<Address> parse(JSONObject json) throws JSONException {
			return parseBaiduPlaces(json.optJSONArray("results"));
		}
	}

	static List<Address> parseBaiduPlaces(JSONArray array) throws JSONException {
		List<Address> places = new ArrayList<Address>();
		// A null array gives an empty list; an entry without a "location" object is skipped, and a
		// missing "lat" or "lng" becomes NaN.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			JSONObject location = item.optJSONObject("location");
			if (location == null) {
				continue;
			}
			Address address = toAddress(item.optString("name"), item.optString("address"), item.optString("city"),
					location.optDouble("lat"), location.optDouble("lng"));
			address.setCounty(item.optString("district"));
			places.add(address);
		}
		return places;
	}

	/** Marker taps are not consumed, so the map shows the marker's info window. */
	static class MarkerClickListener implements AMap.OnMarkerClickListener {
		final LbsMapUtil util;

		MarkerClickListener(LbsMapUtil util) {
			this.util = util;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return false;
		}
	}

	/** The single marker of addMarker: a tap does nothing but is consumed. */
	static class MarkerClickListener2 extends MarkerClickListener {
		MarkerClickListener2(LbsMapUtil util) {
			super(util);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return true;
		}
	}

	/** Moves the map to the first address found. */
	static class GeocodeMoveCallback implements GeocodeCallback {
		final LbsMapUtil util;
		final AMap aMap;

		GeocodeMoveCallback(LbsMapUtil util, AMap aMap) {
			this.util = util;
			this.aMap = aMap;
		}

		@Override
		public void onGeocoded(List<Address> addresses) {
			// A null or empty list leaves the map where it is.
			if (addresses != null && !addresses.isEmpty()) {
				util.animateToLocation(aMap, addresses.get(0).getLat(), addresses.get(0).getLng());
			}
		}

		@Override
		public void onGeocodeFailed(int rCode) {
		}
	}

	/** Turns an AMap geocode result into addresses for a GeocodeCallback. */
	static class GeocodeCallbackAdapter implements GeocodeSearch.OnGeocodeSearchListener {
		final LbsMapUtil util;
		final GeocodeCallback callback;

		GeocodeCallbackAdapter(LbsMapUtil util, GeocodeCallback callback) {
			this.util = util;
			this.callback = callback;
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// A non-success code, a null result or a null address list reports only rCode; a
			// success with an empty list still reaches onGeocoded, with no addresses.
			if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getGeocodeAddressList() == null) {
				callback.onGeocodeFailed(rCode);
				return;
			}
			List<Address> addresses = new ArrayList<Address>();
			for (GeocodeAddress item : result.getGeocodeAddressList()) {
				// The formatted address serves as both the title and the address.
				Address address = toAddress(item.getFormatAddress(), item.getFormatAddress(), item.getCity(),
						item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
				address.setProvince(item.getProvince());
				address.setCounty(item.getDistrict());
				addresses.add(address);
			}
			callback.onGeocoded(addresses);
		}
	}

	/** Turns an AMap reverse geocode result at (lat, lng) into an address. */
	static class ReverseGeocodeListener implements GeocodeSearch.OnGeocodeSearchListener {
		final LbsMapUtil util;
		final float lat;
		final float lng;
		final ReverseGeocodeCallback callback;

		ReverseGeocodeListener(LbsMapUtil util, float lat, float lng, ReverseGeocodeCallback callback) {
			this.util = util;
			this.lat = lat;
			this.lng = lng;
			this.callback = callback;
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// The same failure rule as geocoding applies; the formatted address becomes both title
			// and address, and the queried lat/lng is kept as the position.
			if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
				callback.onReverseGeocodeFailed(rCode);
				return;
			}
			RegeocodeAddress item = result.getRegeocodeAddress();
			Address address = toAddress(item.getFormatAddress(), item.getFormatAddress(), item.getCity(), lat, lng);
			address.setProvince(item.getProvince());
			address.setCounty(item.getDistrict());
			callback.onReverseGeocoded(address);
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	}

	/** Reports the first path's distance and duration of the requested mode, or a failure. */
	static class RouteSearchListener implements RouteSearch.OnRouteSearchListener {
		final LbsMapUtil util;
		final RouteMode routeMode;
		final OnLbsRoutePlanResultListener callback;

		RouteSearchListener(LbsMapUtil util, RouteMode routeMode, OnLbsRoutePlanResultListener callback) {
			this.util = util;
			this.routeMode = routeMode;
			this.callback = callback;
		}

		private void report(int rCode, List<? extends Path> paths) {
			// Success needs the success code and at least one path; anything else reports
			// RET_FAILED with 0 and 0.
			if (rCode == AMapException.CODE_AMAP_SUCCESS && paths != null && !paths.isEmpty()) {
				callback.routePlanResultListener(RET_SUCCESS, paths.get(0).getDistance(), paths.get(0).getDuration());
			} else {
				callback.routePlanResultListener(RET_FAILED, 0, 0);
			}
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			report(rCode, result == null ? null : result.getPaths());
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			report(rCode, result == null ? null : result.getPaths());
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			report(rCode, result == null ? null : result.getPaths());
		}
	}
}
