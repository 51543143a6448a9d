/*
 * Shows a pull-to-refresh list of nearby orders for one city and lets a user play an order's voice
 * note, open its detail screen or accept it. A location lookup, or a city picked in
 * CityListActivity, gives a city, which is kept in right_btn's tag, and coordinates; both go out
 * in a page-1 request. That reply fills the NearOrders instance backing the adapter, which also
 * stores the city and coordinates that later page requests reuse. An accept runs through the
 * adapter callback, a confirm dialog and one of three submit requests. Success broadcasts
 * FLAG_RECEIVER_REFRESH_LIST, which this fragment's own receiver turns into a new page-1 load.
 */
package cn.weldetro.ui.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.NearOrders;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.login.LoginActivity;
import cn.weldetro.ui.more.AboutRRKDActivity;
import cn.weldetro.ui.myorder.MyOrderCanSongActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.ui.widget.PlayerButton_Neary;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the two listener interfaces declared here, onCreateView also hands this fragment to the
 * list as its pull-to-refresh and last-item-visible listener, and the overridden loadNewData and
 * loadMoreData do the actual fetching.
 */
public class NearbyListFragment_NewStyle extends BaiMapSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Broadcast action that makes this fragment reload page 1; NotityNearbyListInfo sends the same
     * action written out as a literal, so both places must change together.
     */
    public static final String FLAG_RECEIVER_REFRESH_LIST = "cn.com.rrkd.nearby.refresh";
    private static final String TAG = "NearbyListFragment";
    protected NearGoodsAdapter_NewStyle adapter;
    /**
     * Holds the loaded orders together with the city, coordinates, page index, load state and
     * loading-allowed flag; the adapter is built over its list, and the load, load-more, playback
     * and item-click code all read it.
     */
    private NearOrders entity = new NearOrders();
    /**
     * While false, the next setUserVisibleHint(true) relocates and reloads; it is set true when
     * the view is created or destroyed and when a city is picked, and false after a page-1 load
     * succeeds or a detail screen is opened.
     */
    private boolean fg = false; // 只刷新一次
    private FrameLayout left_btns;
    private ImageView mImage_view;

    private View emptyView;
    private TextView tv;

    private RrkdApplication app;
    private TextView btn_long;
    private TextView iv_notify_mycase;
    protected TextView right_btn;
    protected Dialog progressDialog;
    private Dialog submitDialog;
    private View process_view;
    private Dialog sbDialog2;
    private RrkdLocationManager locationManager;

    /**
     * Registered in onCreateView and unregistered in onDestroyView; any broadcast of
     * FLAG_RECEIVER_REFRESH_LIST, including the one sent after a successful accept, reloads page 1
     * through loadNewData() without the full-screen progress view.
     */
    private BroadcastReceiver refreshListRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNewData();
        }
    };

    /**
     * The voice button last tapped; the playback, pause and accept paths stop or pause it, and it
     * stays null until the first play.
     */
    private PlayerButton_Neary vPlayButton;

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
        // Pairs with the registration in onCreateView; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered, so the two calls must stay
        // balanced.
        getActivity().unregisterReceiver(refreshListRecevier);
        // With fg true, setUserVisibleHint starts no location lookup even though textView1 still
        // holds the old view.
        fg = true;
    }

    /**
     * Android may call this before onCreateView, so a null textView1 doubles as a no-view check.
     * When shown with fg false, the silent listener relocates and reloads page 1 with the progress
     * view; without network the progress view is hidden, since fg is false in that branch. When
     * hidden, any voice note started here is stopped and the adapter's playing row is cleared.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (fg == false && textView1 != null) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    getCurrentAddress(mySearchListeners);
                } else {
                    showProgressView(fg);
                }

            }
        } else if (vPlayButton != null) {
            // Stops the button, calls the application's cleanMediaPlayerInstence, and then sets
            // the adapter's playing row to -1, the value this fragment uses for no row.
            vPlayButton.stop();
            RrkdApplication.getInstance().cleanMediaPlayerInstence();
            if (adapter != null) {
                adapter.setPlayer_positon(-1);
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_nearby_expresses,
                container, false);
        // Inflated without a parent; it is attached to the list only when a page-1 reply reports a
        // page count of 0.
        emptyView = inflater.inflate(R.layout.empty_view, null);
        tv = (TextView) emptyView.findViewById(R.id.textView1);
        // The status line that the load and location callbacks write into through post;
        // setUserVisibleHint also uses it to tell whether the view exists.
        textView1 = (TextView) v.findViewById(R.id.textView1);
        iv_notify_mycase = (TextView) v.findViewById(R.id.iv_notify_mycase);
        iv_notify_mycase.setVisibility(View.GONE);
        btn_long = (TextView) v.findViewById(R.id.btn_long);
        left_btns = (FrameLayout) v.findViewById(R.id.left_btns);
        // Hidden at start; its click handler opens AboutRRKDActivity only for a logged-out user.
        left_btns.setVisibility(View.INVISIBLE);
        left_btns.setOnClickListener(this);
        setTitleInfo(v, R.string.neary_title);
        setTitleRightInfo(v, R.string.neary_city);
        v.findViewById(R.id.right_btn).setOnClickListener(this);
        // right_btn shows the short city name and keeps the full name in its tag, which
        // loadNewData() and onActivityResult read back as the request's city.
        right_btn = (TextView) v.findViewById(R.id.right_btn);
        process_view = v.findViewById(R.id.process_view);
        mImage_view = (ImageView) v.findViewById(R.id.left_btn);
        mImage_view.setVisibility(View.GONE);

        bbListView = (BBListView) v.findViewById(R.id.mylist);
        // The adapter is built over entity's list, so rows added to entity appear after
        // notifyDataSetChanged; the callback receives the accept-button taps from rows.
        adapter = new NearGoodsAdapter_NewStyle(getActivity(), entity.getEntity());
        adapter.setonClick(callback);
        /* 设置适配器 */
        bbListView.setAdapter(adapter);
        /* 设置listitem 监听 参数也是当前类 */
        bbListView.setOnItemClickListener(this);
        // This fragment handles the list's last-item and pull-to-refresh events as well as item
        // clicks; only pulling from the top is enabled.
        bbListView.setOnLastItemVisibleListener(this);
        bbListView.setOnRefreshListener(this);
        bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        bbListView.setShowIndicator(false);
        /* 拉到底部监听 */
        footer = bbListView.getFooterLoadingView();

        // Until a page-1 load succeeds, setUserVisibleHint starts no lookup of its own;
        // onActivityCreated makes the first one.
        fg = true;
        IntentFilter filter = new IntentFilter(FLAG_RECEIVER_REFRESH_LIST);
        getActivity().registerReceiver(refreshListRecevier, filter);
        // Play taps come back here with the tapped view and the row position; the view must be a
        // PlayerButton_Neary, because play casts it.
        adapter.setOnAdapterItemClickListener(new NearGoodsAdapter_NewStyle.onAdapterClickListener() {


            @Override
            public void onPlayItemClick(View v, int position) {
                //进行播放
                play(v, position);


            }
        });
        // Any failure while building the progress dialog is swallowed and leaves progressDialog
        // null; the three submit handlers check for null before showing or dismissing it.
        try {
            if (progressDialog == null) {
                progressDialog = createProgressDialog();
            }
        } catch (Exception | OutOfMemoryError e) {

        } catch (Throwable e) {

        }
        return v;
    }

    /**
     * Handles one voice-note tap. one_ItemClick clears the adapter's playing row to -1 and
     * OnpauseOrstart sets it to the given position, each followed by a redraw. Example: the first
     * tap on row 3 (lastPosition -1) resets no icon, sets lastPosition to 3 and calls play(url, 3,
     * 3); tapping row 3 again skips the switch block; tapping row 5 then gives row 3's button the
     * pause icon, clears the shared player and moves lastPosition to 5.
     */
    private void play(View v, final int position) {
        vPlayButton = (PlayerButton_Neary) v;
        vPlayButton.setOneClickListener(new PlayerButton_Neary.Player_CompletionListeners() {
            @Override
            public void one_ItemClick(int position) {
                adapter.setPlayer_positon(-1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnpauseOrstart(int position) {
                adapter.setPlayer_positon(position);
                adapter.notifyDataSetChanged();
            }
        });
        NearOrderEntry orderData = entity.getEntity().get(position);
        // The row's voice URL must be non-null and non-empty; otherwise only a failure toast is
        // shown and nothing is played.
        if (orderData.getVoiceurl() != null && !
                orderData.getVoiceurl().equals("")) {
            try {

                if (lastPosition != position) {
                    //{我们希望当不是第一次点击时候 上一次活动的view要置空暂停状态，盘且状态要更新}
                    if (lastPosition != -1 && lastV != null) {
                        Drawable left = getResources().getDrawable(R.drawable.nearby_new_pause);
                        lastV.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    }

                    RrkdApplication.getInstance().cleanMediaPlayerInstence();
                    lastPosition = position;
                    lastV = (PlayerButton_Neary) v;
                    adapter.setPlayer_positon(position);
                }
                // By this point lastPosition already equals position, so both arguments carry the
                // same row.
                vPlayButton.play(
                        orderData.getVoiceurl(), position, lastPosition);
            } catch (Exception e) {

            }

        } else {
            Toast.makeText(getActivity(), "播放录音失败", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A button that was never tapped leaves vPlayButton null, and nothing happens; otherwise
        // the button is paused and its icon is reset to the pause drawable.
        if (vPlayButton != null) {
            vPlayButton.onPause();
            Drawable left = getResources().getDrawable(R.drawable.nearby_new_pause);
            vPlayButton.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts the first location lookup, using the listener that writes the locating text, and
        // does so before super; the view from onCreateView already exists here. Without network
        // the progress view is hidden and nothing is requested.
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
            // The city picker's answer comes back in onActivityResult under
            // CityListActivity.REQUEST_CODE; isDetached guards both activity starts in this
            // switch.
            case R.id.right_btn://选择城市
                if (!isDetached()) {
                    Intent intent = new Intent(getActivity(),
                            CityListActivity.class);
                    startActivityForResult(intent,
                            CityListActivity.REQUEST_CODE);
                }
                break;

            case R.id.left_btns:

                if (!RrkdApplication.getInstance().isLoggedIn() && !isDetached()) {
                    Intent intent = new Intent(getActivity(),
                            AboutRRKDActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 选择城市回传接收
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CityListActivity.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // A pick that is not RESULT_OK leaves the city and the list unchanged. The picked name
            // goes through dispCurrentCity and is read back from the tag, so the request uses the
            // full name, not the shortened text.
            String tmpCity = data
                    .getStringExtra(CityListActivity.EXTRA_CITY);
            //城市选择之后，显示
            dispCurrentCity(tmpCity);
            //城市选择之后，使用当前地址的大概经纬度
            Address address = new Address();
            String city = (String) right_btn.getTag();
            address.setCity(city);

            // Only the city changes: the coordinates stay those of the inherited currentAddress,
            // or 0/0 when no address has been located yet.
            if (currentAddress == null) {
                address.setLat(0);
                address.setLng(0);
            } else {
                address.setLat(currentAddress.getLat());
                address.setLng(currentAddress.getLng());
            }
            // fg stays true until this load succeeds and sets it false; isnew true shows the
            // full-screen progress view during the request.
            fg = true;
            //直接刷新数据
            beginRefershData(address, true);

        }
    }

    /**
     * 显示选择的城市
     *
     * @param tmpCity
     */
    private void dispCurrentCity(String tmpCity) {
        // The tag keeps the full name for requests, while the visible text gets the shortened form
        // from Tools.converCity2ShortString.
        String city = Tools.converCity2ShortString(tmpCity);
       right_btn.setTag(tmpCity);
        right_btn.setText(city);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 根据点击获取其他城市的数据
     *
     * @param pos
     */
    private void loadOtherCityList(String pos) {
        // Puts the list into its refreshing state and empties entity under the new city name; no
        // request is sent from here.
        Address address = new Address();
        address.setCity(pos);
        bbListView.setRefreshing(true);
        entity.clearAllData();
        entity.setCityName(pos);

    }

    /**
     * The parameter, not the field of the same name, decides: true shows process_view and false
     * hides it.
     */
    private void showProgressView(boolean fg) {
        if(fg){
            process_view.setVisibility(View.VISIBLE);
        }else{
            process_view.setVisibility(View.GONE);

        }
    }

    /**
     * 项目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.i(TAG, "position = " + position + " , id = " + id);
        // The goods id comes from the adapter item at id, while the two distances come from
        // entity's list at position - 1.
        int index = (int) id;
        /*
         * 当点击某一个条目时候要跳转到新的界面,这里的1 2 3 表示其是什么类型的商品类型
		 */
        NearOrderEntry express = (NearOrderEntry) adapter.getItem(index);

        // Datatypes 1, 2 and 3 open NearByExpressActivity, NearByShoppingDetail and
        // NearBypressCanSong with the same three extras; any other datatype does nothing. Each
        // branch sets fg false, so the next setUserVisibleHint(true) relocates and reloads.
        if (express.getDatatype() == 1) {
            if (!isDetached()) {

                Intent intent = new Intent(getActivity(),
                        NearByExpressActivity.class);

                NearOrderEntry ne = entity.getEntity().get(position - 1);

                intent.putExtra("extral_id",
                        express.getGoodsId());
                intent.putExtra("ReceiveDistance", ne.getReceiveDistance());
                intent.putExtra("SendDistance", ne.getSendDistance());
                fg = false;
                startActivity(intent);
            }
        } else if (express.getDatatype() == 2) {
            if (!isDetached()) {

                NearOrderEntry ne = entity.getEntity().get(position - 1);

                Intent intent = new Intent(getActivity(),
                        NearByShoppingDetail.class);
                intent.putExtra("extral_id",
                        express.getGoodsId());

                intent.putExtra("ReceiveDistance", ne.getReceiveDistance());
                intent.putExtra("SendDistance", ne.getSendDistance());
                fg = false;
                startActivity(intent);
            }
        } else if (express.getDatatype() == 3) {
            NearOrderEntry ne = entity.getEntity().get(position - 1);
            Intent intent = new Intent(getActivity(), NearBypressCanSong.class);
            intent.putExtra("extral_id", express.getGoodsId());

            intent.putExtra("ReceiveDistance", ne.getReceiveDistance());
            intent.putExtra("SendDistance", ne.getSendDistance());
            fg = false;
            startActivity(intent);
        }

    }

    /**
     * 定位成功后开始刷新数据
     *
     * @param address
     */
    private void beginRefershData(Address address,boolean isnew) {
        // Does nothing once getActivity() is null. Without network it only shows rrkd_net_bad;
        // otherwise isnew is passed on and decides whether the progress view appears.
        if(getActivity()!=null){
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                displayMsg(R.string.rrkd_net_bad);
            } else {
                loadNewData(address,isnew);

            }
        }
    }

    /**
     * 加载新的数据
     */
    @Override
    protected void loadNewData() {
        //停止一切，初始化界面
        RrkdApplication.getInstance().cleanMediaPlayerInstence();
        // The reload used by the refresh receiver. It clears the shared player and the playing row
        // before rows can change, then builds the request from the tag's city and the last located
        // coordinates.
        adapter.setPlayer_positon(-1);
        // 1: 将城市名称放到 address中
        Address address = new Address();
        String city = (String) right_btn.getTag();
        address.setCity(city);
        // 2: 将经纬度放到 address 中，没有当前地址时用 0
        if (currentAddress != null) {
            address.setLat(currentAddress.getLat());
            address.setLng(currentAddress.getLng());
        } else {
            address.setLat(0);
            address.setLng(0);
        }
        // isnew false keeps the full-screen progress view hidden; only the status text shows that
        // a load is running.
        beginRefershData(address,false);
    }

    /**
     * Requests page 1 for the given city and coordinates. Before sending, it turns loading-more
     * back on and resets currentPage to 1, so a scroll-triggered loadMoreData after the reply asks
     * for page 2. The reply is added to entity with the server's pagecount and pageindex, and the
     * request's city and coordinates are copied into entity for later pages.
     */
    protected void loadNewData(final Address address,final boolean isnew) {
        //抢单
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

            @Override
            public void onStart() {
                Logger.i(TAG, "loadNewData --------onStart----------------- ");
                // textView1.post runs the text change on the UI thread.
                textView1.post(new Runnable() {
                    @Override
                    public void run() {
                        textView1.setText("人人快递努力加载中...");
                    }
                });


                // Only the location and city-pick paths pass isnew true; the receiver path shows
                // just the status text.
                if(isnew){
                    /* 仅在第一次才显示 */
                    showProgressView(isnew);
            }
            }

            @Override
            public void onFinish() {
                // Ends the inherited refresh state and clears the status text; the progress view
                // is hidden only if onStart showed it.
                onFinishedRefresh();
                Logger.i(TAG, "loadNewData --------onFinish----------------- ");
                textView1.post(new Runnable() {
                    @Override
                    public void run() {

                        textView1.setText("");

                    }
                });
                if(isnew) {
                    showProgressView(false);
                }
            }

            @Override
            public void onSuccess200(int statusCode, String responseString) {
                Logger.i(TAG, "--------------------------onSuccess200---");
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A reply without a data array throws here; the catch only prints the trace,
                    // so entity, the list and fg stay unchanged.
                    JSONArray jsonArray = json.getJSONArray("data");
                    ArrayList<NearOrderEntry> tmpList = NearOrderEntry
                            .parseJson(jsonArray);

                    // optInt gives 0 for a missing field, so a reply lacking pagecount is handled
                    // like an empty result by the check below.
                    int pageCount = json.optInt("pagecount");
                    int currentPageIndex = json.optInt("pageindex");
                    entity.addList(tmpList, pageCount, currentPageIndex);
                    //记下本次请求的位置和城市
                    entity.setLat("" + address.getLat());
                    // loadMoreData later sends these stored values unchanged, together with the
                    // stored city.
                    entity.setLon("" + address.getLng());
                    entity.setCityName(address.getCity());

                    // A page count of 0 attaches the empty view and hides both its text and the
                    // my-case notice.
                    if (pageCount == 0) {
                        bbListView.setEmptyView(emptyView);
                        iv_notify_mycase.setVisibility(View.GONE);
                        tv.setVisibility(View.INVISIBLE);
                    }


                    adapter.notifyDataSetChanged();
                    // The footer handler receives entity's current state as the message code, the
                    // same way loadMoreData reports it.
                    Message msg = footerRefresher.obtainMessage();
                    int currentStat = entity.getCurrentStat();
                    msg.what = currentStat;
                    footerRefresher.sendMessage(msg);
                    onStartRefresh();
                    // A successful page-1 load re-arms the relocation in setUserVisibleHint.
                    fg = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Hides the progress view whatever isnew was, shows the inherited failure message
                // and ends the refresh state; entity is left as it was.
                showProgressView(false);

                dispFailMsg(statusCode, responseString);
                onFinishedRefresh();
                Logger.i(TAG, "loadNewData --------onFailure----------------- " + statusCode);
            }

        };

        try {
            JSONObject json = new JSONObject();
            // Page number and coordinates go out as strings, and pageindex is always "1" in this
            // method.
            json.put("pageindex", "1");
            json.put("city", address.getCity());
            json.put("lon", "" + address.getLng());
            json.put("lat", "" + address.getLat());
            // Reset before every page-1 request: loading more is allowed again, and currentPage
            // matches the page being fetched.
            entity.setIslodingmore(true);
            currentPage = 1;

            // When detached, nothing is sent, although the flags above have already been reset.
            if(getActivity()!=null){
                RrkdHttpTools.E5_requestNearbyExpressList(
                        getActivity(), bbHttpClient, json,
                        responseHandler
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page index requested last. A page equal to it is not requested again unless that
     * request fails or the list is reloaded from page 1.
     */
    private int currentPage = 1;

    @Override
    protected void loadMoreData() {
        if (entity.getCurrentStat() == EntryConstnt.CURRENT_STAT_FULL) {
            return;
        }
        if(entity.isIslodingmore()==false){
            return;
        }
        // onStart and onFinish do nothing, so a next-page load shows neither the progress view nor
        // status text.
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
                    // The page index stored in entity comes from the reply, not from currentPage,
                    // and it is what the next call adds one to.
                    entity.addList(tmpList, pageCount, currentPageIndex);
                    adapter.notifyDataSetChanged();
                    /* 向Handler 发送 */
                    Message msg = footerRefresher.obtainMessage();
                    int currentStat = entity.getCurrentStat();
                    msg.what = currentStat;
                    footerRefresher.sendMessage(msg);
                    // Switched back on only after the reply is handled; a parse error skips this
                    // line, so further pages stay blocked until a page-1 reload turns loading back
                    // on.
                    entity.setIslodingmore(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                currentPage = entity.getCurrentPageIndex();
                entity.setIslodingmore(true);
            }
        };
        try {
            JSONObject json = new JSONObject();
            int curent = (entity.getCurrentPageIndex() + 1);
            json.put("pageindex", ""+curent);
            // City and coordinates come from entity, that is, from the last successful page-1
            // reply, not from right_btn or currentAddress.
            json.put("city", entity.getCityName());
            json.put("lon", entity.getLon());
            json.put("lat", entity.getLat());
            //加入一个翻页标志，类型是页数，就行标志
            if(currentPage!=curent){
                RrkdHttpTools.E5_requestNearbyExpressList(
                        getActivity(), bbHttpClient, json,
                        responseHandler
                );
                // Recorded only after sending; a second call for the same page now meets either
                // the loading flag or the currentPage check.
                currentPage = curent;
                entity.setIslodingmore(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void searchCurrentAddress(BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener) {
        // After the base version runs, a missing last location from the inherited
        // rrkdLocationManager brings up a dialog whose OK button opens the city picker; the pick
        // then returns through onActivityResult.
        super.searchCurrentAddress(mySearchListener);
        BDLocation lastLocation = rrkdLocationManager.getLastLocation();

        if (lastLocation == null) {

            createSimpleOkCacelDialog(R.string.ok,
                    new View.OnClickListener() {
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


    /**
     * Row and button of the last voice note started by play; -1 means none yet, and a change of
     * row resets the old button's icon.
     */
    int lastPosition = -1;
    PlayerButton_Neary lastV, late;


    /**
     * Status line written by the load and location callbacks; it is null until onCreateView.
     */
    TextView textView1;

    /**
     * 定位的结果回调
     */
    private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {

        @Override
        public void onAddressResult(Address address) {
            // dispCurrentCity also stores the full name in right_btn's tag, and then page 1 loads
            // with the progress view.
            dispCurrentCity(address.getCity());
            beginRefershData(address,true);
        }

        @Override
        public void searchStarted() {
            // searchStarted and searchFinished both post the same locating text.
            textView1.post(new Runnable() {
                @Override
                public void run() {
                    textView1.setText("定位中....");
                }
            });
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
    };
    /**
     * Used from setUserVisibleHint: it handles the address the same way as mySearchListener but
     * leaves the status text untouched while locating.
     */
    private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListeners = new BaiMapSimpleActivity.MyOwnSearchListenrer() {

        @Override
        public void onAddressResult(Address address) {
            dispCurrentCity(address.getCity());

            beginRefershData(address,true);
        }

        /**
         * 定位开始
         */
        @Override
        public void searchStarted() {
        }

        /**
         * 定位结束
         */
        @Override
        public void searchFinished() {
        }

    };
    /**
     * userstatus is the parsed account status that dispNMmpDlg's OK handler reads; dialogMsgRes is
     * that dialog's message, which starts at mmp35 and is replaced for statuses 0 to 5.
     */
    int userstatus, dialogMsgRes = R.string.mmp35;

    /**
     * Handles an accept tap from a row. A logged-out user gets a toast and LoginActivity, and a
     * user who is not a courier gets dispNMmpDlg. Otherwise index selects the flow: 1 confirms and
     * calls submit, 2 calls submit_shop and 3 calls submit_cansong; other index values do nothing.
     */
    NearGoodsAdapter_NewStyle.ICoallBack callback = new NearGoodsAdapter_NewStyle.ICoallBack() {

        @Override
        public void onClickButton(int index, String iscp, final String goodsId, final String goodscost, final String phone) {

            if (!RrkdApplication.getInstance().isLoggedIn()) {
                Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                        .show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                if (!RrkdApplication.getInstance().getRrkdUserInfoManager()
                        .isExpresser()) {
                    dispNMmpDlg();
                } else {
                    switch (index) {

                        case 1:
                            String content;



                            // For index 1, iscp picks the prompt and pay type: "0" (plain prompt)
                            // and "1" (mmp78_2 with goodscost) both submit pay type "1", while "2"
                            // uses mmp80_2 and submits "2"; any other value breaks out without a
                            // dialog.
                            if (iscp.equals("0")) {

                                content = "是否接单?";
                                sbDialog2 = createSimpleOkCacelDialog(
                                        R.string.yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                submit("1", goodsId, phone);

                                            }
                                        },
                                        R.string.no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },
                                        content,
                                        R.string.mmp43
                                );


                            } else if (iscp.equals("1")) {
                                // String.format fills goodscost into the resource text's
                                // placeholder.
                                content = String.format(getResources().getString(R.string.mmp78_2), goodscost);
                                sbDialog2 = createSimpleOkCacelDialog(
                                        R.string.yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                submit("1", goodsId, phone);

                                            }
                                        },
                                        R.string.no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },
                                        content,
                                        R.string.mmp43
                                );
                            } else if (iscp.equals("2")) {
                                content = String.format(getResources().getString(R.string.mmp80_2), goodscost);
                                sbDialog2 = createSimpleOkCacelDialog(
                                        R.string.yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                submit("2", goodsId, phone);

                                            }
                                        },
                                        R.string.no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },
                                        content,
                                        R.string.mmp43
                                );
                            } else {
                                break;
                            }
                            if (sbDialog2 != null
                                    && sbDialog2.isShowing()) {
                                sbDialog2.dismiss();
                            }
                            // sbDialog2 now holds the dialog built in the matching branch above.
                            sbDialog2.show();
                            break;
                        case 2:

                            if (RrkdApplication.getInstance().isLoggedIn()) {
                                String string = "是否接单？";
                                submitDialog = createSimpleOkCacelDialog(
                                        R.string.yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The shop flow sends only the goods id, as buyid,
                                                // and keeps phone for the follow-up dialog.
                                                submit_shop(goodsId, phone);
                                            }
                                        },
                                        R.string.no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },
                                        string, 0);
                                submitDialog.show();
                            } else {
                                Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            }
                            break;
                        case 3:
                            if (RrkdApplication.getInstance().isLoggedIn()) {
                                submitDialog = createSimpleOkCacelDialog(
                                        R.string.yes,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // Fetched at confirm time so that submit_cansong
                                                // reads the current location manager; if no location
                                                // can be used there, the request sends 0/0.
                                                locationManager = RrkdApplication
                                                        .getInstance()
                                                        .getLocationManager();
                                                submit_cansong(goodsId, phone);
                                            }
                                        },
                                        R.string.no,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        },
                                        "是否接单?", 0);
                                submitDialog.show();
                            } else {

                                Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
                                        .show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);

                            }

                            break;
                    }
                }
            }


        }

    };

    /**
     * Sends an accept with the pay type and goods id. Success hands the state and transaction
     * number tn to updataUi, stops any voice note and broadcasts a list refresh. A failure
     * carrying state 4 shows the courier-status dialog, and any other failure shows the server's
     * text if it is not empty. The two-argument onFailure does nothing.
     */
    private void submit(String type, final String goodsId, final String phone) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {

                // Shown only while the host activity is not finishing and the dialog was created
                // in onCreateView.
                if (!getActivity().isFinishing()
                        && progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuccess200(int statusCode,
                                     String responseString) {
                try {
                    RrkdApplication.getInstance().getC9();
                    JSONObject json = new JSONObject(responseString);
                    int state = json.optInt("state");
                    // A missing tn becomes "", which updataUi takes as the branch without a
                    // UnionPay payment.
                    String tn = json.optString("tn", "");
                    updataUi(state, tn, phone);
                    if (vPlayButton != null) {
                        vPlayButton.stop();
                    }
                    NotityNearbyListInfo();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten,
                                           int totalSize) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString, int state) {
                if (state == 4) {
                    dialogMsgRes = R.string.mmp58;
                    dispNMmpDlg();
                } else if (statusCode == -200) {
                    DisDialog_First_Order(responseString);
                } else {
                    DisDialog_First_Order(responseString);
                }
            }

        };
        try {
            JSONObject json = new JSONObject();
            json.put("paytype", type);
            json.put("goodsid", goodsId);
            RrkdHttpTools.E2_requestNearybyExpressAcceptSubmit(
                    getActivity(), bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param right，left ,content 左右 ,要显示的内容 回调类
     * @return单一类的dialog
     */
    protected Dialog createSimpleOkDialog(int right, final View.OnClickListener okListener, int content, int title) {
        // Builds, but does not show, a one-button dialog with a resource message; a title of 0
        // falls back to rrkd_tip, and touching outside does not cancel it.
        final Dialog dlg = new Dialog(getActivity(),
                R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_single);
        dlg.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dlg
                .findViewById(R.id.dialogTitle);
        tv.setText(title == 0 ? R.string.rrkd_tip : title);
        tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(content);
        TextView dialogLeftBtn = (TextView) dlg
                .findViewById(R.id.dialogLeftBtn);

        dialogLeftBtn.setText(right);
        dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs only while the dialog is still showing, so a second tap after
                // dismissal does nothing; dismissal happens before okListener runs.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            }
        });
        return dlg;
    }

    @Override
    protected Dialog createSimpleOkDialog(int right, final View.OnClickListener okListener, String content, int title) {
        // Same dialog as the resource-message variant above, but with a plain-text message; this
        // variant overrides a base-class method.
        final Dialog dlg = new Dialog(getActivity(),
                R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_dialog_single);
        dlg.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) dlg
                .findViewById(R.id.dialogTitle);
        tv.setText(title == 0 ? R.string.rrkd_tip : title);
        tv = (TextView) dlg.findViewById(R.id.dialogText);
        tv.setText(content);
        TextView dialogLeftBtn = (TextView) dlg
                .findViewById(R.id.dialogLeftBtn);

        dialogLeftBtn.setText(right);
        dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            }
        });
        return dlg;
    }

    /**
     * 拨打电话
     *
     * @param mobile
     */
    protected void phoneMmp(String mobile) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly, without going through the dialer, and Android
        // requires the CALL_PHONE permission for it.
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    protected void dispPhoneDialog(final String phone) {
        // An empty or null phone shows nothing; otherwise the OK button of the mmp422 dialog
        // starts the call.
        int dlgStr = R.string.mmp422;

        if (!TextUtils.isEmpty(phone)) {
            Dialog dlg = createSimpleOkDialog(R.string.mmp40,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            phoneMmp(phone);

                        }
                    }, dlgStr, R.string.mmp41);
            dlg.show();
        }

    }

    protected void dispPhoneDialog_shop(final String phone) {

        // Shop variant with the mmp42_c message; the phone is checked for emptiness again at tap
        // time.
        if (!TextUtils.isEmpty(phone)) {
            Dialog dlg = createSimpleOkDialog(R.string.mmp40,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(phone)) {
                                phoneMmp(phone);
                            }
                        }
                    }, R.string.mmp42_c, R.string.mmp41);
            dlg.show();
        }

    }

    private Dialog createProgressDialog() {
        // Built once in onCreateView and shared by the three submit requests; touching outside
        // does not dismiss it.
        Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
        dlg.setContentView(R.layout.custom_progress_dialog);
        dlg.setCanceledOnTouchOutside(false);
        ((TextView) dlg.findViewById(R.id.dialogText))
                .setText(R.string.loading);
        return dlg;
    }

    protected void updataUi(int state, String tn, final String phone) {
        // With no tn: state 0 offers a call, 1 offers a recharge through RrkdPayActivity, 2 shows
        // the not_enought_minerals dialog, and other states show nothing. With a tn, only state 3
        // starts a payment.
        if (TextUtils.isEmpty(tn)) {
            switch (state) {
                case 0:
                    dispPhoneDialog(phone);
                    break;
                case 1:
                    Dialog dlg = createSimpleOkCacelDialog(R.string.later,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }, R.string.right_now,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            RrkdPayActivity.class);
                                    startActivity(intent);
                                }
                            }, R.string.chongzhi_tip, 0);
                    dlg.show();
                    break;
                case 2:
                    Dialog dlg1 = createSimpleOkDialog(R.string.ikonw,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            }, R.string.not_enought_minerals, R.string.failed);
                    dlg1.show();
                    break;
            }
        } else {
            // 有交易流水号时走银联支付
            if (state == 3) {
                payUnionMoney(tn);
            }
        }

    }

    private void payUnionMoney(String tn) {
        // Hands tn to the UnionPay assistant with PayActivity as the payment screen and
        // RrkdConfig.PAY_MODULE as the mode.
        UPPayAssistEx.startPayByJAR(getActivity(),
                PayActivity.class, null, null, tn,
                RrkdConfig.PAY_MODULE);

    }

    protected void dispNMmpDlg() {
        // Explains why accepting is blocked and offers the next step. A null or empty status
        // counts as 0, and a non-numeric status makes Integer.parseInt throw. Statuses 0 to 2 show
        // mmp58, 3 and 4 mmp_apply and 5 mmp_access; any other value keeps the previous
        // dialogMsgRes, and OK then opens nothing. Example: status "4" sets mmp_apply, and OK
        // opens WriteCourierInfoActivity.
        String status = RrkdApplication.getInstance()
                .getRrkdUserInfoManager().getUserstatus();
        if (status == null || "".equals(status)) {
            userstatus = 0;
        } else {
            userstatus = Integer.parseInt(status);
        }
        switch (userstatus) {
            case 0:
            case 1:
            case 2:
                dialogMsgRes = R.string.mmp58;
                break;
            case 3:
            case 4:
                dialogMsgRes = R.string.mmp_apply;

                break;
            case 5:
                dialogMsgRes = R.string.mmp_access;
                break;
        }

        Dialog dlg = createSimpleOkCacelDialog(R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the field at tap time, so it uses the status parsed when this
                        // dialog was built unless a later call has replaced it.
                        int tem = userstatus;
                        switch (tem) {
                            case 0:
                            case 1:
                            case 2:
                                String issed = RrkdApplication.getInstance()
                                        .getRrkdUserInfoManager().getMyAccount()
                                        .getIsanswer();

                                // An isanswer of "0" sends the user to StudyActivity; any other
                                // value, null included, goes to ApplyCourierActivity.
                                if ("0".equals(issed)) {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            StudyActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            ApplyCourierActivity.class);
                                    startActivity(intent);
                                }

                                break;
                            case 3:
                            case 4:
                                Intent intent = new Intent(getActivity(),
                                        WriteCourierInfoActivity.class);
                                startActivity(intent);
                                break;
                            case 5:
                                Intent inten = new Intent(getActivity(),
                                        AccessCourierInfoActivity.class);
                                startActivity(inten);
                                break;
                        }
                    }
                }, R.string.cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                },

                dialogMsgRes,

                0);
        dlg.show();
    }

    protected void DisDialog_First_Order(String content) {

        // Empty or null server text shows nothing; otherwise a one-button dialog titled mmp35
        // shows it, and its button only closes it.
        if (!TextUtils.isEmpty(content)) {
            Dialog dlg = createSimpleOkDialog(R.string.mmp59999,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    }, content, R.string.mmp35);
            dlg.show();
        }

    }

    /**
     * Accepts an order from the index-3 flow, sending the goods id and the courier's coordinates.
     * Success shows a toast, opens MyOrderCanSongActivity with the goods id and jump 9, stops any
     * voice note and broadcasts a refresh. Failures follow the same rules as in submit.
     */
    private void submit_cansong(final String goodsId, final String phone) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {

                if (!getActivity().isFinishing()
                        && progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuccess200(int statusCode,
                                     String responseString) {
                try {
                    RrkdApplication.getInstance()
                            .getC9();
                    JSONObject json = new JSONObject(responseString);
                    json.optInt("state", 0);
                    Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(),
                            MyOrderCanSongActivity.class);
                    intent.putExtra("extral_id", goodsId);
                    intent.putExtra("jump", 9);
                    startActivity(intent);
                    if (vPlayButton != null) {
                        vPlayButton.stop();
                    }
                    NotityNearbyListInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten,
                                           int totalSize) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString, int state) {
                if (state == 4) {
                    dialogMsgRes = R.string.mmp58;
                    dispNMmpDlg();
                } else if (statusCode == -200) {
                    DisDialog_First_Order(responseString);
                } else {
                    DisDialog_First_Order(responseString);
                }
            }

        };
        double lat = 0;
        double lng = 0;
        try {
            // 有有效定位结果时使用真实经纬度
            if (locationManager != null) {
                BDLocation location = locationManager
                        .getLastLocation();
                // A location is used only when it is present and its type code is below 162;
                // otherwise lat and lng stay 0.
                if (location != null
                        && location.getLocType() < 162) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
            }
            JSONObject json = new JSONObject();
            // Unlike the list requests, the coordinates go in as JSON numbers, not strings.
            json.put("lon", lng);
            json.put("lat", lat);
            json.put("goodsid", goodsId);
            RrkdHttpTools.L15_requestNearbyMyshop(
                    getActivity(), bbHttpClient, json, responseHandler);
        } catch (Exception e) {

        }
    }

    /**
     * 发送广播通知
     */
    private void NotityNearbyListInfo() {
        Intent newMsgIntent = null;
        if (newMsgIntent == null) {
            newMsgIntent = new Intent();
        }
        // The literal equals FLAG_RECEIVER_REFRESH_LIST, so this fragment's own receiver reloads
        // page 1; any other receiver registered for the action gets it as well.
        newMsgIntent
                .setAction("cn.com.rrkd.nearby.refresh");
        getActivity().sendBroadcast(newMsgIntent);
    }

    /**
     * Accepts a shop purchase by sending goodsid as buyid. A missing state reads as 0 and is
     * passed with phone to updateDialogbyMyshopState; stopping the voice note, the refresh
     * broadcast and the failure handling match submit.
     */
    private void submit_shop(final String goodsid, final String phone) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {
                if (!getActivity().isFinishing()
                        && progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFinish() {
                try {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onSuccess200(int statusCode,
                                     String responseString) {
                try {
                    RrkdApplication.getInstance()
                            .getC9();
                    JSONObject json = new JSONObject(responseString);
                    int state = json.optInt("state", 0);
                    updateDialogbyMyshopState(state, phone);
                    if (vPlayButton != null) {
                        vPlayButton.stop();
                    }
                    // 发送广播 通知nearlist
                    NotityNearbyListInfo();
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponseProgress(int bytesWritten,
                                           int totalSize) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString) {
            }

            @Override
            public void onFailure(int statusCode,
                                  String responseString, int state) {
                if (state == 4) {
                    dialogMsgRes = R.string.mmp58;
                    dispNMmpDlg();
                } else if (statusCode == -200) {
                    DisDialog_First_Order(responseString);
                } else {
                    DisDialog_First_Order(responseString);
                }
            }

        };
        try {
            JSONObject json = new JSONObject();
            json.put("buyid", goodsid);
            RrkdHttpTools.H9_requestNearbyMyshopAccept(
                    getActivity(), bbHttpClient, json, responseHandler);
        } catch (Exception e) {

        }
    }

    protected void updateDialogbyMyshopState(int state,
                                             final String phone) {
        // State 0 offers a call, 1 the low-balance dialog and 2 the courier-status dialog; 3, 4
        // and any other value show nothing.
        switch (state) {
            case 0:
                dispPhoneDialog_shop(phone);
                break;
            case 1:
                showPoorDialog();
                break;
            case 2:
                showNotExpresserDialog();
                break;
            case 3:
                break;
            case 4:
                break;
        }
    }

    private void showPoorDialog() {
        // The button labelled nearby_shop_poor_dlg_right opens RrkdPayActivity for recharging; the
        // other button's listener does nothing.
        Dialog dlg = createSimpleOkCacelDialog(
                R.string.nearby_shop_poor_dlg_right,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                getActivity(),
                                RrkdPayActivity.class);
                        startActivity(intent);
                    }

                },
                R.string.nearby_shop_poor_dlg_left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }

                },
                R.string.nearby_shop_poor_dlg_content, 0);
        dlg.show();
    }

    private void showNotExpresserDialog() {
        // Works like dispNMmpDlg's OK handler, but parses the status at tap time into a local
        // variable and sends statuses 3 to 5 to CourierInfoActivity. Status values outside 0 to 5
        // do nothing, and a non-numeric status makes Integer.parseInt throw.
        Dialog dlg = createSimpleOkCacelDialog(
                R.string.nearby_shop_expresser_dlg_right,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String status = RrkdApplication.getInstance()
                                .getRrkdUserInfoManager().getUserstatus();
                        int userstatus;
                        if (status == null || "".equals(status)) {
                            userstatus = 0;
                        } else {
                            userstatus = Integer.parseInt(status);
                        }
                        switch (userstatus) {
                            case 0:
                            case 1:
                            case 2:
                                String issed = RrkdApplication.getInstance()
                                        .getRrkdUserInfoManager().getMyAccount()
                                        .getIsanswer();

                                if ("0".equals(issed)) {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            StudyActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            ApplyCourierActivity.class);
                                    startActivity(intent);
                                }
                                break;
                            case 3:
                            case 4:
                            case 5:
                                Intent intent = new Intent(getActivity()
                                        , CourierInfoActivity.class);
                                startActivity(intent);
                        }
                    }
                }, R.string.nearby_shop_expresser_dlg_left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                },

                R.string.nearby_shop_expresser_dlg_content, 0);
        dlg.show();
    }


}
