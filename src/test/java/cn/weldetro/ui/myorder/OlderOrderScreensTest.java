/*
 * Tests of the older order screens, each driving one screen against ProgramHost's backend. They
 * check both the screen and the server's stored order: status, reasons, complaints, evaluations
 * and the requests sent. Orders come from OrderDetailTest.order under a signed-in customer, and
 * the carried helper moves them through courier steps. Screens are either started from the intents
 * their callers build, or followed with host.follow once a click starts the next one. Every test
 * shares one ProgramHost, which is closed after it.
 */
package cn.weldetro.ui.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.AppConstants;
import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.dialog.PaymentConfirmDialog;
import cn.weldetro.ui.myprofile.MyReceiveHistoryActivity;
import cn.weldetro.ui.myshop.FinishedEvaluationActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.pay.ReachPayActivity;
import cn.weldetro.ui.widget.BBListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older order screens: the list, an order's page, paying it, its cancel screen, publishing it anew with its weight, a
 * complaint, the courier's rating; the courier's give-back, the code at the door, history and finished evaluations; the send form's price.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderOrderScreensTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void listedOrderIsCancelledWithItsRefundAndPublishedAnew() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000101", "100");
        String id = OrderDetailTest.order(4);
        // The paid amount is read before cancelling, because the refund dialog must quote it.
        double paid = server.order(id).getDoubleValue("allmoney");
        MyOrderListActivity list = (MyOrderListActivity) host.start(new Intent(ProgramHost.app(), MyOrderListActivity.class));
        // The first fragment is the pending tab, and the new order is its only row.
        MyOrderListFragment pending = list.fragments.get(0);
        ProgramHost.until(() -> pending.listAdapter.getCount() == 1);
        ListView rows = ShopActivityTest.first(pending.getView(), ListView.class);
        // The snapshot lays out the screen, which gives the views the positions that the bounds
        // checks below compare.
        ProgramHost.snapshot(list); // laid out at 480x800: the title over the tabs over the list, the row with its time
        assertEquals("我的订单", ((TextView) list.findViewById(R.id.link_to_title)).getText().toString());
        // Title, tabs and pager must stack top to bottom without overlap.
        assertTrue(list.findViewById(R.id.link_to_title).getBottom() <= list.findViewById(R.id.radioGroup).getTop());
        assertTrue(list.findViewById(R.id.radioGroup).getBottom() <= list.findViewById(R.id.pager).getTop());
        // The first data row sits right after the header views.
        TextView time = (TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.myorder_date);
        assertEquals("下单时间：" + server.order(id).getString("insertdate"), time.getText().toString());
        // Exactly one child beyond the headers means no loading row follows the single order.
        assertEquals(rows.getHeaderViewsCount() + 1, rows.getChildCount()); // no loading row under the order
        list.findViewById(R.id.tab_cancelled).performClick();
        // The cancelled tab is pager page 2; tapping pending after it returns to page 0 before the
        // row is clicked.
        assertEquals(2, list.pager.getCurrentItem());
        list.findViewById(R.id.tab_pending).performClick();
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());

        Activity order = host.follow(list, host.screens.size() + 1);
        assertEquals(MyOrderActivity.class, order.getClass());
        ProgramHost.until(() -> order.findViewById(R.id.btnSecondary).isShown());
        assertTrue(((TextView) order.findViewById(R.id.tvReceiveAddress)).getText().toString().endsWith("外滩"));
        assertEquals("取消订单", ((Button) order.findViewById(R.id.btnSecondary)).getText().toString());
        // an order without an abnormal type shows no delay
        assertTrue(order.findViewById(R.id.tvReceiveAddress).isShown());
        assertFalse(order.findViewById(R.id.tvDelayTime).isShown());
        // The primary button, confirmed through the latest dialog's positive button, opens the
        // cancel screen after 300 ms.
        order.findViewById(R.id.btnPrimary).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        Activity cancel = host.follow(order, host.screens.size() + 1);
        assertEquals(CancelSendOrderActivity.class, cancel.getClass());

        cancel.findViewById(R.id.cancel_reason3_radio).performClick();
        cancel.findViewById(R.id.cancel_express_submit_btn).performClick();
        ProgramHost.until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        // The server stores status 5 and the third reason's text, and the account balance still
        // reads 100.
        assertEquals(5, server.order(id).getIntValue("status"));
        assertEquals("订单信息填写有误", server.order(id).getString("cancelreason"));
        assertEquals(100.0, server.user("13800000101").getDoubleValue("balance"), 0.001);
        String refund = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        // The refund dialog quotes the paid amount with two decimals; for example, 10.0 paid must
        // appear as "10.00".
        assertTrue(refund, refund.contains(String.format("%.2f", paid)));

        // Restarting the page from the same intent reloads the now cancelled order, whose
        // secondary button turns into 重新发布.
        Activity again = host.start(order.getIntent());
        ProgramHost.until(() -> "重新发布".equals(((Button) again.findViewById(R.id.btnSecondary)).getText().toString()));
        again.findViewById(R.id.btnSecondary).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        Activity form = host.follow(again, host.screens.size() + 1);
        assertTrue(((TextView) form.findViewById(R.id.tv_sendorder_recaddr)).getText().toString().contains("外滩"));

        ((EditText) form.findViewById(R.id.edit_sendorder_weight)).setText("3");
        // The form keeps the old receiving address; weight 3 is entered before sending, and the
        // pay screen is followed 500 ms later.
        form.findViewById(R.id.btn_sendorder).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        Activity pay = host.follow(form, host.screens.size() + 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RecyclerView) sheet.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        // Waits until a sendOrder request carries a receiver mobile. The weight then arrives as
        // the double string "3.0".
        ProgramHost.until(() -> !OrderDetailTest.last(server, "sendOrder").param("receivemobile").isEmpty()); // published
        assertEquals("3.0", OrderDetailTest.last(server, "sendOrder").param("goodsweight"));
    }

    /** An unpaid order's page (支付并发布): the pay sheet shows the part the balance covers and the rest to pay. */
    @Test
    public void unpaidOrderShowsWhatIsLeftToPay() throws Exception {
        // A balance of "3" against the order's total splits the sheet: 3.0 from the balance and
        // 7.0 still to pay, 10.0 in all.
        ProgramHost.signIn("13800000103", "3");
        String id = OrderDetailTest.order(4);
        Activity order = host.start(new Intent(ProgramHost.app(), MyOrderActivity.class).putExtra("extral_id", id).putExtra("usertype", "1"));
        ProgramHost.until(() -> "支付并发布".contentEquals(((Button) order.findViewById(R.id.btnPrimary)).getText()));
        order.findViewById(R.id.btnPrimary).performClick();
        ProgramHost.until(() -> ShadowDialog.getLatestDialog() instanceof PaymentConfirmDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("3.0元", ((TextView) sheet.findViewById(R.id.tv_yue_payment_value)).getText().toString());
        assertEquals("7.0元", ((TextView) sheet.findViewById(R.id.tv_extra_payment_value)).getText().toString());
    }

    /** A complaint (the intent the order page's complaint entry builds) is kept on the order and the screen closes. */
    @Test
    public void complaintIsKeptOnTheOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000104", "100");
        String id = OrderDetailTest.order(4);
        // The order id goes in as complaintid, and the remark is stored on that order's complaints
        // array.
        Activity complaint = host.start(new Intent(ProgramHost.app(), ComplaintsActivity.class).putExtra("usertype", "1")
                .putExtra("complaintid", id).putExtra("complainttype", "1"));
        ((EditText) complaint.findViewById(R.id.complaints_content_edit)).setText("快递员态度不好");
        complaint.findViewById(R.id.cancel_express_submit_btn).performClick();
        ProgramHost.until(complaint::isFinishing);
        // Only the first stored complaint is checked.
        assertEquals("快递员态度不好", server.order(id).getJSONArray("complaints").getJSONObject(0).getString("remark"));
    }

    /** A customer's paid order taken (and with picked up, also picked up) by a courier, who is signed in then. */
    private static String carried(BackendServer server, String customer, String courier, boolean pickedUp) throws Exception {
        // The customer signs in first to create and pay the order, then the courier signs in. The
        // courier account is left signed in for the caller.
        ProgramHost.signIn(customer, "100");
        String id = OrderDetailTest.order(4);
        ProgramHost.signIn(courier, "0");
        // Flags the account as a courier on the server before the courier steps are recorded.
        server.user(courier).put("courier", "1");
        // Records the courier taking the order at the given coordinates. Picking up is added only
        // when asked, for tests that need a picked-up order.
        server.courierStep(id, courier, BackendServer.TAKEN, 31.231, 121.474);
        if (pickedUp) {
            server.courierStep(id, courier, BackendServer.PICKED_UP, 31.231, 121.474);
        }
        return id;
    }

    /** The courier gives back a taken order with a reason (the screen nothing opens: the extras its code reads). */
    @Test
    public void courierGivesBackTheTakenOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = carried(server, "13800000105", "13900000105", false);
        // Only goodsid is passed; the reasons come from the radio group in the layout.
        Activity cancel = host.start(new Intent(ProgramHost.app(), CancelExpressOrderActivity.class).putExtra("goodsid", id));
        RadioGroup reasons = (RadioGroup) cancel.findViewById(R.id.radiogroup);
        ((RadioButton) reasons.getChildAt(0)).setChecked(true);
        cancel.findViewById(R.id.cancel_express_submit_btn).performClick();
        ProgramHost.until(cancel::isFinishing);
        // Giving back returns the order to status 1 and stores the first reason's text as
        // recallreason.
        assertEquals(1, server.order(id).getIntValue("status"));
        assertEquals("联系不上发货人", server.order(id).getString("recallreason"));
    }

    /**
     * At the door (the order page's intent) the courier has the code sent to the receiver; the code the receiver gives
     * finishes the paid order, the courier goes on to rate the sender, and his history lists the order.
     */
    @Test
    public void courierFinishesTheOrderWithTheReceiversCode() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = carried(server, "13800000106", "13900000106", true);
        Activity door = host.start(new Intent(ProgramHost.app(), ReachPayActivity.class).putExtra("extra_goodid", id));
        // The first press of confirm asks for the code; the wait is on the server marking it sent,
        // before the stored code is typed.
        door.findViewById(R.id.button_confirm).performClick();
        ProgramHost.until(() -> server.order(id).containsKey("signcodesent"));
        ((EditText) door.findViewById(R.id.input_check_code)).setText(server.order(id).getString("signcode"));
        Button confirm = (Button) door.findViewById(R.id.button_confirm);
        // Typing the code makes the screen verify it. Success relabels the same button and puts
        // the order in status 10.
        ProgramHost.until(() -> "验证成功".contentEquals(confirm.getText()));
        assertEquals("验证成功", confirm.getText().toString());
        assertEquals(10, server.order(id).getIntValue("status"));
        door.findViewById(R.id.sender_submit).performClick(); // paid before: the order is done
        // The submit button only starts the rating screen, which is read from the recorded
        // intents, not followed.
        assertEquals(ServiceEvaluationActivity.class.getName(), shadowOf(door).getNextStartedActivity().getComponent().getClassName());

        Activity history = host.start(new Intent(ProgramHost.app(), MyReceiveHistoryActivity.class));
        ListView rows = ((BBListView) history.findViewById(R.id.lv_orders)).getRefreshableView();
        // Waits for a data row below the headers before reading its finish time.
        ProgramHost.until(() -> rows.getChildCount() > rows.getHeaderViewsCount());
        TextView handled = (TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_handletime);
        assertEquals("完成时间：" + server.order(id).getString("finishtime"), handled.getText().toString());
    }

    /** The finished evaluation page (the intent the order detail builds) shows the rating given: the courier's of the sender. */
    @Test
    public void finishedEvaluationShowsTheRatingGiven() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = carried(server, "13800000107", "13900000107", true);
        // A step of 10 puts the order in status 10, the status reached at the door once the code
        // is verified.
        server.courierStep(id, "13900000107", 10, 31.24, 121.49);
        Activity rate = host.start(new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_RECEIVE).putExtra("extral_role", "3"));
        ((RadioButton) rate.findViewById(R.id.radio2)).setChecked(true);
        rate.findViewById(R.id.submit_button).performClick();
        ProgramHost.until(rate::isFinishing);

        Activity shown = host.start(new Intent(ProgramHost.app(), FinishedEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_GOODS).putExtra("extral_role", "3"));
        // The finished page loads the evaluation asynchronously, so the test polls until the first
        // answer has text.
        ProgramHost.until(() -> ((TextView) shown.findViewById(R.id.item_answer_1)).length() > 0);
        assertEquals("没有", ((TextView) shown.findViewById(R.id.item_answer_1)).getText().toString());
        assertEquals(server.order(id).getString("goodsname"), ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    /** The courier rates the sender with the best answer to both questions he is asked: five stars. */
    @Test
    public void bestAnswersRateTheSenderFiveStars() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = carried(server, "13800000109", "13900000109", true);
        server.courierStep(id, "13900000109", 10, 31.24, 121.49);
        Activity rate = host.start(new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_GOODS).putExtra("extral_role", "3"));
        ((RadioButton) rate.findViewById(R.id.radio2)).setChecked(true);
        ((RadioButton) rate.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) rate.findViewById(R.id.radio4)).setChecked(true);
        rate.findViewById(R.id.submit_button).performClick();
        ProgramHost.until(rate::isFinishing);
        assertEquals("5", server.order(id).getJSONObject("senderevaluation").getString("score"));
    }

    @Test
    public void finishedOrderIsRatedOnce() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000102", "100");
        String id = OrderDetailTest.order(4);
        Intent rate = new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_GOODS).putExtra("extral_role", "1");
        // Before the order is finished, submitting only shows a toast, and the screen stays open.
        Activity early = host.start(rate);
        early.findViewById(R.id.submit_button).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("订单完成后才能评价", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A courier account that never signs in takes the order and finishes it with status 10, so
        // the customer can rate it.
        server.courierStep(id, "13900000009", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13900000009", 10, 31.24, 121.49);
        Activity screen = host.start(rate);
        // The third option reads "差很多", and choosing it stores a score of "3" on the order's
        // evaluation.
        assertEquals("差很多", ((RadioButton) screen.findViewById(R.id.radio3)).getText().toString());
        ((RadioButton) screen.findViewById(R.id.radio3)).setChecked(true);
        screen.findViewById(R.id.submit_button).performClick();
        ProgramHost.until(screen::isFinishing);
        assertEquals("3", server.order(id).getJSONObject("evaluation").getString("score"));

        Activity order = host.start(new Intent(ProgramHost.app(), MyOrderActivity.class).putExtra("extral_id", id).putExtra("usertype", "1"));
        // Once rated, the order page's primary button turns into 查看服务评价.
        ProgramHost.until(() -> "查看服务评价".contentEquals(((Button) order.findViewById(R.id.btnPrimary)).getText()));
    }

    /** The older send form (the intent of 发单 on the older home screen): no summary once the route is planned, none reading null元; the answered price after 发单. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void sendFormShowsThePriceOnceAnswered() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000108", "100");
        Activity form = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.sendorder.SendOrderActivity.class).putExtra("ispick", false));
        // The first pass sends the sending place, the second the receiving place. i/100.0 and
        // i/50.0 give 31.23,121.47 for the first and 31.24,121.49 for the second.
        String[] from = {"fahuodi", "shouhuodi"}, place = {"人民广场", "外滩"};
        for (int i = 0; i < 2; i++) { // as the address picker hands a place back
            // The form listens on a local broadcast, so the test sends the same action and extras
            // that the address picker would.
            android.support.v4.content.LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("mLocalAddressAction").putExtra("from", from[i])
                    .putExtra("city", "上海市").putExtra("address", place[i]).putExtra("lat", 31.23 + i / 100.0).putExtra("lon", 121.47 + i / 50.0));
        }
        ProgramHost.run(Duration.ofSeconds(1));
        TextView money = (TextView) form.findViewById(R.id.tv_sendorder_money);
        // With only the route planned, no price summary is shown, and the text stays empty rather
        // than reading "null元".
        assertFalse(money.isShown());
        assertEquals("", money.getText().toString());

        ((EditText) form.findViewById(R.id.edit_sendorder_weight)).setText("2");
        // Entering weight 2 and sending makes the form ask for a price; after a second the answer
        // shows as "10.0元".
        form.findViewById(R.id.btn_sendorder).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ProgramHost.snapshot(form);
        assertTrue(money.isShown());
        assertEquals("10.0元", money.getText().toString());
    }
}
