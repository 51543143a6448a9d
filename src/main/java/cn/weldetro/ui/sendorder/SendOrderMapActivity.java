/*
 * Builds a delivery order on a map: the user picks send and receive addresses, a pickup or receive
 * time and goods details, and the screen checks the addresses, prices the order and passes it to a
 * payment screen. Each address pick goes through httpCheckSphereArea. Its result reaches
 * drawCheckArea, which either copies the address into the shared mOrderEntry and draws its marker,
 * or clears that side. Once both addresses are filled, httpCountDistince gets a route distance and
 * then httpCountMoney prices the order. Time dialogs, goods changes and the next button all
 * reprice through httpCountMoney, and isNext makes a successful price continue into onClickNext,
 * which validates, requires login and opens the pay screen.
 */
package cn.weldetro.ui.sendorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.helper.OrderHelper;
import cn.weldetro.http.task.CheckSphereAreaTask;
import cn.weldetro.http.task.CountMoneyTask;
import cn.weldetro.http.task.CourierTask;
import cn.weldetro.map.LbsMapUtils;
import cn.weldetro.map.MapView;
import cn.weldetro.map.RrkdMapUtils;
import cn.weldetro.map.WalkingRouteOverlay;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;
import cn.weldetro.model.Address;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.model.CountMoneyResponse;
import cn.weldetro.model.GoodsTransmit;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.session.RrkdSettingConfigManager;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.dialog.SendOrderNewDateDialog;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.utils.BesselEarth;
import cn.weldetro.utils.GuidePageUtil;
import cn.weldetro.view.SendOrderAddressLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click listener, so the address layout, the date rows, the goods row, the
 * location button and the next button all arrive in onClick and are told apart by view id.
 */
