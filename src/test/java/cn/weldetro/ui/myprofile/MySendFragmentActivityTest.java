/*
 * Robolectric tests of `MySendFragmentActivity`, the order detail opened either from the buy form
 * that published the order or from a goods order id. `openGoodsOrder` starts the detail with its
 * extras and waits until `orderEntry` is loaded. `confirmFirstMenuItem` then drives the popup menu
 * that the detail builds and confirms the dialog the chosen item raises. Results between screens
 * are handed over by hand with `receiveResult`, so a test calls the pay, cancel or picker screen
 * and then passes its result code and intent to the screen that started it.
 */
package cn.weldetro.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.ui.myshop.BuyOrderListTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.publish.myshop.BuyFormsTest;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.ui.sendorder.SendOrderPayActivity;
import cn.weldetro.ui.widget.PlayerButton;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The older order detail: a buy order opened from the form that published it and cancelled, a cancelled goods order published anew, its remark kept when the pay screen is left, a taken goods order cancelled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySendFragmentActivityTest {
    /**
     * A fresh host per test, closed after each test by `close`.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** The goods order's detail as its list opens it, once loaded. */
    private MySendFragmentActivity openGoodsOrder(String id) throws Exception {
        // The extras name the order id, book type "1" and user type "1" as strings, which is how a
        // goods order is opened here.
        MySendFragmentActivity detail = (MySendFragmentActivity) host.start(new Intent(ProgramHost.app(), MySendFragmentActivity.class)
                .putExtra("extral_id", id).putExtra("extral_book_type", "1").putExtra("usertype", "1"));
        // Waits for the detail's load to fill `orderEntry`, so callers can use the menu and the
        // views at once.
        ProgramHost.until(() -> detail.orderEntry != null);
        return detail;
    }

    /** Opens the detail's menu, checks its first item and picks it, confirming the question it asks. */
    private static void confirmFirstMenuItem(MySendFragmentActivity detail, String text) {
        detail.findViewById(R.id.btnMore).performClick();
        // The first item's text is checked before it is picked, so a test fails on the wrong menu
        // rather than by cancelling something else.
        assertEquals(text, detail.menuItems.get(0).text);
        ((ListView) detail.popupWindow.getContentView().findViewById(R.id.menu_table)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
    }

    @Test
    public void publishedBuyOrderIsShownAndCancelledFromTheMenu() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000523", "0");
        // The user has a balance of 0. The form's dialog is confirmed right after publishing, and
        // that confirmation starts the detail.
        Activity form = BuyOrderListTest.publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        MySendFragmentActivity detail = (MySendFragmentActivity) host.follow(form, host.screens.size() + 1);
        // The menu popup is created only after the order has loaded; the extra 300 ms lets the
        // views it fills settle.
        ProgramHost.until(() -> detail.popupWindow != null);
        ProgramHost.run(Duration.ofMillis(300));
        assertEquals("订单已提交，等待接单", ((TextView) detail.findViewById(R.id.tv_msg_1)).getText().toString());
        // `receive` switches the detail to the part that shows the goods name, 奶茶.
        detail.findViewById(R.id.receive).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        assertEquals("奶茶", ((TextView) detail.findViewById(R.id.address_item_from_info_name_tt)).getText().toString());
        ProgramHost.snapshot(detail);

        confirmFirstMenuItem(detail, "取消订单");
        ProgramHost.until(detail::isFinishing);
        // The detail closes after the cancel, and its `orderId` still names the order, now at
        // status 5.
        assertEquals(5, server.order(detail.orderId).getIntValue("status"));
    }

    @Test
    public void cancelledGoodsOrderIsPublishedAnewFromTheMenu() throws Exception {
        ProgramHost.signIn("13800000524", "100");
        String id = OrderDetailTest.order(4);
        // The order is set to status 5 on the backend before opening, so the menu offers 重新发单
        // instead of a cancel.
        ProgramHost.backend().order(id).put("status", 5);
        MySendFragmentActivity detail = openGoodsOrder(id);
        confirmFirstMenuItem(detail, "重新发单");
        ProgramHost.until(detail::isFinishing);
        Activity form = host.follow(detail, host.screens.size() + 1);
        assertEquals(SendOrderActivity.class, form.getClass());
        // The new send form is filled from the cancelled order, so its receiver address still
        // contains 外滩.
        assertTrue(((TextView) form.findViewById(R.id.tv_sendorder_recaddr)).getText().toString().contains("外滩"));
        // The weight is raised by one step before pricing, so the form holds a change of its own.
        form.findViewById(R.id.ibtn_sendorder_weight_plus).performClick();
        form.findViewById(R.id.btn_sendorder).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        Activity pay = host.follow(form, host.screens.size() + 1);
        assertEquals(SendOrderPayActivity.class, pay.getClass());
        // The next numeric id after the cancelled order has no order yet: pricing alone creates
        // none.
        assertNull(ProgramHost.backend().order(String.valueOf(Long.parseLong(id) + 1))); // priced only: the pay screen publishes
        pay.findViewById(R.id.tv_payment_money).performClick();
        // Tapping the amount opens a dialog; the test only checks that it is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) pay.findViewById(R.id.tv_remark)).setText("轻拿轻放");
        // Back is pressed with a remark already typed. The pay screen's result is then handed to
        // the form by hand, which is how the remark reaches the form.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(form).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        form.findViewById(R.id.btn_sendorder).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        Activity again = host.follow(form, host.screens.size() + 1);
        // The pay screen opened the second time shows the remark typed on the first.
        assertEquals("轻拿轻放", ((EditText) again.findViewById(R.id.tv_remark)).getText().toString());
    }

    @Test
    public void goodsOrderWithoutAFeeShowsItsDetailAtNoCost() throws Exception {
        ProgramHost.signIn("13800000526", "100");
        String id = OrderDetailTest.order(4);
        // An empty `allmoney` string makes the detail show the fee as 0元.
        ProgramHost.backend().order(id).put("allmoney", "");
        MySendFragmentActivity detail = openGoodsOrder(id);
        ProgramHost.run(Duration.ofMillis(300));
        assertEquals("0元", ((TextView) detail.findViewById(R.id.nearyby_detail_time_fee_item_fee_type_value)).getText().toString());
    }

    /** A goods order's voice note whose copy on the phone is cut off (empty): the player fetches it again and plays it. */
    @Test
    public void voiceNoteWithAnEmptySavedCopyIsFetchedAgainAndPlayed() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000527", "100");
        // External storage is marked mounted so the detail can keep a voice copy on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = OrderDetailTest.order(4);
        byte[] recording = Files.readAllBytes(BuyFormsTest.recording().toPath());
        String voice = server.serveImage(id + ".amr", recording);
        server.order(id).fluentPut("voiceurl", voice).put("voicetime", "6");
        // The local copy's name is the MD5 of the voice URL plus .amr, under
        // `cn.weldetro/expresses` on external storage, which is the file the player looks for.
        File saved = new File(Environment.getExternalStorageDirectory(), "cn.weldetro/expresses/" + MD5Util.MD5Encode(voice) + ".amr");
        // Creates the folders and an empty file at that path, so a zero-byte copy is already there
        // when the detail opens.
        assertTrue(saved.getParentFile().mkdirs() && saved.createNewFile());
        // The media player reports a 6000 ms duration only for a non-empty copy. With a null
        // result the empty copy fails to prepare, which forces a new download.
        ShadowMediaPlayer.setMediaInfoProvider(source -> saved.length() > 0 ? new ShadowMediaPlayer.MediaInfo(6000, 0) : null); // the empty copy does not prepare
        MySendFragmentActivity detail = openGoodsOrder(id);
        ProgramHost.run(Duration.ofMillis(300));
        PlayerButton player = (PlayerButton) detail.findViewById(R.id.player_btn);
        player.performClick();
        // Waits until the copy has been written and the player's state reads 2.
        ProgramHost.until(() -> saved.length() > 0 && player.getCurrentStat() == 2);
        // The copy must hold every byte of the served recording, not just some of them.
        assertEquals(recording.length, saved.length());
        assertEquals(2, player.getCurrentStat()); // playing
    }

    @Test
    public void takenGoodsOrderIsCancelledFromTheMenuAndTheDetailCloses() throws Exception {
        ProgramHost.signIn("13800000525", "100");
        String id = OrderDetailTest.order(4);
        // After the courier takes the order, the menu's first item becomes 取消发货 instead of 取消订单.
        ProgramHost.backend().courierStep(id, "13900000009", BackendServer.TAKEN, 31.231, 121.474);
        MySendFragmentActivity detail = openGoodsOrder(id);
        confirmFirstMenuItem(detail, "取消发货");
        Activity cancel = host.follow(detail, host.screens.size() + 1);
        ((RadioButton) cancel.findViewById(R.id.cancel_reason2_radio)).setChecked(true);
        cancel.findViewById(R.id.cancel_express_submit_btn).performClick();
        // The cancel screen signals that it is done only through its result, so the wait is on the
        // result intent.
        ProgramHost.until(() -> shadowOf(cancel).getResultIntent() != null);
        assertEquals(5, ProgramHost.backend().order(id).getIntValue("status"));
        // Only after the cancel screen's result reaches the detail does the detail close itself.
        shadowOf(detail).receiveResult(cancel.getIntent(), shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertTrue(detail.isFinishing());
    }
}
