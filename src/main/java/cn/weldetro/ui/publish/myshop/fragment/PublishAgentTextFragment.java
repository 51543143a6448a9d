/*
 * Drives the receiver part of an order form: the receiver address and contact, the arrival time, a
 * tip slider and a coupon slot. The host screen pushes in data through setters: total money,
 * coupon count, day limits and shop detail. It reads the results back through getters. Each change
 * is reported through CallBack: tip and coupon changes call onCalculateMoney, a chosen time or a
 * login calls onCostRecalculate, and a new address calls onReceiveAddressChange. The load step
 * first refreshes the coupon row, then the address, then the arrival time.
 */
package cn.weldetro.ui.publish.myshop.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.task.UserAddressDefaultTask;
import cn.weldetro.model.Address;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.DayLimit;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.User;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.base.SimpleFragment;
import cn.weldetro.ui.dialog.NewDateDialog;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.utils.PhoneUtils;
import cn.weldetro.utils.StringUtils;
import cn.weldetro.utils.SystemListenerManage;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the receiver, time, tip and coupon state for one order. It handles clicks on
 * its rows itself and routes each picker screen's result back by request code.
 */
public class PublishAgentTextFragment extends SimpleFragment implements View.OnClickListener {

    public static final String ARGS_ADDRESS = "address";

    private CallBack mCallBack;

    /**
     * The request codes are distinct so onActivityResult can tell which launched screen is
     * returning.
     */
    private static final int REQUESTCODE_COUPON = 4097;

    private static final int REQUESTCODE_SELECT_COUPON_LOGIN = 4098;

    private static final int REQUESTCODE_SELECT_RECEIVER = 4099;

    private static final int REQUESTCODE_SELECT_RECEIVE_ADDRESS = 4100;

    private SeekBar seekbar;

    /**
     * Tip amount, copied from the slider progress, so it is a whole number from 0 to 100.
     */
    private double mServicefees;

    private TextView tv_receive_address, tv_coupon, tv_jiajia, tv_arrive_time, tv_arrive_time_note;

    private ImageView iv_moren, iv_coupon_operation;

    /**
     * A non-empty value means a coupon is applied. This decides whether the coupon operation
     * button clears the coupon or opens the picker.
     */
    private String mCouponNo;

    /**
     * Null means the earliest slot was chosen and the note is shown. Otherwise it holds the
     * formatted chosen time.
     */
    private String mCpdate;

    private double mCouponFee;

    /**
     * Set by the host. It is sent as the fright parameter when picking coupons and caps the
     * discount shown.
     */
    private double mTotalMoney;

    /**
     * 优惠券数量
     */
    private int mCouponCounts;

    /**
     * Becomes true once the user confirms a time in the dialog, after which updateDateLimit stops
     * overwriting the choice with the earliest slot.
     */
    private boolean isSelectCpdate;

    private NewDateDialog mCpdateDialog;

    /**
     * 收件联系人姓名输入框
     */
    private EditText et_receive_name;

    /**
     * 收件联系人电话号码输入框
     */
    private EditText et_telphone;

    /**
     * 商品详情
     */
    private ShopDetailBean mShopDetail;

    public ShopDetailBean getShopDetail() {
        return mShopDetail;
    }

    public void setShopDetail(ShopDetailBean mShopDetail) {
        this.mShopDetail = mShopDetail;
    }

    /**
     * 可选的送达时间限制
     */
    private List<DayLimit> mDayLimits;

    /**
     * Stores the limits and immediately refreshes the arrival time. updateDateLimit skips the work
     * when the views do not exist yet, so this may be called before initViews.
     */
    public void setDayLimit(List<DayLimit> mapdayLimit) {
        this.mDayLimits = mapdayLimit;
        updateDateLimit();
    }


    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public String getCpDate() {
        return mCpdate;
    }

    public void setTotalMoney(double totalMoney) {
        mTotalMoney = totalMoney;
    }

    /**
     * 更新可用的优惠券数量
     *
     * @param couponCounts
     */
    public void setCouponCounts(int couponCounts) {
        // Refreshes the coupon row right away, so the "coupons available" hint appears as soon as
        // the host knows the count.
        this.mCouponCounts = couponCounts;
        updateCouponUI();
    }

