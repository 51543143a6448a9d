/*
 * Hosts a form for a help order that the user gives either as typed text or as a voice recording,
 * then validates and publishes it. On start it takes the city and address from the application's
 * managers, fetches the help config for the address coordinates and caches it in the settings
 * manager, where the help-type picker later reads it. A city-change broadcast re-resolves the
 * address, geocoding the city name when the current address lies elsewhere, and fetches the config
 * again. Picks of type, start time, voice and contact address fill one shared BuyEntry, which
 * validateOrder completes from the address and publishOrder sends. A layout listener on the
 * activity's decor view turns visible-frame changes into keyboard callbacks on the host's
 * BangmangListener, and onDestroyView removes both it and the broadcast receiver.
 */
package cn.weldetro.ui.bmang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentHelpIndexConfigRequest;
import cn.weldetro.data.task.AgentHelpPublishOrderRequest;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;
import cn.weldetro.model.AgentHelpIndexConfig;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.HelpPublishAgentResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.dialog.DateTimeDialog;
import cn.weldetro.ui.dialog.VoiceBuyDialog;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.widget.BangmangTypeLayout;
import cn.weldetro.ui.widget.VoiceShowView2;
import cn.weldetro.ui.widget.wheelview.adapter.ListWheelAdapter;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.PermissionChecker;
import cn.weldetro.utils.PhoneValidator;

import java.util.Calendar;
import java.util.List;

public class BangmangOrderFragment extends BaseFragment2 implements View.OnClickListener, VoiceShowView2.VoiceShow2Listener {

    private ConstraintLayout bottomLayout;
    private ConstraintLayout container;
    private BangmangTypeLayout typeLayout;
    /**
     * Contact and location for the order; validateOrder copies its fields into buyEntry and reads
     * it without a null check, so it must be set before publishing.
     */
    private Address address;

