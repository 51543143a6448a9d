/*
 * Drives the send-order tab of the main screen under Robolectric. Helpers build addresses and
 * answer the address and goods forms by passing results straight back into the main activity, then
 * fill the tab until the pay button starts the next screen. Tests check the price the backend
 * quotes, the order carried by the pay intent, the bounds of the pickup-time picker, refusals when
 * the receive address is missing or outside the service area, and the price-rules link. Each test
 * gets its own ProgramHost, which is closed afterwards and the default time zone restored, because
 * one test shifts the clock by swapping the zone.
 */
package cn.weldetro.ui.sendorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;

import backend.BackendServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 0 of the main screen: publish a send order (addresses, goods, price, on to the pay screen). */
@RunWith(RobolectricTestRunner.class)
public class SendOrderFragmentTest {
    /**
     * Each test instance gets a new host, since JUnit builds a fresh instance for every test
     * method. The host keeps the screens it started in order.
     */
    private final ProgramHost host = new ProgramHost();
    /**
     * Captured when the instance is built, before any test changes it, so close can put it back
     * and later tests don't run in a shifted zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void close() {
        host.close();
        TimeZone.setDefault(zone);
    }

    /**
     * Title is reused as the address line, and province and city are the same fixed pair for every
     * address built here. Only the title, the coordinates and the contact differ between calls.
     */
    public static Address address(String title, double lat, double lon, String name, String mobile) {
        Address a = new Address();
        a.setTitle(title);
        a.setAddress(title);
        a.setProvince("上海市");
        a.setCity("上海市");
        a.setLatitude(lat);
        a.setLongitude(lon);
        a.setName(name);
        a.setMobile(mobile);
        return a;
    }

    /** Picks the goods type and value on the goods form the tab opens, and hands the form's result back. */
    static void fillGoods(ProgramHost host, Activity main) throws Exception {
        main.findViewById(R.id.tv_goods_info).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is read exactly once,
        // right after the click.
        Intent request = shadowOf(main).getNextStartedActivity();
        // The same request intent is kept so that receiveResult below can match the result to it.
        Activity form = host.start(request);
        RecyclerView types = (RecyclerView) form.findViewById(R.id.rv_category);
        // The first category row is used; the main test expects goodstype 18 from this choice.
        types.getChildAt(0).findViewById(R.id.tv_tag_item).performClick();
        ((EditText) form.findViewById(R.id.et_priceinfo)).setText("200");
        form.findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not pass results back by itself. receiveResult calls main's
        // onActivityResult with the form's own result code and data.
        shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Two seconds of looper time let any work triggered by the result, such as the price
        // request, finish.
        ProgramHost.run(Duration.ofSeconds(2));
    }

