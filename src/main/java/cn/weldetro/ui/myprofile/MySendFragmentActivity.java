/*
 * Shows the detail of one order, either a goods order (book type "1") or a buy order (any other
 * value, null included), on a two-page ViewPager tied to a send/receive RadioGroup, and offers the
 * actions allowed for the order's state in a drop-down PopupWindow. onCreate reads the id, book
 * type and user type from the launching Intent and sends one detail request. Its success callback
 * parses the reply into orderEntry or buyEntry, installs the pager adapter and builds the popup
 * through showOperationMenu. A tap on a menu row reaches onMenuItemSelected, which either starts
 * another screen or shows a confirmation dialog whose OK listener sends a further request or opens
 * a screen.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.map.TraceExpressMapActivity;
import cn.weldetro.ui.map.TraceOrderMapActivity;
import cn.weldetro.ui.more.SharedActivity;
import cn.weldetro.ui.myorder.CancelSendOrderActivity;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MySendFragmentActivity extends SimpleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    ViewPager pager;
    private RadioGroup radioGroup;

    /**
     * Id from the "extral_id" extra: sent as goodsid on the goods path and as buyid on the buy
     * path, and passed on to the share screen; getStringExtra can replace the empty default with
     * null.
     */
    String orderId = "";
    private String userType = "";
    OrderViewHolder orderViewHolder;
    /**
     * Only "1" selects the goods path in onCreate; the share button acts on "1" and "2" alone.
     */
    private String bookType = ""; // 货单1 购单2
    /**
     * Filled by GoodsStateCallback and read by menu ids 1, 3 and 8, the cancel and send screens
     * and sharing; it stays null on the buy-order path.
     */
    OrderEntryEx orderEntry;
    /**
     * Filled by OrderDetailCallback (and BuyDetailCallback through it) and read by deleteOrder,
     * loadBuyInfo, menu id 6 and sharing; it stays null on the goods path.
     */
    BuyEntry buyEntry;
    TextView titleView;
    private ImageView moreButton;
    private TextView shareText;
    /**
     * Replaced by a new list on each showOperationMenu call; MenuAdapter and MenuItemClickListener
     * read this field when called, so they always see the list that was built last.
     */
    ArrayList<MenuItem> menuItems;
    private ListView menuList;
    /**
     * Null until a detail reply reaches showOperationMenu; showAsDropDown relies on it being set.
     */
    PopupWindow popupWindow;
    /**
     * Width of the drop-down menu.
     */
    private int popupWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedcontainer);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.receive).setOnClickListener(this);

        // The cast applies before the division, so the result is a truncated third of the screen
        // width: 1080 gives 360 pixels, 1000 gives 333.
        popupWidth = (int) RrkdApplication.getInstance().getDeviceInfo().getScreen_width() / 3;

        moreButton = (ImageView) findViewById(R.id.btnMore);
        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.top_back_more));
        moreButton.setOnClickListener(this);

        shareText = (TextView) findViewById(R.id.text_btnShare);
        shareText.setText("分享");
        shareText.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle1);

        pager = (ViewPager) findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.radioSR);
        radioGroup.setOnCheckedChangeListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Each getStringExtra call returns null when the extra is absent.
            orderId = intent.getStringExtra("extral_id");
            bookType = intent.getStringExtra("extral_book_type");
            userType = intent.getStringExtra("usertype");
        }
        // The constant goes first so a null bookType takes the buy-order branch instead of
        // throwing.
        if ("1".equals(bookType)) {
            setTitleString("帮我送");
            loadGoodsState(orderId, userType);
        } else {
            setTitleString("订单明细");
            loadOrderDetail(orderId);
        }
        // Slide-in on entry; finish() plays the matching slide-out.
        overridePendingTransition(R.anim.push_right_in, R.anim.hold);
    }

    /**
     * The broadcast goes out before finish() so listeners hear of the change even as this screen
     * closes; DeleteOrderCallback calls it after a cancel or delete succeeds.
     */
    final void finishWithBroadcast() {
        this.sendBroadcast(new Intent("cn.sample.action.broadcasts"));
        finish();
    }

    /**
     * Re-reads the goods order's status, which needs orderEntry to be set; with reset true the
     * reply opens the send screen, with false it rebuilds the menu from the new status. Any
     * exception in building or sending is shown as a message.
     */
    private void loadOrderState(boolean reset) {
        OrderStateCallback cbStat = new OrderStateCallback(this, reset);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodsid", orderEntry.getGoodsid());
            Logger.debug("applog", "MySendFragmentActivity    mOrderId=" + orderEntry.getGoodsid());
            RequestUtils.requestGoodsState(this, httpClient, jsonObject, cbStat);
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }

    /**
     * isDel is "0" from the cancel dialog and "1" from the delete dialog and travels to
     * DeleteOrderCallback to pick the toast text; needs buyEntry, and any exception ends the
     * method with no message.
     */
    protected void deleteOrder(String isDel) {
        DeleteOrderCallback cbDeleteOrder = new DeleteOrderCallback(this, isDel);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("buyid", buyEntry.getBuyid());
            jsonObject.put("isdel", isDel);
            RequestUtils.requestDeleteBuy(this, httpClient, jsonObject, cbDeleteOrder);

        } catch (Exception e) {
        }
    }

    /**
     * First request of the goods path; its reply goes to GoodsStateCallback, which fills
     * orderEntry and builds the pager and menu.
     */
    private void loadGoodsState(String orderId, String userType) {
        GoodsStateCallback cbGoodsState = new GoodsStateCallback(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodsid", orderId);
            jsonObject.put("usertype", userType);
            Logger.debug("applog", "goodsid=" + orderId + "-----usertype=" + userType);
            RequestUtils.requestGoodsDetail(this, httpClient, jsonObject, cbGoodsState);
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }

    /**
     * Appends to menuItems, which must already be the fresh list made by showOperationMenu, and
     * sets whether the more button and the share text show. paymoneytype 1 is the goods path and 2
     * the buy path. Example: goods state 7, 9 or 11 adds one item with id 3, shows the more button
     * and hides share. A state not listed adds nothing and leaves both views as they were.
     */
    private void buildMenuItems(int paymoneytype, int orderstate) {
        switch (paymoneytype) {
            case 1:
                switch (orderstate) {
                    case 3:
                        menuItems.add(new MenuItem(this, 1, "取消订单"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 4:
                        menuItems.add(new MenuItem(this, 1, "取消发货"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 5:
                        if (paymoneytype == 1) {
                            menuItems.add(new MenuItem(this, 8, "重新发单"));
                            moreButton.setVisibility(View.VISIBLE);
                        } else {
                            moreButton.setVisibility(View.GONE);
                        }
                        shareText.setVisibility(View.GONE);
                        break;
                    // States 7, 9 and 11 share one outcome: the id 3 item, which opens the goods
                    // tracking map.
                    case 7:
                    case 9:
                    case 11:
                        menuItems.add(new MenuItem(this, 3, "跟踪订单"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 10:
                        moreButton.setVisibility(View.GONE);
                        shareText.setVisibility(View.VISIBLE);
                        break;
                    // The item is added but the more button is hidden, so for state 200 the menu
                    // cannot be opened from btnMore.
                    case 200:
                        menuItems.add(new MenuItem(this, 1, "取消订单"));
                        moreButton.setVisibility(View.GONE);
                        shareText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (orderstate) {
                    // On the buy path states 1, 200 and 2 all offer the id 5 item, which asks
                    // before cancelling through deleteOrder("0").
                    case 1:
                    case 200:
                        menuItems.add(new MenuItem(this, 5, "取消订单"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 2:
                        menuItems.add(new MenuItem(this, 5, "取消订单"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 3:
                        menuItems.add(new MenuItem(this, 6, "跟踪订单"));
                        moreButton.setVisibility(View.VISIBLE);
                        shareText.setVisibility(View.GONE);
                        break;
                    case 4:
                        moreButton.setVisibility(View.GONE);
                        shareText.setVisibility(View.GONE);
                        break;
                    // Finished-looking state: no menu, only the share text, which on the buy path
                    // shares buyEntry's title.
                    case 5:
                        moreButton.setVisibility(View.GONE);
                        shareText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A new list and a new PopupWindow are made on each call, so repeated replies do not pile
     * items up and the latest state decides what btnMore shows.
     */
    private void showOperationMenu(int type, int orderstate) {
        menuItems = new ArrayList<MenuItem>();
        buildMenuItems(type, orderstate);
        View layout = LayoutInflater.from(this).inflate(R.layout.menu_sendorder_detail, null);
        menuList = (ListView) layout.findViewById(R.id.menu_table);
        menuList.setAdapter(new MenuAdapter(this));
        menuList.setFocusableInTouchMode(true);
        menuList.setFocusable(true);
        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        // Width is a third of the screen and height follows the number of rows.
        popupWindow = new PopupWindow(layout, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * First request of the buy path; the id goes out as buyid and the reply goes to
     * OrderDetailCallback. A JSON error is only printed, so the screen stays empty.
     */
    private void loadOrderDetail(String orderid) {
        OrderDetailCallback cbOrderDetail = new OrderDetailCallback(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("buyid", orderid);
            RequestUtils.requestBuyOrderDetail(this, httpClient, jsonObject, cbOrderDetail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any issendpunish value other than "0", null included, counts as punished: "0" gives false
     * and picks the free-cancel message in showPunishDialog.
     */
    private boolean isSendPunished() {
        String punishTime = RrkdApplication.getInstance().getAccountManager().getUser().getIssendpunish();
        if (!"0".equals(punishTime)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the buy order again by buyEntry's id; BuyDetailCallback handles the reply as
     * OrderDetailCallback does, so the tabs and menu are rebuilt. Exceptions end the method with
     * no message.
     */
    private void loadBuyInfo() {
        BuyDetailCallback cbBuyDetail = new BuyDetailCallback(this);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("buyid", buyEntry.getBuyid());
            RequestUtils.requestBuyInfo(this, httpClient, jsonObject, cbBuyDetail);
        } catch (Exception e) {
        }
    }

    /**
     * Request code 10004 is the one onActivityResult checks, so this screen closes when the cancel
     * screen reports success.
     */
    final void openCancelOrder() {
        // 取消发货
        Intent intent = new Intent(this, CancelSendOrderActivity.class);
        // Besides the single fields, the whole orderEntry is passed under "orderEntry".
        intent.putExtra("goodsid", orderEntry.getGoodsid());
        intent.putExtra("paytype", orderEntry.getPaytypenum());
        intent.putExtra("usertype", userType);
        intent.putExtra("paymoneytype", orderEntry.getPaymoneytype());
        intent.putExtra("orderEntry", orderEntry);
        startActivityForResult(intent, 10004);
    }

    /**
     * Hands orderEntry to the send screen under "entryEx" and closes this screen, so going back
     * from the send screen does not return here.
     */
    final void openSendOrderMap() {
        Intent intent = new Intent(this, SendOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entryEx", orderEntry);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Ids come from MenuItem.id as set in buildMenuItems: 1, 3 and 8 act on orderEntry (goods
     * path), 5 and 6 on buyEntry (buy path).
     */
    public void onMenuItemSelected(int menuId) {
        switch (menuId) {
            case 1:
                showPunishDialog();
                break;
            case 2:
                showDeleteDialog();
                break;
            case 3:
                // 跟踪订单
                Intent intent = new Intent(this, TraceOrderMapActivity.class);
                // Tracking on the goods path is keyed by the goods number, not by orderId.
                intent.putExtra("extral_id", orderEntry.getGoodsnum());
                startActivity(intent);
                break;
            case 4:
                showSendDialog();
                break;
            case 5:
                showCancelOrderDialog();
                break;
            case 6:
                Intent intent2 = new Intent(this, TraceExpressMapActivity.class);
                // Tracking on the buy path is keyed by buyEntry's id.
                intent2.putExtra("extral_id", buyEntry.getBuyid());
                startActivity(intent2);
                break;
            case 7:
                loadBuyInfo();
                break;
            case 8:
                showRepublishDialog();
                break;
            default:
                break;
        }
    }

    /**
     * OK calls loadOrderState(true), which reads the current status before opening the send
     * screen.
     */
    private void showRepublishDialog() {
        createSimpleOkCacelDialog(R.string.dialog_btn_ok, new RepublishDialogOkListener(this), R.string.dialog_btn_cancel,
                new RepublishDialogCancelListener(this), R.string.dialog_msg_republish, R.string.dialog_title_notice).show();
    }

    /**
     * Same message as the republish dialog, but OK opens the send screen at once without reading
     * the status again.
     */
    private void showSendDialog() {
        createSimpleOkCacelDialog(R.string.dialog_btn_yes, new SendDialogOkListener(this), R.string.dialog_btn_no,
                new SendDialogCancelListener(this), R.string.dialog_msg_republish, R.string.dialog_title_confirm).show();
    }

    /**
     * OK calls deleteOrder("0"), which cancels the buy order and closes the screen on success.
     */
    private void showCancelOrderDialog() {
        createSimpleOkCacelDialog(R.string.dialog_btn_yes, new CancelOrderDialogOkListener(this), R.string.dialog_btn_no,
                new CancelOrderDialogCancelListener(this), R.string.dialog_msg_cancel_order, R.string.dialog_title_confirm).show();
    }

    /**
     * OK calls deleteOrder("1"), whose success toast reports a deletion.
     */
    private void showDeleteDialog() {
        createSimpleOkCacelDialog(R.string.dialog_btn_ok, new DeleteDialogOkListener(this), R.string.dialog_btn_cancel,
                new DeleteDialogCancelListener(this), R.string.dialog_msg_order_confirm, R.string.dialog_title_notice).show();
    }

    /**
     * The message depends on the account's punishment flag; OK opens the cancel screen in either
     * case.
     */
    private void showPunishDialog() {
        int cancelStrId;
        if (isSendPunished()) {
            cancelStrId = R.string.dialog_msg_cancel_order_punished;
        } else {
            cancelStrId = R.string.dialog_msg_cancel_order_free;

        }
        createSimpleOkCacelDialog(R.string.dialog_btn_yes, new PunishDialogOkListener(this), R.string.dialog_btn_no, new PunishDialogCancelListener(this), cancelStrId,
                R.string.dialog_title_punish).show();
    }

    /**
     * Every close of this screen, including finishWithBroadcast and openSendOrderMap, plays the
     * slide-out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    /**
     * Closes this screen only when the cancel screen (request 10004) returns RESULT_OK with a true
     * "result" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, as when the user backs out, keeps this screen open.
        if (data == null) {
            return;
        }
        boolean canFinish = data.getBooleanExtra("result", false);
        if (requestCode == 10004 && resultCode == RESULT_OK && canFinish) {
            finish();
        }
    }

    /**
     * Keeps the pager on the page for the checked button: send is page 0, receive page 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.send) {
            pager.setCurrentItem(0);
        } else if (checkedId == R.id.receive) {
            pager.setCurrentItem(1);
        }
    }

    /**
     * btnMore opens the popup built by the last showOperationMenu, btnBack closes, and the share
     * text opens the share screen for the loaded order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMore:
                showAsDropDown(v);
                break;
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.text_btnShare:
                // share_type follows the book type: 1 shares orderEntry's goods name, 2 buyEntry's
                // title; any other book type does nothing.
                if ("1".equals(bookType)) {
                    Intent intent_advice = new Intent(this, SharedActivity.class);
                    intent_advice.putExtra("share_type", 1);
                    intent_advice.putExtra("share_name", orderEntry.getGoodsname());
                    intent_advice.putExtra("orderid", orderId);
                    startActivity(intent_advice);
                } else if ("2".equals(bookType)) {
                    Intent intent = new Intent(this, SharedActivity.class);
                    intent.putExtra("share_type", 2);
                    intent.putExtra("share_name", buyEntry.getTitle());
                    intent.putExtra("orderid", orderId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Registered by the detail callbacks after the adapter is set; radioGroup.check fires
     * onCheckedChanged, which asks the pager for the page it already shows.
     */
    @Override
    public void onPageSelected(int position) {
        // Any position other than 1 checks the send button.
        int radioId = R.id.send;
        if (position == 0) {
            radioId = R.id.send;
        } else if (position == 1) {
            radioId = R.id.receive;
        }
        radioGroup.check(radioId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the popup 15 pixels higher than its default spot under the anchor.
     */
    public void showAsDropDown(final View anchor) {
        popupWindow.showAsDropDown(anchor, 0, -15);
        // These settings are made after showing, so update() is needed to apply them to the window
        // on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /** Type of the orderViewHolder field; the screen keeps its views in its own fields, so the holder stays empty. */
    static class OrderViewHolder {
    }

    /** One entry of the drop-down menu: the id is handed to onMenuItemSelected. */
    static class MenuItem {
        /**
         * Passed to onMenuItemSelected to choose the action; several labels share one text but
         * differ in id.
         */
        final int id;
        final String text;

        MenuItem(MySendFragmentActivity activity, int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /**
     * Adapter over activity.menuItems, read on each call instead of copied.
     */
    static class MenuAdapter extends BaseAdapter {
        private final MySendFragmentActivity activity;

        MenuAdapter(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.menuItems.get(position);
        }

        /**
         * The row id is the menu id, not the position.
         */
        @Override
        public long getItemId(int position) {
            return activity.menuItems.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its text is changed.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(activity.menuItems.get(position).text);
            return convertView;
        }
    }

    static class MenuItemClickListener implements AdapterView.OnItemClickListener {
        private final MySendFragmentActivity activity;

        MenuItemClickListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed first, so a dialog or new screen opened by the action is not
            // covered by it.
            activity.popupWindow.dismiss();
            activity.onMenuItemSelected(activity.menuItems.get(position).id);
        }
    }


    /** A reply about the order: a failure is shown as the others are. */
    abstract static class OrderCallback extends RrkdHttpStringResponse {
        final MySendFragmentActivity activity;

        OrderCallback(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * Failures of every request in this screen are shown the same way by dispFailMsg.
         */
        @Override
        public void onFailure(int statusCode, String responseString) {
            activity.dispFailMsg(statusCode, responseString);
        }

        /**
         * Upload and download progress is ignored.
         */
        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }

    /** The goods order's detail: shows its two tabs and the menu for its state. */
    static class GoodsStateCallback extends OrderCallback {
        GoodsStateCallback(MySendFragmentActivity activity) {
            super(activity);
        }

        /**
         * Replaces orderEntry with the parsed reply and gives it to the pager with the book type;
         * if the reply is not JSON the error is only printed and neither pager nor popup is set
         * up.
         */
        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                activity.orderEntry = OrderEntryEx.parserFromJSONObject(new JSONObject(responseString));
                // The page-change listener is set after the adapter so that onPageSelected only
                // runs once there are pages.
                activity.pager.setAdapter(new MySendFragmentAdapter(activity.getSupportFragmentManager(), activity.orderEntry, activity.bookType));
                activity.pager.setOnPageChangeListener(activity);
                activity.showOperationMenu(1, activity.orderEntry.getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The goods order's current state: updates the menu, and with reset publishes the order again. */
    static class OrderStateCallback extends OrderCallback {
        private final boolean reset;

        OrderStateCallback(MySendFragmentActivity activity, boolean reset) {
            super(activity);
            this.reset = reset;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // optInt keeps the current status when the reply has no numeric "status":
                // {"status":5} sets 5, {} leaves it unchanged.
                activity.orderEntry.setStatus(new JSONObject(responseString).optInt("status", activity.orderEntry.getStatus()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, using the status already held.
            if (reset) {
                activity.openSendOrderMap();
            } else {
                activity.showOperationMenu(1, activity.orderEntry.getStatus());
            }
        }
    }

    /** Cancel ("0") or delete ("1") of the buy order: the lists are told and the screen closes. */
    static class DeleteOrderCallback extends OrderCallback {
        private final String isDel;

        DeleteOrderCallback(MySendFragmentActivity activity, String isDel) {
            super(activity);
            this.isDel = isDel;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            // "1" reports a deletion, any other value a cancellation.
            activity.showToast("1".equals(isDel) ? "订单已删除" : "订单已取消");
            activity.finishWithBroadcast();
        }
    }

    /** The buy order's detail: shows its two tabs and the menu for its state. */
    static class OrderDetailCallback extends OrderCallback {
        OrderDetailCallback(MySendFragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                activity.buyEntry = BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject(responseString));
                // Same adapter class as the goods path, given the BuyEntry instead.
                activity.pager.setAdapter(new MySendFragmentAdapter(activity.getSupportFragmentManager(), activity.buyEntry, activity.bookType));
                activity.pager.setOnPageChangeListener(activity);
                // Menu path 2 picks the buy-order branch of buildMenuItems.
                activity.showOperationMenu(2, activity.buyEntry.getState());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** The buy order's info read again: the tabs and menu show it. */
    static class BuyDetailCallback extends OrderDetailCallback {
        BuyDetailCallback(MySendFragmentActivity activity) {
            super(activity);
        }
    }

    /** Dialog buttons: the dialog closes itself; OK runs the action that its question names. */
    static class RepublishDialogOkListener implements View.OnClickListener {
        private final MySendFragmentActivity activity;

        RepublishDialogOkListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // true makes the status reply open the send screen instead of rebuilding the menu.
            activity.loadOrderState(true);
        }
    }

    static class SendDialogOkListener implements View.OnClickListener {
        private final MySendFragmentActivity activity;

        SendDialogOkListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openSendOrderMap();
        }
    }

    static class CancelOrderDialogOkListener implements View.OnClickListener {
        private final MySendFragmentActivity activity;

        CancelOrderDialogOkListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // "0" asks the server to cancel, not delete.
            activity.deleteOrder("0");
        }
    }

    static class DeleteDialogOkListener implements View.OnClickListener {
        private final MySendFragmentActivity activity;

        DeleteDialogOkListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // "1" asks the server to delete.
            activity.deleteOrder("1");
        }
    }

    static class PunishDialogOkListener implements View.OnClickListener {
        private final MySendFragmentActivity activity;

        PunishDialogOkListener(MySendFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the cancel screen with request code 10004.
            activity.openCancelOrder();
        }
    }

    /**
     * Cancel button shared by all dialogs; the subclasses only give each dialog its own type.
     */
    static class CancelListener implements View.OnClickListener {
        CancelListener(MySendFragmentActivity activity) {
        }

        /**
         * No action; closing is left to the dialog.
         */
        @Override
        public void onClick(View v) {
        }
    }

    static class RepublishDialogCancelListener extends CancelListener {
        RepublishDialogCancelListener(MySendFragmentActivity activity) {
            super(activity);
        }
    }

    static class SendDialogCancelListener extends CancelListener {
        SendDialogCancelListener(MySendFragmentActivity activity) {
            super(activity);
        }
    }

    static class CancelOrderDialogCancelListener extends CancelListener {
        CancelOrderDialogCancelListener(MySendFragmentActivity activity) {
            super(activity);
        }
    }

    static class DeleteDialogCancelListener extends CancelListener {
        DeleteDialogCancelListener(MySendFragmentActivity activity) {
            super(activity);
        }
    }

    static class PunishDialogCancelListener extends CancelListener {
        PunishDialogCancelListener(MySendFragmentActivity activity) {
            super(activity);
        }
    }
}
