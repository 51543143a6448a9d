package cn.weldetro.ui.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.controller.AppController;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearbyExpressesListActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The courier app: nearby orders, the grab, an exception report, the sign code that finishes the order, rankings. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    static final String CUSTOMER = "13800000001", COURIER = "13900000009";
    private final ProgramHost host = new ProgramHost();

    /** The settings (the location fix among them) before the application starts, as a run sets them. */
    @BeforeClass
    public static void settings() throws Exception {
        ProgramHost.backend();
    }

    @After
    public void close() {
        host.close();
    }

    /** A customer's paid send order (published through the program's request), then the courier signed in and approved. */
    static String orderForCourier(BackendServer server) throws Exception {
        ProgramHost.signIn(CUSTOMER, "100");
        String id = OrderDetailTest.order(4);
        ProgramHost.signIn(COURIER, "0");
        // the service's staff approve the courier (no request of the app does it); the app reloads its account
        server.user(COURIER).fluentPut("courier", "1").fluentPut("userstatus", "6").fluentPut("bankbound", true);
        AppController.sendBroadcastToAccount(ProgramHost.app());
        ProgramHost.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound());
        return id;
    }

    /** The courier grabs the order from the nearby list: the order is his, status 3. */
    private Activity grab(String id) throws Exception {
        Activity list = host.start(new Intent(ProgramHost.app(), NearbyExpressesListActivity.class));
        ListView rows = ((cn.weldetro.ui.widget.BBListView) list.findViewById(R.id.mylist)).getRefreshableView();
        ProgramHost.until(() -> rows.getAdapter().getCount() > 1);
        ProgramHost.snapshot(list);
        assertEquals("人民广场", ((TextView) rows.getChildAt(0).findViewById(R.id.express_address_start)).getText().toString());
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        Activity detail = host.follow(list, host.screens.size() + 1);
        assertEquals(NearByExpressActivity.class, detail.getClass());
        detail.findViewById(R.id.nearbyBankLicense).performClick();
        detail.findViewById(R.id.offerPrice_biddingInvitation).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        return detail;
    }

    static void dump(android.view.View v, String in) {
        System.out.println(in + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), in + "  ");
    }

    @Test
    public void courierGrabsANearbyOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        Activity detail = grab(id);

        assertEquals("接单成功", ((TextView) detail.findViewById(R.id.giveUpBill_biddingInvitation)).getText().toString());
        assertEquals(3, server.order(id).getIntValue("status"));
        assertEquals(COURIER, server.order(id).getString("courier"));
    }
}
