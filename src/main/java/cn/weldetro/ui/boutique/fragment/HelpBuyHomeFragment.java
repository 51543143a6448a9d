/*
 * Builds a shopping home screen: an action bar with delivery address, city and message or search
 * buttons, an ad banner, two category grids, a nearby-courier count and a flipping ticker of
 * recent purchase records. init registers an address-change receiver, initViews wires views and
 * adapters, and load fetches purchase records and ads. updateNormalCity, getBuilding, changeCity,
 * the receiver and onActivityResult all resolve an address and hand it to updateCurrentAddress,
 * which sets the title, saves it as the boutique address and asks for the courier count.
 * handPurchaseRecords refills the three shared lists in place and restarts the ticker. Most taps
 * send logged-out users to the login screen first.
 */
package cn.weldetro.ui.boutique.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.http.task.AdvertisingListTask;
import cn.weldetro.http.task.CourierTask;
import cn.weldetro.http.task.PurchaseRecordsTask;
import cn.weldetro.map.LbsMapUtils;
import cn.weldetro.model.Address;
import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.ui.adapter.BuyCategaryAdapter;
import cn.weldetro.ui.adapter.BuyGoodsCategoryAdapter;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.base.MapSimpleFragment;
import cn.weldetro.ui.boutique.adapter.CourierAdapter;
import cn.weldetro.ui.boutique.GoodsListActivity;
import cn.weldetro.ui.boutique.ShopListActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.ui.search.SearchActivity;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.AutoGridLayoutManager;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.LineItemDecoration;
import cn.weldetro.ui.widget.NoScrollRecyclerView;
import cn.weldetro.ui.widget.VoiceImageButton;
import cn.weldetro.utils.SpannableUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮我买首页
 */
public class HelpBuyHomeFragment extends MapSimpleFragment implements View.OnClickListener {

    /**
     * Request codes that onActivityResult switches on; it has no case for REQUEST_CODE_CASELIST,
     * so the message box result is ignored.
     */
    private static final int REQUEST_CODE_SELECT_CITY = 100;
    private static final int REQUEST_CODE_CASELIST = 101;
    private static final int REQUEST_CODE_SELECT_ADDRESS = 102;

    private TextView tv_shopname;
    private TextView tv_courier_number;

    private VoiceImageButton btn_voice_publish;

    private ActionBarLayout mActionBar;
    private NoScrollRecyclerView recycler_view_category;
    private NoScrollRecyclerView recycler_view_buy_category;
    private RecyclerView recycler_view_courier;
    private ViewFlipper viewFlipper;

    /**
     * Normal city last seen by updateNormalCity, seeded in init from the current city; comparing
     * it with the stored normal city is how a city change is detected.
     */
    private String mNormalCity;
    /**
     * Address shown in the title, set only by updateCurrentAddress; it preselects the address
     * picker, goes with voice orders, and is matched by id in the receiver.
     */
    private Address mCurrentAddress;

    /**
     * Kept in a field because the success callback in getBuilding checks it for non-null before
     * acting; each getBuilding call replaces it.
     */
    private LbsMapUtils.LbsGeo2AddressResultListener mGeo2AddressResultListener;

    private BannerFragment mBannerFragment;

    private BuyGoodsCategoryAdapter mBuyGoodsCategoryAdapter;
    private CourierAdapter mCourierAdapter;

    /**
     * These three lists are shared by reference with their adapters, so handPurchaseRecords must
     * change them with clear and addAll rather than assign new lists, or the adapters would keep
     * showing the old ones.
     */
    private List<PurchaseRecordResponse.TaglistBean> mCategoryList = new ArrayList<>();
    private List<PurchaseRecordResponse.RecordsBean> mCourierList = new ArrayList<>();
    /**
     * The last element is passed as the default "tags" extra by the search button, the category
     * grid and the ticker click.
     */
    private ArrayList<PurchaseRecordResponse.CategoryBean> buyCategaryList = new ArrayList<>();

    private static final int WHAT_INPUT_GOODS_NAME = 0xC1;

    private BuyCategaryAdapter buyCategaryAdapter;

    /**
     * Latest purchase-records response, null until the first success; updateRightButton reads its
     * hasShop flag.
     */
    private PurchaseRecordResponse purchaseRecordResponse;

