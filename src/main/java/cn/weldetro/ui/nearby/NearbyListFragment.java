/*
 * Shows a pull-to-refresh list of nearby orders for the current or chosen city and opens a detail
 * screen for the tapped row. A location search or a city picked in CityListActivity produces an
 * Address, and beginRefershData passes it to loadNewData, which requests page 1 and stores the
 * coordinates and city in the shared NearOrders entity. loadMoreData then requests later pages
 * from the entity's stored city and coordinates, and currentPage blocks repeat requests for the
 * same page. Each successful response is merged into the entity and the adapter is refreshed. The
 * footer state is then passed to footerRefresher. The fg flag decides whether the fragment
 * searches for its location again when it becomes visible.
 */
package cn.weldetro.ui.nearby;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.NearOrders;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.more.AboutRRKDActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter and both load paths share the same NearOrders instance. Its list is handed to
 * NearGoodsAdapter once, so later changes appear through notifyDataSetChanged.
 */
public class NearbyListFragment extends BaiMapSimpleFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Broadcast action that makes the list reload page 1 for the city shown on the title button.
     */
    public static final String FLAG_RECEIVER_REFRESH_LIST = "cn.com.rrkd.nearby.refresh";
    private static final String TAG = "NearbyListFragment";
    private NearOrders entity = new NearOrders();
    protected NearGoodsAdapter adapter;
    private TextView btn_long, iv_notify_mycase;
    private ImageView mImage_view;
    private View process_view;
    protected TextView right_btn;
    private FrameLayout left_btns;

    private View emptyview;
    private TextView tv;

    /**
     * When true, setUserVisibleHint skips a new location search. It is set when the view is
     * created or destroyed and after a city is picked. A successful page-1 load or opening a
     * detail screen clears it, so the next visible state locates again.
     */
    private boolean fg = false;

    private RrkdApplication app;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it only listens while the
     * view exists. It calls loadNewData() with isnew false, which skips the progress overlay.
     */
    private BroadcastReceiver refreshListRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNewData();
        }
    };

    TextView textView1;

    /**
     * Used for the first search from onActivityCreated. It shows the status text while searching
     * and loads page 1 with the progress overlay once an address arrives.
     */
    private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {
        @Override
        public void onAddressResult(Address address) {
            dispCurrentCity(address.getCity());
            beginRefershData(address, true);
        }

        @Override
        public void searchFinished() {
            textView1.post(new Runnable() {
                @Override
                public void run() {
                    textView1.setText("定位中....");
                }
            });

        }

        @Override
        public void searchStarted() {
            textView1.post(new Runnable() {
                @Override
                public void run() {
                    textView1.setText("定位中....");
                }
            });

        }
    };
    /**
     * Used when the fragment becomes visible again. It loads the same way as mySearchListener but
     * leaves the status text unchanged while searching.
     */
    private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListeners = new BaiMapSimpleActivity.MyOwnSearchListenrer() {
        @Override
        public void onAddressResult(Address address) {
            dispCurrentCity(address.getCity());
            beginRefershData(address, true);
        }

        @Override
        public void searchFinished() {
        }

        @Override
        public void searchStarted() {
        }
    };
    /**
     * Last page number requested by loadMoreData. It is reset to 1 after a fresh load and rolled
     * back to the entity's page index when a more-page request fails.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = RrkdApplication.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registerReceiver in onCreateView. Without it the activity would keep
        // delivering refresh broadcasts to a fragment whose view is gone.
        getActivity().unregisterReceiver(refreshListRecevier);
        fg = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // textView1 is null until onCreateView runs, so a visibility change before the view exists
        // does nothing.
        if (isVisibleToUser && !fg) {
            if (textView1 != null) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    getCurrentAddress(mySearchListeners);
                } else {
                    showProgressView(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_nearby_expresses, container,
                false);

        emptyview = inflater.inflate(R.layout.empty_view, null);
        tv = (TextView) emptyview.findViewById(R.id.textView1);
        textView1 = (TextView) v.findViewById(R.id.textView1);
        iv_notify_mycase = (TextView) v.findViewById(R.id.iv_notify_mycase);
        iv_notify_mycase.setVisibility(View.GONE);
        btn_long = (TextView) v.findViewById(R.id.btn_long);
        left_btns = (FrameLayout) v.findViewById(R.id.left_btns);
        left_btns.setVisibility(View.INVISIBLE);
        left_btns.setOnClickListener(this);
        setTitleInfo(v, R.string.neary_title);
        setTitleRightInfo(v, R.string.neary_city);
        v.findViewById(R.id.right_btn).setOnClickListener(this);
        right_btn = (TextView) v.findViewById(R.id.right_btn);
        process_view = v.findViewById(R.id.process_view);
        mImage_view = (ImageView) v.findViewById(R.id.left_btn);
        mImage_view.setVisibility(View.GONE);
        bbListView = (BBListView) v.findViewById(R.id.mylist);
        adapter = new NearGoodsAdapter(getActivity(), entity.getEntity());
        bbListView.setAdapter(adapter);
        bbListView.setOnItemClickListener(this);
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);
        footer = bbListView.getFooterLoadingView();
        // Prevents an extra search from setUserVisibleHint, because onActivityCreated already
        // starts the first one.
        fg = true;
        IntentFilter filter = new IntentFilter(FLAG_RECEIVER_REFRESH_LIST);
        getActivity().registerReceiver(refreshListRecevier, filter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no network the overlay is hidden and no location search is started, so the list
        // stays empty until a refresh.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            getCurrentAddress(mySearchListener);
        } else {
            showProgressView(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                if (!isDetached()) {
                    Intent intent = new Intent(getActivity(),
                            CityListActivity.class);
                    startActivityForResult(intent,
                            CityListActivity.REQUEST_CODE);
                }
                break;
            case R.id.left_btns:
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    if (!isDetached()) {
                        Intent intent = new Intent(getActivity(),
                                AboutRRKDActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CityListActivity.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // The full city name goes into the button's tag through dispCurrentCity, and the next
            // lines read it back from there.
            dispCurrentCity(data
                    .getStringExtra(CityListActivity.EXTRA_CITY));

            Address address = new Address();
            String city = (String) right_btn.getTag();
            address.setCity(city);
            // Without a known location, lat and lng are sent as 0. Only the city then has a real
            // value in the request.
            if (currentAddress == null) {
                address.setLat(0);
                address.setLng(0);
            } else {
                address.setLat(currentAddress.getLat());
                address.setLng(currentAddress.getLng());
            }

            fg = true;
            beginRefershData(address, true);

        }
    }

    /**
     * The tag holds the full city name that requests use, and the text holds the shortened form
     * returned by Tools.converCity2ShortString.
     */
    private void dispCurrentCity(String city) {
        String tmpCity = Tools.converCity2ShortString(city);
        right_btn.setTag(city);
        right_btn.setText(tmpCity);
    }

    @Override
    public void onStart() {
        super.onStart();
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
            process_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.i(TAG, "position = " + position + " , id = " + id);
        // The adapter is read at the row id, while the distance data comes from the backing list
        // at position minus one.
        int index = (int) id;
        NearOrderEntry express = (NearOrderEntry) adapter.getItem(index);
        if (express.getDatatype() == 1) {
            if (!isDetached()) {
                Intent intent = new Intent(getActivity(),
                        NearByExpressActivity.class);
                intent.putExtra("extral_id", express.getGoodsId());
                fg = false;
                startActivity(intent);
            }
        } else if (express.getDatatype() == 2) {
            if (!isDetached()) {
                // The distances come from the entity's list, and the goods id comes from the
                // adapter item.
                NearOrderEntry ne = (NearOrderEntry) entity.getEntity().get(
                        position - 1);
                Intent intent = new Intent(getActivity(),
                        NearByShoppingDetail.class);
                intent.putExtra("extral_id", express.getGoodsId());
                intent.putExtra("ReceiveDistance", ne.getReceiveDistance());
                intent.putExtra("SendDistance", ne.getSendDistance());
                fg = false;
                startActivity(intent);
            }
        } else if (express.getDatatype() == 3) {
            NearOrderEntry ne = (NearOrderEntry) entity.getEntity().get(
                    position - 1);
            Intent intent = new Intent(getActivity(), NearBypressCanSong.class);
            intent.putExtra("extral_id", express.getGoodsId());
            intent.putExtra("ReceiveDistance", ne.getReceiveDistance());
            intent.putExtra("SendDistance", ne.getSendDistance());
            fg = false;
            startActivity(intent);
        }

    }

    /**
     * Leaves quietly if the fragment is detached. With no network it shows a message and sends no
     * request.
     */
    private void beginRefershData(Address address, boolean isnew) {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            displayMsg(R.string.rrkd_net_bad);
        } else {
            loadNewData(address, isnew);
        }
    }

    /**
     * Builds an Address from the city in the title button's tag and the inherited currentAddress,
     * using 0,0 when that is null. It then reloads without the progress overlay.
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
            address.setLat(0);
            address.setLng(0);
        }
        beginRefershData(address, false);
    }

    /**
     * Always requests page 1. On success the response is merged into the entity, and the city and
     * coordinates used are stored there so that loadMoreData can request the same area.
     */
    protected void loadNewData(final Address address, final boolean isnew) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
                Logger.i(TAG,
                        "loadNewData --------onStart----------------- ");
                textView1.post(new Runnable() {
                    @Override
                    public void run() {
                        textView1.setText("示例速运努力加载中...");
                    }
                });
                // The full-screen progress view appears only for loads triggered by a new address
                // or a city change. Pull-to-refresh and broadcast reloads rely on the list's own
                // indicator.
                if (isnew) {
                    showProgressView(isnew);
                }
            }

            @Override
            public void onFinish() {
                onFinishedRefresh();
                Logger.i(TAG, "loadNewData --------onFinish----------------- ");
                textView1.post(new Runnable() {
                    @Override
                    public void run() {
                        textView1.setText("");
                    }
                });
                if (isnew) {
                    showProgressView(false);
                }
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                Logger.i(TAG, "--------------------------onSuccess200---");
                try {
                    JSONObject json = new JSONObject(responseString);
                    JSONArray jsonArray = json
                            .getJSONArray("data");
                    ArrayList<NearOrderEntry> tmpList = NearOrderEntry
                            .parseJson(jsonArray);
                    // optInt returns 0 for a missing pagecount or pageindex. A missing data array
                    // makes getJSONArray throw, so the catch below leaves the entity unchanged.
                    int pageCount = json.optInt("pagecount");
                    int currentPageIndex = json
                            .optInt("pageindex");
                    entity.addList(tmpList, pageCount, currentPageIndex);
                    entity.setLat(address.getLat() + "");
                    entity.setLon(address.getLng() + "");
                    entity.setCityName(address.getCity());
                    // The empty view is attached only when the server reports zero pages, so a
                    // non-empty result never shows it.
                    if (pageCount == 0) {
                        bbListView.setEmptyView(emptyview);
                        iv_notify_mycase.setVisibility(View.GONE);
                        tv.setVisibility(View.INVISIBLE);
                    }
                    adapter.notifyDataSetChanged();

                    // The entity's current state is sent as the message's what value, so
                    // footerRefresher can update the footer loading view to match.
                    Message msg = footerRefresher.obtainMessage();
                    int currentStat = entity.getCurrentStat();
                    msg.what = currentStat;
                    footerRefresher.sendMessage(msg);
                    onStartRefresh();
                    // Clearing fg lets the next visibility change start a new location search.
                    fg = false;
                    // Resets the page guard, so the first loadMoreData after this asks for page 2.
                    currentPage = 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                showProgressView(false);
                dispFailMsg(statusCode, responseString);
                onFinishedRefresh();
                Logger.i(TAG,
                        "loadNewData --------onFailure----------------- "
                                + statusCode);
            }
        };

        // Coordinates are sent as strings built by concatenation, for example lat 0.0 becomes
        // "0.0". The request is skipped if the fragment has already lost its activity.
        try {
            JSONObject json = new JSONObject();
            json.put("pageindex", "1");
            json.put("city", address.getCity());
            json.put("lon", address.getLng() + "");
            json.put("lat", address.getLat() + "");
            if (getActivity() != null) {
                RrkdHttpTools.E5_requestNearbyExpressList(getActivity(),
                        bbHttpClient, json, responseHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadMoreData() {
        // 11980 is the list state once no further page is available
        if (entity.getCurrentStat() == EntryConstnt.CURRENT_STAT_FULL) {
            return;
        } else {
            // Only the success and failure callbacks act. Start and finish are left empty, so the
            // footer view alone shows progress for paging.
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
                        JSONArray jsonArray = json
                                .getJSONArray("data");
                        ArrayList<NearOrderEntry> tmpList = NearOrderEntry
                                .parseJson(jsonArray);
                        int pageCount = json
                                .optInt("pagecount");
                        int currentPageIndex = json
                                .optInt("pageindex");
                        entity.addList(tmpList, pageCount, currentPageIndex);

                        adapter.notifyDataSetChanged();

                        Message msg = footerRefresher.obtainMessage();
                        int currentStat = entity.getCurrentStat();
                        msg.what = currentStat;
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
                    // Rolls the guard back to the last page actually loaded. For example, after a
                    // failed page 2 with the entity still on page 1, currentPage returns to 1, so
                    // the next scroll asks for page 2 again.
                    currentPage = entity.getCurrentPageIndex();
                    dispFailMsg(statusCode, responseString);
                    Message msg = footerRefresher.obtainMessage();
                    msg.what = entity.getCurrentStat();
                    footerRefresher.sendMessage(msg);
                }
            };

            try {
                JSONObject json = new JSONObject();
                // The next page comes from the entity and not from currentPage. For example, if
                // the entity holds page 1, this asks for page 2.
                int curent = entity.getCurrentPageIndex() + 1;
                json.put("pageindex", "" + curent);
                json.put("city", entity.getCityName());
                json.put("lon", entity.getLon());
                json.put("lat", entity.getLat());
                // Returns when this page was already requested and no reply has changed the
                // entity. Repeated last-item callbacks during one request therefore send only one
                // call.
                if (currentPage == curent) {
                    return;
                }
                RrkdHttpTools.E5_requestNearbyExpressList(getActivity(),
                        bbHttpClient, json, responseHandler);
                // Records the page only after the request is sent, so an exception thrown before
                // this line leaves the guard unchanged.
                currentPage = curent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the inherited search first. If the location manager has no last location, it offers a
     * dialog whose OK button opens CityListActivity, and the result is handled by
     * onActivityResult.
     */
    @Override
    protected void searchCurrentAddress(BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener) {
        super.searchCurrentAddress(mySearchListener);
        BDLocation lastLocation = rrkdLocationManager.getLastLocation();
        if (lastLocation == null) {
            createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDetached()) {
                        Intent intent = new Intent(getActivity(),
                                CityListActivity.class);
                        startActivityForResult(intent,
                                CityListActivity.REQUEST_CODE);
                    }
                }
            }, R.string.cancel, null, R.string.neary_tip,
                    R.string.rrkd_tip).show();

        }
    }

}
