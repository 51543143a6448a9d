/*
 * Lets the user choose a city and an address in it, and returns the choice as an Address in the
 * activity result. Fields start from intent extras. Without address text, either the default
 * address of the same city supplies text and coordinates, or requestCityAddress asks the server
 * for the city's position, which CityAddressCallback stores and marks. Choosing a city through
 * CityListActivity clears the position and address, looks up the province in the local city
 * database and requests the position again. An address returned from ConfirmAddressActivity
 * replaces the fields and triggers the delivery-area request. Its callback draws the area and
 * enables confirm, or disables it on status -200.
 */
package cn.weldetro.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.utils.HttpRequestUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelCityAddressActivity extends SimpleActivity implements View.OnClickListener {

    private TextView cityText;
    private TextView addressText;
    private Button confirmButton;
    /**
     * Package-visible, like lat and lng, so the nested callbacks can reach them.
     */
    AMap map;

    /**
     * Written here and by CityAddressCallback. Zero on either axis blocks confirm and marker
     * drawing.
     */
    double lng = 0;
    double lat = 0;

    private String province = "";
    private String city = "";
    private String county = "";
    private String address;
    private String mobile = "";
    private String name = "";
    private Address defaultAddress;
    private MapView mapView;

    /**
     * Only fetches the map without camera setup. It must follow mapView.onCreate.
     */
    private void initMap() {
        mapView.setVisibility(View.VISIBLE);
        map = mapView.getMap();
    }

    // Marks the position held in the fields; the arguments are not used.
    private void showLocationMarker(double lat, double lon) {
        try {
            // Non-positive coordinates leave the map unchanged, and any exception while drawing is
            // dropped.
            if (map != null && lng > 0 && this.lat > 0) {
                map.clear();

                LatLng phonePos = new LatLng(this.lat, lng);
                map.addMarker(new MarkerOptions().position(phonePos).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start_location)));
                // changeLatLng moves the centre but keeps the current zoom.
                map.animateCamera(CameraUpdateFactory.changeLatLng(phonePos));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same request shape as in SelAddressv2Activity. If the JSON cannot be built, the request is
     * skipped.
     */
    private void uploadLocation(String province, String city, String lat, String lng) {
        SaveCityAddressCallback response = new SaveCityAddressCallback(this);
        try {
            JSONObject param = new JSONObject();
            param.put("province", province);
            param.put("city", city);
            param.put("longitude", lng);
            param.put("latitude", lat);
            HttpRequestUtil.requestDeliveryArea(this, requestTag, param, response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 绘制配送区域及目前位置的标记
     */
    private void drawDeliveryArea(JSONArray area) {
        // The only caller passes a non-null area. Vertices are "longitude,latitude" strings. The
        // target starts at (0, 0) and moves to a vertex only when that vertex's diff exceeds the
        // largest so far.
        try {
            map.clear();
            LatLng phonePos = new LatLng(lat, lng);
            double maxDiff = 0;
            double targetLat = 0, targetLon = 0;
            map.addMarker(new MarkerOptions().position(phonePos).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start_location)));

            List<LatLng> pointsList = new ArrayList<LatLng>();
            for (int j = 0; j < area.length(); j++) {
                String point = area.get(j).toString();
                String[] latlng = point.split(",");
                // The second field is latitude and the first is longitude.
                double tempLat = Double.parseDouble(latlng[1].trim());
                double tempLon = Double.parseDouble(latlng[0].trim());
                pointsList.add(new LatLng(tempLat, tempLon));
                double diff = Math.abs(tempLat - lat) + Math.abs(lng - targetLon);
                if (diff > maxDiff) {
                    maxDiff = diff;
                    targetLat = tempLat;
                    targetLon = tempLon;
                }
            }
            PolygonOptions pOptions = new PolygonOptions();
            pOptions.addAll(pointsList);
            int color = getResources().getColor(R.color.delivery_area_color);
            pOptions.fillColor(color);
            // 在地图中绘制配送区域
            map.addPolygon(pOptions);
            // The camera fits the position and the target, with 100 pixels of padding.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                    .include(phonePos).include(new LatLng(targetLat, targetLon)).build(), 100);
            map.animateCamera(update);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The city label changes only for a non-empty city. Without an address, a default address in
     * the same city gives county plus address as text. Its coordinates are taken only when none
     * are known. For any other city, the server is asked for the city's position.
     */
    private void updateAddressView() {
        if (!TextUtils.isEmpty(city)) {
            cityText.setText(city);
        }
        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
            if (lat > 0 && lng > 0) {
                showLocationMarker(lat, lng);
            }

        } else {
            if (defaultAddress != null && city.equals(defaultAddress.getCity())) {
                addressText.setText(defaultAddress.getCounty() + defaultAddress.getAddress());

                if (lat == 0 && lng == 0 && defaultAddress != null) {
                    lat = defaultAddress.getLat();
                    lng = defaultAddress.getLng();
                    showLocationMarker(lat, lng);
                }

            } else {
                requestCityAddress(city);
            }


        }
    }

    /**
     * The city name is sent both as "city" and as "address". Any exception while building or
     * sending is printed and the request dropped.
     */
    private void requestCityAddress(String city) {
        CityAddressCallback response = new CityAddressCallback(this);
        try {
            RequestParams param = new RequestParams();
            param.put("city", city);
            param.put("address", city);
            HttpRequestUtil.requestCityLocation(this, requestTag, param, response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other activity, disabling shows no toast here.
     */
    protected void setConfirmButtonState(boolean isEnable) {
        if (isEnable) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.cannotClick));
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Missing "lat" or "lon" keep the current values. The upload uses the province already
        // held, which this result does not change.
        if (requestCode == 9529 && resultCode == RESULT_OK) {
            lat = data.getDoubleExtra("lat", lat);
            lng = data.getDoubleExtra("lon", lng);
            city = data.getStringExtra("city");
            county = data.getStringExtra("country");

            address = data.getStringExtra("address");
            mobile = data.getStringExtra("mobile");
            name = data.getStringExtra("name");
            uploadLocation(province, city, "" + lat, "" + lng);
            addressText.setText(address);
        }
        // A new city invalidates everything tied to the old one.
        if (requestCode == CityListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            city = data.getStringExtra(CityListActivity.EXTRA_CITY);
            //update view
            cityText.setText(city);
            //load province
            province = lookupProvince(city);
            //request city address
            lat = 0;
            // With the position zeroed, confirm stays blocked until CityAddressCallback supplies
            // positive coordinates.
            lng = 0;
            county = "";
            address = "";
            addressText.setText("");

            requestCityAddress(city);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                finish();
                break;
            case R.id.tv_fragment_edit_city_btn:
                startActivityForResult(new Intent(this, CityListActivity.class), CityListActivity.REQUEST_CODE);
                break;
            case R.id.tv_fragment_edit_city:
                Intent intent = new Intent(this, ConfirmAddressActivity.class);
                intent.putExtra("city", city);
                // 9529 is the request code that onActivityResult matches for
                // ConfirmAddressActivity.
                startActivityForResult(intent, 9529);
                break;
            case R.id.tv_fragment_edit_confirm:
                // Needs visible address text and a positive position. Otherwise a toast asks for
                // the detailed address.
                if (!TextUtils.isEmpty(addressText.getText()) && lat > 0 && lng > 0) {

                    Address address = new Address();
                    address.setLat(lat);
                    address.setLng(lng);
                    address.setProvince(province);
                    address.setCity(city);
                    address.setCounty(county);
                    // The visible text is stored, so a default address yields county followed by
                    // address.
                    address.setAddress(addressText.getText().toString());
                    address.setMobile(mobile);
                    address.setName(name);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("address", address);
                    // The Address goes back to the caller under "address". Nothing is broadcast.
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    showToast("请输入详细地址！");
                }

                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_address_layout);
        setToolbarTitle(R.string.sel_city_address_title);
        findViewById(R.id.toolbar_back_btn).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.sel_address_map);
        //初始化地图控制器对象
        mapView.onCreate(savedInstanceState);

        addressText = (TextView) findViewById(R.id.tv_fragment_edit_city);
        addressText.setOnClickListener(this);

        cityText = (TextView) findViewById(R.id.tv_fragment_edit_city_btn);
        cityText.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.tv_fragment_edit_confirm);
        confirmButton.setOnClickListener(this);


        // name and mobile are not read from the intent and keep "". A missing string extra sets
        // its field to null.
        Intent intent = getIntent();
        if (intent != null) {
            lng = intent.getDoubleExtra("lon", 0);

            lat = intent.getDoubleExtra("lat", 0);
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");

            county = intent.getStringExtra("country");
            address = intent.getStringExtra("address");

        }

        // Read before updateAddressView, which compares its city with the current one.
        defaultAddress = RrkdApplication.getInstance().getSelectedAddress();
        initMap();
        updateAddressView();

        this.overridePendingTransition(R.anim.push_right_in, R.anim.hold);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * Province comes from the local city database, keyed by city name.
     */
    private String lookupProvince(String city) {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
        return citydbHelper.getCityProvince(city);
    }



    /**
     * The served area around the position: drawn with the confirm button enabled; a position the
     * server refuses disables the button.
     */
    static class SaveCityAddressCallback extends RrkdHttpStringResponse {
        private final SelCityAddressActivity activity;

        SaveCityAddressCallback(SelCityAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // A response without "area" still enables confirm. Unparsable JSON leaves the
                // button as it was.
                JSONArray area = new JSONObject(responseString).optJSONArray("area");
                if (area != null) {
                    activity.drawDeliveryArea(area);
                }
                activity.setConfirmButtonState(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // Status -200 means the position is not served and disables confirm. Other failures
            // show the response text.
            if (statusCode == -200) {
                activity.setConfirmButtonState(false);
            } else {
                activity.showToast(responseString);
            }
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The position of the chosen city: kept and marked on the map. */
    static class CityAddressCallback extends RrkdHttpStringResponse {
        private final SelCityAddressActivity activity;

        CityAddressCallback(SelCityAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                JSONObject json = new JSONObject(responseString);
                // Missing keys give 0. The fields are still overwritten, so confirm stays blocked
                // and no marker is drawn.
                activity.lat = json.optDouble("lat", 0);
                activity.lng = json.optDouble("lon", 0);
                activity.showLocationMarker(activity.lat, activity.lng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // The response text is shown and the position fields are left unchanged.
            activity.showToast(responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }
}
