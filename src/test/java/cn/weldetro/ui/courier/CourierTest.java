package cn.weldetro.ui.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.controller.AppController;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import backend.BackendServer;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The courier app: nearby orders, the grab, an exception report, the sign code that finishes the order, rankings. */
@RunWith(RobolectricTestRunner.class)
public class CourierTest {
    static final String CUSTOMER = "13800000001", COURIER = "13900000009", APPLICANT = "13900000029";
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
        courierApproved(server);
        return id;
    }

    /** The courier signed in, approved and with a bank card bound. */
    static void courierApproved(BackendServer server) throws Exception {
        signIn(COURIER);
        // the service's staff approve the courier (no request of the app does it); the app reloads its account
        server.user(COURIER).fluentPut("courier", "1").fluentPut("userstatus", "6").fluentPut("bankbound", true);
        AppController.sendBroadcastToAccount(ProgramHost.app());
        ProgramHost.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound());
        assertTrue(RrkdApplication.getInstance().getAccountManager().getUser().isBankCardBound());
        // the courier app's own account (C9), which its lists ask before they show
        RrkdApplication.getInstance().revicerBroadcastMyaccout();
        RrkdApplication.getInstance().getC9();
        ProgramHost.until(() -> RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser());
    }

    /** Taps the row of the order (or pack) in the courier's list as the user does; the screen that its code opens. */
    private Activity tap(android.support.v4.app.Fragment page, String id) throws Exception {
        ListView list = BuyOrderCourierTest.list(host, page, id);
        int at = BuyOrderCourierTest.position(list, id);
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
        return host.follow(page.getActivity(), host.screens.size() + 1);
    }

    /** The courier's page of an order he has picked up, opened from his delivering list (the intent DeliveringFragment builds). */
    private Activity carriedOrderPage(BackendServer server, String id) throws Exception {
        server.courierStep(id, COURIER, BackendServer.TAKEN, 31.2317, 121.4753);
        server.courierStep(id, COURIER, BackendServer.PICKED_UP, 31.2317, 121.4753);
        Activity page = tap(new cn.weldetro.ui.DeliveringFragment(), id);
        assertEquals(cn.weldetro.ui.myorder.MyOrderActivity.class, page.getClass());
        ProgramHost.until(() -> page.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The 餐送 order (cansong.json) from this address, as the courier's nearby list has it while it waits. */
    private static String mealOrder(String address) throws Exception {
        JSONObject near = new JSONObject().put("city", "上海市").put("pageindex", 1);
        org.json.JSONArray rows = new JSONObject(BuyOrderCourierTest.send(h -> cn.weldetro.utils.RrkdHttpTools.D41_nearbyList(ProgramHost.app(), null, near, h)))
                .getJSONArray("data");
        String id = null;
        for (int i = 0; i < rows.length(); i++) {
            id = address.equals(rows.getJSONObject(i).getString("sendaddress")) ? rows.getJSONObject(i).getString("goodsid") : id;
        }
        return id;
    }

    /** The courier taps the order's row in the grab list and grabs it on the detail that opens: the order is his, status 3. */
    private Activity grab(String id) throws Exception {
        android.support.v4.app.Fragment page = new cn.weldetro.ui.FightForDealsFragment();
        ListView rows = BuyOrderCourierTest.list(host, page, id);
        int row = BuyOrderCourierTest.position(rows, id); // orders of the other tests wait at the same place
        rows.setSelection(row);
        ProgramHost.snapshot(page.getActivity()); // lays out the rows from the order's on
        assertEquals("人民广场", ((TextView) rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(R.id.tv_send_distance)).getText().toString());
        rows.performItemClick(rows.getChildAt(row - rows.getFirstVisiblePosition()), row, rows.getItemIdAtPosition(row));
        Activity detail = host.follow(page.getActivity(), host.screens.size() + 1);
        assertEquals(NearByExpressActivity.class, detail.getClass());
        assertEquals(id, detail.getIntent().getStringExtra("extral_id"));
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

    /**
     * A 餐送 order (cansong.json), opened from its row in the grab list: its shop, address, time and distance; 接单 takes
     * it for him, and opened again (a message's intent) it reads as taken.
     */
    @Test
    public void courierTakesAMealOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        courierApproved(server);
        String id = mealOrder("福佑路200号");
        Activity meal = tap(new cn.weldetro.ui.FightForDealsFragment(), id);
        assertEquals(cn.weldetro.ui.nearby.NearBypressCanSong.class, meal.getClass());
        TextView shop = (TextView) meal.findViewById(R.id.address_item_from_info), take = (TextView) meal.findViewById(R.id.button_left_one);
        ProgramHost.until(() -> shop.length() > 0);
        assertEquals("福佑路小笼馆", shop.getText().toString());
        assertEquals("上海市黄浦区福佑路200号", ((TextView) meal.findViewById(R.id.address_item_to_info)).getText().toString());
        assertTrue(((TextView) meal.findViewById(R.id.shop_fee_time)).getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(((TextView) meal.findViewById(R.id.suiyigou_text)).getText().toString().matches("\\d+\\.\\d+千米"));
        assertEquals("抢单", take.getText().toString());
        take.performClick();
        shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), meal.getString(R.string.nearby_continue)).performClick();
        ProgramHost.until(meal::isFinishing);

        assertEquals(BackendServer.TAKEN, server.order(id).getIntValue("status"));
        assertEquals(COURIER, server.order(id).getString("courier"));
        Activity again = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearBypressCanSong.class).putExtra("extral_id", id));
        TextView taken = (TextView) again.findViewById(R.id.button_left_one);
        ProgramHost.until(() -> "该订单已被接收".equals(taken.getText().toString()));
        assertFalse(taken.isEnabled());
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

    /** The delay declaration opened without its order's id and type: it says so and closes, drawing nothing of an order. */
    @Test
    public void declarationWithoutItsOrderCloses() throws Exception {
        Activity declare = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.exceptionreport.DeclareExceptionActivity.class));
        assertEquals("缺少参数", ShadowToast.getTextOfLatestToast());
        assertTrue(declare.isFinishing());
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
        String meal = mealOrder("云南南路60号"); // a 餐送 order he carries too
        server.courierStep(meal, COURIER, BackendServer.TAKEN, 31.2288, 121.4802);
        server.courierStep(meal, COURIER, BackendServer.PICKED_UP, 31.2288, 121.4802);
        // the page's back leads to his meal-delivery list: its title on top, the 餐送 order's row with its state and
        // pick-up time, and no row of the send order
        order.findViewById(R.id.link_to_back).performClick();
        Activity list = host.start(shadowOf(order).getNextStartedActivity());
        assertEquals(cn.weldetro.ui.myorder.MyOrderListCanSongActivity.class, list.getClass());
        ListView rows = ShopActivityTest.first(list.findViewById(R.id.pager), ListView.class);
        ProgramHost.until(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        ProgramHost.snapshot(list); // laid out at 480x800
        assertTrue(list.findViewById(R.id.link_to_title).getBottom() <= list.findViewById(R.id.pager).getTop());
        assertEquals("餐送订单", ((TextView) list.findViewById(R.id.link_to_title)).getText().toString());
        int at = -1;
        for (int i = rows.getHeaderViewsCount(); i < rows.getCount() - rows.getFooterViewsCount(); i++) {
            String listed = ((cn.weldetro.model.OederCanSongEntry) rows.getItemAtPosition(i)).getSendgoodsid();
            assertTrue(listed, server.order(listed).getBooleanValue("cansong"));
            at = meal.equals(listed) ? i : at;
        }
        View row = rows.getChildAt(at - rows.getFirstVisiblePosition());
        assertEquals("送货中", ((TextView) row.findViewById(R.id.myorder_satus)).getText().toString());
        assertEquals("取货时间:" + server.order(meal).getString("pickuptime"), ((TextView) row.findViewById(R.id.myorder_date)).getText().toString());
        assertEquals("语音0秒", ((TextView) row.findViewById(R.id.myorder_address_start)).getText().toString()); // the order has no voice
        assertEquals(null, shown(list.getWindow().getDecorView(), "正在加载...")); // no loading row under the rows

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

    /** 异常申报 on the courier's order page: the time left to deliver lets him pick a later time, sent as the delay; a second ask is refused and offers customer service. */
    @Test
    public void courierAsksForADelay() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        Activity page = carriedOrderPage(server, id);
        page.findViewById(R.id.tvException).performClick();
        Activity declare = host.follow(page, host.screens.size() + 1);
        declare.findViewById(R.id.delaytipsTv).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((cn.weldetro.ui.widget.wheel.WheelView) picker.findViewById(R.id.hour)).setCurrentItem(1); // the first hour after 尽快送达
        picker.findViewById(R.id.button_ok).performClick();
        declare.findViewById(R.id.btnSubmit).performClick();
        ProgramHost.until(declare::isFinishing);

        assertEquals("401", server.order(id).getString("abnormaltype"));
        assertTrue(server.order(id).getString("crulestime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // asked again, the delay is refused and customer service offered: its web chat goes over https
        page.findViewById(R.id.tvException).performClick();
        Activity again = host.follow(page, host.screens.size() + 1);
        again.findViewById(R.id.btnDelay).performClick();
        ProgramHost.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.weldetro.ui.exceptionreport.ContactServiceDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.web_customer_btn).performClick();
        String link = shadowOf(again).getNextStartedActivity().getStringExtra("extral_web_url");
        assertTrue(link, link.startsWith("https://"));
    }

    /** 确认送达 on the courier's order page: the order is marked as reached, the page says so; its code (等待签收) finishes it. */
    @Test
    public void courierConfirmsTheDelivery() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        Activity page = carriedOrderPage(server, id);
        TextView action = (TextView) page.findViewById(R.id.btnPrimary);
        assertEquals("确认送达", action.getText().toString());
        action.performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.until(() -> server.order(id).getBooleanValue("reached"));
        ProgramHost.run(Duration.ofMillis(500));

        assertTrue(server.order(id).getBooleanValue("reached"));
        assertEquals("已确认送达", ShadowToast.getTextOfLatestToast());

        // the page reloads the order as reached (state 9): the code the receiver gives finishes it
        ProgramHost.until(() -> "等待签收".equals(action.getText().toString()));
        ProgramHost.run(Duration.ofSeconds(1)); // the button lets one tap through a second
        action.performClick();
        Activity sign = host.follow(page, host.screens.size() + 1);
        sign.findViewById(R.id.filliccode_fillin_sigh_tv).performClick();
        ((TextView) sign.findViewById(R.id.filliccode_input_et)).setText(server.order(id).getString("signcode"));
        sign.findViewById(R.id.filliccode_sub_bt).performClick();
        ProgramHost.until(sign::isFinishing);
        shadowOf(page).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), null);

        assertEquals(10, server.order(id).getIntValue("status"));
        assertTrue(page.isFinishing()); // back to the delivering list, which reloads
    }

    /** The give-back of a taken order (the intent MyOrderActivity.openCancelPickup builds): it waits for a courier again. */
    @Test
    public void courierGivesAnOrderBack() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        server.courierStep(id, COURIER, BackendServer.TAKEN, 31.2317, 121.4753);
        Intent intent = new Intent(ProgramHost.app(), cn.weldetro.ui.exceptionreport.CancelPickupActivity.class);
        Activity back = host.start(intent.putExtra("goodsid", id).putExtra("freezetype", ""));
        ((android.widget.RadioGroup) back.findViewById(R.id.recallType)).check(R.id.recall_courier_busy);
        back.findViewById(R.id.submitBtn).performClick();
        ProgramHost.until(back::isFinishing);

        assertEquals(1, server.order(id).getIntValue("status"));
        assertEquals("已取消取件", ShadowToast.getTextOfLatestToast());
    }

    /** The courier's application page (its callers open it bare): the application waits; 撤销申请 withdraws it. */
    @Test
    public void applicantWithdrawsTheApplication() throws Exception {
        BackendServer server = ProgramHost.backend();
        signIn(APPLICANT);
        JSONObject form = new JSONObject().put("name", "钱七").put("pid", "310101199001011234").put("emergency_contact", "钱八")
                .put("emergency_phone", "13900000088");
        BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.postMultipart(ProgramHost.app(), cn.weldetro.AppConstants.applyUrl, form, null, h));
        Activity info = host.start(new Intent(ProgramHost.app(), WriteCourierInfoActivity.class));
        TextView status = (TextView) info.findViewById(R.id.header_title_text);
        ProgramHost.until(() -> status.getText().length() > 0);
        assertEquals("您的申请已成功提交,请耐心等待!", status.getText().toString());
        assertEquals("310101199001011234", ((TextView) info.findViewById(R.id.idcard_text)).getText().toString());

        info.findViewById(R.id.action_btn).performClick();
        Activity cancel = host.follow(info, host.screens.size() + 1);
        ((TextView) cancel.findViewById(R.id.reason_edit)).setText("暂时不做了");
        cancel.findViewById(R.id.action_btn).performClick();
        ProgramHost.until(cancel::isFinishing);

        assertEquals("已撤销申请", ShadowToast.getTextOfLatestToast());
        assertFalse(server.user(APPLICANT).containsKey("courierapply"));
    }

    /**
     * The courier's page (the intent the buy detail's courier row builds): his registration date, goods types and credit
     * icons; its 历史评价 (his evaluations) and DeliverInfoActivity's: a send order's rating is labelled 订单评价 whatever
     * its stars, a buy order's 代购评价.
     */
    @Test
    public void evaluationsListTheCouriersRatings() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = orderForCourier(server);
        signIn(CUSTOMER);
        JSONObject order = new JSONObject().put("title", "两杯奶茶").put("province", "上海市").put("city", "上海市").put("county", "黄浦区")
                .put("address", "人民广场").put("receivelat", 31.2310).put("receivelon", 121.4740);
        String buyId = new JSONObject(BuyOrderCourierTest.send(h -> cn.weldetro.utils.RrkdHttpTools.H12_requestMyshoplisting(ProgramHost.app(), null, order, h)))
                .getString("buyid");
        for (String done : new String[] {id, buyId}) {
            server.courierStep(done, COURIER, BackendServer.TAKEN, 31.2317, 121.4753);
            server.courierStep(done, COURIER, 10, 31.24, 121.49);
        }
        JSONObject rating = new JSONObject().put("goodsid", id).put("score", "3").put("suggest", "很快");
        BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.submitGoodsEvaluation(ProgramHost.app(), null, rating, h));
        JSONObject buyRating = new JSONObject().put("buyid", buyId).put("score", "5").put("suggest", "买对了");
        BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.submitBuyEvaluation(ProgramHost.app(), null, buyRating, h));
        Intent intent = new Intent(ProgramHost.app(), cn.weldetro.ui.userprofile.OtherUserProfile.class);
        Activity profile = host.start(intent.putExtra("extral_id", COURIER));
        TextView registered = (TextView) profile.findViewById(R.id.mmp5);
        ProgramHost.until(() -> registered.length() > 0 && ((ImageView) profile.findViewById(R.id.mmp2)).getDrawable() != null);
        assertEquals(server.user(COURIER).getString("regdate"), registered.getText().toString());
        assertEquals("文件、食品", ((TextView) profile.findViewById(R.id.mmp3)).getText().toString()); // courierprofiles.json
        for (int icon : new int[] {R.id.mmp1, R.id.mmp2}) {
            assertTrue(((ImageView) profile.findViewById(icon)).getDrawable() != null); // the served grade icons
        }
        profile.findViewById(R.id.mmp100).performClick();
        Activity list = host.follow(profile, host.screens.size() + 1);
        Activity history = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.myorder.HistoryEvaluationActivity.class).putExtra("userid", COURIER));

        for (Activity screen : new Activity[] {list, history}) {
            ProgramHost.until(() -> shown(screen.getWindow().getDecorView(), "买对了") != null);
            for (String[] row : new String[][] {{"很快", "订单评价"}, {"买对了", "代购评价"}}) {
                View words = shown(screen.getWindow().getDecorView(), row[0]);
                assertEquals(row[1], ((TextView) ((View) words.getParent()).findViewById(R.id.tv_eva_type)).getText().toString());
            }
        }
        assertEquals("2", ((TextView) list.findViewById(R.id.service_count)).getText().toString()); // no other test of the class rates him
    }

    /** A pack (packs.json), opened as the lists' rows of a pack open it: 接单 takes all its orders, which then wait in his list as one row. */
    @Test
    public void courierTakesAPack() throws Exception {
        BackendServer server = ProgramHost.backend();
        courierApproved(server);
        Intent open = new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearByPinDanActivity.class);
        Activity pack = host.start(open.putExtra("extral_id", "7001"));
        ListView goods = (ListView) pack.findViewById(R.id.listView);
        ProgramHost.until(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3); // the header and two orders
        TextView accept = (TextView) pack.findViewById(R.id.near_by_accept_tv);
        assertEquals("接单", accept.getText().toString());
        accept.performClick();
        ProgramHost.until(() -> "接单成功".equals(((TextView) pack.findViewById(R.id.near_by_count_down_tv)).getText().toString()));

        for (int i = 1; i < 3; i++) {
            String order = ((cn.weldetro.model.PacksEntry.GoodsInfo) goods.getAdapter().getItem(i)).getGoodsid();
            assertEquals(COURIER, server.order(order).getString("courier"));
        }
        assertEquals(cn.weldetro.ui.nearby.NearByPinDanActivity.class, tap(new cn.weldetro.ui.WaitDeliverFragment(), "7001").getClass());
    }

    /** The lessons before applying (the grab list's callers open them without extras), then the application form. */
    @Test
    public void lessonsLeadToTheApplication() throws Exception {
        ProgramHost.signIn(COURIER, "0");
        Activity study = host.start(new Intent(ProgramHost.app(), StudyActivity.class));
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) study.findViewById(R.id.vp_guide);
        assertEquals(8, pages.getAdapter().getCount());
        // the courier agreement's screen loads the served G23 page as it opens
        Activity agreement = host.start(new Intent(ProgramHost.app(), ReadAgreementActivity.class));
        String page = shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertTrue(cn.weldetro.ui.setting.SettingTest.fetch(page).contains("跑腿员协议"));
        study.findViewById(R.id.button_left_one).performClick();
        Activity apply = host.follow(study, host.screens.size() + 1);

        assertEquals(ApplyCourierActivity.class, apply.getClass());
    }

    /** More than two pages of waiting orders (10 a page): scrolling to the end of the grab list again and again loads page 3 too. */
    @Test
    public void grabListLoadsPageAfterPage() throws Exception {
        ProgramHost.signIn(CUSTOMER, "1000");
        for (int i = 0; i < 21; i++) { // from 五角场, farther off than the other tests' orders, which so stay on the first page
            OrderDetailTest.order(4, "五角场", 31.30, 121.51);
        }
        courierApproved(ProgramHost.backend());
        android.support.v4.app.Fragment page = new cn.weldetro.ui.FightForDealsFragment();
        Activity screen = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.base.RrkdFragmentActivity.class));
        ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView rows = ((cn.weldetro.ui.widget.BBListView) page.getView().findViewById(R.id.mylist)).getRefreshableView();
        ProgramHost.until(() -> rows.getAdapter().getCount() > 10);
        for (int pages = 1; pages < 3; pages++) {
            int shown = rows.getAdapter().getCount();
            rows.setSelection(shown - 2); // the user scrolls to the last order of the list
            ProgramHost.snapshot(screen);
            ProgramHost.until(() -> rows.getAdapter().getCount() > shown);
        }

        assertTrue(rows.getAdapter().getCount() + " rows", rows.getAdapter().getCount() > 2 + 20); // the header, the footer and more than two pages
    }

    /** The approved courier taps his work card (工牌) in his personal centre (opened as the main screen does): the card shows. */
    @Test
    public void workCardShowsWhenTapped() throws Exception {
        courierApproved(ProgramHost.backend());
        Activity centre = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.user.PersonCenterActivity.class));
        View card = centre.findViewById(R.id.iv_card);
        ProgramHost.until(() -> card.getVisibility() == View.VISIBLE);
        card.performClick();
        ProgramHost.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof cn.weldetro.ui.dialog.WorkCardDialog);

        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof cn.weldetro.ui.dialog.WorkCardDialog && shown.isShowing());
    }
}
