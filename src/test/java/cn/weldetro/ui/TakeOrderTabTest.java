/*
 * Walks the main screen's take-order tab from an empty form to a paid order. Screens that the tab
 * starts for a result are answered in place: the pickup address by a ready Address, and the goods
 * screen by running it and handing its own result back. The shown price is checked before and
 * after a tip is chosen, and the pay intent's OrderEntry is checked for its pickup and receive
 * parties. Paying at the confirm screen must then charge the same total against the backend
 * balance.
 */
package cn.weldetro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.sendorder.SendOrderFragmentTest;
import cn.weldetro.ui.sendorder.SendOrderPayActivity;
import cn.weldetro.ui.sendorder.SendOrderPayActivityTest;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tab 1 of the main screen: publish a take order (the pickup address given, the receive address the user's own). */
@RunWith(RobolectricTestRunner.class)
public class TakeOrderTabTest {
    /**
     * One host per test instance, closed after each test.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** Taps the tab at this index of the main screen's tab bar; the root view of the tab's form. */
    public static View openTab(Activity main, int index) throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.stl_tab)).getChildAt(index).performClick();
        // One second of running lets the fragment of the tapped tab build its view before it is
        // read.
        ProgramHost.run(Duration.ofSeconds(1));
        return FragmentFactory.getFragment(index).getView();
    }

    @Test
    public void pickupAddressGoodsAndTipArePaidAsATakeOrderAtTheConfirmScreensTotal() throws Exception {
        BackendServer server = ProgramHost.backend();
        // The final balance check of 88.0 is this 100 less the 12.0 paid.
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        View tab = openTab(main, 1);

        tab.findViewById(R.id.layout_fahuo_address).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteInfoActivity.class.getName(), form.getComponent().getClassName());
        Address from = SendOrderFragmentTest.address("外滩", 31.2400, 121.4900, "李四", "13900000002");
        // The address form is never driven: its result is delivered directly with RESULT_OK and
        // the address under extra_object_data.
        shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("extra_object_data", from));
        ProgramHost.run(Duration.ofSeconds(3));

        tab.findViewById(R.id.tv_goods_info).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity goods = host.start(request);
        ((RecyclerView) goods.findViewById(R.id.rv_category)).getChildAt(1).findViewById(R.id.tv_tag_item).performClick();
        ((EditText) goods.findViewById(R.id.et_priceinfo)).setText("300");
        // Price 300 becomes the order's goodscost; the second category tag tapped above is sent as
        // goodstype 16.
        goods.findViewById(R.id.tv_confirm).performClick();
        // The goods screen's own result code and intent are fed back to the main screen, as the
        // system would on return.
        shadowOf(main).receiveResult(request, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(2));

        assertEquals("￥10.0", ((TextView) tab.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("16", OrderDetailTest.last(server, "selcost").param("goodstype")); // the second: 生鲜果蔬
        tab.findViewById(R.id.tv_fee).performClick();
        WheelDialog tip = (WheelDialog) ShadowDialog.getLatestDialog();
        ((AbstractWheel) tip.findViewById(R.id.wheelview)).setCurrentItem(2);
        tip.findViewById(R.id.btn_ensure).performClick();
        // Wheel item 2 raises the total from ￥10.0 to ￥12.0, a tip of 2.
        assertEquals("￥12.0", ((TextView) tab.findViewById(R.id.tv_money)).getText().toString());
        tab.findViewById(R.id.tv_2_pay).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // Type 2 appears both in the intent extra and in the OrderEntry's sendType, marking a take
        // order.
        assertEquals(2, pay.getIntExtra("order_type", 0));
        OrderEntry order = (OrderEntry) pay.getSerializableExtra("order_entry");
        assertEquals(2, order.sendType);
        assertEquals("李四", order.sendname);
        assertEquals("外滩", order.sendaddress);
        // The receive side is the signed-in user's own address and mobile.
        assertEquals("人民大道200号", order.receiveaddress);
        assertEquals("13800000001", order.receivemobile);
        assertEquals(300.0, order.goodscost, 0);

        Activity confirm = SendOrderPayActivityTest.pay(host, pay, 0);
        assertEquals("￥12.0", ((TextView) confirm.findViewById(R.id.tv_payment_money)).getText().toString());
        // The sendOrder call carries order_type 2, and the balance drops by the ￥12.0 the confirm
        // screen shows.
        assertEquals("2", OrderDetailTest.last(server, "sendOrder").param("order_type"));
        assertEquals("88.0", server.user("13800000001").getString("balance"));
    }
}
