package cn.weldetro.ui.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.AppConstants;
import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older order screens: the list, an order's page, its cancel screen, publishing it anew and the courier's rating. */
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
        double paid = server.order(id).getDoubleValue("allmoney");
        MyOrderListActivity list = (MyOrderListActivity) host.start(new Intent(ProgramHost.app(), MyOrderListActivity.class));
        MyOrderListFragment pending = list.fragments.get(0);
        ProgramHost.until(() -> pending.listAdapter.getCount() == 1);
        ListView rows = ShopActivityTest.first(pending.getView(), ListView.class);
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());

        Activity order = host.follow(list, host.screens.size() + 1);
        assertEquals(MyOrderActivity.class, order.getClass());
        ProgramHost.until(() -> order.findViewById(R.id.btnSecondary).isShown());
        assertTrue(((TextView) order.findViewById(R.id.tvReceiveAddress)).getText().toString().endsWith("外滩"));
        assertEquals("取消订单", ((Button) order.findViewById(R.id.btnSecondary)).getText().toString());
        order.findViewById(R.id.btnPrimary).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        Activity cancel = host.follow(order, host.screens.size() + 1);
        assertEquals(CancelSendOrderActivity.class, cancel.getClass());

        ((RadioButton) cancel.findViewById(R.id.cancel_reason2_radio)).setChecked(true);
        cancel.findViewById(R.id.cancel_express_submit_btn).performClick();
        ProgramHost.until(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(5, server.order(id).getIntValue("status"));
        assertEquals(100.0, server.user("13800000101").getDoubleValue("balance"), 0.001);
        String refund = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
        assertTrue(refund, refund.contains(String.format("%.2f", paid)));

        Activity again = host.start(order.getIntent());
        ProgramHost.until(() -> "重新发布".equals(((Button) again.findViewById(R.id.btnSecondary)).getText().toString()));
        again.findViewById(R.id.btnSecondary).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        Activity form = host.follow(again, host.screens.size() + 1);
        assertTrue(((TextView) form.findViewById(R.id.tv_sendorder_recaddr)).getText().toString().contains("外滩"));
    }

    @Test
    public void finishedOrderIsRatedOnce() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000102", "100");
        String id = OrderDetailTest.order(4);
        Intent rate = new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_GOODS).putExtra("extral_role", "1");
        Activity early = host.start(rate);
        early.findViewById(R.id.submit_button).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("订单完成后才能评价", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        server.courierStep(id, "13900000009", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13900000009", 10, 31.24, 121.49);
        Activity screen = host.start(rate);
        assertEquals("差很多", ((RadioButton) screen.findViewById(R.id.radio3)).getText().toString());
        ((RadioButton) screen.findViewById(R.id.radio3)).setChecked(true);
        screen.findViewById(R.id.submit_button).performClick();
        ProgramHost.until(screen::isFinishing);
        assertEquals("3", server.order(id).getJSONObject("evaluation").getString("score"));

        Activity order = host.start(new Intent(ProgramHost.app(), MyOrderActivity.class).putExtra("extral_id", id).putExtra("usertype", "1"));
        ProgramHost.until(() -> "查看服务评价".contentEquals(((Button) order.findViewById(R.id.btnPrimary)).getText()));
    }
}
