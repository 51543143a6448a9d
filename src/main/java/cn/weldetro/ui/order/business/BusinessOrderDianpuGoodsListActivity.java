/*
 * Shows a paged, pull-to-refresh list of shops around a delivery address, with an animated nearby
 * count in the header. onCreate reads the filter from the intent, requests the order config that
 * drives the counter, and starts locating. The location listener, the address broadcast receiver
 * and onActivityResult each store receiveAddress and call beginReferDpshData, which loads page 1
 * through loadNewDpData. loadMoreData then fetches further pages with the coordinates stored in
 * entitydp. The sort buttons change sortid and reload. receiveAddress, sortid, name, tmps,
 * entitydp and currentPage are shared by all of these paths.
 */
package cn.weldetro.ui.order.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.base.BaiMapSimpleListActivity;
import cn.weldetro.ui.map.ConfirmAddressActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivitys;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.ui.widget.MyAdItemOrderDp;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class registers itself as the click, item-click, last-item-visible and refresh listener, and
 * supplies the loadNewData and loadMoreData hooks that the list base class calls.
 */
public class BusinessOrderDianpuGoodsListActivity extends BaiMapSimpleListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "BusinessOrderGoodsListActivity";


    /**
     * Collects the parsed shop pages, page count, current page index and paging state. It also
     * keeps the lat and lon of the last first-page request, so later pages reuse those
     * coordinates.
     */
    private GoodsDianpuEntities entitydp = new GoodsDianpuEntities();


    /**
     * Filter value taken from the "tmpGoods" extra. It is sent as agenttypename when tmps is
     * empty, otherwise as name.
     */
    private String name = "";
    /**
     * Only its emptiness is used: empty selects the agenttypename filter and non-empty selects the
     * name filter.
     */
    private String tmps = "";
    /**
     * Sort order sent with every shop request. distance_id sets 1, the default, and fenlei_id sets
     * 2.
     */
    private int sortid = 1;
    /**
     * True while sortid 2 is active, so the sort buttons reload only when the order actually
     * changes.
     */
    private boolean fg_left = false;
    private int type = 1;
    LocalBroadcastManager mLocalBroadcastManager;

    LocalAddressReceiver mLocalAddressReceiver = new LocalAddressReceiver();


    private ImageView iv_close;

    private int height;

    private LinearLayout head;


    private GoodsListDianPuAdapter goodsDpAdapter;

    private View process_view;
    private Address receiveAddress;

    private int itemWidth, itemHeight;


    private TextView tv_receive_add;

    private TextView tv;

    private View emptyView;
    private Button button_empty;

    private TextView ll_1;
    private TextView ll_2;
    private LinearLayout distance_id;
    private LinearLayout fenlei_id;
    private TextView tv_num;
    private Dialog locationDialog;

    private MyAdItemOrderDp iv_ad;
    private RelativeLayout rl_ad;
    /**
     * 顶部附近代购人数和变化标示定时器
     */

    UIHandler uiHandler;
    /**
     * Target value for the counter, taken from nearbynum in the order config response.
     */
    int nearbyNumAllInt = 0;
    /**
     * Value the counter animation has reached. It grows by step until it is at least
     * nearbyNumAllInt, so it can overshoot the target.
     */
    int nearbyNumAlltemp = 0;
    /**
     * Delay between counter frames. Every branch in A11_OrderConfig sets it to 100 ms.
     */
    int delayMillis = 100;
    /**
     * Amount added per frame, chosen in A11_OrderConfig from the size of the target.
     */
    int step = 1;

    /**
     * Drives the counter. Each message carries the next value in what; it is displayed clamped to
     * the target, and the next frame is queued while the animated value is still below the target.
     */
    @SuppressLint("HandlerLeak")
    private class UIHandler extends Handler {

        WeakReference<Activity> weakReference;

        private UIHandler(Activity activity) {
            this.weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Frames are drawn only while the activity is still reachable. The views and counters
            // used below are fields of the outer activity.
            if (weakReference.get() != null) {

                // Clamps overshoot. With a target of 46 and step 3, the last frame carries 48 and
                // 46 is shown.
                if (msg.what >= nearbyNumAllInt) {
                    tv_num.setText(nearbyNumAllInt + "");
                } else {
                    tv_num.setText(msg.what + "");
                }

                // The value is incremented before the send, so each queued message already holds
                // the next value. The chain ends once nearbyNumAlltemp reaches or passes the
                // target.
                if (nearbyNumAlltemp < nearbyNumAllInt) {
                    Message msg_s = new Message();
                    nearbyNumAlltemp = nearbyNumAlltemp + step;
                    msg_s.what = nearbyNumAlltemp;
                    uiHandler.sendMessageDelayed(msg_s, delayMillis);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.business_order_goods_list);
        findViewById(R.id.left_btn).setOnClickListener(this);

        // Starts as an empty Address and is replaced by the located or chosen address.
        // A11_OrderConfig runs after this assignment.
        receiveAddress = new Address();

        head = (LinearLayout) findViewById(R.id.head);
        uiHandler = new UIHandler(this);
        tv_num = (TextView) findViewById(R.id.tv_num);

        fenlei_id = (LinearLayout) findViewById(R.id.fenlei_id);
        fenlei_id.setOnClickListener(this);

        distance_id = (LinearLayout) findViewById(R.id.distance_id);
        distance_id.setOnClickListener(this);

        tv_receive_add = (TextView) findViewById(R.id.tv_receive_add);
        tv_receive_add.setOnClickListener(this);
        ll_2 = (TextView) findViewById(R.id.ll_2_tv);

        ll_1 = (TextView) findViewById(R.id.ll_1_tv);
        ll_1.setText("销量最好");
        ll_2.setText("距离最近");

        findViewById(R.id.find_id).setVisibility(View.INVISIBLE);
        findViewById(R.id.find1_id).setVisibility(View.INVISIBLE);

        this.process_view = findViewById(R.id.process_view);

        // Cells are a third of the screen width with a 5:3 aspect. For example, 1080 px gives 360
        // x 216 cells, and the ad banner height of screenWidth/6 gives 180.
        DeviceInfo di = RrkdApplication.getInstance().getDeviceInfo();
        int screenWidth = (int) di.getScreen_width();
        itemWidth = screenWidth / 3;
        itemHeight = itemWidth * 300 / 500;

        height = screenWidth / 6;

        rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
        iv_ad = (MyAdItemOrderDp) findViewById(R.id.iv_ad);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(BusinessOrderDianpuGoodsListActivity.this);

        ArrayList<SettingDataConfig.AdEntry> adList = RrkdApplication.getInstance().getSettingDataConfig()
                .getJpAdList();
        // The ad banner is shown and resized only when the settings config holds at least one ad
        // entry.
        if (adList != null && adList.size() > 0) {
            rl_ad.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_ad.getLayoutParams();
            lp.height = height;
            iv_ad.setLayoutParams(lp);
        }

        bbListView = (BBListView) findViewById(R.id.mylist);

        // The adapter wraps entitydp's list, so new pages appear through notifyDataSetChanged
        // without rebuilding the adapter.
        goodsDpAdapter = new GoodsListDianPuAdapter(this, entitydp.getEntity(), itemWidth, itemHeight,
                RrkdApplication.getInstance().getImageLoader());
        bbListView.setAdapter(goodsDpAdapter);
        bbListView.setOnItemClickListener(this);
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        // Pull-to-refresh works only from the top. Further pages come from the last-item-visible
        // callback.
        bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);
        footer = bbListView.getFooterLoadingView();

        // The empty view is built here but attached only when a first-page response reports
        // pagecount 0.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        emptyView.findViewById(R.id.textView12).setVisibility(View.INVISIBLE);
        button_empty = (Button) emptyView.findViewById(R.id.submit);
        tv = (TextView) emptyView.findViewById(R.id.textView1);

        findViewById(R.id.rl1).setVisibility(View.GONE);
        button_empty.setOnClickListener(BusinessOrderDianpuGoodsListActivity.this);

        Intent intent = getIntent();
        String subtype = intent.getStringExtra("tmpGoods");

        // tmps is read only when tmpGoods is present. Otherwise it keeps its empty default and the
        // agenttypename filter applies.
        if (!TextUtils.isEmpty(subtype)) {
            this.name = subtype;
            this.tmps = intent.getStringExtra("tmps");
        }

        String goodsname = intent.getStringExtra("goodsname");
        // goodsname changes the title and becomes the keyword, which only the analytics event in
        // umengSearchUl reads.
        if (!TextUtils.isEmpty(goodsname)) {
            this.setTitleInfo("其它购买地址");
            setGoodsName(goodsname);
            this.findViewById(R.id.tv_notice).setVisibility(View.GONE);
        }

        // 代购设置信息
        A11_OrderConfig();

        // Starts locating. myCurrentSearchListener receives the address and triggers the first
        // list load.
        getCurrentAddress(myCurrentSearchListener);

        // Slide-up entry animation, paired with the slide_down exit in finish.
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
        float widthf = RrkdApplication.getInstance().getDeviceInfo().getScreen_width();
        float heigth = RrkdApplication.getInstance().getDeviceInfo().getScreen_height();
        width = (int) widthf;
        heights = (int) heigth;

        // 注册本地广播，接收选择的收货地址
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Receives addresses picked in ConfirmAddressActivity. It is unregistered in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalAddressReceiver, new IntentFilter("mLocalAddressAction"));


    }

    /**
     * Requests the order config and feeds its nearbynum field to the counter. A value of 0 or a
     * missing field hides the header instead. Any exception while building or sending the request
     * is only printed.
     */
    private void A11_OrderConfig() {
        RrkdHttpStringResponse orderConfig = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    int mynearbyNum = json.optInt("nearbynum", 0);
                    if (mynearbyNum != 0) {

                        head.setVisibility(View.VISIBLE);
                        nearbyNumAllInt = mynearbyNum;
                        // The step grows with the total. 15 counts by 1 in 15 frames, 45 counts by
                        // 3 in 15 frames, 70 counts by 4 in 18 frames (ending on 72, shown as 70),
                        // and 120 counts by 6 in 20 frames.
                        if (nearbyNumAllInt < 20) {// 总数小于20，
                            delayMillis = 100;
                            step = 1;
                        } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 40) {// 总数小于40，
                            delayMillis = 100;
                            step = 2;
                        } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 50) {// 总数小于50，
                            delayMillis = 100;
                            step = 3;
                        } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 100) {// 总数小于100，
                            delayMillis = 100;
                            step = 4;
                        } else {// 总数不小于100
                            delayMillis = 100;
                            step = 6;
                        }

                        // Starts from the current animated value, which is 0 on the first call.
                        updateOrderConfig(nearbyNumAlltemp);
                    } else {
                        head.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {

            }

            @Override
            public void onFinish() {

            }
        };
        try {
            JSONObject json = new JSONObject();
            Address address = new Address();
            // receiveAddress was assigned in onCreate before this call, so the else branch is the
            // one taken there.
            if (receiveAddress == null) {
                BDLocation bdl = rrkdLocationManager.getLastLocation();
                address.setLat(bdl.getLatitude());
                address.setLng(bdl.getLongitude());
            } else {
                address.setLat(receiveAddress.getLat());
                address.setLng(receiveAddress.getLng());
            }

            RrkdHttpTools.A11_OrderConfig(this, bbHttpClient, json, orderConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows nearbyNum with a fade-in and, if the target is not yet reached, queues the first
     * UIHandler frame. UIHandler continues the chain from there.
     */
    private void updateOrderConfig(int nearbyNum) {
        tv_num.setText(nearbyNum + "");
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        tv_num.setAnimation(in);
        in.start();

        if (nearbyNumAlltemp < nearbyNumAllInt) {
            if (uiHandler != null) {
                Message msg_s = new Message();
                nearbyNumAlltemp = nearbyNumAlltemp + step;
                msg_s.what = nearbyNumAlltemp;
                uiHandler.sendMessageDelayed(msg_s, delayMillis);
            }
        }
    }

    private String currentGoodName = "";

    /**
     * Keyword passed to loadNewDpData. Only the analytics event reads it.
     */
    protected void setGoodsName(String tmpGood) {
        currentGoodName = tmpGood;
    }

    protected String getGoodsName() {
        return currentGoodName;
    }

    /**
     * Every list reload passes through here. Without a network it shows a message and leaves the
     * list unchanged. isnew decides whether the full-screen progress view appears.
     */
    private void beginReferDpshData(Address address, boolean isnew) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            displayMsg(R.string.rrkd_net_bad);
        } else {
            this.loadNewDpData(address, this.getGoodsName(), isnew);
        }
    }

    private void showProgressView(boolean show) {
        if (show) {
            this.process_view.setVisibility(View.VISIBLE);
        } else {
            this.process_view.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh reloads page 1 for the current receiveAddress without the progress overlay.
     */
    @Override
    protected void loadNewData() {
        try {
            beginReferDpshData(receiveAddress, false);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Last page index requested. loadMoreData compares against it so the same page is not sent
     * twice while a response is pending, and loadNewDpData resets it to 1.
     */
    private int currentPage = 1;

    /**
     * Requests page 1 of shops around address with the current filter and sortid. A null address
     * makes the call do nothing. On success the page goes into entitydp and its paging state is
     * posted to footerRefresher.
     */
    protected void loadNewDpData(final Address address, String keyWord, final boolean isnew) {
        if (address != null) {
            this.umengSearchUl(address, keyWord);
            RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

                @Override
                public void onResponseProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onStart() {
                    if (isnew) {
                        showProgressView(isnew);
                    }

                }

                @Override
                public void onSuccess200(int statusCode, String responseString) {

                    Logger.i(TAG, responseString);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        JSONArray jsonArray = json.getJSONArray("data");
                        ArrayList<GoodsDianpuEntry> tmpList = GoodsDianpuEntry
                                .parseJson(jsonArray);
                        // A pagecount of 0 means no shops matched, so the empty view with the
                        // button that opens PubliMyshopActivitys is attached to the list.
                        int pageCount = json.optInt("pagecount");
                        int currentPageIndex = json.optInt("pageindex");

                        entitydp.addList(tmpList, pageCount, currentPageIndex);
                        if (pageCount == 0) {
                            bbListView.setEmptyView(emptyView);
                            tv.setText("亲,未搜索到您要找的店铺 ");
                            tv.setVisibility(View.VISIBLE);
                            button_empty
                                    .setText("试试发语音求代购吧");
                            button_empty.setVisibility(View.VISIBLE);
                        }
                        goodsDpAdapter.notifyDataSetChanged();
                        Message msg = footerRefresher.obtainMessage();
                        // The footer shows the state entitydp derives from pagecount and
                        // pageindex.
                        int currentStat = entitydp.getCurrentStat();
                        msg.what = currentStat;
                        footerRefresher.sendMessage(msg);
                        onStartRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Hides the progress view even when isnew was false, where it was not shown by
                // onStart.
                @Override
                public void onFailure(int statusCode, String responseString) {
                    showProgressView(false);
                }

                @Override
                public void onFinish() {
                    onFinishedRefresh();
                    // The overlay shown in onStart for isnew loads is removed here.
                    if (isnew) {

                        showProgressView(false);
                    }

                }
            };
            try {
                JSONObject json = new JSONObject();
                // Stored so that loadMoreData pages with the coordinates of this request, while it
                // takes city and province from receiveAddress.
                entitydp.setLat(address.getLat() + "");
                entitydp.setLon(address.getLng() + "");
                json.put("lon", address.getLng() + "");
                json.put("lat", address.getLat() + "");
                json.put("pageindex", "1");
                currentPage = 1;
                // Same filter rule as in loadMoreData. Both must agree, or later pages would use a
                // different filter from page 1.
                if (tmps.equals("")) {
                    json.put("agenttypename", name);
                } else {
                    json.put("name", name);
                }

                json.put("sortid", sortid);
                json.put("city", address.getCity());
                json.put("province", address.getProvince());
                RrkdHttpTools.K5_requestBizShopList(this, this.bbHttpClient, json, responseHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Clears the image memory cache and unregisters the address receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        this.destrty();
        super.onDestroy();

        // 注销广播
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalAddressReceiver);
        }
    }

    /**
     * Logs an analytics event with the address city and the keyword. It runs on each first-page
     * load with a non-null address.
     */
    private void umengSearchUl(Address address, String keyWord) {// 獲取商品列表的統計
        HashMap<String, String> map = new HashMap<String, String>();
        String umentCity = address.getCity();
        map.put("city", umentCity);
        map.put("keyWord", keyWord);
        MobclickAgent.onEvent(this, "event_commodity_list", map);
    }

    /**
     * Plays the slide-down exit and clears the image cache. onDestroy clears it again.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
        this.destrty();
    }

    private void destrty() {
        RrkdApplication.getInstance().getImageLoader().clearMemoryCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                rl_ad.setVisibility(View.GONE);
                break;

            case R.id.left_btn:
                this.finish();
                break;

            case R.id.submit:
                Intent intent = new Intent(this, PubliMyshopActivitys.class);
                startActivity(intent);

                break;
            // Switching to sortid 2 reloads only when coming from sortid 1. Tapping fenlei_id
            // twice sends one request.
            case R.id.fenlei_id:
                fenlei_id.setBackgroundResource(R.drawable.buss_bg);
                distance_id.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
                sortid = 2;
                if (!fg_left) {

                    beginReferDpshData(receiveAddress, true);
                }
                fg_left = true;

                break;
            // Switching back to sortid 1 reloads only if sortid 2 was active, then clears fg_left.
            case R.id.distance_id:
                sortid = 1;
                fenlei_id.setBackgroundResource(R.drawable.jp_select_agenttype_bg);
                distance_id.setBackgroundResource(R.drawable.buss_bg);
                if (fg_left) {
                    beginReferDpshData(receiveAddress, true);
                }

                fg_left = false;
                break;

            // The "daigou" extra matches the value that LocalAddressReceiver checks before
            // accepting an address broadcast.
            case R.id.tv_receive_add:
                Intent intent1 = new Intent(this, ConfirmAddressActivity.class);
                intent1.putExtra("city", receiveAddress.getCity());
                intent1.putExtra("from", "daigou");
                this.startActivity(intent1);

                break;
        }
    }

    /**
     * Refreshes the rows on return and sets the ad view's flag. onPause clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        goodsDpAdapter.notifyDataSetChanged();
        iv_ad.setFlagtrue(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        iv_ad.setFlagFalse(false);
    }

    /**
     * Position 0 is not a shop row, so row n maps to entity n-1. The shop, filter, address and the
     * counter's current value, which may still be mid-animation, go to BusinesShopList.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, final int position, long id) {

        if (position > 0 && id >= 0) {
            String shopname = entitydp.getEntity().get(position - 1).getShopname();
            Intent intents = new Intent(this, BusinesShopList.class);
            intents.putExtra("extral_open_mode", "BusinessOrderGoodsListActivity");
            intents.putExtra("shopid", entitydp.getEntity().get(position - 1).getShopid());
            intents.putExtra("shopname", shopname);
            intents.putExtra("agenttypename", name);
            intents.putExtra("mynearbyNum", nearbyNumAlltemp);
            intents.putExtra("address", receiveAddress);
            startActivity(intents);

        }
    }

    /**
     * For request code 9527 with RESULT_OK, the new Address arrives in the "address" extra. The
     * label and receiveAddress are updated and page 1 reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9527) {// 返回 更换地址信息
            if (resultCode == RESULT_OK) {
                Address addr = (Address) data.getSerializableExtra("address");
                tv_receive_add.setText("送至：" + addr.getCounty() + addr.getAddress());
                receiveAddress = addr;
                beginReferDpshData(addr, false);
            }
        }

    }

    /**
     * Loads the next page unless entitydp reports the list full. The page is the stored index plus
     * one.
     */
    @Override
    protected void loadMoreData() {

        if (entitydp.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
            RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

                @Override
                public void onResponseProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess200(int statusCode, String responseString) {
                    Logger.i(TAG, responseString);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        JSONArray jsonArray = json.getJSONArray("data");
                        ArrayList<GoodsDianpuEntry> tmpLists = GoodsDianpuEntry
                                .parseJson(jsonArray);
                        int pageCounts = json.optInt("pagecount");
                        int currentPageIndexs = json.optInt("pageindex");
                        entitydp.addList(tmpLists, pageCounts, currentPageIndexs);

                        goodsDpAdapter.notifyDataSetChanged();
                        Message msgs = footerRefresher.obtainMessage();
                        int currentStats = entitydp.getCurrentStat();
                        msgs.what = currentStats;
                        footerRefresher.sendMessage(msgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {

                }

                @Override
                public void onFinish() {
                }
            };
            try {
                JSONObject json = new JSONObject();
                // After page 1 is loaded, curent is 2. The request is sent and currentPage becomes
                // 2, so further last-item events before the response arrives send nothing.
                int curent = entitydp.getCurrentPageIndex() + 1;
                json.put("pageindex", curent + "");
                json.put("city", receiveAddress.getCity());
                json.put("province", receiveAddress.getProvince());
                json.put("sortid", sortid);
                if (tmps.equals("")) {
                    json.put("agenttypename", name);
                } else {
                    json.put("name", name);
                }

                // lat and lon come from entitydp, the values of the last first-page request, while
                // city and province come from receiveAddress.
                json.put("lat", entitydp.getLat() + "");
                json.put("lon", entitydp.getLon() + "");
                if (currentPage != curent) {

                    RrkdHttpTools.K5_requestBizShopList(this, this.bbHttpClient, json,
                            responseHandler);
                    currentPage = curent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    int width, heights;

    /**
     * 本地广播处理类，用来接收选择的收货地址
     *
     */
    protected class LocalAddressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("from");
            if ("daigou".equalsIgnoreCase(from)) {
                Address addr = new Address();
                addr.setAddress(intent.getStringExtra("address"));
                addr.setAdditionaladdress(intent.getStringExtra("detail"));
                addr.setCity(intent.getStringExtra("city"));
                addr.setCounty(intent.getStringExtra("country"));
                addr.setLat(intent.getDoubleExtra("lat", 0d));
                addr.setLng(intent.getDoubleExtra("lon", 0d));
                addr.setMobile(intent.getStringExtra("mobile"));
                addr.setName(intent.getStringExtra("name"));
                addr.setProvince(intent.getStringExtra("province"));

                tv_receive_add.setText("送至：" + addr.getCounty() + addr.getAddress());
                receiveAddress = addr;
                beginReferDpshData(addr, false);
            }


        }
    }

    /**
     * 定位当前地址的搜索监听
     */

    private BaiMapSimpleActivity.MyOwnSearchListenrer myCurrentSearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {
        @Override
        public void searchStarted() {
            // The dialog is created once and reused for later searches. It is shown only while the
            // activity is not finishing.
            if (locationDialog == null) {
                locationDialog = new Dialog(BusinessOrderDianpuGoodsListActivity.this, R.style.rrkddlg_custom);
                locationDialog.setContentView(R.layout.custom_progress_dialog);
                locationDialog.setCanceledOnTouchOutside(false);
                TextView dialogText = (TextView) locationDialog.findViewById(R.id.dialogText);
                dialogText.setText(R.string.lationg);
            }
            if (!BusinessOrderDianpuGoodsListActivity.this.isFinishing()) {
                locationDialog.show();
            }
        }

        @Override
        public void searchFinished() {
            // Dismisses only a dialog that exists and is showing, so a finish before any start is
            // harmless.
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }

        }


        @Override
        public void onAddressResult(Address address) {
            // A null result leaves receiveAddress as the empty Address from onCreate and loads
            // nothing. Otherwise a copy is stored and page 1 loads.
            if (address != null) {
                receiveAddress = new Address(address);
                tv_receive_add.setText("送至：" + address.getCounty() + address.getAddress());
                beginReferDpshData(address, false);
            }

        }
    };

}