    /**
     * Holds the order being built; clearForm swaps in a fresh instance, so no code should keep an
     * older reference to it.
     */
    private BuyEntry buyEntry;
    /**
     * Not reset by clearForm, so after a text order it stays 0 until the type layout reports
     * status 3 again.
     */
    private int orderType = 1;    // 0文字订单，1语音订单
    private DateTimeDialog timeDialog;
    private VoiceBuyDialog voiceDialog;
    private BangmangListener listener;
    private TextView goodsInfoView;
    private VoiceShowView2 voiceView;
    private TextView timeView;
    private TextView goodsView;
    private String city; // 选中的城市

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bmang;
    }


    /**
     * Registered in initData and unregistered in onDestroyView, so it only reacts while the
     * fragment's view exists.
     */
    private BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            switch (action) {
                case "cn.weldetro.city_change": {
                    onCityChanged();
                    // 不用刷新Layout
                }
                break;
            }
        }
    };

    /**
     * Three outcomes: an empty or unchanged city reloads with the current address; a new city that
     * the current address already lies in does the same; a new city elsewhere is geocoded and
     * reverse geocoded first, and the config is fetched only once that chain succeeds.
     */
    private void onCityChanged() {
        String city = RrkdApplication.getInstance().getSettingsManager().getCurrentCity();
        Address addr = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        if (TextUtils.isEmpty(city) || city.equals(this.city)) {
            this.city = city;
            address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            loadData();
        } else {
            this.city = city;
            // Example: stored city A, new city B, current address in A, so B's name is geocoded to
            // coordinates before any config request.
            if (addr == null || TextUtils.isEmpty(addr.getCity()) || !addr.getCity().equals(city)) {
                PlaceSearch.geocode(getActivity(), city, "0", new PlaceSearch.LatLngCallback() {
                    @Override
                    public void onLocation(RrkdLatLng latLng) {
                        resolveAddress(latLng);
                    }
                });
            } else {
                this.city = city;
                address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
                loadData();
            }
        }
    }

    /**
     * Turns coordinates into a full Address so loadData has an address to send; on error nothing
     * changes and no config is fetched.
     */
    private void resolveAddress(RrkdLatLng latLng) {
        PlaceSearch.AddressCallback mGeo2AddressResultListener = new PlaceSearch.AddressCallback() {
            @Override
            public void onAddress(Address address) {
                BangmangOrderFragment.this.address = address;
                loadData();
            }

            @Override
            public void onError(int statusCode, String responseString, Throwable throwable) {
            }
        };
        PlaceSearch.reverseGeocode(getActivity(), latLng.latitude, latLng.longitude, mGeo2AddressResultListener);
    }

    /**
     * Starts from the default city rather than the current one, so the first broadcast whose
     * current city differs from it is treated as a city change.
     */
    @Override
    protected void initData() {
        city = RrkdApplication.getInstance().getSettingsManager().getDefaultCity();
        address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.weldetro.city_change");
        getActivity().registerReceiver(cityReceiver, intentFilter);

        buyEntry = new BuyEntry();
    }

    /**
     * typeLayout must be found before setupEditorAction and refreshAddressView, which both call
     * it.
     */
    @Override
    protected void initViews() {

        typeLayout = findView(R.id.bangmangLayout);
        container = findView(R.id.cl_bangmang_2);
        goodsInfoView = findView(R.id.tv_bangmang_goods_info);
        timeView = findView(R.id.tv_bangmang_time_show);
        goodsView = findView(R.id.tv_bangmang_goods_show);

        bottomLayout = findView(R.id.cl_mang_bottom);

        voiceView = typeLayout.getVoiceShowView2();
        voiceView.setOnVoiceListener(this);
        goodsInfoView.setOnClickListener(this);
        findView(R.id.tv_bangmang_time).setOnClickListener(this);
        findView(R.id.tv_bmang_order_publish).setOnClickListener(this);

        refreshAddressView();
        setupEditorAction();
        setupKeyboardListener();
    }

    /**
     * Without an address there are no coordinates, so no request is sent and the help-type picker
     * stays empty until a later load succeeds.
     */
    @Override
    protected void loadData() {
        if (address != null) {
            requestHelpConfig(address.getLatitude(), address.getLongitude());
        }
    }

    private void requestHelpConfig(double lat, double lon) {
        AgentHelpIndexConfigRequest task = new AgentHelpIndexConfigRequest(lat, lon);
        task.setHandler(new ResponseCallback<AgentHelpIndexConfig>() {

            @Override
            public void onSuccess(AgentHelpIndexConfig agentHelpIndexConfig) {
                // The cached config is what showHelpTypeDialog reads, so the picker only has
                // entries after a successful request.
                RrkdApplication.getInstance().getSettingsManager().saveHelpConfig(agentHelpIndexConfig);
                checkServiceOpen(agentHelpIndexConfig);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showToast(error);
            }
        });

        task.sendJson(this);
    }

    /**
     * Boolean.parseBoolean is true only for the text "true" in any letter case; a null or any
     * other value shows the notice. Only a toast is shown; ordering is not blocked here.
     */
    private void checkServiceOpen(AgentHelpIndexConfig config) {
        boolean openFlag = Boolean.parseBoolean(config.getIsOpen());
        if (!openFlag) {
            ToastUtil.show(getActivity(), "抱歉，当前城市暂未开通新帮忙业务！");
        }
    }

    /**
     * The address and voice ids are not given this listener in initViews; setupEditorAction passes
     * this fragment to typeLayout as its child click listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 帮忙商品种类
            case R.id.tv_bangmang_goods_info: {
                showHelpTypeDialog();
            }
            break;

            // 帮忙时间
            case R.id.tv_bangmang_time: {
                showTimePicker(1, null);
            }
            break;

            // 完善联系人信息
            case R.id.cl_address:
                openAddressEdit();
                break;

            // 语音按钮
            case R.id.tv_voice_order: {
                startVoiceRecord();
            }
            break;

            // 发布按钮
            case R.id.tv_bmang_order_publish: {
                // Validation runs before the login check, so a logged-out user is sent to login
                // only with a complete form and must tap publish again afterwards.
                if (validateOrder()) {
                    if (RrkdApplication.getInstance().isLoggedIn()) {
                        publishOrder();
                    } else {
                        Navigator.openLogin(getActivity());
                    }
                }
            }
            break;
        }
    }

    /**
     * Without record permission it only asks for it; the user has to tap the voice button again
     * once it is granted.
     */
    private void startVoiceRecord() {
        if (PermissionChecker.hasRecordPermission()) {
            // The dialog is kept in the field because onVoiceRecorded dismisses it through that
            // field and onReRecord reuses it.
            voiceDialog = new VoiceBuyDialog(getActivity()).setTitleText("说出需要帮忙的内容").setContentText("例如\n" +
                    "找陪我吃个饭\n帮我去新光天地四层外婆家排个队\n找人帮我搬家\n……");
            voiceDialog.setListener(new VoiceBuyDialog.VoiceResultListener() {
                @Override
                public void onResult(String filePath, long voice_length) {
                    BangmangOrderFragment.this.onVoiceRecorded(filePath, voice_length);
                }
            });
            voiceDialog.show();
        } else {
            showToast("请打开应用录音权限");
            PermissionChecker.requestRecordPermission(getActivity());
        }
    }

    /**
     * The layout listener sits on the activity's decor view, which outlives this view, so it must
     * be removed here or it would keep calling into the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
        getActivity().unregisterReceiver(cityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    // ------------------ 公共方法

    public void setListener(BangmangListener listener) {
        // Must be set before any path that reaches adjustForKeyboard, resetAfterPublish or an
        // address result, since those call the listener without a null check; only the keyboard
        // callbacks check for null.
        this.listener = listener;
    }

    public void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    private void hideContainer() {
        // INVISIBLE keeps the container's space in the layout while hiding it.
        container.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the type layout to status 1 and, through clearForm, drops the whole entry including
     * voice, type and times.
     */
    public void resetOrder() {
        hideContainer();
        typeLayout.setStatus(1);
        buyEntry.voicePath = null;
        buyEntry.voicetime = null;
        clearForm();
    }

    /**
     * The GO action is always consumed, submittable or not; only a submittable layout moves to
     * status 2 (text order), closes the keyboard and scrolls.
     */
    public void setupEditorAction() {
        typeLayout.setChildOnClickListener(this);
        typeLayout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (typeLayout.isSubmittable()) {
                        typeLayout.setStatus(2);
                        hideKeyboard();
                        adjustForKeyboard();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setupKeyboardListener() {
        getActivity().getWindowManager();
        // The listener is kept in layoutListener so onDestroyView can remove it.
        getActivity().getWindow().getDecorView().addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {

            // Last visible-frame bottom seen; callbacks are ignored until the visible frame's
            // bottom differs from it.
            int height = getActivity().getWindow().getDecorView().getHeight();
            boolean firstLayout = true;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                // The first callback records the visible-frame bottom as the baseline that later
                // deltas are measured from.
                if (firstLaunch) {
                    firstLaunch = false;
                    keyboardHeight = rect.bottom;
                }

                if (height != rect.bottom) {

                    // 键盘消失
                    if (bottom != 0 && oldBottom != 0 && bottom - rect.bottom <= 0) {
                        if (listener != null) {
                            listener.onKeyboardHidden();
                        }
                    } else {
                        // 第一次布局不回调
                        if (firstLayout) {
                            firstLayout = false;
                        } else {
                            // 键盘弹出，或切换键盘
                            if (listener != null) {
                                listener.onKeyboardHeightChanged(keyboardHeight - rect.bottom);
                            }
                        }
                    }

                    // Updated only on change, so repeated layouts with the same frame send no
                    // callback.
                    height = rect.bottom;
                }
            }
        });
    }

    /**
     * Read and written only inside the layout listener: the flag guards the single baseline
     * capture, and keyboardHeight holds that baseline visible-frame bottom, not a keyboard height.
     */
    private boolean firstLaunch = true;
    private int keyboardHeight = 0;
    private View.OnLayoutChangeListener layoutListener;

    /**
     * Does nothing when the input method is inactive or no view has focus with a window token;
     * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * Shows the container at once, then after 300 ms asks the host to scroll by 115 dp converted
     * to pixels.
     */
    private void adjustForKeyboard() {
        showContainer();
        bottomLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                float distance = CommonUtils.dpToPx(115.0F);
                listener.onScrollDistance(distance);
            }
        }, 300);
    }


    /**
     * Empty name or mobile in the new address are filled from the current one, so the current
     * address must be non-null then; the passed object itself is changed. A null argument is
     * ignored, and no config is fetched again.
     */
    public void updateAddress(Address addr) {
        if (addr != null) {
            if (TextUtils.isEmpty(addr.getName())) {
                addr.setName(address.getName());
            }
            if (TextUtils.isEmpty(addr.getMobile())) {
                addr.setMobile(address.getMobile());
            }
            address = addr;
            refreshAddressView();

        }
    }

    private void refreshAddressView() {
        typeLayout.setAddress(address);
    }

    private void openAddressEdit() {
        // Request code 163 is the one onActivityResult matches to accept the edited address.
        CompleteInfoActivity.start(this, "完善联系人信息", address, 163, true);
    }

    /**
     * Returns silently when no config has been cached yet or it lists no help types.
     */
    private void showHelpTypeDialog() {
        AgentHelpIndexConfig config = RrkdApplication.getInstance().getSettingsManager().getHelpConfig();
        if (config == null) {
            return;
        }
        final List<AgentHelpIndexConfig.HelpTypeBean> helpTypeBeanList = config.getHelpType();
        if (helpTypeBeanList == null || helpTypeBeanList.size() <= 0) {
            return;
        }
        WheelAdapter wheelAdapter = new ListWheelAdapter(getActivity(), helpTypeBeanList);
        wheelAdapter.setItemLayout(R.layout.adapter_transport); // 帮忙种类布局
        wheelAdapter.setTextViewId(R.id.textview);

        final WheelDialog dialog = new WheelDialog(getActivity());
        dialog.setAdapter(wheelAdapter);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index maps straight into the list the adapter was built from; the
                // chosen type id is what validateOrder later requires.
                int index = dialog.getCurrentItem();
                AgentHelpIndexConfig.HelpTypeBean bMangType = helpTypeBeanList.get(index);
                buyEntry.bmangType = bMangType.getTypeId();
                goodsView.setText(bMangType.getTypeName());
                dialog.dismiss();
            }
        });
        dialog.setTitle("帮忙类型");
        dialog.show();
    }

    //  -------------------- 时间选择器

    private void showTimePicker(final int type, final Calendar startTime) {

        // Type 1 starts the picker one hour from now; type 2 needs a start time and adds 30
        // minutes to the given Calendar itself. onClick only ever passes type 1.
        Calendar now = null;
        if (type == 2) {
            if (startTime == null) {
                ToastUtil.show(getActivity(), "请先选择开始时间");
                return;
            }
            now = startTime;
            now.add(Calendar.MINUTE, 30);
        } else {
            now = Calendar.getInstance();
            now.add(Calendar.HOUR_OF_DAY, 1);
        }

        // A second tap while the picker is open is ignored, so only one picker exists at a time.
        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }
        if (timeDialog == null) {
            // The confirm callback keeps the type of the call that created the dialog; since every
            // dismissal nulls the field, each later show builds a new dialog.
            timeDialog = new DateTimeDialog(getActivity(), now.getTime(), null, "立即上门", " ", 5, "MM月dd日", false, new DateTimeDialog.DateSelectListener() {
                @Override
                public void onConfirm(int year, int month, int day, String hour, String min) {
                    // A non-empty minute means a concrete time was chosen; hour and minute are
                    // applied only when all digits, seconds are zeroed.
                    if (!TextUtils.isEmpty(min)) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        calendar.set(Calendar.SECOND, 0);
                        if (TextUtils.isDigitsOnly(hour)) {
                            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                        }
                        if (TextUtils.isDigitsOnly(min)) {
                            calendar.set(Calendar.MINUTE, Integer.valueOf(min));
                        }
                        // The millis are formatted and then reshaped: the entry keeps "yyyy-MM-dd
                        // HH:mm" and the label shows "MM-dd HH:mm", whose date part is replaced by
                        // 今天 when the day of month equals today's, so a pick at 14:30 today shows
                        // 今天 14:30.
                        String cpdate = DateUtils.formatMillis(calendar.getTimeInMillis());
                        if (type == 1) {
                            buyEntry.startTime = DateUtils.convertFormat(cpdate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                            String date = DateUtils.convertFormat(cpdate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                                String[] s = date.split(" ");
                                date = "今天 " + s[s.length - 1];
                            }
                            timeView.setText(date);
                        } else {
                            buyEntry.endTime = DateUtils.convertFormat(cpdate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
                            String date = DateUtils.convertFormat(cpdate, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
                            if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                                String[] s = date.split(" ");
                                date = "今天 " + s[s.length - 1];
                            }
                            timeView.setText(date);
                        }
                    } else {
                        // An empty minute selects the immediate option and clears the start time;
                        // a null minute matches neither branch and only closes the dialog.
                        if ("".equals(min)) {
                            timeView.setText("立即上门");
                            buyEntry.startTime = null;
                        }
                    }
                    // Nulling the field lets the next showTimePicker build a fresh dialog.
                    if (timeDialog != null && timeDialog.isShowing()) {
                        timeDialog.dismiss();
                        timeDialog = null;
                    }
                }

                @Override
                public void onCancel() {
                    if (timeDialog != null && timeDialog.isShowing()) {
                        timeDialog.dismiss();
                        timeDialog = null;
                    }
                }
            });
        }

        // Covers dismissals that bypass confirm and cancel, so the field never keeps a closed
        // dialog.
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timeDialog = null;
            }
        });
        timeDialog.setTitle(type == 1 ? "开始时间" : "结束时间");
        timeDialog.show();
    }

    // ----------------- 发布帮忙订单

    private boolean validateOrder() {
        // Status 2 means text and 3 means voice; any other status keeps the previous orderType.
        // Example: a fresh form in status 1 with orderType 1 is checked as a voice order and fails
        // with the empty-recording message.
        if (typeLayout.getStatus() == 2) {
            orderType = 0;
        } else if (typeLayout.getStatus() == 3) {
            orderType = 1;
        }
        buyEntry.textOrVoiceOrder = orderType;
        // The address is copied before any check, so even a rejected attempt leaves these fields
        // filled.
        buyEntry.ContactPhone = address.getMobile();
        buyEntry.province = address.getProvince();
        buyEntry.city = address.getCity();
        buyEntry.county = address.getCounty();
        buyEntry.agreedAddr = address.getAddress();
        buyEntry.agreedAdditionalAddr = address.getAdditionaladdress();
        buyEntry.agreedAddrLat = String.valueOf(address.getLatitude());
        buyEntry.agreedAddrLon = String.valueOf(address.getLongitude());
        if (orderType == 0) {
            buyEntry.ordertext = typeLayout.getEditStr();
            if (TextUtils.isEmpty(buyEntry.ordertext)) {
                showToast("请输入帮忙内容");
                return false;
            }
            if (TextUtils.isEmpty(buyEntry.bmangType)) {
                showToast("请选择帮忙类型");
                return false;
            }

        } else if (orderType == 1) {
            // A voice order needs both a path and a positive length, as set by onVoiceRecorded.
            if (TextUtils.isEmpty(buyEntry.voicePath) || buyEntry.voicetime == null || buyEntry.voicetime <= 0) {
                showToast("录音不能为空");
                return false;
            }
            if (TextUtils.isEmpty(buyEntry.bmangType)) {
                showToast("请选择帮忙类型");
                return false;
            }
        }
        // Content and type are checked first; the phone check runs last and decides the result.
        return PhoneValidator.isValidPhone(getActivity(), buyEntry.ContactPhone);
    }

    /**
     * The request sends the current buyEntry; a reply without an order id counts as a failure and
     * leaves the form unchanged for retry.
     */
    private void publishOrder() {
        AgentHelpPublishOrderRequest task = new AgentHelpPublishOrderRequest(buyEntry);
        task.setHandler(new ResponseCallback<HelpPublishAgentResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(HelpPublishAgentResponse helpPublishAgentResponse) {
                dismissLoading();
                if (!TextUtils.isEmpty(helpPublishAgentResponse.getOrderId())) {
                    showToast("发布成功");
                    // The returned id is stored before navigation so the order list opens on this
                    // order.
                    buyEntry.buyid = helpPublishAgentResponse.getOrderId();
                    Navigator.openHelpFightOrderList(getActivity(), buyEntry.buyid, 1);
                    resetAfterPublish();
                } else {
                    showToast("发布失败，请重试。");
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                ToastUtil.show(getContext(), error);
                dismissLoading();
            }
        });
        task.send(this);
    }

    /**
     * After 500 ms the form is cleared and the host told; listener must be non-null by then.
     */
    private void resetAfterPublish() {
        typeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearForm();
                listener.onOrderPublished();
            }
        }, 500);
    }

    /**
     * A fresh entry drops type, times, voice and order id; the labels are reset to match.
     */
    private void clearForm() {
        buyEntry = new BuyEntry();
        typeLayout.setStatus(1);
        goodsView.setText("");
        timeView.setText("立即上门");
    }

    // 接收地址Activity返回的地址对象
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request 163 must carry an intent, since data is read without a null
        // check.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 163:
                    Address address = (Address) data.getSerializableExtra("extra_object_data");
                    if (address != null) {
                        this.address = address;
                        refreshAddressView();
                        listener.onAddressSelected(address);

                        // A layout that can already submit is put in voice status when a recording
                        // is shown, otherwise text status, then scrolled into view.
                        if (typeLayout.isSubmittable()) {
                            typeLayout.setStatus(typeLayout.isVoiceShowing() ? 3 : 2);
                            adjustForKeyboard();
                        }
                    }
                    break;
            }
        }
    }

