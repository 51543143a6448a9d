/*
 * Runs a map screen where the user picks a delivery address and sees nearby couriers and shops on
 * an AMap 2D map. onCreate sets things up in a fixed order: address state and adapter first, then
 * views, then the map, then listeners, then the current-location row. Choosing an address, from
 * the address book list or from the current-location row, goes through fillSelectedAddress. That
 * method fills the shared selectedAddress and moves the camera and centerMarker there. The submit
 * button then queries region info, nearby couriers and delivery coverage for that point, and
 * getBuyEntry copies the same address into a BuyEntry. The fields mode and the addressInput tag,
 * toggled by openSearch and closeSearch, track whether the header search panel is in editing
 * state; showAddressList checks mode before it opens the list.
 */
package cn.weldetro.ui.myshop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.location.LocationObserver;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.ui.base.LocationCallback;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.boutique.OrderActivity;
import cn.weldetro.ui.boutique.model.BoutiqueItem;
import cn.weldetro.ui.boutique.model.BoutiqueShop;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.map.AddressAdapter;
import cn.weldetro.map.CoordinateConverter;
import cn.weldetro.ui.map.LbsMapUtil;
import cn.weldetro.ui.widget.BounceListview;
import cn.weldetro.ui.widget.LbsMapView;
import cn.weldetro.ui.widget.RecordVoiceView;
import cn.weldetro.utils.CircleImageView;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.utils.HtmlTextBuilder;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header, order, locate, submit and current-address views,
 * and as a LocationObserver registered with the application's location manager.
 */
public class PublishMangActivty extends MapSimpleActivity implements OnClickListener, LocationObserver {

    /**
     * Header state: 1 while the search panel is open (set in openSearch) and 0 after closeSearch;
     * showAddressList does nothing while it is 0.
     */
    int mode;
    /**
     * Tag put on addressInput whenever code, rather than the user, writes its text (locateAt,
     * fillSelectedAddress, closeSearch).
     */
    static final Integer TAG_DEFAULT = 1;
    /**
     * Tag put on addressInput by openSearch while the user is editing the address.
     */
    private static final Integer TAG_EDITING = 2;
    View footerView;

    LbsMapView mapView;
    AMap aMap;
    TextView tipText;

    // 页面顶部
    EditText addressInput;
    View inputBackground;
    View inputDivider;
    /**
     * Input text captured at the moment openSearch runs.
     */
    String savedInput;
    /**
     * Clone of selectedAddress taken in openSearch, so later edits to selectedAddress do not alter
     * it.
     */
    Address savedAddress;
    EditText detailInput;

    // 底部
    View listContainer;
    private View currentAddressRow;
    BounceListview addressList;
    AddressAdapter adapter;

    /**
     * City sent as "localcity" in the address book query; initAddressState prefers normalCity, and
     * relocate switches it to currentCity.
     */
    String searchCity;

    /**
     * Point from the last fillSelectedAddress, used both to animate the camera and to place
     * centerMarker.
     */
    LatLng targetLatLng;
    /**
     * Coordinates passed to the last locateAt call, kept while the reverse geocode is pending.
     */
    LatLng locatingLatLng;
    /**
     * Single reused Address holding the chosen destination, always stored in GCJ-02 coordinates by
     * fillSelectedAddress.
     */
    Address selectedAddress;
    Marker centerMarker;
    /**
     * Bounds of the markers drawn by showNearbyMarkers; only rebuilt when the nearby list is
     * non-empty.
     */
    LatLngBounds nearbyBounds;
    /**
     * Bounds of the shop positions that converted successfully in updateBoutiqueMarkers.
     */
    LatLngBounds boutiqueBounds;

    /**
     * Address cached by the location manager at startup; supplies currentCity and the coordinates
     * used by moveToNormalCity.
     */
    Address cachedAddress;

    View panelView;
    private TextView addressText;
    private TextView currentAddressText;
    private View hintView;


    private BuyEntry buyEntry;

    private View backButton;
    private View orderButton;

    private View locateButton;
    private Marker locationMarker;

    private View inputPanel;
    private RecordVoiceView voiceView;
    private Button submitButton;




