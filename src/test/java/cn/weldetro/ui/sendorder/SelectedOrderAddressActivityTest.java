/*
 * Drives the address picker under Robolectric with native graphics. Each test brings up the
 * backend, opens the send form through CompleteInfoActivityTest, taps its address row and starts
 * the activity that the form launched, then works the picker's map, nearby list or search panel. A
 * pick is checked twice: as the serialized Address the picker returns, and as the text the form's
 * address field shows once that result is replayed into the form. ProgramHost.until polls for list
 * and title updates that arrive asynchronously, and the shared host is closed after every test.
 */
package cn.weldetro.ui.sendorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.map.MapView;
import cn.weldetro.model.Address;
import cn.weldetro.ui.main.CompleteInfoActivityTest;
import cn.weldetro.ui.myprofile.MySendListTest;
import cn.weldetro.ui.myprofile.ProfileTest;
import cn.weldetro.ui.setting.SettingActivity;

import com.baidu.mapapi.map.MapStatus;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The address picker as the send form opens it on the located 人民广场: its map and a drag, the nearby list, the keyword search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectedOrderAddressActivityTest {
    /**
     * One host per test instance; openPicker and the tests start every screen through it, and
     * close() releases it after each test.
     */
    private final ProgramHost host = new ProgramHost();
    /**
     * The send form that launched the picker; openPicker must set it before picked() can deliver a
     * result to it.
     */
    private Activity form;

    /**
     * Runs after every test, so screens started by one test do not carry over into the next.
     */
    @After
    public void close() {
        host.close();
    }

    /**
     * The order is fixed: backend first, then the form, then the click on its address row, which
     * queues the intent that is started here as the picker.
     */
    private Activity openPicker() throws Exception {
        ProgramHost.backend();
        form = CompleteInfoActivityTest.openForm(host);
        form.findViewById(R.id.item_address).performClick();
        return host.start(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Casts without a check, so pass only views that are TextViews.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The list's row that shows this title, null while none does. */
    private static View row(RecyclerView list, String title) {
        // Scans only the children currently attached, so a row scrolled out of view is not found;
        // callers poll until the wanted row is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View shown = list.getChildAt(i).findViewById(R.id.select_address_title);
            // Children without a title view are skipped, so text() never sees a null.
            if (shown != null && title.equals(text(shown))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The picker's pick, handed back to the form as the picker's caller gets it. */
    private Address picked(Activity picker) {
        // Replays the picker's result intent into the form with RESULT_OK against the request the
        // form started, so the form updates its address field as it would on a real return.
        shadowOf(form).receiveResult(shadowOf(form).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The Address is read from the same result intent, under the extra_result_key extra.
        return (Address) shadowOf(picker).getResultIntent().getSerializableExtra("extra_result_key");
    }

    @Test
    public void opensOnTheHandedAddressAndTakesTheFirstDrag() throws Exception {
        // The picker must start on 人民广场 at latitude 31.2304, and one synthetic drag must then
        // change the title to 外滩.
        Activity picker = openPicker();
        MapView map = (MapView) picker.findViewById(R.id.mv_selected_mapview);
        assertEquals("人民广场", text(picker.findViewById(R.id.tv_selected_address_title)));
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);

        // one drag that brings 外滩 to the middle
        View touch = map.getMapview().getChildAt(0);
        // The current status gives the centre and the visible bounds, which turn an offset in
        // degrees into pixels.
        MapStatus at = map.getBaiduMap().getMapStatus();
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        // Pixels = degree offset / visible span × view size; for example, a 0.05° longitude span
        // on a 1000-pixel view turns a 0.0100° offset into 200 pixels.
        float dx = (float) ((121.4900 - at.target.longitude) / (at.bound.northeast.longitude - at.bound.southwest.longitude) * touch.getWidth());
        // Latitude works the same way: with a 0.05° span on a 1000-pixel view, an offset of
        // 31.2400 − 31.2304 = 0.0096° becomes about 192 pixels.
        float dy = (float) ((31.2400 - at.target.latitude) / (at.bound.northeast.latitude - at.bound.southwest.latitude) * touch.getHeight());
        long t = SystemClock.uptimeMillis();
        // The finger goes down at the view's centre.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each adding a tenth of the offset. x subtracts dx because a
            // leftward drag brings a point east of the centre into the middle. y adds dy because a
            // point to the north sits above the centre, and a downward drag brings it down.
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - dx * i / 10, y + dy * i / 10, 0));
        }
        // The up event at 220 ms ends the gesture at the full offset.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - dx, y + dy, 0));
        // The title changes some time after the drag, so it is polled before the assertion.
        ProgramHost.until(() -> "外滩".equals(text(picker.findViewById(R.id.tv_selected_address_title))));
        assertEquals("外滩", text(picker.findViewById(R.id.tv_selected_address_title)));
    }

    /** 常用地址 (from 设置) → 新增 → the address row opens the picker as 选择地址: each field it shows says what it holds. */
    @Test
    public void newCommonAddressOpensThePickerWithFieldsThatSayWhatTheyHold() throws Exception {
        // Starts from 设置 rather than the send form and walks 常用地址 and 新增 to reach the editor whose
        // address row opens the picker.
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity setting = host.start(new Intent(ProgramHost.app(), SettingActivity.class));
        Activity addresses = host.start(ProfileTest.row(setting, R.id.rl_commonAddress, "常用地址"));
        MySendListTest.shown(addresses.getWindow().getDecorView(), "新增").performClick();
        // The expected screen count is the current count plus one, which is the editor that the 新增
        // tap opened.
        Activity editor = host.follow(addresses, host.screens.size() + 1);
        CompleteInfoActivityTest.field(editor, R.id.item_address).performClick();
        Activity picker = host.start(shadowOf(editor).getNextStartedActivity());
        ProgramHost.snapshot(picker);
        // ids and hints are parallel arrays: index i pairs a field with the hint it must show.
        int[] ids = {R.id.tv_selected_address_title, R.id.et_selected_address_detail, R.id.et_name, R.id.et_mobile};
        String[] hints = {"请输入地址", "楼号、门牌号", "联系人姓名", "联系人电话"};
        for (int i = 0; i < ids.length; i++) {
            TextView field = (TextView) picker.findViewById(ids[i]);
            int[] at = new int[2];
            field.getLocationInWindow(at);
            // Each field must be shown, have a laid-out height and end within the first 800 pixels
            // of the window, so it is visible without scrolling; its hint doubles as the failure
            // message.
            assertTrue(hints[i], field.isShown() && field.getHeight() > 0 && at[1] + field.getHeight() <= 800);
            assertEquals(hints[i], String.valueOf(field.getHint()));
        }
    }

    @Test
    public void nearbyListShowsThePlacesAroundNearestFirst() throws Exception {
        Activity picker = openPicker();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_selected_address);
        // The nearby places arrive asynchronously, so the poll waits for exactly two rows, nearest
        // first.
        ProgramHost.until(() -> list.getChildCount() == 2);
        assertEquals(2, list.getChildCount());
        assertEquals("人民广场", text(list.getChildAt(0).findViewById(R.id.select_address_title)));
        assertEquals("大世界", text(list.getChildAt(1).findViewById(R.id.select_address_title)));
        // Taps the second row, so the checks prove that the pick follows the tapped row and not
        // the first one.
        list.getChildAt(1).performClick();

        Address place = picked(picker);
        assertEquals("大世界", place.getTitle());
        // The pick carries 大世界's own latitude of 31.2288, not the starting 31.2304.
        assertEquals(31.2288, place.getLatitude(), 1e-4);
        assertEquals("大世界", CompleteInfoActivityTest.field(form, R.id.item_address).getText().toString());
    }

    @Test
    public void keywordSearchFindsThePlaceAndItIsPicked() throws Exception {
        Activity picker = openPicker();
        // Opens the search panel over the map.
        picker.findViewById(R.id.tv_selected_address_title).performClick();
        RecyclerView found = (RecyclerView) picker.findViewById(R.id.view_selected_address_listview);
        ProgramHost.until(() -> row(found, "人民广场") != null); // the search the tap starts with the line's text
        ((EditText) picker.findViewById(R.id.et_selected_address_name)).setText("静安");
        // Typing replaces the text and starts a new search; the poll waits until the list is
        // visible and holds a 静安寺 row.
        ProgramHost.until(() -> found.isShown() && row(found, "静安寺") != null);
        assertTrue(found.isShown());
        row(found, "静安寺").performClick();

        Address place = picked(picker);
        // The picked Address carries the hit's street address, latitude and longitude, not the
        // picker's starting point.
        assertEquals("静安区南京西路1686号", place.getAddress());
        assertEquals(31.2235, place.getLatitude(), 1e-4);
        assertEquals(121.4453, place.getLongitude(), 1e-4);
        assertEquals("静安寺", CompleteInfoActivityTest.field(form, R.id.item_address).getText().toString());
    }

    /** A tap on the address line opens 搜索地址 over the map; a word no place holds says so instead of a blank panel. */
    @Test
    public void searchThatFindsNothingSaysSo() throws Exception {
        Activity picker = openPicker();
        picker.findViewById(R.id.tv_selected_address_title).performClick();
        EditText search = (EditText) picker.findViewById(R.id.et_selected_address_name);
        assertTrue(search.isShown());
        assertEquals("搜索地址", String.valueOf(search.getHint()));
        RecyclerView found = (RecyclerView) picker.findViewById(R.id.view_selected_address_listview);
        // Waits for the search that the tap starts, so that the later check sees the outcome of
        // the typed word.
        ProgramHost.until(() -> row(found, "人民广场") != null);
        search.setText("火星基地");
        View empty = picker.findViewById(R.id.view_selected_empty);
        // The empty view appears only after the search ends, so it is polled.
        ProgramHost.until(empty::isShown);
        ProgramHost.snapshot(picker);
        assertEquals("没有找到相关地址", text(empty));
        // A positive height shows the message is laid out and not just present in the tree.
        assertTrue(empty.getHeight() > 0);
    }

    /** 常用地址's empty fixed slot, tapped when signed in, opens the address editor; the map and the pick stay where they were. */
    @Test
    public void emptyFixedSlotOpensTheEditorAndLeavesThePick() throws Exception {
        ProgramHost.backend();
        // Signed in, as the slot tap under test requires.
        ProgramHost.signIn("13800000001", "100");
        Activity picker = openPicker();
        MapView map = (MapView) picker.findViewById(R.id.mv_selected_mapview);
        // Switches the list to the history tab, whose first row is the empty fixed slot.
        picker.findViewById(R.id.rb_selected_history).performClick();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_selected_address);
        ProgramHost.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // Runs the clock two seconds, so any map move or title change the tap caused would already
        // have happened before the checks.
        ProgramHost.run(Duration.ofSeconds(2));

        assertEquals(cn.weldetro.ui.address.EditAddressActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // The camera and the title must stay unchanged: the slot tap must neither move the map nor
        // replace the pick.
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals("人民广场", text(picker.findViewById(R.id.tv_selected_address_title)));
    }
}
