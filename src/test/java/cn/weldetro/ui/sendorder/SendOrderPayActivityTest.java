/*
 * Robolectric tests for the confirm-and-pay screen of a new send order, one per pay type and
 * outcome. The static pay helper starts the confirm screen from an intent, picks a row on the pay
 * sheet dialog it shows and submits. SendOrderDiscountsTest reuses it as well. The outcome of an
 * SDK pay is set beforehand through the stubbed MobileSecurePayer and UPPayAssistEx statics, which
 * close resets. Results are read back from the started intents, the toasts, the broadcasts and the
 * fake server's recorded calls and stored orders.
 */
package cn.weldetro.ui.sendorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.alipay.MobileSecurePayer;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.myprofile.MySendListTest;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.webview.CmbPayWebViewActivity;

import backend.BackendServer;

import com.unionpay.UPPayAssistEx;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The confirm-and-pay screen of a new send order: each pay type and what its answer does. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderPayActivityTest {
    /**
     * Row positions in the pay sheet, passed to pay as the row to tap. They are not the codes sent
     * to the server, which the tests check separately (balance 4, WeChat 5, Alipay 9).
     */
    private static final int BALANCE = 0, WECHAT = 1, ALIPAY = 2, CMB = 3, UNIONPAY = 4;
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
        // Restores both SDK stubs to the outcomes the cancel tests expect, since the success tests
        // change these statics before paying.
        MobileSecurePayer.setResultStatus("6001");
        UPPayAssistEx.setPayResult("cancel");
    }

    /** Opens the pay screen from the send tab and submits the pay type at this row of the pay sheet. */
    private Activity pay(String balance, int row) throws Exception {
        // The send tab builds the confirm intent for a user with this balance. With 100 and a
        // price of 10, the balance test expects 90 left.
        return pay(host, SendOrderFragmentTest.payIntent(host, balance), row);
    }

    /** Opens the confirm screen of the intent a tab sent and submits the pay type at this row of the pay sheet. */
    public static Activity pay(ProgramHost host, Intent confirm, int row) throws Exception {
        Activity screen = host.start(confirm);
        // The confirm screen shows the pay sheet as a dialog on start, so the latest dialog is
        // that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recycler_view);
        rows.scrollToPosition(row);
        // The wait lets the RecyclerView lay out the scrolled row;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        ProgramHost.run(Duration.ofMillis(300));
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        // Two seconds covers the publish request and the start of the chosen payment.
        ProgramHost.run(Duration.ofSeconds(2));
        return screen;
    }

    /** Starts the screen that the pay screen opened (an SDK's pay screen) and hands its result back. */
    private void answer(Activity screen) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivity();
        Activity sdk = host.start(request);
        // The SDK screen's result is returned to the pay screen by hand with the request intent it
        // was started from.
        shadowOf(screen).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(1));
    }

    private static BackendServer.Call publish(BackendServer server) {
        // Walks back from the newest call and returns the latest sendOrder. With none, the index
        // runs below zero and get throws, failing the test.
        for (int i = server.received.size() - 1; ; i--) {
            if ("sendOrder".equals(server.received.get(i).param("reqName"))) {
                return server.received.get(i);
            }
        }
    }

    private static void assertPaid(Activity screen) {
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A paid order opens its detail with user_type 1.
        assertEquals(1, detail.getIntExtra("user_type", 0));
    }

    /** The failed pay: the send tab is told, the order list opens and the screen closes with 1994. */
    private static void assertPayFailed(Activity screen) {
        assertEquals(MySendListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1994, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Scans every broadcast the app sent; the |= keeps true once any of them carries the
        // pay-fail action.
        boolean told = false;
        for (Intent sent : shadowOf(ProgramHost.app()).getBroadcastIntents()) {
            told |= "cn.weldetro.send.order.pay.fail".equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void balancePaysAndOpensTheOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        // Balance is row 0; the publish must carry paytype 4, and the order must be stored as
        // paid.
        Activity screen = pay("100", BALANCE);

        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_fahuoren)).getText().toString());
        assertEquals("外滩", ((TextView) screen.findViewById(R.id.tv_receive_address)).getText().toString());
        assertEquals("￥10.0", ((TextView) screen.findViewById(R.id.tv_payment_money)).getText().toString());
        assertEquals("4", publish(server).param("paytype"));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, server.order(detail.getStringExtra("id")).getIntValue("ispay"));
        assertEquals("90.0", server.user("13800000001").getString("balance"));
    }

    /** Saves goods in the user's goods book through the program's request, as the goods form sends them. */
    private static void saveGoods(String name, String type) throws Exception {
        // Filled by either callback, so the wait ends on success or failure alike. The reply
        // itself is not checked.
        String[] answer = new String[1];
        org.json.JSONObject goods = new org.json.JSONObject().put("goodsname", name).put("goodscost", "30").put("goodsweight", "2")
                .put("goodstype", type).put("transport", "5").put("ImgUrl", "").put("ImgName", "");
        cn.weldetro.utils.RequestUtils.addGoods(ProgramHost.app(), null, goods, null, new cn.weldetro.net.http.RrkdHttpStringResponse() {
            @Override public void onSuccess200(int statusCode, String response) {
                answer[0] = response;
            }

            @Override public void onFailure(int statusCode, String response) {
                answer[0] = response;
            }

            @Override public void onResponseProgress(int bytesWritten, int totalSize) {
            }
        });
        ProgramHost.until(() -> answer[0] != null);
    }

    /** The sender's or receiver's place, as the older form's address picker hands it back (a local broadcast). */
    private static void pickAddress(Activity form, String from, String address, double lat, double lon) throws Exception {
        // The form takes the place from this local broadcast. The from extra selects which end it
        // fills, as used below with fahuodi and shouhuodi.
        android.support.v4.content.LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("mLocalAddressAction").putExtra("from", from)
                .putExtra("province", "上海市").putExtra("city", "上海市").putExtra("country", "黄浦区").putExtra("address", address)
                .putExtra("lat", lat).putExtra("lon", lon).putExtra("name", "张三").putExtra("mobile", "13900000003"));
        ProgramHost.run(Duration.ofMillis(500));
    }

    /** The goods book's second goods sent on the older form (as the book opens it): the pay screen shows its type and the route's time. */
    @Test
    public void olderFormHandsTheGoodsTypeAndTheTimeToThePayScreen() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000531", "100");
        host.enterMain(); // the config with the goods types
        saveGoods("苹果", "16");
        saveGoods("饼干", "18"); // listed first
        Activity book = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.more.GoodsListActivity.class));
        android.widget.ListView rows = ((cn.weldetro.ui.widget.SwipeGoodsPullRefreshListView) book.findViewById(R.id.lv_goods)).getRefreshableView();
        // Waits until both saved goods are loaded below the list's header rows.
        ProgramHost.until(() -> rows.getAdapter().getCount() >= rows.getHeaderViewsCount() + 2);
        // The second row after the headers; since 饼干 comes first, this is 苹果, saved with type 16.
        int second = rows.getHeaderViewsCount() + 1;
        // getChildAt uses the same index as the adapter position because the list is still
        // scrolled to the top.
        rows.performItemClick(rows.getChildAt(second), second, rows.getAdapter().getItemId(second));
        Activity form = host.follow(book, host.screens.size() + 1);
        assertEquals(SendOrderActivity.class, form.getClass());
        pickAddress(form, "fahuodi", "人民广场", 31.2304, 121.4737);
        pickAddress(form, "shouhuodi", "外滩", 31.24, 121.49);
        form.findViewById(R.id.btn_sendorder).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        Activity pay = host.follow(form, host.screens.size() + 1);

        assertEquals(SendOrderPayActivity.class, pay.getClass());
        assertEquals("生鲜果蔬", ((TextView) pay.findViewById(R.id.tv_goodsinfo)).getText().toString());
        String time = ((TextView) pay.findViewById(R.id.tv_payment_tip_time)).getText().toString();
        // The route time must be a whole number of minutes.
        assertTrue(time, time.matches("\\d+分钟"));
    }

    @Test
    public void weChatWithoutTheAppLeavesTheOrderUnpaid() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity screen = pay("100", WECHAT);

        // The order is still published with paytype 5 before the missing app is noticed, and no
        // pay screen starts.
        assertEquals("5", publish(server).param("paytype"));
        assertEquals("你还未安装微信，请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void alipayCancelledIsAFailedPay() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity screen = pay("100", ALIPAY);

        // Alipay publishes with paytype 9; the default stub status then yields the failed path.
        assertEquals("9", publish(server).param("paytype"));
        assertPayFailed(screen);
    }

    @Test
    public void alipayPaidOpensTheOrder() throws Exception {
        // Set before paying so the stubbed Alipay reports success.
        MobileSecurePayer.setResultStatus("9000");
        Activity screen = pay("100", ALIPAY);

        assertEquals("支付宝支付成功！", ShadowToast.getTextOfLatestToast());
        assertPaid(screen);
    }

    @Test
    public void unionPayCancelledIsAFailedPay() throws Exception {
        Activity screen = pay("100", UNIONPAY);
        // Union pay runs as a separate screen whose result must be handed back.
        answer(screen);

        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        assertPayFailed(screen);
    }

    @Test
    public void unionPayPaidOpensTheOrder() throws Exception {
        UPPayAssistEx.setPayResult("success");
        Activity screen = pay("100", UNIONPAY);
        answer(screen);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertPaid(screen);
    }

    @Test
    public void cmbPageLeftUnpaidAsksThePayStatusAndFails() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity screen = pay("100", CMB);
        Activity cmb = host.start(shadowOf(screen).getNextStartedActivity());
        assertEquals(CmbPayWebViewActivity.class, cmb.getClass());
        // Destroying the CMB page without paying makes the pay screen ask the server for the
        // order's pay status.
        host.destroy(cmb);
        ProgramHost.run(Duration.ofSeconds(3));

        BackendServer.Call status = null;
        for (BackendServer.Call c : server.received) {
            // Keeps the latest getPayStatus call; its orderid names the order that must still be
            // unpaid.
            status = "getPayStatus".equals(c.param("reqName")) ? c : status;
        }
        assertNotNull(status);
        assertEquals(0, server.order(status.param("orderid")).getIntValue("ispay"));
        assertPayFailed(screen);
    }

    /** A buy order sent from the goods list's voice form: 订单状态 on the order-sent page opens the order's status as a buy order. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void orderSentPageOpensTheBuyOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000541", "0");
        // An empty temp file stands for the recorded voice, passed by path together with a length
        // of 7.
        java.io.File voice = java.io.File.createTempFile("voice", ".amr");
        Activity form = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.publish.myshop.PubliMyshopFeeVoiceMangActivity.class)
                .putExtra("index", 0).putExtra("path", voice.getPath()).putExtra("len", 7L));
        // Tapping the address row opens the picker. The broadcast below echoes that picker
        // intent's from extra, so the form takes the place as the shop address.
        form.findViewById(R.id.shop_address_layout).performClick();
        android.support.v4.content.LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("mLocalAddressAction")
                .putExtra("from", shadowOf(form).getNextStartedActivity().getStringExtra("from")).putExtra("province", "上海市")
                .putExtra("city", "上海市").putExtra("country", "黄浦区").putExtra("address", "南京东路1号").putExtra("lat", 31.24).putExtra("lon", 121.49));
        ProgramHost.run(Duration.ofMillis(300));
        form.findViewById(R.id.assistant_volume_btn).performClick();
        form.findViewById(R.id.send_btn).performClick();
        // Confirms the send dialog; the form then finishes and opens the order-sent page.
        ShadowDialog.getLatestDialog().findViewById(R.id.popdialog_ok_button).performClick();
        ProgramHost.until(form::isFinishing);
        Activity sent = host.follow(form, host.screens.size() + 1);
        assertEquals(SendOrderSucessActivity.class, sent.getClass());

        sent.findViewById(R.id.tv_look_order_state).performClick();
        Activity detail = host.follow(sent, host.screens.size() + 1);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        // The sent page's extral_id must be the buyid the detail screen asks agentDetail for.
        assertEquals(sent.getIntent().getStringExtra("extral_id"), OrderDetailTest.last(server, "agentDetail").param("buyid"));
        // 3 is the order type the detail screen is expected to hold for a buy order.
        assertEquals(3, ((OrderDetailActivity) detail).getOrderType());
        assertNotNull(MySendListTest.shown(detail.getWindow().getDecorView(), "订单已发布"));
    }
}
