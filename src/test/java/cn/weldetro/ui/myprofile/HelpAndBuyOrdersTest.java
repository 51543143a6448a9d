package cn.weldetro.ui.myprofile;

import static cn.weldetro.ui.myprofile.MySendListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.SelectCourierRequest;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.BuyEntryFactory;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.bmang.BPayActivity;
import cn.weldetro.ui.bmang.BPayActivityTest;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.myshop.BuyOrderListTest;
import cn.weldetro.ui.orderdetail.CancleBuyOrderActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help and buy orders in the order list and their details (agentDetail), and cancelling a paid help order. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndBuyOrdersTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** A help order (帮我排队 at 人民广场) published, quoted by 王五 for 30, chosen and paid from the balance (100 before). */
    private static String paidHelpOrder(BackendServer server) throws Exception {
        String id = BPayActivityTest.helpOrder("100");
        OrderDetailTest.send(new SelectCourierRequest(id, server.quote(id, "王五", 30)));
        OrderDetailTest.send(new AgentHelpOrderPayRequest(id, 4, 1));
        return id;
    }

    /** A buy order's form: goods to 外滩 (上海市), paid from the balance. */
    private static BuyEntry buyAtTheBund() {
        BuyEntry e = new BuyEntry();
        e.province = e.city = "上海市";
        e.address = "外滩";
        e.receivelat = 31.24;
        e.receivelon = 121.49;
        e.paytype = 4;
        return e;
    }

    @Test
    public void helpAndBuyOrdersAreListedAndOpenTheirDetails() throws Exception {
        BackendServer server = ProgramHost.backend();
        String help = paidHelpOrder(server);
        BuyOrderListTest.publish(host);
        Activity list = MySendListTest.openList(host);
        View rows = list.getWindow().getDecorView();
        assertNotNull(shown(rows, "帮我排队"));
        assertNotNull(shown(rows, "人民广场"));
        assertNotNull(shown(rows, "奶茶"));
        assertNotNull(shown(rows, "已发布"));

        shown(rows, "待帮忙").performClick();
        Activity detail = host.follow(list, host.screens.size() + 2);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals(help, OrderDetailTest.last(server, "agentDetail").param("buyid"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "王五"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "帮我排队"));
        assertEquals("￥0.00", OrderDetailTest.fee(detail.getWindow().getDecorView(), "优惠金额"));
        feeRowsShow(detail, "帮忙费用");
        nothingStray(detail);
        tipBar(detail, R.id.view_orderdetail_buy_address, null); // paid and waiting for the help: no tip offered
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
        statusTabFits(detail, "小费");

        shown(rows, "查看详情").performClick();
        detail = host.follow(list, host.screens.size() + 2);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertNotNull(shown(detail.getWindow().getDecorView(), "奶茶"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "订单已发布"));
        feeRowsShow(detail, "跑腿费用 ");
        nothingStray(detail);
        // waiting: the detail tab's bar offers 加价; the status tab's shows once a tip is paid; cancelled, none
        tipBar(detail, R.id.view_orderdetail_buy_address, "加价");
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
        statusTabFits(detail, "去支付");
        String buy = OrderDetailTest.last(server, "agentDetail").param("buyid");
        server.order(buy).put("secondAddMoney", 5); // a tip paid since
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        tipBar(detail, R.id.view_orderdetail_buy_status_view, "继续加价");
        server.order(buy).put("status", 5); // cancelled
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        tipBar(detail, R.id.view_orderdetail_buy_address, null);
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
    }

    /** The detail page, with no voice note, shows no 录音. */
    private static void nothingStray(Activity detail) {
        View page = (View) detail.findViewById(R.id.view_orderdetail_buy_address).getParent();
        assertNull(shown(page, "录音"));
        assertFalse(page.findViewById(R.id.vv_voice).isShown());
    }

    /** The tab page holding the view of this id shows its tip button, with this word, inside its add-money bar; or, word null, no tip button. */
    private static void tipBar(Activity detail, int inPage, String word) {
        TextView button = ((View) detail.findViewById(inPage).getParent()).findViewById(R.id.btn_add_money);
        assertEquals(word != null, button.isShown());
        assertEquals(R.id.ll_add_money, ((View) button.getParent()).getId());
        if (word != null) {
            assertEquals(word, button.getText().toString());
        }
    }

    /** Laid out at 480x800, the status tab's bottom menu shows this button on the screen, under the page (status list, add-money bar) scrolling in its refresh view. */
    private static void statusTabFits(Activity detail, String button) throws Exception {
        ProgramHost.snapshot(detail);
        View menu = detail.findViewById(R.id.view_orderdetail_buy_status_bottom), page = detail.findViewById(R.id.view_orderdetail_buy_status_view);
        int[] at = new int[2], top = new int[2];
        shown(menu, button).getLocationInWindow(at);
        assertTrue(at[1] + shown(menu, button).getHeight() <= 800);
        while (!(page instanceof ScrollView)) {
            page = (View) page.getParent();
        }
        menu.getLocationInWindow(top);
        page.getLocationInWindow(at);
        assertTrue(at[1] + page.getHeight() <= top[1]);
        assertTrue(page.getId() == R.id.refreshScrollView || ((View) page.getParent()).getId() == R.id.srf_refresh);
    }

    /** Laid out at 480x800, the detail's fee row of this title and its total (实际支付/需要支付) lie across the pay block's width. */
    private static void feeRowsShow(Activity detail, String title) throws Exception {
        ProgramHost.snapshot(detail);
        View row = shown(detail.getWindow().getDecorView(), title), block = row;
        while (!(block instanceof OrderPayInfoView)) {
            block = (View) block.getParent();
        }
        int[] from = new int[2], at = new int[2];
        block.getLocationInWindow(from);
        assertEquals(480, block.getWidth());
        for (View v : new View[] {row, block.findViewById(R.id.tv_pay_note), block.findViewById(R.id.tv_pay_money)}) {
            v.getLocationInWindow(at);
            assertTrue(v.getWidth() > 0 && at[0] - from[0] + v.getWidth() <= 480);
        }
    }

    @Test
    public void rowsPayTheChosenCourierAndSignForTheGoodsAtTheDoor() throws Exception {
        BackendServer server = ProgramHost.backend();
        String help = BPayActivityTest.helpOrder("100");
        OrderDetailTest.send(new SelectCourierRequest(help, server.quote(help, "王五", 30)));
        String buy = OrderDetailTest.send(new AgentPublishRequest(buyAtTheBund())).buyid;
        server.courierStep(buy, "13700001234", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(buy, "13700001234", BackendServer.PICKED_UP, 31.235, 121.48);
        server.order(buy).put("reached", true); // the courier at the door (agentPleaseSing)
        Activity list = MySendListTest.openList(host);
        View rows = list.getWindow().getDecorView();

        shown(rows, "去支付").performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        Activity pay = host.follow(list, host.screens.size() + 1);
        assertEquals(BPayActivity.class, pay.getClass());
        assertEquals("30.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        ((View) shown(rows, "待签收").getParent().getParent()).findViewById(R.id.tv_goPay).performClick(); // the row's status reads the same
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(10, server.order(buy).getIntValue("status"));
        assertEquals(ServiceEvaluationWebViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyOrderDetailShowsItsTipApartFromTheFee() throws Exception {
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        BuyEntry e = buyAtTheBund();
        e.addprice = 5;
        // delivered to the place located on the main screen, as the buy forms take it
        BuyEntryFactory.updateBuyEntryByReceiveAddress(e, RrkdApplication.getInstance().getLocationManager().getCurrentAddress());
        String buy = OrderDetailTest.send(new AgentPublishRequest(e)).buyid;
        Navigator.openOrderDetailTransit(main, buy, 3);
        View detail = host.follow(main, host.screens.size() + 2).getWindow().getDecorView();
        assertNotNull(shown(detail, "上海市黄浦区人民大道120号"));

        assertEquals("￥10.00", OrderDetailTest.fee(detail, "跑腿费用 "));
        assertEquals("￥5.00", OrderDetailTest.fee(detail, "打赏小费 "));
        assertEquals("￥15.00", ((TextView) detail.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    @Test
    public void paidHelpOrderIsCancelledFromItsDetailAndRefunded() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidHelpOrder(server);
        assertEquals("70.0", server.user("13800000001").getString("balance"));
        Activity main = host.enterMain();
        Navigator.openOrderDetailTransit(main, id, 4);
        Activity detail = host.follow(main, host.screens.size() + 2);
        ActionBarLayout bar = ShopActivityTest.first(detail.getWindow().getDecorView(), ActionBarLayout.class);
        assertEquals("取消订单", bar.getRightTextButotn().getText().toString());
        bar.getRightTextButotn().performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString().contains("25.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Activity cancel = host.follow(detail, host.screens.size() + 1);
        assertEquals(CancleBuyOrderActivity.class, cancel.getClass());
        ((ViewGroup) cancel.findViewById(R.id.view_cancle_order_selected)).getChildAt(0).performClick();
        cancel.findViewById(R.id.cb_ok).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals(5, server.order(id).getIntValue("status"));
        assertEquals("95.0", server.user("13800000001").getString("balance"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }
}
