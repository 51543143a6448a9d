/*
 * Shows a map for picking where a help request is placed, and launches the voice-publishing screen
 * with that place once a recording finishes. When the camera stops moving, the code
 * reverse-geocodes its centre. `getBuilding` then fetches a title for that address, and
 * `updateAddress` stores it in `mAddress`, shows it and asks the server whether the area is
 * served. If the area is served, nearby couriers are fetched, drawn as markers and counted in the
 * centre info window. Two pieces of shared state steer this chain. `isGeoLatlngAddress` suppresses
 * one reverse geocode after a move whose address is already known. `mGeoAddressTime` discards
 * stale reverse-geocode results. City selection, address selection and login come back through
 * `onActivityResult` and reuse the same helpers.
 */
package cn.weldetro.ui.myshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.http.task.CheckSphereAreaTask;
import cn.weldetro.http.task.CourierTask;
import cn.weldetro.map.LbsMapUtils;
import cn.weldetro.map.MapView;
import cn.weldetro.map.RrkdMapUtils;
import cn.weldetro.map.model.RrkdBitmapDescriptorFactory;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.map.rrmodel.RrkdCenterCircleOptions;
import cn.weldetro.model.Address;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.BaiMapSimpleActivity.MyOwnSearchListenrer;
import cn.weldetro.ui.base.MapSimpleFragment;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeVoiceMangActivity;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.RecordVoiceView;
import cn.weldetro.utils.Tools;

import java.util.HashSet;
import java.util.Set;

/**
 * 帮忙界面
 */