//  ---------------------- 语音弹层的回调

    @Override
    public void onReRecord() {
        // Reuses the dialog made by startVoiceRecord when there is one, but always sets the
        // listener again so results route to onVoiceRecorded.
        if (voiceDialog == null) {
            voiceDialog = new VoiceBuyDialog(getActivity()).setTitleText("说出需要帮忙的内容").setContentText("例如\n" +
                    "找陪我吃个饭\n帮我去新光天地四层外婆家排个队\n找人帮我搬家\n……");
        }
        voiceDialog.setListener(new VoiceBuyDialog.VoiceResultListener() {
            @Override
            public void onResult(String filePath, long voice_length) {
                BangmangOrderFragment.this.onVoiceRecorded(filePath, voice_length);
            }
        });
        voiceDialog.show();
    }

    @Override
    public void onClose() {
    }

    /**
     * voiceDialog is non-null here because both callers set it before showing. Storing path and
     * length here is what lets the voice branch of validateOrder pass.
     */
    private void onVoiceRecorded(String filePath, long voiceLength) {
        voiceView.setVoice(filePath, voiceLength);
        buyEntry.voicePath = filePath;
        buyEntry.voicetime = voiceLength;
        voiceDialog.dismiss();
        // Status 3 marks the order as voice, which validateOrder maps to orderType 1.
        typeLayout.setStatus(3);
        if (typeLayout.isSubmittable()) {
            adjustForKeyboard();
        }
    }

    // ---------------- 界面交互回调

    public interface BangmangListener {
        public void onKeyboardHidden();    // 键盘关闭

        public void onScrollDistance(float distance); // 滑动指定距离

        public void onKeyboardHeightChanged(int deltaHeight);    // 键盘高度变化，高度差

        public void onAddressSelected(Address address); // 地址选择完毕

        public void onOrderPublished(); // 订单发布完毕
    }
}