    public double getCouponFee() {
        return mCouponFee;
    }

    public String getCouponNo() {
        return mCouponNo;
    }

    /**
     * Truncates the slider-derived value. Since progress is an int, nothing is lost.
     */
    public int getTipFee() {
        return (int) mServicefees;
    }


    /**
     * Returns an empty string before the views exist, so the host can call this at any time.
     */
    public String getContactPhone() {
        return et_telphone == null ? "" : et_telphone.getText().toString().trim();
    }

    public String getContactName() {
        return et_receive_name == null ? "" : et_receive_name.getText().toString().trim();
    }

    /**
     * Checks the displayed address text rather than mReceiveAddress, so it reflects what the user
     * sees.
     */
    public boolean hasAddress(){
        return !TextUtils.isEmpty(tv_receive_address.getText().toString());
    }

    /**
     * 收货人信息地址
     */
    private Address mReceiveAddress;

    public Address getReceiveAddress() {
        return mReceiveAddress;
    }

    @Override
    protected void init() {

        if (getArguments() != null) {
        }
    }

    @Override
    protected void load() {
        updateCouponUI();
        updateReceiveAddressUI();
        updateDateLimit();
    }

    @Override
    protected int onObtainLayoutResId() {
        return R.layout.fragment_publish_agent_text;
    }

