/*
 * Shows the courier quotes received for a help-buy order, counts down the bidding time and lets
 * the user pick a courier or cancel. requestCourierList fetches the list for orderId, and
 * bindCourierList copies the response into shared fields such as limitTime, tipsText, courierList
 * and headImgUrls. refreshCourierView then pushes those fields into the views and starts the
 * countdown. The timer Runnable decrements limitTime each second and fetches the list again once
 * time runs out, while local broadcasts either trigger another fetch or close the screen.
 * Scrolling the app bar moves the timer and tips text between their expanded places and fixed
 * spots near the toolbar.
 */
package cn.weldetro.ui.sendorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.data.task.CancelAgentTipTask;
import cn.weldetro.data.task.HelpRequestCourierListRequest;
import cn.weldetro.data.task.SelectCourierRequest;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.CancelAgentTipResponse;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.model.HelpRequestCourierListResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.CourierAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.CourierDetailView;
import cn.weldetro.ui.widget.HelpBuyOverLayIcon;
import cn.weldetro.ui.widget.SatelliteScanView;
import cn.weldetro.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpFightOrderListActivity extends SimpleActivity implements View.OnClickListener {
    private TextView tipsView;
    private TextView timerText;
    private String orderId;
    private LocalBroadcastManager broadcastManager;
    private OrderBroadcastReceiver receiver;
    private RecyclerView courierListView;
    private CourierAdapter courierAdapter;
    private LinearLayout headLayout;
    private HelpBuyOverLayIcon scrambleTipsIcon;
    private LinearLayout waitLayout;
    /**
     * True when the response's agent help status is 1; it chooses between the scanning animation
     * and the free-choice icon and between the two sets of tip texts.
     */
    private boolean isAgentHelping = true;
    private AppBarLayout appBarLayout;
    /**
     * Distances in pixels that the timer and tips views travel between their expanded positions
     * and their collapsed targets; 0 means not captured yet, see initAnimationBaseValues.
     */
    private float timerOffsetYDelta;
    private float timerOffsetXDelta;
    private float tipsOffsetYDelta;
    private float tipsOffsetXDelta;
    private TextView timerTipsView;
    /**
     * Positions read from the views when the deltas are captured; each scroll update starts from
     * these rather than from the views' current, already moved coordinates.
     */
    private float timerBaseY;
    private float tipsBaseY;
    private float tipsBaseX;
    private float timerBaseX;
    private int orderType;
    private SatelliteScanView searchScanView;
    private ImageView freedomIcon;
    private String userHeadImgUrl;
    /**
     * Head image URLs in the same order as quotePriceList, passed to the overlay icon.
     */
    private String[] headImgUrls;
    private String tipsText;
    private int agentHelpStatus = 1;
    private ArrayList<HelpRequestCourierListResponse.QuotePriceListsBean> quotePriceList = new ArrayList<>();
    private int quotePriceCount;
    private List<CourierInfoEntry> courierList;
    /**
     * Prevents posting timerTask twice, because refreshCourierView starts the countdown only while
     * this is false.
     */
    private boolean isTimerRunning = false;
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestCancelAgentHelp();
        }
    };
    /**
     * Seconds left in bidding, reloaded from every response even while the countdown is running.
     */
    private int limitTime = 0;
    Handler handler = new Handler();
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Runs once a second while limitTime is non-negative, e.g. limitTime 125 gives 2
            // minutes and 5 seconds, shown as "02:05", and 124 is left for the next tick. The last
            // display is "00:00" at 0, after which limitTime becomes -1 and the next tick takes
            // the else branch.
            if (limitTime >= 0 && isTimerRunning) {
                int minutes = limitTime / 60;
                int seconds = limitTime % 60;

                StringBuilder str = new StringBuilder();
                if (minutes < 10) {
                    str.append("0");
                }
                str.append(minutes).append(":");
                if (seconds >= 10) {
                    str.append(seconds);
                } else {
                    str.append("0").append(seconds);
                }
                timerText.setText(str.toString());
                limitTime -= 1;
                handler.postDelayed(this, 1000);
            } else {//倒计时结束
                // Clearing the flag lets refreshCourierView start a new countdown if the refetched
                // response reports more time.
                isTimerRunning = false;
                requestCourierList(false);
            }
        }
    };

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("id");
        orderType = intent.getIntExtra("type", 0);
        registerBroadcastReceivers();

        // With true the response is only bound to fields and no views are touched.
        requestCourierList(true);
    }

    private void registerBroadcastReceivers() {
        // A LocalBroadcastManager receiver only gets broadcasts sent inside this app's process;
        // finish unregisters the same receiver.
        broadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("cn.weldetro.new.bidding");
        itFilter.addAction("cn.weldetro.new.bidding.cancel");
        itFilter.addAction("cn.weldetro.order.status_changed");
        itFilter.addAction("cn.weldetro.order.status_success_bm");

        receiver = new OrderBroadcastReceiver();
        broadcastManager.registerReceiver(receiver, itFilter);
    }

    @Override
    protected View createActionBar() {
        return null;
    }

    protected void closeActivity() {
        finish();
    }

    private void setupTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("发布中");

        findViewById(R.id.btn_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        findViewById(R.id.btn_right_txt).setOnClickListener(cancelClickListener);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_send_help);

        setupTitleBar();

        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_head);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // 0 when fully expanded and 1 when fully collapsed, since verticalOffset runs from
                // 0 down to minus the total scroll range.
                float percentage = (float) -verticalOffset / maxScroll;

                updateTimerAndTipsPosition(percentage, verticalOffset);
            }
        });

        adjustHeadLayoutParams();

        timerTipsView = (TextView) findViewById(R.id.tv_timer_tips);
        timerText = (TextView) findViewById(R.id.tv_times);
        scrambleTipsIcon = (HelpBuyOverLayIcon) findViewById(R.id.oi_scramble_tips);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        searchScanView = (SatelliteScanView) findViewById(R.id.iv_search_ing);
        freedomIcon = (ImageView) findViewById(R.id.iv_select_freedom);
        searchScanView.setVisibility(View.VISIBLE);
        freedomIcon.setVisibility(View.GONE);

        waitLayout = (LinearLayout) findViewById(R.id.ll_wait);
        courierListView = (RecyclerView) findViewById(R.id.rv_free_list);
        courierListView.setLayoutManager(new AutoLinearLayoutManager(this, 1, false));

        // Passing false both binds the response and refreshes every view.
        requestCourierList(false);
    }

    /**
     * 设置配送人员列表数据
     */
    private void bindCourierList(HelpRequestCourierListResponse result) {
        // Only fills fields; refreshCourierView must run afterwards for any of this to appear.
        limitTime = result.getLimitTime();
        agentHelpStatus = result.getAgentHelpStatus();

        if (result.getAgentHelpStatus() == 1) {
            isAgentHelping = true;
        } else {
            isAgentHelping = false;
        }

        userHeadImgUrl = result.getUserheadImgUrl();
        quotePriceCount = result.getQuotePriceCount();
        quotePriceList.clear();
        // The old list is cleared and then replaced by the response's list, so getQuotePriceLists
        // must return an ArrayList for the cast to succeed.
        quotePriceList = (ArrayList<HelpRequestCourierListResponse.QuotePriceListsBean>) result.getQuotePriceLists();

        courierList = new ArrayList<>();
        headImgUrls = null;
        headImgUrls = new String[quotePriceList.size()];

        // Each quote becomes one CourierInfoEntry at the same index, which lets the item click
        // handler look up quotePriceList by adapter position.
        for (int i = 0; i < quotePriceList.size(); i++) {
            CourierInfoEntry entry = new CourierInfoEntry();
            HelpRequestCourierListResponse.QuotePriceListsBean bean = quotePriceList.get(i);
            entry.headimgurl = bean.getHeadImgUrl();
            entry.offer = bean.getPrice();
            entry.couriergname = bean.getName();
            entry.couriergscore = String.valueOf(bean.getUserIntegrity());
            entry.distance = bean.getDistance();
            entry.praise = bean.getEvaluate();
            entry.age = bean.getAge();
            entry.orderId = orderId;
            entry.quoteId = bean.getQuoteId();
            entry.gender = bean.getSex();
            entry.couriernum = bean.getCourierId();

            courierList.add(entry);

            headImgUrls[i] = bean.getHeadImgUrl();
        }

        // 根据帮买方式、报价数量和剩余时间选择提示文字
        if (isAgentHelping) {
            // Four cases by whether quotes exist and whether time remains: none with time left
            // gives tips_2, none with time out gives tips_3, some with time left gives tips_1, and
            // some with time out gives tips_4.
            if (!(courierList.size() > 0) && limitTime > 0) {
                tipsText = getString(R.string.send_help_buy_tips_2);
            } else if (!(courierList.size() > 0) && limitTime <= 0) {
                tipsText = getString(R.string.send_help_buy_tips_3);
            } else if (courierList.size() > 0 && limitTime > 0) {
                tipsText = getString(R.string.send_help_buy_tips_1);
            } else if (courierList.size() > 0 && limitTime <= 0) {
                tipsText = getString(R.string.send_help_buy_tips_4);
            }
        } else {
            // Without agent help, tips_4 is used only when quotes exist and time remains, so 0
            // quotes with 30 seconds left still gives tips_5.
            if (courierList.size() > 0 && limitTime > 0) {
                tipsText = getString(R.string.send_help_buy_tips_4);
            } else {
                tipsText = getString(R.string.send_help_buy_tips_5);
            }
        }
    }

    private void refreshCourierView() {
        // A new adapter is built on every refresh from the freshly bound courierList; choosing a
        // courier in its detail view submits that entry's quoteId.
        courierAdapter = new CourierAdapter(this, courierList, new CourierDetailView.CourierSelectListener() {
            @Override
            public void onCourierSelected(View v, CourierInfoEntry entry) {
                requestSelectCourier(entry.quoteId);
            }
        });
        courierListView.setAdapter(courierAdapter);
        courierAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes quotePriceList directly, which relies on courierList having
                // been built from it in the same order.
                Navigator.openSendHelpCourierDetail(context, orderId, quotePriceList.get(position).getQuoteId());
            }
        });

        scrambleTipsIcon.setTipsCount(headImgUrls.length);
        scrambleTipsIcon.setDataList(headImgUrls);

        if (courierList != null && courierList.size() > 0) {
            waitLayout.setVisibility(View.GONE);
            courierListView.setVisibility(View.VISIBLE);
        } else {
            waitLayout.setVisibility(View.VISIBLE);
            courierListView.setVisibility(View.GONE);
        }

        // Starts the countdown only once; refreshes that arrive while it runs just change
        // limitTime, which the running task picks up. When no time is left the label is set to
        // 00:00 directly.
        if (!isTimerRunning && limitTime > 0) {
            isTimerRunning = true;

            handler.postDelayed(timerTask, 1000);
        } else if (limitTime <= 0) {
            timerText.setText("00:00");
        }

        timerTipsView.setText(tipsText);
        searchScanView.setHeacIcon(userHeadImgUrl, R.drawable.pic_ziyouren_jiazai);

        if (isAgentHelping) {
            searchScanView.setVisibility(View.VISIBLE);

            if (!searchScanView.isScanning()) {
                searchScanView.startScan();
            }

            freedomIcon.setVisibility(View.GONE);
        } else {
            searchScanView.setVisibility(View.GONE);
            searchScanView.stopScan();
            freedomIcon.setVisibility(View.VISIBLE);
        }

        // Ends the loading indicator shown by the request's onStart.
        dismissLoading();
    }

    private void requestCourierList(final boolean firstRequest) {
        // Does nothing while orderId is null.
        if (orderId != null) {
            HelpRequestCourierListRequest task = new HelpRequestCourierListRequest(orderId);
            task.setHandler(new ResponseCallback<HelpRequestCourierListResponse>() {
                @Override
                public void onStart() {
                    super.onStart();

                    showLoading();
                }

                @Override
                public void onSuccess(HelpRequestCourierListResponse response) {
                    bindCourierList(response);

                    if (!firstRequest) {
                        refreshCourierView();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    showToast(errorMessage);

                    dismissLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
            task.send(this);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    private void requestSelectCourier(final String quoteId) {
        // Both ids must be non-empty; otherwise a toast is shown and no request is sent.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(quoteId)) {
            SelectCourierRequest tast = new SelectCourierRequest(orderId, quoteId);
            tast.setHandler(new ResponseCallback<BMSelectCourierResponse>() {
                @Override
                public void onStart() {
                    super.onStart();

                    showLoading();
                }

                @Override
                public void onSuccess(BMSelectCourierResponse response) {
                    // On success the payment screen opens with the response and this screen is
                    // left.
                    Navigator.openPay(HelpFightOrderListActivity.this, response);

                    goBack();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    showToast(errorMessage);

                    dismissLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }
            });
            tast.send(this);
        } else {
            showToast("订单信息有误,请重试");
        }
    }

    private void requestCancelAgentHelp() {
        // Asks the server for the cancel tip first; the cancel screen opens only after the user
        // confirms in the dialog.
        CancelAgentTipTask cancelAgentH23Task = new CancelAgentTipTask(orderId, "");
        cancelAgentH23Task.setHandler(new ResponseCallback<CancelAgentTipResponse>() {
            @Override
            public void onStart() {
                super.onStart();

                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissLoading();
            }

            @Override
            public void onSuccess(CancelAgentTipResponse response) {
                dismissLoading();

                String tips = response.getTipContent();

                // Falls back to a fixed question when the server returns no tip text.
                if (TextUtils.isEmpty(tips)) {
                    tips = "确认要取消订单吗？";
                }

                showCancelConfirmDialog(tips);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });

        cancelAgentH23Task.send(this);
    }

    private void showCancelConfirmDialog(String tips) {
        String cancelText = "再想想";
        String confirmText = "确认取消";

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder(tips);

        // The confirm action opens the cancel-order screen for orderId with type 4; the listener
        // for the other button does nothing itself.
        DialogUtils.showSpannableConfirmDialog(this, confirmText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCancelBuyOrder(context, 4, orderId);
            }
        }, cancelText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, contentBuilder).show();
    }

    private void returnToOrderList() {
        // Used when a bid is cancelled or the order status changes: shows the order detail transit
        // screen and closes this one.
        Navigator.openOrderDetailTransit(context, orderId, 4);
        finish();
    }

    private void adjustHeadLayoutParams() {
        CollapsingToolbarLayout.LayoutParams petDetailsLp = (CollapsingToolbarLayout.LayoutParams) headLayout.getLayoutParams();
        // The header moves with parallax factor 0.7 while the app bar collapses.
        petDetailsLp.setParallaxMultiplier(0.7f);
        headLayout.setLayoutParams(petDetailsLp);
    }

    private void updateTimerAndTipsPosition(float percentage, int verticalOffset) {
        // Captures the base values lazily on the offset callback, once layout has given the views
        // real positions.
        initAnimationBaseValues();

        // X moves linearly from the base toward the target, so at percentage 1 the timer sits at
        // base minus delta, which is 20dp from the left.
        timerText.setX(timerBaseX - timerOffsetXDelta * percentage);
        // Subtracting verticalOffset, which is negative, cancels the app bar's own scroll, so on
        // screen the view moves only by delta times percentage. Example: timerBaseY 300 and delta
        // 252 at half collapse with offset -200 give 300 - 126 + 200 = 374.
        timerText.setY(timerBaseY - timerOffsetYDelta * percentage - verticalOffset);

        timerTipsView.setX(tipsBaseX - tipsOffsetXDelta * percentage);
        timerTipsView.setY(tipsBaseY - tipsOffsetYDelta * percentage - verticalOffset);
    }

    private void initAnimationBaseValues() {
        // Each delta and its base are captured together on the first call and then reused on every
        // later scroll update.
        if (timerOffsetYDelta == 0) {
            // Keep 16dp distance from lower boundary of the toolbar
            timerOffsetYDelta = timerText.getY() - DensityUtils.dp2px(HelpFightOrderListActivity.this, 16.0F);
            timerBaseY = timerText.getY();
        }

        if (tipsOffsetYDelta == 0) {
            // Center the tips vertically 31dp below the toolbar top
            tipsOffsetYDelta = timerTipsView.getY() - (DensityUtils.dp2px(HelpFightOrderListActivity.this, 31.0F) - timerTipsView.getHeight() / 2);
            tipsBaseY = timerTipsView.getY();
        }

        if (timerOffsetXDelta == 0) {
            // Keep 20dp distance from the left edge
            timerOffsetXDelta = timerText.getX() - DensityUtils.dp2px(HelpFightOrderListActivity.this, 20.0F);
            timerBaseX = timerText.getX();
        }

        if (tipsOffsetXDelta == 0) {
            // Keep 12dp distance from the right edge of the screen
            tipsOffsetXDelta = timerTipsView.getX() - (DensityUtils.getScreenWidth(HelpFightOrderListActivity.this) - timerTipsView.getWidth() - DensityUtils.dp2px(HelpFightOrderListActivity.this, 12.0F));
            tipsBaseX = timerTipsView.getX();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and just finishes the activity; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();

        // Unregistering and removing the pending tick here stops further broadcasts and countdown
        // ticks from reaching this activity on every path that leaves through finish.
        broadcastManager.unregisterReceiver(receiver);
        handler.removeCallbacks(timerTask);
    }

    /**
     * 订单状态监听广播
     */
    class OrderBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the four actions added in registerBroadcastReceivers arrive: a new bid
            // refetches the list, a cancelled bid or status change goes to the order detail, and a
            // success closes the screen.
            switch (action) {
                case "cn.weldetro.new.bidding":
                    requestCourierList(false);
                    break;
                case "cn.weldetro.new.bidding.cancel":
                case "cn.weldetro.order.status_changed":
                    returnToOrderList();
                    break;
                case "cn.weldetro.order.status_success_bm":
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }
}
