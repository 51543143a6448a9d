/*
 * Robolectric tests of a send order's detail, opened the way the order list opens it
 * (Navigator.openOrderDetailTransit, then OrderDetailTransitActivity, then OrderDetailActivity),
 * plus its cancel screen, rating page and courier pages. Orders are created through the program's
 * own SendOrderRequest, so the backend receives exactly what the app would send. The
 * send/answer/exchange helpers attach a callback to any ApiRequest and poll until it reports.
 * Tests then move an order with server.courierStep or direct record edits, open screens with
 * host.start or host.follow, and check visible text with MySendListTest.shown and the backend's
 * received calls with last.
 */
package cn.weldetro.ui.orderdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.weldetro.ui.myprofile.MySendListTest.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.SendOrderRequest;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.data.task.OrderTrackRequest;
import cn.weldetro.model.OrderTrackModule;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.orderdetail.expressstatus.ExpressOrderDetailFragment;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.pay.PayOrderActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A send order's detail, opened as the order list does, and its cancel screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** Publishes a send order paid from the balance (100 before) through the program's own request; its id. */
    static String paidOrder() throws Exception {
        // Starting balance 100; the cancel test later expects exactly "100.0" back in the user's
        // record.
        ProgramHost.signIn("13800000001", "100");
        // Pay type 4 pays from the balance, so the order starts paid.
        return order(4);
    }

    /** Publishes a send order of the signed-in user with this pay type (4 balance: paid; another: left to pay); its id. */
    public static String order(int paytype) throws Exception {
        // Defaults to sending from 人民广场; tests that need another pickup point call the
        // four-argument form.
        return order(paytype, "人民广场", 31.2304, 121.4737);
    }

    /** The same, sent from this place. */
    public static String order(int paytype, String sendaddress, double sendlat, double sendlon) throws Exception {
        OrderEntry e = new OrderEntry();
        e.sendname = "张三";
        e.sendmobile = "13800000001";
        // Chained assignment: both ends of the order are in the same city.
        e.sendcity = e.receivecity = "上海市";
        e.sendaddress = sendaddress;
        e.sendlat = sendlat;
        e.sendlon = sendlon;
        e.receivename = "李四";
        e.receivemobile = "13900000002";
        e.receiveaddress = "外滩";
        e.receivelat = 31.24;
        e.receivelon = 121.49;
        e.goodstype = "18";
        e.goodstypename = "休闲食品";
        e.paytype = paytype;
        e.sendType = 1;
        // The parsed answer's goodsid is the new order's id, which the detail screens and the
        // backend's order records are keyed by.
        return send(new SendOrderRequest(e, null)).goodsid;
    }

    /** Sends the program's own request and returns its parsed answer (a failure fails the test). */
    @SuppressWarnings("unchecked")
    public static <T> T send(cn.weldetro.api.request.ApiRequest<T> request) throws InterruptedException {
        // Slot 1 holds the failure message, so a non-null value there turns a failed request into
        // a test failure that shows the server's message.
        Object[] got = exchange(request);
        if (got[1] != null) {
            throw new AssertionError(got[1]);
        }
        // The callback stored whatever the request parsed, which is the request's T.
        return (T) got[0];
    }

    /** The answer of the program's own request: its parsed answer, or its failure message as a String. */
    public static Object answer(cn.weldetro.api.request.ApiRequest<?> request) throws InterruptedException {
        Object[] got = exchange(request);
        // A failure comes back as its message String, so a caller can check the server's refusal
        // text with assertEquals.
        return got[1] != null ? got[1] : got[0];
    }

    /** Sends the request and waits for its end: {parsed answer, failure message, true}. */
    @SuppressWarnings("unchecked")
    private static Object[] exchange(cn.weldetro.api.request.ApiRequest<?> request) throws InterruptedException {
        // Slot 2 is a separate done flag because a successful answer may itself parse to null, so
        // slot 0 alone could not show that the request had ended.
        final Object[] got = new Object[3];
        ((cn.weldetro.api.request.ApiRequest<Object>) request).setHandler(new ResponseCallback<Object>() {
            @Override public void onSuccess(Object r) {
                got[0] = r;
                got[2] = true;
            }

            @Override public void onFailure(int statusCode, String error) {
                got[1] = error;
                got[2] = true;
            }
        });
        request.send(null);
        // Both callbacks set slot 2, so the wait ends on success or on failure.
        ProgramHost.until(() -> got[2] != null);
        return got;
    }

    /** The last request of this name the backend received. */
    public static BackendServer.Call last(BackendServer server, String reqName) {
        // Walks from the newest call backward, so with repeated requests of one name it returns
        // the latest; with none it fails the test.
        for (int i = server.received.size() - 1; i >= 0; i--) {
            if (reqName.equals(server.received.get(i).param("reqName"))) {
                return server.received.get(i);
            }
        }
        throw new AssertionError("no " + reqName + " request");
    }

    /** The amount the order's pay card shows on the row of this title (跑腿费用 , 优惠金额 , 打赏小费 , 红包抵扣). */
    public static String fee(View root, String title) {
        // Finds the visible title text, goes up to its row, and reads that row's right-hand amount
        // view.
        return ((android.widget.TextView) ((View) shown(root, title).getParent()).findViewById(R.id.tv_orderdetail_right)).getText().toString();
    }

    /**
     * Depth-first search from the given view; returns the first ActionBarLayout in child order, or
     * null if there is none.
     */
    static ActionBarLayout actionBar(View view) {
        if (view instanceof ActionBarLayout) {
            return (ActionBarLayout) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewGroup
        // skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionBarLayout found = actionBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The order list's way in: Navigator.openOrderDetailTransit from a screen, followed to the detail. */
    private Activity openDetail(String id) throws Exception {
        Activity main = host.enterMain();
        Navigator.openOrderDetailTransit(main, id, 1);
        // The transit screen and then the detail are two screens beyond those already open: after
        // enterMain leaves N screens, follow waits for N + 2 and returns the last one.
        return host.follow(main, host.screens.size() + 2);
    }

    @Test
    public void detailShowsTheSendOrderWithItsCancelAction() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        Activity detail = openDetail(id);

        assertEquals(OrderDetailActivity.class, detail.getClass());
        // Shows the detail asked the backend for this order with a lookOrder request.
        assertEquals(id, last(server, "lookOrder").param("goodsid"));
        ActionBarLayout bar = actionBar(detail.getWindow().getDecorView());
        assertEquals(detail.getString(R.string.Title_SendOrder), bar.getTitleTextView().getText().toString());
        // For a paid order nobody has taken, the action bar's right button reads 取消订单.
        assertEquals("取消订单", bar.getRightTextButotn().getText().toString());
        View root = detail.getWindow().getDecorView();
        assertNotNull(shown(root, "支付成功"));
        assertNotNull(shown(root, "外滩"));
        assertNotNull(shown(root, "余额支付: "));
        assertNotNull(shown(root, "跑腿费用 "));
    }

    @Test
    public void detailPageShowsAnOrderAnsweredBeforeThePagesWereMade() throws Exception {
        String id = paidOrder();
        Activity main = host.enterMain();
        Navigator.openOrderDetailTransit(main, id, 1);
        Activity transit = host.start(shadowOf(main).getNextStartedActivity());
        // the order's answer comes before the window lays out the pager, as on a slow screen
        ActivityController<OrderDetailActivity> screen = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(transit).getNextStartedActivity()).create();
        try {
            // Waits while the screen is still only created, until the order detail is in.
            ProgramHost.until(() -> screen.get().getOrderDetail() != null);
            screen.start().postCreate(null).resume().visible();
            // Gives the pager a second to build its pages with the order that is already there.
            ProgramHost.run(Duration.ofSeconds(1));
            View page = null;
            // Keeps the view of the last ExpressOrderDetailFragment among the screen's fragments;
            // page stays null if there is none, and shown then fails the test.
            for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
                page = f instanceof ExpressOrderDetailFragment ? f.getView() : page;
            }
            assertNotNull(shown(page, "外滩"));
            assertNotNull(shown(page, "余额支付: "));
        } finally {
            // Runs in finally so that a failed assertion still takes the controller through pause,
            // stop and destroy.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void unpaidOrderDetailShowsItsTotalAndOffersToPay() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // Pay type 5 is not the balance, so the order is left to pay.
        Activity detail = openDetail(order(5));
        View root = detail.getWindow().getDecorView();

        assertNotNull(shown(root, "请尽快支付"));
        assertNotNull(shown(root, "未支付: "));
        assertNotNull(shown(root, "￥10.00"));
        shown(root, "去支付").performClick();
        // The 去支付 click only records the intent, whose component is checked to be
        // PayOrderActivity.
        assertEquals(PayOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courierStepsAndTrackReachTheDetail() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        server.courierStep(id, "13700004321", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13700004321", BackendServer.PICKED_UP, 31.235, 121.48);
        View root = openDetail(id).getWindow().getDecorView();

        // The courier's number 13700004321 shows as 骑手4321, its last four digits.
        assertNotNull(shown(root, "骑手4321 已接单"));
        assertNotNull(shown(root, "好评率：暂无")); // the courier card: no rating of this courier yet
        // The detail shows the backend's pickuptime string unchanged.
        assertNotNull(shown(root, server.order(id).getString("pickuptime")));
        // The track is requested by the order's goodsnum, not its goodsid.
        OrderTrackModule track = send(new OrderTrackRequest(server.order(id).getString("goodsnum")));
        // Two courier steps give two track points; the second one carries the PICKED_UP step's
        // longitude, 121.48.
        assertEquals(2, track.trackdata.size());
        assertEquals(121.48, track.trackdata.get(1).Longitude, 1e-9);
    }

    @Test
    public void deliveredOrderIsRatedOnTheServersPage() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        server.courierStep(id, "13700001234", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13700001234", 10, 31.24, 121.49);
        Activity detail = openDetail(id);
        ((View) shown(detail.getWindow().getDecorView(), "写个评价").getParent()).performClick();
        Activity rating = host.follow(detail, host.screens.size() + 1);
        assertEquals(ServiceEvaluationWebViewActivity.class, rating.getClass());
        // The filled form sends score 4 and the words that the courier's evaluation list is
        // expected to show later.
        rateOnPage((android.webkit.WebView) rating.findViewById(R.id.rrkd_webView), id, "score=4&content=%E5%87%86%E6%97%B6");

        assertTrue(rating.isFinishing());
        // A fresh detail request confirms that the server now marks the order as evaluated.
        assertTrue(send(new cn.weldetro.data.task.OrderDetailRequest(id, 1)).isevaluate);
        // the courier's card and his evaluations read the page's rating: good (4 stars), its words
        server.addUser("13700001234", "", "0");
        Activity card = host.start(new android.content.Intent(ProgramHost.app(), cn.weldetro.ui.myorder.DeliverInfoActivity.class).putExtra("userid", "13700001234"));
        android.widget.TextView share = (android.widget.TextView) card.findViewById(R.id.evaluation_scale_view);
        ProgramHost.until(() -> share.getText().length() > 0);
        // One rating of 4 counts as good, so one good rating out of one shows as 100%.
        assertEquals("100%", share.getText().toString());
        // On the courier card this button opens his list of evaluations.
        card.findViewById(R.id.cancel_express_submit_btn).performClick();
        Activity rows = host.follow(card, host.screens.size() + 1);
        ProgramHost.until(() -> shown(rows.getWindow().getDecorView(), "准时") != null);
        assertNotNull(shown(rows.getWindow().getDecorView(), "准时"));
        // one page: no loading row left under it, no bare 数量
        ProgramHost.snapshot(rows);
        assertNull(shown(rows.getWindow().getDecorView(), "正在加载..."));
        assertNull(shown(rows.getWindow().getDecorView(), "数量"));
    }

    /** The older buy detail's courier row opens its courier's page: his name and share of good ratings, of two couriers. */
    @Test
    public void buyDetailsCourierRowOpensTheCouriersPage() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        server.addUser("13700000051", "", "0");
        server.addUser("13700000052", "", "0");
        server.user("13700000052").put("name", "赵六");
        // Three paid orders, each taken by one courier, with scores put straight on the order
        // record: courier …51 gets 5, courier …52 gets 5 and 2.
        for (String[] rated : new String[][] {{"13700000051", "5"}, {"13700000052", "5"}, {"13700000052", "2"}}) {
            String id = order(4);
            server.courierStep(id, rated[0], BackendServer.TAKEN, 31.231, 121.474);
            // The evaluation is written into the backend record directly, without going through
            // the rating page.
            server.order(id).put("evaluation", new com.alibaba.fastjson.JSONObject().fluentPut("score", rated[1]));
        }
        Activity form = cn.weldetro.ui.myshop.BuyOrderListTest.publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        android.content.Intent opened = shadowOf(form).getNextStartedActivity();
        // Courier …52 takes the buy order before its detail starts, so the detail loads with a
        // courier row.
        server.courierStep(opened.getStringExtra("extral_id"), "13700000052", BackendServer.TAKEN, 31.231, 121.474);
        Activity detail = host.start(opened);
        // The courier row only exists once the order has loaded.
        ProgramHost.until(() -> detail.findViewById(R.id.myshop_detail_expresser_item_contact) != null);
        // Clicking receive and letting 300 ms pass is what the test relies on to bring up the
        // 跑腿员资料 entry it clicks next.
        detail.findViewById(R.id.receive).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        shown(detail.getWindow().getDecorView(), "跑腿员资料").performClick();
        Activity page = host.follow(detail, host.screens.size() + 1);
        TextView name = (TextView) page.findViewById(R.id.mmp0);
        ProgramHost.until(() -> name.length() > 0);
        // The name comes from the user record set at the start of the test.
        assertEquals("赵六", name.getText().toString());
        // Courier …52 has one good rating (5) out of two (5 and 2), so 50%.
        assertEquals("50%", ((TextView) page.findViewById(R.id.mmp4)).getText().toString());
    }

    /** Sends the rating page's form (the page the web view loaded) as the user fills it; its answer calls the app's bridge, as the page does. */
    public static void rateOnPage(android.webkit.WebView web, String id, String filled) throws Exception {
        // The page the web view last loaded is requested directly over HTTP, because the shadow
        // web view does not run the page.
        java.net.HttpURLConnection form = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With output enabled, HttpURLConnection sends the filled form as a POST body.
        form.setDoOutput(true);
        form.getOutputStream().write(filled.getBytes("UTF-8"));
        // The \A delimiter makes the Scanner read the whole answer as one token.
        String answer = new java.util.Scanner(form.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The server's answer must contain the bridge call the page would make for this order; the
        // test then makes that call itself.
        assertTrue(answer, answer.contains("myObj.fun1FromAndroid_order('" + id + "')"));
        Object bridge = shadowOf(web).getJavascriptInterface("myObj");
        // The bridge is reached by reflection on the object the app registered under myObj.
        java.lang.reflect.Method call = bridge.getClass().getMethod("fun1FromAndroid_order", String.class);
        // Lets the call through even when the bridge's class is not public.
        call.setAccessible(true);
        call.invoke(bridge, id);
        // Gives the app half a second to react to the bridge call before the caller checks the
        // rating screen.
        ProgramHost.run(Duration.ofMillis(500));
    }

    @Test
    public void staleSessionOnTheOrderRequestLogsOutAndOpensLogin() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        Activity main = host.enterMain();
        // The server's token for the user is changed after sign-in, so the app's stored token no
        // longer matches on the transit's order request.
        server.user("13800000001").put("token", "logged-in-elsewhere");
        Navigator.openOrderDetailTransit(main, id, 1);
        Activity transit = host.start(shadowOf(main).getNextStartedActivity());

        assertEquals(OrderDetailTransitActivity.class, transit.getClass());
        assertFalse(cn.weldetro.RrkdApplication.getInstance().isLoggedIn());
        // The stale session logs the user out, starts LoginActivity and finishes the transit
        // screen.
        assertEquals(cn.weldetro.ui.user.LoginActivity.class.getName(), shadowOf(transit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(transit.isFinishing());
    }

    @Test
    public void unknownOrderShowsTheServersMessage() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // The detail never opens for an unknown id, so the last screen openDetail reaches is the
        // transit screen.
        Activity last = openDetail("999999");

        assertEquals(OrderDetailTransitActivity.class, last.getClass());
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Opened without an order id, the detail says so and closes; leaving it does not crash. */
    @Test
    public void detailWithoutAnIdClosesQuietly() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // Built with no intent extras, so the detail has no order id when it is created.
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class).create();
        assertTrue(detail.get().isFinishing());
        assertEquals("订单Id为null", ShadowToast.getTextOfLatestToast());
        detail.destroy(); // a screen that finishes in onCreate goes straight to onDestroy
    }

    @Test
    public void cancelWithAReasonCancelsTheOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        Activity detail = openDetail(id);
        // The action bar's right button, 取消订单, opens the cancel screen.
        actionBar(detail.getWindow().getDecorView()).getRightTextButotn().performClick();
        Activity cancel = host.follow(detail, host.screens.size() + 1);
        assertEquals(CancleOrderActivity.class, cancel.getClass());

        ViewGroup reasons = (ViewGroup) cancel.findViewById(R.id.view_cancle_order_selected);
        // Picks reason 2 and then reason 0; only the last pick should stay selected.
        reasons.getChildAt(2).performClick();
        reasons.getChildAt(0).performClick();
        Drawable mark = ((TextView) reasons.getChildAt(0)).getCompoundDrawables()[0];
        Drawable left = ((TextView) reasons.getChildAt(2)).getCompoundDrawables()[0];
        // Non-empty bounds show that the mark drawable is actually laid out next to the text.
        assertTrue(mark.getBounds().width() > 0 && mark.getBounds().height() > 0);
        assertTrue(StateSet.stateSetMatches(new int[] {android.R.attr.state_selected}, mark.getState()));
        assertFalse(StateSet.stateSetMatches(new int[] {android.R.attr.state_selected}, left.getState()));
        // The selected and unselected marks must draw in different colours, not just carry
        // different states.
        assertNotEquals(((GradientDrawable) mark.getCurrent()).getColor().getDefaultColor(), ((GradientDrawable) left.getCurrent()).getColor().getDefaultColor());
        cancel.findViewById(R.id.cb_ok).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        // The cancel request carries the text of reason 0 as its recalltype.
        assertEquals("无人接单", last(server, "senderRecallGoods").param("recalltype"));
        assertEquals(5, server.order(id).getIntValue("status"));
        // The balance that paid the order is back to the starting 100.
        assertEquals("100.0", server.user("13800000001").getString("balance"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void cancelWithoutAReasonIsRefused() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidOrder();
        Activity detail = openDetail(id);
        actionBar(detail.getWindow().getDecorView()).getRightTextButotn().performClick();
        Activity cancel = host.follow(detail, host.screens.size() + 1);
        // Confirming with no reason picked: a toast refuses, the screen stays open, and the order
        // keeps status 1.
        cancel.findViewById(R.id.cb_ok).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.isFinishing());
        assertEquals(1, server.order(id).getIntValue("status"));
    }

    @Test
    public void statusPageBindsAnOrderHandedOverBeforeItsView() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        String id = order(5);
        // Opened with the id under the "id" extra and not through the transit screen.
        OrderDetailActivity detail = (OrderDetailActivity) host.start(new android.content.Intent(ProgramHost.app(), OrderDetailActivity.class).putExtra("id", id));
        cn.weldetro.ui.orderdetail.expressstatus.ExpressStatusFragment page = new cn.weldetro.ui.orderdetail.expressstatus.ExpressStatusFragment();
        // refreshData runs before the fragment is added, so it has no view yet; commitNow then
        // creates the view, which must show the order handed over earlier.
        page.refreshData(send(new cn.weldetro.data.task.OrderDetailRequest(id, 1)));
        detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The order is unpaid (pay type 5), so the bound page offers 去支付.
        assertNotNull(shown(page.getView(), "去支付"));
    }

    @Test
    public void statusPageShowsAnOrderWithoutAShareConfig() throws Exception {
        ProgramHost.backend();
        String id = paidOrder();
        OrderDetailActivity detail = (OrderDetailActivity) host.start(new android.content.Intent(ProgramHost.app(), OrderDetailActivity.class).putExtra("id", id));
        cn.weldetro.model.OrderDetailResponse order = send(new cn.weldetro.data.task.OrderDetailRequest(id, 1));
        // Clears the share config on the parsed answer to show the page copes without it.
        order.share_order_config = null;
        cn.weldetro.ui.orderdetail.expressstatus.ExpressStatusFragment page = new cn.weldetro.ui.orderdetail.expressstatus.ExpressStatusFragment();
        page.refreshData(order);
        detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(1, order.status);
        // Without a share config the share button is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.ib_share).getVisibility());
    }
}
