/*
 * Lets the user pick an order address on a map and returns it to the calling screen. The centre of
 * the map drives reverse geocoding and a list of nearby places, a keyword box searches places in
 * the current city, and a history list comes from the server when the user is logged in. Typing a
 * phone number filters commonAddresses. Each selection path goes through selectAddress, which
 * fills the input fields and makes the chosen address defaultAddress. confirmSelection sends
 * defaultAddress back under "extra_result_key" with RESULT_OK. fromType records the current mode
 * so the back key can leave it, and pendingCenterMove and lastLatLng decide what the camera
 * callback does when the map stops moving.
 */
package cn.weldetro.ui.sendorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.activity.ActivityState;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.UserAddressListRequest;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.map.MapMarkerFactory;
import cn.weldetro.map.MapView;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdCameraPosition;
import cn.weldetro.map.model.RrkdCameraUpdateFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;
import cn.weldetro.model.Address.FromType;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.adapter.AddressAdapter;
import cn.weldetro.ui.adapter.AddressAdapter3;
import cn.weldetro.ui.adapter.AddressListAdapter;
import cn.weldetro.ui.address.EditAddressActivity;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.ShapeDrawables;
import cn.weldetro.utils.TextInputUtils;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 选择订单地址
 */
public class SelectedOrderAddressActivity extends MapSimpleActivity implements View.OnClickListener {

    /*
     * 当前页面视图状态<br/> 1、搜索模式：在搜索框中输入关键字，可以搜索出地址列表。<br/> 2、附近模式：没有选择搜索，也没有在常用列表进行选择时，从附近获取。<br/>
     * 3、常用模式：从常用列表中选择的地址。
     */


    // ===========================================================
    // 属性定义
    // ===========================================================
    private String title = "选择发货地址";
    /**
     * Comes from "extra_addr_type" (0 when absent) and is passed to UserAddressListRequest to
     * choose which saved addresses the server returns.
     */
    private int addressType;
    /**
     * City taken from the settings manager. Searches, the history filter and the check of whether
     * the located position can be used all compare against it.
     */
    private String city;
    /**
     * Starts as the caller's address and is replaced by every selectAddress call and by
     * reverseGeocode when changeContext is true. confirmSelection returns it, and builds it from
     * selectedAddress or a new Address if it is still null.
     */
    private Address defaultAddress;
    /**
     * Mirrors the search box's focus. updateSearchResultVisibility hides both the results and the
     * empty view whenever this is false.
     */
    private boolean searchFocused;

    /**
     * Current mode. onBackPressed uses it: SEARCH closes search mode, COMMON hides the
     * phone-filter list, and any other value finishes the screen.
     */
    Address.FromType fromType = FromType.NEARBY;

    /**
     * Source list for the phone-number prefix filter. addDefaultCommonAddresses adds two entries
     * to it, and nothing else in this class adds more.
     */
    List<Address> commonAddresses = new ArrayList<>();


    /**
     * 选择地址后为 true，下一次地图移动结束时用所选地址刷新附近列表，随后重置为 false。
     */
    private boolean pendingCenterMove;
    /**
     * 上一次位置经纬度
     */
    private RrkdLatLng lastLatLng;
    /**
     * 当前正在编辑的地址，用于保存，不一定在列表中。
     */
    private Address selectedAddress;

    // ===========================================================
    // UI
    // ===========================================================
    private TextView titleView;
    /**
     * Keyword box. Every text change goes to onSearchKeywordChanged, so each keystroke starts a
     * new place search.
     */
    private ClearableEditText searchEdit;
    /**
     * Detail-address field. Its text is returned as additionaladdress only when the caller set
     * "extra_edit_name_mobile".
     */
    private EditText detailEdit;
    private EditText nameEdit;
    private EditText mobileEdit;
    /**
     * Shows either nearbyAdapter or historyAdapter, swapped by the radio group listener and by the
     * login result.
     */
    private RecyclerView addressRecycler;
    // 搜索
    private LinearLayout searchResultLayout;
    /**
     * Keyword search results. Pull-to-refresh and load-more are turned off in setupSearchList.
     */
    private XRecyclerView searchListView;
    /**
     * "No result" view. It is visible only while the search box has focus, the result list is
     * empty and the trimmed keyword is not blank.
     */
    private View emptyView;
    /**
     * Contact row holding the name and mobile fields. applyTitleHints hides it for the
     * meeting-place and purchase titles.
     */
    private RelativeLayout nameLayout;
    private RelativeLayout mapContainer;


    /**
     * Its label becomes "常用地址" only for the ship-from title.
     */
    private RadioButton historyRadio;
    private RadioButton nearbyRadio;
    // 选择联系人
    private ImageButton contactButton;
    private MapView mapView;
    /**
     * Login prompt shown in place of the history list while the user is logged out.
     */
    private RelativeLayout emptyLayout;
    private TextView loginText;
    /**
     * Feeds the history list. Its listener treats address types 1 and 2 as fixed slots that open
     * the editor when they are empty.
     */
    private AddressListAdapter historyAdapter;
    /**
     * Places around the map centre, refilled by reverseGeocodeNearby.
     */
    private AddressAdapter nearbyAdapter;
    /**
     * Keyword results, refilled by searchAddresses and cleared when the keyword is blank.
     */
    private AddressAdapter searchAdapter;
    RecyclerView filterRecycler;
    /**
     * Backs filterRecycler with the common addresses that match the typed phone prefix.
     */
    AddressAdapter3 commonAdapter;
    private ClipboardManager clipboardManager;//复制剪切板
    private InputMethodManager inputMethodManager; //软键盘管理类
    private ImageView locationButton;//定位按钮

