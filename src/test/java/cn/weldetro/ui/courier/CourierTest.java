package cn.weldetro.ui.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

    /** Signs in over the user signed in before, waiting for the program to hold the new one. */
    static void signIn(String mobile) throws Exception {
        ProgramHost.signIn(mobile, "0");
        ProgramHost.until(() -> mobile.equals(RrkdApplication.getInstance().getAccountManager().getUser().getUsername()));
    }

    /** A customer's paid send order (published through the program's request), then the courier signed in and approved. */
    static String orderForCourier(BackendServer server) throws Exception {
        ProgramHost.signIn(CUSTOMER, "100");
        String id = OrderDetailTest.order(4);
        signIn(COURIER);
        // the service's staff approve the courier (no request of the app does it); the app reloads its account
        server.user(COURIER).fluentPut("courier", "1").fluentPut("userstatus", "6").fluentPut("bankbound", true);
        AppController.sendBroadcastToAccount(ProgramHost.app());
        ProgramHost.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound());
        assertTrue(RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound());
        return id;
    }

    /** The courier grabs the order from the nearby list: the order is his, status 3. */
    private Activity grab(String id) throws Exception {
        Activity list = host.start(new Intent(ProgramHost.app(), NearbyExpressesListActivity.class));
        ListView rows = ((cn.weldetro.ui.widget.BBListView) list.findViewById(R.id.mylist)).getRefreshableView();
        ProgramHost.until(() -> rows.getAdapter().getCount() > 1);
        ProgramHost.snapshot(list);
        int row = 0;
        while (!id.equals(((cn.weldetro.model.NearOrderEntry) rows.getAdapter().getItem(row)).getGoodsId())) {
            row++; // orders of the other tests wait at the same place
        }
        assertEquals("人民广场", ((TextView) rows.getChildAt(row).findViewById(R.id.express_address_start)).getText().toString());
        rows.performItemClick(rows.getChildAt(row), row, rows.getAdapter().getItemId(row));
        Activity detail = host.follow(list, host.screens.size() + 1);
        assertEquals(NearByExpressActivity.class, detail.getClass());
        ProgramHost.until(() -> detail.findViewById(R.id.biddingInvitationSuccess).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.nearbyBankLicense).performClick();
        detail.findViewById(R.id.offerPrice_biddingInvitation).performClick();
        TextView done = (TextView) detail.findViewById(R.id.giveUpBill_biddingInvitation);
        ProgramHost.until(() -> "接单成功".equals(done.getText().toString()));
        return detail;
    }

    /** The view under root showing this text, or null. */
    static View shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void courierGrabsANearbyOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        Activity detail = grab(id);

        assertEquals("接单成功", ((TextView) detail.findViewById(R.id.giveUpBill_biddingInvitation)).getText().toString());
        assertEquals(BackendServer.TAKEN, server.order(id).getIntValue("status"));
        assertEquals(COURIER, server.order(id).getString("courier"));
    }

    /** The delivering list's report (excep 2, state of a send order): a type needs its option, then the report is kept. */
    @Test
    public void courierReportsAnException() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        grab(id);
        Intent intent = new Intent(ProgramHost.app(), cn.weldetro.ui.exceptionreport.ExceptionRreportActivity.class);
        intent.putExtra("extral_id", id);
        intent.putExtra("excep", 2);
        intent.putExtra("state", 1);
        Activity report = host.start(intent);
        report.findViewById(R.id.contact_user_fail).performClick();
        report.findViewById(R.id.exception_report_submit).performClick();
        assertEquals("请选择异常类型！", ShadowToast.getTextOfLatestToast());

        ((android.widget.RadioGroup) report.findViewById(R.id.receiver_group)).check(R.id.location_exception);
        ((TextView) report.findViewById(R.id.edittext_remark)).setText("门牌号不存在");
        report.findViewById(R.id.exception_report_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("411", server.order(id).getString("abnormaltype"));
        assertEquals("门牌号不存在", server.order(id).getString("abnormalremark"));
        assertTrue(report.isFinishing());
    }

    /** Pick-up, then the code the receiver gives: the customer's order is finished. */
    @Test
    public void signCodeFinishesTheCustomersOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        grab(id);
        // the courier's order list opens the order with its id and type 1 (under way); its action asks to confirm the pick-up
        Intent open = new Intent(ProgramHost.app(), cn.weldetro.ui.myorder.MyOrderCanSongActivity.class);
        Activity order = host.start(open.putExtra("extral_id", id).putExtra("goodstype", "1"));
        TextView action = (TextView) order.findViewById(R.id.cansong_btn_action);
        assertEquals("确认取货", action.getText().toString());
        action.performClick();
        Activity pickup = host.follow(order, host.screens.size() + 1);
        shown(pickup.getWindow().getDecorView(), "确认取货").performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(BackendServer.PICKED_UP, server.order(id).getIntValue("status"));

        Intent intent = new Intent(ProgramHost.app(), cn.weldetro.ui.myorder.FillSignCodeActivity.class);
        intent.putExtra("extral_id", id);
        intent.putExtra("isCount", false);
        Activity sign = host.start(intent);
        sign.findViewById(R.id.filliccode_fillin_sigh_tv).performClick();
        ((TextView) sign.findViewById(R.id.filliccode_input_et)).setText("000000".equals(server.order(id).getString("signcode")) ? "111111" : "000000");
        sign.findViewById(R.id.filliccode_sub_bt).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("签收码错误", ShadowToast.getTextOfLatestToast());

        ((TextView) sign.findViewById(R.id.filliccode_input_et)).setText(server.order(id).getString("signcode"));
        sign.findViewById(R.id.filliccode_sub_bt).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertTrue(sign.isFinishing());

        signIn(CUSTOMER);
        final cn.weldetro.model.OrderDetailResponse[] seen = new cn.weldetro.model.OrderDetailResponse[1];
        cn.weldetro.data.task.OrderDetailRequest look = new cn.weldetro.data.task.OrderDetailRequest(id, 1);
        look.setHandler(new cn.weldetro.common.modules.http.ResponseCallback<cn.weldetro.model.OrderDetailResponse>() {
            @Override public void onSuccess(cn.weldetro.model.OrderDetailResponse r) {
                seen[0] = r;
            }

            @Override public void onFailure(int statusCode, String error) {
                throw new AssertionError(error);
            }
        });
        look.send(null);
        ProgramHost.until(() -> seen[0] != null);
        assertEquals(10, seen[0].status);
        assertEquals(COURIER, seen[0].couriername);
    }

    /** The rankings (nothing in the program opens them; started as declared): senders by paid orders, the user marked. */
    @Test
    public void rankingsListTheSenders() throws Exception {
        ProgramHost.signIn(CUSTOMER, "100");
        OrderDetailTest.order(4);
        Activity ranks = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.myprofile.TopListActivity.class));
        ProgramHost.until(() -> shown(ranks.getWindow().getDecorView(), CUSTOMER) != null);
        TextView me = (TextView) ((ViewGroup) shown(ranks.getWindow().getDecorView(), CUSTOMER).getParent()).findViewById(R.id.tv_id);

        assertEquals("1", me.getText().toString());
        assertEquals(ranks.getResources().getColor(R.color.orange), me.getCurrentTextColor());
    }

    /** The lessons before applying (the grab list's callers open them without extras), then the application form. */
    @Test
    public void lessonsLeadToTheApplication() throws Exception {
        ProgramHost.signIn(COURIER, "0");
        Activity study = host.start(new Intent(ProgramHost.app(), StudyActivity.class));
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) study.findViewById(R.id.vp_guide);
        assertEquals(8, pages.getAdapter().getCount());
        study.findViewById(R.id.button_left_one).performClick();
        Activity apply = host.follow(study, host.screens.size() + 1);

        assertEquals(ApplyCourierActivity.class, apply.getClass());
    }
}
