/*
 * Shows a paged list of nearby orders for a city and a position, with pull-to-refresh and
 * load-more paging. onCreate asks for the current address, and the search listener shows a
 * location dialog, puts the city on the right button and starts the first load. Picking a city in
 * CityListActivity reloads the list with that city and the last known coordinates. The full city
 * name is kept as the right button's tag and read back by every refresh. Each fresh load saves its
 * city, lat and lon in the NearOrders entity, so load-more reuses them, and currentPage stops the
 * same page from being requested twice.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.NearOrders;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.base.BaiMapSimpleListActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyExpressesListActivity extends BaiMapSimpleListActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "NearbyExpressesActivity";

    protected TextView right_btn;
    private View process_view;

    /**
     * Holds the loaded entries together with the query (city, lat, lon) and the paging state. The
     * adapter is built over entity.getEntity(), and the callbacks call notifyDataSetChanged after
     * each addList.
     */
    private NearOrders entity = new NearOrders();
    protected NearGoodsAdapter adapter;
    /**
     * Created on the first searchStarted and reused for later searches.
     */
    private Dialog locationDialog; // 定位进度框
    private View emptyView;


    /**
     * Passed to getCurrentAddress in onCreate. Its callbacks open and close the location dialog
     * and start the first load.
     */
    private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {

        @Override
        public void onAddressResult(Address result) {
            dispCurrentCity(result.getCity());
            // isnew is true, so the full-screen progress view shows while this first request runs.
            beginRefershData(result, true);
        }

        @Override
        public void searchFinished() {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }

        @Override
        public void searchStarted() {
            if (locationDialog == null) {
                locationDialog = new Dialog(NearbyExpressesListActivity.this, R.style.rrkddlg_custom);
                locationDialog.setContentView(R.layout.custom_progress_dialog);
                locationDialog.setCanceledOnTouchOutside(false);
                TextView dlgtext = (TextView) locationDialog.findViewById(R.id.dialogText);
                dlgtext.setText(R.string.lationg);
            }
            // Showing a dialog on a finishing activity's window can throw, so the show is skipped
            // then.
            if (!NearbyExpressesListActivity.this.isFinishing()) {
                locationDialog.show();
            }

        }
    };

    /**
     * The page index most recently requested by load-more. A fresh load resets it to 1, the guard
     * in loadMoreData compares against it, and a failed load-more rolls it back.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_expresses);
        setTitleInfo(R.string.neary_title);
        setTitleRightInfo(R.string.neary_city);
        findViewById(R.id.right_btn).setOnClickListener(this);
        right_btn = (TextView) findViewById(R.id.right_btn);
        process_view = findViewById(R.id.process_view);
        findViewById(R.id.left_btn).setOnClickListener(this);
        bbListView = (BBListView) findViewById(R.id.mylist);
        adapter = new NearGoodsAdapter(NearbyExpressesListActivity.this, entity.getEntity());
        bbListView.setAdapter(adapter);
        bbListView.setOnItemClickListener(this);
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        // Only pull-from-start is enabled, because further pages load when the last item becomes
        // visible, not by pulling from the end.
        bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);
        // 加载底部显示的更多
        footer = bbListView.getFooterLoadingView();
        // Inflated once with no parent. It is attached to the list only when a fresh load reports
        // a pagecount of 0.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        // The list stays empty until onAddressResult starts the first request.
        getCurrentAddress(mySearchListener);
        // The slide-up entry is paired with the slide-down exit in finish().
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    @Override
    public void finish() {
        // Every way of closing the screen goes through this override, including the left button,
        // so each exit gets the slide-down animation.
        super.finish();
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // 弹出城市选择框等
                Intent intent = new Intent(NearbyExpressesListActivity.this, CityListActivity.class);
                startActivityForResult(intent, CityListActivity.REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "onActivityResult---------------");
        if (requestCode == CityListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // 加载数据
            dispCurrentCity(data.getStringExtra(CityListActivity.EXTRA_CITY));

            // 切换城市，重新刷新数据
            Address address = new Address();
            // The tag was just set by dispCurrentCity from the returned extra, so it holds the
            // full chosen city name, not the shortened button text.
            String city = (String) right_btn.getTag();
            address.setCity(city);
            // With no location fix yet, the request is sent with coordinates 0.0 and 0.0.
            if (currentAddress == null) {
                address.setLat(0.0);
                address.setLng(0.0);
            } else {
                address.setLat(currentAddress.getLat());
                address.setLng(currentAddress.getLng());
            }
            beginRefershData(address, true);

        }
    }

    /**
     * The full name goes into the tag for requests. Only the shortened form from
     * converCity2ShortString is shown as text.
     */
    private void dispCurrentCity(String city) {
        String tmpCity = Tools.converCity2ShortString(city);
        right_btn.setTag(city);
        right_btn.setText(tmpCity);
    }

    private void loadOtherCityList(String city) {
        Address address = new Address();
        address.setCity(city);
        bbListView.setRefreshing(true);

        entity.clearAllData();

        entity.setCityName(city);

    }

    private void showProgressView(boolean show) {
        if (show) {
            process_view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            process_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i(TAG, "position = " + position + " , id = " + id);
        // 跳转到详情
        int index = (int) id;
        NearOrderEntry express = (NearOrderEntry) adapter.getItem(index);
        // Datatype 1 opens the express detail and 2 opens the shopping detail. Any other value
        // does nothing. Both pass the goods id under the same extra key.
        if (express.getDatatype() == 1) {
            Intent intent = new Intent(NearbyExpressesListActivity.this, NearByExpressActivity.class);
            intent.putExtra("extral_id", express.getGoodsId());
            startActivity(intent);
        } else if (express.getDatatype() == 2) {
            Intent intent = new Intent(this, NearByShoppingDetail.class);
            intent.putExtra("extral_id", express.getGoodsId());
            startActivity(intent);
        }
    }

    private void beginRefershData(Address address, boolean isnew) {
        // When offline, only a message is shown and no request is made, so none of the response
        // callbacks run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            displayMsg(R.string.rrkd_net_bad);
        } else loadNewData(address, isnew);
    }

    /**
     * The pull-to-refresh path. It passes isnew false, so the pull indicator is the only feedback,
     * and it falls back to 0.0 coordinates when no location is known.
     */
    @Override
    protected void loadNewData() {
        Address address = new Address();
        String city = (String) right_btn.getTag();
        address.setCity(city);
        if (currentAddress != null) {
            address.setLat(currentAddress.getLat());
            address.setLng(currentAddress.getLng());
        } else {

            address.setLat(0.0);
            address.setLng(0.0);
        }
        beginRefershData(address, false);
    }

    /**
     * Always requests page "1". It records the query in the entity for later load-more calls, and
     * on success sends the entity's resulting state to footerRefresher.
     */
    protected void loadNewData(Address address, final boolean isnew) {
        // 加载首页基础数据
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
                if (isnew) showProgressView(isnew);
            }

            @Override
            public void onFinish() {
                // Runs on every finish, whatever the outcome, so the pull-to-refresh indicator is
                // released. The progress view is hidden only when it was shown.
                onFinishedRefresh();
                if (isnew) showProgressView(false);
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                Logger.i(TAG, responseString);
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json.getJSONArray("data");
                    ArrayList<NearOrderEntry> tmpList = NearOrderEntry.parseJson(jsonArray);
                    // optInt returns 0 when the key is missing, so a response without pagecount
                    // also brings up the empty view below.
                    int pageCount = json.optInt("pagecount");
                    int currentPageIndex = json.optInt("pageindex");

                    entity.addList(tmpList, pageCount, currentPageIndex);
                    // After a fresh load, the guard in loadMoreData compares against page 1, so
                    // the next load-more asks for pageindex + 1.
                    currentPage = 1;
                    if (pageCount == 0) {
                        bbListView.setEmptyView(emptyView);
                    }
                    adapter.notifyDataSetChanged();
                    Message msg = footerRefresher.obtainMessage();
                    int currentStat = entity.getCurrentStat();
                    msg.what = currentStat;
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
                // A failed fresh load only hides the progress view. Entries already shown are
                // kept.
                showProgressView(false);
            }
        };
        try {
            JSONObject json = new JSONObject();
            json.put("pageindex", "1");
            // The coordinates are stored as strings: a lat of 0.0 becomes "0.0". Load-more sends
            // these strings unchanged.
            entity.setLat("" + address.getLat());
            entity.setLon("" + address.getLng());
            entity.setCityName(address.getCity());
            json.put("city", address.getCity());
            json.put("lon", "" + address.getLng());
            json.put("lat", "" + address.getLat());
            RrkdHttpTools.E5_requestNearbyExpressList(this, bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void loadMoreData() {
        // 11980: 已全部加载
        if (entity.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
            // 加载下一页数据
            RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess200(int statusCode, String responseString) {
                    Logger.i(TAG, responseString);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        JSONArray jsonArray = json.getJSONArray("data");
                        ArrayList<NearOrderEntry> tmpList = NearOrderEntry.parseJson(jsonArray);
                        int pageCount = json.optInt("pagecount");
                        int currentPageIndex = json.optInt("pageindex");
                        // Uses the same addList call as the fresh load. The state it leaves
                        // decides the footer message sent next.
                        entity.addList(tmpList, pageCount, currentPageIndex);
                        adapter.notifyDataSetChanged();
                        Message msg = footerRefresher.obtainMessage();
                        int currentStat = entity.getCurrentStat();
                        msg.what = currentStat;
                        // The state travels as msg.what, so the footer handler can show loading
                        // more or all loaded.
                        footerRefresher.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponseProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    // Rolls back to the last page that actually loaded. For example, after a
                    // failed request for page 3 with page 2 loaded, currentPage becomes 2, so the
                    // next call may ask for page 3 again.
                    currentPage = entity.getCurrentPageIndex();
                }
            };
            try {
                JSONObject json = new JSONObject();
                // Example: with page 2 loaded, curent is 3. If currentPage is already 3, a request
                // for that page was sent already and nothing is sent. Otherwise the request goes
                // out and currentPage becomes 3.
                int curent = entity.getCurrentPageIndex() + 1;
                json.put("pageindex", "" + curent);
                json.put("city", entity.getCityName());
                json.put("lon", entity.getLon());
                json.put("lat", entity.getLat());
                if (currentPage != curent) {
                    RrkdHttpTools.E5_requestNearbyExpressList(this, bbHttpClient, json, responseHandler);
                    currentPage = curent;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