    /**
     * Records the focus and recomputes visibility, so the results disappear as soon as the search
     * box loses focus.
     */
    private ClearableEditText.ClearableOnFocusChangeListener searchFocusListener = new ClearableEditText.ClearableOnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            searchFocused = hasFocus;
            updateSearchResultVisibility();
        }

    };

    /**
     * Forwards the whole current text on every change, with no delay between keystrokes.
     */
    private TextWatcher searchTextWatcher = new TextInputUtils.SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String address = s.toString();
            onSearchKeywordChanged(address);
        }

    };

    /**
     * Shared by searchEdit and detailEdit. DONE confirms and closes the screen, NEXT moves focus
     * to the detail field, and any other action returns false.
     */
    private TextView.OnEditorActionListener searchEditorListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 点击了输入法的“完成”
                confirmSelection();
                return true;
            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // 点击了下一项
                detailEdit.requestFocusFromTouch();
                return true;
            }

            return false;
        }

    };


    /**
     * Set by onTextChanged from count, the number of characters inserted by one change. Typing a
     * digit gives count 1, so this stays true; a setText of an 11-digit number gives count 11 and
     * sets it false.
     */
    boolean mobileIncomplete = true;
    /*
     * 手机号输入监听：按号码前缀筛选常用地址；一次输入 11 位（如选择联系人）时不做筛选
     */
    private TextWatcher mobileWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: the contact picker sets "13800001111" in one step, so count is 11 and the
            // filter is skipped. Typing the same number key by key never reaches 11 in a single
            // change.
            if (count == 11) {
                mobileIncomplete = false;
            } else {
                mobileIncomplete = true;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A whole number inserted at once, whether from the contact picker or from
            // fillAddressFields, hides the filter list instead of searching it.
            if (!mobileIncomplete) {
                resetToNearby();
                return;
            }

            // Trimmed so that surrounding spaces do not break the startsWith prefix match.
            final String etMobile = editable.toString().trim();

            // The adapter gets the prefix before any filtering result arrives.
            if (commonAdapter != null) {
                commonAdapter.setKeyword(etMobile);
            }

            // Emits the prefix once. On the main thread an empty prefix resets the view, then the
            // filter drops it. A non-empty prefix is matched against commonAddresses on the io
            // scheduler, and the result list returns to the main thread.
            Observable.just(etMobile)
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            //查询长度为0时，主线程立即重置视图
                            if (s.length() == 0) {
                                resetToNearby();
                            }
                        }
                    })
                    .observeOn(Schedulers.io())
                    .filter(new Predicate<String>() {
                        // Stops an empty prefix here, so it never reaches the matching step or the
                        // subscriber.
                        @Override
                        public boolean test(String s) throws Exception {
                            //把空串拦截掉
                            return s.length() > 0;
                        }
                    })
                    .flatMap(new Function() {
                        // The Function is raw, so the input arrives as Object and is cast back to
                        // the prefix string.
                        @Override
                        public ObservableSource<List<Address>> apply(Object o) throws Exception {
                            return searchCommonAddresses((String) o);
                        }

                        // Builds an Observable that emits exactly one list, the addresses whose
                        // mobile starts with mobileTemp. When commonAddresses is empty, toList
                        // still emits an empty list, so the subscriber hides the filter list.
                        public ObservableSource<List<Address>> searchCommonAddresses(final String mobileTemp) throws Exception {
                            //从常用地址中筛选手机号以 mobileTemp 开头的地址
                            return Observable.just(commonAddresses)
                                    .filter(new Predicate<List<Address>>() {

                                        @Override
                                        public boolean test(List<Address> addresses) throws Exception {
                                            // Lets only a non-empty list through to be split into
                                            // single addresses.
                                            return addresses != null && addresses.size() > 0;
                                        }
                                    })
                                    .flatMap(new Function() {
                                        @Override
                                        public Object apply(Object o) throws Exception {
                                            // Unpacks the raw argument so each Address can be
                                            // tested on its own.
                                            return toObservable((List) o);
                                        }

                                        public ObservableSource<Address> toObservable(List<Address> addresses) throws Exception {
                                            return Observable.fromIterable(addresses);
                                        }
                                    })
                                    .filter(new Predicate<Address>() {
                                        @Override
                                        public boolean test(Address address) throws Exception {
                                            // Prefix match. For example, a typed "138" keeps an
                                            // entry with mobile "13800001111" but drops
                                            // "13900001111".
                                            boolean mobileTest = address.getMobile().startsWith(mobileTemp);
                                            return mobileTest;
                                        }
                                    })
                                    .toList()
                                    .toObservable();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<Address>>() {
                        @Override
                        public void accept(List<Address> addresses) throws Exception {
                            // Any match switches to COMMON mode and shows the filter list, so the
                            // back key first hides it. No match returns to NEARBY.
                            if (addresses != null && addresses.size() > 0) {
                                fromType = FromType.COMMON;
                                filterRecycler.setVisibility(View.VISIBLE);
                                commonAdapter.setAddresses(addresses);
                            } else {
                                resetToNearby();
                            }
                        }
                    });
        }

        // Shared by the 11-digit case, the empty-prefix case and the no-match case. It only hides
        // the list and leaves commonAdapter's contents as they are.
        void resetToNearby() {
            fromType = FromType.NEARBY;
            filterRecycler.setVisibility(View.GONE);
        }
    };


    // 历史地址条目点击监听器
    AddressListAdapter.OnAddressSelectListener historyItemListener = new AddressListAdapter.OnAddressSelectListener() {

        // Switches on the address type. Type 0 is an ordinary history entry, and types 1 and 2 are
        // fixed slots that open the editor when empty or ask for login when logged out.
        @Override
        public void onAddressSelected(Address address, int option) {
            int addressType = address.getAddressType();
            switch (addressType) {
                // pendingCenterMove makes the next camera-finish callback rebuild the nearby list
                // around the address just stored in defaultAddress. With the purchase title the
                // choice is confirmed at once and the screen closes.
                case 0:

                    selectAddress(address);
                    pendingCenterMove = true;

                    if ("购买地址".equals(title)) {
                        confirmSelection();
                    }

                    break;
                // Marking the address HISTORY makes selectAddress copy contactMan into name. An
                // empty slot opens the editor with request code 101, whose result comes back in
                // onActivityResult.
                case 1: {
                    if (RrkdApplication.getInstance().isLoggedIn()) {
                        if (!TextUtils.isEmpty(address.getAddress())) {
                            // 选择地址
                            address.setFromType(FromType.HISTORY);
                            selectAddress(address);
                        } else {
                            // 新增地址
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("addressType", addressType);
                            openActivityForResult(EditAddressActivity.class, params, 101);
                            return;
                        }
                    } else {
                        Navigator.openLogin(SelectedOrderAddressActivity.this);
                        return;
                    }
                    break;
                }
                // Same flow as slot 1, but with request code 102, which onActivityResult routes to
                // updateHistoryItem.
                case 2: {
                    if (RrkdApplication.getInstance().isLoggedIn()) {
                        if (!TextUtils.isEmpty(address.getAddress())) {
                            // 选择地址
                            address.setFromType(FromType.HISTORY);
                            selectAddress(address);
                        } else {
                            // 新增地址
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("addressType", addressType);
                            openActivityForResult(EditAddressActivity.class, params, 102);
                            return;
                        }
                    } else {
                        Navigator.openLogin(SelectedOrderAddressActivity.this);
                        return;
                    }
                    break;
                }
            }

            // Runs unless a fixed slot just opened the editor or login screen.
            // moveMapTo ignores it unless the page is resumed.
            moveMapTo(address);
        }
    };


    //常用地址筛选结果监听器
    AddressAdapter3.OnAddressClickListener nearbyItemListener = new AddressAdapter3.OnAddressClickListener() {
        // Picking an entry from the phone-filter list. It goes back to NEARBY mode and hides the
        // list. pendingCenterMove is not set, so the camera move that follows takes the lastLatLng
        // branch of onCameraChangeFinish.
        @Override
        public void onAddressClick(Address item, int position) {
            fromType = FromType.NEARBY;
            selectAddress(item);
            filterRecycler.setVisibility(View.GONE);
            moveMapTo(item);
        }
    };

    private BaseListAdapter2.OnItemClickListener nearbyClickListener = new BaseListAdapter2.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // The bounds check keeps a stale position from reading past the adapter's data.
            Address addr = null;
            if (nearbyAdapter != null && nearbyAdapter.getItemCount() > position) {
                addr = nearbyAdapter.getItem(position);
            }
            if (addr != null) {
                selectAddress(addr);
                pendingCenterMove = true;
                moveMapTo(addr);
                // A nearby pick confirms at once, so the screen finishes right after the
                // selection.
                confirmSelection();
            }
        }

    };

    private BaseListAdapter2.OnItemClickListener searchClickListener = new BaseListAdapter2.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            Address addr = null;
            if (searchAdapter != null && searchAdapter.getItemCount() > position) {
                addr = searchAdapter.getItem(position);
                // Search mode closes only when the position is within range, so the results panel
                // starts its delayed hide before the selection is confirmed.
                toggleSearchMode(false);
            }

            if (addr != null) {
                selectAddress(addr);
                pendingCenterMove = true;
                moveMapTo(addr);
                confirmSelection();
            }
        }

    };

    private BaseListAdapter2.OnItemLongClickListener nearbyLongClickListener = new BaseListAdapter2.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(View view, int position) {
            Address addr = null;
            if (nearbyAdapter != null && nearbyAdapter.getItemCount() > position) {
                addr = nearbyAdapter.getItem(position);
            }
            if (addr != null) {
                // Long press copies the address text and shows a toast instead of selecting the
                // address.
                copyToClipboard(addr.getAddress());
            }
            return false;
        }

    };

    private BaseListAdapter2.OnItemLongClickListener searchLongClickListener = new BaseListAdapter2.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(View view, int position) {
            Address addr = null;
            if (searchAdapter != null && searchAdapter.getItemCount() > position) {
                addr = searchAdapter.getItem(position);
            }
            if (addr != null) {
                // Same copy behaviour for the search results.
                copyToClipboard(addr.getAddress());
            }
            return false;
        }

    };

    // ===========================================================
    // 初始化
    // ===========================================================

    @Override
    protected View createContentView() {
        // Returns no view because initViews calls setContentView itself.
        return null;
    }


    @Override
    protected void readIntentExtras() {
        // getStringExtra returns null when "extra_title" is absent. That replaces the field's
        // initial title, and applyTitleHints then matches none of its branches.
        CommonUtils.reportPageView("Page_Address_Info");
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("extra_title");
            addressType = intent.getIntExtra("extra_addr_type", 0);
            defaultAddress = (Address) intent.getSerializableExtra("extra_default_address");
        }

        // Both services are cached for copyToClipboard and for showing or hiding the keyboard.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        city = RrkdApplication.getInstance().getSettingsManager().getCity();
    }


    @Override
    protected void initViews() {
        // The layout is set here, so every findViewById below depends on this call coming first.
        setContentView(R.layout.activity_selected_address);

        // 标题栏
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_back2).setOnClickListener(this);


        View map = findViewById(R.id.tv_switchMap);
        map.setOnClickListener(this);

        // 地址搜索框
        titleView = (TextView) findViewById(R.id.tv_selected_address_title);
        titleView.setBackground(ShapeDrawables.colorDrawableRadius20(R.color.common_layout_bg));
        searchEdit = (ClearableEditText) findViewById(R.id.et_selected_address_name);
        detailEdit = (EditText) findViewById(R.id.et_selected_address_detail);
        searchEdit.setBackground(ShapeDrawables.colorDrawableRadius20(R.color.common_layout_bg));

        // 收发货时有“详细地址”和“联系人”
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        nameEdit = (EditText) findViewById(R.id.et_name);
        mobileEdit = (EditText) findViewById(R.id.et_mobile);
        // Registered here, so any later setText on mobileEdit, such as from fillAddressFields or
        // the contact result, also runs the prefix filter logic.
        mobileEdit.addTextChangedListener(mobileWatcher);
        titleView.setOnClickListener(this);
        contactButton = (ImageButton) findViewById(R.id.ib_contact);
        contactButton.setOnClickListener(this);


        historyRadio = (RadioButton) findViewById(R.id.rb_selected_history);
        historyRadio.setOnClickListener(this);
        nearbyRadio = (RadioButton) findViewById(R.id.rb_selected_nearby);
        nearbyRadio.setOnClickListener(this);

        // 地图
        mapContainer = (RelativeLayout) findViewById(R.id.rl_selected_mapview);
        mapView = (MapView) findViewById(R.id.mv_selected_mapview);
        locationButton = (ImageView) findViewById(R.id.iv_mylocation);
        locationButton.setOnClickListener(this);

        // 空状态，提示登录
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_selected_empty);
        loginText = (TextView) findViewById(R.id.tv_selected_login);
        loginText.setOnClickListener(this);

        // RadioGroup [附近、历史]
        RadioGroup group = (RadioGroup) findViewById(R.id.rg_selected_check);
        // RecyclerView [附近、历史]
        addressRecycler = (RecyclerView) findViewById(R.id.rv_selected_address);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        addressRecycler.setLayoutManager(mLayoutManager);
        // The history adapter gets its selection listener in the constructor, while the nearby and
        // search adapters get theirs through setters below.
        historyAdapter = new AddressListAdapter(historyItemListener);

        filterRecycler = (RecyclerView) findViewById(R.id.recyclerview_common_address_filter);
        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        filterRecycler.setLayoutManager(manager);
        commonAdapter = new AddressAdapter3(nearbyItemListener);
        filterRecycler.setAdapter(commonAdapter);
        // 搜索结果容器RecyclerView
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_selected_search_result);
        searchListView = (XRecyclerView) findViewById(R.id.view_selected_address_listview);
        searchListView.setLayoutManager(new AutoLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // 空状态视图
        emptyView = findViewById(R.id.view_selected_empty);
        emptyView.setVisibility(View.GONE);

        // 监听RadioGroup，切换附近/历史地址列表
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rb_selected_nearby) {
                    emptyLayout.setVisibility(View.GONE);
                    addressRecycler.setVisibility(View.VISIBLE);
                    fromType = FromType.NEARBY;
                    addressRecycler.setAdapter(nearbyAdapter);
                } else if (id == R.id.rb_selected_history) {
                    if (!RrkdApplication.getInstance().isLoggedIn()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        addressRecycler.setVisibility(View.GONE);
                    }
                    fromType = FromType.HISTORY;
                    addressRecycler.setAdapter(historyAdapter);
                }
            }
        });

        // These adapters must exist before setupNearbyList and setupSearchList run, since both
        // attach them to views.
        nearbyAdapter = new AddressAdapter(this);
        nearbyAdapter.setOnItemClickListener(nearbyClickListener);
        nearbyAdapter.setOnItemLongClickListener(nearbyLongClickListener);
        searchAdapter = new AddressAdapter(this);
        searchAdapter.setOnItemClickListener(searchClickListener);
        searchAdapter.setOnItemLongClickListener(searchLongClickListener);

        // Registers the map-loaded and camera callbacks before anything moves the map.
        setupMapCallbacks();

        applyTitleHints();

        setupNearbyList();

        setupSearchList();

        // Runs last and adds two entries to commonAddresses for the phone filter.
        addDefaultCommonAddresses();
    }

    /**
     * Two entries built with the int constructor, values 1 and 2.
     */
    private void addDefaultCommonAddresses() {
        commonAddresses.add(new Address(1));
        commonAddresses.add(new Address(2));
    }

    /**
     * 按选址起始位置，设置提示语
     */
    private void applyTitleHints() {
        // The title string chosen by the caller selects hints and icons. Only the meeting-place
        // and purchase titles hide fields, and only purchase also shrinks the map.
        if ("选择发货地址".equals(title)) {
            titleView.setHint("请输入发货地址");
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.point1, 0, 0, 0);
            nameEdit.setHint("发货人姓名");
            historyRadio.setText("常用地址");
            mobileEdit.setHint("发货人电话");
        } else if ("选择取货地址".equals(title)) {
            titleView.setHint("请输入取货地址");
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.point1, 0, 0, 0);
            nameEdit.setHint("联系人姓名");
            mobileEdit.setHint("联系人电话");
        } else if ("选择收货地址".equals(title)) {
            titleView.setHint("请输入收货地址");
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.point2, 0, 0, 0);
            nameEdit.setHint("收货人姓名");
            mobileEdit.setHint("收货人电话");
        } else if ("选择约定地点".equals(title)) {
            titleView.setHint("请输入帮忙地址");
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.point1, 0, 0, 0);
            nameLayout.setVisibility(View.GONE);
        } else if ("购买地址".equals(title)) {
            titleView.setHint("请输入购买地址");
            nameEdit.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.point1, 0, 0, 0);
            detailEdit.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);

            // The purchase layout has no contact or detail rows, so the map container gets a fixed
            // height of 225 dp, converted by DensityUtils.dpToPx.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(this, 225.0F));
            mapContainer.setLayoutParams(layoutParams);
        }

        // A legal caller address becomes the current selection and seeds lastLatLng, so the first
        // camera finish away from it triggers a reverse geocode.
        if (defaultAddress != null && defaultAddress.isLegalAddress()) {
            selectedAddress = defaultAddress; // 当前有选中的地址
            lastLatLng = new RrkdLatLng(defaultAddress.getLatitude(),
                    defaultAddress.getLongitude());
        }

        // Text and editor listeners are attached after the hints are set. The DONE/NEXT listener
        // is shared with the detail field.
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setClearableOnFocusChangeListener(searchFocusListener);
        searchEdit.setOnEditorActionListener(searchEditorListener);
        detailEdit.setOnEditorActionListener(searchEditorListener);
    }

    private void setupMapCallbacks() {
        // Once the map has loaded it asks for the device location. The result chooses one of three
        // starts: the located city matches, the caller gave a legal address, or neither.
        mapView.setOnMapLoadedListener(new MapView.MapLoadedListener() {
            @Override
            public void onMapLoaded2() {
                requestLocation(new RrkdLocationManager.SearchCallback() {

                    @Override
                    public void onSearchStart() {
                        showToast("正在获取位置信息！");
                    }

                    @Override
                    public void onSearchResult(Address addr) {
                        // In the matching city, a legal caller address wins over the located one.
                        // The map centres on the chosen address while the marker and circle mark
                        // the actual location.
                        if (addr != null && addr.getCity().equals(city)) {
                            // 定位城市与当前城市一致
                            if (defaultAddress != null
                                    && defaultAddress.isLegalAddress()) {
                                selectedAddress = defaultAddress;
                            } else {
                                selectedAddress = addr;
                            }

                            moveMapTo(selectedAddress);

                            // Fields are filled unless the title is receive or pickup and the
                            // caller gave no address. For example, "选择收货地址" with a null
                            // defaultAddress leaves the fields empty.
                            if (!("选择收货地址".equals(title) || "选择取货地址".equals(title)) || defaultAddress != null)
                                fillAddressFields(selectedAddress);

                            if (selectedAddress != null) {
                                reverseGeocodeNearby(new RrkdLatLng(selectedAddress
                                        .getLatitude(), selectedAddress
                                        .getLongitude()));
                            }

                            // The marker and circle use addr, the located position, not
                            // selectedAddress.
                            mapView.addMarker(MapMarkerFactory.createMarkerOptions(SelectedOrderAddressActivity.this,
                                    new RrkdLatLng(addr.getLatitude(),
                                            addr.getLongitude()),
                                    R.drawable.ic_ditu_ziji, "", 0));

                            // Centre of the circle overlay drawn around the located point.
                            LatLng llCircle = new LatLng(addr.getLatitude(), addr.getLongitude());


                            // The circle has radius 300 and is added straight to the underlying
                            // BaiduMap.
                            OverlayOptions ooCircle = new CircleOptions().fillColor(1705036530).center(llCircle)
                                    .stroke(new Stroke(1, -1323981337)).radius(300);
                            mapView.getBaiduMap().addOverlay(ooCircle);
                        } else if (defaultAddress != null && defaultAddress.isLegalAddress()) {
                            // 定位城市与当前城市不一致，且上游传入了已经选择的地址
                            moveMapTo(defaultAddress);

                            // In this branch defaultAddress is non-null, so the condition is
                            // always true and the fields are always filled.
                            if (!("选择收货地址".equals(title) || "选择取货地址".equals(title)) || defaultAddress != null)
                                fillAddressFields(defaultAddress);
                            // Builds the nearby list around the caller's address, not the location
                            // that fell outside the city.
                            reverseGeocodeNearby(new RrkdLatLng(defaultAddress.getLatitude(), defaultAddress.getLongitude()));
                        } else {
                            // 定位城市与当前城市不一致，上游未传入已经选择的地址
                            moveToCity(city);
                        }
                    }

                    @Override
                    public void onSearchEnd() {
                    }
                });
            }
        });

        // Reacts only when the camera stops. During movement the callback does nothing.
        mapView.setOnCameraChangeListener(new MapView.CameraChangeListener() {
            @Override
            public void onCameraChange(RrkdCameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(
                    RrkdCameraPosition cameraPosition) {
                // Set to true only by the lastLatLng branch, and only when the camera has moved
                // away from the previous point.
                boolean needReverseGeocode = false;
                // pendingCenterMove is set only right after selectAddress stored a non-null
                // address, so defaultAddress is non-null here. lastLatLng is not updated in this
                // branch.
                if (pendingCenterMove) {
                    RrkdLatLng latLng = new RrkdLatLng(
                            defaultAddress.getLatitude(),
                            defaultAddress.getLongitude());
                    reverseGeocodeNearby(latLng);
                    pendingCenterMove = false;
                } else {
                    // With lastLatLng still null, this finish only records the target. A later
                    // finish at a different point then reverse geocodes it.
                    if (lastLatLng != null
                            && !MapMarkerFactory.isSamePoint(cameraPosition.target.latitude,
                            cameraPosition.target.longitude, lastLatLng.latitude,
                            lastLatLng.longitude)) {
                        needReverseGeocode = true;
                    }
                    if (needReverseGeocode && lastLatLng != null) {
                        RrkdLatLng position = cameraPosition.target;
                        Address cityAddress = new Address();
                        cityAddress.setLatitude(position.latitude);
                        cityAddress.setLongitude(position.longitude);
                        cityAddress.setCity(city);

                        // changeContext is true, so the geocoded point replaces defaultAddress and
                        // refills the fields.
                        reverseGeocode(position, needReverseGeocode);
                    }
                    // Recorded after the comparison, so the next finish is compared with this
                    // position.
                    lastLatLng = cameraPosition.target;
                }
            }
        });
        // Hides the zoom and scale controls and starts at zoom level 16.
        mapView.getMapview().showZoomControls(false);
        mapView.getMapview().showScaleControl(false);
        mapView.getBaiduMap().setMapStatus(
                MapStatusUpdateFactory.zoomTo(16));

        // Sets the pin icon drawn at the map centre.
        mapView.setCenterIcon(R.drawable.ic_guiji_fahuodi_1);
        mapView.animateHideCenterWindow();
    }

    /**
     * fromType is NEARBY at this point, so the nearby adapter is attached. History page 1 is
     * loaded in the background, but only when the user is logged in.
     */
    private void setupNearbyList() {
        if (fromType == Address.FromType.NEARBY) {
            addressRecycler.setAdapter(nearbyAdapter);
        } else if (fromType == Address.FromType.HISTORY) {
            addressRecycler.setAdapter(historyAdapter);
        }
        loadHistoryPage(1);
    }

    private void setupSearchList() {
        // Results come from one search call, so pull-to-refresh and load-more are both turned off.
        searchListView.setPullLoadMoreEnable(false);
        searchListView.setPullRefreshEnable(false);
        searchListView.setAdapter(searchAdapter);
    }


    /**
     * 把地址填入输入框
     */
    private void fillAddressFields(Address addr) {
        // contactMan overrides name when both are set. Empty name or mobile values leave those
        // fields as they are, but the detail field is always overwritten.
        if (addr != null) {
            titleView.setText(AddressFormatter.format(addr));
            detailEdit.setText(addr.getAdditionaladdress());
            if (!TextUtils.isEmpty(addr.getName())) {
                nameEdit.setText(addr.getName());
            }
            if (!TextUtils.isEmpty(addr.getContactMan())) {
                nameEdit.setText(addr.getContactMan());
            }
            if (!TextUtils.isEmpty(addr.getMobile())) {
                // An 11-character mobile set here reaches mobileWatcher with count 11, which hides
                // the filter list.
                mobileEdit.setText(addr.getMobile());
                // The cursor is placed after the last character, so further typing appends to the
                // number.
                mobileEdit.setSelection(addr.getMobile().length());
            }
        }
    }

    /**
     * 确定选择地址
     */
    private void confirmSelection() {
        // Fallback order: the last chosen address, then selectedAddress, then an empty Address.
        if (defaultAddress == null) {
            defaultAddress = selectedAddress != null ? selectedAddress : new Address();
        }
        hideSoftInput();
        Intent intent = getIntent();
        // Only when the caller allows it does the on-screen name, mobile and detail overwrite the
        // returned address.
        if (intent.getBooleanExtra("extra_edit_name_mobile", false)) {
            // the contact entered on this screen goes back with the place
            defaultAddress.setName(nameEdit.getText().toString().trim());
            defaultAddress.setMobile(mobileEdit.getText().toString().trim());
            defaultAddress.setAdditionaladdress(detailEdit.getText().toString().trim());
        }
        // The caller's own intent is reused as the result, so its extras go back too.
        intent.putExtra("extra_result_key", defaultAddress);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onSearchKeywordChanged(String key) {
        // A keyword of only spaces, such as "   ", also counts as empty and clears the results.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            //search key is empty.
            if (searchAdapter != null) {
                searchAdapter.getData().clear();
            }
            updateSearchResultVisibility();
        } else {
            searchAddresses(city, key.trim());
        }
    }

    /**
     * 搜索地址
     */
    private void searchAddresses(String city, String key) {
        // Searches within the current city. Each result replaces the list. On error a toast is
        // shown and the old results stay.
        PlaceSearch.searchPlaces(this, city, key, new PlaceSearch.PlaceResultCallback() {
            @Override
            public void onResults(List<Address> result) {
                searchAdapter.getData().clear();

                searchAdapter.getData().addAll(result);
                updateSearchResultVisibility();
            }

            @Override
            public void onError(int rCode) {
                ToastUtil.show(SelectedOrderAddressActivity.this, "未搜索到您查询的地址。");

            }
        });
    }

    /**
     * Every list selection passes through here, so defaultAddress always holds the latest pick.
     */
    private void selectAddress(Address addr) {
        if (addr != null) {
            // History entries keep the person under contactMan, so it is copied into name before
            // the fields are filled.
            if (FromType.HISTORY == addr.getFromType())
                addr.setName(addr.getContactMan());

            fillAddressFields(addr);
            defaultAddress = addr;
        }
    }

    /**
     * Nothing extra is loaded here. History loads from setupNearbyList and after login.
     */
    @Override
    protected void loadExtraData() {
    }


    // ===========================================================
    // 生命周期
    // ===========================================================

    @Override
    protected void onPause() {
        // Lifecycle calls are forwarded to the map view.
        mapView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mapView is cleared after destroy.
        mapView.destroy();
        mapView = null;
        super.onDestroy();
    }

    // ===========================================================
    // load data
    // ===========================================================

    private void loadHistoryPage(int pageIndex) {
        // Does nothing when logged out. pageIndex is always 1 in this class, and each success
        // replaces the whole history list.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            UserAddressListRequest task = new UserAddressListRequest(
                    city, addressType, pageIndex);
            task.setHandler(new ResponseCallback<SimpleListResponse<Address>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(SimpleListResponse<Address> response) {
                    if (response != null) {
                        List<Address> tempAddress = new ArrayList<Address>();
                        // Keeps only addresses in the current city and marks them HISTORY, so
                        // selectAddress copies contactMan into name.
                        for (Address address : response.data) {
                            if (address.getCity().equals(city)) {
                                address.setFromType(Address.FromType.HISTORY);
                                tempAddress.add(address);
                            }
                        }
                        historyAdapter.setAddresses(tempAddress);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (!TextUtils.isEmpty(errMsg) && "null".equals(errMsg)) {}
                }
            });
            task.send(this);
        }
    }

    // ===========================================================
    // 其它
    // ===========================================================

    private void updateSearchResultVisibility() {
        // Cases: unfocused hides both views. Focused with results shows the list. Focused with no
        // results shows the empty view only when the keyword is not blank.
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
            List<Address> data = searchAdapter.getData();
            if (searchFocused) {
                if (data.size() == 0) {
                    searchListView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                searchListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the plain text on the clipboard through the cached ClipboardManager and confirms with a
     * toast.
     */
    public void copyToClipboard(String plainText) {
        clipboardManager.setText(plainText);
        showToast("复制成功");
    }

    // ===========================================================
    // 点击事件
    // ===========================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                finish();
                break;
            case R.id.ib_contact:
                // Opens the contact picker. The chosen entry comes back under request code 1220.
                Intent intent = new Intent(this, ContactListActivity.class);
                startActivityForResult(intent, 1220);
                break;
            case R.id.tv_selected_address_title:
                // Tapping the address title enters search mode with the title text as the keyword.
                toggleSearchMode(true);
                break;
            case R.id.iv_mylocation:
                locateMe();
                break;
            case R.id.rb_selected_nearby:
                addressRecycler.scrollToPosition(0);
                break;
            case R.id.rb_selected_history:
                addressRecycler.scrollToPosition(0);
                break;
            case R.id.tv_selected_login:
                // Opens login for a result. Request code 1221 refreshes the history list
                // afterwards.
                Navigator.openLoginForResult(this, null, 1221);
                break;
            // Hides the search panel without changing fromType, so a later back press still runs
            // the search-close path.
            case R.id.tv_switchMap:
                hideSoftInput();
                CommonUtils.reportPageView("Page_Address_Map");
                searchResultLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Opening copies the title text into searchEdit. That setText fires searchTextWatcher, which
     * starts a search at once. Closing returns to NEARBY, hides the keyboard and hides the panel
     * after 300 ms.
     */
    private void toggleSearchMode(boolean open) {
        if (open) {
            fromType = FromType.SEARCH;
            searchResultLayout.setVisibility(View.VISIBLE);
            String key = titleView.getText().toString().trim();
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            searchEdit.setText(key);
            searchEdit.setSelection(key.length());
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(searchEdit, 0);
            }
        } else {
            fromType = FromType.NEARBY;
            hideSoftInput();

            // A Handler built on the UI thread runs the delayed hide on that thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchResultLayout.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 101 and 102 are the fixed-slot editor results, 1220 is the contact picker
        // and 1221 is login.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                if (data != null) {
                    // The edited address fills slot 1 and the input fields.
                    Address address = (Address) data.getSerializableExtra("EDIT_ADDRESS");
                    addHistoryItem(address);
                    fillAddressFields(address);
                    historyAdapter.updateFixedAddress(address, 1);
                }
                break;
            }
            case 102: {
                if (data != null) {
                    // Same as 101 but for slot 2.
                    Address address = (Address) data.getSerializableExtra("EDIT_ADDRESS");
                    updateHistoryItem(address);
                    fillAddressFields(address);
                    historyAdapter.updateFixedAddress(address, 2);
                }
                break;
            }
            case 1220: {
                if (resultCode == RESULT_OK && data.getExtras() != null) {
                    ContactEntry entry = (ContactEntry) data.getExtras()
                            .get("entry");
                    if (entry != null) {
                        nameEdit.setText(entry.getName());
                        // Dashes are removed, so "138-0000-1111" becomes "13800001111". This
                        // 11-character setText makes mobileWatcher skip the filter.
                        mobileEdit.setText(entry.getNum().replace("-", ""));
                    }
                }
                break;
            }
            case 1221: {
                // Shows the login prompt or the list depending on the outcome, then switches to
                // history and reloads page 1.
                if (!RrkdApplication.getInstance().isLoggedIn()) {
                    // 未登录状态
                    emptyLayout.setVisibility(View.VISIBLE);
                    addressRecycler.setVisibility(View.GONE);
                } else {
                    // 已登录状态
                    emptyLayout.setVisibility(View.GONE);
                    addressRecycler.setVisibility(View.VISIBLE);
                }
                addressRecycler.setAdapter(historyAdapter);
                loadHistoryPage(1);
                break;
            }
        }
    }

    /**
     * Searches places around the point. Each is marked NEARBY and the list contents are replaced.
     * On error a toast is shown and the old list stays.
     */
    private void reverseGeocodeNearby(RrkdLatLng rrkdLatLng) {
        PlaceSearch.searchNearby(this, rrkdLatLng, new PlaceSearch.PlaceResultCallback() {

            @Override
            public void onResults(List<Address> result) {
                nearbyAdapter.getData().clear();
                for (Address entry : result) {
                    entry.setFromType(FromType.NEARBY);
                }
                nearbyAdapter.getData().addAll(result);
                nearbyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int rCode) {
                ToastUtil.show(SelectedOrderAddressActivity.this, "定位失败，请重试！");
            }
        });
    }

    /**
     * Unlike the map-loaded path, this ignores the caller's address and only moves the map.
     * Address lookup is left to the camera-finish callback.
     */
    private void locateMe() {
        requestLocation(new RrkdLocationManager.SearchCallback() {

            @Override
            public void onSearchStart() {
                showToast("正在获取位置信息！");
            }

            @Override
            public void onSearchResult(Address addr) {
                if (addr != null && addr.getCity().equals(city)) {
                    // 定位城市与当前城市一致
                    selectedAddress = addr;
                    moveMapTo(selectedAddress);
                } else {
                    // 定位城市与当前城市不一致
                    moveToCity(city);
                }
            }

            @Override
            public void onSearchEnd() {
            }
        });
    }

    // 页面处于 RESUME 状态时，把地图移动到某个地址
    private void moveMapTo(Address addr) {
        // Outside RESUME, or with a null address, the call does nothing and the camera stays where
        // it is.
        if (getActivityState() == ActivityState.RESUME && addr != null) {
            RrkdLatLng latLng = new RrkdLatLng(addr.getLatitude(),
                    addr.getLongitude());
            RrkdCameraUpdateFactory.CameraUpdate update = RrkdCameraUpdateFactory.newLatLng(latLng);
            mapView.applyCameraUpdate(update);
        }
    }

    /**
     * 移动到城市中心
     */
    private void moveToCity(final String city) {
        // Geocodes the city name, centres the map at zoom 16, then reverse geocodes with
        // changeContext false, so a caller's address is kept.
        PlaceSearch.geocode(this, city, "0", new PlaceSearch.LatLngCallback() {
            @Override
            public void onLocation(RrkdLatLng latLng) {
                RrkdCameraUpdateFactory.CameraUpdate cameraUpdate = RrkdCameraUpdateFactory.newLatLngZoom(latLng, 16.0F);
                mapView.applyCameraUpdate(cameraUpdate);
                reverseGeocode(latLng, false);
            }
        });

    }

    /**
     * 反geo地址
     */
    private void reverseGeocode(final RrkdLatLng latLng, final boolean changeContext) {
        // changeContext true makes the geocoded address both selected and default and refills the
        // fields. With false it becomes selected only when there is no default. Either way the
        // nearby list is rebuilt around selectedAddress.
        PlaceSearch.AddressCallback addressCallback = new PlaceSearch.AddressCallback() {
            @Override
            public void onAddress(Address address) {
                if (changeContext || defaultAddress == null) {
                    // 这个时间点重新选择的地址,选用反geo解析的地址
                    selectedAddress = address;
                } else {
                    // 没有重新选择地址，以传入的默认地址为准
                    selectedAddress = defaultAddress;
                }

                if (changeContext) {
                    defaultAddress = selectedAddress;
                    fillAddressFields(selectedAddress);
                }

                reverseGeocodeNearby(new RrkdLatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()));
            }

            @Override
            public void onError(int statusCode, String responseString, Throwable error) {

            }
        };
        // The lookup runs asynchronously, and the callback above applies the result.
        PlaceSearch.reverseGeocode(this, latLng.latitude, latLng.longitude, addressCallback);
    }


    // ===========================================================
    // 私有方法
    // ===========================================================

    private void updateHistoryItem(Address address) {
        // Writes the address into fixed slot 2 of the history adapter.
        historyAdapter.updateFixedAddress(address, 2);
    }

    private void addHistoryItem(Address address) {
        // Writes the address into fixed slot 1 of the history adapter.
        historyAdapter.updateFixedAddress(address, 1);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode, then the phone-filter list. Only in other modes does it
        // hide the keyboard and finish the screen.
        if (fromType == FromType.SEARCH) {
            toggleSearchMode(false);
        } else if (fromType == FromType.COMMON) {
            fromType = FromType.NEARBY;
            filterRecycler.setVisibility(View.GONE);
        } else {
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
            finish();
        }
    }
}