    @Override
    protected void initViews() {
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        iv_moren = (ImageView) findViewById(R.id.iv_moren);
        iv_coupon_operation = (ImageView) findViewById(R.id.iv_coupon_operation);
        tv_jiajia = (TextView) findViewById(R.id.tv_jiajia);
        et_receive_name = (EditText) findViewById(R.id.et_receive_name);
        et_telphone = (EditText) findViewById(R.id.et_telphone);
        tv_arrive_time = (TextView) findViewById(R.id.tv_arrive_time);
        tv_arrive_time_note = (TextView) findViewById(R.id.tv_arrive_time_note);

        // The slider sets the tip. Its label updates live, but the host is told only when dragging
        // stops.
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of zero clears the label instead of showing a zero tip.
                mServicefees = seekBar.getProgress();
                if (progress == 0) {
                    tv_jiajia.setText("");
                    return;
                }
                tv_jiajia.setText("已赏赐" + seekBar.getProgress() + "元");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // On touch start the label is shown even at zero, giving feedback before the thumb
                // moves.
                mServicefees = seekBar.getProgress();
                tv_jiajia.setText("已赏赐" + seekBar.getProgress() + "元");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recalculation happens once per drag rather than once per progress step.
                updateOrderTotalMoney();
            }
        });
        // Caps the tip at 100, which bounds getTipFee to 0..100.
        seekbar.setMax(100);

        findViewById(R.id.layout_add_coupon_operation).setOnClickListener(this);
        // 选择优惠券
        findViewById(R.id.layout_add_coupon).setOnClickListener(this);
        findViewById(R.id.layout_arrive_time).setOnClickListener(this);
        // 选择收货人信息
        findViewById(R.id.rl_receiver).setOnClickListener(this);
        tv_receive_address.setOnClickListener(this);

        // When logged in, the name and phone are prefilled from the account. The name is set only
        // if it is non-empty; the phone comes from the username.
        User user = RrkdApplication.getInstance().getAccountManager().getUser();
        if (RrkdApplication.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(user.getName())) {
                et_receive_name.setText(user.getName());
            }
            et_telphone.setText(user.getUsername());
        }
        // Attached after the prefill, so the watcher applies only to later edits.
        et_telphone.addTextChangedListener(new SystemListenerManage.PhoneNumberTextWatcher(et_telphone));


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_filter_address_edit");

        // Registered here and unregistered in onDestroyView. The two must stay paired with the
        // view lifecycle, or the receiver leaks or is unregistered twice.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到地址编辑广播时，若编辑的是当前收货地址则刷新显示
            if (intent.getAction().equals("action_filter_address_edit")) {
                Address address = (Address) intent.getSerializableExtra("address");
                // The display is refreshed only when both addresses have non-empty ids and the ids
                // match. Edits to other addresses are ignored.
                if (mReceiveAddress != null && !TextUtils.isEmpty(mReceiveAddress.getAddressId())
                        && address != null && !TextUtils.isEmpty(address.getAddressId())
                        && mReceiveAddress.getAddressId().equals(address.getAddressId())) {
                    updateSendAddress(address);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 通知更新总价
     */
    private void updateOrderTotalMoney() {
        // Invoked when the slider drag ends.
        mCallBack.onCalculateMoney();
    }

    /**
     * Implemented by the host. onCostRecalculate follows time changes and login; onCalculateMoney
     * follows tip or coupon changes.
     */
    public static interface CallBack {

        /**
         * 重新计算费用
         */
        void onCostRecalculate();

        void onCalculateMoney();

        void onReceiveAddressChange(Address address);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive_address:
                selectReceiveAddress();
                break;
            case R.id.rl_receiver:
                selectReceiveAddress();
                break;
            case R.id.layout_arrive_time:
                showCpdateDialog();
                break;

            // With a coupon applied, this button clears it. Otherwise control falls through to the
            // next case and opens the coupon picker, so there is deliberately no break outside the
            // if.
            case R.id.layout_add_coupon_operation:
                if (!TextUtils.isEmpty(mCouponNo)) {
                    clearCoupon();
                    break;
                } // 如果没有使用优惠券，直接跳转去选择优惠券

            case R.id.layout_add_coupon:
                selectCoupon();
                break;

        }
    }


    /**
     * Fills in the earliest allowed arrival time until the user picks one. It needs non-empty
     * limits and views that exist. The displayed text drops the first five and the last three
     * characters of the formatted time.
     */
    private void updateDateLimit() {
        if (mDayLimits != null && mDayLimits.size() > 0 && tv_arrive_time != null) {
            Calendar calendar = NewDateDialog.getMinCalendar(mDayLimits);
            if (!isSelectCpdate && calendar != null) {
                // If the earliest allowed day is today by the network calendar, and the shop is
                // open or unknown, mCpdate is null and the note is shown. Otherwise the earliest
                // time is stored as the explicit choice.
                if (DateUtils.getNetCalendar().get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR) && (mShopDetail == null || mShopDetail.isOpen)) {
                    mCpdate = null;
                    tv_arrive_time_note.setVisibility(View.VISIBLE);
                    String temp = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                    tv_arrive_time.setText(temp.substring(5, temp.length() - 3));
                } else {
                    tv_arrive_time_note.setVisibility(View.GONE);
                    mCpdate = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                    tv_arrive_time.setText(mCpdate.substring(5, mCpdate.length() - 3));
                }
            }
        }
    }

    /**
     * 显示到达时间选择对话框
     */
    private void showCpdateDialog() {
        // The guard stops a second dialog from stacking on one already showing. Each opening
        // builds a fresh dialog, either from the day limits or with fixed arguments when there are
        // none.
        if (mCpdateDialog == null || !mCpdateDialog.isShowing()) {
            if (mDayLimits == null || mDayLimits.size() == 0) {
                mCpdateDialog = new NewDateDialog(getActivity(), R.style.datedialog, 0, 1, 0, mOnBtnClickListener);
            } else {
                mCpdateDialog = new NewDateDialog(getActivity(), mDayLimits, mOnBtnClickListener);
            }
            mCpdateDialog.show();
        }
    }


    private NewDateDialog.OnBtnClickListener mOnBtnClickListener = new NewDateDialog.OnBtnClickListener() {

        @Override
        public void onOkClickListener(int year, int monthOfYear, int dayOfMonth, String hour, String minu) {
            // Set first, so later setDayLimit calls will not replace the user's choice.
            isSelectCpdate = true;
            // The calendar starts at the current time. Year, month, day and second are overwritten
            // only when a minute is given, and the hour and minute only when they are all digits.
            Calendar calendar = Calendar.getInstance();
            // An empty minute is treated like the earliest slot: mCpdate becomes null, the note is
            // shown, and the current time is displayed.
            if (!TextUtils.isEmpty(minu)) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.SECOND, 0);
                if (TextUtils.isDigitsOnly(hour)) {
                    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
                }
                if (TextUtils.isDigitsOnly(minu)) {
                    calendar.set(Calendar.MINUTE, Integer.valueOf(minu));
                }
                if (mDayLimits != null) {
                    // Both times are divided by 100000 ms before comparing, so they count as equal
                    // when they fall in the same 100-second bucket. For example, 1000000 and
                    // 1099999 both give 10. A match with an open or unknown shop means the
                    // earliest slot.
                    if (NewDateDialog.getMinCalendar(mDayLimits).getTimeInMillis() / 100000L == calendar.getTimeInMillis()
                            / 100000L && (mShopDetail == null || mShopDetail.isOpen)) {
                        mCpdate = null;
                        tv_arrive_time_note.setVisibility(View.VISIBLE);
                        String temp = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                        tv_arrive_time.setText(temp.substring(5, temp.length() - 3));
                    } else {
                        tv_arrive_time_note.setVisibility(View.GONE);
                        mCpdate = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                        tv_arrive_time.setText(mCpdate.substring(5, mCpdate.length() - 3));
                    }
                } else {
                    tv_arrive_time_note.setVisibility(View.GONE);
                    mCpdate = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                    tv_arrive_time.setText(mCpdate.substring(5, mCpdate.length() - 3));
                }
            } else {
                mCpdate = null;
                tv_arrive_time_note.setVisibility(View.VISIBLE);
                String temp = DateUtils.secondToStringDT(calendar.getTimeInMillis());
                tv_arrive_time.setText(temp.substring(5, temp.length() - 3));
            }
            // The host recalculates cost after any confirmed time, even when it equals the
            // earliest slot.
            mCallBack.onCostRecalculate();
            // The dialog is closed only after the fields and callback are updated.
            if (mCpdateDialog != null && mCpdateDialog.isShowing()) {
                mCpdateDialog.dismiss();
            }
        }

        @Override
        public void onCancelClickListener() {
            if (mCpdateDialog != null && mCpdateDialog.isShowing()) {
                mCpdateDialog.dismiss();
            }
        }
    };


    /**
     * 跳转到选择收货地址
     */
    private void selectReceiveAddress() {
        Intent intent = new Intent(getActivity(), AddressActivity.class);
        // Passes the current address to the picker only when one is set.
        if (mReceiveAddress != null) {
            intent.putExtra("EXTRA_CHOOSE_ADDRESS", mReceiveAddress);
        }
        startActivityForResult(intent, REQUESTCODE_SELECT_RECEIVE_ADDRESS);
    }

    /**
     * 跳转到选择优惠券
     */
    private void selectCoupon() {
        // Without a login, the login screen is opened instead. Its result only triggers a cost
        // recalculation and does not reopen the coupon picker.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            toActivityForResult(LoginNoteActivity.class, null, REQUESTCODE_SELECT_COUPON_LOGIN);
        } else {
            User account = RrkdApplication.getInstance().getAccountManager().getUser();
            String username = account.getUsername();
            String token = account.getToken();
            // String.valueOf prints the double as Java formats it, so 12.5 becomes "12.5" in the
            // query.
            String fright = String.valueOf(mTotalMoney);
            // The query string is appended directly to URL_COUPON_LIST, so that constant must end
            // where parameters can follow. The values are not URL-encoded here.
            String params = "reqName=coupons&username=" + username + "&token=" + token + "&fright=" + fright + "&ordertype=2";
            Intent couponIntent = new Intent(getActivity(), CouponWebViewActivity.class);
            couponIntent.putExtra("extral_title", R.string.my_discount_coupon_titlt);
            couponIntent.putExtra("extral_web_url", HttpRequestClient.URL_COUPON_LIST + params);
            startActivityForResult(couponIntent, REQUESTCODE_COUPON);
        }

    }

    /**
     * 更新收货人信息地址
     */
    private void updateReceiveAddressUI() {
        // A manually set address from settings takes priority and is shown at once. Otherwise the
        // default address is fetched from the server, and the callback is then fired only on
        // success.
        if (RrkdApplication.getInstance().getRrkdSettingConfigManager().getBoutiqueAddress() != null && RrkdApplication.getInstance().getRrkdSettingConfigManager().getBoutiqueAddress().isManual()) {
            mReceiveAddress = RrkdApplication.getInstance().getRrkdSettingConfigManager().getBoutiqueAddress();
            if (TextUtils.isEmpty(mReceiveAddress.getAdditionaladdress())) {
                // Text is "title address", or "title address-additional" when an additional part
                // exists. The title and its space are left out when the title is empty. For
                // example: Home X Road-Room 3.
                tv_receive_address.setText((TextUtils.isEmpty(mReceiveAddress.getTitle()) ? "" : mReceiveAddress.getTitle() + " ") + mReceiveAddress.getAddress());
            } else {
                tv_receive_address.setText((TextUtils.isEmpty(mReceiveAddress.getTitle()) ? "" : mReceiveAddress.getTitle() + " ") + mReceiveAddress.getAddress() + "-" + mReceiveAddress.getAdditionaladdress());
            }
            // Empty contact fields from the address do not overwrite what is already typed or
            // prefilled.
            if (!TextUtils.isEmpty(mReceiveAddress.ContactMan)) {
                et_receive_name.setText(mReceiveAddress.ContactMan);
            }
            if (!TextUtils.isEmpty(mReceiveAddress.getMobile())) {
                et_telphone.setText(mReceiveAddress.getMobile());
            }
            // The default badge is shown only when isdefault equals 1.
            if (mReceiveAddress.getIsdefault() == 1) {
                iv_moren.setVisibility(View.VISIBLE);
            } else {
                iv_moren.setVisibility(View.GONE);
            }
            // Hides the "pick a receiver" layout and shows the filled receiver layout.
            findViewById(R.id.ll_pick_receiver).setVisibility(View.GONE);
            findViewById(R.id.ll_receiver).setVisibility(View.VISIBLE);
            // Only this branch notifies the host directly; the fetch path notifies from onSuccess.
            mCallBack.onReceiveAddressChange(mReceiveAddress);
        } else {
            httpReuqestDefaultAddress();
        }
    }

    /**
     * 更新收货地址显示
     * @param address
     */
    private void updateSendAddress(Address address) {
        // Assigned before the null check, so a null address clears mReceiveAddress but leaves the
        // old text on screen. Unlike updateReceiveAddressUI, this method does not notify the host;
        // callers do that when needed.
        mReceiveAddress = address;
        if (mReceiveAddress != null) {
            if (TextUtils.isEmpty(mReceiveAddress.getAdditionaladdress())) {
                tv_receive_address.setText((TextUtils.isEmpty(mReceiveAddress.getTitle()) ? "" : mReceiveAddress.getTitle() + " ") + mReceiveAddress.getAddress());
            } else {
                tv_receive_address.setText((TextUtils.isEmpty(mReceiveAddress.getTitle()) ? "" : mReceiveAddress.getTitle() + " ") + mReceiveAddress.getAddress() + "-" + mReceiveAddress.getAdditionaladdress());
            }
            if (!TextUtils.isEmpty(mReceiveAddress.ContactMan)) {
                et_receive_name.setText(mReceiveAddress.ContactMan);
            }
            if (!TextUtils.isEmpty(mReceiveAddress.getMobile())) {
                et_telphone.setText(mReceiveAddress.getMobile());
            }
            if (address.getIsdefault() == 1) {
                iv_moren.setVisibility(View.VISIBLE);
            } else {
                iv_moren.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_pick_receiver).setVisibility(View.GONE);
            findViewById(R.id.ll_receiver).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 请求获取默认地址
     */
    private void httpReuqestDefaultAddress() {
        UserAddressDefaultTask task = new UserAddressDefaultTask();
        task.setCallback(new RrkdHttpResponseHandler<Address>() {

            @Override
            public void onSuccess(Address data) {
                String city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
                // The server result is used only if it is marked default and its city equals the
                // configured normal city. Otherwise the receiver stays unset.
                if (data != null && data.getIsdefault() == 1 && data.getCity().equals(city)) {
                    updateSendAddress(data);
                    mCallBack.onReceiveAddressChange(data);
                }
            }

            // Failure is ignored, so the form keeps its pick-receiver state.
            @Override
            public void onFailure(int statusCode, String errorMsg) {
            }
        });
        // Sent with the fragment as context, so the request is tied to this fragment.
        task.sendPost(this);
    }

    /**
     * 更新优惠券相关UI
     */
    private void updateCouponUI() {
        // Priority order: the login prompt, then the applied discount, then the available-coupons
        // hint, then an empty gray label.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            setHighLightText(tv_coupon, "登录可享受更多优惠");
            setNextIcon();
        } else if (!TextUtils.isEmpty(mCouponNo)) {
            setCloseIcon();
            // The discount shown is capped at the total. For example, a total of 8 with a coupon
            // of 10 shows 8 as discounted.
            double d = mTotalMoney > mCouponFee ? mCouponFee : mTotalMoney;
            setHighLightText(tv_coupon, "已优惠" + StringUtils.formatMoney2(d) + "元");
        } else if (mCouponCounts > 0) {
            setNextIcon();
            setHighLightText(tv_coupon, "有可使用优惠劵");
        } else {
            setNextIcon();
            setGrayText(tv_coupon, "");
        }
    }

    private void setNextIcon() {
        iv_coupon_operation.setImageResource(R.drawable.icon_next);
    }

    private void setCloseIcon() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_next, options);
        // The close icon signals that tapping the operation button removes the applied coupon.
        iv_coupon_operation.setImageResource(R.drawable.icon_shanchu);
    }

    private void setHighLightText(TextView tv, String text) {
        tv.setTextColor(getResources().getColor(R.color.common_theme));
        tv.setText(text);
    }

    private void setGrayText(TextView tv, String text) {
        tv.setTextColor(getResources().getColor(R.color.color_999999));
        tv.setText(text);
    }

    /**
     * 添加优惠券到订单
     *
     * @param bundle
     */
    private void addCoupon(Bundle bundle) {
        // The picker result carries the coupon as a JSON string. Missing or malformed data leaves
        // the current coupon unchanged.
        String coupon_data = bundle.getString("coupon_data");
        if (!TextUtils.isEmpty(coupon_data)) {
            try {
                JSONObject jb = new JSONObject(coupon_data);
                mCouponNo = jb.optString("coupon_number");
                // optDouble gives NaN when the key is absent.
                mCouponFee = jb.optDouble("coupon_money");
                updateCouponUI();
                // The host recalculates only after the UI reflects the new coupon.
                mCallBack.onCalculateMoney();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空优惠劵
     */
    private void clearCoupon() {
        // Clearing the number flips the operation button back to "select", and zeroing the fee
        // removes the discount from later totals.
        mCouponNo = null;
        mCouponFee = 0;
        updateCouponUI();
        mCallBack.onCalculateMoney();
    }

    /**
     * Opens the sent-orders list and finishes the host activity, unless the fragment is detached.
     */
    public void displayMySendList() {
        if (!isDetached()) {
            toActivity(MySendListActivity.class);
            finishActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A coupon is applied only on RESULT_OK with extras; cancelling keeps the current
            // coupon.
            case REQUESTCODE_COUPON: // 获取优惠券
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        addCoupon(bundle);
                    }
                }
                break;
            // This runs regardless of result code. It checks the login state directly, since the
            // user may have signed in.
            case REQUESTCODE_SELECT_COUPON_LOGIN:
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    mCallBack.onCostRecalculate();
                }
                break;
            // Fills the name and a formatted phone from a returned contact entry. The phone
            // formatting goes through PhoneUtils.
            case REQUESTCODE_SELECT_RECEIVER:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras() != null) {
                        ContactEntry entry = (ContactEntry) data.getExtras().get("entry");
                        et_receive_name.setText(entry.getName());
                        et_telphone.setText(PhoneUtils.formartTelNum(entry.getNum()));
                    }
                }
                break;

            // A new address clears the coupon first, because its validity may depend on the
            // address. Then the host is told of the change. onCalculateMoney therefore fires
            // before onReceiveAddressChange.
            case REQUESTCODE_SELECT_RECEIVE_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    Address address = (Address) data.getSerializableExtra("address");
                    if (address != null) {
                        updateSendAddress(address);
                        clearCoupon();
                        mCallBack.onReceiveAddressChange(address);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host drop the applied coupon, with the same UI refresh and recalculation as the
     * operation button.
     */
    public void requestClearCoupon() {
        clearCoupon();
    }
}
