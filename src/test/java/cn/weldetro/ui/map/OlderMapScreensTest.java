package cn.weldetro.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.UserAddressUpdateRequest;
import cn.weldetro.model.Address;
import cn.weldetro.ui.myprofile.MySendFragmentActivity;
import cn.weldetro.ui.myshop.BuyOrderListTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivitys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older map screens, from the intents their callers build (or, where nothing opens them, the extras their code
 * reads): the send form's address picker, its keyword search, and the service area of the address picked, the
 * courier's orders with the time left, a buy order cancelled from its map and its detail opened there.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMapScreensTest {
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

    /** Saves an address in Shanghai to the user's book through the program's own request. */
    private static void save(String address, double lat, double lon) throws Exception {
        Address a = new Address();
        a.setContactMan("王五");
        a.setMobile("13900000003");
        a.setProvince("上海市");
        a.setCity("上海市");
        a.setAddress(address);
        a.setLatitude(lat);
        a.setLongitude(lon);
        OrderDetailTest.send(new UserAddressUpdateRequest(a));
    }

    /** The picker as the older send form opens it for the sender's address in its city. */
    private ConfirmAddressActivity picker() throws Exception {
        ConfirmAddressActivity picker = (ConfirmAddressActivity) host.start(new Intent(ProgramHost.app(), ConfirmAddressActivity.class)
                .putExtra("city", "上海市").putExtra("from", "fahuodi").putExtra("titleRes", R.string.title_send_begin_address));
        ProgramHost.until(() -> picker.addressLists.getDataCounts() > 0);
        return picker;
    }

    /** Picks the row of the picker: the address page it opens, which asks whether the place is served. */
    private SelAddressv2Activity pick(ConfirmAddressActivity picker, int row) throws Exception {
        ListView rows = picker.addressListView.getRefreshableView();
        int position = rows.getHeaderViewsCount() + row;
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        return (SelAddressv2Activity) host.follow(picker, host.screens.size() + 1); // started, it has heard the answer
    }

    @Test
    public void pickerListsTheBookAndThePickedPlaceIsCheckedForService() throws Exception {
        ProgramHost.signIn("13800000601", "0");
        save("外滩", 31.24, 121.49);
        save("崇明岛", 31.9, 121.5);
        ConfirmAddressActivity picker = picker();
        assertEquals(2, picker.addressLists.getDataCounts());
        assertEquals("王五", picker.addressLists.getEntity().get(0).getContactMan());

        SelAddressv2Activity served = pick(picker, 0);
        assertTrue(served.findViewById(R.id.tv_fragment_edit_confirm).isEnabled());
        assertEquals(null, ShadowToast.getLatestToast());
        SelAddressv2Activity far = pick(picker(), 1);
        assertEquals("很抱歉，该地址暂未开通服务！", ShadowToast.getTextOfLatestToast());
        assertFalse(far.findViewById(R.id.tv_fragment_edit_confirm).isEnabled());
    }

    /** Types a keyword into the picker's search: the places it lists (their titles) are the expected ones. */
    private static void search(ConfirmAddressActivity picker, String keyword, List<String> expected) throws Exception {
        ((EditText) picker.findViewById(R.id.search_keyword)).setText(keyword);
        java.util.function.Supplier<List<String>> titles = () -> {
            List<String> shown = new ArrayList<String>();
            for (Address a : picker.addressLists.getEntity()) {
                shown.add(a.getTitle());
            }
            return shown;
        };
        ProgramHost.until(() -> titles.get().equals(expected));
        assertEquals(expected, titles.get());
    }

    /** The picker's keyword search, from the text buy form's receive row and from the send form: a district's places. */
    @Test
    public void pickerSearchFindsTheDistrictsPlacesFromBothForms() throws Exception {
        ProgramHost.signIn("13800000604", "0");
        Activity home = host.start(new Intent(ProgramHost.app(), PubliMyshopActivitys.class));
        ((EditText) home.findViewById(R.id.et_sendmessage)).setText("两杯奶茶");
        home.findViewById(R.id.btn_send).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        form.findViewById(R.id.ll_id_3).performClick();
        ConfirmAddressActivity receive = (ConfirmAddressActivity) host.start(shadowOf(form).getNextStartedActivity());
        search(receive, "黄浦", Arrays.asList("人民广场", "大世界", "外滩"));

        save("外滩", 31.24, 121.49);
        ConfirmAddressActivity send = picker();
        search(send, "闵行", Arrays.asList("虹桥火车站"));
        SelAddressv2Activity picked = pick(send, 0);
        assertEquals("申贵路1500号", ((TextView) picked.findViewById(R.id.tv_fragment_edit_city)).getText().toString());
    }

    /** Taps the form's address row, finds the place by its name in the picker, picks and confirms it. */
    private void place(Activity form, int row, String title) throws Exception {
        form.findViewById(row).performClick();
        ConfirmAddressActivity picker = (ConfirmAddressActivity) host.start(shadowOf(form).getNextStartedActivity());
        search(picker, title, Arrays.asList(title));
        pick(picker, 0).findViewById(R.id.tv_fragment_edit_confirm).performClick();
        ProgramHost.run(java.time.Duration.ofMillis(300));
    }

    /** The text buy form (from the buy home's 下一步; nothing opens the home: a plain intent): two places picked show their street once and are the order's. */
    @Test
    public void placesPickedOnTheTextBuyFormShowAndAreStoredOnce() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000605", "0");
        Activity home = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.publish.myshop.PubliMyshopMangActivity.class));
        ((EditText) home.findViewById(R.id.addrdetail)).setText("两瓶水");
        home.findViewById(R.id.next_btn).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        form.findViewById(R.id.text_city).performClick(); // its city first: the located one, atop the city list
        Intent choose = shadowOf(form).getNextStartedActivity();
        Activity cities = host.start(choose);
        ((ListView) cities.findViewById(R.id.listView_city)).performItemClick(null, 0, -1);
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        place(form, R.id.layout_buyaddress, "人民广场"); // the receive row
        place(form, R.id.text_buyaddress, "大世界");
        assertEquals("上海市上海市黄浦区人民大道120号", ((TextView) form.findViewById(R.id.text_receive_address)).getText().toString());
        assertEquals("上海市上海市黄浦区西藏南路1号", ((TextView) form.findViewById(R.id.text_buyaddress)).getText().toString());
        form.findViewById(R.id.btn_sent_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        ProgramHost.until(form::isFinishing);

        com.alibaba.fastjson.JSONObject order = server.order(shadowOf(form).getNextStartedActivity().getStringExtra("extral_id"));
        assertEquals("人民大道120号", order.getString("address"));
        assertEquals("西藏南路1号", order.getString("buyaddress"));
    }

    /** The courier's map (nothing opens it): the orders he carries, each with the time left to deliver it. */
    @Test
    public void courierMapMarksTheCarriedOrdersWithTheTimeLeft() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000602", "100");
        String id = OrderDetailTest.order(4);
        ProgramHost.signIn("13900000602", "0");
        server.user("13900000602").put("courier", "1");
        server.courierStep(id, "13900000602", BackendServer.TAKEN, 31.231, 121.474);
        RrkdApplication.getInstance().getLocationManager().start(); // the program has located the user
        ProgramHost.until(() -> RrkdApplication.getInstance().getLocationManager().getLocation() != null);

        LocationMarkersActivity map = (LocationMarkersActivity) host.start(new Intent(ProgramHost.app(), LocationMarkersActivity.class));
        ProgramHost.until(() -> map.orders != null);
        assertEquals(1, map.orders.size());
        assertEquals(id, map.orders.get(0).getOrderid());
        int left = Integer.parseInt(map.orders.get(0).getRemaintimes());
        assertTrue(String.valueOf(left), left > 59 * 60 && left <= 60 * 60);
    }

    /** A buy order cancelled from its map screen (nothing opens it: the extras its code reads). */
    @Test
    public void buyOrderIsCancelledFromItsMap() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000603", "0");
        android.app.Activity form = BuyOrderListTest.publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        OrderMapActivity map = (OrderMapActivity) host.start(new Intent(ProgramHost.app(), OrderMapActivity.class)
                .putExtra("buyId", id).putExtra("isShowCancel", true).putParcelableArrayListExtra("markerList", new ArrayList<LbsMapUtil$LbsMapMarker>()));
        map.findViewById(R.id.orderdetailCancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramHost.until(map::isFinishing);
        assertEquals(5, server.order(id).getIntValue("status"));
    }

    /** The buy order map's 帮买详情 opens that order's detail, which loads it. */
    @Test
    public void buyOrderMapOpensItsDetail() throws Exception {
        ProgramHost.signIn("13800000607", "0");
        android.app.Activity form = BuyOrderListTest.publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        OrderMapActivity map = (OrderMapActivity) host.start(new Intent(ProgramHost.app(), OrderMapActivity.class)
                .putExtra("buyId", id).putParcelableArrayListExtra("markerList", new ArrayList<LbsMapUtil$LbsMapMarker>()));
        TextView detailButton = (TextView) map.findViewById(R.id.btn_right_action);
        assertEquals("帮买详情", detailButton.getText().toString());
        detailButton.performClick();
        Activity detail = host.follow(map, host.screens.size() + 1);
        assertEquals(MySendFragmentActivity.class, detail.getClass());
        TextView state = (TextView) detail.findViewById(R.id.tv_msg_1);
        ProgramHost.until(() -> state.getText().length() > 0);
        assertEquals("订单已提交，等待接单", state.getText().toString());
    }
}
