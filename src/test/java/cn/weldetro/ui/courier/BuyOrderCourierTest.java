package cn.weldetro.ui.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.DeliveringFragment;
import cn.weldetro.ui.WaitDeliverFragment;
import cn.weldetro.ui.boutique.ShopRulesTest;
import cn.weldetro.ui.nearby.NearByShoppingDetail;
import cn.weldetro.ui.nearby.NearbyExpressesListActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.utils.RrkdHttpTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The courier side of a buy order: seen nearby, taken, the goods bought, the customer asked to sign, signed. */
@RunWith(RobolectricTestRunner.class)
public class BuyOrderCourierTest {
    /**
     * The customer publishes with this number and the courier takes with the other. A test that
     * signs in as one of them acts as that side.
     */
    static final String CUSTOMER = "13800000011", COURIER = "13900000019";
    private final ProgramHost host = new ProgramHost();

    @BeforeClass
    public static void settings() throws Exception {
        ProgramHost.backend();
    }

    @After
    public void close() {
        host.close();
    }

    /** Sends one of the older requests (RrkdHttpTools) and waits for its answer; the answer's text. */
    public static String send(java.util.function.Consumer<RrkdHttpStringResponse> request) throws Exception {
        // A one-element array lets the anonymous callback hand its answer back, since a captured
        // local must stay effectively final.
        String[] answer = new String[1];
        request.accept(new RrkdHttpStringResponse() {
            @Override public void onSuccess200(int statusCode, String response) {
                answer[0] = response;
            }

            @Override public void onFailure(int statusCode, String response) {
                // The prefix keeps a failure non-null, so the wait below ends on either outcome. A
                // caller that parses the text as JSON then throws.
                answer[0] = "failed: " + response;
            }

            @Override public void onResponseProgress(int bytesWritten, int totalSize) {
            }
        });
        // Only the two answer callbacks end this wait. Progress reports leave the answer null.
        ProgramHost.until(() -> answer[0] != null);
        return answer[0];
    }

