/*
 * Lets the user pick a delivery address on a Baidu map and returns it to the caller as an Address.
 * onCreate reads the starting values from the intent and the cached location, then showAddress
 * either marks the given point, reuses the cached address for the same city, or geocodes the city
 * to recentre the map. Tapping the address opens ConfirmAddressActivity; its result updates the
 * fields and starts a delivery-area check. On success the point is drawn and submit is enabled; on
 * failure the returned area boundary is drawn as a polygon and submit is disabled. Submit returns
 * an address only when both coordinates are positive.
 */
package cn.weldetro.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.net.http.BDHttpStringResponse;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelAddressActivity extends SimpleActivity implements View.OnClickListener {
    public static final int REQUESTCODE_STRAT_ADDRESS =9527;
    public static final int REQUESTCODE_END_ADDRESS =9528;
    /**
     * Request code for ConfirmAddressActivity; onActivityResult acts only on this code.
     */
    public static final int REQUESTCODE =9529;
    /**
     * Intent extra; when true, or when it is absent, the cached location may fill an empty
     * address.
     */
    public static final String PARAM_DEFAULT_VALUE="param_default_value";
    private TextView tv_address,tv_detail;
    private Button btn_submit;
    private Address currentAddress;
    private String address,detail;
    /**
     * Zero means no coordinate. drawPoint and submit both need lat and lon to be greater than 0.
     */
    private double lon=0,lat=0;
    /**
     * Start as "" but intent extras replace them, and a missing extra gives null.
     */
    private String province="",city="",country="";
    private boolean useDefaultValue;
    private MapView mMapView;
    private BaiduMap mBaidumap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_address);
        setTitleInfo(R.string.publish_myshop_sel_address_title);
        findViewById(R.id.left_btn).setOnClickListener(this);
        mMapView =(MapView)findViewById(R.id.map);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        tv_detail =(TextView)findViewById(R.id.tv_detail);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        Intent intent =getIntent();
        if(intent!=null){
            lon =intent.getDoubleExtra("lon", 0.0);
            lat =intent.getDoubleExtra("lat", 0.0);
            city =intent.getStringExtra("city");
            province =intent.getStringExtra("province");
            country = intent.getStringExtra("country");
            address = intent.getStringExtra("address");
            detail =intent.getStringExtra("detail");
            // Defaults to true when the caller sends no such extra.
            useDefaultValue =intent.getBooleanExtra(PARAM_DEFAULT_VALUE, true);
        }

        // May be null; showAddress checks it before use.
        currentAddress =RrkdApplication.getInstance().getLocationManager().getCurrentCacheAddress();
        // initMap must run before showAddress, because drawPoint needs mBaidumap to be set.
        initMap();
        showAddress();
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }


    private void initMap(){
        mMapView.setVisibility(View.VISIBLE);
        mBaidumap =mMapView.getMap();
    }

    /**
     * Example: address "A" with lat 31.2 and lon 121.4 draws a marker. An empty address,
     * useDefaultValue true, and a city equal to the cached city shows the cached county plus
     * address. Any other case geocodes the city.
     */
    private void showAddress(){
        if(!TextUtils.isEmpty(detail))
            tv_detail.setText(detail);

        if(!TextUtils.isEmpty(address)){
            tv_address.setText(address);
            if(lat>0&&lon>0){
                drawPoint(lat, lon);
            }
        }else if(useDefaultValue){
            // city comes from the intent and may be null, so it is checked first; the cached
            // location is only used when its city matches the requested one.
            if(currentAddress!=null&&city!=null&&city.equals(currentAddress.getCity())){
                tv_address.setText(currentAddress.getCounty()+currentAddress.getAddress());
                // Cached coordinates replace only a pair that is both zero; coordinates passed in
                // are kept but not drawn in this branch.
                if(lat==0&&lon==0&&currentAddress!=null){
                    lat=currentAddress.getLat();
                    lon = currentAddress.getLng();
                    drawPoint(lat, lon);
                }
            }else{
                // geoCity only recentres the map and leaves lat and lon unchanged, so submit still
                // needs a confirmed address.
                geoCity(city);
            }
        }else{
            geoCity(city);
        }
    }

    /**
     * Clears all overlays, so only one marker is ever shown. Exceptions are swallowed.
     */
    private void drawPoint(double lat,double lon){
        try {
            if (mBaidumap != null && lon > 0 && lat > 0) {
                mBaidumap.clear();
                LatLng nodeLocation = new LatLng(lat, lon);
                mBaidumap.addOverlay(new MarkerOptions().position(nodeLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_loc_b)));
                mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
                // Zoom level 17 gives a street-level view around the marker.
                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);//缩放
                mBaidumap.animateMapStatus(u);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                Intent intent =new Intent(SelAddressActivity.this,ConfirmAddressActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.btn_submit:
                // Checks the text on screen, not the address field.
                if(TextUtils.isEmpty(tv_address.getText())){
                    displayMsg("请输入详细地址！");
                    return;
                }
                // Both coordinates must be positive, or the same prompt is shown and nothing is
                // returned.
                if(lat>0&&lon>0) {
                    Address address =new Address();
                    // province is set only from the intent; a confirmed address does not change
                    // it.
                    address.setProvince(province);
                    address.setCity(city);
                    address.setCounty(country);
                    address.setAddress(tv_address.getText().toString());
                    // mobile and name are filled only by a ConfirmAddressActivity result and stay
                    // "" otherwise.
                    address.setMobile(mobile);
                    address.setName(name);
                    address.setLat(lat);
                    address.setLng(lon);
                    address.setAdditionaladdress(tv_detail.getText().toString());
                    Intent data =new Intent();
                    data.putExtra("address", address);
                    setResult(RESULT_OK, data);
                    SelAddressActivity.this.finish();
                }else{
                    displayMsg("请输入详细地址！");
                }
                break;
            case R.id.left_btn:
                SelAddressActivity.this.finish();
                break;

        }
    }
    @Override
    public void finish() {
        super.finish();
        // Plays slide_down on close, matching the slide_up played in onCreate.
        overridePendingTransition(R.anim.do_nothing,R.anim.slide_down);
    }

    @Override
    protected void onDestroy() {
        // The map view is released before the activity is torn down.
        mMapView.onDestroy();
        super.onDestroy();
    }


    private String mobile="",name="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            if(resultCode==RESULT_OK){
                // Missing coordinates keep their old values; missing string extras become null.
                lat =data.getDoubleExtra("lat", lat);
                lon= data.getDoubleExtra("lon", lon);
                city =data.getStringExtra("city");
                country =data.getStringExtra("country");
                address =data.getStringExtra("address");
                mobile =data.getStringExtra("mobile");
                name =data.getStringExtra("name");
                // This local shadows the field, so the detail field itself is not updated.
                String detail =data.getStringExtra("additionaladdress");

                //判断地址是否在配送范围内
                checkSphereAreaNew(province,city,""+lat,""+lon);
                // The new text is shown at once, before the area check answers.
                tv_address.setText(address);
                tv_detail.setText(detail);
            }
        }
    }


    private void checkSphereAreaNew(String province, String cityname,String lat,String lon) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            // Any 200 reply counts as in range and the body is not read. The point is drawn at the
            // already updated fields, and submit is enabled.
            @Override
            public void onSuccess200(int statusCode, String responseString) {
                try {
                    drawPoint(SelAddressActivity.this.lat,SelAddressActivity.this.lon);
                    displaySubmintButton(true);


                } catch (Exception e) {

                }
            }

            @Override
            public void onResponseProgress(int progress, int amount) {
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }

            @Override
            public void onFailure(int statusCode, String content,String Dealdata) {
                // Parses Dealdata as JSON and draws its "polyline" boundary. If Dealdata is not
                // JSON, the polygon is skipped, but submit is still disabled.
                dispFailMsg(statusCode, content);
                try{
                    JSONObject json =new JSONObject(Dealdata);
                    // optJSONArray returns null when the key is absent; drawPolygon then stops
                    // inside its catch after drawing the marker.
                    JSONArray arr =json.optJSONArray("polyline");
                    drawPolygon(arr);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                displaySubmintButton(false);
            }
        };

        try{
            JSONObject json =new JSONObject();
            // lat and lon reach here as strings built with ""+value.
            json.put("province",province);
            json.put("city",cityname);
            json.put("longitude",lon);
            json.put("latitude", lat);
            RrkdHttpTools.D45_checkSphereAreaNew(this, bbHttpClient, json, responseHandler);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }



    /**
     * true enables the button with its normal selector; false disables it and grays its
     * background.
     */
    protected void displaySubmintButton(boolean isUsefull) {
        if (isUsefull) {
            btn_submit.setEnabled(true);
            btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_btn_selector));
        } else {
            btn_submit.setEnabled(false);
            btn_submit.setBackgroundColor(getResources().getColor(R.color.btn_disable_color));
        }
    }

    /**
     * @param arr 区域边界点，每项为"经度,纬度"
     */
    private void drawPolygon(JSONArray arr){
        // Each boundary point is a "lng,lat" string. The farthest point from the current location,
        // by summed degree difference, sets the centre and zoom. Example: at (31.0, 121.0), the
        // point "121.5,31.2" gives 0.2+0.5=0.7.
        try{
            mBaidumap.clear();

            //先画点标记
            LatLng nodeLocation = new LatLng(lat, lon);
            mBaidumap.addOverlay(new MarkerOptions().position(nodeLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_loc_b)));

            double x=0,y=0,len=0;
            List<LatLng> pts = new ArrayList<LatLng>();
            for(int i=0;i<arr.length();i++){
                String str = arr.get(i).toString();
                String[] array=str.split(",");
                // Index 1 is the latitude and index 0 the longitude, the reverse of LatLng's
                // argument order.
                double mlat=Double.parseDouble(array[1].trim());
                double mlng=Double.parseDouble(array[0].trim());
                LatLng pt =new LatLng(mlat, mlng);
                pts.add(pt);

                //找离当前位置最远的点
                double tmpLen =(Math.abs(mlat-lat)+Math.abs(mlng-lon));
                if(tmpLen>len){
                    len=tmpLen;
                    x =mlat;
                    y =mlng;
                }
            }

            OverlayOptions ooPolygon = new PolygonOptions()
                    .points(pts).stroke(new Stroke(5, getResources().getColor(R.color.polygon_line)))
                    .fillColor(getResources().getColor(R.color.polygon_fill_color));
            mBaidumap.addOverlay(ooPolygon);

            // Midpoint between the current location and the farthest boundary point.
            LatLng center =new LatLng((lat+x)/2,(lon+y)/2);
            mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(transZoom(len));//缩放
            mBaidumap.animateMapStatus(u);

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Maps the summed degree distance to a zoom band. Example: 120 gives 6 and 100 gives 10.
     * Values exactly on a boundary (135, 125, 115, 110, 105), or 95 and below (such as 0.7), keep
     * the default of 4.
     */
    private float transZoom(double len){
        float zoom=4;
        if(len>135){
            zoom =4;
        }else if(len>125&&len<135){
            zoom =5;
        }else if(len>115&&len<125){
            zoom =6;
        }else if(len>110&&len<115){
            zoom =7;
        }else if(len>105&&len<110){
            zoom =8;
        }else if(len>95&&len<105){
            zoom =10;
        }
        return zoom;
    }



    /**
     * 根据城市地理位置，转换为经纬度
     */
    private void geoCity(String city){
        BDHttpStringResponse responseHandler =new BDHttpStringResponse() {
            @Override
            public void onStart() {
                // The dialog is shown only while the activity is not finishing.
                if (!isFinishing()&&progressDialog!=null)
                    progressDialog.show();
            }

            @Override
            public void onFinish() {
                if (progressDialog!=null&&progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                // Reads result.location.lng and lat; any missing or malformed part just leaves the
                // map as it is.
                try{
                    if(!TextUtils.isEmpty(responseString)){
                        JSONObject json =new JSONObject(responseString);
                        if(!json.isNull("result")){
                            JSONObject result  =json.getJSONObject("result");
                            if(!result.isNull("location")){
                                JSONObject location=result.getJSONObject("location");
                                double lng =location.optDouble("lng", 0);
                                // The local lat shadows the field: the map is recentred, but the
                                // stored coordinates do not change.
                                double lat =location.optDouble("lat", 0);
                                if(mBaidumap!=null&&!isFinishing()){
                                    mBaidumap.clear();
                                    mBaidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat,lng)));
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int progress, int amount) {
            }

            @Override
            public void onFailure(int statusCode, String content) {
                dispFailMsg(statusCode, content);
            }
        };

        try {
            RequestParams param =new RequestParams();
            // The city name is sent as both the city and the address to geocode.
            param.put("city",city);
            param.put("address",city);
            RrkdHttpTools.BD_geo(this,bbHttpClient,param,responseHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