    /**
     * Created in initRecentlyView during initViews, so it must exist before handPurchaseRecords
     * runs.
     */
    private Handler handler;

    @Override
    protected void init() {
        mNormalCity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_filter_address_deleted");
        intentFilter.addAction("action_filter_address_edit");
        intentFilter.addAction("action_filter_address_reset");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected void load() {
        httpPurchaseRecords();
        String normalcity = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        if (!TextUtils.isEmpty(normalcity)){
            httpAdvertisingList(normalcity);
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the right buttons so login state and the unread badge are current after coming
        // back from login or the message box.
        super.onResume();
        updateRightButton();
    }

    @Override
    protected int onObtainLayoutResId() {
        return R.layout.fragment_help_buy_home;
    }

    @Override
    protected void initViews() {
        tv_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_courier_number = (TextView) findViewById(R.id.tv_courier_number);
        btn_voice_publish = (VoiceImageButton) findViewById(R.id.btn_voice_publish);
        recycler_view_category = (NoScrollRecyclerView) findViewById(R.id.recycler_view_category);
        recycler_view_courier = (RecyclerView) findViewById(R.id.recycler_view_courier);
        recycler_view_buy_category = (NoScrollRecyclerView) findViewById(R.id.recycler_view_buy_category);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        mActionBar = (ActionBarLayout) findViewById(R.id.action_bar);
        mBannerFragment = new BannerFragment();
        // replace swaps out any fragment already in the iv_ad container, so it never stacks
        // banners.
        getFragmentManager().beginTransaction().replace(R.id.iv_ad, mBannerFragment).commit();
        tv_shopname.setOnClickListener(this);

        // Only a finished recording leads anywhere; start, progress and failure are ignored, so a
        // failed recording opens nothing.
        btn_voice_publish.setCallBack(new VoiceImageButton.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRecordFinished(String mFilePath, long mRecordTime) {
                startPublishVoice(mFilePath, mRecordTime);
            }

            @Override
            public void onProgress(long recordTime) {

            }

            @Override
            public void onRecordFailed() {
            }
        });

        initActionBar();
        initCategoryRecyclerView();
        initCourierRecyclerView();
        initBuyCategaryView();
        initRecentlyView();
    }

    /**
     * Three-column grid of buy categories; it is not fixed-size because its row count follows the
     * response data.
     */
    private void initBuyCategaryView() {
        AutoGridLayoutManager manager = new AutoGridLayoutManager(getActivity(), 3);
        recycler_view_buy_category.setLayoutManager(manager);
        recycler_view_buy_category.setHasFixedSize(false);
        // 事物列表
        buyCategaryAdapter = new BuyCategaryAdapter(getActivity(), buyCategaryList);
        buyCategaryAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener<PurchaseRecordResponse.CategoryBean>() {
            @Override
            public void onItemClick(View view, PurchaseRecordResponse.CategoryBean model) {
                // Logged-out users go to login and stop here; otherwise the publish screen opens
                // prefilled with this category's name and tags.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), PubliShopFeeTextOrVoiceActivity.class);
                intent.putExtra("goods_name",model.name);
                intent.putExtra("goods_tags",model.tags);
                startActivity(intent);
            }
        });
        // Image side is the screen width over 3.5, truncated, minus 25 px; for a 1080 px screen,
        // 1080 / 3.5 = 308.57, cast to 308, minus 25 gives 283.
        buyCategaryAdapter.setImageSize((int) (DensityUtils.getScreenWidth(getActivity()) / 3.5) - 25);
        recycler_view_buy_category.setAdapter(buyCategaryAdapter);
    }