    /** The position of the order's (or pack's) row in the list, once it has loaded; -1 before. */
    static int position(ListView rows, String id) {
        // A row matches on its goods id or its pack id, and items that are not NearOrderEntry are
        // skipped. The first match wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof NearOrderEntry && (id.equals(((NearOrderEntry) item).getGoodsId()) || id.equals(((NearOrderEntry) item).getPacksid()))) {
                return i;
            }
        }
        return -1;
    }

    /** The fragment in a bare host screen (nothing built hosts the courier's lists); its list once it holds the order. */
    static ListView list(ProgramHost host, Fragment page, String id) throws Exception {
        // commitNow adds the fragment synchronously, so page.getView() below is already built.
        Activity screen = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.base.RrkdFragmentActivity.class));
        ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ListView rows = ((cn.weldetro.ui.widget.BBListView) page.getView().findViewById(R.id.mylist)).getRefreshableView();
        // The list loads asynchronously. Polling until the order's row appears keeps callers from
        // reading an empty adapter.
        ProgramHost.until(() -> position(rows, id) >= 0);
        ProgramHost.snapshot(screen); // lays the rows out
        return rows;
    }

    /** The row of the order in the fragment's list, shown. */
    private View row(Fragment page, String id) throws Exception {
        return top(list(host, page, id), id); // a row is about a screen high
    }

    /** The order's row, scrolled to the top of the list. */
    static View top(ListView rows, String id) throws Exception {
        // Precondition: the order's row is loaded. At -1 the selection and the child index below
        // are meaningless.
        int at = position(rows, id);
        rows.setSelection(at);
        ProgramHost.snapshot((Activity) rows.getContext());
        // A ListView only holds children for visible rows. The child index is the adapter position
        // minus the first visible position, for example position 7 with 5 first visible gives
        // child 2.
        return rows.getChildAt(at - rows.getFirstVisiblePosition());
    }

    /** A buy order of 两杯奶茶 to 人民广场 (上海市) published on the older form (LegacyPublishRoutes); its id. */
    private static String olderBuyOrder() throws Exception {
        // Freight 15 is what the message screen's fee shows in the first test.
        JSONObject order = new JSONObject().put("title", "两杯奶茶").put("freight", 15).put("province", "上海市").put("city", "上海市")
                .put("county", "黄浦区").put("address", "人民广场").put("receivelat", 31.2310).put("receivelon", 121.4740);
        // The published order comes back with its id under "buyid". A failed answer is not JSON,
        // so the test stops here.
        return new JSONObject(send(h -> RrkdHttpTools.H12_requestMyshoplisting(ProgramHost.app(), null, order, h))).getString("buyid");
    }

    /** The courier signed in and approved by the staff; the courier app's login listens for account changes and reloads the account (C9). */
    static void approved(BackendServer server, String courier) throws Exception {
        CourierTest.signIn(courier);
        // The account is changed on the server first. The broadcast and C9 below then reload it,
        // and isExpresser turns true only after that reload.
        server.user(courier).fluentPut("courier", "1").fluentPut("userstatus", "6");
        RrkdApplication.getInstance().revicerBroadcastMyaccout();
        RrkdApplication.getInstance().getC9();
        ProgramHost.until(() -> RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser());
        assertTrue(RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser());
    }

    /** The courier (signed in) takes the buy order from the nearby list (in the located city, 上海市), buys the goods and asks the customer to sign; the detail's goods. */
    private String takeBuyAndDeliver(BackendServer server, String courier, String id) throws Exception {
        // nearby: the buy order's row opens its detail, where the courier takes it
        Activity list = host.start(new Intent(ProgramHost.app(), NearbyExpressesListActivity.class));
        ListView rows = ((cn.weldetro.ui.widget.BBListView) list.findViewById(R.id.mylist)).getRefreshableView();
        ProgramHost.until(() -> position(rows, id) >= 0);
        int at = position(rows, id);
        // The clicked child is taken at the same index as the position, so this relies on the
        // freshly opened list being unscrolled.
        rows.performItemClick(rows.getChildAt(at), at, rows.getAdapter().getItemId(at));
        // The detail is the screen that follows the list, one more than those open now.
        Activity detail = host.follow(list, host.screens.size() + 1);
        assertEquals(NearByShoppingDetail.class, detail.getClass());
        TextView take = (TextView) detail.findViewById(R.id.button_left_one);
        // 接单 appears only once the detail has loaded, so the goods read next belong to this order.
        ProgramHost.until(() -> "接单".equals(take.getText().toString()));
        String goods = ((TextView) detail.findViewById(R.id.address_item_from_info_name)).getText().toString();
        ((android.widget.CheckBox) detail.findViewById(R.id.checkBox_accept)).setChecked(true);
        take.performClick();
        CourierTest.shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                detail.getString(R.string.nearby_continue)).performClick();
        // The button turning to 接单成功 marks the take as done, after which the server names the
        // courier.
        ProgramHost.until(() -> "接单成功".equals(take.getText().toString()));
        assertEquals(courier, server.order(id).getString("courier"));

        // waiting for pick-up: the goods are bought; under way: the courier at the door asks the customer to sign
        TextView bought = (TextView) row(new WaitDeliverFragment(), id).findViewById(R.id.submit);
        assertEquals("已购买商品", bought.getText().toString());
        bought.performClick();
        // 已购买商品 moves the order on to picked up, which is what lists it under 派送中.
        ProgramHost.until(() -> server.order(id).getIntValue("status") == BackendServer.PICKED_UP);
        View delivering = row(new DeliveringFragment(), id);
        assertEquals("请求签收", ((TextView) delivering.findViewById(R.id.submit)).getText().toString());
        String left = ((TextView) delivering.findViewById(R.id.tv_distance)).getText().toString();
        // The pattern accepts 50 to 60 minutes, so time spent in the test after the take still
        // passes.
        assertTrue(left, left.matches("剩余:(5\\d|60)分钟")); // an hour from the take to deliver
        delivering.findViewById(R.id.submit).performClick();
        // 请求签收 only marks the order as reached. The customer's signature comes later.
        ProgramHost.until(() -> server.order(id).getBooleanValue("reached"));
        return goods;
    }

    @Test
    public void courierBuysAndTheCustomerSigns() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn(CUSTOMER, "0");
        // The order is published while the customer is signed in. approved() then switches to the
        // courier.
        String id = olderBuyOrder();
        approved(server, COURIER);

        // a message's order screen (餐送) asks nearbyMyshop for the order by its goodsid
        Activity byMessage = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearBypressCanSong.class).putExtra("extral_id", id));
        TextView fee = (TextView) byMessage.findViewById(R.id.shop_fee);
        ProgramHost.until(() -> fee.length() > 0);
        assertEquals("15", fee.getText().toString());

        assertEquals("两杯奶茶", takeBuyAndDeliver(server, COURIER, id));

        // the customer signs for the goods (the request of the customer's order screen): the order is finished
        CourierTest.signIn(CUSTOMER);
        JSONObject sign = new JSONObject().put("buyid", id);
        send(h -> RrkdHttpTools.H5_requestSignMyShop(ProgramHost.app(), null, sign, h));
        assertEquals(10, server.order(id).getIntValue("status"));
        assertTrue(server.order(id).containsKey("finishtime"));

        // the courier's profile (its screen reads "userid") counts the order, delivered in time
        Activity profile = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.myorder.DeliverInfoActivity.class).putExtra("userid", COURIER));
        ProgramHost.until(() -> "1".equals(((TextView) profile.findViewById(R.id.grab_total_view)).getText().toString()));
        // One order delivered within its time gives 1 taken and 100% timely.
        assertEquals("100%", ((TextView) profile.findViewById(R.id.timely_view)).getText().toString());
        ProgramHost.snapshot(profile);
    }

    /** A buy order's form to 外滩 (上海市), paid from the balance, with the fields given (as the order's JSON names them). */
    private static BuyEntry toTheBund(JSONObject fields) throws Exception {
        // The fields are added to the caller's object, overwriting any of the same names.
        return BuyEntry.parseBuyDetailsFromJSONObject(fields.put("city", "上海市").put("address", "外滩").put("receivelat", 31.24).put("receivelon", 121.49).put("paytype", 4));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Orders of the buy tab (两杯奶茶, bought anywhere) and of 鲜果坊's cart (苹果×2, 橙×1) as the courier sees them: their
     * rows name the receiver and its distance (from the courier, or from the shop); the shop order's page lists its goods
     * and its fee without them; the buy detail reads the order's number and its distance, an older form's too.
     */
    @Test
    public void currentBuyOrdersShowTheirPlacesDistancesAndGoodsToTheCourier() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000031", "100");
        // The cart's send point is the shop, so its distances are measured from there rather than
        // from the courier.
        BuyEntry cart = toTheBund(new JSONObject().put("buyaddress", "南京东路100号").put("sendlat", 31.237).put("sendlon", 121.479));
        cart.commoditydata = new java.util.ArrayList<>();
        for (String[] goods : new String[][] {{"10101", "红富士苹果", "2"}, {"10102", "赣南脐橙", "1"}}) {
            BuyEntry.CommoditydData item = new BuyEntry.CommoditydData();
            item.commodityid = Integer.valueOf(goods[0]);
            item.commodityname = goods[1];
            item.agentcount = Integer.parseInt(goods[2]);
            cart.commoditydata.add(item);
        }
        // The typed order has no send point, so its row's distance is from the courier.
        String typed = OrderDetailTest.send(new AgentPublishRequest(toTheBund(new JSONObject().put("title", "两杯奶茶")))).buyid;
        String shop = OrderDetailTest.send(new AgentPublishRequest(cart)).buyid, older = olderBuyOrder();
        approved(server, "13900000039");
        Activity list = host.start(new Intent(ProgramHost.app(), NearbyExpressesListActivity.class));
        ListView rows = ((cn.weldetro.ui.widget.BBListView) list.findViewById(R.id.mylist)).getRefreshableView();
        ProgramHost.until(() -> position(rows, typed) >= 0 && position(rows, shop) >= 0);
        View row = rows.getAdapter().getView(position(rows, typed), null, rows), shopRow = rows.getAdapter().getView(position(rows, shop), null, rows);
        assertEquals("外滩 1.88km", text(row, R.id.express_address_aim) + " " + text(row, R.id.express_address_aim_distance));
        // Shop 31.237,121.479 to 外滩 31.24,121.49 is about 0.33 km north and 1.05 km east, about
        // 1.10 km, shown here as 1.1km.
        assertEquals("外滩 1.1km", text(shopRow, R.id.express_address_aim) + " " + text(shopRow, R.id.express_address_aim_distance));

        Activity shopPage = host.start(new Intent(ProgramHost.app(), NearByShoppingDetail.class).putExtra("extral_id", shop));
        View page = shopPage.getWindow().getDecorView();
        ProgramHost.until(() -> ((android.view.ViewGroup) page.findViewById(R.id.nearby_detail_shopping_goods_layout)).getChildCount() == 2);
        stacked(shopPage, R.id.nearby_detail_shopping_goods_layout);
        assertEquals("￥18.00", text(page, R.id.nearby_detail_shopping_goods_totle_price));
        assertEquals("10.0元", text(page, R.id.nearyby_detail_time_fee_item_fee_type_value));
        // The second figure is that same shop-to-外滩 distance, written with two decimals on this
        // page.
        assertEquals("0.89km 1.10km", text(page, R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx3) + " "
                + text(page, R.id.sendorder_orderdetail_top_fragment_stepdistanceview_tx4));
        // The detail's distance needs the courier's location, so the loop waits for a fix.
        ProgramHost.until(() -> RrkdApplication.getInstance().getLocationHelper().getLastLocation() != null); // the courier located
        for (String[] order : new String[][] {{typed, "1.88km"}, {older, "0.07km"}}) {
            View detail = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearByShoppingDetailActivity.class)
                    .putExtra("extral_id", order[0])).getWindow().getDecorView();
            // Waiting for this order's number keeps the distance read below from belonging to an
            // earlier load.
            ProgramHost.until(() -> text(detail, R.id.mp_order_number).equals("订单编号：B" + order[0]));
            assertEquals("订单编号：B" + order[0], text(detail, R.id.mp_order_number));
            assertEquals(order[1], text(detail, R.id.distance_text));
        }
        Activity shopDetail = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearByShoppingDetailActivity.class).putExtra("extral_id", shop));
        ProgramHost.until(() -> ((android.view.ViewGroup) shopDetail.findViewById(R.id.mp_order_goods_container)).getChildCount() == 2);
        stacked(shopDetail, R.id.mp_order_goods_container);
    }

    /** The detail page's two goods rows, laid out: the second stands under the first (each goods its own row). */
    private static void stacked(Activity screen, int container) throws Exception {
        ProgramHost.snapshot(screen);
        android.view.ViewGroup goods = (android.view.ViewGroup) screen.findViewById(container);
        assertEquals(2, goods.getChildCount());
        // Rows may touch but must not overlap. The message carries both edges.
        assertTrue(goods.getChildAt(1).getTop() + " < " + goods.getChildAt(0).getBottom(), goods.getChildAt(1).getTop() >= goods.getChildAt(0).getBottom());
    }

    /** A shop's goods ordered on the current app (ShopRoutes) and an older form's order: both rows of buy orders nearby, with or without a city; each taken, bought and delivered. */
    @Test
    public void currentAndOlderBuyOrdersAreTakenAndDelivered() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000021", "100");
        String current = OrderDetailTest.send(new AgentPublishRequest(ShopRulesTest.apples(1))).buyid, older = olderBuyOrder();
        approved(server, "13900000029");
        // This request names no city, unlike the nearby list screen, which sends the located city.
        JSONObject any = new JSONObject().put("pageindex", "1").put("lat", "31.2304").put("lon", "121.4737");
        org.json.JSONArray rows = new JSONObject(send(h -> RrkdHttpTools.E5_requestNearbyExpressList(ProgramHost.app(), null, any, h))).getJSONArray("data");
        int buys = 0;
        for (int i = 0; i < rows.length(); i++) {
            // Rows for other orders are not counted. Both of this test's orders must come back
            // with datatype 2.
            boolean mine = java.util.Arrays.asList(current, older).contains(rows.getJSONObject(i).getString("goodsid"));
            buys += mine && rows.getJSONObject(i).getInt("datatype") == 2 ? 1 : 0;
        }
        assertEquals(2, buys);
        for (String id : new String[] {current, older}) {
            takeBuyAndDeliver(server, "13900000029", id);
            // Each run through the nearby screen sends the located city 上海市.
            assertEquals("上海市", OrderDetailTest.last(server, "nearbyExpressList").param("city"));
        }
    }
}