public class SendOrderMapActivity extends MapSimpleActivity implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult and toActivityForResult; onActivityResult switches
     * on them, so each one must stay distinct from the others.
     */
    private static final int REQUEST_CODE_ENTRYEX = 0x00000010;
    private static final int REQUEST_CODE_SELECT_SEND = 0x000000A3;
    private static final int REQUEST_CODE_SELECT_RECEIVE = 0x000000A4;
    private static final int REQUEST_CODE_GOODS_TRANSMIT = 0x000000A1;
    private static final int REQUEST_CODE_LOGIN = 0x00000067;

    private MapView mMapView;
    /**
     * At most one send marker exists at a time: drawCenterMarker removes the previous one before
     * adding a new one, and drawLine sets this to null after clearing the map so a later draw does
     * not remove a marker that is already gone.
     */
    private RrkdMarker mSendMarker;
    /**
     * Same single-marker rule for the receive side, kept by drawReceiveMarker; drawMarker also
     * reads this marker's position and title to redraw it after clearing the map.
     */
    private RrkdMarker mReceiveMarker;
    /**
     * Walking route drawn by drawLine; every send or receive marker redraw removes it and sets it
     * to null, so a route never stays on screen after one of its endpoints is redrawn.
     */
    private WalkingRouteOverlay mWalkingRouteOverlay;

    private SendOrderAddressLayout mSendOrderAddressLayout;
    private View layout_orderdetail, layout_cpdate, layout_receive_date;
    private TextView tv_cpdate;
    private TextView tv_receive_time;
    private TextView tv_goods_info;
    private TextView tv_money;
    private Button btn_next;

    /**
     * mCpdateDialog is shared by the immediate-pickup dialog and the pickup-by-receive-time
     * dialog; each builds it only when null and nulls it on confirm or cancel, so the next open
     * rebuilds it with a fresh time window.
     */
    private SendOrderNewDateDialog mCpdateDialog, mReceiveTimeDialog;
    /**
     * Estimated pickup time as a yyyy-MM-dd HH:mm:ss string from DateUtils.secondToStringDT,
     * computed as the receive time minus sendTime minutes and shortened for display by
     * getEstimateDatetime.
     */
    private String expect_pickupdate;//期望取货时间,显示用，转为预计
    /**
     * pickUpTime, sendTime and dispatchTime come from the last successful price response and are
     * used as minute offsets in the time dialogs; before any price arrives they are 0, so the
     * dialog windows start from the current moment.
     */
    private int pickUpTime;// 取货时间
    private int sendTime;// 送达时间
    private int dispatchTime;// 发布时间

    /**
     * Address checks, pricing, the time dialogs and goods selection all change mOrderEntry. The
     * price request sends it, and the pay screen receives it.
     */
    private OrderEntry mOrderEntry;//订单信息，下订单时所要用的
    /**
     * Replaced wholesale by the goods screen result; its ids and values are copied into
     * mOrderEntry before each price request and again in onClickNext.
     */
    private GoodsTransmit mGoodsTransmit;//承运，货品，重量，价格

    /**
     * Coupon count and price list from the last successful price response, forwarded untouched to
     * the pay screen in onClickNext.
     */
    private int mCouponCounts;
    private ArrayList<PriceListsBean> mPriceLists;

    /**
     * Intent extra key used both for an incoming order to edit and for the updated order the pay
     * screen returns.
     */
    public static final String EXTRA_ENTRYEX = "entryEx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No transition animation on entering; finish does the same on leaving.
        overridePendingTransition(R.anim.none, R.anim.none);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FILTER_SEND_ORDER_SUCCESS);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity; a send-success broadcast closes this screen.
        registerReceiver(cleanReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // An order passed in the intent means the screen edits it; isEdit later makes initData
            // keep its goods and makes updateUI restore and revalidate its addresses.
            mOrderEntry = (OrderEntry) getIntent().getSerializableExtra(EXTRA_ENTRYEX);
            if (mOrderEntry != null) {
                mOrderEntry.isEdit = true;
            }
        }

        // With no incoming order a blank one is used, so mOrderEntry is not null after this
        // method.
        if (mOrderEntry == null) {
            mOrderEntry = new OrderEntry();
        }

        mGoodsTransmit = new GoodsTransmit();
        // Goods are taken from the order only when editing and both transport and goods type are
        // non-empty; otherwise the defaults below apply. Weight and cost are narrowed with an int
        // cast, which drops any fractional part.
        if ( mOrderEntry.isEdit && !TextUtils.isEmpty(mOrderEntry.transport) && !TextUtils.isEmpty(mOrderEntry.goodstype)) {
            mGoodsTransmit.transportId = mOrderEntry.transport;
            mGoodsTransmit.transport = mOrderEntry.transportname;
            mGoodsTransmit.weight = (int) mOrderEntry.goodsweight;
            mGoodsTransmit.money = (int) mOrderEntry.goodscost;

            mGoodsTransmit.goodsTypeId = mOrderEntry.goodstype;
            mGoodsTransmit.goodsType = mOrderEntry.goodstypename;
        } else {
            // Defaults come from the app's setting config: transport is shown as 不限 with id "0",
            // the goods type is the first configured entry, and weight and cost come from the fast
            // default.
            RrkdSettingConfigManager configManager = RrkdApplication.getInstance().getRrkdSettingConfigManager();
            SettingConfig settingConfig = configManager.getSettingConfig();// 默认配置
            mGoodsTransmit = new GoodsTransmit();
            mGoodsTransmit.transport = "不限";
            mGoodsTransmit.transportId = "0";
            // Only a null list falls back; a non-null list is read at index 0, so it must contain
            // at least one entry.
            if (settingConfig.getGoodstype() != null) {
                mGoodsTransmit.goodsType = settingConfig.getGoodstype().get(0).getGoodstype();
                mGoodsTransmit.goodsTypeId = settingConfig.getGoodstype().get(0).getGoodstypeid();
            } else {
                // Without configured goods types, a fixed name is used and its id is looked up
                // from the config manager by that name.
                mGoodsTransmit.goodsType = "休闲食品";
                mGoodsTransmit.goodsTypeId = configManager.getGoodsTypeValueByKey(mGoodsTransmit.goodsType);
            }
            if (settingConfig.getFastdefault() != null) {
                mGoodsTransmit.weight = settingConfig.getFastdefault().getWeight();
                mGoodsTransmit.money = settingConfig.getFastdefault().getCost();
            } else {
                // Fallback weight 5 and value 100 when no fast default is configured;
                // buildGoodsInfo then shows them as 100元/5公斤.
                mGoodsTransmit.weight = 5;
                mGoodsTransmit.money = 100;
            }
        }

    }

    @Override
    protected boolean initActionBar() {
        return initActionBar("帮送");
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_sendorder_map);

        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.setOnMapLoadedListener(new MapView.MapLoadedListener() {
            @Override
            public void onMapLoaded2() {

            }
        });
        mMapView.setOnCameraChangeListener(new MapView.CameraChangeListener() {
            @Override
            public void onCameraChange(RrkdCameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(RrkdCameraPosition cameraPosition) {

            }
        });
        mMapView.setInfoWindowAdapter(new MapView.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(RrkdMarker marker) {
                Context context = SendOrderMapActivity.this;
                View view = LayoutInflater.from(context).inflate(R.layout.layout_map_infowindow, null);
                TextView tv = (TextView) view.findViewById(R.id.title);
                tv.setText(marker.getTitle());
                tv.setTextColor(SendOrderMapActivity.this.getResources().getColor(R.color.orange));
                return null;
            }

            @Override
            public View getInfoContents(RrkdMarker marker) {
                return null;
            }
        });
        // Hides the map's built-in scale and zoom controls; a separate my-location button is wired
        // below.
        mMapView.getMapview().showScaleControl(false);
        mMapView.getMapview().showZoomControls(false);

        // address
        mSendOrderAddressLayout = (SendOrderAddressLayout) findViewById(R.id.sendOrderAddressLayout);
        // The address layout forwards its send and receive clicks to onClick, which expects them
        // under the ids layout_fahuo_address and layout_shouhuo_address.
        mSendOrderAddressLayout.setOnClickSendListener(this);
        mSendOrderAddressLayout.setOnClickReceiveListener(this);

        // orderdetail
        layout_orderdetail = findViewById(R.id.layout_orderdetail);
        layout_cpdate = findViewById(R.id.layout_cpdate);
        layout_receive_date = findViewById(R.id.layout_receive_date);
        tv_cpdate = ((TextView) findViewById(R.id.tv_cpdate));
        tv_receive_time = ((TextView) findViewById(R.id.tv_receive_time));
        tv_goods_info = ((TextView) findViewById(R.id.tv_goods_info));
        tv_money = ((TextView) findViewById(R.id.tv_money));
        btn_next = (Button) findViewById(R.id.btn_next);

        // layout_cpdate is one row but opens a different dialog depending on order type, as
        // decided in onClick.
        findViewById(R.id.layout_cpdate).setOnClickListener(this);
        findViewById(R.id.layout_receive_date).setOnClickListener(this);
        findViewById(R.id.layout_goods).setOnClickListener(this);
        findViewById(R.id.btn_mylocation).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void initLoad() {
        // The first render runs after data and views exist; for an edited order it also starts the
        // check, distance and price chain.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is driven through onResume, onPause and onDestroy alongside the activity.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the map view is destroyed afterwards.
        unregisterReceiver(cleanReceiver);
        mMapView.onDestroy();
    }

    /**
     * Action this screen listens for; any broadcast of it makes this screen finish.
     */
    public static final String ACTION_FILTER_SEND_ORDER_SUCCESS = "cn.weldetro.send.order.success";

    private BroadcastReceiver cleanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_FILTER_SEND_ORDER_SUCCESS)) {
                // Finishing is posted through mHandle as message 0; the handler only acts on that
                // value.
                mHandle.sendEmptyMessage(0x000);
            }
        }
    };
    /**
     * Created during field initialization on the main thread, so it dispatches on the main looper;
     * message 0 finishes the activity and any other value is ignored.
     */
    private Handler mHandle = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    finish();
                    break;
            }
        }

    };
    /**
     * Sets up the time rows by order type and, for an edited order, restores addresses and goods
     * text and restarts the chain of area check, distance and price.
     */
    private void updateUI() {
        if (mOrderEntry != null) {
            // Type 1 shows the pickup-date row directly; any other type shows the receive-time row
            // first, and the pickup row appears only after a receive time is confirmed in
            // onClickReceiveTimeDialog.
            if (mOrderEntry.type == 1) {
                tv_cpdate.setHint("立即取货");
                layout_cpdate.setVisibility(View.VISIBLE);
                layout_receive_date.setVisibility(View.GONE);
            } else {
                tv_cpdate.setHint("随时取货");
                layout_cpdate.setVisibility(View.GONE);
                layout_receive_date.setVisibility(View.VISIBLE);

                // 新手教程
                new GuidePageUtil().showGuidePageSendTime(this, mSendOrderAddressLayout);
            }

            if (mOrderEntry.isEdit) {
                mSendOrderAddressLayout.setSendAddress(mOrderEntry);
                mSendOrderAddressLayout.setReceiveAddress(mOrderEntry);
                tv_goods_info.setText(buildGoodsInfo(mGoodsTransmit));
                // Both addresses are checked in one request, so drawCheckArea sees both sides and,
                // if both pass, goes straight on to distance and price.
                httpCheckSphereArea(OrderHelper.buildSendBean(mOrderEntry), OrderHelper.buildReceiveBean(mOrderEntry));
            }
        }
    }

    /**
     * Asks the server whether each given address lies in a served area; either argument may be
     * null, and drawCheckArea only touches the sides that were passed.
     */
    private void httpCheckSphereArea(final Address sendAddress, final Address receiverAddress) {
        CheckSphereAreaTask task = new CheckSphereAreaTask(sendAddress, receiverAddress);
        task.setCallback(new RrkdHttpResponseHandler<CheckSphereAreaResponse>() {
            @Override
            public void onSuccess(CheckSphereAreaResponse data) {
                // sendarea and receivearea are the per-side verdicts; the flag for a side passed
                // as null is not read by drawCheckArea.
                drawCheckArea(sendAddress, receiverAddress, data.sendarea, data.receivearea);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Failure only shows the server message; markers and order fields keep their
                // previous state.
                SendOrderMapActivity.this.showToast(error);
            }
        });

        task.sendPost(this);
    }

    /**
     * First pricing step: gets a route distance between the stored send and receive coordinates,
     * writes it into the order and then requests the price.
     */
    private void httpCountDistince() {
        LbsMapUtils.OnLbsRouteSearchListener distanceSearchListener = new LbsMapUtils.OnLbsRouteSearchListener() {
            @Override
            public void onGetDistance(double distance) {
                // A negative distance is dropped silently, so no price request follows and the
                // previous price stays on screen.
                if (distance >= 0) {
                    // This client distance goes out with the price request; the server's own
                    // distance overwrites it on success.
                    mOrderEntry.distance = distance;
                    httpCountMoney();
                }
            }

            @Override
            public void onInvalidParam() {
                SendOrderMapActivity.this.showToast("距离计算参数错误！");
            }
        };
        LbsMapUtils.requestDistance(SendOrderMapActivity.this, mOrderEntry.sendlat, mOrderEntry.sendlon, mOrderEntry.receivelat, mOrderEntry.receivelon, distanceSearchListener);
    }

    /**
     * Prices the current order: copies goods into mOrderEntry, posts it, and on success stores
     * totals and timing minutes, then either continues to checkout or refreshes the detail panel
     * depending on isNext.
     */
    private void httpCountMoney() {
        // With no goods object, placeholder goods (cost 1, weight 1, type "0") are sent so a price
        // can still be computed; transport is left as it was.
        if (mGoodsTransmit != null) {
            mOrderEntry.goodstype = mGoodsTransmit.goodsTypeId;
            mOrderEntry.goodsweight = mGoodsTransmit.weight;
            mOrderEntry.goodscost = mGoodsTransmit.money;
            mOrderEntry.transport = mGoodsTransmit.transportId;

        } else {
            mOrderEntry.goodscost = 1;
            mOrderEntry.goodstype = "0";
            mOrderEntry.goodsweight = 1;
        }
        CountMoneyTask task = new CountMoneyTask(mOrderEntry);
        task.setCallback(new RrkdHttpResponseHandler<CountMoneyResponse>() {
            @Override
            public void onStart() {
                // onStart and onFinish bracket the request with the progress dialog, whatever the
                // outcome.
                showProgressDialog();
            }

            @Override
            public void onSuccess(CountMoneyResponse data) {
                mCouponCounts = data.getCoupon_counts();
                mPriceLists = data.getPriceLists();
                mOrderEntry.allmoney = data.getAllmoney();
                mOrderEntry.prefermoney = data.getPrefermoney();
                mOrderEntry.timetext = data.getTimevalue();
                mOrderEntry.distance = data.getDistance();
                mOrderEntry.increasemoney = data.getIncreasemoney();
                mOrderEntry.increasetext = data.getIncreasetext();
                mOrderEntry.isnight = data.getIsnight();
                mOrderEntry.priceDetailUrl = data.getPriceDetailUrl();
                // These minute values set the windows of the time dialogs built after this point.
                pickUpTime = data.getPickUpTime();
                sendTime = data.getSendTime();
                dispatchTime = data.getDispatchTime();

                // isNext is cleared before onClickNext so that a later reprice, for example after
                // a time change, does not jump to checkout again.
                if (isNext) {
                    isNext = false;
                    onClickNext();
                } else {
                    // Without isNext the price only refreshes the panel: goods text, then the
                    // distance with either the on-time phrase (type 2 with a receive time) or the
                    // server's hour estimate.
                    layout_orderdetail.setVisibility(View.VISIBLE);
                    tv_goods_info.setText(buildGoodsInfo(mGoodsTransmit));
                    if (mOrderEntry.type == 2 && !TextUtils.isEmpty(mOrderEntry.receivetime)) {
                        tv_money.setText(data.getDistance() + "公里/" + "自由人将准时送达");
                    } else {
                        // With a distance of 3.2 and a time value of 1 this shows 3.2公里/1小时送达.
                        tv_money.setText(data.getDistance() + "公里/" + data.getTimevalue() + "小时送达");
                    }

                    // The button carries the total, so a total of 25 shows 约￥25   去下单.
                    btn_next.setText("约￥" + data.getAllmoney() + "   去下单");
                    btn_next.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Any failure cancels a pending checkout, so the user has to press next again.
                isNext = false;
                // A message with this phrase resets the pickup row text and drops cpdate, so the
                // next price request carries no fixed pickup time.
                if (responseString.contains("时间1小时")) {
                    // 立即取货时间已超过
                    tv_cpdate.setText("立即取货");

                    mOrderEntry.cpdate = null;
                } else if (responseString.contains("暂不受理物品价值大于")) {
                    // 物品价值过高
                }
                SendOrderMapActivity.this.showToast(responseString);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
        task.sendPost(this);
    }

    /**
     * Shows how many couriers are near an address; a null address does nothing. drawCheckArea
     * calls it only when the send address was accepted and the two address strings are not both
     * filled.
     */
    private void httpCourierNumber(final Address address) {
        if (address != null) {
            CourierTask task = new CourierTask(address.getLatitude(), address.getLongitude());
            task.setCallback(new RrkdHttpResponseHandler<NearCourierResponse>() {
                @Override
                public void onSuccess(NearCourierResponse nearCourierResponse) {
                    NearCourierResponse mNearCourierResponse = nearCourierResponse;
                    // drawMarker clears the map first, so the courier markers replace everything
                    // except the receive marker, which it redraws.
                    drawMarker(mNearCourierResponse.list);

                    // Colors only the count before 位: with 12 couriers the text is 12位自由快递人等待服务
                    // and the span covers indexes 0 to 2, the digits 12.
                    String text = mNearCourierResponse.list.size() + "位自由快递人等待服务";
                    SpannableString ss = new SpannableString(text);
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, text
                            .indexOf("位"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The send marker is drawn after the clear so it shows on the fresh map, with
                    // the count as its title and the camera centered on the address.
                    drawCenterMarker(new RrkdLatLng(address.getLatitude(), address.getLongitude()), ss, true);
                }

                @Override
                public void onFailure(int statusCode, String error) {
                }
            });
            task.sendPost(this);
        }
    }

    /**
     * Applies the area verdict for each non-null side: an accepted address is copied into
     * mOrderEntry and marked, a rejected one gets a warning marker and its fields are cleared. It
     * then either starts pricing or shows nearby couriers.
     */
    public void drawCheckArea(Address sendAddress, Address receiveAddress, boolean sendArea, boolean receiveArea) {
        RrkdLatLng ll = null;
        if (sendAddress != null) {
            ll = new RrkdLatLng(sendAddress.getLatitude(), sendAddress.getLongitude());
            // Accepted send address: all its fields go into the order, and the send marker is
            // drawn with an empty title while the camera moves to it.
            if (sendArea) {
                mOrderEntry.sendprovince = sendAddress.getProvince();
                mOrderEntry.sendcity = sendAddress.getCity();
                mOrderEntry.sendcounty = sendAddress.getCounty();
                mOrderEntry.sendtitle = sendAddress.getTitle();
                mOrderEntry.sendaddress = sendAddress.getAddress();
                mOrderEntry.sendadditionaladdress = sendAddress.getAdditionaladdress();
                mOrderEntry.sendlat = sendAddress.getLatitude();
                mOrderEntry.sendlon = sendAddress.getLongitude();
                mOrderEntry.sendname = sendAddress.getName();
                mOrderEntry.sendmobile = sendAddress.getMobile();

                drawCenterMarker(ll, "", true);
            } else {
                // Rejected: the warning becomes the marker title in the theme color, the send
                // fields are reset (coordinates to 0, which drawLine treats as missing), and the
                // detail panel and next button are hidden so an old price cannot be used.
                CharSequence text = "很抱歉，该地址未开通服务!";
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, ss
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawCenterMarker(ll, ss, true);

                mOrderEntry.sendprovince = null;
                mOrderEntry.sendcity = null;
                mOrderEntry.sendcounty = null;
                mOrderEntry.sendaddress = null;
                mOrderEntry.sendadditionaladdress = null;
                mOrderEntry.sendlat = 0;
                mOrderEntry.sendlon = 0;
                mOrderEntry.sendname = null;
                mOrderEntry.sendmobile = null;

                layout_orderdetail.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
            }

            // 收货地址没有，添加默认的
            if (mReceiveMarker == null) {
                // Drawn without moving the camera so the send address stays in view; with no
                // receive address yet it sits at the order's stored receive coordinates.
                drawReceiveMarker(new RrkdLatLng(mOrderEntry.receivelat, mOrderEntry.receivelon), "", false);
            }
        }

        if (receiveAddress != null) {
            ll = new RrkdLatLng(receiveAddress.getLatitude(), receiveAddress.getLongitude());
            // Mirror of the send side, writing the receive fields and drawing the receive marker.
            if (receiveArea) {
                mOrderEntry.receiveprovince = receiveAddress.getProvince();
                mOrderEntry.receivecity = receiveAddress.getCity();
                mOrderEntry.receivecounty = receiveAddress.getCounty();
                mOrderEntry.receivetitle = receiveAddress.getTitle();
                mOrderEntry.receiveaddress = receiveAddress.getAddress();
                mOrderEntry.receiveaddtionaladdress = receiveAddress.getAdditionaladdress();
                mOrderEntry.receivelat = receiveAddress.getLatitude();
                mOrderEntry.receivelon = receiveAddress.getLongitude();
                mOrderEntry.receivename = receiveAddress.getName();
                mOrderEntry.receivemobile = receiveAddress.getMobile();

                drawReceiveMarker(ll, "", true);
            } else {
                // Rejected receive address: same warning marker, field clearing and hidden panel
                // as on the send side.
                CharSequence text = "很抱歉，该地址未开通服务!";
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, ss
                        .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawReceiveMarker(ll, ss, true);

                mOrderEntry.receiveprovince = null;
                mOrderEntry.receivecity = null;
                mOrderEntry.receivecounty = null;
                mOrderEntry.receiveaddress = null;
                mOrderEntry.receiveaddtionaladdress = null;
                mOrderEntry.receivelat = 0;
                mOrderEntry.receivelon = 0;
                mOrderEntry.receivename = null;
                mOrderEntry.receivemobile = null;

                layout_orderdetail.setVisibility(View.GONE);
                btn_next.setVisibility(View.GONE);
            }

            // Placeholder send marker at the order's stored send coordinates, drawn without a
            // camera move so the receive address stays centered.
            if (mSendMarker == null) {
                // 发货地址未填写，添加默认发货地址
                drawCenterMarker(new RrkdLatLng(mOrderEntry.sendlat, mOrderEntry.sendlon), "", false);
            }
        }

        // Both address strings being non-empty means both sides were accepted at some point,
        // because a rejection sets them to null; only then does the distance-then-price chain
        // start.
        if (!TextUtils.isEmpty(mOrderEntry.sendaddress)
                && !TextUtils.isEmpty(mOrderEntry.receiveaddress)) {
            // 请求价格
            httpCountDistince();
        } else {
            // 地址合法，显示附近的自由人
            if (sendAddress != null && sendArea) {
                // Otherwise nearby couriers are shown, but only when the send address came with
                // this call and was accepted.
                httpCourierNumber(sendAddress);
            }
        }
    }

    /**
     * Clears the map, adds one courier marker per entry with its info window hidden, then redraws
     * the receive marker from its saved position and title so it survives the clear. The send
     * marker is not redrawn here; httpCourierNumber draws it right after.
     */
    private void drawMarker(List<NearCourierResponse.Courier> couriers) {
        mMapView.clear();
        if (couriers != null && couriers.size() > 0) {
            int size = couriers.size();
            for (int i = 0; i < size; i++) {
                NearCourierResponse.Courier courier = couriers.get(i);
                RrkdLatLng ll = new RrkdLatLng(courier.lat, courier.lon);
                RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOption(SendOrderMapActivity.this, ll,
                        R.drawable.publish_courier, null, 2);
                RrkdMarker marker = mMapView.addMarker(options);
                marker.hideInfoWindow();
            }
        }

        if (mReceiveMarker != null) {
            drawReceiveMarker(mReceiveMarker.getPosition(), mReceiveMarker.getTitle(), false);
        }
    }

    /**
     * Draws the send-side marker: removes the previous one so only one exists, moves the camera to
     * it when asked, and removes any walking route because its start may no longer match.
     */
    private void drawCenterMarker(RrkdLatLng ll, CharSequence text, boolean animaCamera) {

        RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOptionInTitle(SendOrderMapActivity.this, ll,
                R.drawable.icon_m_fa, text, 1);
        if (mSendMarker != null)
            mSendMarker.remove();

        mSendMarker = mMapView.addMarker(options);
        if (animaCamera) {
            RrkdCameraUpdateFactory.CameraUpdate update = RrkdCameraUpdateFactory.newLatLng(ll);
            mMapView.applyCameraUpdate(update);
        }

        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay.removeFromMap();
            mWalkingRouteOverlay = null;
        }
    }

    /**
     * Receive-side twin of drawCenterMarker; it also stores the text as the marker title, which
     * drawMarker reads back when redrawing. text must not be null, since toString is called on it.
     */
    private void drawReceiveMarker(RrkdLatLng ll, CharSequence text, boolean animaCamera) {
        RrkdMarker.RrkdMarkerOptions options = RrkdMapUtils.createMarkerOptionInTitle(SendOrderMapActivity.this, ll,
                R.drawable.icon_m_shou, text, 1);
        if (mReceiveMarker != null)
            mReceiveMarker.remove();

        mReceiveMarker = mMapView.addMarker(options);
        mReceiveMarker.setTitle(text.toString());
        if (animaCamera) {
            RrkdCameraUpdateFactory.CameraUpdate update = RrkdCameraUpdateFactory.newLatLng(ll);
            mMapView.applyCameraUpdate(update);
        }

        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay.removeFromMap();
            mWalkingRouteOverlay = null;
        }
    }

    /**
     * Requests a walking route between the stored send and receive coordinates and, on success,
     * replaces the markers with a route overlay framed on screen.
     */
    private void drawLine() {
        // A 0 in any coordinate means that side is unset or was rejected (drawCheckArea writes 0
        // on rejection), so no route is requested.
        if (mOrderEntry.sendlat == 0 || mOrderEntry.sendlon == 0 || mOrderEntry.receivelat == 0 || mOrderEntry.receivelon == 0) {
            return;
        }

        // 显示步行规划线路
        RoutePlanSearch planSearch = RoutePlanSearch.newInstance();
        planSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Results that arrive while the activity is not resumed are dropped, so nothing is
                // drawn on a paused or closing screen.
                if (getActivityState() != ActivityState.RESUME) {
                    return;
                }
                // 步行路线规划结果回调
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("未搜索到行走路线");
                    return;
                } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    showToast("未搜索到行走路线");
                    return;
                } else {
                    // The map is cleared and both marker references set to null, so later draw
                    // calls do not remove markers that are already gone; the route overlay shows
                    // its own start and end icons instead.
                    mMapView.clear();
                    mSendMarker = null;
                    mReceiveMarker = null;

					/*
                     * 已经计算好路线，显示路线
					 */
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // Only the first route line of the result is drawn.
                        WalkingRouteLine route = result.getRouteLines().get(0);

                        WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mMapView.getBaiduMap());
                        overlay.setData(route);
                        overlay.addToMap();
                        mWalkingRouteOverlay = overlay;

                        LatLng sll = route.getStarting().getLocation();
                        LatLng ell = route.getTerminal().getLocation();

                        // The bounds start with the route's start and end points.
                        LatLngBounds.Builder latlngBoundsBuilder = new LatLngBounds.Builder();
                        latlngBoundsBuilder.include(sll);
                        latlngBoundsBuilder.include(ell);

                        int height = mMapView.getScaleControlViewHeight();
                        mMapView.getScaleControlViewWidth();

                        // A third point is added to the bounds. BesselEarth projects it from
                        // whichever endpoint has the smaller latitude, with azimuth 0 and a length
                        // built from the screen height and the scale control height.
                        if (sll.latitude > ell.latitude) {
                            // 如果起点在上，终点在下则中心点矫正
                            BesselEarth besselEarth = new BesselEarth();
                            besselEarth.setAzimuthA1(0);
                            besselEarth.setAzimuthA2(0);
                            besselEarth.setLineLength(DensityUtils.getScreenHeight(SendOrderMapActivity.this)
                                    / 2 * height);
                            besselEarth.setStartLatitude(ell.latitude);
                            besselEarth.setStartLongitude(ell.longitude);
                            besselEarth.Computation(BesselEarth.EnumEarthParameter.WGS84);
                            LatLng ll = new LatLng(besselEarth.getEndLatitude(),
                                    besselEarth.getEndLongitude());
                            latlngBoundsBuilder.include(ll);

                        } else {
                            BesselEarth besselEarth = new BesselEarth();
                            besselEarth.setAzimuthA1(0);
                            besselEarth.setAzimuthA2(0);
                            besselEarth.setLineLength(DensityUtils.getScreenHeight(SendOrderMapActivity.this)
                                    * height / 2);
                            besselEarth.setStartLatitude(sll.latitude);
                            besselEarth.setStartLongitude(sll.longitude);
                            besselEarth.Computation(BesselEarth.EnumEarthParameter.WGS84);
                            LatLng ll = new LatLng(besselEarth.getEndLatitude(),
                                    besselEarth.getEndLongitude());
                            latlngBoundsBuilder.include(ll);
                        }
                        // The camera is set to fit the resulting bounds.
                        mMapView.getBaiduMap().setMapStatus(
                                MapStatusUpdateFactory.newLatLngBounds(latlngBoundsBuilder.build()));

                    }

                }
            }

            // Only walking searches are started here, so the transit, driving and biking callbacks
            // have nothing to do.
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        // The start is the send point and the end the receive point, matching the start and
        // terminal icons of MyWalkingRouteOverlay.
        PlanNode stNode = PlanNode.withLocation(new LatLng(mOrderEntry.sendlat, mOrderEntry.sendlon));
        PlanNode enNode = PlanNode.withLocation(new LatLng(mOrderEntry.receivelat, mOrderEntry.receivelon));
        WalkingRoutePlanOption options = new WalkingRoutePlanOption().from(stNode).to(enNode);
        planSearch.walkingSearch(options);
    }

    /**
     * 定义点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; the two address row ids reach here through the listeners set on
        // SendOrderAddressLayout.
        switch (v.getId()) {
            case R.id.layout_fahuo_address:
                onClickSelectSendAddress();
                break;
            case R.id.layout_shouhuo_address:
                onClickSelectReceiveAddress();
                break;
            case R.id.btn_mylocation:
                onClickCurrentLocation();
                break;
            case R.id.layout_cpdate:
                // In type 2 the pickup time is bounded by the chosen receive time, so the
                // send-date dialog is used; any other type gets the immediate-pickup dialog.
                if (mOrderEntry.type == 2) {
                    onClickSendDateDialog();
                } else {
                    onClickCpdateDialog();
                }
                break;
            case R.id.layout_receive_date:
                onClickReceiveTimeDialog();
                break;
            case R.id.layout_goods:
                onClickSelectGoodsInfo();
                break;
            case R.id.btn_next:
                // Next does not navigate directly: it reprices first, and the price success then
                // calls onClickNext, so checkout always uses a fresh price.
                isNext = true;
                httpCountMoney();
                break;
            default:
                break;
        }
    }

    /**
     * 选择寄件地址
     */
    private void onClickSelectSendAddress() {
        // The current send fields prefill the picker when OrderHelper yields an address; the
        // result comes back under REQUEST_CODE_SELECT_SEND.
        Address address = OrderHelper.buildSendBean(mOrderEntry);
        Intent intent = new Intent(this, SelectedOrderAddressActivity.class);
        intent.putExtra("extra_title", "发货地址");
        intent.putExtra("extra_edit_name_mobile", true);
        if (address != null) {
            intent.putExtra("extra_default_address", address);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_SEND);
    }

    /**
     * 选择收件地址
     */
    private void onClickSelectReceiveAddress() {
        // Same as the send picker, with the receive fields and REQUEST_CODE_SELECT_RECEIVE.
        Address address = OrderHelper.buildReceiveBean(mOrderEntry);
        Intent intent = new Intent(this, SelectedOrderAddressActivity.class);
        intent.putExtra("extra_title", "收货地址");
        intent.putExtra("extra_edit_name_mobile", true);
        if (address != null) {
            intent.putExtra("extra_default_address", address);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_RECEIVE);
    }

    /**
     * 立即取货时间选择
     */
    private void onClickCpdateDialog() {
        // Opens only if the dialog is not already showing; an existing instance is reused,
        // otherwise a new one is built with a window fixed at build time.
        if (mCpdateDialog == null || !mCpdateDialog.isShowing()) {
            if (null == mCpdateDialog) {

                // The selectable pickup window runs from one hour to 48 hours after the moment the
                // dialog is built.
                Calendar mCalendarBegin = Calendar.getInstance();
                mCalendarBegin.add(Calendar.HOUR_OF_DAY, 1);
                Calendar mCalendarEnd = Calendar.getInstance();
                mCalendarEnd.add(Calendar.HOUR_OF_DAY, 48);
                mCpdateDialog = new SendOrderNewDateDialog(SendOrderMapActivity.this,
                        mCalendarBegin.getTime(), mCalendarEnd.getTime(), "立即取货",

                        new SendOrderNewDateDialog.OnBtnClickListener() {
                            @Override
                            public void onOkClickListener(int year,
                                                          int monthOfYear, int dayOfMonth,
                                                          String hour, String minutes) {
                                // A non-empty minutes value means a concrete time was picked; an
                                // empty one means immediate pickup, which clears cpdate.
                                if (!TextUtils.isEmpty(minutes)) {
                                    Calendar mCalendar = Calendar.getInstance();
                                    // Date fields are set on the current instant and seconds
                                    // zeroed; hour and minutes are applied only when they are all
                                    // digits, otherwise the current values stay.
                                    mCalendar.set(Calendar.YEAR, year);
                                    mCalendar.set(Calendar.MONTH, monthOfYear);
                                    mCalendar.set(Calendar.DAY_OF_MONTH,
                                            dayOfMonth);
                                    mCalendar.set(Calendar.SECOND, 0);

                                    if (TextUtils.isDigitsOnly(hour)) {
                                        mCalendar.set(Calendar.HOUR_OF_DAY,
                                                Integer.valueOf(hour));
                                    }
                                    if (TextUtils.isDigitsOnly(minutes)) {
                                        mCalendar.set(Calendar.MINUTE,
                                                Integer.valueOf(minutes));
                                    }
                                    String str = DateUtils
                                            .secondToStringDT(mCalendar.getTimeInMillis());

                                    // cpdate keeps the full timestamp for the price request and
                                    // the order; the row shows the shorter MM-dd HH:mm form.
                                    mOrderEntry.cpdate = str;

                                    tv_cpdate.setText(DateUtils.format(str,
                                            "yyyy-MM-dd HH:mm:ss",
                                            "MM-dd HH:mm"));

                                } else {
                                    mOrderEntry.cpdate = null;
                                    tv_cpdate.setHint("立即取货");
                                    tv_cpdate.setText("");
                                }

                                // Every confirm reprices so the panel reflects the new pickup
                                // choice.
                                httpCountMoney();

                                // Dismissed and nulled so the next open builds a new dialog whose
                                // window is measured from that later moment.
                                if (mCpdateDialog != null
                                        && mCpdateDialog.isShowing()) {
                                    mCpdateDialog.dismiss();
                                    mCpdateDialog = null;
                                }
                            }

                            @Override
                            public void onCancelClickListener() {
                                if (mCpdateDialog != null
                                        && mCpdateDialog.isShowing()) {
                                    mCpdateDialog.dismiss();
                                    mCpdateDialog = null;
                                }
                            }
                        });

            }
            mCpdateDialog.show();
        }
    }

    /**
     * 按收货时间选择取货时间
     */
    private void onClickSendDateDialog() {
        // Pickup dialog for orders timed by receive time.
        if (mCpdateDialog == null || !mCpdateDialog.isShowing()) {
            if (null == mCpdateDialog) {
                RrkdApplication.getInstance().getRrkdSettingConfigManager().getReceiveMaxHour();

                // The window starts pickUpTime + dispatchTime minutes from now and ends sendTime
                // minutes before the receive time. It relies on receivetime, which is set whenever
                // the pickup row is visible in type 2.
                Calendar mCalendarBegin = Calendar.getInstance();
                mCalendarBegin.add(Calendar.MINUTE, pickUpTime + dispatchTime);
                Calendar mCalendarEnd = Calendar.getInstance();
                mCalendarEnd.setTime(DateUtils.getFullDateTime(mOrderEntry.receivetime));
                mCalendarEnd.add(Calendar.MINUTE, -sendTime);

                // The estimated pickup is captured before the quarter-hour adjustment below, so it
                // keeps the unadjusted time.
                expect_pickupdate = DateUtils.secondToStringDT(mCalendarEnd.getTimeInMillis());
                int minute = mCalendarEnd.get(Calendar.MINUTE);
                // Example: receive time 15:00 and sendTime 45 give an end of 14:15, so
                // expect_pickupdate holds 14:15; 15 is a multiple of 15, so the dialog end moves
                // back to 14:00 while the estimate stays at 14:15.
                if (minute % 15 == 0) {
                    mCalendarEnd.add(Calendar.MINUTE, -15);
                }
                // 显示预计取货时间
                String str = getEstimateDatetime(expect_pickupdate);
                mCpdateDialog = new SendOrderNewDateDialog(SendOrderMapActivity.this,
                        mCalendarBegin.getTime(), mCalendarEnd.getTime(), "随时取货", str, true, new SendOrderNewDateDialog.OnBtnClickListener() {
                    @Override
                    public void onOkClickListener(int year,
                                                  int monthOfYear, int dayOfMonth,
                                                  String hour, String minutes) {
                        // A concrete time sets cpdate and drops the estimate from the order; an
                        // empty choice means anytime pickup, which keeps the estimate in the order
                        // and shows it in the hint.
                        if (!TextUtils.isEmpty(minutes)) {
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.set(Calendar.YEAR, year);
                            mCalendar.set(Calendar.MONTH, monthOfYear);
                            mCalendar.set(Calendar.DAY_OF_MONTH,
                                    dayOfMonth);
                            mCalendar.set(Calendar.SECOND, 0);

                            if (TextUtils.isDigitsOnly(hour)) {
                                mCalendar.set(Calendar.HOUR_OF_DAY,
                                        Integer.valueOf(hour));
                            }
                            if (TextUtils.isDigitsOnly(minutes)) {
                                mCalendar.set(Calendar.MINUTE,
                                        Integer.valueOf(minutes));
                            }
                            String str = DateUtils
                                    .secondToStringDT(mCalendar.getTimeInMillis());

                            mOrderEntry.cpdate = str;
                            mOrderEntry.expect_pickupdate = null;
                            tv_cpdate.setText(DateUtils.format(str,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "MM-dd HH:mm"));

                        } else {
                            mOrderEntry.cpdate = null;
                            mOrderEntry.expect_pickupdate = expect_pickupdate;
                            tv_cpdate.setHint("随时取货   "
                                    + getEstimateDatetime(expect_pickupdate));
                            tv_cpdate.setText("");
                        }

                        // Repriced and dismissed the same way as in the immediate-pickup dialog.
                        httpCountMoney();

                        if (mCpdateDialog != null
                                && mCpdateDialog.isShowing()) {
                            mCpdateDialog.dismiss();
                            mCpdateDialog = null;
                        }
                    }

                    @Override
                    public void onCancelClickListener() {
                        if (mCpdateDialog != null
                                && mCpdateDialog.isShowing()) {
                            mCpdateDialog.dismiss();
                            mCpdateDialog = null;
                        }
                    }
                });
            }
            mCpdateDialog.show();
        }
    }

    /**
     * 收货时间选择
     */
    private void onClickReceiveTimeDialog() {
        // Receive-time picker, the first time step for orders that are not type 1.
        if (mReceiveTimeDialog == null
                || !mReceiveTimeDialog.isShowing()) {
            if (null == mReceiveTimeDialog) {
                // The window starts after the pickup, send and dispatch minutes combined and runs
                // 48 hours from there; with 20, 40 and 10 minutes it opens 70 minutes from now.
                Calendar mCalendarBegin = Calendar.getInstance();
                mCalendarBegin.add(Calendar.MINUTE, pickUpTime + sendTime + dispatchTime);
                Calendar mCalendarEnd = Calendar.getInstance();
                mCalendarEnd.add(Calendar.MINUTE, pickUpTime + sendTime + dispatchTime);
                mCalendarEnd.add(Calendar.HOUR_OF_DAY, 48);
                mReceiveTimeDialog = new SendOrderNewDateDialog(SendOrderMapActivity.this,
                        mCalendarBegin.getTime(), mCalendarEnd.getTime(),
                        "尽快取送", new SendOrderNewDateDialog.OnBtnClickListener() {
                    @Override
                    public void onOkClickListener(int year,
                                                  int monthOfYear, int dayOfMonth,
                                                  String hour, String minutes) {

                        // 重选时间
                        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(minutes)) {
                            resetReceiveTime();
                        } else {
                            Calendar mCalendar = Calendar.getInstance();
                            mCalendar.set(Calendar.YEAR, year);
                            mCalendar.set(Calendar.MONTH, monthOfYear);
                            mCalendar.set(Calendar.DAY_OF_MONTH,
                                    dayOfMonth);
                            mCalendar.set(Calendar.SECOND, 0);

                            if (TextUtils.isDigitsOnly(hour)) {
                                mCalendar.set(Calendar.HOUR_OF_DAY,
                                        Integer.valueOf(hour));
                            }
                            if (TextUtils.isDigitsOnly(minutes)) {
                                mCalendar.set(Calendar.MINUTE,
                                        Integer.valueOf(minutes));
                            }
                            String str = DateUtils
                                    .secondToStringDT(mCalendar.getTimeInMillis());

                            // The receive time is stored in full; the same calendar is then moved
                            // back sendTime minutes to derive the pickup estimate, any fixed
                            // pickup is cleared and the pickup row is revealed.
                            mOrderEntry.receivetime = str;
                            tv_receive_time.setText(DateUtils.format(str,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "MM-dd HH:mm"));

                            // 显示隐藏取货时间，并设置取货时间的默认值
                            mCalendar.add(Calendar.MINUTE, -sendTime);
                            expect_pickupdate = DateUtils.secondToStringDT(mCalendar.getTimeInMillis());
                            mOrderEntry.expect_pickupdate = expect_pickupdate;
                            mOrderEntry.cpdate = null;
                            tv_cpdate.setHint("随时取货   "
                                    + getEstimateDatetime(expect_pickupdate));
                            tv_cpdate.setText("");
                            // Making this row visible is what allows onClick to open the send-date
                            // dialog in type 2.
                            layout_cpdate.setVisibility(View.VISIBLE);

                            // 新手教程
                            GuidePageUtil mGuidePageUtil = new GuidePageUtil();
                            mGuidePageUtil.showGuidePagePickTime(SendOrderMapActivity.this, mSendOrderAddressLayout);

                        }

                        // Reprices in both branches, after a reset as well as after a new time.
                        httpCountMoney();
                        if (mReceiveTimeDialog != null
                                && mReceiveTimeDialog.isShowing()) {
                            mReceiveTimeDialog.dismiss();
                            mReceiveTimeDialog = null;
                        }

                        // Nulls the shared pickup dialog so its window is rebuilt from the new
                        // receive time the next time it opens.
                        mCpdateDialog = null;
                    }

                    @Override
                    public void onCancelClickListener() {
                        if (mReceiveTimeDialog != null
                                && mReceiveTimeDialog.isShowing()) {
                            mReceiveTimeDialog.dismiss();
                            mReceiveTimeDialog = null;
                        }
                    }
                });
            }
            mReceiveTimeDialog.show();
        }
    }

    /**
     * 物品选择
     */
    private void onClickSelectGoodsInfo() {
        // Passes the current goods to the goods screen; its result replaces mGoodsTransmit and
        // triggers a reprice.
        Intent intent = new Intent(SendOrderMapActivity.this, GoodsInfoActivity.class);
        intent.putExtra("GoodsInfo_Transmit", mGoodsTransmit);
        startActivityForResult(intent, REQUEST_CODE_GOODS_TRANSMIT);
    }

    /**
     * 地址列表中点击当前位置
     */
    private void onClickCurrentLocation() {
        // Uses the location manager's current address as the send address; null does nothing. Only
        // the send side is checked, so receive fields are left untouched.
        Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        if (address != null) {
            mSendOrderAddressLayout.setSendAddress(address);
            httpCheckSphereArea(address, null);
        }
    }

    /**
     * Set by the next button and consumed by the next successful price response; a price failure
     * clears it.
     */
    private boolean isNext;

    /**
     * 点击去下单
     */
    private void onClickNext() {
        // Checks run in order and stop at the first problem: goods object, goods type id,
        // transport id, sender name and mobile, receiver name and mobile.
        if (mGoodsTransmit == null) {
            showToast("请选择物品信息");
        } else if (TextUtils.isEmpty(mGoodsTransmit.goodsTypeId)) {
            showToast("请选择物品信息");
        } else if (TextUtils.isEmpty(mGoodsTransmit.transportId)) {
            showToast("请选择交通工具");
        } else if (TextUtils.isEmpty(mOrderEntry.sendname)
                || TextUtils.isEmpty(mOrderEntry.sendmobile)) {
            displayMsg("请补充发货人姓名电话");
        } else if (TextUtils.isEmpty(mOrderEntry.receivename)
                || TextUtils.isEmpty(mOrderEntry.receivemobile)) {
            displayMsg("请补充收货人姓名电话");
        } else {
            // 保存物品信息，跳转支付
            mOrderEntry.goodscost = mGoodsTransmit.money;
            mOrderEntry.goodsweight = mGoodsTransmit.weight;
            mOrderEntry.goodstype = mGoodsTransmit.goodsTypeId;
            mOrderEntry.goodstypename = mGoodsTransmit.goodsType;
            mOrderEntry.transport = mGoodsTransmit.transportId;
            mOrderEntry.transportname = mGoodsTransmit.transport;

            // 未登录先登录
            if (!RrkdApplication.getInstance().isLoggedIn()) {
                // A login result of RESULT_OK re-enters onClickNext through onActivityResult, so
                // all checks run again.
                toActivityForResult(LoginNoteActivity.class, null, REQUEST_CODE_LOGIN);

            } else {
                // The pay screen gets the order plus the price list and coupon count from the last
                // price response; it may return an updated order under EXTRA_ENTRYEX.
                Intent intent = new Intent(SendOrderMapActivity.this, SendOrderPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("order_entry", mOrderEntry);
                bundle.putSerializable("priceList", mPriceLists);
                bundle.putInt("coupon_counts", mCouponCounts);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_ENTRYEX);
            }
        }
    }

    /**
     * Formats goods as name(value元/weight公斤/transport配送); the defaults give 休闲食品(100元/5公斤/不限配送).
     * An empty transport prints 不限配送, and a null goods object gives an empty string.
     */
    private String buildGoodsInfo(GoodsTransmit mGoodsTransmit) {
        if (mGoodsTransmit == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(mGoodsTransmit.goodsType);
            builder.append("(");
            builder.append(mGoodsTransmit.money + "元/");
            builder.append(mGoodsTransmit.weight + "公斤/");
            if (TextUtils.isEmpty(mGoodsTransmit.transport)) {
                builder.append("不限配送");
            } else {
                builder.append(mGoodsTransmit.transport + "配送");
            }
            builder.append(")");
            return builder.toString();
        }

    }

    /**
     * Clears the receive time and both pickup values, since the pickup bounds come from the
     * receive time; in type 2 the pickup row is hidden again until a new receive time is
     * confirmed.
     */
    private void resetReceiveTime() {
        tv_receive_time.setText("");
        mOrderEntry.receivetime = null;
        tv_cpdate.setText("");
        mOrderEntry.cpdate = null;
        mOrderEntry.expect_pickupdate = null;

        if (mOrderEntry.type == 2) {
            layout_cpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the first five and last three characters of a yyyy-MM-dd HH:mm:ss string, leaving
     * MM-dd HH:mm, and prefixes 预计; the input must be at least eight characters long or substring
     * throws.
     */
    private String getEstimateDatetime(String expect_pickupdate) {
        String str = expect_pickupdate.substring(5, expect_pickupdate.length() - 3);
        return "预计" + str;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code.
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    // After a successful login the checkout checks run again.
                    onClickNext();
                }
                break;
            case REQUEST_CODE_SELECT_SEND:
                if (resultCode == RESULT_OK) {
                    // 如果重选了地址，需要重选时间
                    Address address = (Address) data.getSerializableExtra("extra_result_key");
                    // A different address string means the place changed: the times are reset
                    // because their windows came from pricing for the old route, and the address
                    // is checked again. The same string means only contact details changed, and
                    // they are copied without a new check.
                    if (address != null && !address.getAddress().equals(mOrderEntry.sendaddress)) {
                        resetReceiveTime();
                        httpCheckSphereArea(address, null);
                    } else if (address != null) {
                        mOrderEntry.sendmobile = address.getMobile();
                        mOrderEntry.sendname = address.getName();
                    }
                    // The layout shows the returned address in both cases.
                    mSendOrderAddressLayout.setSendAddress(address);
                }
                break;
            case REQUEST_CODE_SELECT_RECEIVE:
                if (resultCode == RESULT_OK) {
                    Address address = (Address) data.getSerializableExtra("extra_result_key");
                    if (address != null && !address.getAddress().equals(mOrderEntry.receiveaddress)) {
                        resetReceiveTime();
                        // The receive side follows the same rule as the send side.
                        httpCheckSphereArea(null, address);
                    } else if (address != null) {
                        mOrderEntry.receivename = address.getName();
                        mOrderEntry.receivemobile = address.getMobile();
                    }
                    mSendOrderAddressLayout.setReceiveAddress(address);
                }
                break;
            case REQUEST_CODE_GOODS_TRANSMIT:
                if (resultCode == RESULT_OK) {
                    // The returned goods replace the current ones and are repriced straight away.
                    mGoodsTransmit = (GoodsTransmit) data.getSerializableExtra("goods_transmit");
                    tv_goods_info.setText(buildGoodsInfo(mGoodsTransmit));
                    // 获取价格
                    httpCountMoney();
                }
                break;

            case REQUEST_CODE_ENTRYEX:
                if (resultCode == RESULT_OK) {
                    // The pay screen's order replaces the current one only when it is present.
                    OrderEntry entryEx = (OrderEntry) data.getSerializableExtra(EXTRA_ENTRYEX);
                    if (null != entryEx) {
                        mOrderEntry = entryEx;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Route overlay that uses the send and receive marker icons for the route's start and end, so
     * the route view matches the marker view it replaces.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_m_fa);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_m_shou);
        }

    }

}
