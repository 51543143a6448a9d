package cn.weldetro.ui.boutique;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.more.AddressListActivity;
import cn.weldetro.ui.widget.wheel.WheelView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The old boutique mall: nearby shops, a shop's goods into the cart, the cart checked out, the order received and rated. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private final ProgramHost host = new ProgramHost();
    private final TimeZone zone = TimeZone.getDefault();

    /** The cart's 去结算 and the backend read the hour in the default time zone: fixed so that it is noon now (便利到家超市 sells 07:00-23:00). */
    @Before
    public void noon() {
        long day = Duration.ofDays(1).toMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - System.currentTimeMillis() % day), "noon"));
    }

    @After
    public void close() {
        host.close();
        TimeZone.setDefault(zone);
    }

    private Activity next(Activity from) throws Exception {
        ProgramHost.run(Duration.ofSeconds(1));
        return host.follow(from, host.screens.size() + 1);
    }

    private static void tapRow(ListView list, int position) {
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Two of the first goods of the shop of this row into the cart, the cart checked out: the clearing screen. */
    private Activity checkout(Activity products, int shopRow) throws Exception {
        tapRow((ListView) products.findViewById(R.id.product_list_view), shopRow);
        Activity shop = next(products);
        // the shop's logo, which the screen loads from IMAGE_URL, is served
        assertEquals(0x89, cn.weldetro.ui.setting.SettingTest.download(cn.weldetro.AppConstants.IMAGE_URL + shop.getIntent().getStringExtra("logo"))[0] & 0xff);
        tapRow((ListView) shop.findViewById(R.id.lv_goods), 0);
        Activity goods = next(shop);
        ListView rows = (ListView) goods.findViewById(R.id.listViewgoods);
        ProgramHost.until(() -> rows.getAdapter() != null);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.btn_add_cart).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        row.findViewById(R.id.btn_add_cart).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("购物车2件", ((TextView) goods.findViewById(R.id.txt_collecter_name)).getText().toString());
        goods.findViewById(R.id.membership_bg).performClick();
        Activity cart = next(goods);
        cart.findViewById(R.id.submit_btn).performClick();
        Activity clearing = next(cart);
        assertEquals(ClearingActivity.class, clearing.getClass());
        ((EditText) clearing.findViewById(R.id.id_address_choose_text)).setText("1号楼");
        return clearing;
    }

    @Test
    public void goodsAreBoughtFromTheCartAndTheOrderIsRated() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        Activity products = host.start(new Intent(main, ProductActivity.class));
        ListView shops = (ListView) products.findViewById(R.id.product_list_view);
        ProgramHost.until(() -> shops.getAdapter().getCount() == 3);
        assertEquals(3, shops.getAdapter().getCount());
        Activity clearing = checkout(products, 0);
        clearing.findViewById(R.id.id_footer_submit_text).performClick();
        Activity orders = next(clearing);
        assertEquals(OrderActivity.class, orders.getClass());
        String id = ((OrderActivity) orders).orders.get(0).orderNo;
        JSONObject order = server.order(id);
        assertEquals(0, order.getIntValue("ispay"));
        // the goods (2 x 6.5) and the delivery from the shop (about 1 km: 10), as the clearing screen showed
        assertEquals(23.0, order.getDoubleValue("allmoney"), 0.001);
        assertEquals("合计：￥23.0", ((TextView) clearing.findViewById(R.id.id_caltotal)).getText().toString());

        // WeChat tells the server the order is paid; the user receives it and rates it
        server.paidOutside(id);
        host.destroy(orders);
        orders = host.start(new Intent(main, OrderActivity.class));
        ListView list = (ListView) orders.findViewById(R.id.listview_order);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_action).performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(10, server.order(id).getIntValue("status"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_action).performClick();
        Activity rate = next(orders);
        assertEquals(OrderPingjiaActivity.class, rate.getClass());
        ListView products2 = (ListView) rate.findViewById(R.id.listview_evaluate);
        ((EditText) products2.getAdapter().getView(0, null, products2).findViewById(R.id.et_evaluation)).setText("很甜");
        rate.findViewById(R.id.btn_right).performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(true, server.order(id).getBooleanValue("evaluated"));
    }

    /** 取消订单 tapped on a row loaded before WeChat told the server the order is paid: the paid order is not taken as received. */
    @Test
    public void cancelOfAnOrderPaidMeanwhileIsNotTakenAsReceipt() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        Activity clearing = checkout(host.start(new Intent(main, ProductActivity.class)), 0);
        clearing.findViewById(R.id.id_footer_submit_text).performClick();
        Activity orders = next(clearing);
        String id = ((OrderActivity) orders).orders.get(0).orderNo;
        server.paidOutside(id);
        ListView list = (ListView) orders.findViewById(R.id.listview_order);
        TextView action = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_action);
        assertEquals("取消订单", action.getText().toString());
        action.performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(1, server.order(id).getIntValue("status"));
        assertEquals("1", cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "orderAction").param("action"));
    }

    /** The mall's place asked for before the first fix: once the fix has come, the mall offers the shops near it. */
    @Test
    public void placeAskedBeforeTheFirstFixIsTheLocatedOne() throws Exception {
        BackendServer server = ProgramHost.backend();
        // the program just started: its location manager (a singleton, which earlier tests of this run leave with a fix) is new
        java.lang.reflect.Field manager = cn.weldetro.session.RrkdLocationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        cn.weldetro.RrkdApplication.getInstance().getLocationManager().start();
        assertEquals(null, cn.weldetro.RrkdApplication.getInstance().getLocationInfo().getLat()); // no fix yet
        Activity main = host.enterMain();
        Activity products = host.start(new Intent(main, ProductActivity.class));
        assertEquals("31.2304", cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "nearbyCount").param("lat"));
        assertEquals(3, ((ListView) products.findViewById(R.id.product_list_view)).getAdapter().getCount());
    }

    /** A place of the older address book (its form sends no point): the delivery is quoted from it and charged as quoted. */
    @Test
    public void placeFromTheOlderAddressBookIsChargedAsQuoted() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000002", "0");
        Activity main = host.enterMain();
        Activity book = host.start(new Intent(main, AddressListActivity.class));
        book.findViewById(R.id.iv_aclright).performClick();
        Activity form = next(book);
        ((EditText) form.findViewById(R.id.et_addlxr)).setText("王五");
        ((EditText) form.findViewById(R.id.et_addphone)).setText("13900000003");
        form.findViewById(R.id.et_addredit).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.addr_wheel_county_id)).setCurrentItem(1); // 徐汇区
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbtn).performClick();
        ((EditText) form.findViewById(R.id.et_addradress)).setText("漕溪北路");
        form.findViewById(R.id.btn_addrsave).performClick();
        ProgramHost.until(form::isFinishing);

        Activity products = host.start(new Intent(main, ProductActivity.class));
        products.findViewById(R.id.product_top_location_view).performClick();
        Intent change = shadowOf(products).peekNextStartedActivityForResult().intent;
        Activity places = next(products);
        ShopActivityTest.list(places.getWindow().getDecorView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(products).receiveResult(change, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(1));
        // the second shop from 徐家汇 is about 4.1 km away: 14 for the delivery
        Activity clearing = checkout(products, 1);
        assertEquals("配送费：￥14.0", ((TextView) clearing.findViewById(R.id.id_calpeisong)).getText().toString());
        // the goods page sends to the older book's place (no detail)
        Activity goods = host.screens.stream().filter(a -> a instanceof GoodsDetailsActivity).findFirst().get();
        TextView to = (TextView) goods.findViewById(R.id.edit_checkaddress);
        ProgramHost.until(() -> to.length() > 0);
        assertEquals("送至：漕溪北路", to.getText().toString());
        // the consignees to pick: the older book's place (no detail) and one saved with its detail
        cn.weldetro.model.Address saved = cn.weldetro.ui.sendorder.SendOrderFragmentTest.address("人民广场", 31.2304, 121.4737, "李四", "13900000009");
        saved.setAdditionaladdress("3号楼201");
        cn.weldetro.ui.orderdetail.OrderDetailTest.send(new cn.weldetro.data.task.UserAddressUpdateRequest(saved));
        clearing.findViewById(R.id.id_get_consignor).performClick();
        ListView consignees = (ListView) next(clearing).findViewById(R.id.lv_product);
        assertEquals("13800000002", cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "getConsignorList").param("userid")); // the signed-in user's consignees
        assertEquals("漕溪北路", ((TextView) consignees.getAdapter().getView(0, null, consignees).findViewById(R.id.tv_address)).getText().toString());
        assertEquals("人民广场3号楼201", ((TextView) consignees.getAdapter().getView(1, null, consignees).findViewById(R.id.tv_address)).getText().toString());
        clearing.findViewById(R.id.id_footer_submit_text).performClick();
        Activity orders = next(clearing);
        JSONObject order = server.order(((OrderActivity) orders).orders.get(0).orderNo);
        assertEquals(((TextView) clearing.findViewById(R.id.id_caltotal)).getText().toString(), "合计：￥" + order.getDoubleValue("allmoney"));
    }
}
