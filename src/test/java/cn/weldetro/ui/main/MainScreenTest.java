package cn.weldetro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.FragmentFactory;
import cn.weldetro.map.MapView;
import cn.weldetro.model.City;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The main screen's map part: the located city and address, the couriers nearby and their map; a second start; a start naming a tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Each test gets its own host, closed after it.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() throws Exception {
        host.close();
        ProgramHost.backend(); // the fix of the settings back for the tests after
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void locatedCityAddressAndCouriersNearbyComeFromTheBackend() throws Exception {
        BackendServer server = ProgramHost.backend();
        // A courier account whose last upload (userLocate) put it 250 m from the fix: nearer than the data file's.
        server.addUser("13900009999", "", "0");
        // courier "1" makes the account a courier; lat and lon are stored as strings.
        server.user("13900009999").fluentPut("courier", "1").fluentPut("name", "钱师傅").fluentPut("lat", "31.2306").put("lon", "121.4763");
        Activity main = host.enterMain();
        assertEquals("上海市", text(main, R.id.tv_city_name));
        // The nearest place of the backend's places, not the fix's own address.
        assertEquals("人民广场", text(main, R.id.tv_send_address));
        // The count is three couriers from the data file, as the next test counts for the same
        // city, plus the account added above.
        assertEquals("附近有4位空闲跑腿员", text(main, R.id.ziyouren_num));

        main.findViewById(R.id.ov_person).performClick();
        Activity map = host.start(shadowOf(main).getNextStartedActivity());
        NearCourierResponse near = (NearCourierResponse) map.getIntent().getSerializableExtra("nearCourier");
        // Index 0 is the added courier, the nearest one.
        assertEquals("钱师傅", near.list.get(0).UserName);
        // Bounds from 31 to 32 north and 121 to 122 east take in every marker around the Shanghai
        // point.
        LatLngBounds shanghai = new LatLngBounds.Builder().include(new LatLng(31, 121)).include(new LatLng(32, 122)).build();
        // four couriers and the centre
        assertEquals(5, ((MapView) map.findViewById(R.id.mapview)).getBaiduMap().getMarkersInBounds(shanghai).size());
    }

    @Test
    public void anotherChosenCityMovesTheMapTheSendAddressAndTheCouriers() throws Exception {
        ProgramHost.backend();
        // located in 杭州市, which the city list does not offer and the service does not serve
        System.setProperty("weldetro.location.lat", "30.2590");
        System.setProperty("weldetro.location.lng", "120.1480");
        System.setProperty("weldetro.location.city", "杭州市");
        Activity main = host.enterMain();
        choose(main, "上海市");
        // The address and the courier count arrive separately, so the test waits for both.
        ProgramHost.until(() -> "人民广场".equals(text(main, R.id.tv_send_address)) && text(main, R.id.ziyouren_num).contains("3位"));

        assertEquals("上海市", text(main, R.id.tv_city_name));
        // the city's point (its first served place's) and the place there
        assertEquals(31.2317, ((MapView) main.findViewById(R.id.mapview)).getCameraPosition().target.latitude, 1e-3);
        assertEquals("人民广场", text(main, R.id.tv_send_address));
        assertEquals("附近有3位空闲跑腿员", text(main, R.id.ziyouren_num));

        // every city the list offers is served: 北京市 keeps its send address and has its courier
        choose(main, "北京市");
        ProgramHost.until(() -> "天安门".equals(text(main, R.id.tv_send_address)) && text(main, R.id.ziyouren_num).contains("1位"));
        assertEquals("天安门", text(main, R.id.tv_send_address));
        assertFalse(ShadowToast.showedToast("发货地址未开通业务！"));
        // 深圳市's courier stands within reach of its point (市民中心)
        choose(main, "深圳市");
        ProgramHost.until(() -> "市民中心".equals(text(main, R.id.tv_send_address)));
        // An extra second lets the courier count settle, since it may arrive after the address.
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("附近有1位空闲跑腿员", text(main, R.id.ziyouren_num));
    }

    /** Chooses the city on the city list the main screen opens, and hands the list's result back. */
    private void choose(Activity main, String city) throws Exception {
        Intent open = MainMenuTest.cityList(main);
        Activity cities = host.start(open);
        ListView list = (ListView) cities.findViewById(R.id.listView_city);
        for (int i = 0; i < list.getCount(); i++) {
            // Only City rows are clicked, because letter headings sit among them. An unknown name
            // clicks nothing and leaves the result intent null.
            if (list.getItemAtPosition(i) instanceof City && city.equals(((City) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
    }

    @Test
    public void withoutAFixNoCourierIsNear() throws Exception {
        BackendServer server = ProgramHost.backend();
        // Without these properties there is no location; close() restores them for later tests.
        System.clearProperty("weldetro.location.lat");
        System.clearProperty("weldetro.location.lng");
        Activity main = host.enterMain();
        assertEquals("定位失败", text(main, R.id.tv_city_name));
        // the send tab asks for the couriers around the unknown point 0,0
        assertEquals(0, Double.parseDouble(OrderDetailTest.last(server, "getNearCourier").param("lat")), 0);
        assertEquals("附近有0位空闲跑腿员", text(main, R.id.ziyouren_num));
    }

    @Test
    public void secondStartReachesTheLiveScreenWithItsOrderForm() throws Exception {
        ProgramHost.signIn("13900008888", "0");
        Activity main = host.enterMain();
        Activity complete = host.start(new Intent(main, CompleteUserInfoActivity.class));
        complete.findViewById(R.id.tv_jump).performClick();
        Intent skip = shadowOf(complete).getNextStartedActivity();
        ActivityInfo target = main.getPackageManager().getActivityInfo(skip.getComponent(), 0);
        // The launch mode is checked first, since the hand-off below stands in for what singleTask
        // does.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        // singleTask: the start reaches the live main screen as a new intent
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, skip);
        ProgramHost.run(Duration.ofSeconds(1));
        assertTrue(main.findViewById(R.id.sendOrderAddressLayout).isShown());
    }

    @Test
    public void orderAgainOpensTheTabOfTheOrdersKind() throws Exception {
        Activity main = host.enterMain();
        // openMainTab only records a start. The test delivers it as a new intent and resumes, as a
        // singleTask start would.
        Navigator.openMainTab(main, 3); // 再来一单 on a buy order's status page
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main).getNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ProgramHost.run(Duration.ofSeconds(1));
        // Tab number 3 must show the fragment at index 2, not the default one at 0.
        assertTrue(FragmentFactory.getFragment(2).isVisible());
        assertFalse(FragmentFactory.getFragment(0).isVisible());
    }

    /** The send tab's panel leaves the map's middle free: the centre pin and its window (预计N分钟上门取件) end above ll_bottom. */
    @Test
    public void centrePinAndWindowShowAboveTheOrderPanel() throws Exception {
        ProgramHost.backend();
        Activity main = host.enterMain();
        MapView map = (MapView) main.findViewById(R.id.mapview);
        ProgramHost.until(() -> map.getCenterInfoTitle().startsWith("预计"));
        ProgramHost.snapshot(main);
        View pin = map.findViewById(R.id.rrkd_center_image);
        View window = map.getChildAt(map.indexOfChild(pin) + 1); // the map puts its centre window after the pin
        int[] panel = new int[2], at = new int[2];
        main.findViewById(R.id.ll_bottom).getLocationInWindow(panel);
        for (View v : new View[] {pin, window}) {
            v.getLocationInWindow(at);
            // Each must be shown and laid out, and must end at or above the panel's top edge.
            assertTrue(v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= panel[1]);
        }
    }
}