    private String currentCity;
    private String normalCity;


    /**
     * Page number sent as "pageindex" by loadAddressList.
     */
    int pageIndex = 1;
    ArrayList<Address> nearbyAddresses = new ArrayList<Address>();

    /**
     * Set to false after moveToNormalCity moves the camera itself, and back to true when an
     * address is chosen or submitted.
     */
    boolean autoCenter = true;


    Map<Marker, BoutiqueItem> boutiqueMarkerMap = new HashMap<Marker, BoutiqueItem>();
    /**
     * Shop markers keyed to their shops; every key is removed from the map and the map cleared
     * before each redraw.
     */
    Map<Marker, BoutiqueShop> orderMarkerMap = new HashMap<Marker, BoutiqueShop>();
    List<Address> nearbyList = new ArrayList<Address>();
    /**
     * Courier markers currently on the map; each one is removed at the start of showNearbyMarkers.
     */
    private List<Marker> nearbyMarkers = new ArrayList<Marker>();

    /**
     * Starts true from the constructor and is set true again after each fillSelectedAddress.
     */
    boolean needRefresh;

    /**
     * The handler and the listener objects below each receive this activity so they can call back
     * into its package-private methods.
     */
    Handler handler = new MessageHandler(this);

    private TextWatcher inputWatcher = new InputWatcher(this);

    private OnItemClickListener itemClickListener = new ItemClickListener(this);

    private OnLastItemVisibleListener lastItemListener = new LastItemListener(this);

    private LocationCallback locationCallback = new LocationCallbackImpl(this);





    public PublishMangActivty() {
        needRefresh = true;
    }

    /**
     * Must run before bindViews, because bindViews hands the adapter created here to the list.
     * searchCity takes normalCity when that is non-empty, otherwise currentCity. For example, with
     * no normal city and a cached address in city "X", searchCity becomes "X". With neither set,
     * it stays null.
     */
    private void initAddressState() {
        cachedAddress = RrkdApplication.getInstance().getLocationManager().getCachedAddress();
        adapter = new AddressAdapter(this, nearbyAddresses);
        if (cachedAddress != null) {
            currentCity = cachedAddress.getCity();
        }
        normalCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        if (!TextUtils.isEmpty(normalCity)) {
            searchCity = normalCity;
        } else {
            searchCity = currentCity;
        }
    }

    /**
     * Looks up every view from the local_shop layout. List paging is driven by lastItemListener
     * because the pull-to-refresh mode is disabled here.
     */
    private void bindViews() {
        panelView = findViewById(R.id.header_panel);
        backButton = findViewById(R.id.header_back);
        orderButton = findViewById(R.id.order_btn);
        locateButton = findViewById(R.id.locate_btn);

        inputPanel = findViewById(R.id.input_panel);
        mapView = (LbsMapView) findViewById(R.id.map_view);
        tipText = (TextView) findViewById(R.id.tips);
        inputBackground = findViewById(R.id.input_bg);
        inputDivider = findViewById(R.id.divider);

        addressInput = (EditText) findViewById(R.id.input);
        detailInput = (EditText) findViewById(R.id.detail_input);

        addressList = (BounceListview) findViewById(R.id.address_list);
        addressText = (TextView) findViewById(R.id.add_text);
        currentAddressText = (TextView) findViewById(R.id.current_address);
        listContainer = findViewById(R.id.address_list_panel);
        currentAddressRow = findViewById(R.id.current_address_panel);
        currentAddressRow.setOnClickListener(this);

        voiceView = (RecordVoiceView) findViewById(R.id.btn_voice);
        hintView = findViewById(R.id.tv_nearby_shop);
        submitButton = (Button) findViewById(R.id.btn_submit);

        footerView = addressList.getFooterLoadingView();
        footerView.setBackgroundColor(0xFFFF0000);
        addressList.setAdapter(adapter);
        addressList.setMode(Mode.DISABLED);
        addressList.setOnLastItemVisibleListener(lastItemListener);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addressList.setOnItemClickListener(itemClickListener);
        addressInput.setOnFocusChangeListener(new InputFocusListener(this));
        addressInput.addTextChangedListener(inputWatcher);

        locateButton.setOnClickListener(this);

        voiceView.setText("需要帮忙告诉我");
        voiceView.setDialogText("请尽量详细描述需要帮忙的事宜");
        voiceView.setRecordVoiceListener(new VoiceRecordListener(this));


    }

