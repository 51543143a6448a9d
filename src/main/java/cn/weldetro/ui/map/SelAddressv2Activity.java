/*
 * Lets the user confirm a delivery address on a map and publishes it through a local broadcast.
 * Fields are seeded from a serialized Address or from loose intent extras, and may be filled from
 * the application's selected default address. Whenever a position with positive coordinates, a
 * province and a city is known, uploadLocation asks the server for the delivery area.
 * SaveAddressCallback then draws the area and enables confirm, or disables confirm on status -200.
 * Map loading and area drawing both post message 1, which AddressHandler turns into the position
 * marker 50 ms later. onCreate must load the intent before initMap and updateAddressView, because
 * both read the fields it sets.
 */
package cn.weldetro.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.HttpRequestUtil;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelAddressv2Activity extends SimpleActivity implements View.OnClickListener, OnMapLoadedListener {

    private TextView addressText;
    private ClearableEditText detailEdit;
    private Button confirmButton;
    /**
     * Package-visible so AddressHandler can read it. It stays null until initMap runs.
     */
    AMap map;

    /**
     * Zero means no position yet. Markers, uploads and confirm only accept a position whose
     * latitude and longitude are both above zero.
     */
    double lng = 0;
    double lat = 0;

    private String province = "";
    private String city = "";
    private String county = "";
    private String address;
    private String detail;
    private String mobile = "";
    private String name = "";
    /**
     * Read from the extra "param_default_value", which defaults to true when absent. When true and
     * no address is known, updateAddressView may copy the default address.
     */
    private boolean defaultValueFlag;
    /**
     * When present it takes precedence over the loose extras. Confirm also writes the edited
     * detail into it before it is broadcast.
     */
    private Address confirmedAddress;
    private Address defaultAddress;
    private MapView mapView;
    /**
     * Holds a strong reference to this activity, and only handles message 1.
     */
    private Handler handler = new AddressHandler(this);

    /**
     * Must run after mapView.onCreate. It zooms to 17 before moving to the current location and
     * registers onMapLoaded.
     */
    private void initMap() {
        mapView.setVisibility(View.VISIBLE);
        map = mapView.getMap();

        UiSettings uiSetting = map.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);

        map.moveCamera(CameraUpdateFactory.zoomTo(17));
        map.setOnMapLoadedListener(this);
        LbsMapUtil.getInstance().moveToCurrentLocation(map);
    }

    private void showLocationMarker(double lat, double lon) {
        LbsMapUtil.getInstance().addMarker(this, new LatLng(lat, lon), R.drawable.icon_start_location, true, map);
    }

    /**
     * The serialized "confirmedAddress" wins over loose extras. Without it, any missing string
     * extra leaves its field null, and the county comes from the key "country". For example, lat
     * 31.2, lng 121.5 with city and province set triggers the area request, while lat 0 skips it.
     */
    private void loadAddressFromIntent(Intent intent) {
        if (intent != null) {
            confirmedAddress = (Address) intent.getSerializableExtra("confirmedAddress");
            if (confirmedAddress != null) {
                lng = confirmedAddress.getLng();
                lat = confirmedAddress.getLat();

                city = confirmedAddress.getCity();
                province = confirmedAddress.getProvince();
                county = confirmedAddress.getCounty();
                address = confirmedAddress.getAddress();
                detail = confirmedAddress.getAdditionaladdress();
                name = confirmedAddress.getName();
                mobile = confirmedAddress.getMobile();
            } else {
                lng = intent.getDoubleExtra("lon", 0);
                lat = intent.getDoubleExtra("lat", 0);

                city = intent.getStringExtra("city");
                province = intent.getStringExtra("province");
                county = intent.getStringExtra("country");
                address = intent.getStringExtra("address");
                detail = intent.getStringExtra("detail");
                name = intent.getStringExtra("name");
                mobile = intent.getStringExtra("mobile");

            }
            // Defaults to true when the launching intent omits the extra.
            defaultValueFlag = intent.getBooleanExtra("param_default_value", true);
            if (lat > 0 && lng > 0 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
                uploadLocation(province, city, "" + lat, "" + lng);
            }
        }
    }

    /**
     * An empty or null text does nothing. Otherwise LbsMapUtil places the text on the given map.
     */
    private void locateAddress(String addressInfo, AMap map) {

        if (!TextUtils.isEmpty(addressInfo)) {
            LbsMapUtil.getInstance().showAddressOnMap(SelAddressv2Activity.this, addressInfo, map);
        }
    }

    /**
     * Coordinates travel as strings under "latitude" and "longitude". If building the JSON throws,
     * the request is not sent.
     */
    private void uploadLocation(String province, String city, String lat, String lng) {
        SaveAddressCallback response = new SaveAddressCallback(this);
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
        // Each vertex string is "longitude,latitude". The vertex farthest from the position, by
        // the sum of absolute degree differences, becomes the target. Example: position (30, 120)
        // with vertices "120.1,30.2" (diff 0.3) and "119.8,30.0" (diff 0.2) makes the first vertex
        // the target. The camera then fits the position and target with 100 pixels of padding
        // before zooming to 16.
        try {
            map.clear();
            LatLng phonePos = new LatLng(lat, lng);
            double maxDiff = 0.0;
            // The target starts at the position, so a null or empty area gives bounds holding one
            // point.
            double targetLat = lat, targetLon = lng;
            LatLng targetPos = new LatLng(targetLat,
                    targetLon);
            map.addMarker(new MarkerOptions().position(phonePos).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start_location)));

            if (area != null) {
                List<LatLng> pointsList = new ArrayList<LatLng>();
                for (int j = 0; j < area.length(); j++) {
                    String point = area.get(j).toString();
                    String[] latlng = point.split(",");
                    // A vertex without a comma, or one that is not numeric, throws an exception
                    // that the JSONException catch does not handle.
                    double tempLat = Double.parseDouble(latlng[1].trim());
                    double tempLon = Double.parseDouble(latlng[0].trim());
                    pointsList.add(new LatLng(tempLat, tempLon));
                    double diff = Math.abs(tempLat - lat) + Math.abs(tempLon - lng);
                    if (diff > maxDiff) {
                        maxDiff = diff;
                        targetLat = tempLat;
                        targetLon = tempLon;
                        targetPos = new LatLng(targetLat, targetLon);
                    }
                }
                PolygonOptions pOptions = new PolygonOptions();
                pOptions.addAll(pointsList);
                int color = getResources().getColor(R.color.delivery_area_color);
                pOptions.fillColor(color);
                // 在地图中绘制配送区域
                map.addPolygon(pOptions);
            }
            LatLngBounds bounds = new LatLngBounds.Builder().include(phonePos).include(targetPos).build();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            // map.clear above removes earlier markers. Message 1 has AddressHandler add the
            // location marker again through LbsMapUtil 50 ms later.
            handler.sendMessageDelayed(handler.obtainMessage(1), 50);
            // Queued after the bounds animation, so the final zoom level is 16.
            map.animateCamera(CameraUpdateFactory.zoomTo(16f));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A known address is shown as is. Without one, confirm is disabled and the map centres on the
     * city name, unless the default address belongs to the same city. In that case its text,
     * contact and county are copied. Its coordinates are also taken, with an area upload, but only
     * while no position is known yet.
     */
    private void updateAddressView() {

        if (!TextUtils.isEmpty(detail)) {
            detailEdit.setText(detail);
        }

        if (!TextUtils.isEmpty(address)) {
            addressText.setText(address);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundColor(getResources().getColor(R.color.cannotClick));
            if (defaultValueFlag) {
                //默认地址显示用户的默认地址 第一次没有请求显示城市默认地址
                if (defaultAddress != null && TextUtils.equals(city, defaultAddress.getCity())) {

                    address = defaultAddress.getAddress();
                    name = defaultAddress.getName();
                    mobile = defaultAddress.getMobile();
                    county = defaultAddress.getCounty();
                    addressText.setText(address);

                    if (lat == 0 && lng == 0 && defaultAddress != null) {

                        city = defaultAddress.getCity();
                        province = defaultAddress.getProvince();

                        lat = defaultAddress.getLat();
                        lng = defaultAddress.getLng();
                        if (lat > 0 && lng > 0 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
                            uploadLocation(province, city, "" + lat, "" + lng);
                        }

                        locateAddress(city, map);

                    }

                } else {
                    locateAddress(city, map);
                }

            } else {
                locateAddress(city, map);
            }


        }
    }

    /**
     * Only the disabling branch shows the "not served" toast.
     */
    protected void setConfirmButtonState(boolean isEnable) {
        if (isEnable) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_green));
        } else {
            showToast("很抱歉，该地址暂未开通服务！");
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

        // A missing "lat" or "lon" extra keeps the current coordinate, while missing strings
        // become null. Province is not changed here.
        if (requestCode == 9529 && resultCode == RESULT_OK) {
            lat = data.getDoubleExtra("lat", lat);
            lng = data.getDoubleExtra("lon", lng);
            city = data.getStringExtra("city");
            county = data.getStringExtra("country");

            address = data.getStringExtra("address");
            mobile = data.getStringExtra("mobile");
            name = data.getStringExtra("name");
            String additionalAddress = data.getStringExtra("additionaladdress");
            addressText.setText(address);
            detailEdit.setText(additionalAddress);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.toolbar_back_btn:
                finish();
                break;
            // The launching intent is reused, so all its extras travel on to
            // ConfirmAddressActivity, with "city" overwritten by the current value.
            case R.id.tv_fragment_edit_city:
                intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                }
                intent.setClass(this, ConfirmAddressActivity.class);
                intent.putExtra("city", city);
                startActivity(intent);

                break;

            case R.id.tv_fragment_edit_confirm:
                // Requires visible address text and a positive position. Otherwise a toast asks
                // for the detailed address.
                if (!TextUtils.isEmpty(addressText.getText().toString()) && lat > 0 && lng > 0) {

                    Intent localIntent = new Intent("mLocalAddressAction");
                    localIntent.putExtra("lat", lat);
                    localIntent.putExtra("lon", lng);
                    localIntent.putExtra("city", city);
                    localIntent.putExtra("country", county);
                    localIntent.putExtra("address", address);
                    localIntent.putExtra("name", name);
                    localIntent.putExtra("mobile", mobile);

                    String additionalAddress = detailEdit.getText().toString().trim();
                    // A blank detail field keeps the earlier detail rather than clearing it.
                    if (!TextUtils.isEmpty(additionalAddress)) {
                        detail = additionalAddress;
                        if (confirmedAddress != null) {
                            confirmedAddress.setAdditionaladdress(additionalAddress);
                        }
                    }

                    localIntent.putExtra("detail", detail);
                    localIntent.putExtra("province", province);
                    localIntent.putExtra("confirmedAddress", confirmedAddress);

                    // "from" is copied from the launching intent so receivers of the broadcast can
                    // tell where the selection started.
                    localIntent.putExtra("from", getIntent().getStringExtra("from"));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                    finish();
                    // finish only schedules teardown, so this upload is still sent with the
                    // confirmed fields.
                    if (lat > 0 && lng > 0 && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(province)) {
                        uploadLocation(province, city, "" + lat, "" + lng);
                    }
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
        // A window feature has to be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_address);
        setToolbarTitle(getIntent().getIntExtra("titleRes", R.string.sellect_address));
        findViewById(R.id.toolbar_back_btn).setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.sel_address_map);
        //初始化地图控制器对象
        mapView.onCreate(savedInstanceState);

        addressText = (TextView) findViewById(R.id.tv_fragment_edit_city);
        addressText.setOnClickListener(this);

        detailEdit = (ClearableEditText) findViewById(R.id.edit_address_detail);
        confirmButton = (Button) findViewById(R.id.tv_fragment_edit_confirm);
        confirmButton.setOnClickListener(this);


        loadAddressFromIntent(getIntent());
        // Read after loadAddressFromIntent, so only updateAddressView sees the default address.
        defaultAddress = RrkdApplication.getInstance().getSelectedAddress();
        initMap();
        updateAddressView();

        this.overridePendingTransition(R.anim.push_right_in, R.anim.hold);
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle callback forwards to the map view, which needs onCreate, onResume,
        // onPause, onDestroy and state saving.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {

        // The marker is delayed 50 ms after load, so it is placed only once the map is ready.
        handler.sendMessageDelayed(handler.obtainMessage(1), 50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadAddressFromIntent(intent);
        updateAddressView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }


    /** Message 1: the map is ready, so the known position gets its marker. */
    static class AddressHandler extends Handler {
        private final SelAddressv2Activity activity;

        AddressHandler(SelAddressv2Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Stays silent until the map exists and the position is positive, so early messages
            // add nothing.
            if (msg.what == 1 && activity.map != null && activity.lat > 0 && activity.lng > 0) {
                activity.showLocationMarker(activity.lat, activity.lng);
            }
        }
    }

    /**
     * The served area around the position: drawn with the confirm button enabled; a position the
     * server refuses disables the button.
     */
    static class SaveAddressCallback extends RrkdHttpStringResponse {
        private final SelAddressv2Activity activity;

        SaveAddressCallback(SelAddressv2Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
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
            // Status -200 means the position is outside the service, so confirm is disabled with a
            // toast. Any other failure shows the response text.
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
}
