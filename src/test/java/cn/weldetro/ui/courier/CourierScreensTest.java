package cn.weldetro.ui.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.ui.DeliveringFragment;
import cn.weldetro.ui.FightForDealsFragment;
import cn.weldetro.ui.WaitDeliverFragment;
import cn.weldetro.ui.boutique.ShopRulesTest;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.pay.ReachPayActivity;
import cn.weldetro.ui.publish.myshop.BuyFormsTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The courier's order screens as drawn at 480×800: the take buttons of an order's detail, the pay screen at the door. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CourierScreensTest {
    static final String PAYING = "13800000341", OWING = "13800000342", COURIER = "13900000341";
    private final ProgramHost host = new ProgramHost();

    @BeforeClass
    public static void settings() throws Exception {
        ProgramHost.backend();
    }

    @After
    public void close() {
        host.close();
    }

    /** The view is on screen, with a size, inside the 480×800 window. */
    static void drawn(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && y(view) + view.getHeight() <= 800);
    }

    static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The order detail (the grab list's intent): an open order offers 接单 after its countdown, a designated one 拒绝 and 接受. */
    @Test
    public void eachOrderDetailOffersItsTakeButton() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn(PAYING, "100");
        String open = OrderDetailTest.order(4), designated = OrderDetailTest.order(4);
        server.order(designated).put("designated", true); // the service designates it to the courier
        CourierTest.signIn(COURIER);
        server.user(COURIER).fluentPut("courier", "1").fluentPut("userstatus", "6");
        for (String id : new String[] {open, designated}) {
            Activity detail = host.start(new Intent(ProgramHost.app(), NearByExpressActivity.class).putExtra("extral_id", id)
                    .putExtra("ReceiveDistance", "").putExtra("SendDistance", ""));
            ProgramHost.until(() -> detail.findViewById(R.id.biddingInvitationSuccess).getVisibility() == View.VISIBLE);
            ProgramHost.snapshot(detail);
            TextView take = (TextView) detail.findViewById(R.id.offerPrice_biddingInvitation);
            drawn(take);
            drawn(detail.findViewById(R.id.nearbyBankLicense));
            assertEquals(open.equals(id) ? "接单" : "接受", take.getText().toString());
            assertEquals(open.equals(id), !detail.findViewById(R.id.acceptBill_biddingInvitation).isShown());
        }
    }

    /** At the door (the order page's intent): an unpaid order shows its QR code to scan, a paid one the receiver's code. */
    @Test
    public void reachPayShowsThePanelOfThePayment() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn(PAYING, "100");
        String paid = OrderDetailTest.order(4);
        ProgramHost.signIn(OWING, "0");
        String unpaid = OrderDetailTest.order(4); // no balance: left to pay
        CourierTest.signIn(COURIER);
        server.user(COURIER).put("courier", "1");
        Activity last = null;
        for (String id : new String[] {paid, unpaid}) { // the unpaid one last: its QR code is asked for below
            server.courierStep(id, COURIER, BackendServer.TAKEN, 31.231, 121.474);
            server.courierStep(id, COURIER, BackendServer.PICKED_UP, 31.231, 121.474);
            Activity door = host.start(new Intent(ProgramHost.app(), ReachPayActivity.class).putExtra("extra_goodid", id));
            ProgramHost.until(() -> door.findViewById(paid.equals(id) ? R.id.temp_input : R.id.temp_scan).getVisibility() == View.GONE);
            ProgramHost.snapshot(door);
            TextView title = (TextView) door.findViewById(R.id.acbar_title);
            drawn(title);
            drawn(door.findViewById(R.id.back_btn));
            assertEquals("确认订单", title.getText().toString());
            assertTrue(y(title) < y(door.findViewById(paid.equals(id) ? R.id.temp_scan : R.id.temp_input)));
            for (int shown : paid.equals(id) ? new int[] {R.id.input_check_code, R.id.button_confirm, R.id.text_resend}
                    : new int[] {R.id.image_qr_code, R.id.get_checkcode}) {
                drawn(door.findViewById(shown));
            }
            assertEquals(paid.equals(id), door.findViewById(R.id.input_check_code).isShown());
            assertEquals(unpaid.equals(id), door.findViewById(R.id.image_qr_code).isShown());
            CharSequence hint = ((EditText) door.findViewById(R.id.input_check_code)).getHint();
            assertTrue(hint != null && hint.length() > 0);
            drawn(door.findViewById(R.id.sender_submit));
            last = door;
        }
        last.findViewById(R.id.get_checkcode).performClick(); // 获取支付二维码: the payment asked for again by its pay id
        ProgramHost.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(((BitmapDrawable) ((ImageView) last.findViewById(R.id.image_qr_code)).getDrawable()).getBitmap());
        assertNotEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reachPaysPayCodeWaitsForThePayment() throws Exception {
        ProgramHost.backend();
        CourierTest.signIn(COURIER);
        Activity door = host.start(new Intent(ProgramHost.app(), ReachPayActivity.class).putExtra("extra_goodid", "1"));
        ProgramHost.run(java.time.Duration.ofSeconds(1)); // the order's payment is not answered
        door.findViewById(R.id.get_checkcode).performClick();

        assertFalse(door.isFinishing());
    }

    /**
     * The courier's grab list (its rows near_goods_item_newstyle, as NearGoodsAdapter_NewStyle's) with a typed buy order
     * whose 要求 are 苹果,橙子,香蕉, next to 鲜果坊 carts: scrolled down until a cart's row is drawn in the view that drew
     * the typed order's, the typed row shows its 重要说明 and no cart's row shows it.
     */
    @Test
    public void rowsInReusedViewsShowOnlyTheirOwnRemark() throws Exception {
        ProgramHost.signIn(PAYING, "200");
        String typed = OrderDetailTest.send(new AgentPublishRequest(BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject().put("title", "两杯奶茶")
                .put("other", "苹果,橙子,香蕉").put("city", "上海市").put("address", "人民大道200号").put("receivelat", 31.2304).put("receivelon", 121.4737).put("paytype", 4)))).buyid;
        List<String> carts = new ArrayList<>();
        for (int i = 0; i < 4; i++) { // after the typed order in the list (nearest first): their shop is further
            carts.add(OrderDetailTest.send(new AgentPublishRequest(ShopRulesTest.apples(2))).buyid);
        }
        CourierTest.signIn(COURIER);
        ListView rows = BuyOrderCourierTest.list(host, new FightForDealsFragment(), carts.get(3));
        Set<View> drewTyped = new HashSet<>();
        boolean reused = false;
        for (int step = 0; step < 100 && !reused && rows.canScrollList(1); step++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
                String id = item instanceof NearOrderEntry ? ((NearOrderEntry) item).getGoodsId() : "";
                TextView remark = (TextView) rows.getChildAt(i).findViewById(R.id.tv_important_text);
                String shown = remark != null && remark.isShown() ? remark.getText().toString() : "";
                if (typed.equals(id)) {
                    assertEquals("重要说明：苹果,橙子,香蕉", shown);
                    drewTyped.add(rows.getChildAt(i));
                } else if (carts.contains(id)) {
                    reused |= drewTyped.contains(rows.getChildAt(i));
                    assertEquals("", shown);
                }
            }
            rows.scrollListBy(100); // the courier's finger moves the list up
            ProgramHost.snapshot((Activity) rows.getContext());
        }
        assertTrue(reused);
    }

    /**
     * 待取货 with a 餐送 order taken and four send orders after it: scrolled down and back up, the meal's row offers 接单 (its
     * button's step, 是否接单?) each time it is drawn, also in a view that a send order's 确认取货 row left.
     */
    @Test
    public void waitingMealRowOffersItsOwnStepInAReusedView() throws Exception {
        BackendServer server = ProgramHost.backend();
        String courier = "13900000342";
        ProgramHost.signIn(PAYING, "200");
        List<String> sends = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            sends.add(OrderDetailTest.order(4));
        }
        BuyOrderCourierTest.approved(server, courier);
        String meal = null; // the 餐送 order from 福佑路200号 (cansong.json), on a page of the nearby list
        for (int page = 1, pages = 1; page <= pages; page++) {
            JSONObject near = new JSONObject().put("city", "上海市").put("pageindex", page);
            JSONObject answer = new JSONObject(BuyOrderCourierTest.send(h -> cn.weldetro.utils.RrkdHttpTools.D41_nearbyList(ProgramHost.app(), null, near, h)));
            pages = answer.getInt("pagecount");
            for (int i = 0; i < answer.getJSONArray("data").length(); i++) {
                JSONObject row = answer.getJSONArray("data").getJSONObject(i);
                meal = "福佑路200号".equals(row.optString("sendaddress")) ? row.getString("goodsid") : meal;
            }
        }
        server.courierStep(meal, courier, BackendServer.TAKEN, 31.2291, 121.4897);
        for (String id : sends) {
            server.courierStep(id, courier, BackendServer.TAKEN, 31.231, 121.474);
        }
        ListView rows = BuyOrderCourierTest.list(host, new WaitDeliverFragment(), sends.get(3));
        Set<View> drewSend = new HashSet<>();
        boolean reused = false;
        for (int way : new int[] {1, -1}) { // the courier's finger moves the list up, then back down
            for (int step = 0; step < 100 && rows.canScrollList(way); step++) {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
                    String id = item instanceof NearOrderEntry ? ((NearOrderEntry) item).getGoodsId() : "";
                    TextView submit = (TextView) rows.getChildAt(i).findViewById(R.id.submit);
                    if (meal.equals(id)) {
                        reused |= drewSend.contains(rows.getChildAt(i));
                        assertEquals("接单", submit.isShown() ? submit.getText().toString() : "");
                    } else if (sends.contains(id)) {
                        assertEquals("确认取货", submit.getText().toString());
                        drewSend.add(rows.getChildAt(i));
                    }
                }
                rows.scrollListBy(100 * way);
                ProgramHost.snapshot((Activity) rows.getContext());
            }
        }
        assertTrue(reused);
    }

    /**
     * The courier's grab list, then 派送中 once all are picked up, with a typed buy order (its 要求 typed), a spoken one and
     * a 鲜果坊 cart: no row reads 语音, and where a row shows its line (lin_voices: under the 重要说明, beside 请求签收) it is a
     * thin line without text.
     */
    @Test
    public void courierRowsDrawALineNotTheWordVoice() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn(PAYING, "200");
        JSONObject to = new JSONObject().put("city", "上海市").put("address", "人民大道200号").put("receivelat", 31.2304).put("receivelon", 121.4737).put("paytype", 4);
        String typed = OrderDetailTest.send(new AgentPublishRequest(BuyEntry.parseBuyDetailsFromJSONObject(new JSONObject(to.toString())
                .put("title", "两瓶水").put("other", "要冰的")))).buyid;
        BuyEntry voice = BuyEntry.parseBuyDetailsFromJSONObject(to);
        voice.voicePath = BuyFormsTest.recording().getPath();
        voice.voicetime = 6L;
        String spoken = OrderDetailTest.send(new AgentPublishRequest(voice)).buyid;
        String shop = OrderDetailTest.send(new AgentPublishRequest(ShopRulesTest.apples(1))).buyid;
        BuyOrderCourierTest.approved(server, COURIER); // 派送中 shows to a courier only
        List<String> orders = Arrays.asList(typed, spoken, shop);
        int lines = lined(BuyOrderCourierTest.list(host, new FightForDealsFragment(), shop), orders);
        for (String id : orders) {
            server.courierStep(id, COURIER, BackendServer.TAKEN, 31.231, 121.474);
            server.courierStep(id, COURIER, BackendServer.PICKED_UP, 31.231, 121.474);
        }
        lines += lined(BuyOrderCourierTest.list(host, new DeliveringFragment(), shop), orders);
        assertEquals(4, lines); // the typed order's 重要说明 in the grab list, each 请求签收 in 派送中
    }

    /**
     * The grab list with an order the service designated to the courier between two it did not: the plain rows offer 接单
     * alone, the designated one its accept button (接受) and 取消 instead. 取消 asks, then turns the order down (it comes
     * back plain); designated again, in the list opened anew, 接受 takes it. 待取货 and 派送中 show neither button.
     */
    @Test
    public void onlyADesignatedRowOffersAcceptAndCancel() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn(PAYING, "200");
        List<String> orders = Arrays.asList(OrderDetailTest.order(4), OrderDetailTest.order(4), OrderDetailTest.order(4));
        String designated = orders.get(1);
        server.order(designated).put("designated", true); // the service designates it to the courier
        BuyOrderCourierTest.approved(server, COURIER);
        ListView rows = BuyOrderCourierTest.list(host, new FightForDealsFragment(), orders.get(2));
        for (String id : orders) {
            assertEquals(designated.equals(id) ? "接受 取消" : "接单", offered(BuyOrderCourierTest.top(rows, id)));
        }
        BuyOrderCourierTest.top(rows, designated).findViewById(R.id.cancel).performClick();
        CourierTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        ProgramHost.until(() -> !((NearOrderEntry) rows.getItemAtPosition(BuyOrderCourierTest.position(rows, designated))).isDesignated());
        assertFalse(server.order(designated).containsKey("designated"));
        assertEquals("接单", offered(BuyOrderCourierTest.top(rows, designated)));
        server.order(designated).put("designated", true);
        ListView again = BuyOrderCourierTest.list(host, new FightForDealsFragment(), designated);
        BuyOrderCourierTest.top(again, designated).findViewById(R.id.accept).performClick();
        CourierTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        ProgramHost.until(() -> COURIER.equals(server.order(designated).getString("courier")));
        assertEquals(BackendServer.TAKEN, server.order(designated).getIntValue("status"));
        View waiting = BuyOrderCourierTest.top(BuyOrderCourierTest.list(host, new WaitDeliverFragment(), designated), designated);
        server.courierStep(designated, COURIER, BackendServer.PICKED_UP, 31.231, 121.474);
        for (View row : new View[] {waiting, BuyOrderCourierTest.top(BuyOrderCourierTest.list(host, new DeliveringFragment(), designated), designated)}) {
            assertFalse(row.findViewById(R.id.accept).isShown() || row.findViewById(R.id.cancel).isShown());
        }
        for (String plain : Arrays.asList(orders.get(0), orders.get(2))) { // another courier takes them: the later grab lists' first page holds their own orders
            server.courierStep(plain, "13700000009", BackendServer.TAKEN, 31.231, 121.474);
        }
    }

    /** The texts of the row's take buttons that show (接单's, or the designated pair's), space-separated. */
    private static String offered(View row) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.submit, R.id.accept, R.id.cancel}) {
            TextView button = (TextView) row.findViewById(id);
            if (button.isShown()) {
                shown.append(shown.length() > 0 ? " " : "").append(button.getText());
            }
        }
        return shown.toString();
    }

    /** Each order's row scrolled to the top: none of its texts shown reads 语音; the rows whose line shows (about 1dp high, no text), counted. */
    private static int lined(ListView rows, List<String> ids) throws Exception {
        int lined = 0;
        for (String id : ids) {
            View row = BuyOrderCourierTest.top(rows, id);
            ArrayList<View> voiced = new ArrayList<>();
            row.findViewsWithText(voiced, "语音", View.FIND_VIEWS_WITH_TEXT);
            voiced.removeIf(v -> !v.isShown());
            assertEquals(id, 0, voiced.size());
            View line = row.findViewById(R.id.lin_voices);
            if (line.isShown()) {
                assertFalse(id, line instanceof TextView);
                assertTrue(id + ": " + line.getHeight(), line.getHeight() > 0 && line.getHeight() <= Math.ceil(row.getResources().getDisplayMetrics().density));
                lined++;
            }
        }
        return lined;
    }
}