    /**
     * mapView.onCreate must receive the saved state before getMap is called. Registering as a
     * location observer here is undone in onDestroy.
     */
    private void initMap(Bundle paramBundle) {
        mapView.onCreate(paramBundle);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LbsMapUtil.getInstance().setupMap(aMap);
        aMap.setOnMapLoadedListener(new MapLoadedListener(this));
        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        mapView.setOnMapTouchListener(new MapTouchListener(this));
        aMap.setOnMarkerClickListener(new MarkerClickListener(this));

        RrkdApplication.getInstance().getLocationManager().addObserver(this);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Order matters: initMap must come before showCurrentAddress, because showing the location
        // marker needs aMap.
        super.onCreate(paramBundle);
        setContentView(R.layout.local_shop);
        initAddressState();
        bindViews();

        initMap(paramBundle);
        setListeners();
        showCurrentAddress();
    }

    @Override
    protected void onDestroy() {
        // Destroys the map view and unregisters the location observer before the base class
        // teardown, so no location update reaches a destroyed map.
        this.mapView.onDestroy();
        RrkdApplication.getInstance().getLocationManager().removeObserver(this);
        super.onDestroy();
    }


    // 设置当前地区信息（中心点地址）
    private void showCurrentAddress() {
        // Only acts when a current address with non-empty text exists; otherwise the row and
        // labels keep whatever the layout gives them.
        if (null != cityAddress && !TextUtils.isEmpty(cityAddress.getAddress())) {
            currentAddressRow.setVisibility(View.VISIBLE);
            currentAddressText.setText("当前位置：" + cityAddress.getAddress());
            addressText.setText(cityAddress.getAddress());

            showLocationMarker(new LatLng(cityAddress.getLat(), cityAddress.getLng()));
        }
    }

    // 自动定位
    public void relocate() {
        // Besides requesting a new fix, resets searchCity to the device's city, so later address
        // book queries no longer use normalCity.
        requestLocation(this.locationCallback);
        searchCity = currentCity;
    }

    // 获取中心点marker
    MarkerOptions createMarkerOptions(LatLng paramLatLng, int paramInt, String paramString) {
        // Builds a centre-anchored, non-draggable marker from a drawable resource; the title is
        // only set when the given string is non-empty.
        MarkerOptions localMarkerOptions = new MarkerOptions().position(paramLatLng).anchor(0.5F, 0.5F).zIndex(111.0F).icon(BitmapDescriptorFactory.fromResource(paramInt)).draggable(false);
        if (!TextUtils.isEmpty(paramString))
            localMarkerOptions.title(paramString);
        return localMarkerOptions;
    }

