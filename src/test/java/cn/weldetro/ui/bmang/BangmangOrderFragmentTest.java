/*
 * Drives the main screen's help tab through Robolectric against the in-process backend. The
 * contact comes back from CompleteInfoActivity as an activity result, the text is entered with the
 * keyboard's go action, and the help type and time are picked in wheel dialogs. A publish is
 * judged by the calls the backend recorded and by the next started activity; a refusal is judged
 * by toasts and by the lack of a publish call. Each test has its own ProgramHost, closed
 * afterwards, and one test renders natively at 480x800 to check the layout and a real touch.
 */
package cn.weldetro.ui.bmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.map.MapView;
import cn.weldetro.ui.TakeOrderTabTest;
import cn.weldetro.ui.main.CompleteInfoActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.sendorder.HelpFightOrderListActivity;
import cn.weldetro.ui.sendorder.SendOrderFragmentTest;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 3 of the main screen: publish a help order (text, help type, contact) and wait for the couriers' quotes. */
@RunWith(RobolectricTestRunner.class)
public class BangmangOrderFragmentTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** Opens the help tab, gives the contact and types the request (the keyboard's go key). */
    private View fillForm(Activity main, String text) throws Exception {
        View tab = TakeOrderTabTest.openTab(main, 3);
        tab.findViewById(R.id.cl_address).performClick();
        // The contact row opens CompleteInfoActivity for a result; the test answers it directly
        // with an address that carries the contact's name and phone.
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(CompleteInfoActivity.class.getName(), form.getComponent().getClassName());
        shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("extra_object_data",
                SendOrderFragmentTest.address("人民广场", 31.2304, 121.4737, "张三", "13800000001")));
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(View.GONE, tab.findViewById(R.id.voice_show).getVisibility()); // a contact alone leaves the text form
        EditText content = (EditText) tab.findViewById(R.id.edit_content);
        content.setText(text);
        // The go action submits the typed text the way the keyboard key would.
        content.onEditorAction(EditorInfo.IME_ACTION_GO);
        ProgramHost.run(Duration.ofSeconds(1));
        return tab;
    }

    @Test
    public void textHelpOrderIsPublishedAndWaitsForQuotes() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        View tab = fillForm(main, "帮我排队买票");
        tab.findViewById(R.id.tv_bangmang_goods_info).performClick();
        AbstractWheel wheel = (AbstractWheel) ShadowDialog.getLatestDialog().findViewById(R.id.wheelview);
        String rows = "";
        // Only rows that hold a textview carry a type, so the padding rows add nothing and the
        // text lists the three types in order.
        for (int i = 0; i < wheel.getChildCount(); i++) { // the empty rows above the first type and the two lines give none
            TextView row = (TextView) wheel.getChildAt(i).findViewById(R.id.textview);
            rows += row == null ? "" : row.getText() + " ";
        }
        assertEquals("排队 搬运 其他 ", rows);
        // Index 1 picks the second type; confirming the dialog again without moving the wheel then
        // gives the first type, so the reopened dialog starts from the first row.
        wheel.setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertEquals("搬运", ((TextView) tab.findViewById(R.id.tv_bangmang_goods_show)).getText().toString());
        tab.findViewById(R.id.tv_bangmang_goods_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        assertEquals("排队", ((TextView) tab.findViewById(R.id.tv_bangmang_goods_show)).getText().toString());
        tab.findViewById(R.id.tv_bmang_order_publish).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        // The last publish call carries the typed text, helpType 1 for the type at wheel index 0,
        // and the contact's phone.
        BackendServer.Call publish = OrderDetailTest.last(server, "agentHelpPublishOrder");
        assertEquals("帮我排队买票", publish.param("content"));
        assertEquals("1", publish.param("helpType"));
        assertEquals("13800000001", publish.param("contactPhone"));
        Intent quotes = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpFightOrderListActivity.class.getName(), quotes.getComponent().getClassName());
        // The quotes screen receives the new order's id; status 1 on the server and the emptied
        // type field show that the order was placed and the form was reset.
        assertEquals(1, server.order(quotes.getStringExtra("id")).getIntValue("status"));
        assertEquals("", ((TextView) tab.findViewById(R.id.tv_bangmang_goods_show)).getText().toString());
    }

    /** The help time's last day, hour and minute: two days after its first choice, not 5 minutes past them. */
    @Test
    public void latestHelpTimeIsTwoDaysAfterTheFirst() throws Exception {
        ProgramHost.backend();
        Activity main = host.enterMain();
        View tab = TakeOrderTabTest.openTab(main, 3);
        // latest(49, 5) is computed before and after the pick, so the check still passes if the
        // minute changes in between.
        String before = SendOrderFragmentTest.latest(49, 5); // an hour and two days from now
        tab.findViewById(R.id.tv_bangmang_time).performClick();
        SendOrderFragmentTest.pickLast(ShadowDialog.getLatestDialog());
        String shown = ((TextView) tab.findViewById(R.id.tv_bangmang_time_show)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(SendOrderFragmentTest.latest(49, 5)));
    }

    @Test
    public void emptyFormAndFormWithoutAHelpTypeAreRefused() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        // Calls recorded before this point are left out of the later check for a publish request.
        int before = server.received.size();
        TakeOrderTabTest.openTab(main, 3).findViewById(R.id.tv_bmang_order_publish).performClick();
        // With nothing filled in, publish is refused at once by a toast, before the host is run.
        assertEquals("录音不能为空", ShadowToast.getTextOfLatestToast());
        View tab = fillForm(main, "帮我搬家");
        // Resetting the toasts means the next check sees only what the second publish shows.
        ShadowToast.reset();
        tab.findViewById(R.id.tv_bmang_order_publish).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("请选择帮忙类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // No call recorded since this test started may be a publish request, whatever else the
        // screen loaded.
        for (BackendServer.Call call : server.received.subList(before, server.received.size())) {
            assertTrue(!"agentHelpPublishOrder".equals(call.param("reqName")));
        }
    }

    @Test
    public void cityWithoutTheHelpServiceIsToldSo() throws Exception {
        BackendServer server = ProgramHost.backend();
        // 杭州市: not offered by the city list, not served
        System.setProperty("weldetro.location.lat", "30.2590");
        System.setProperty("weldetro.location.lng", "120.1480");
        System.setProperty("weldetro.location.city", "杭州市");
        host.enterMain();

        // The index config request must carry the latitude of the new fix, 30.259, to within
        // 0.001.
        assertEquals(30.259, Double.parseDouble(OrderDetailTest.last(server, "agentHelpIndexConfig").param("lat")), 0.001);
        assertTrue(ShadowToast.showedToast("抱歉，当前城市暂未开通新帮忙业务！"));
    }

    /** At 480x800 the form (帮忙类型, 帮忙时间, 发布) shows under the map's centre window (预计N分钟上门帮忙), and a tap on 发布 runs its checks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formFitsBelowTheCentreWindowAndPublishTakesATap() throws Exception {
        ProgramHost.backend();
        Activity main = host.enterMain();
        TakeOrderTabTest.openTab(main, 3);
        MapView map = (MapView) main.findViewById(R.id.mapview);
        // Waits until the centre window's title matches its pattern with a number of minutes
        // before anything is measured.
        ProgramHost.until(() -> map.getCenterInfoTitle().matches("预计\\d+分钟上门帮忙"));
        ProgramHost.snapshot(main);
        // The centre window is taken to be the map child placed directly after the centre image.
        View window = map.getChildAt(map.indexOfChild(map.findViewById(R.id.rrkd_center_image)) + 1);
        int[] panel = new int[2], at = new int[2];
        main.findViewById(R.id.ll_bottom).getLocationInWindow(panel);
        window.getLocationInWindow(at);
        // In window coordinates, the bottom edge of the window must not go below the top of the
        // bottom panel.
        assertTrue(window.isShown() && at[1] + window.getHeight() <= panel[1]);
        for (int id : new int[] {R.id.tv_bangmang_goods_info, R.id.tv_bangmang_time, R.id.tv_bmang_order_publish}) {
            View row = main.findViewById(id);
            row.getLocationInWindow(at);
            // Each row must be visible, have a height and lie between the top of the panel and the
            // bottom of the 800-pixel screen.
            assertTrue(row.isShown() && row.getHeight() > 0 && at[1] >= panel[1] && at[1] + row.getHeight() <= 800);
        }
        // After the loop, at still holds the position of the publish row, the last id checked.
        int x = at[0] + 10, y = at[1] + 10; // inside 发布
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point, sent through the decor view, so hit
        // testing has to reach the publish row as a finger would.
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper so the click posted by the touch is handled before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The empty-form refusal shows that the tap reached publish.
        assertEquals("录音不能为空", ShadowToast.getTextOfLatestToast());
    }
}
