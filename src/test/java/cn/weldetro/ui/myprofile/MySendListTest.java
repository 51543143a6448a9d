/*
 * Tests, run under Robolectric, drive the order list screen reached from the main screen's side
 * menu against the BackendServer returned by ProgramHost.backend(). Each test signs a user in and
 * creates orders through OrderDetailTest.order before any screen opens. It then opens the list
 * with openList, finds rows by their visible text with shown, taps them, and checks both the
 * screen and the requests and records the backend holds. The helpers submit, filter and
 * scrollToEnd wrap the multi-step actions on the pay screen, the status popup and the paged list.
 * Between steps they wait through ProgramHost.run or ProgramHost.until so that replies arrive
 * before the next assertion.
 */
package cn.weldetro.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.ui.dialog.LoadingDialog;
import cn.weldetro.data.task.RecallGoodsRequest;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.pay.AddMoneyActivity;
import cn.weldetro.ui.pay.AddMoneySuccessActivity;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.pay.PayOrderViewModel;
import cn.weldetro.ui.webview.CmbPayWebViewActivity;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order list of the side menu: its rows, paying an unpaid order, and the status filter. */
@RunWith(RobolectricTestRunner.class)
public class MySendListTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own host, which
     * close releases.
     */
    private final ProgramHost host = new ProgramHost();

    /**
     * Runs after every test, including failed ones, so one test's screens do not carry into the
     * next.
     */
    @After
    public void close() {
        host.close();
    }

    /** The view under root showing this text, or null. */
    public static TextView shown(View root, String text) {
        // The whole text must match exactly, and isShown must hold. A hidden view with the same
        // text is passed over and the search goes on.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        // Depth-first and in child order, so the first shown match wins. For a view that is not a
        // ViewGroup the condition fails at once and no children are searched.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        // Tests rely on null to assert that a text is absent.
        return null;
    }

    /** The main screen's side menu, row 2 (订单列表), followed to the list. */
    static Activity openList(ProgramHost host) throws Exception {
        return openList(host, host.enterMain());
    }

    /** This main screen's side menu, row 2 (订单列表), followed to the list. */
    static Activity openList(ProgramHost host, Activity main) throws Exception {
        // Tapping the head opens the side menu. The wait lets its rows bind, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        main.findViewById(R.id.iv_head).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        ProgramHost.run(Duration.ofMillis(500));
        // The second argument is one more than the number of screens the host already holds, since
        // the menu tap is expected to add one screen.
        Activity list = host.follow(main, host.screens.size() + 1);
        // Fails here if menu row 2 led to any other screen.
        assertEquals(MySendListActivity.class, list.getClass());
        return list;
    }

    @Test
    public void listShowsTheOrdersAndPaysAnUnpaidOne() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // Two orders are made, and only the second one, kept as unpaid, is paid below. The first
        // gives the list its 待接单 row.
        OrderDetailTest.order(4);
        String unpaid = OrderDetailTest.order(5);
        Activity list = openList(host);
        View root = list.getWindow().getDecorView();

        // The list opens unfiltered, with type 0, which matches filter row 0 (全部).
        assertEquals("0", OrderDetailTest.last(server, "myFastAgentList").param("type"));
        assertEquals("我的订单", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(shown(root, "待接单"));
        assertNotNull(shown(root, "支付金额 ¥ 10.00"));
        assertNotNull(shown(root, "待支付"));
        assertNotNull(shown(root, "待支付 ¥ 10.00"));
        shown(root, "去支付").performClick();
        // Reads the intent the tap started without creating its screen; host.start builds that
        // screen from it next.
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        PayOrderViewModel.Extra extra = (PayOrderViewModel.Extra) pay.getSerializableExtra("extra");
        assertEquals(unpaid, extra.goodsId);
        assertEquals(1, extra.businessType);

        Activity screen = host.start(pay);
        // Worked balance: the user starts at 100, and 90.0 here shows that making the first order
        // took 10. Paying the 10.00 order from the balance row then leaves 80.0.
        assertEquals("￥10.0", ((TextView) screen.findViewById(R.id.tv_pay_money)).getText().toString());
        // A loading dialog still showing would mean the pay screen's work had not finished before
        // the tap.
        assertFalse(loading());
        assertEquals("90.0", server.user("13800000001").getString("balance"));
        // Row 0 is the balance row, and the backend records it as paytype 1.
        submit(screen, 0);
        assertFalse(loading());
        assertEquals("1", OrderDetailTest.last(server, "onlinePaydetail").param("paytype"));
        assertEquals(1, server.order(unpaid).getIntValue("ispay"));
        assertEquals("80.0", server.user("13800000001").getString("balance"));
        // Opens the detail the same way the row does; the follow below expects two more screens
        // than the host holds.
        cn.weldetro.navigation.Navigator.openOrderDetailTransit(list, unpaid, 1); // the row's way to its detail
        assertNotNull(shown(host.follow(list, host.screens.size() + 2).getWindow().getDecorView(), "余额支付: "));
    }

    /** Whether a loading dialog still stands over the screen. */
    private static boolean loading() {
        // getShownDialogs can include dialogs that were later dismissed, so isShowing picks out
        // the ones still standing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The row of a paid send order, the list opened again after each courier step: tags beside their texts, 加价 a button. */
    @Test
    public void rowReadsEachCourierStep() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800002201", "100");
        String id = OrderDetailTest.order(4);
        Activity main = host.enterMain(), list = openList(host, main);
        View root = list.getWindow().getDecorView();
        assertNotNull(shown(root, "待接单"));
        // Without a layout pass every view's left and right would be 0, and the position checks
        // below would prove nothing.
        ProgramHost.snapshot(list); // lays the rows out
        TextView tag = shown(root, "发"), text = shown(root, "人民广场"), tip = shown(root, "加价");
        assertEquals(tag.getParent(), text.getParent());
        // The tag ends at or before the left edge of its text, so the two sit side by side and do
        // not overlap.
        assertTrue(tag.getRight() <= text.getLeft());
        assertNotNull(tip.getBackground());

        String[] read = {"待取货", "派送中", "等待签收", "已完成"};
        // Each entry pairs with read at the same index. A 0 marks the arrival step, which the
        // courier reports himself rather than through courierStep.
        int[] steps = {BackendServer.TAKEN, BackendServer.PICKED_UP, 0, 10};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] == 0) { // the courier at the receiver, by his own request
                // The arrival request has to be sent as the courier. Signing back in as the sender
                // afterwards makes the list request below go out as the owner of the order.
                ProgramHost.signIn("13700001234", "0");
                org.json.JSONObject at = new org.json.JSONObject().put("goodsid", id);
                cn.weldetro.ui.courier.BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.requestConfirmArrived(ProgramHost.app(), null, at, h));
                ProgramHost.signIn("13800002201", "100");
            } else {
                server.courierStep(id, "13700001234", steps[i], 31.235, 121.48);
            }
            // The old list is closed and a new one is opened from the same main screen, so each
            // reading comes from a fresh load.
            list.finish();
            root = openList(host, main).getWindow().getDecorView();
            assertNotNull(read[i], shown(root, read[i]));
        }
        // After the last step the row offers 去评价, the way to rate the order.
        assertNotNull(shown(root, "去评价"));
    }

    @Test
    public void cancelledUnpaidRowAsksNoPayment() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800002202", "100");
        String unpaid = OrderDetailTest.order(5);
        // Cancels the unpaid order before the list opens, so the list's first load already shows
        // it as cancelled.
        OrderDetailTest.send(new RecallGoodsRequest(unpaid, "", "2", "发货人未支付取消"));
        Activity list = openList(host);
        View root = list.getWindow().getDecorView();

        assertNotNull(shown(root, "已取消"));
        assertNull(shown(root, "待支付 ¥ 10.00"));
        assertNull(shown(root, "支付金额 ¥ 10.00")); // nothing was paid
        ProgramHost.snapshot(list); // lays the row out at 480x800: with no price, 查看详情 still ends its line
        TextView details = shown(root, "查看详情");
        // The right edge equals the parent's width: the link sits flush at the end of the line
        // even with no price beside it.
        assertEquals(((View) details.getParent()).getWidth(), details.getRight());
    }

    /** 去评价 opens the order's rating page; the page, once rated, closes through this screen's bridge and the list, reloaded, offers the details. */
    @Test
    public void ratingFromTheListClosesThePage() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800002203", "100");
        String id = OrderDetailTest.order(4);
        // Taken, then step 10, brings the order to the state where the list offers 去评价.
        server.courierStep(id, "13700001234", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13700001234", 10, 31.24, 121.49);
        // The second order keeps a row with 加价 in the list after it reloads.
        OrderDetailTest.order(4); // a second order, still waiting for a courier
        Activity list = openList(host);
        View root = list.getWindow().getDecorView();
        shown(root, "去评价").performClick();
        Activity page = host.follow(list, host.screens.size() + 1);
        // Pausing the list lets the resume below act as a return to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // the page is in front
        OrderDetailTest.rateOnPage(ShopActivityTest.first(page.getWindow().getDecorView(), WebView.class), id, "score=5&content=ok");

        // The rating submitted in the web page closes the page through the bridge.
        assertTrue(page.isFinishing());
        assertEquals("5", server.order(id).getJSONObject("evaluation").getString("score"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // the list is back
        ProgramHost.run(Duration.ofSeconds(1));
        // Once resumed and reloaded, the rated row loses 去评价 and shows 查看详情 instead.
        assertNull(shown(root, "去评价"));
        assertNotNull(shown(root, "查看详情"));
        assertNotNull(shown(root, "加价"));
    }

    /** Picks the pay type at this row of the pay screen and taps 确认支付. */
    private static void submit(Activity screen, int row) throws Exception {
        // Scrolling first gives the row a view holder, because rows off screen have none and
        // findViewHolderForAdapterPosition would return null.
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        rows.scrollToPosition(row);
        ProgramHost.run(Duration.ofMillis(300));
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        ProgramHost.run(Duration.ofMillis(300));
        screen.findViewById(R.id.btn_submit).performClick();
        // The longer wait lets the payment request and its reply finish before the caller checks
        // toasts or started screens.
        ProgramHost.run(Duration.ofSeconds(2));
    }

    @Test
    public void eachPaymentStandInIsHandedTheOrderAndLeavesItUnpaid() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        String unpaid = OrderDetailTest.order(5);
        Activity list = openList(host);
        shown(list.getWindow().getDecorView(), "去支付").performClick();
        Activity screen = host.start(shadowOf(list).getNextStartedActivity());

        // Rows 1 to 4 each follow a different payment path. None of them pays: ispay stays 0 and
        // the balance stays 100, since in this test only the unpaid order was made.
        submit(screen, 1);
        assertEquals("你还未安装微信，请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        submit(screen, 2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        submit(screen, 3);
        assertEquals(CmbPayWebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        submit(screen, 4);
        // That path is handed the order id prefixed with "tn".
        assertEquals("tn" + unpaid, shadowOf(screen).getNextStartedActivity().getStringExtra("tn"));
        assertEquals(0, server.order(unpaid).getIntValue("ispay"));
        assertEquals("100", server.user("13800000001").getString("balance"));
    }

    /**
     * A balance short of the fee: the balance row hides its check and says 余额不足; its view, drawn again for 微信支付 (as the
     * pay types' list does when it reuses a row), shows that type's check and none of the balance row's look.
     */
    @Test
    public void shortBalanceRowLeavesNothingOnTheRowDrawnInItsView() throws Exception {
        ProgramHost.backend();
        // A balance of 5 is short of the 10.00 fee, so row 0 shows 余额不足 in place of its check.
        ProgramHost.signIn("13800002204", "5");
        OrderDetailTest.order(5);
        Activity list = openList(host);
        shown(list.getWindow().getDecorView(), "去支付").performClick();
        Activity screen = host.start(shadowOf(list).getNextStartedActivity());
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_view);
        ProgramHost.snapshot(screen);
        RecyclerView.ViewHolder balance = rows.findViewHolderForAdapterPosition(0);
        assertTrue(balance.itemView.findViewById(R.id.tv_banlance_tip).isShown());
        assertFalse(balance.itemView.findViewById(R.id.cb_check).isShown());

        // Binding position 1 into row 0's holder does what the list does when it reuses a view.
        // Every part the balance row set must be reset by the bind.
        rows.getAdapter().bindViewHolder(balance, 1);
        assertEquals("微信支付", ((TextView) balance.itemView.findViewById(R.id.tv_payname)).getText().toString());
        assertFalse(balance.itemView.findViewById(R.id.tv_banlance_tip).isShown());
        assertTrue(balance.itemView.findViewById(R.id.cb_check).isShown());
        assertEquals("", ((TextView) balance.itemView.findViewById(R.id.tv_yue)).getText().toString());
        assertNull(balance.itemView.getBackground()); // as the layout's row
    }

    @Test
    public void filterShowsOnlyTheOrdersOfTheChosenStatus() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        OrderDetailTest.order(4);
        OrderDetailTest.order(5);
        Activity list = openList(host);
        // Row 1 is 待支付. The two-second wait lets the filtered request and its reply land before
        // the checks.
        filter(list, 1);
        ProgramHost.run(Duration.ofSeconds(2));
        View root = list.getWindow().getDecorView();

        // The request type follows the filter row, and only the unpaid order's row is left.
        assertEquals("1", OrderDetailTest.last(server, "myFastAgentList").param("type"));
        assertEquals("待支付", ((TextView) list.findViewById(R.id.tv_orderType)).getText().toString());
        assertNotNull(shown(root, "去支付"));
        assertNull(shown(root, "待接单"));
    }

    /** Opens the status filter above the list and picks its row (0 全部, 1 待支付 … 5 已取消). */
    private static void filter(Activity list, int row) throws Exception {
        // Tapping the status label opens a popup. The shadow application hands back the latest
        // popup window.
        list.findViewById(R.id.tv_orderType).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        PopupWindow popup = shadowOf(ProgramHost.app()).getLatestPopupWindow();
        // The popup's content is measured and laid out by hand at 480 wide and at most 800 tall,
        // so its rows get view holders before one is tapped.
        popup.getContentView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        popup.getContentView().layout(0, 0, 480, popup.getContentView().getMeasuredHeight());
        RecyclerView types = (RecyclerView) popup.getContentView().findViewById(R.id.rv_orderType);
        types.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** The orders of the list shown. */
    @SuppressWarnings("unchecked")
    private static java.util.List<MySendListEntry> orders(Activity list) {
        // The cast is unchecked. It holds as long as the list's adapter is a BaseListAdapter2 of
        // MySendListEntry, and the returned list is read for the rows loaded so far.
        return ((cn.weldetro.common.ui.adapter.BaseListAdapter2<MySendListEntry>) ((XRecyclerView) list.findViewById(R.id.xRecyclerView)).getAdapter()).getData();
    }

    /** Scrolls the list shown to its end and waits for its rows to come to this many; the ids of the rows then held. */
    private static java.util.Set<String> scrollToEnd(Activity list, int rows) throws Exception {
        XRecyclerView view = (XRecyclerView) list.findViewById(R.id.xRecyclerView);
        // Starting from the top and laying out first means the smooth scroll below moves through
        // every loaded row.
        view.scrollToPosition(0);
        ProgramHost.snapshot(list); // lays the list out at 480x800, from its top
        // Targets one position past the last loaded order so the scroll reaches the list's end.
        view.smoothScrollToPosition(orders(list).size() + 1);
        ProgramHost.until(() -> orders(list).size() >= rows);
        // until only waits for at least this many rows, so the exact check catches any row loaded
        // twice.
        assertEquals(rows, orders(list).size());
        // A set: a duplicated row collapses into one id, and comparing sets between loads shows
        // any order that was lost or swapped.
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (MySendListEntry e : orders(list)) {
            ids.add(e.goodsid);
        }
        return ids;
    }

    /** Twelve orders: scrolled to its end, the list pages on to all of them, once each, after a detail and back and after a filter and 全部 again. */
    @Test
    public void pagesOnToEveryOrderAfterADetailAndAFilter() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800002251", "100");
        // Twelve orders is more than one page. The reload below shows a page of 10, so the list
        // has to ask for a second page to reach all twelve.
        for (int i = 0; i < 12; i++) {
            OrderDetailTest.order(4);
        }
        Activity list = openList(host);
        java.util.Set<String> all = scrollToEnd(list, 12);
        assertEquals(12, all.size());

        View row = shown(list.getWindow().getDecorView(), "待接单");
        while (!(row.getParent() instanceof XRecyclerView)) {
            row = (View) row.getParent();
        }
        // A long click on a waiting row opens its detail. The outer loop climbs from the text to
        // the row view that is a direct child of the list.
        row.performLongClick(); // a waiting row's way to its detail
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list); // the detail is in front
        Activity detail = host.follow(list, host.screens.size() + 2);
        assertEquals(cn.weldetro.ui.orderdetail.OrderDetailActivity.class, detail.getClass());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // On resume the list reloads from page 1 and holds 10 rows until it is scrolled again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // the list is back, from page 1
        ProgramHost.until(() -> orders(list).size() != 12);
        assertEquals(10, orders(list).size());
        // Scrolling again must bring back exactly the same twelve ids.
        assertEquals(all, scrollToEnd(list, 12));

        filter(list, 1);
        // Filtering by 待支付 removes every waiting row, since all twelve orders wait for a courier.
        // Going back to 全部 must restart from a first page of 10.
        ProgramHost.until(() -> shown(list.getWindow().getDecorView(), "待接单") == null);
        assertNull(shown(list.getWindow().getDecorView(), "待接单"));
        filter(list, 0);
        ProgramHost.until(() -> shown(list.getWindow().getDecorView(), "待接单") != null);
        assertEquals(10, orders(list).size());
        assertEquals(all, scrollToEnd(list, 12));
    }

    @Test
    public void tipFromARowIsPaidFromTheBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        String id = OrderDetailTest.order(4);
        Activity list = openList(host);
        shown(list.getWindow().getDecorView(), "加价").performClick();
        Activity tip = host.follow(list, host.screens.size() + 1);
        assertEquals(AddMoneyActivity.class, tip.getClass());
        // cb_2 picks the amount, and the dialog that follows the submit confirms it. The amount,
        // 5.0, is checked on the order below.
        tip.findViewById(R.id.cb_2).performClick();
        tip.findViewById(R.id.submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("4", OrderDetailTest.last(server, "addMoneyPay").param("paytype"));
        assertEquals(5.0, server.order(id).getDoubleValue("secondAddMoney"), 1e-9);
        // Worked balance: 100, minus 10 for the order, minus the 5 tip, gives 85.0; addMoneyPay
        // records paytype 4.
        assertEquals("85.0", server.user("13800000001").getString("balance"));
        assertEquals(AddMoneySuccessActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipOfABareDecimalPointIsRefused() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        OrderDetailTest.order(4);
        Activity list = openList(host);
        shown(list.getWindow().getDecorView(), "加价").performClick();
        Activity tip = host.follow(list, host.screens.size() + 1);
        ProgramHost.run(Duration.ofSeconds(1));
        ((android.widget.EditText) tip.findViewById(R.id.et_money)).setText(".");
        tip.findViewById(R.id.submit).performClick();

        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(tip.isFinishing());
    }

    /** A pull down from the top of the list reloads it: the courier's step shows without leaving the screen. */
    @Test
    public void pullingTheListDownShowsTheNewStatus() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800002231", "100");
        String id = OrderDetailTest.order(4);
        Activity list = openList(host);
        ProgramHost.snapshot(list); // lays the list out at 480x800
        // Climbs from a row's text up to the list itself, which receives the touch events.
        View rows = shown(list.getWindow().getDecorView(), "待接单");
        while (!(rows instanceof XRecyclerView)) {
            rows = (View) rows.getParent();
        }
        // The courier takes the order before the pull, so only a reload can show 待取货.
        server.courierStep(id, "13700001234", BackendServer.TAKEN, 31.235, 121.48);
        // Counts every request the backend has had, so exactly one may be added by the pull.
        int asked = server.received.size();
        long t = SystemClock.uptimeMillis();
        // Down at y 100, then ten moves of 30 each with a 20 ms wait between them, ending at y
        // 400. The up event at 220 ms lets the list go.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 200, 100 + 30 * i, 0));
            ProgramHost.run(Duration.ofMillis(20));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 200, 400, 0));
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals(asked + 1, server.received.size());
        // The pull asks for page 1 again instead of a later page.
        assertEquals("1", OrderDetailTest.last(server, "myFastAgentList").param("pageindex"));
        assertNotNull(shown(list.getWindow().getDecorView(), "待取货"));
        assertNull(shown(list.getWindow().getDecorView(), "待接单"));
    }

    /** A courier takes an order while the list is open; his push reloads the list from page 1, one request, and it still pages on with no row twice. */
    @Test
    public void courierPushReloadsTheListFromPageOne() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800002261", "200");
        String id = null;
        // Eleven orders fill one page of 10 and one more row. The last id made is the newest, the
        // one the courier takes.
        for (int i = 0; i < 11; i++) {
            id = OrderDetailTest.order(4); // the newest, the top row
        }
        int before = asked(server);
        Activity list = openList(host);
        View root = list.getWindow().getDecorView();
        assertEquals(before + 1, asked(server)); // opening asks for page 1 once

        ProgramHost.signIn("13700002261", "0");
        // Marks the account as an approved courier on the backend, so the accept request below is
        // allowed.
        server.user("13700002261").put("courier", "1"); // the service's staff approve the courier
        org.json.JSONObject take = new org.json.JSONObject().put("goodsid", id);
        cn.weldetro.ui.courier.BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.acceptOrder(ProgramHost.app(), null, take, h));
        ProgramHost.signIn("13800002261", "200");
        // The push names the taken order. Its arrival on the sender's device is what makes the
        // open list reload.
        cn.weldetro.ui.message.MessageBoxTest.push("订单已被接单", 10, "{\"jt\":3,\"msgt\":3,\"gn\":\"" + id + "\",\"gid\":\"" + id + "\"}");
        ProgramHost.until(() -> shown(root, "待取货") != null);
        assertNotNull(shown(root, "待取货"));
        // The extra wait catches a second reload, if any, before the count is checked.
        ProgramHost.run(Duration.ofSeconds(1));
        // Two list requests in all: the one made on opening and exactly one made for the push.
        assertEquals(before + 2, asked(server));
        assertEquals("1", OrderDetailTest.last(server, "myFastAgentList").param("pageindex"));
        // After the reload the list still pages on to all eleven orders, each once.
        assertEquals(11, scrollToEnd(list, 11).size());
    }

    /** The order list requests the backend has had. */
    private static int asked(BackendServer server) {
        int n = 0;
        for (BackendServer.Call call : server.received) {
            // Only requests whose reqName is myFastAgentList count; other requests to the backend
            // are ignored.
            n += "myFastAgentList".equals(call.param("reqName")) ? 1 : 0;
        }
        return n;
    }

    /** A buy order's status tab (查看详情 in the list): once a courier takes it, he shows once, in the 接单成功 step; the foot card stays hidden. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void buyOrdersStatusTabShowsTheCourierOnceTaken() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800002241", "0");
        cn.weldetro.ui.myshop.BuyOrderListTest.publish(host);
        Activity list = openList(host);
        shown(list.getWindow().getDecorView(), "查看详情").performClick();
        // 查看详情 opens the detail; the follow expects two more screens than the host holds.
        Activity detail = host.follow(list, host.screens.size() + 2);
        View card = detail.findViewById(R.id.view_orderdetail_buy_status_express_info);
        assertFalse(card.isShown());

        // The buy order's id is read from the detail request the screen sent, then the courier
        // takes that order.
        server.courierStep(OrderDetailTest.last(server, "agentDetail").param("buyid"), "13700002241", BackendServer.TAKEN, 31.231, 121.474);
        // The broadcast makes the open detail screen reload without being left.
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        ProgramHost.snapshot(detail);
        assertFalse(card.isShown());
        View name = shown(detail.getWindow().getDecorView(), "骑手2241");
        // Climbs from the courier's name up to the view that holds his details, so the order count
        // is read from that view only.
        while (name.getId() != R.id.view_orderstatus_express_info) {
            name = (View) name.getParent();
        }
        assertEquals("已配送订单：0", ((TextView) name.findViewById(R.id.tv_orderdetail_express_order_count)).getText().toString());
    }
}