    // 添加当前位置的标记
    private void showLocationMarker(LatLng paramLatLng) {
        // Creates the location marker once, then only moves it on later calls, so repeated updates
        // never stack markers.
        if (this.locationMarker == null) {
            MarkerOptions localMarkerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(2130837975)).position(paramLatLng);
            this.locationMarker = this.aMap.addMarker(localMarkerOptions);
            return;
        }
        this.locationMarker.setPosition(paramLatLng);
    }

    // 获取当前位置的地址
    @Override
    public void onLocationChanged(double lat, double lng)
    {
        // Refreshes the current address from the cache and moves the location marker to the
        // reported coordinates.
        cityAddress = AddressCache.getLastAddress();
        showLocationMarker(new LatLng(lat, lng));
    }


    /**
     * When normalCity equals the cached city, centres on the cached coordinates at zoom 17 and
     * moves or creates centerMarker there. Otherwise it geocodes normalCity asynchronously, and
     * does nothing when normalCity is empty. For example, normalCity "A" with cached city "A"
     * moves the camera at once; cached city "B" starts a geocode of "A" instead.
     */
    final void moveToNormalCity() {
        if (TextUtils.isEmpty(normalCity) || cachedAddress == null || !normalCity.equals(cachedAddress.getCity())) {
            if (!TextUtils.isEmpty(normalCity)) {
                LbsMapUtil.getInstance().geocode(this, normalCity, "", new CityLocateCallback(this));
            }

        } else if (cachedAddress != null) {
            LatLng latLng = new LatLng(cachedAddress.getLat(), cachedAddress.getLng());
            if (centerMarker != null) {
                centerMarker.setPosition(latLng);
            } else {
                centerMarker = aMap.addMarker(createMarkerOptions(latLng, 2130837926, ""));
            }
            autoCenter = false;
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
        }
    }

    /**
     * Shows placeholder text under the default tag, remembers the point, and starts a reverse
     * geocode. The callback receives the original double coordinates.
     */
    final void locateAt(double lat, double lng) {
        addressInput.setTag(TAG_DEFAULT);
        addressInput.setText("定位中...");
        locatingLatLng = new LatLng(lat, lng);
        LbsMapUtil.getInstance().reverseGeocode(this, (float)lat, (float)lng, new LocateCallback(this, lat, lng));
    }

    // 查询中心点的区域信息和附近快递人
    void onCoordinateChanged(LatLng latLng) {
        // The region query takes longitude first. The courier query uses centerMarker's position,
        // not this argument.
        queryRegionInfo(latLng.longitude, latLng.latitude);
        queryNearbyCouriers();
    }

    void queryCityInfo(String province, String city) {
        LbsMapUtil.init(this);
        LbsMapUtil.searchDistrict(this, province, city, new CitySearchCallback(this));
    }

    /**
     * Sends nothing when centerMarker is null; any exception while building or sending the request
     * is only printed.
     */
    private void queryNearbyCouriers() {
        NearbyShopCallback callback = new NearbyShopCallback(this);
        JSONObject localJSONObject = null;
        try {
            if (centerMarker != null) {
                LatLng localLatLng = centerMarker.getPosition();
                localJSONObject = new JSONObject();
                localJSONObject.put("lat", localLatLng.latitude);
                localJSONObject.put("lon", localLatLng.longitude);
                RequestUtils.queryNearbyCouriers(this, new RequestParams(), localJSONObject, callback);
            }

        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Sends the province, city and receive coordinates; the receiver's position goes under the
     * keys "receivelon" and "receivelat".
     */
    void queryDeliveryCoverage(String province, String city, double lat, double lon) {
        DeliveryCoverageCallback callback = new DeliveryCoverageCallback(this);
        try {
            JSONObject params = new JSONObject();
            params.put("province", province);
            params.put("city", city);
            params.put("receivelon", lon);
            params.put("receivelat", lat);

            RequestUtils.checkDeliveryCoverage(this, new RequestParams(), params, callback);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Removes all previous shop markers first. Each shop's coordinates pass through
     * CoordinateConverter, and shops whose conversion returns null are skipped. The marker view
     * and position for each shop go to AvatarLoadCallback, which is invoked once the avatar image
     * has loaded.
     */
    void updateBoutiqueMarkers(List<BoutiqueShop> shops) {
        for (Marker parts : this.orderMarkerMap.keySet()) {
            parts.remove();
        }
        this.orderMarkerMap.clear();
        if ((shops != null) && (shops.size() > 0)) {
            LatLngBounds.Builder localBuilder = new LatLngBounds.Builder();
            for (int i = 0; shops != null && i < shops.size(); i++) {
                BoutiqueShop localBoutiqueShop = shops.get(i);
                double[] arrayOfDouble = CoordinateConverter.convert(localBoutiqueShop.lat, localBoutiqueShop.lng);
                if (arrayOfDouble != null) {
                    LatLng localLatLng = new LatLng(arrayOfDouble[0], arrayOfDouble[1]);
                    localBuilder.include(localLatLng);
                    View localView = View.inflate(this, R.layout.map_marker, null);
                    CircleImageView localCircleImageView = (CircleImageView) localView.findViewById(R.id.shop_avatar);
                    ImageLoader.getInstance().displayImage(localBoutiqueShop.avatar, localCircleImageView, new AvatarLoadCallback(this, localCircleImageView, localView, localLatLng, localBoutiqueShop));
                }
            }

            this.boutiqueBounds = localBuilder.build();
        }

    }


    /**
     * The request marks its source with "sourcetype" 1 and sends longitude and latitude as
     * separate keys.
     */
    private void queryRegionInfo(double lon, double lat) {
        RegionInfoCallback callback = new RegionInfoCallback(this);
        try {
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("lon", lon);
            localJSONObject.put("lat", lat);
            localJSONObject.put("sourcetype", 1);
            RequestUtils.queryRegionInfo(this, new RequestParams(), localJSONObject, callback);
        } catch (Exception localException) {
        }

    }


    /**
     * The label depends on the address type. Type 1 converts Baidu coordinates to GCJ-02 and shows
     * "name(address)", or the name alone when the address is empty. For example, name "Park" with
     * address "Road 5" gives "Park(Road 5)". Type 2 shows the address alone when there is no name.
     * Any other type is treated as Baidu coordinates and converted, and it brings its own detail
     * text, contact name and mobile. Types 1 and 2 keep the detail text already typed and clear
     * the name and mobile.
     */
    void fillSelectedAddress(Address paramAddress) {
        hideKeyboard();
        if (paramAddress != null) {
            String str2 = this.detailInput.getText().toString();
            String str5;
            String str4;
            String str1;
            if (paramAddress.getType() == 1) {
                if (paramAddress.getCurrCoordnateType() == Address.CoordinateType.BAIDU_09) {
                    paramAddress.translateToGCJ_02();
                }
                str1 = TextUtils.isEmpty(paramAddress.getAddress()) ? paramAddress.getName()
                        : paramAddress.getName() + "(" + paramAddress.getAddress() + ")";
                str5 = "";
                str4 = "";
            } else if (paramAddress.getType() == 2) {
                if (TextUtils.isEmpty(paramAddress.getName())) {
                    str1 = paramAddress.getAddress();
                    str5 = "";
                    str4 = "";
                } else {
                    str1 = paramAddress.getName() + "(" + paramAddress.getAddress() + ")";
                    str5 = "";
                    str4 = "";
                }
            } else {
                str1 = paramAddress.getAddress();
                str2 = paramAddress.getAdditionaladdress();
                str4 = paramAddress.getName();
                str5 = paramAddress.getMobile();
                paramAddress.setCurrCoordnateType(Address.CoordinateType.BAIDU_09);
                paramAddress.translateToGCJ_02();
                if (!TextUtils.isEmpty(str2)) {
                    this.detailInput.setText(str2);
                }
            }
            // selectedAddress is created only once and then overwritten field by field, so any
            // reference to it sees the new values.
            if (selectedAddress == null) {
                selectedAddress = new Address();
            }
            selectedAddress.setProvince(paramAddress.getProvince());
            selectedAddress.setCity(paramAddress.getCity());
            selectedAddress.setCounty(paramAddress.getCounty());
            selectedAddress.setAddress(str1);
            selectedAddress.setAdditionaladdress(str2);
            selectedAddress.setLat(paramAddress.getLat());
            selectedAddress.setLng(paramAddress.getLng());
            selectedAddress.setCurrCoordnateType(Address.CoordinateType.GCJ_02);
            selectedAddress.setName(str4);
            selectedAddress.setMobile(str5);
            this.addressInput.setTag(TAG_DEFAULT);
            // For type 3 the input shows the contact name, while selectedAddress still stores the
            // address label.
            this.addressInput.setText(paramAddress.getType() == 3 ? paramAddress.getName() : str1);
            // The value 8 is View.GONE, so the address list closes once a choice is made.
            this.listContainer.setVisibility(8);
            this.autoCenter = true;
            this.targetLatLng = new LatLng(paramAddress.getLat(), paramAddress.getLng());
            this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(this.targetLatLng));
            this.centerMarker.setPosition(this.targetLatLng);
            this.needRefresh = true;
        }
    }

    /**
     * The count sits between the "<" and ">" delimiters so HtmlTextBuilder highlights just that
     * number; for 5 the highlighted part is "5".
     */
    final void showNearbyCount(int count) {
        CharSequence text = HtmlTextBuilder.from((CharSequence) ("周围有<" + count
                + ">位自由快递人等待为您服务")).delimiters("<>").highlightColor(-625636).build();
        this.tipText.setText(text);
    }

    // 设置输入框左侧图标，并切换输入框背景
    final void setInputIcon(int resId) {
        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.addressInput.setCompoundDrawables(drawable, null, null, null);
        if (resId == 2130837814) {
            this.addressInput.setBackgroundDrawable(null);
            this.inputBackground.setBackgroundResource(2130837597);
            this.addressInput.setOnTouchListener(new InputTouchListener(this));
        } else {
            this.addressInput.setBackgroundResource(2130837597);
            this.addressInput.setOnTouchListener(null);
            this.inputBackground.setBackgroundDrawable(null);
        }
    }

    // 1 显示提交按钮，否则显示语音输入
    final void setBottomMode(int type) {
        if (type == 1) {
            this.submitButton.setVisibility(View.VISIBLE);
            this.voiceView.setVisibility(View.GONE);
        } else {
            this.submitButton.setVisibility(View.GONE);
            this.voiceView.setVisibility(View.VISIBLE);
        }
    }


    final void showAddressList() {
        // Opens only in editing mode and only when the list is GONE (8), so a repeated call
        // neither restarts the animation nor reloads the list.
        if ((this.mode != 0) && (this.listContainer.getVisibility() == 8)) {
            this.listContainer.setVisibility(0);
            this.listContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_up_in));
            loadAddressList();
        }
    }


    /**
     * Returns early when no centre point exists. Each nearby address is converted to GCJ-02 in
     * place before its marker is added.
     */
    final void showNearbyMarkers() {
        if ((this.centerMarker == null) || (this.centerMarker.getPosition() == null))
            return;

        for (Marker marker : this.nearbyMarkers) {
            marker.remove();
        }
        LatLngBounds.Builder localBuilder = new LatLngBounds.Builder();
        if ((this.nearbyList != null) && (this.nearbyList.size() > 0)) {
            int j = this.nearbyList.size();
            for (int i = 0; i < j; i++) {
                Address localAddress = this.nearbyList.get(i);
                localAddress.translateToGCJ_02();
                LatLng localLatLng = new LatLng(localAddress.getLat(), localAddress.getLng());
                localBuilder.include(localLatLng);
                MarkerOptions localMarkerOptions = new MarkerOptions().position(localLatLng).anchor(0.5F, 0.5F).draggable(false).icon(BitmapDescriptorFactory.fromResource(2130838257)).period(2);
                Marker localMarker = this.aMap.addMarker(localMarkerOptions);
                // Nearby markers are drawn without an open info window.
                localMarker.hideInfoWindow();
                this.nearbyMarkers.add(localMarker);
            }
            this.nearbyBounds = localBuilder.build();
        }

    }

    // 进入地址编辑状态，顶部面板上滑
    final void openSearch() {
        this.savedInput = this.addressInput.getText().toString();
        this.savedAddress = this.selectedAddress.cloneAddress();
        if (this.mode != 1) {
            this.mode = 1;
            this.addressInput.setTag(TAG_EDITING);
            this.inputPanel.setBackgroundResource(2131361925);
            this.tipText.setVisibility(View.INVISIBLE);
            ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{0.0F, -this.panelView.getMeasuredHeight()});
            animator.addUpdateListener(new SlideUpUpdateListener(this));
            animator.addListener(new SlideUpListener(this));
            animator.setDuration(300L);
            animator.setInterpolator(new LinearInterpolator());
            AnimatorSet localAnimatorSet = new AnimatorSet();
            localAnimatorSet.play(animator);
            localAnimatorSet.start();
        }
    }

    /**
     * Reverses openSearch: the panel slides from minus its height back to 0 over 300 ms and mode
     * returns to 0.
     */
    final void closeSearch() {


        this.tipText.setVisibility(View.VISIBLE);
        this.mode = 0;
        this.addressInput.setTag(TAG_DEFAULT);
        ValueAnimator animator = ObjectAnimator.ofFloat(new float[]{-this.panelView.getHeight(), 0.0F});
        animator.addUpdateListener(new SlideDownUpdateListener(this));
        animator.addListener(new SlideDownListener(this));
        animator.setDuration(300L);
        animator.setInterpolator(new LinearInterpolator());
        AnimatorSet localAnimatorSet = new AnimatorSet();
        localAnimatorSet.play(animator);
        localAnimatorSet.start();
        this.addressInput.setVisibility(View.VISIBLE);

        // Making the input panel focusable and requesting focus takes focus away from the address
        // input.
        this.inputPanel.setFocusable(true);
        this.inputPanel.setFocusableInTouchMode(true);
        this.inputPanel.requestFocus();
        this.inputPanel.setBackgroundResource(2131361923);
        // The value 0 is View.VISIBLE: the list is hidden with the pop-out animation only when it
        // is currently shown.
        if (this.listContainer.getVisibility() == 0) {
            this.listContainer.setVisibility(8);
            this.listContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_up_out));
        }
        this.mapView.setLocked(false);
        hideKeyboard();
    }

    // 请求地址列表
    final void loadAddressList() {

        if (RrkdApplication.getInstance().isLoggedIn()) {
            NearbyListCallback callback = new NearbyListCallback(this);
            try {
                JSONObject params = new JSONObject();
                params.put("seltype", "1");
                params.put("pagesize", 100);
                params.put("localcity", this.searchCity);
                params.put("pageindex", this.pageIndex);
                RequestUtils.queryAddressBook(this, new RequestParams(), params, callback);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }


        }
    }

    /**
     * Creates the entry once and reuses it. When no address is chosen it is returned unchanged,
     * which means empty on the first call. Coordinates become strings by concatenation, so 30.5
     * gives "30.5". The detail text is read from detailInput at call time.
     */
    final BuyEntry getBuyEntry() {
        if (this.buyEntry == null) {
            this.buyEntry = new BuyEntry();
        }
        if (this.selectedAddress != null) {
            this.buyEntry.setProvince(this.selectedAddress.getProvince());
            this.buyEntry.setCity(this.selectedAddress.getCity());
            this.buyEntry.setCounty(this.selectedAddress.getCounty());
            this.buyEntry.setAddress(this.selectedAddress.getAddress());

            this.buyEntry.setReceivelat(selectedAddress.getLat() + "");
            this.buyEntry.setReceivelon(selectedAddress.getLng() + "");
            this.buyEntry.setReceiveadditionaladdress(this.detailInput.getText().toString());
        }

        return this.buyEntry;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_submit:
                closeSearch();
                autoCenter = true;
                this.selectedAddress.setAdditionaladdress(detailInput.getText().toString());
                this.onCoordinateChanged(new LatLng(selectedAddress.getLat(), selectedAddress.getLng()));

                this.queryDeliveryCoverage(selectedAddress.getProvince(), selectedAddress.getCity(), selectedAddress.getLat(), selectedAddress.getLng());

                break;

            case R.id.header_back:
                goBack();
                break;

            case R.id.order_btn:

                if (RrkdApplication.getInstance().isLoggedIn()) {
                    openActivity(OrderActivity.class);

                } else {
                    openActivityForResult(LoginNoteActivity.class, null, 111);
                }
                break;

            case R.id.locate_btn:
                relocate();
                break;

            case R.id.current_address_panel:
                // The current location is copied into a fresh Address, so fillSelectedAddress
                // cannot convert or change cityAddress itself.
                if (cityAddress != null) {
                    Address parts = new Address();
                    parts.setAddress(cityAddress.getAddress());
                    parts.setCounty(cityAddress.getCounty());
                    parts.setCity(cityAddress.getCity());
                    parts.setLat(cityAddress.getLat());
                    parts.setLng(cityAddress.getLng());
                    parts.setProvince(cityAddress.getProvince());
                    parts.setName(cityAddress.getName());
                    // The type is copied so that fillSelectedAddress picks the matching branch for
                    // this address; the mobile and detail text are not copied.
                    parts.setType(cityAddress.getType());
                    fillSelectedAddress(parts);
                }
                break;

            default:
                break;
        }

    }
}