public class PublishMangFragment extends MapSimpleFragment implements View.OnClickListener {
    private static final String ADDRESS_BUY_FROM = PublishMangFragment.class.getSimpleName();
    private ActionBarLayout mActionBar;
    private MapView mMapView;
    private static final int REQUEST_CODE_SELECT_CITY = 0x00a1, REQUEST_CODE_CASELIST = 0x00a2, REQUEST_LOGIN = 0x00a3;
    private String mNormalCity;
    /**
     * Markers currently on the map for nearby couriers; `drawRrkdMarker` removes them all and
     * rebuilds the set from the latest courier response.
     */
    private Set<RrkdMarker> mCourierMarkers = new HashSet<>();// 快递标记
    private static final Integer ZINDEX_SIMPLE = 100, ZINDEX_CENTER = 900;
    /**
     * False until the first call to `moveMapView`; that first call always zooms to level 16, even
     * when no animation is requested.
     */
    private boolean isMoveMap = false;
    private NearCourierResponse mNearCourierResponse;
    /**
     * Camera target recorded at the previous camera-change finish; a finish at the same spot does
     * not trigger another reverse geocode.
     */
    private RrkdLatLng mLastRrkdPosition;
    /**
     * When false, the next camera-change finish skips reverse geocoding and then sets this back to
     * true. It is cleared just before moves whose address is already known, so geocoding does not
     * overwrite that address.
     */
    private boolean isGeoLatlngAddress = true;
    private TextView tv_receive_address;
    private static final int REQUEST_CODE_SELECT_RECEIVE = 0x00A4;
    private RecordVoiceView rl_record;
    // 用户选择的地址
    private Address mAddress;
    private LbsMapUtils.LbsGeo2AddressResultListener mGeo2AddressResultListener;
    private View btn_mylocation;
    /**
     * Makes the first visible moment after attach re-centre the map; `onDetach` sets it back to
     * true.
     */
    private boolean isFirstUserVisible = true;
    /**
     * Token of the latest reverse-geocode request; a result is used only if this still equals the
     * value captured when that request started. `-1` cancels any pending result.
     */
    private long mGeoAddressTime = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `mMapView` is assigned in `initViews`, so it must have run inside `super.onCreateView`
        // before the map's `onCreate` is forwarded here.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mMapView.onCreate(savedInstanceState);
        return root;
    }

    @Override
    protected void init() {
        // Starts from the location manager's current address, which may be null. In that case the
        // map falls back to the selected city, and a finished recording is refused until a place
        // is chosen.
        mAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
    }

    @Override
    protected void load() {
    }

    @Override
    protected int onObtainLayoutResId() {
        return R.layout.fragment_publish_mang;
    }

    @Override
    protected void initViews() {
        mActionBar = (ActionBarLayout) findViewById(R.id.actionbar);
        initActionBar();

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        rl_record = (RecordVoiceView) findViewById(R.id.rl_record);
        rl_record.setRecordVoiceListener(mRecordVoiceListener);
        btn_mylocation = findViewById(R.id.btn_mylocation);
        btn_mylocation.setOnClickListener(this);
        tv_receive_address.setOnClickListener(this);
        mMapView.setOnMapLoadedListener(new MapView.MapLoadedListener() {
            @Override
            public void onMapLoaded2() {
                String normalCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
                // Centres on the device location only when an address is known and the current
                // city equals the saved normal city. Otherwise the normal city's name is geocoded
                // and the map moves there.
                if (mAddress != null && RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity().equals(normalCity))
                    moveCurrentAddress();
                else
                    moveSelectCity(normalCity);
            }
        });

        mMapView.setOnCameraChangeListener(new MapView.CameraChangeListener() {
            @Override
            public void onCameraChange(RrkdCameraPosition cameraPosition) {
                // Hides the centre info window while the camera is away from `mAddress`; with no
                // address it is always hidden during movement.
                if (mAddress == null || !RrkdMapUtils.isLatlngSame(mAddress.getLatitude(), mAddress.getLongitude(), cameraPosition.target.latitude, cameraPosition.target.longitude)) {
                    mMapView.hideCenterInfoWindow();
                }
            }

            @Override
            public void onCameraChangeFinish(RrkdCameraPosition cameraPosition) {
                mMapView.showCenterInfoWindow();// 显示地图信息标示
                // True when the camera settled exactly where the previous finish left it, e.g. a
                // tap that did not pan.
                boolean flag = mLastRrkdPosition != null && RrkdMapUtils.isLatlngSame(cameraPosition.target.latitude, cameraPosition.target.longitude, mLastRrkdPosition.latitude, mLastRrkdPosition.longitude);
                if (isGeoLatlngAddress && !flag)// 假如满足逆地址解析条件的话,那么就需要进行逆地址解析
                    httpGeoLatlngAddress(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Only a single finish is suppressed per clear of the flag.
                isGeoLatlngAddress = true;
                mLastRrkdPosition = cameraPosition.target;
            }
        });
        mMapView.showCenterInfoWindow();// 显示地图信息标示
        mMapView.setCenterIcon(R.drawable.icon_mang);
        mMapView.showCenterIcon();
        // Before any courier response arrives, the tip shows a count of 0.
        int counter = mNearCourierResponse != null ? mNearCourierResponse.count : 0;
        drawCenterMarker(getString(R.string.common_free_counter_number_tip, counter));
        RrkdCenterCircleOptions circleOptions = new RrkdCenterCircleOptions();
        circleOptions.radius(1000);
        circleOptions.stroke(2, 0xaaa7c8f3);
        circleOptions.fillColor(0x448fccff);
        mMapView.setCenterCircleOptions(circleOptions);
        mMapView.showCenterCircleOverlay();// 显示需要的覆盖层
    }

    /**
     * 移动
     */
    private void moveCurrentAddress() {
        // On a located address this cancels pending reverse-geocode results and stops the
        // resulting camera move from geocoding again. It then stores the city, fetches the
        // building title and zooms to the location.
        final MyOwnSearchListenrer mReverseGeoCodeListenrer = new MyOwnSearchListenrer() {
            @Override
            public void onAddressResult(final Address address) {
                if (address != null) {// 进行查询逆地址解析,然后 更新
                    mGeoAddressTime = -1;
                    isGeoLatlngAddress = false;
                    updateNormalCityUI(address.getCity());// 设置默认的城市
                    getBuilding(address);
                    moveMapView(new RrkdLatLng(address.getLatitude(), address.getLongitude()), true);
                }
            }

            @Override
            public void searchStarted() {

            }

            @Override
            public void searchFinished() {
                // Runs whatever the search outcome, moving to `mAddress` as it is at that moment.
                // Because `getBuilding` is asynchronous, that can still be the previous address.
                if (mAddress != null)
                    moveMapView(new RrkdLatLng(mAddress.getLatitude(), mAddress.getLongitude()), false);
            }

        };
        getCurrentAddress(mReverseGeoCodeListenrer);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Refreshes the right button on each resume, so login state and the message icon match
        // what changed in other screens.
        updateRightButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /** 初始化活动标题信息 */
    private void initActionBar() {
        this.mActionBar.setTitle("帮忙");
        String normalCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        // The left button shows the shortened normal city name, or "城市" when no normal city is
        // saved; tapping it opens the city list for a result.
        mActionBar.setLeftTextButtonCompoundRight(R.drawable.icon_city_dingwei, TextUtils.isEmpty(normalCity) ? "城市" : Tools.converCity2ShortString(normalCity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps once the fragment is detached, since `startActivityForResult` needs
                // an attached fragment.
                if (PublishMangFragment.this.isDetached())
                    return;
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
            }
        });
        updateRightButton();
    }

    private void updateRightButton() {
        if (RrkdApplication.getInstance().isLoggedIn()) {
            // Logged-in users get the message box button, using the alternate icon when
            // `countMsg()` is above zero. Otherwise a login text button starts the login screen
            // without waiting for a result.
            mActionBar.setRightImageButton(countMsg() > 0 ? R.drawable.ic_xiaoxi_3 : R.drawable.icon_xiaoxi, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PublishMangFragment.this.isDetached())// 如果被分离了 那么就不需要再去干这件事情了
                        return;
                    Intent intent = new Intent(getActivity(), MessageBoxNewActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CASELIST);
                }
            });

        } else {
            mActionBar.setRightTextButton(R.string.login_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void updateNormalCity() {
        String normalCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        // `mNormalCity` is null on the first call, so the first visible moment always applies the
        // saved city.
        if (mNormalCity == null || !mNormalCity.equals(normalCity))// 说明选择了不同城市
        {
            if (normalCity.equals(RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity()))// 假如是当前城市的话
                moveCurrentAddress();
            else// 不是当前城市的选择
                moveSelectCity(normalCity);
            updateNormalCityUI(normalCity);
        }
    }

    private void updateNormalCityUI(String normalCity) {
        // Saves the city as the normal city, but labels the left button with `getSelectCity()`
        // rather than the argument. `mNormalCity` is cached so `updateNormalCity` skips later
        // calls for the same city.
        RrkdApplication.getInstance().getRrkdSettingConfigManager().setNormalCity(normalCity);// 设置常用城市
        mActionBar.setLeftTextButtonText(RrkdApplication.getInstance().getRrkdSettingConfigManager().getSelectCity());
        mNormalCity = normalCity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before `initViews` has built the action bar, so nothing runs while
        // `mActionBar` is still null.
        if (isVisibleToUser && !isDetached() && mActionBar != null) {
            updateNormalCity();
            updateRightButton();
            if (isFirstUserVisible && mMapView != null)// 第一次才去进行移动
            {
                isFirstUserVisible = false;
                // Re-centres on the map's current target with the zoom-16 flag, which also ends in
                // a camera-change finish and therefore a reverse geocode.
                moveMapView(mMapView.getCameraPosition().target, true);// 首次可见时移动到当前地图中心
            }
        }
    }

    @Override
    public void onDetach() {
        isFirstUserVisible = true;// 重新附加后再次可见时需要重新移动
        super.onDetach();
    }

    /**
     * http查询是否有效--注意点-》 应该加上正在逆地址解析中地址
     */
    private void httpCheckSphereArea(final Address address) {
        // The request is sent with this fragment as its owner; a failure only shows the server's
        // error text as a toast.
        final CheckSphereAreaTask mCheckSphereAreaTask = new CheckSphereAreaTask(null, address);
        mCheckSphereAreaTask.setCallback(new RrkdHttpResponseHandler<CheckSphereAreaResponse>() {
            @Override
            public void onSuccess(CheckSphereAreaResponse data) {
                handleCheckShaereAreaResponse(data);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        mCheckSphereAreaTask.sendPost(this);
    }

    /**
     * 成功返回验证是否可以开通网点
     */
    private void handleCheckShaereAreaResponse(final CheckSphereAreaResponse response) {
        // For an unserved area only the centre title changes; courier markers from an earlier
        // address stay on the map.
        if (!response.receivearea) {
            drawCenterMarker("很抱歉，该地址未开通服务!");
        } else// 计算有效区域
        {
            // Queries couriers around `mAddress`, which `updateAddress` set to the checked address
            // just before sending the check.
            httpCourierNumber(mAddress.getLatitude(), mAddress.getLongitude());// 刷新附近快递员
        }
    }

    /**
     * 进行获取建筑物信息
     */
    private void getBuilding(Address _address) {
        // The title from the second lookup is copied onto the passed address, so its coordinates
        // and other fields are kept. If the lookup fails, the address continues unchanged.
        final Address _address_inner = _address;
        mGeo2AddressResultListener = new LbsMapUtils.LbsGeo2AddressResultListener() {
            @Override
            public void onGetAddress(final Address address) {
                if (mGeo2AddressResultListener == null)// 假如没有监听事件的话,那就不再进行下一步的加载等等事情
                    return;
                _address_inner.setTitle(address.getTitle());
                updateAddress(_address_inner);
            }

            @Override
            public void onGeoFailure(int statusCode, String responseString, Throwable throwable) {
                updateAddress(_address_inner);
            }
        };
        // Each call replaces the stored listener before starting a new lookup at the address's
        // coordinates.
        LbsMapUtils.geo2Address(getActivity(), _address.getLatitude(), _address.getLongitude(), mGeo2AddressResultListener);
    }

    /**
     * 更新地址
     */
    private void updateAddress(Address address) {
        // A null address is ignored, leaving the shown text and `mAddress` as they were.
        if (address != null) {
            this.mAddress = address;
            tv_receive_address.setText(mAddress.getTitle());
            httpCheckSphereArea(address);// 该地址是否有效
        }
    }

    /**
     * 根据查询的东西 就行移动
     */
    private void moveSelectCity(String query) {
        // The city name serves as both geocode arguments; on failure the map simply stays where it
        // is.
        LbsMapUtils.geoAddress(getActivity(), query, query, new LbsMapUtils.OnRrkdGeoResultListener() {
            @Override
            public void onGetCoordinate(RrkdLatLng latLng) {
                moveMapView(latLng, true);
            }

            @Override
            public void onGeoFailure(int statusCode, String responseString) {
            }
        });
    }

    /** 画中心标记 */
    private void drawCenterMarker(String title) {
        SpannableString ss = new SpannableString(title);
        // Colours the text from the start through the first "位". Example: "12位空闲" gives pos 2, so
        // "12位" is coloured; a title without "位" is coloured in full.
        int pos = title.indexOf("位");
        pos = pos != -1 ? pos : title.length() - 1;
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMapView.setCenterInfoTitle(ss);
    }

    private void moveMapView(RrkdLatLng _latlng, boolean isAnimation) {
        // The flag really selects the zoom: true, or any first move, sets level 16. A later false
        // move keeps the user's zoom and only recentres.
        if (!isMoveMap || isAnimation) {
            isMoveMap = true;
            mMapView.moveCamera(RrkdCameraUpdateFactory.newLatLngZoom(_latlng, 16));
        } else
            mMapView.moveCamera(RrkdCameraUpdateFactory.newLatLng(_latlng));
    }

    /**
     * 画快递员的标记
     */
    private void drawRrkdMarker() {
        // Old markers are removed first, so a null or empty courier list leaves the map with no
        // courier markers.
        for (RrkdMarker marker : mCourierMarkers)
            marker.remove();
        mCourierMarkers.clear();
        if (mNearCourierResponse == null || mNearCourierResponse.list == null || mNearCourierResponse.list.size() == 0)
            return;
        for (NearCourierResponse.Courier courier : mNearCourierResponse.list) {
            RrkdLatLng latlng = new RrkdLatLng(courier.lat, courier.lon);
            // Couriers are added with no title and at the simple z-index, and each info window is
            // hidden.
            RrkdMarker.RrkdMarkerOptions markerOptions = createMarkerOption(latlng, R.drawable.publish_courier, null, ZINDEX_SIMPLE);
            RrkdMarker marker = mMapView.addMarker(markerOptions);
            mCourierMarkers.add(marker);
            marker.hideInfoWindow();
        }
    }

    private RrkdMarker.RrkdMarkerOptions createMarkerOption(RrkdLatLng latlng, int resourceid, String title, Integer zindex) {
        // Centres the icon on the coordinate; a title is set only when non-empty.
        RrkdMarker.RrkdMarkerOptions markerOptions = new RrkdMarker.RrkdMarkerOptions().setPosition(latlng).setAnchor(0.5f, 0.5f).setIcon(RrkdBitmapDescriptorFactory.fromResource(resourceid)).setDraggable(false).setZIndex(zindex);
        if (!TextUtils.isEmpty(title))
            markerOptions.setTitle(title);
        return markerOptions;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive_address:
                onClickSelecteReceiveAddress();
                break;
            case R.id.btn_mylocation:
                moveCurrentAddress();
                break;
        }
    }

    /**
     * 选择收货地址
     */
    private void onClickSelecteReceiveAddress() {
        Intent intent = new Intent(getActivity(), SelectedOrderAddressActivity.class);
        intent.putExtra("extra_title", "帮忙地址");
        // Hands the current address, possibly null, to the address picker as its default.
        intent.putExtra("extra_default_address", mAddress);
        startActivityForResult(intent, REQUEST_CODE_SELECT_RECEIVE);
    }

    private void httpCourierNumber(double latitude, double longitude) {
        final CourierTask mCourierTask = new CourierTask(latitude, longitude);
        mCourierTask.setCallback(new RrkdHttpResponseHandler<NearCourierResponse>() {
            @Override
            public void onSuccess(NearCourierResponse nearCourierResponse) {
                // The response is kept so a later `initViews` can show the same count. Failures
                // are ignored, leaving the previous count and markers in place.
                mNearCourierResponse = nearCourierResponse;
                drawCenterMarker(getString(R.string.common_free_counter_number_tip, nearCourierResponse.count));
                drawRrkdMarker();
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
        mCourierTask.sendPost(this);
    }

    /**
     * http逆地址解析
     */
    private void httpGeoLatlngAddress(double lat, double lng) {
        // The captured time identifies this request. A newer request, or `moveCurrentAddress`
        // resetting the token to -1, makes this result skip `getBuilding`. A failure shows a toast
        // whatever the token.
        final Long current = SystemClock.currentThreadTimeMillis();
        mGeoAddressTime = current;
        LbsMapUtils.geo2Address(getActivity(), lat, lng, new LbsMapUtils.LbsGeo2AddressResultListener() {
            @Override
            public void onGetAddress(Address address) {
                if (mGeoAddressTime == current)
                    getBuilding(address);
            }

            @Override
            public void onGeoFailure(int statusCode, String responseString, Throwable throwable) {
                showToast("获取定位位置失败");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CITY:
                // The chosen city is read back from settings by `updateNormalCity`; the intent
                // only needs to be non-null.
                if (resultCode == Activity.RESULT_OK && data != null)// 根据选中的城市不同选择不同的定位模式
                    updateNormalCity();
                break;
            case REQUEST_CODE_SELECT_RECEIVE:
                if (resultCode == Activity.RESULT_OK && data.getSerializableExtra("extra_result_key") != null) {
                    // Cleared before the move so the resulting camera finish does not
                    // reverse-geocode over the picked address.
                    isGeoLatlngAddress = false;// 取消逆地址解析
                    Address address = (Address) data.getSerializableExtra("extra_result_key");
                    if (address != null)// 更新地址UI
                    {
                        // The picked address is flagged manual before use. Without a title it goes
                        // through `getBuilding` to get one; otherwise it goes straight to
                        // `updateAddress` and the service-area check.
                        address.setManual(true);
                        RrkdLatLng currentLatlng = new RrkdLatLng(address.getLatitude(), address.getLongitude());
                        moveMapView(currentLatlng, false);
                        if (TextUtils.isEmpty(address.getTitle()))
                            getBuilding(address);
                        else
                            // 那么进行验证网点是否开通
                            updateAddress(address);
                    }
                }
                break;
            case REQUEST_LOGIN:
                // Rebuilding the action bar swaps the login button for the message button once the
                // user is logged in.
                if (RrkdApplication.getInstance().isLoggedIn()) // 更新右边按钮
                    initActionBar();
                break;
        }
    }

    /**
     * 录音的监听对象
     */
    private RecordVoiceView.RecordListener mRecordVoiceListener = new RecordVoiceView.RecordListener() {
        @Override
        public void onRecordFinished(String path, long filelen) {
            // Publishing requires an address; the recording's path, length and `mAddress` are
            // passed as extras to the voice publishing screen.
            if (mAddress == null) {
                showToast("请先选择位置");
            } else {
                Intent mItent = new Intent(getActivity(), PubliShopFeeVoiceMangActivity.class);
                mItent.putExtra("voice_path", path);
                mItent.putExtra("voice_len", filelen);
                mItent.putExtra("buy_address", mAddress);

                startActivity(mItent);
            }
        }

        @Override
        public void onProgress(long timelen) {
        }
    };
}