    //轮播最近购买信息
    private void initRecentlyView() {
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(),
                R.anim.slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(),
                R.anim.slide_out_top));
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RrkdApplication.getInstance().isLoggedIn()){
                    Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), PubliShopFeeTextOrVoiceActivity.class);
                // Takes the last buy category whatever record is showing; with an empty list the
                // publish screen opens with no extras.
                if (buyCategaryList != null && buyCategaryList.size() > 0) {
                    intent.putExtra("goods_name", (Serializable) buyCategaryList.get(buyCategaryList.size() - 1).name);
                    intent.putExtra("goods_tags", (Serializable) buyCategaryList.get(buyCategaryList.size() - 1).tags);
                }
                startActivity(intent);
            }
        });
        handler = new Handler();
    }

    /**
     * Title starts from the located address and falls back to placeholder text when there is no
     * address or its text is empty. The left button shows the selected city and opens the city
     * picker.
     */
    private void initActionBar() {
        Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        String addr = "";
        if (address != null) {
            addr = address.getAddress();
        }
        if (TextUtils.isEmpty(addr)) {
            addr = "请选择收货地址";
        }
        // Icon gap is 2 pt turned into pixels with the display metrics: 2 pt is 2/72 inch, so at
        // 480 dpi it is 13.33, cast to 13 px.
        mActionBar.setTitle(R.drawable.ic_dingwei, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 2, getResources().getDisplayMetrics()), addr);
        mActionBar.setTitleSize(14);
        mActionBar.setTitleColor(getResources().getColor(R.color.color_666666));
        mActionBar.setTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                    startActivity(intent);
                    return;
                }
                selectCurrentAddress();
            }
        });
        mActionBar.setLeftTextButtonCompoundRight(R.drawable.icon_city_dingwei, RrkdApplication.getInstance().getRrkdSettingConfigManager().getSelectCity(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only launches the picker while the fragment is attached; the result comes back
                // through REQUEST_CODE_SELECT_CITY.
                if (!isDetached()) {
                    Intent intent = new Intent(getActivity(), CityListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
                }
            }
        });

        updateNormalCity();
        updateRightButton();
    }

    /**
     * Colors the first three characters, the prefix before the address, orange;
     * SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at the start take the color and text at the end
     * not.
     */
    private SpannableString buildTitle(String addr) {
        SpannableString title = new SpannableString("送至:" + addr);
        title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return title;
    }

    /**
     * Picks one of three layouts: logged out shows a login text and a search icon that both open
     * login; logged in with a response saying there is no shop shows only the message icon; any
     * other logged-in case shows message and search. The message icon switches to the badged
     * drawable when countMsg() is above zero.
     */
    private void updateRightButton() {
        if (RrkdApplication.getInstance().isLoggedIn()) {
            int msgIcon = countMsg() <= 0 ? R.drawable.icon_xiaoxi : R.drawable.ic_xiaoxi_3;
            // A null response falls to the else branch, so the search icon shows until a response
            // reports hasShop as false.
            if (purchaseRecordResponse != null && !purchaseRecordResponse.resultMap.hasShop) {
                mActionBar.setRightImageButton(msgIcon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDetached()) {
                            Intent intent = new Intent(getActivity(), MessageBoxNewActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CASELIST);
                        }
                    }
                });
            } else {
                mActionBar.setRightAndExtraRightImageButton(msgIcon, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDetached()) {
                            Intent intent = new Intent(getActivity(), MessageBoxNewActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CASELIST);
                        }
                    }
                }, R.drawable.sousuoo, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDetached()) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            if (buyCategaryList!=null && buyCategaryList.size()>0){
                                // The whole last category bean is passed as "tags", which is why
                                // it is cast to Serializable.
                                intent.putExtra("tags",(Serializable) buyCategaryList.get(buyCategaryList.size()-1));
                            }
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            mActionBar.setRightTextAndExtraRightImageButton(R.string.login_title, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                    startActivity(intent);
                }
            }, R.drawable.sousuoo, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDetached()) {
                        Intent intent = new Intent(getActivity(), LoginNoteActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            if (isVisibleToUser && !isDetached() && mActionBar != null) {
                updateNormalCity();
                updateRightButton();
                if (NetworkUtils.isNetworkAvailable(getActivity())
                        && (mCategoryList.size() == 0 || mCourierList.size() == 0)) {
                    httpPurchaseRecords();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Case one: the normal city equals the located current city. If it also differs from
     * mNormalCity, the saved boutique address is cleared; then, unless that address was picked by
     * hand, the located address is reverse-geocoded. Case two: a different city that changed since
     * last time calls changeCity. Example: mNormalCity "A", normal "B", current "A" gives
     * changeCity("B"); switching back to "A" clears the boutique address and geocodes again.
     */
    private void updateNormalCity() {
        String city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        mActionBar.setLeftTextButtonText(RrkdApplication.getInstance().getRrkdSettingConfigManager().getSelectCity());
        // getNormalCity must not return null here, or equals throws.
        if (city.equals(RrkdApplication.getInstance().getRrkdSettingConfigManager().getCurrentCity())) {
            // A null mNormalCity also counts as a change and clears the saved address.
            if (mNormalCity == null || !mNormalCity.equals(city)) {
                RrkdApplication.getInstance().getRrkdSettingConfigManager().setBoutiqueAddress(null);
            }
            if (RrkdApplication.getInstance().getRrkdSettingConfigManager().getBoutiqueAddress() == null
                    || !RrkdApplication.getInstance().getRrkdSettingConfigManager().getBoutiqueAddress().isManual()) {
                getBuilding(RrkdApplication.getInstance().getLocationManager().getCurrentAddress());
            }
        } else if (!TextUtils.isEmpty(mNormalCity) && !mNormalCity.equals(city)) {
            changeCity(city);
        }
        // Stored last so the next call compares against this one.
        mNormalCity = city;
    }

    private void changeCity(String city) {
        // 切换城市后按新城市重新定位地址
        exchangeCity(city, new LbsMapUtils.LbsGeo2AddressResultListener() {
            @Override
            public void onGetAddress(Address address) {
                updateCurrentAddress(address);
                httpPurchaseRecords();
            }

            @Override
            public void onGeoFailure(int statusCode, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Null addresses are ignored. The title uses getTitle, not getAddress as in initActionBar.
     * Saving the address as the boutique address lets updateNormalCity see whether it is manual,
     * and the courier count is asked for at its coordinates.
     */
    private void updateCurrentAddress(Address address) {
        if (address != null) {
            mCurrentAddress = address;
            String addr = "请选择收货地址";
            if (!TextUtils.isEmpty(mCurrentAddress.getTitle())) {
                addr = mCurrentAddress.getTitle();
            }

            mActionBar.setTitle(R.drawable.ic_dingwei, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 2, getResources().getDisplayMetrics()), addr);

            RrkdApplication.getInstance().getRrkdSettingConfigManager().setBoutiqueAddress(address);
            httpCourierNumber(mCurrentAddress.getLatitude(), mCurrentAddress.getLongitude());
        }
    }

    private void selectCurrentAddress() {
        // The current address is passed so the picker can preselect it; the result comes back
        // under REQUEST_CODE_SELECT_ADDRESS.
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        if (mCurrentAddress != null) {
            intent.putExtra("EXTRA_CHOOSE_ADDRESS", mCurrentAddress);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
    }

    /**
     * 商品分类列表
     */
    private void initCategoryRecyclerView () {
        AutoGridLayoutManager manager = new AutoGridLayoutManager(getActivity(), 4, OrientationHelper.VERTICAL, false);
        recycler_view_category.setLayoutManager(manager);
        recycler_view_category.setHasFixedSize(true);
        // 事物列表
        mBuyGoodsCategoryAdapter = new BuyGoodsCategoryAdapter(getActivity(), mCategoryList);
        mBuyGoodsCategoryAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener<PurchaseRecordResponse.TaglistBean>() {

            @Override
            public void onItemClick(View view, PurchaseRecordResponse.TaglistBean model) {
                // indexOf returns the first equal element, so a last item equal to an earlier one
                // is treated as a normal item.
                if (mCategoryList.indexOf(model) == mCategoryList.size() - 1) {
                    startShopListActivity();
                } else {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("title",model.title);
                    intent.putExtra("search_goods",model.content);
                    if (buyCategaryList!=null && buyCategaryList.size()>0){
                        intent.putExtra("tags",(Serializable) buyCategaryList.get(buyCategaryList.size()-1));
                    }
                    startActivity(intent);
                }
            }
        });
        // Integer math: a 1080 px screen gives 1080 / 4 = 270, minus 25 = 245 px.
        mBuyGoodsCategoryAdapter.setImageSize(DensityUtils.getScreenWidth(getActivity()) / 4 - 25);
        recycler_view_category.setAdapter(mBuyGoodsCategoryAdapter);
    }

    private void initCourierRecyclerView() {
        recycler_view_courier.setLayoutManager(new AutoLinearLayoutManager(getActivity(), AutoLinearLayoutManager.VERTICAL, false));
        recycler_view_courier.setHasFixedSize(false);
        // Divider thickness and color come from resources; the click listener below does nothing,
        // so rows only display.
        recycler_view_courier.addItemDecoration(new LineItemDecoration((int) getResources().getDimension(R.dimen.rrkd_divide), getResources().getColor(R.color.rrkd_new_devider)));
        mCourierAdapter = new CourierAdapter(getActivity(), mCourierList);
        mCourierAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener<PurchaseRecordResponse.RecordsBean>() {
            @Override
            public void onItemClick(View view, PurchaseRecordResponse.RecordsBean model) {
            }
        });
        recycler_view_courier.setAdapter(mCourierAdapter);
    }

    /**
     * 跳转发布语音
     * @param mFilePath
     * @param mRecordTime
     */
    private void startPublishVoice(String mFilePath, long mRecordTime) {
        if (RrkdApplication.getInstance().isLoggedIn()) {
            Intent mItent = new Intent(getActivity(), PubliShopFeeTextOrVoiceActivity.class);
            mItent.putExtra("voice_path", mFilePath);
            mItent.putExtra("voice_len", mRecordTime);
            mItent.putExtra("buy_address", mCurrentAddress);
            startActivity(mItent);
        } else {
            toActivity(LoginNoteActivity.class);
            // TO Login Activity
        }
    }

    /**
     * 请求购买记录回调
     */
    private void handPurchaseRecords(PurchaseRecordResponse response) {
        // Clearing first makes each response replace the old data instead of adding to it.
        mCourierList.clear();
        mCategoryList.clear();
        buyCategaryList.clear();
        try {
            // Drops any pending ticker rebuild; a rebuild that already ran keeps flipping.
            handler.removeCallbacks(runnable);
        }catch (Exception e){
        }
        purchaseRecordResponse = response;
        updateRightButton();

        // The four-column category grid shows only when the response reports a shop.
        if (!response.resultMap.hasShop) {
            recycler_view_category.setVisibility(View.GONE);
        } else {
            recycler_view_category.setVisibility(View.VISIBLE);
        }

        if (response.resultMap.records != null && response.resultMap.records.size() > 0) {
            mCourierList.addAll(response.resultMap.records);
            // Posted rather than run, so the flipper is rebuilt on the handler's thread from
            // mCourierList as it stands then; with no records no rebuild is queued.
            handler.post(runnable);
        }

        if (response.resultMap.taglist != null) {
            mCategoryList.addAll(response.resultMap.taglist);
        }
        if (response.resultMap.categorys != null) {
            buyCategaryList.addAll(response.resultMap.categorys);
        }
        // All three adapters are notified together since all three lists were cleared above.
        buyCategaryAdapter.notifyDataSetChanged();
        mBuyGoodsCategoryAdapter.notifyDataSetChanged();
        mCourierAdapter.notifyDataSetChanged();
    }

    /**
     * 请求所在经纬度周围的配送员数量
     *
     * @param latitude
     * @param longitude
     */
    private void httpCourierNumber(double latitude, double longitude) {
        CourierTask task = new CourierTask(latitude, longitude);
        task.setCallback(new RrkdHttpResponseHandler<NearCourierResponse>() {
            @Override
            public void onSuccess(NearCourierResponse nearCourierResponse) {
                tv_courier_number.setText(SpannableUtils.createSpannableString("周围有" + nearCourierResponse.list.size() + "位自由人为您服务", "周围有", "位自由人为您服务", getResources().getColor(R.color.color_ff3838)));
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.sendPost(this);
    }

    private void httpPurchaseRecords() {
        // City falls back in order: stored normal city, then the located address's city, then an
        // empty string when there is no location.
        String city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();

        if (TextUtils.isEmpty(city)) {
            Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if (address == null) {
                city = "";
            } else {
                city = address.getCity();
            }
        }

        PurchaseRecordsTask task = new PurchaseRecordsTask(city);
        task.setCallback(new RrkdHttpResponseHandler<PurchaseRecordResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(PurchaseRecordResponse response) {
                handPurchaseRecords(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.sendNewPost(this);
    }

    private void httpAdvertisingList(String shopcity){
        // A progress dialog covers the request from start to finish; on success the advertisings
        // go straight to the banner.
        AdvertisingListTask task =new AdvertisingListTask(shopcity);
        task.setCallback(new RrkdHttpResponseHandler<AdvertisingListResponse>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(AdvertisingListResponse advertisingListResponse) {
                mBannerFragment.refreshData(advertisingListResponse.resultMap.advertisings);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });
        task.sendNewPost(this);
    }

    private void startShopListActivity() {
        // The title extra is fixed text for the shop list screen.
        Intent intent = new Intent(getActivity(), ShopListActivity.class);
        intent.putExtra("title", "购买更多");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only the shop name view is wired to this listener; it opens search.
        switch (v.getId()) {
            case R.id.tv_shopname:
                toActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CITY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    updateNormalCity();
                }
                break;
            case REQUEST_CODE_SELECT_ADDRESS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        address.setManual(true);
                        updateCurrentAddress(address);
                        httpPurchaseRecords();
                    }
                }
                break;
        }
    }

    /**
     * A null address is ignored. On success the located address object gets the geocoded title,
     * then it is applied and records are refetched; on failure it is applied as it is, with no
     * refetch.
     */
    private void getBuilding(final Address currentAddress) {
        if (currentAddress != null) {
            mGeo2AddressResultListener = new LbsMapUtils.LbsGeo2AddressResultListener() {
                @Override
                public void onGetAddress(Address address) {
                    if (mGeo2AddressResultListener != null) {
                        currentAddress.setTitle(address.getTitle());
                        updateCurrentAddress(currentAddress);
                        httpPurchaseRecords();
                    }
                }

                @Override
                public void onGeoFailure(int statusCode, String responseString, Throwable throwable) {
                    updateCurrentAddress(currentAddress);
                }
            };
            LbsMapUtils.geo2Address(getActivity(), currentAddress.getLatitude(), currentAddress.getLongitude(), mGeo2AddressResultListener);
        }
    }

    /**
     * Delete: if the removed id matches the current address, fall back to the located address.
     * Edit: if ids match, the edited address becomes current and manual and records are refetched.
     * Reset: clear the saved address and geocode the located one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_filter_address_deleted")) {
                // Adding "" turns a null extra into the string "null", so equals always gets a
                // non-null string.
                if (mCurrentAddress != null && !TextUtils.isEmpty(mCurrentAddress.getAddressId()) && mCurrentAddress.getAddressId().equals(intent.getStringExtra("addressid") + "")) {
                    getBuilding(RrkdApplication.getInstance().getLocationManager().getCurrentAddress());
                }
            } else if (action.equals("action_filter_address_edit")) {
                Address address = (Address) intent.getSerializableExtra("address");
                if (mCurrentAddress != null && !TextUtils.isEmpty(mCurrentAddress.getAddressId())
                        && address != null && !TextUtils.isEmpty(address.getAddressId())
                        && mCurrentAddress.getAddressId().equals(address.getAddressId())) {
                    address.setManual(true);
                    updateCurrentAddress(address);
                    httpPurchaseRecords();
                }
            }else if (action.equals("action_filter_address_reset")){
                RrkdApplication.getInstance().getRrkdSettingConfigManager().setBoutiqueAddress(null);
                getBuilding(RrkdApplication.getInstance().getLocationManager().getCurrentAddress());
            }
        }
    };

    @Override
    public void onDetach() {
        handler.removeCallbacks(runnable);
        viewFlipper.stopFlipping();
        RrkdApplication.getInstance().getRrkdSettingConfigManager().setBoutiqueAddress(null);
        super.onDetach();
    }

    /**
     * 启动轮播
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Clearing first stops views from the previous response from piling up.
            viewFlipper.removeAllViews();
            for (int i = 0; i < mCourierList.size(); i++) {
                PurchaseRecordResponse.RecordsBean item = mCourierList.get(i);
                LinearLayout linearLayout = new LinearLayout(getActivity());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView textView0 = new TextView(getActivity());
                textView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView0.setMaxLines(1);
                textView0.setEllipsize(TextUtils.TruncateAt.END);
                textView0.setPadding(12,12,12,0);
                textView0.setText("• "+item.name + " " + item.description);
                TextView textView1 = new TextView(getActivity());
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView1.setMaxLines(1);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                textView1.setPadding(12,6,12,12);
                textView1.setText("  "+item.rechetime);
                textView1.setTextColor(getResources().getColor(R.color.orange));
                linearLayout.addView(textView0);
                linearLayout.addView(textView1);
                viewFlipper.addView(linearLayout);
            }
            viewFlipper.startFlipping();//开始轮播
        }


    };


}