    /** Taps the send (or receive) address row and hands back the address the form it opens returns. */
    static void giveAddress(Activity main, boolean send, Address to) throws Exception {
        main.findViewById(send ? R.id.layout_fahuo_address : R.id.layout_shouhuo_address).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteInfoActivity.class.getName(), form.getComponent().getClassName());
        // The address form is never run; its result is built directly under the key the main
        // screen reads.
        shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("extra_object_data", to));
        ProgramHost.run(Duration.ofSeconds(3));
    }

    /** Fills the send tab of a fresh main screen (signed in with this balance) and taps pay: the intent it sends. */
    static Intent payIntent(ProgramHost host, String balance) throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", balance);
        Activity main = host.enterMain();
        giveAddress(main, true, address("人民广场", 31.2304, 121.4737, "张三", "13800000001"));
        giveAddress(main, false, address("外滩", 31.2400, 121.4900, "李四", "13900000002"));
        fillGoods(host, main);
        // The returned intent is null if the tap is refused and no screen starts.
        main.findViewById(R.id.tv_2_pay).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void addressesAndGoodsGivePriceAndPayOpensTheConfirmScreen() throws Exception {
        BackendServer server = ProgramHost.backend();
        Intent pay = payIntent(host, "100");

        // fillGoods started the goods form last, so the main screen is the one just before it in
        // host.screens.
        Activity main = host.screens.get(host.screens.size() - 2);
        assertEquals("￥10.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        // The goods are filled last, so the most recent request the server received is the price
        // quote.
        BackendServer.Call price = server.received.get(server.received.size() - 1);
        assertEquals("selcost", price.param("reqName"));
        assertEquals("18", price.param("goodstype")); // the first goods type of the config: 休闲食品
        assertEquals(SendOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        OrderEntry order = (OrderEntry) pay.getSerializableExtra("order_entry");
        assertEquals("李四", order.receivename);
        assertEquals("张三", order.sendname);
        // A delta of 0 demands the exact amount that the screen shows as ￥10.0.
        assertEquals(10.0, order.allmoney, 0);
    }

    /** The given hours from now, down to its step of minutes, as a time row shows it (MM-dd HH:mm). */
    public static String latest(int hours, int minutes) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, hours);
        end.set(Calendar.MINUTE, end.get(Calendar.MINUTE) / minutes * minutes);
        return new java.text.SimpleDateFormat("MM-dd HH:mm").format(end.getTime());
    }

    /** The time picker's day, hour and minute wheels turned to their last items, then confirmed. */
    public static void pickLast(Dialog picker) {
        // Each wheel is set to index count − 1. The count is read when that wheel is turned, after
        // the wheels before it in this order.
        for (int id : new int[] {R.id.day, R.id.hour, R.id.minu}) {
            AbstractWheel wheel = (AbstractWheel) picker.findViewById(id);
            wheel.setCurrentItem(wheel.getViewAdapter().getItemsCount() - 1);
        }
        picker.findViewById(R.id.btn_ensure).performClick();
    }

    /** The pickup time's last day, hour and minute: 48 hours from now, not a quarter hour past them. */
    @Test
    public void latestPickupTimeIsTheEndOfThe48Hours() throws Exception {
        ProgramHost.backend();
        Activity main = host.enterMain();
        // Computed before the picker opens and again after it. Accepting either value keeps a
        // quarter-hour boundary during the test from failing it: 10:29:59 gives 10:15, and
        // 10:30:00 gives 10:30.
        String before = latest(48, 15);
        main.findViewById(R.id.tv_goods_time).performClick();
        pickLast(ShadowDialog.getLatestDialog());
        String shown = ((TextView) main.findViewById(R.id.tv_cpdate)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(latest(48, 15)));
    }

    /** Opened at 23:10 (the default time zone set so), the first pickup hour after 立即取货 is midnight's: 00:15, an hour on. */
    @Test
    public void pickupTimesOpenedBeforeMidnightStartInTheMidnightHour() throws Exception {
        long day = Duration.ofDays(1).toMillis();
        // The offset is 23h10m minus the milliseconds elapsed since midnight UTC, so local time
        // becomes 23:10. At 08:00 UTC: 83,400,000 − 28,800,000 = 54,600,000 ms (15h10m), and 08:00
        // + 15:10 = 23:10. The offset is negative after 23:10 UTC, and it always fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (Duration.ofMinutes(23 * 60 + 10).toMillis() - System.currentTimeMillis() % day), "23:10"));
        ProgramHost.backend();
        Activity main = host.enterMain();
        main.findViewById(R.id.tv_goods_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AbstractWheel) picker.findViewById(R.id.hour)).setCurrentItem(1);
        picker.findViewById(R.id.btn_ensure).performClick();
        String shown = ((TextView) main.findViewById(R.id.tv_cpdate)).getText().toString();
        // Only the ending is compared, since the date part depends on the day the test runs.
        assertTrue(shown, shown.endsWith(" 00:15"));
    }

    @Test
    public void payWithoutAReceiveAddressIsRefused() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        // Tapped with no address given at all.
        main.findViewById(R.id.tv_2_pay).performClick();

        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // Null means the refusal started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void priceRulesOpenTheServersPage() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity main = host.enterMain();
        main.findViewById(R.id.btn_money_rule).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // The extra key is spelled "extral_web_url", as the code reads it.
        assertEquals(server.baseUrl() + "More/PriceRules.htm", page.getStringExtra("extral_web_url"));
    }

    @Test
    public void receiveAddressOutsideTheServiceAreaIsDropped() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        // The count before the address is given, so that only requests made after it are
        // inspected.
        int before = server.received.size();
        giveAddress(main, false, address("西湖", 30.2590, 120.1480, "李四", "13900000002")); // 杭州市: not served

        assertEquals("收货地址未开通业务！", ShadowToast.getTextOfLatestToast());
        // None of the requests the dropped address caused may be a price quote.
        for (BackendServer.Call call : server.received.subList(before, server.received.size())) {
            assertNotEquals("selcost", call.param("reqName"));
        }
        // Once dropped, the address counts as never given, so pay is refused the same way.
        main.findViewById(R.id.tv_2_pay).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }
}
