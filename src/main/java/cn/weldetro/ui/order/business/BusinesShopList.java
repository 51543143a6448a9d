/*
 * Shows one shop's goods in a pull-to-refresh list that pages in more items as the last row
 * becomes visible. The shop id and type come from the launching intent, and creation immediately
 * requests page 1. Each response fills the shared entity, updates the shop's open state and
 * address, and drives the adapter and the footer state. Tapping a row opens the goods detail
 * screen, while the adapter's buy action goes through buyHandler and is allowed only when the shop
 * is open. A header counter counts up to mynearbyNum in steps posted through UIHandler.
 */
package cn.weldetro.ui.order.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.ui.base.BaiMapSimpleListActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinesShopList extends BaiMapSimpleListActivity implements View.OnClickListener {

    private LinearLayout head;
    private TextView tv_num;
    private String shopid;
    private String agenttypename;
    private int mynearbyNum;
    private View header;
    /**
     * Built over entity.getEntity() and told to redraw after every entity.addList call, so entity
     * is the single source of rows and paging state.
     */
    private GoodsListPuAdapter adapter;
    private View process_view;
    private View emptyView;
    private Button button_empty;
    private TextView tv;
    private TextView textView_search;
    private String shopname;
    protected TextView right_btn;
    private Address receiveAddress;
    /**
     * Set from the first-page response; only the value "1" lets a purchase go ahead in buyHandler.
     */
    private String isinshophours;
    private String phone = "";
    private Dialog locationDialog;
    private String company;
    private String parmCity;
    private int itemWidth;
    private int itemHeight;
    private String mprovince;
    private String mcity;
    private String mcountry;
    private String maddress;
    /**
     * Accumulates the parsed pages and tracks the current page index and the load state that the
     * footer and loadMoreData read.
     */
    private GoodsEntitiesInfo entity = new GoodsEntitiesInfo();
    /**
     * Shop address built by joining province, city, county and street with no separator; it is
     * copied into each goods entry opened from the list.
     */
    private String goodsaddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_order_shop_list);
        textView_search = (TextView) findViewById(R.id.textView_search);
        // Runs after textView_search is found, because it writes the shop name into that view.
        initDataFromIntent();
        right_btn = (TextView) findViewById(R.id.right_btn);
        process_view = findViewById(R.id.process_view);
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        // The empty view is inflated here but attached to the list only when a response reports
        // zero pages.
        emptyView.findViewById(R.id.textView12).setVisibility(View.INVISIBLE);
        tv = (TextView) emptyView.findViewById(R.id.textView1);
        tv_num = (TextView) findViewById(R.id.tv_num);
        button_empty = (Button) emptyView.findViewById(R.id.submit);
        button_empty.setOnClickListener(this);
        head = (LinearLayout) findViewById(R.id.head);
        uiHandler = new UIHandler(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        DeviceInfo deviceInfo = RrkdApplication.getInstance().getDeviceInfo();
        int screenWidth = (int) deviceInfo.getScreen_width();
        // Each item gets a third of the screen width at a 5:3 ratio. For example, a 1080 px screen
        // gives itemWidth 360 and itemHeight 360*300/500 = 216.
        itemWidth = screenWidth / 3;
        itemHeight = (itemWidth * 300) / 500;

        bbListView = (BBListView) findViewById(R.id.mylist);
        adapter = new GoodsListPuAdapter(this, entity.getEntity(), itemWidth, itemHeight, buyHandler, RrkdApplication.getInstance().getImageLoader());
        bbListView.setAdapter(adapter);
        bbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 0是head
                if (position > 0 && id >= 0) {
                    GoodsEntry good = entity.getEntity().get(position - 1);
                    good.setAddress(goodsaddress);
                    Intent intent = new Intent(BusinesShopList.this, BusinessOrderGoodInfoActivity.class);
                    intent.putExtra("isinshophours", isinshophours);
                    intent.putExtra("goodsEntry", good);
                    intent.putExtra("address", receiveAddress);
                    // Uses parmCity when it has text; otherwise it falls back to the tag held by
                    // right_btn.
                    intent.putExtra("city", TextUtils.isEmpty(parmCity) ? (String) right_btn.getTag() : parmCity);
                    intent.putExtra("company", good.getCompany());
                    startActivity(intent);
                }
            }
        });
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        // Only pulling down from the top is enabled; further pages come from the last-item-visible
        // callback instead of a pull-up gesture.
        bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);
        footer = bbListView.getFooterLoadingView();
        // The counter setup runs before the first request, so the header is already visible or
        // gone while page 1 loads.
        A11_OrderConfig();
        beginRefershData(true);
    }

    /**
     * Shown instead of starting a purchase when the shop is not open. Its button has an empty
     * click handler, so it only informs the user.
     */
    protected void dispPhoneDialog() {
        Dialog dlg = createSimpleOkDialog(R.string.sendorder_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, R.string.mmp599, R.string.mmp35);
        dlg.show();
    }

    /**
     * Receives buy taps from the adapter, with the tapped item's index in arg1. That index goes
     * straight into the entity list, with no header offset.
     */
    Handler buyHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // isinshophours is assigned only by a first-page response, so buying depends on that
            // load having succeeded.
            if (!isinshophours.equals("1")) {
                dispPhoneDialog();
                return;
            }
            int position = msg.arg1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("btn", "购买");
            MobclickAgent.onEvent(getApplicationContext(), "event_commodity_list", map);
            Intent intent = new Intent(getApplicationContext(), PubliMyshopActivity.class);
            intent.putExtra("extral_open_mode", "BusinessOrderGoodInfoActivity");
            GoodsEntry gm = entity.getEntity().get(position);
            // The shop's own address parts from the last first-page response replace the entry's
            // address before it is converted to a BuyEntry for the publish screen.
            gm.setAddress(maddress);
            gm.setProvince(mprovince);
            gm.setCity(mcity);
            gm.setCounty(mcountry);
            BuyEntry modifyBuy = GoodsEntry.conver2BuyEntry(gm);
            intent.putExtra("extral_data", modifyBuy);
            intent.putExtra("address", receiveAddress);
            startActivity(intent);
        }

        ;

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                Intent intent = new Intent(this, CityListActivity.class);
                // The result is requested with CityListActivity.REQUEST_CODE.
                startActivityForResult(intent, CityListActivity.REQUEST_CODE);
                break;
            default:
                break;
        }

    }

    /**
     * Asks for confirmation first, then starts a direct CALL intent with a tel: URI for the given
     * number.
     */
    private void takeCall(final String number) {
        createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intentTel = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
                startActivity(intentTel);
            }
        }, R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
            }
        }, R.string.myorder_contact, R.string.rrkd_tip).show();
    }


    /**
     * Sets up the count-up animation. A zero mynearbyNum hides the header. Otherwise, larger
     * targets get larger steps at the same 100 ms delay: below 20 step 1, 20–39 step 2, 40–49 step
     * 3, 50–99 step 4, and 100 or more step 6.
     */
    private void A11_OrderConfig() {
        if (mynearbyNum != 0) {
            head.setVisibility(View.VISIBLE);
            nearbyNumAllInt = mynearbyNum;
            if (nearbyNumAllInt < 20) {
                delayMillis = 100;
                step = 1;
            } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 40) {
                delayMillis = 100;
                step = 2;
            } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 50) {
                delayMillis = 100;
                step = 3;
            } else if (nearbyNumAllInt >= 20 && nearbyNumAllInt < 100) {
                delayMillis = 100;
                step = 4;
            } else {
                delayMillis = 100;
                step = 6;
            }
            // Starts from nearbyNumAlltemp, which is still 0 here, so the display begins at 0 and
            // climbs toward the target.
            updateOrderConfig(nearbyNumAlltemp);
        } else {
            head.setVisibility(View.GONE);
        }
    }

    /**
     * nearbyNumAllInt is the target count and nearbyNumAlltemp the last value scheduled; each tick
     * adds step to nearbyNumAlltemp and posts it after delayMillis.
     */
    int nearbyNumAllInt = 0;
    int nearbyNumAlltemp = 0;
    int delayMillis = 100;
    int step = 1;
    UIHandler uiHandler;

    @SuppressLint("HandlerLeak")
    private class UIHandler extends Handler {
        WeakReference<Activity> weakReference;

        private UIHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                // The last step can overshoot, so the shown value is capped at the target. For
                // example, a target of 25 with step 2 schedules 24 and then 26, and 26 is
                // displayed as 25, which ends the chain.
                if (msg.what >= nearbyNumAllInt) {
                    tv_num.setText("" + nearbyNumAllInt);
                } else {
                    tv_num.setText("" + msg.what);
                }
                if (nearbyNumAlltemp < nearbyNumAllInt) {
                    Message msg2 = new Message();
                    nearbyNumAlltemp = nearbyNumAlltemp + step;
                    msg2.what = nearbyNumAlltemp;
                    uiHandler.sendMessageDelayed(msg2, delayMillis);
                }
            }
        }
    }


    /**
     * Shows the starting value with a fade-in and posts the first tick; later ticks are chained
     * from UIHandler.handleMessage.
     */
    private void updateOrderConfig(int nearbyNum) {
        tv_num.setText("" + nearbyNum);
        Animation in = AnimationUtils.loadAnimation(BusinesShopList.this, android.R.anim.fade_in);
        tv_num.setAnimation(in);
        in.start();
        // The null check keeps this from posting if the handler has not been created yet.
        if (nearbyNumAlltemp < nearbyNumAllInt && uiHandler != null) {
            Message msgQ = new Message();
            nearbyNumAlltemp = nearbyNumAlltemp + step;
            msgQ.what = nearbyNumAlltemp;
            uiHandler.sendMessageDelayed(msgQ, delayMillis);
        }
    }


    @Override
    protected void loadNewData() {
        beginRefershData(false);

    }

    /**
     * With no network it only shows a message, and no request is made.
     */
    private void beginRefershData(boolean isnew) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            displayMsg(R.string.rrkd_net_bad);
        } else {
            loadNewData(isnew);
        }
    }

    private void showProgressView(boolean show) {
        if (show) {
            process_view.setVisibility(View.VISIBLE);
        } else {
            process_view.setVisibility(View.GONE);
        }
    }

    /**
     * Always requests page 1 for the shop and agent type. The isnew flag only decides whether the
     * full-screen progress view is shown.
     */
    private void loadNewData(final boolean isnew) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {
                if (isnew) {
                    showProgressView(isnew);
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh state whether the request succeeded or failed.
                BusinesShopList.this.onFinishedRefresh();
                if (isnew) {
                    showProgressView(false);
                }
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                Logger.i("BaiMapSimpleListActivity", responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json.getJSONArray("data");
                    shopname = json.optString("shopname");
                    // 是否营业
                    isinshophours = json.getString("isinshophours");
                    phone = json.getString("phone");
                    mprovince = json.getString("province");
                    mcity = json.getString("city");
                    mcountry = json.getString("county");
                    maddress = json.getString("address");
                    goodsaddress = mprovince + mcity + mcountry + maddress;
                    ArrayList<GoodsEntry> tmpList = GoodsEntry.parseJson(jsonArray);
                    int pageCount = json.optInt("pagecount");
                    int currentPageIndex = json.optInt("pageindex");
                    entity.addList(tmpList, pageCount, currentPageIndex);
                    // Syncing currentPage to the page just loaded lets loadMoreData's duplicate
                    // check treat the next page as not yet requested.
                    currentPage = currentPageIndex;
                    // A response with zero pages attaches the empty view to the list.
                    if (pageCount == 0) {
                        bbListView.setEmptyView(emptyView);
                    }
                    adapter.notifyDataSetChanged();
                    // The footer is told the entity's load state after each page so it can show
                    // the matching loading or end state.
                    Message msg = footerRefresher.obtainMessage();
                    msg.what = entity.getCurrentStat();
                    footerRefresher.sendMessage(msg);
                    onStartRefresh();
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Only the progress view is hidden here; onFinish still ends the refresh.
                showProgressView(false);
            }
        };
        try {
            JSONObject json = new JSONObject();
            // Sent as a string, as the paging request also does for its page index.
            json.put("pageindex", "1");
            json.put("shopid", shopid);
            json.put("agenttypename", agenttypename);
            RrkdHttpTools.K4_requestBizShopList(this, bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Index of the last page requested or loaded; loadMoreData compares against it so the same
     * page is not fetched twice.
     */
    private int currentPage = 1;

    @Override
    protected void loadMoreData() {
        // Once entity reports CURRENT_STAT_FULL, further last-item events do nothing.
        if (entity.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
            RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess200(int statusCode, String responseString) {
                    Logger.i("BaiMapSimpleListActivity", responseString);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        JSONArray jsonArray = json.getJSONArray("data");
                        shopname = json.optString("shopname");
                        // Only the goods address is refreshed here. isinshophours, the phone and
                        // the separate address parts keep their first-page values; the street part
                        // uses optString, so a missing address adds an empty string.
                        goodsaddress = json.getString("province") + json.getString("city") + json.getString("county") + json.optString("address");
                        ArrayList<GoodsEntry> tmpList = GoodsEntry.parseJson(jsonArray);
                        int pageCount = json.optInt("pagecount");
                        int currentPageIndex = json.optInt("pageindex");
                        entity.addList(tmpList, pageCount, currentPageIndex);
                        if (pageCount == 0) {
                            bbListView.setEmptyView(emptyView);
                        }
                        adapter.notifyDataSetChanged();
                        Message msg = footerRefresher.obtainMessage();
                        msg.what = entity.getCurrentStat();
                        footerRefresher.sendMessage(msg);
                        onStartRefresh();
                    } catch (Exception e) {
                        // Rolling back to the entity's page index makes the next last-item event
                        // ask for the same page again.
                        currentPage = entity.getCurrentPageIndex();

                        e.printStackTrace();

                    }
                }

                @Override
                public void onResponseProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // On an HTTP failure the rollback likewise allows a retry of the page that
                    // failed.
                    currentPage = entity.getCurrentPageIndex();
                }
            };
            try {
                JSONObject json = new JSONObject();
                // The next page is one past what the entity holds. This request carries only the
                // page index and the shop id.
                int curent = entity.getCurrentPageIndex() + 1;
                json.put("pageindex", "" + curent);
                json.put("shopid", shopid);
                // The last-item-visible event can fire repeatedly, so a page is requested only
                // once unless that request fails. currentPage starts at 1, so page 1 is never
                // requested from here.
                if (currentPage != curent) {
                    RrkdHttpTools.K4_requestBizShopList(this, bbHttpClient, json, responseHandler);
                    currentPage = curent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run after setContentView and after textView_search is found, because it writes the
     * intent's shop name into that view.
     */
    private void initDataFromIntent() {
        shopid = getIntent().getStringExtra("shopid");
        shopname = getIntent().getStringExtra("shopname");
        agenttypename = getIntent().getStringExtra("agenttypename");
        mynearbyNum = getIntent().getIntExtra("mynearbyNum", 0);
        receiveAddress = (Address) getIntent().getSerializableExtra("address");
        textView_search.setText(shopname);
    }

    /**
     * Plays a slide-down exit animation and clears the image loader's memory cache as soon as the
     * screen is closed.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
        destrty();
    }

    @Override
    protected void onDestroy() {
        // Also clears the cache when the system destroys the activity without going through
        // finish.
        destrty();
        super.onDestroy();
    }

    /**
     * Clears only the shared image loader's memory cache; the list data in entity is left as it
     * is.
     */
    private void destrty() {
        RrkdApplication.getInstance().getImageLoader().clearMemoryCache();
    }

}
