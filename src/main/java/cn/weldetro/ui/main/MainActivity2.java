/*
 * Main screen that combines a map, a four-tab order form and a left drawer menu. At start it
 * locates the device once, centers the map there, checks the city against the local city database
 * and asks the server for nearby couriers to build the title over the map center. Each tab's
 * fragment reports back through a listener. When a route is ready the bottom panel slides up and
 * the map draws send and receive markers, a cycling route and a fitted camera; cancelling, a
 * failed payment or a created order slides it back down and resets the form and map. The fields
 * currentTab, panelShown, selectedAddress, locationAddress and addressPicked link these callbacks,
 * and the camera listener reads them to decide whether a drag triggers reverse geocoding or only a
 * courier query.
 */
package cn.weldetro.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.AdStatisticsRequest;
import cn.weldetro.data.task.NearCourierRequest;
import cn.weldetro.data.task.SettingConfigRequest;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.map.MapMarkerFactory;
import cn.weldetro.map.MapView;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.overlay.BikingRouteOverlay;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdLatLngBounds;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.model.Address;
import cn.weldetro.model.MyTabEntity;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.retrofit.bean.MenuBean;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.session.SettingManager;
import cn.weldetro.stats.EventLogger;
import cn.weldetro.ui.FragmentFactory;
import cn.weldetro.ui.adapter.MenuAdapter;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.dialog.NotifyDialog;
import cn.weldetro.ui.main.presenter.MainPresenter;
import cn.weldetro.ui.main.view.MainView;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.more.FeedbackActivity;
import cn.weldetro.ui.myprofile.ApplyJoinActivity;
import cn.weldetro.ui.myprofile.MyProfileActivity;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.setting.SettingActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.userprofile.RealNameCheckActivity;
import cn.weldetro.ui.widget.ShadowConstraintLayout;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.FileUtils;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.ImmersiveUtils;
import cn.weldetro.utils.PermissionChecker;
import cn.weldetro.utils.SharedPrefs;
import cn.weldetro.utils.SpanBuilder;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity2 extends MapSimpleActivity implements MainView {

    /**
     * Directory on external storage that holds the copied custom map style file; built once when
     * the class loads, from the external storage root.
     */
    public static String mapDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "cn.weldetro" + File.separator + "MAP";
    /**
     * Static, so it is shared across instances. When true, updateCityFlags marks the city as
     * served without the database lookup, and reverseGeocodeAndApply refreshes flags and title
     * even if the city did not change.
     */
    public static boolean forceRefresh = false;
    /**
     * Set when a fragment moves the camera to an address it picked. The next camera settle
     * consumes it: reverse geocoding is skipped so the picked address is not overwritten, and only
     * the courier query runs.
     */
    private boolean addressPicked;
    /**
     * Horizontal padding passed to the bounds camera update in fitMapToPoints.
     */
    private int paddingX;
    /**
     * Starts at the same density padding as paddingX and is replaced by the keyboard height
     * reported by the third fragment; fitMapToPoints subtracts the panel's on-screen top from it.
     */
    private int bottomOffset;
    /**
     * Written only by updateCityFlags; updateCenterTitle shows the courier estimate when true and
     * the not-yet-served warning when false.
     */
    private boolean cityServiceOpen;//当前城市是否有服务
    /**
     * True while the bottom order panel is slid up. Route callbacks use it to choose between a
     * first slide-up and a plain redraw, the camera listener ignores settles while it is set, and
     * moveCameraTo does nothing.
     */
    private boolean panelShown;
    @BindView(R.id.dl)
    DrawerLayout drawerLayout;
    @BindView(R.id.rv)
    RecyclerView rvMenu;
    @BindView(R.id.mapview)
    MapView mMapView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_locatining)
    LinearLayout llLocatinIng;
    @BindView(R.id.tv_city_name)
    TextView tvCityName;
    @BindView(R.id.rl_top)
    ShadowConstraintLayout rlTop;
    @BindView(R.id.iv_location)
    ImageView ivLocation;

    @BindView(R.id.iv_anim_location)
    ImageView ivAnimLocation;
    private View statusBarView;
    @BindView(R.id.iv_messagebox)
    ImageView ivMessagebox;
    @BindView(R.id.iv_menuhead)
    ImageView ivmenuhead;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.tv_certification_status)
    TextView tvCertificationStatus;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;

    @BindView(R.id.ctl) CommonTabLayout stlTab;
    private Dialog cancelDialog;
    @BindView(R.id.iv_bottom)
    ImageView ivBangmai;
    @BindView(R.id.iv_2_back_1)
    ImageView iv2Back1;
    @BindView(R.id.sc_tab)
    ShadowConstraintLayout sclTab;
    /**
     * Panel height stored by showBottomPanel so that hideBottomPanel animates back from the same
     * offset.
     */
    private float bottomHeight;
    /**
     * Index of the selected tab, 0 to 3, matching the order of the fragments list; index 2 swaps
     * the map for a static image.
     */
    private int currentTab;
    private String locatedCity;//定位成功后的城市
    private String currentCity;//当前的城市
    private Address selectedAddress;//选中的地址
    private Address locationAddress;//地图加载后的默认地址
    private ArrayList<Fragment> fragments;
    private cn.weldetro.ui.sendorder.SendOrderFragment sendFragment;
    private cn.weldetro.ui.SendOrderFragment pickFragment;
    private cn.weldetro.ui.bmang.BangmangOrderFragment bangmangFragment;
    private LatLng sendLatLng;
    private LatLng receiveLatLng;
    private double routeDistance;
    private String routeTime;
    private NearCourierResponse nearCourier;
    private NotifyDialog notifyDialog;
    /**
     * Compile-time constant, which lets onActivityResult use it as a switch case label.
     */
    private final int requestCityCode = 12455;
    /**
     * Length in milliseconds of the panel slide and fade animations.
     */
    private final int animDuration = 200;
    /**
     * Delay in milliseconds before a fragment's camera move and before onNewIntent hides the
     * panel.
     */
    private final int delayDuration = 300;
    /**
     * Keyed by tab position; once an entry is true, showBannerDialog returns early, so each
     * position's banner is handled at most once per activity instance.
     */
    private HashMap<Integer, Boolean> shownBanners;
    MenuAdapter menuAdapter;
    /**
     * Camera target from the previous settle while the panel was hidden. It is null until the
     * first settle, so the first settle never counts as a drag.
     */
    private RrkdLatLng lastCenter;
    /**
     * Single-value Observable holding a zero-based tab index from setPendingTab; onResume consumes
     * it and clears it.
     */
    private Observable pendingTab;
    private AnimationDrawable locationAnim;
    private MainPresenter presenter;
    /**
     * Reused on every drawOrderMarkers call; it is cleared first so it only holds the current send
     * and receive points.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    private RoutePlanSearch routeSearch;
    private OnGetRoutePlanResultListener routeListener;
    /**
     * Zero means no earlier back press; onKeyDown maps that to Long.MAX_VALUE so the first press
     * can never count as the second one.
     */
    private long lastBackPressTime;
    /**
     * Word appended to the center title, taken from the types array of the selected tab; the
     * initial value matches tab 0.
     */
    private String currentType = "取件";
    private RrkdLocationManager.SearchCallback searchCallback;

    /**
     * Binds the annotated views. Both padding fields start from the same density value;
     * bottomOffset can later change with the keyboard.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        paddingX = DensityUtils.getPadding(this);
        bottomOffset = DensityUtils.getPadding(this);
    }

    /**
     * Runs on every return to the screen: it rechecks GPS and permission, redraws the header,
     * refreshes account data when logged in, and applies any tab queued by setPendingTab.
     */
    @Override protected void onResume() {
        super.onResume();
        checkLocationService();
        //加载menu的头像
        refreshHeader();
        if (RrkdApplication.getInstance().getAccountManager().isLoggedIn()) {
            requestUserInfo();
        }
        if (pendingTab!=null) {
            // Observable.just emits at subscribe time, so the tab switches and pendingTab is
            // cleared before onResume returns; the raw Consumer unboxes the emitted Integer with
            // the int cast.
            pendingTab.subscribe(new io.reactivex.functions.Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    currentTab = (int) o;
                    stlTab.setCurrentTab(currentTab);

                    pendingTab = null;
                }
            });
        }
    }

    /**
     * Uses the stored account user when logged in; otherwise both avatar views fall back to
     * default drawables.
     */
    private void refreshHeader() {
        if (RrkdApplication.getInstance().isLoggedIn()) {
            User user = RrkdApplication.getInstance().getAccountManager().getUser();
            showUser(user);
        } else {
            ivmenuhead.setImageResource(R.drawable.png_head);
            ivHead.setImageResource(R.drawable.icon_head_icon);
        }
    }

    /**
     * Releases the map view and the lazily created route search before the superclass teardown and
     * notifies the application object.
     */
    @Override protected void onDestroy() {
        if (mMapView!=null) {
            mMapView.destroy();
        }
        if (routeSearch!=null) {
            routeSearch.destroy();
        }
        RrkdApplication.getInstance().onMainDestroy();
        super.onDestroy();
    }

    /**
     * currentCity is read from settings before initLocationService overwrites the stored normal
     * city with an empty string, so it keeps the previously saved city until a location fix
     * arrives.
     */
    @Override protected void initData() {
        shownBanners = new HashMap<>();
        initCustomMapStyle();
        currentCity = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        initLocationService();
        presenter = new MainPresenter(this);
    }

    /**
     * No header view is used on this screen.
     */
    @Override protected View createHeaderView() {
        return null;
    }

    /**
     * After inflating, applies the immersive status bar and checks for a first-tab banner, since
     * tab 0 is selected initially and onTabSelect has not fired.
     */
    @Override protected void setupContentView() {
        setContentView(R.layout.activity_main2);
        statusBarView = findViewById(R.id.v_status);
        ImmersiveUtils.applyImmersive(this, statusBarView);
        checkBanner(0);
    }

    /**
     * The avatar border is drawn only for logged-in users. The remaining setup loads the menu and
     * user through the presenter, wires map listeners, and builds the tabs and fragment callbacks.
     */
    @Override protected void setupViews() {
        //更新头像边框
        if (RrkdApplication.getInstance().getAccountManager().isLoggedIn()) {
            ivHead.setBorderWidth(1.0F);
        } else {
            ivHead.setBorderWidth(0.0F);
        }
        presenter.loadMenu();
        initMapListeners();
        initLocationAnim();
        setupTabs();
        initPlaceholder();
        loadSettingConfig();
        presenter.loadUser();
    }

    /**
     * The image's drawable must be an AnimationDrawable; any other drawable type throws
     * ClassCastException on this cast.
     */
    private void initLocationAnim() {
        locationAnim = (AnimationDrawable) ivAnimLocation.getDrawable();
    }

    /**
     * The isRunning checks mean that repeated start or stop requests leave an already running or
     * already stopped animation as it is.
     */
    private void toggleLocationAnim(boolean isHow) {
        if (isHow) {
            if (!locationAnim.isRunning()) {
                locationAnim.start();
            }
        } else {
            if (locationAnim.isRunning()) {
                locationAnim.stop();
            }
        }
    }

    private void initPlaceholder() {
    }

    /**
     * One handler serves all eight listed views; the avatar, message box and menu head open the
     * login page when the user is not logged in.
     */
    @OnClick({
            R.id.iv_head,
            R.id.tv_city_name,
            R.id.iv_messagebox,
            R.id.iv_2_back_1,
            R.id.iv_location,
            R.id.iv_menuhead,
            R.id.tv_certification_status,
            R.id.iv_bottom
    })
    public void onViewClicked(View view) {
        final Intent intent;
        switch (view.getId()) {
            case R.id.iv_head:
                CommonUtils.reportPageView("Homepage_UserCenter");
                if (RrkdApplication.getInstance().getAccountManager().isLoggedIn()) {
                    toggleDrawer();
                } else {
                    Navigator.openLogin(this);
                }
                break;

            case R.id.tv_city_name:
                //选择城市
                CommonUtils.reportPageView("Homepage_CityList");
                intent = new Intent(this, CityListActivity.class);
                startActivityForResult(intent, requestCityCode);
                break;

            case R.id.iv_messagebox:
                CommonUtils.reportPageView("Homepage_Notice");
                if (RrkdApplication.getInstance().getAccountManager().isLoggedIn()) {
                    openActivity(MessageBoxNewActivity.class);
                } else {
                    Navigator.openLogin(this);
                }
                break;

            case R.id.iv_2_back_1:
                showCancelDialog();
                break;

            case R.id.iv_location:
                CommonUtils.reportPageView("Map_Click_RePosition");
                relocateToCurrent();
                break;

            case R.id.iv_menuhead:
                if (RrkdApplication.getInstance().getAccountManager().isLoggedIn()) {
                    openActivity(MyProfileActivity.class);
                } else {
                    Navigator.openLogin(this);
                }
                break;

            case R.id.tv_certification_status:
                // The real-name page opens only when the status is anything but "1"; its result,
                // request code 102, is handled in onActivityResult through the is_checked extra.
                if (!"1".equals(RrkdApplication.getInstance().getAccountManager().getUser().getCertificationStatus())) {
                    intent = new Intent(this, RealNameCheckActivity.class);
                    startActivityForResult(intent, 102);
                }
                break;

            case R.id.iv_bottom:
                showDownloadDialog();
                break;
        }
    }

    /**
     * If the city being viewed is the located one, location runs again; otherwise the city name is
     * geocoded. A null locatedCity makes equals false, so before any fix this takes the geocode
     * path.
     */
    private void relocateToCurrent() {
        if (currentCity.equals(locatedCity)) {
            startLocating();
        } else {
            searchAndCenter(currentCity, false);
        }
    }

    /**
     * The dialog is built once and reused. Confirming clears panelShown before sliding down, so
     * later route callbacks treat the panel as closed.
     */
    private void showCancelDialog() {
        if (cancelDialog==null) {
            cancelDialog = DialogUtils.showHtmlDialog(this, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    panelShown = false;
                    hideBottomPanel();
                }
            }, "是否取消此订单", 0);
        }
        cancelDialog.show();
    }

    /**
     * The tab bar and locate button hide at once, while the four animations run together for
     * animDuration. Only the panel's translation listener finishes the change, hiding the top bar
     * and drawing the order overlays. For example, a height of 600 moves llBottom from 0 to -600
     * while the top bar fades out.
     */
    private void showBottomPanel(float height) {
        sclTab.setVisibility(View.GONE);
        ivLocation.setVisibility(View.GONE);
        iv2Back1.setVisibility(View.VISIBLE);
        bottomHeight = height;
        AnimatorSet upSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(llBottom, "translationY", 0, -height);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlTop, "alpha", 1, 0);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(iv2Back1, "alpha", 0, 1);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(statusBarView, "alpha", 1, 0);
        // Markers and the route are drawn only after the slide ends, so fitMapToPoints reads the
        // panel's final on-screen position.
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                rlTop.setVisibility(View.GONE);
                statusBarView.setVisibility(View.VISIBLE);
                resetMapForOrder();
            }
        });
        upSet.setDuration(animDuration);
        upSet.setInterpolator(new LinearInterpolator());
        upSet.playTogether(animator1, animator2, animator3, animator4);
        upSet.start();
    }

    /**
     * Reverses showBottomPanel, starting from the stored bottomHeight; the fragment form and the
     * map are reset only when the slide-down finishes.
     */
    private void hideBottomPanel() {
        sclTab.setVisibility(View.VISIBLE);
        rlTop.setVisibility(View.VISIBLE);
        ivLocation.setVisibility(View.VISIBLE);
        statusBarView.setVisibility(View.VISIBLE);
        AnimatorSet downSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(llBottom, "translationY", -bottomHeight, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(rlTop, "alpha", 0, 1);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(iv2Back1, "alpha", 1, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(statusBarView, "alpha", 0, 1);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                iv2Back1.setVisibility(View.GONE);
                resetCurrentFragment();
                resetMapState();
            }
        });
        downSet.setDuration(animDuration);
        downSet.setInterpolator(new LinearInterpolator());
        downSet.playTogether(animator1, animator2, animator3, animator4);
        downSet.start();
    }

    /**
     * Draws markers, route and camera fit for the stored endpoints and hides the draggable center
     * window while an order is shown.
     */
    private void resetMapForOrder() {
        drawOrderMarkers();
        mMapView.hideCenterWindow();
    }

    /**
     * Clears the stored endpoints so that a later drawOrderMarkers cannot reuse them, removes
     * overlays, brings back the center window and returns the camera to the current city or
     * location.
     */
    private void resetMapState() {
        sendLatLng = null;
        receiveLatLng = null;
        mMapView.clearOverlays();
        mMapView.showCenterWindow();
        relocateToCurrent();
    }

    /**
     * Tab 2 has no form to reset here; each other tab's fragment gets its own reset calls.
     */
    private void resetCurrentFragment() {
        switch (currentTab) {
            case 0://帮我送
                sendFragment.reset();
                sendFragment.hideGoodsLayout();
                break;

            case 1://帮我取
                pickFragment.hideGoodsLayout();
                pickFragment.resetOrderForm();
                break;

            case 3://万能帮
                bangmangFragment.resetOrder();
                break;
        }
    }

    /**
     * The order of the fragments list defines the tab indexes used everywhere else: 0 send, 1
     * pick, 2 the image-only tab, 3 general help. Only the fragment for index 2 is not kept in a
     * field.
     */
    private void setupTabs() {
        fragments = new ArrayList<>();

        sendFragment = (cn.weldetro.ui.sendorder.SendOrderFragment) FragmentFactory.getFragment(0);
        fragments.add(sendFragment);
        pickFragment = (cn.weldetro.ui.SendOrderFragment) FragmentFactory.getFragment(1);
        fragments.add(pickFragment);
        fragments.add(FragmentFactory.getFragment(2));
        bangmangFragment = (cn.weldetro.ui.bmang.BangmangOrderFragment) FragmentFactory.getFragment(3);
        fragments.add(bangmangFragment);

        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // names and types run parallel to the fragments list; types[position] becomes currentType
        // when a tab is selected, and the entry for tab 2 is empty.
        String names[] = new String[]{"帮我送", "帮我取", "帮我买", "万能帮"};
        final String types[] = new String[]{"取件", "取件", "", "帮忙"};

        for (String name : names) {
            mTabEntities.add(new MyTabEntity(name, 0, 0));
        }
        // The tab layout swaps the fragments inside the fl_container view as tabs change.
        stlTab.setTabData(mTabEntities, this, R.id.fl_container, fragments);
        stlTab.setOnTabSelectListener(new OnTabSelectListener() {
            // Switches between map and image view, logs a page view for tabs 1 to 3 (tab 0 logs
            // none), updates the title word, hands the current selected address to the new tab's
            // form, and checks that tab's banner.
            @Override public void onTabSelect(int position) {
                currentTab = position;
                if (currentTab==2) {
                    showBangmaiView();
                } else {
                    showMapView();
                }
                switch (currentTab) {
                    case 1:
                        CommonUtils.reportPageView("Tab_BangQu");
                        break;
                    case 2:
                        CommonUtils.reportPageView("Tab_BangMai");
                        break;
                    case 3:
                        CommonUtils.reportPageView("Tab_BangMang");
                        break;
                }
                currentType = types[position];
                updateCenterTitle();
                applyDefaultAddress(selectedAddress);
                checkBanner(position);
            }

            @Override public void onTabReselect(int position) {

            }
        });
        // Runs after the fragments are created and cast, because it sets listeners on those
        // fields.
        bindFragmentCallbacks();
    }

    /**
     * Guarded by the image's visibility, so repeated calls while the map is already shown do
     * nothing.
     */
    private void showMapView() {
        if (ivBangmai.getVisibility()==View.VISIBLE) {
            ivBangmai.setVisibility(View.GONE);
            mMapView.setVisibility(View.VISIBLE);
            rlTop.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
            ivLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showMapView; the guard makes repeated calls while the image is shown do nothing.
     */
    private void showBangmaiView() {
        if (ivBangmai.getVisibility()==View.GONE) {
            ivBangmai.setVisibility(View.VISIBLE);
            mMapView.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            statusBarView.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Connects the three form fragments to the map. Route-ready callbacks store the endpoints,
     * distance and time that drawOrderMarkers reads. Address callbacks set addressPicked before
     * moving the camera, so the settle that follows skips reverse geocoding.
     */
    private void bindFragmentCallbacks() {
        sendFragment.setListener(new cn.weldetro.ui.sendorder.SendOrderFragment.OrderCallback() {

            @Override public void onRouteReady(float height, LatLng sendLatLng, LatLng receiveLatLng, double distance, String time) {
                MainActivity2.this.sendLatLng = sendLatLng;
                MainActivity2.this.receiveLatLng = receiveLatLng;
                MainActivity2.this.routeDistance = distance;
                MainActivity2.this.routeTime = time;
                // On the first ready route the panel slides up and its animation end draws the
                // overlays; if the panel is already up, old overlays are cleared and redrawn at
                // once.
                if (panelShown) {
                    mMapView.clearOverlays();
                    resetMapForOrder();
                } else {
                    panelShown = true;
                    showBottomPanel(height);
                }
            }

            @Override public void onSendAddressChanged(Address address) {
                addressPicked = true;
                moveCameraTo(address);
            }

            @Override public void onPayFailed() {
                panelShown = false;
                hideBottomPanel();
            }
        });

        pickFragment.setListener(new cn.weldetro.ui.SendOrderFragment.SendOrderListener() {

            @Override public void onRouteReady(float height, LatLng sendLatLng, LatLng receiveLatLng, double distance, String time) {
                MainActivity2.this.sendLatLng = sendLatLng;
                MainActivity2.this.receiveLatLng = receiveLatLng;
                MainActivity2.this.routeDistance = distance;
                MainActivity2.this.routeTime = time;
                if (panelShown) {
                    mMapView.clearOverlays();
                    resetMapForOrder();
                } else {
                    panelShown = true;
                    showBottomPanel(height);
                }
            }

            @Override public void onAddressChanged(Address address) {
                addressPicked = true;
                moveCameraTo(address);
            }

            @Override public void onOrderCreated() {
                panelShown = false;
                hideBottomPanel();
            }

            @Override public void onPayFailed() {
                panelShown = false;
                hideBottomPanel();
            }
        });

        bangmangFragment.setListener(new cn.weldetro.ui.bmang.BangmangOrderFragment.BangmangListener() {
            // This listener passes no endpoints, so resetMapForOrder draws from whatever
            // sendLatLng and receiveLatLng hold, and overlays are not cleared before the redraw.
            @Override public void onScrollDistance(float height) {
                if (panelShown) {
                    resetMapForOrder();
                } else {
                    panelShown = true;
                    showBottomPanel(height);
                }
            }

            @Override public void onAddressSelected(Address address) {
                addressPicked = true;
                moveCameraTo(address);
            }

            // Scrolls the panel's parent up by the keyboard height and keeps that height in
            // bottomOffset, which fitMapToPoints then uses.
            @Override public void onKeyboardHeightChanged(int height) {
                bottomOffset = height;
                View container = ((View) llBottom.getParent());
                container.scrollTo(0, height);
            }

            // Scrolls the container back, but bottomOffset keeps the last keyboard height.
            @Override public void onKeyboardHidden() {
                View container = ((View) llBottom.getParent());
                container.scrollTo(0, 0);
            }

            @Override public void onOrderPublished() {
                panelShown = false;
                hideBottomPanel();
            }
        });
    }

    /**
     * Ignored while the panel is up. Otherwise it zooms to level 16 on the address after
     * delayDuration, 300 ms, by posting on the map view.
     */
    private void moveCameraTo(Address address) {
        if (!panelShown) {
            final RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(new RrkdLatLng(address.getLatitude(), address.getLongitude()), 16);
            mMapView.postDelayed(new Runnable() {
                @Override public void run() {
                    mMapView.applyCameraUpdate(cameraUpdate);
                }
            }, delayDuration);
        }
    }

    /**
     * Opens the left drawer if closed and closes it if open.
     */
    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Position 1 in the menu list is taken as the coupon entry; for logged-in users its title gets
     * the coupon count in parentheses.
     */
    @Override public void showMenu(List<MenuBean> menuBeans) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvMenu.setLayoutManager(linearLayoutManager);
        if (RrkdApplication.getInstance().isLoggedIn()) {
            User account = RrkdApplication.getInstance().getAccountManager().getUser();
            menuBeans.get(1).setTitle(SpanBuilder.start("我的优惠券").text("(" + account.getCouponnumber() + ")").color(0xFFF3F3F3).build());
        }
        menuAdapter = new MenuAdapter(this, menuBeans);
        menuAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions map to fixed menu entries from 0 wallet to 6 settings. Only the wallet
                // entry checks login before opening.
                switch (position) {
                    case 0://我的钱包
                        // The return for a guest skips the delayed drawer close below, so the
                        // drawer stays open behind the login page.
                        if  (!RrkdApplication.getInstance().isLoggedIn()){
                            Navigator.openLogin(MainActivity2.this);
                            return;
                        }else{
                            CommonUtils.reportPageView("Page_Wallet");
                            Intent intent = new Intent(MainActivity2.this,MyMoneyActivity.class);
                            startActivity(intent);
                        }
                        break;

                    case 1://优惠券
                        CommonUtils.reportPageView("Page_CouponList_From_Sidebar");
                        openCouponPage();
                        break;

                    case 2://订单列表
                        CommonUtils.reportPageView("OrderList_From_Sidebar");
                        openActivity(MySendListActivity.class);
                        break;

                    case 3://在线客服
                        CommonUtils.reportPageView("OnlineService");
                        openActivity(ServiceMessageActivity.class);
                        break;

                    case 4://意见反馈
                        CommonUtils.reportPageView("Feedback");
                        openActivity(FeedbackActivity.class);
                        break;

                    case 5://申请加入
                        openActivity(ApplyJoinActivity.class);
                        break;

                    case 6://设置
                        CommonUtils.reportPageView("Settings");
                        openActivity(SettingActivity.class);
                        break;
                }

                // The drawer closes 500 ms after any handled tap, once the new page has started
                // opening.
                drawerLayout.postDelayed(new Runnable() {
                    @Override public void run() {
                        drawerLayout.closeDrawers();
                    }
                }, 500);
            }
        });
        rvMenu.setAdapter(menuAdapter);
    }

    /**
     * The coupon URL must be non-empty and accepted by URI.create, which throws
     * IllegalArgumentException on invalid syntax; either failure shows the same toast instead of
     * opening the web page.
     */
    private void openCouponPage() {
        User account = RrkdApplication.getInstance().getAccountManager().getUser();
        if (!RrkdApplication.getInstance().isLoggedIn()){
            Navigator.openLogin(this);
        }else {
            if (TextUtils.isEmpty(account.getCouponurl())){
                showToast("未获取到合法的优惠券地址！");
            }else {
                try {
                    URI.create(account.getCouponurl());
                } catch (IllegalArgumentException e) {
                    showToast("未获取到合法的优惠券地址！");
                    return;
                }
                Navigator.openWebPage(MainActivity2.this, R.string.my_discount_coupon_titlt, account.getCouponurl());
            }
        }
    }

    /**
     * A null user, or one with an empty large-image URL, gets the default avatars; otherwise both
     * views load the regular head image URL. The nickname falls back to a fixed label when the
     * mobile number is empty. Status "0" and "1" map to fixed labels, and any other value is shown
     * as it is.
     */
    @Override public void showUser(User user) {
        if (user==null) {
            ivmenuhead.setImageResource(R.drawable.png_head);
            ivHead.setImageResource(R.drawable.icon_head_icon);
        } else {
            if (TextUtils.isEmpty(user.getHeadbigimgurl())){
                ivmenuhead.setImageResource(R.drawable.png_head);
                ivHead.setImageResource(R.drawable.icon_head_icon);
            }else {
                ImageLoader.getInstance().displayImage(user.getHeadimgurl(), ivmenuhead, ImageConfigs.defaultOptions());
                ImageLoader.getInstance().displayImage(user.getHeadimgurl(), ivHead);
            }
            if (TextUtils.isEmpty(user.getMobile())) {
                tvNickname.setText("自由人");
            } else {
                tvNickname.setText(user.getMobile());
            }
            if (TextUtils.isEmpty(user.getCertificationStatus())) {
                tvCertificationStatus.setText("服务器实名状态为空");
            } else if ("0".equals(user.getCertificationStatus())) {
                tvCertificationStatus.setText("未实名认证");
            } else if ("1".equals(user.getCertificationStatus())) {
                tvCertificationStatus.setText("已实名");
            } else {
                tvCertificationStatus.setText(user.getCertificationStatus());
            }
        }
    }

    /**
     * Always sets zoom 16 first. A null address, or one outside currentCity, is not applied: the
     * camera returns to the last legal locationAddress, or else geocodes the city name. A matching
     * address becomes both the selection and the location, is sent to the current tab's form and
     * centered.
     */
    public void applyLocatedAddress(Address address) {
        mMapView.getBaiduMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        if (address==null || !address.getCity().equals(currentCity)) {
            if (locationAddress!=null && locationAddress.isLegalAddress()) {
                centerOnAddress(locationAddress);
            } else {
                searchAndCenter(currentCity, false);
            }
            return;
        }
        selectedAddress = address;
        locationAddress = address;
        applyDefaultAddress(selectedAddress);
        centerOnAddress(selectedAddress);
        // setCenterTitle only checks this text for emptiness to show the center window; neither
        // the text nor the coordinates are drawn by it.
        String txt = "预计10分钟上门取件";
        setCenterTitle(new RrkdLatLng(address.getLatitude(), address.getLongitude()), txt);
    }

    /**
     * On first run the style JSON is copied from assets to mapDirPath; the path is registered with
     * the map SDK only when the directory exists and the copy succeeds. On later runs the file
     * already exists and is registered directly.
     */
    private void initCustomMapStyle() {
        String path = mapDirPath + File.separator + "custom_map.json";
        if (!FileUtils.exists(path)) {
            try {
                InputStream in = getAssets().open("custom_map.json");
                // 使用自定义地图文件初始化地图之前，必须保证文件已经存在
                if (FileUtils.ensureDir(path) && FileUtils.writeStreamToFile(path, in)) {
                    // 使用自定义地图文件
                    com.baidu.mapapi.map.MapView.setCustomMapStylePath(path);
                }
            } catch (IOException e) {
                // A failed asset open leaves the default map style in place; the error is only
                // printed.
                e.printStackTrace();
            }
        } else {
            // 使用自定义地图文件
            com.baidu.mapapi.map.MapView.setCustomMapStylePath(path);
        }
    }

    private void initMapListeners() {
        // Sets zoom 16, hides the built-in zoom and scale controls and sets the center pin icon.
        // Locating starts only once the map reports it is loaded.
        mMapView.getBaiduMap().setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        mMapView.getMapview().showZoomControls(false);
        mMapView.getMapview().showScaleControl(false);
        mMapView.setCenterIcon(R.drawable.icon_fa);
        mMapView.setOnMapLoadedListener(new MapView.MapLoadedListener() {
            @Override public void onMapLoaded2() {
                startLocating();
            }
        });
        mMapView.setOnCameraChangeListener(new MapView.CameraChangeListener() {
            // Stays true until the first camera settle, so the camera movement at start-up does
            // not hide the center window.
            boolean firstCameraChange = true;

            @Override
            public void onCameraChange(RrkdCameraPosition cameraPosition) {
                // The locate button comes back on any camera movement.
                ivLocation.setVisibility(View.VISIBLE);
                if (!firstCameraChange) {
                    mMapView.animateHideCenterWindow();
                }
            }

            // Ignored while the panel is up. A settle counts as a drag only when an earlier center
            // exists and isSamePoint says the target differs. For example, the first settle has a
            // null lastCenter, so it just shows the center window and stores the target. A later
            // real drag reverse-geocodes the target, unless a fragment just picked the address, in
            // which case the flag is consumed and only couriers are queried.
            @Override
            public void onCameraChangeFinish(RrkdCameraPosition cameraPosition) {
                CommonUtils.reportPageView("Map_Drag_Position");
                firstCameraChange = false;
                if (!panelShown) {
                    assert cameraPosition.target != null;
                    boolean isChange = lastCenter!=null && !MapMarkerFactory.isSamePoint(cameraPosition.target.latitude, cameraPosition.target.longitude, lastCenter.latitude, lastCenter.longitude);
                    if (isChange && lastCenter!=null) {
                        RrkdLatLng target = cameraPosition.target;
                        if (!addressPicked) {
                            reverseGeocodeAndApply(target, true);
                        } else {
                            addressPicked = false;
                            queryNearCourier(target.latitude, target.longitude);
                        }
                    } else {
                        mMapView.animateShowCenterWindow();
                    }
                    // Updated only while the panel is hidden, so moves during an order do not
                    // shift the reference point.
                    lastCenter = cameraPosition.target;
                }
            }
        });
    }

    private void startLocating() {
        // The callback is created once and reused for every relocation.
        if (searchCallback==null) {
            searchCallback = new RrkdLocationManager.SearchCallback() {
                // A null result shows the failure label. A success records locatedCity, which
                // relocateToCurrent compares against, applies the address, recomputes the service
                // flag and queries couriers for the fix.
                @Override public void onSearchResult(Address address) {
                    if (address==null) {
                        tvCityName.setVisibility(View.VISIBLE);
                        llLocatinIng.setVisibility(View.GONE);
                        tvCityName.setText("定位失败");
                        toggleLocationAnim(false);
                    } else {
                        tvCityName.setVisibility(View.VISIBLE);
                        llLocatinIng.setVisibility(View.GONE);
                        tvCityName.setText(address.getCity());
                        locatedCity = address.getCity();
                        toggleLocationAnim(false);
                        applyLocatedAddress(address);
                        updateCityFlags(locatedCity);
                        queryNearCourier(address.getLatitude(), address.getLongitude());
                    }
                }

                @Override public void onSearchStart() {
                    tvCityName.setVisibility(View.GONE);
                    llLocatinIng.setVisibility(View.VISIBLE);
                    toggleLocationAnim(true);
                }

                @Override public void onSearchEnd() {

                }
            };
        }
        // The boolean's meaning is defined by the base class's startLocation.
        startLocation(searchCallback, true);
    }

    private void initLocationService() {
        // The stored city and location are cleared before the one-shot fix, so a failed fix leaves
        // no stale city behind.
        RrkdApplication.getInstance().getSettingsManager().setNormalCity("");
        RrkdApplication.getInstance().clearLocation();
        RrkdApplication.getInstance().getLocationManager().locateOnce(getApplicationContext(), new RrkdLocationManager.AddressCallback() {
            // Stops the start-up location animation either way. A null address or empty city shows
            // the failure label. Otherwise the city is saved as the normal city and as currentCity
            // before applyLocatedAddress runs, so that method's city check passes and the fix
            // becomes the selected address. Unlike startLocating, it sets neither locatedCity nor
            // a courier query.
            @Override
            public void onAddress(Address address) {
                ivAnimLocation.setVisibility(View.GONE);
                locationAnim.stop();
                if (address == null || TextUtils.isEmpty(address.getCity())) {
                    tvCityName.setVisibility(View.VISIBLE);
                    llLocatinIng.setVisibility(View.GONE);
                    tvCityName.setText("定位失败");
                    toggleLocationAnim(false);
                } else {
                    RrkdApplication.getInstance().getSettingsManager().setNormalCity(address.getCity());
                    currentCity = address.getCity();
                    tvCityName.setVisibility(View.VISIBLE);
                    llLocatinIng.setVisibility(View.GONE);
                    tvCityName.setText(address.getCity());
                    toggleLocationAnim(false);
                    applyLocatedAddress(address);
                }
            }
        });
    }

    private void setCenterTitle(RrkdLatLng latLng, CharSequence title) {
        // Only toggles the center window: an empty or null title hides it and any other text shows
        // it.
        if (TextUtils.isEmpty(title)) {
            mMapView.animateHideCenterWindow();
        } else {
            mMapView.animateShowCenterWindow();
        }
    }

    /**
     * Builds marker options at the point with the given icon and no title, then adds them to the
     * wrapped map.
     */
    private void addSendMarker(MapView mapView, double lat, double lon, int resid) {
        RrkdLatLng latLng = new RrkdLatLng(lat, lon);
        RrkdMarker.RrkdMarkerOptions options = MapMarkerFactory.createMarkerOptions(getApplication(), latLng, resid, null, 1);
        mapView.addMarker(options);
    }

    /**
     * Same as addSendMarker; it is kept separate for the receive icon.
     */
    private void addReceiveMarker(MapView mapView, double lat, double lon, int resid) {
        RrkdLatLng latLng = new RrkdLatLng(lat, lon);
        RrkdMarker.RrkdMarkerOptions options = MapMarkerFactory.createMarkerOptions(getApplication(), latLng, resid, (CharSequence) null, 1);
        mapView.addMarker(options);
    }

    /**
     * 寻址到指定位置，并且保持当前的缩放比例
     *
     * @param address 地址
     */
    private void centerOnAddress(Address address) {
        // Camera moves are dropped unless the activity is resumed, so location or geocode
        // callbacks that arrive in the background do not move the camera; null addresses are
        // ignored.
        if (getActivityState()!=ActivityState.RESUME) return;
        if (address==null) return;
        RrkdLatLng latLng = new RrkdLatLng(address.getLatitude(), address.getLongitude());
        RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLng(latLng);
        mMapView.applyCameraUpdate(cameraUpdate);
    }

    /**
     * Builds an address that holds only city and coordinates and stores it as the app-wide
     * selection; loadSettingConfig prefers it over the device location.
     */
    private void saveAddressForLatLng(RrkdLatLng latLng, String city) {
        Address address = new Address();
        address.setCity(city);
        address.setLongitude(latLng.longitude);
        address.setLatitude(latLng.latitude);
        RrkdApplication.getInstance().setSelectedAddress(address);
    }

    /**
     * Geocodes a city name and then moves the camera to zoom 16 at the resulting point.
     */
    private void searchAndCenter(String city, final boolean isselectedchange) {
        PlaceSearch.geocode(this, city, "0", new PlaceSearch.LatLngCallback() {
            // One branch clears the app-wide selection, so loadSettingConfig falls back to the
            // device location, and recenters on that location when one exists. The other branch
            // stores the geocoded point as the selection for currentCity first, so
            // loadSettingConfig requests config for that point.
            @Override
            public void onLocation(RrkdLatLng latLng) {
                if (cityAddress != null && cityAddress.getCity().equals(currentCity)) {
                    //选中切换城市的地址
                    RrkdApplication.getInstance().setSelectedAddress(null);
                    loadSettingConfig();
                    Address currentAddress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                    if (currentAddress==null) {
                    } else {
                        latLng = new RrkdLatLng(currentAddress.getLatitude(), currentAddress.getLongitude());
                    }
                } else {
                    saveAddressForLatLng(latLng, currentCity);
                    loadSettingConfig();
                }
                RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(latLng, 16);
                mMapView.applyCameraUpdate(cameraUpdate);
                // centerChanged is false, so an existing locationAddress is kept as the selection
                // and the form is not refilled.
                reverseGeocodeAndApply(latLng, false);
            }
        });
    }

    /**
     * 反向地址解析
     *
     * @param latLng        经纬度
     * @param centerChanged 中心点是否转移
     */
    private void reverseGeocodeAndApply(RrkdLatLng latLng, final boolean centerChanged) {
        // The selection comes from the geocoded result for drags, or when no location is known
        // yet. For a city-level recenter with a known location it stays on locationAddress. For
        // example, a drag within the same city leaves flags and title alone but refills the form
        // with the new address.
        PlaceSearch.AddressCallback mGeo2AddressResultListener = new PlaceSearch.AddressCallback() {
            @Override
            public void onAddress(Address address) {
                selectedAddress = !centerChanged && locationAddress!=null ? locationAddress : address;
                // A missing locationAddress counts as a city change. City flags and the title are
                // refreshed only when the city changes, or always when forceRefresh is on.
                if (locationAddress==null || !address.getCity().equals(locationAddress.getCity()) || forceRefresh) {
                    updateCityFlags(address.getCity());
                    updateCenterTitle();
                }
                // Only a drag makes the geocoded address the new reference location, updates the
                // city label, shows the center window and pushes the address into the current
                // tab's form.
                if (centerChanged) {
                    locationAddress = selectedAddress;
                    tvCityName.setText(locationAddress.getCity());
                    mMapView.animateShowCenterWindow();
                    applyDefaultAddress(selectedAddress);
                }
            }

            // Geocode errors are ignored, so the previous selection and title remain.
            @Override public void onError(int statusCode, String responseString, Throwable throwable) {
            }
        };
        PlaceSearch.reverseGeocode(this, latLng.latitude, latLng.longitude, mGeo2AddressResultListener);
    }

    /**
     * Sends the address to whichever form is on screen; tab 2 has no address field. The value may
     * be null when a tab is selected before any fix arrives.
     */
    private void applyDefaultAddress(Address selectedAddress) {
        switch (currentTab) {
            case 0://帮我送
                sendFragment.applySendAddress(selectedAddress);
                break;

            case 1://帮我取
                pickFragment.onSendAddressPicked(selectedAddress);
                break;

            case 2://帮我买
                break;

            case 3://万能帮
                bangmangFragment.updateAddress(selectedAddress);
                break;
        }
    }

    private void drawOrderMarkers() {
        if (sendLatLng!=null) {
            int sendIconResId = R.drawable.icon_fa;
            addSendMarker(mMapView, sendLatLng.latitude, sendLatLng.longitude, sendIconResId);
        }
        if (receiveLatLng!=null) {
            int receiveIconResId = R.drawable.icon_shou;
            addReceiveMarker(mMapView, receiveLatLng.latitude, receiveLatLng.longitude, receiveIconResId);

            LatLng pt = new LatLng(receiveLatLng.latitude, receiveLatLng.longitude);
            // The info window is anchored to the receive point and shifted 80 pixels up; its view
            // carries the distance and time text, for example "全程约3.2公里，预计25分钟送达" for a distance
            // of 3.2 and a time of "25分钟".
            InfoWindow infoWindow = new InfoWindow(mMapView.getSystemInfoTitleView2(), pt, -80);
            mMapView.setCenterInfoTitle2(SpanBuilder.start("全程约")
                    .text("" + String.valueOf(routeDistance))
                    .color(0xFFFA5758)
                    .text("公里，预计")
                    .text("" + routeTime)
                    .color(0xFFFA5758)
                    .text("送达")
                    .build());
            mMapView.getBaiduMap().showInfoWindow(infoWindow);
        }

        if (currentTab!=3) {//万能帮没有路径规划
            drawBikingRoute();
        }
        // The camera fit covers only the endpoints that are set; the route overlay may arrive
        // later, since the route search answers asynchronously.
        routePoints.clear();
        if (sendLatLng!=null) routePoints.add(sendLatLng);
        if (receiveLatLng!=null) routePoints.add(receiveLatLng);
        fitMapToPoints(mMapView, routePoints);
    }

    private void drawBikingRoute() {
        // Listener and search instance are created lazily on the first call and reused; onDestroy
        // releases the search. Every call starts a new cycling search between the stored
        // endpoints.
        if (routeListener==null) {
            routeListener = new OnGetRoutePlanResultListener() {
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                }

                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                }

                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                }

                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                }

                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                }

                // Only cycling results are handled. A null result or null route list draws
                // nothing; otherwise the first route line becomes an overlay.
                public void onGetBikingRouteResult(BikingRouteResult result) {
                    //创建骑行路线规划线路覆盖物
                    //获取路径规划数据,(以返回的第一条数据为例)
                    //为BikingRouteOverlay实例设置数据
                    if (result==null || result.getRouteLines()==null) {
                        return;
                    }
                    BikingRouteOverlay overlay = new BikingRouteOverlay(mMapView.getBaiduMap());
                    overlay.setRouteLine(result.getRouteLines().get(0));
                    //把覆盖物添加到地图中
                    overlay.addToMap();
                }
            };
        }
        //创建骑行导航路线搜索实例
        if (routeSearch==null) {
            //初始化搜索模块，注册事件监听
            routeSearch = RoutePlanSearch.newInstance();
            //注册监听
            routeSearch.setOnGetRoutePlanResultListener(routeListener);
        }

        PlanNode stNode = PlanNode.withLocation(sendLatLng);
        PlanNode enNode = PlanNode.withLocation(receiveLatLng);
        //开启骑行导航路线搜索
        routeSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).ridingType(1).to(enNode));
    }

    /**
     * Computes a bounding box from the valid points, pads it and moves the camera to fit it above
     * the panel. If no point is valid, the camera does not move.
     */
    private void fitMapToPoints(MapView aMap, List<LatLng> points) {

        LatLng t_aLatlng = null;
        LatLng b_aLatlng = null;
        for (LatLng latlng : points) {
            if (!isValidLatLng(latlng)) continue;
            // The first valid point seeds both corners. After that, the top-left corner keeps the
            // largest latitude and smallest longitude, and the bottom-right the smallest latitude
            // and largest longitude. For example, points (30.50, 114.30) and (30.60, 114.20) give
            // top-left (30.60, 114.20) and bottom-right (30.50, 114.30).
            if (t_aLatlng==null || b_aLatlng==null) {
                t_aLatlng = new LatLng(latlng.latitude, latlng.longitude);
                b_aLatlng = new LatLng(latlng.latitude, latlng.longitude);
                continue;
            }
            // 左上角经纬度
            if (latlng.latitude > t_aLatlng.latitude) {
                t_aLatlng = new LatLng(latlng.latitude, t_aLatlng.longitude);
            }
            if (latlng.longitude < t_aLatlng.longitude) {
                t_aLatlng = new LatLng(t_aLatlng.latitude, latlng.longitude);
            }
            // 右下角经纬度
            if (latlng.latitude < b_aLatlng.latitude) {
                b_aLatlng = new LatLng(latlng.latitude, b_aLatlng.longitude);
            }
            if (latlng.longitude > b_aLatlng.longitude) {
                b_aLatlng = new LatLng(b_aLatlng.latitude, latlng.longitude);
            }
        }

        // About 0.04 degrees is added on every side; the example box becomes top-left (30.64,
        // 114.16) and bottom-right (30.46, 114.34).
        float offset = 0.04F;

        if (t_aLatlng!=null && b_aLatlng!=null) {
            RrkdLatLng lt = new RrkdLatLng(t_aLatlng.latitude + offset, t_aLatlng.longitude - offset);
            RrkdLatLng br = new RrkdLatLng(b_aLatlng.latitude - offset, b_aLatlng.longitude + offset);
            RrkdLatLngBounds bounds = new RrkdLatLngBounds.LatLngBoundsBuilder().include(lt).include(br).build();
            int[] locations = new int[2];
            // The panel's on-screen Y is read here, after the slide-up has finished, and its
            // difference from bottomOffset is passed as the second bounds value. For example, an
            // offset of 40 and a panel top at 1200 give -1160.
            llBottom.getLocationOnScreen(locations);
            RrkdCameraUpdateFactory.CameraUpdate rrkdCameraUpdate = RrkdCameraUpdateFactory.newLatLngBounds(bounds, paddingX, bottomOffset - locations[1]);
            aMap.moveCamera(rrkdCameraUpdate);
            // 500 ms later the camera scrolls vertically by half that value, -580 in the example
            // above.
            llBottom.postDelayed(new Runnable() {
                @Override public void run() {
                    aMap.moveCamera(RrkdCameraUpdateFactory.scrollBy(0, (bottomOffset - locations[1]) / 2));
                }
            }, 500);
        }
    }

    /**
     * Only strictly positive latitude and longitude count. A point at zero, or with a negative
     * component, is left out of the camera fit.
     */
    public boolean isValidLatLng(LatLng latLng) {
        return latLng.latitude > 0 && latLng.longitude > 0;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String target;

        // Cancelled or failed results are ignored entirely, including the certification check
        // below.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case requestCityCode:// 城市选择回调
                // The chosen city is always saved and shown, but the map geocodes and recenters
                // only when it differs from currentCity.
                target = data.getStringExtra(CityListActivity.EXTRA_CITY);
                RrkdApplication.getInstance().getSettingsManager().setNormalCity(target);
                if (!currentCity.equals(target)) {
                    currentCity = target;
                    searchAndCenter(currentCity, true);
                }
                tvCityName.setText(target);
                break;

            case 102:
                break;

            default:
                // Unknown request codes return before the extras check, which therefore runs only
                // for the city and certification results.
                return;
        }
        // A true is_checked extra marks the stored user as certified, status "1", and updates the
        // label without a server round trip.
        if (data.getExtras() != null) {
            boolean isChecked = data.getExtras().getBoolean("is_checked");
            if (isChecked) {
                tvCertificationStatus.setText("已实名");
                RrkdApplication.getInstance().getAccountManager().getUser().setCertificationStatus("1");
            }
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isdownAnimation = intent.getBooleanExtra("extra_boolean_data", false);
        // Navigator.openMainTab names the tab as "type", counted from 1; onResume shows it
        int type = intent.getIntExtra("type", 0);
        if (type > 0) {
            setPendingTab(type - 1);
        }
        // An open panel is slid down after delayDuration unless the intent's boolean extra is
        // true.
        if (panelShown&&!isdownAnimation) {
            llBottom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    panelShown = false;
                    hideBottomPanel();
                }
            }, delayDuration);
        }
    }

    /**
     * When the courier package is installed, confirming launches it with its launcher intent; when
     * it is not, confirming opens the download page in a browser. Cancel does nothing in both
     * cases.
     */
    private void showDownloadDialog() {
        String packageName = "cn.weldetro.courier";

        if (CommonUtils.isAppInstalled(this, packageName)) {
            DialogUtils.showConfirmDialog(this, R.string.ensure, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    // NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED bring the other app up in its
                    // own task rather than stacking its screen on this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, R.string.cancel, new View.OnClickListener() {
                @Override public void onClick(View v) {

                }
            }, "启动自由快递人App进行申请", 0).show();
        } else {
            DialogUtils.showConfirmDialog(this, R.string.ensure, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Uri uri = Uri.parse("http://download.example/download_c.html");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }, R.string.cancel, new View.OnClickListener() {
                @Override public void onClick(View v) {

                }
            }, "需安装自由快递人App进行申请，立即前往官网进行下载", 0).show();
        }
    }

    private void checkLocationService() {
        // GPS off and a missing fine-location permission show the same dialog. Its settings button
        // opens location settings with request code 9998, and its confirm button reruns this
        // check, so the dialog returns until both are satisfied. onResume calls it again after
        // returning from settings.
        if (!CommonUtils.isGpsEnabled(this)) {
            DialogUtils.showConfirmDialog(this, R.string.go_setting,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.openLocationSettings(MainActivity2.this, 9998);
                        }
                    },
                    R.string.ensure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkLocationService();
                        }
                    }, "请打开“定位服务”来允许“示例速递”确定您的位置", R.string.rrkd_tip).show();
        } else {
            if (!PermissionChecker.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
                DialogUtils.showConfirmDialog(this, R.string.go_setting,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtils.openLocationSettings(MainActivity2.this, 9998);
                            }
                        },
                        R.string.ensure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkLocationService();
                            }
                        }, "请打开“定位服务”来允许“示例速递”确定您的位置", R.string.rrkd_tip).show();
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // A first press maps 0 to Long.MAX_VALUE, so the difference is far above 3000 ms and
            // only the toast appears. For example, presses at 10000 and 11500 ms differ by 1500,
            // under 3000, so the app exits and the custom map style is turned off.
            long time = lastBackPressTime==0 ? Long.MAX_VALUE : lastBackPressTime;
            if (Math.abs(time - System.currentTimeMillis())<1000 * 3) {
                RrkdApplication.getInstance().exitApp();
                com.baidu.mapapi.map.MapView.setMapCustomEnable(false);
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "亲，再按一次退出系统!", Toast.LENGTH_LONG).show();
            }
            // Returns true for the back key, so it never reaches the default handler and only
            // the double-press path can leave this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A success stores the response and rebuilds the center title; failures are ignored, so an
     * earlier nearCourier value stays in use.
     */
    private void queryNearCourier(double lat, double lng) {
        NearCourierRequest task = new NearCourierRequest(lat, lng);
        task.setHandler(new ResponseCallback<NearCourierResponse>() {
            @Override public void onStart() {

            }

            @Override public void onSuccess(NearCourierResponse nearCourierResponse) {
                nearCourier = nearCourierResponse;
                updateCenterTitle();
            }

            @Override public void onFailure(int statusCode, String error) {
            }
        });
        task.send(this);
    }

    private void updateCenterTitle() {
        SpannableStringBuilder ssb;
        // A served city with courier data gives "预计N分钟上门" plus currentType. A served city with no
        // data yet leaves the title unchanged. An unserved city gets a warning icon and fixed
        // text.
        if (cityServiceOpen) {
            if (nearCourier==null) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                return;
            } else {
                ssb = SpanBuilder.start("预计").text(nearCourier.minute + "分钟").color(0xFFFA5758).text("上门" + currentType).build();
            }
        } else {
            ssb = SpanBuilder.start("h")
                    .image(R.drawable.icon_warn_nonactivated)
                    .text("当前城市尚未开通服务")
                    .color(0xFFF43530)
                    .build();
        }
        mMapView.setCenterInfoTitle(ssb);
    }

    /**
     * Scans the banners in list order and shows the first match for the tab, then stops. Tab 0
     * matches position 8 for logged-in users and 16 for guests, tab 2 matches 9, tab 3 matches 10,
     * and tab 1 matches none. An empty or null list shows nothing.
     */
    private void checkBanner(int position) {
        ArrayList<SettingConfig.Banner> newAdList = RrkdApplication.getInstance().getSettingsManager().getBannerList6();
        if (newAdList!=null && newAdList.size() > 0) {
            int size = newAdList.size();
            for (int i = 0; i < size; i++) {
                SettingConfig.Banner banner = newAdList.get(i);
                if (position==0) {
                    if (banner.getPosition()==8 && RrkdApplication.getInstance().isLoggedIn()) {
                        showBannerDialog(position, banner, "rrks_WinPop_Ad");
                        return;
                    } else if (banner.getPosition()==16 && !RrkdApplication.getInstance().isLoggedIn()) {
                        showBannerDialog(position, banner, "rrks_WinPop_Ad");
                        return;
                    }
                } else if (position==2) {
                    if (banner.getPosition()==9) {
                        showBannerDialog(position, banner, "rrks_BuyHelpIndex_Ad");
                        return;
                    }
                } else if (position==3) {
                    if (banner.getPosition()==10) {
                        showBannerDialog(position, banner, "rrks_HelpIndex_Ad");
                        return;
                    }
                }
            }
        }
    }

    private void showBannerDialog(int position, SettingConfig.Banner banner, String eventId) {
        // The position is marked as shown before any of the checks below, so a banner held back by
        // the daily limit is still not retried during this activity's life.
        Boolean showed = shownBanners.get(position);
        if (showed==null || !showed) {
            shownBanners.put(position, true);
        } else {
            return;
        }

        // One dialog instance is shared by all tabs; the event id and banner are replaced on each
        // call, and an already visible dialog is not shown again.
        if (notifyDialog==null) {
            notifyDialog = new NotifyDialog(this);
        }
        notifyDialog.setEventId(eventId);
        notifyDialog.setBanner(banner);
        if (!notifyDialog.isShowing()) {
            // Only the tab-0 popup for logged-in users is rate limited. The first time it shows
            // immediately and records the time; later it shows only when more than a day has
            // passed since that time. Guests and the other tabs show it every time this point is
            // reached.
            if ("rrks_WinPop_Ad".equals(eventId)) {
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    if (SharedPrefs.loadBoolean(this, "is_login_ad_show")) {
                        Long oldtime = SharedPrefs.loadLong(this, "is_login_ad_show_time");
                        Long nowtime = System.currentTimeMillis();
                        if (isOverOneDay(oldtime, nowtime)) {
                            notifyDialog.show();
                            SharedPrefs.saveLong(this, "is_login_ad_show_time", System.currentTimeMillis());
                            SharedPrefs.saveBoolean(this, "is_login_ad_show", true);
                        }
                    } else {
                        notifyDialog.show();
                        SharedPrefs.saveLong(this, "is_login_ad_show_time", System.currentTimeMillis());
                        SharedPrefs.saveBoolean(this, "is_login_ad_show", true);
                    }
                } else {
                    notifyDialog.show();
                }
            } else {
                notifyDialog.show();
            }
        }

        // The event is logged, and an ad statistics request is sent when the banner has an ad id
        // and a current location exists, even when the dialog was not shown.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            EventLogger.onEventWithLabel(this, "rrks_WinPop_Ad", eventId);
        } else {
            EventLogger.onEventWithLabel(this, "rrks_WinPop_Ad", "rrks_WinPop_NoLogin_Ad");
        }
        if (!TextUtils.isEmpty(banner.getAdid())) {
            Address currentAdress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if (currentAdress!=null) {
                AdStatisticsRequest c25AdStatisticsTask = new AdStatisticsRequest(banner.getAdid(), currentAdress.getLatitude(), currentAdress.getLongitude());
                c25AdStatisticsTask.send(this);
            }
        }
    }

    //用于检测两个时间戳相差是否超过一天。
    private boolean isOverOneDay(long olddate, long nowdate) {
        // 1000 * 3600 * 24 is 86,400,000 ms, which fits in an int. The comparison is strict: a gap
        // of exactly 86,400,000 returns false, and 86,400,001 returns true.
        long time = 1000 * 3600 * 24;
        return (nowdate - olddate) > (time);
    }

    private void loadSettingConfig() {
        // Coordinates default to 0,0. The device location replaces them, and an app-wide selected
        // address, set by saveAddressForLatLng, overrides that.
        double lat = 0, lot = 0;
        Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        Address mselectedAddress = RrkdApplication.getInstance().getSelectedAddress();
        if (address!=null) {
            lat = address.getLatitude();
            lot = address.getLongitude();
        }
        if (mselectedAddress!=null) {
            lat = mselectedAddress.getLatitude();
            lot = mselectedAddress.getLongitude();
        }
        SettingConfigRequest task = new SettingConfigRequest(lat, lot);
        task.setHandler(new ResponseCallback<SettingConfig>() {

            // The config is stored in the settings manager, the same object that checkBanner reads
            // its banner list from; a failure is only logged.
            @Override public void onSuccess(SettingConfig result) {
                SettingManager manger = RrkdApplication.getInstance().getSettingsManager();
                manger.setSettingConfig(result);
            }

            @Override public void onFailure(int statusCode, String error) {
                Logger.logError(MainActivity2.this.tag, "loadSettingConfig", error);
            }
        });
        task.send(tag);
    }

    private void requestUserInfo() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setHandler(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // The server's user object is saved with the username and token copied from the
                // stored user, so the login session carries over after the update.
                user.setUsername(RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
                user.setToken(RrkdApplication.getInstance().getAccountManager().getUser().getToken());
                RrkdApplication.getInstance().getAccountManager().updateAndSaveUser(user);
                refreshHeader();
                // The menu exists only after showMenu, so before that only the header is
                // refreshed; position 1 is again treated as the coupon entry.
                if (menuAdapter!=null) {
                    ((MenuBean) menuAdapter.getDatas().get(1)).setTitle(SpanBuilder.start("我的优惠券").text("(" + user.getCouponnumber() + ")").color(0xFFF3F3F3).build());
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.send(this);
    }

    /**
     * Expects a zero-based tab index; it takes effect at the next onResume, when stlTab is set to
     * it.
     */
    public void setPendingTab(int index) {
        pendingTab = Observable.just(index);
    }

    /**
     * forceRefresh marks every city as served; otherwise the city counts as served only when it
     * exists in the local city database.
     */
    private void updateCityFlags(String target) {
        if (forceRefresh) {
            cityServiceOpen = true;
        } else {
            CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(getApplicationContext());
            cityServiceOpen = citydbHelper.isExistCity(target);
        }
    }
}
