/*
 * Robolectric tests that drive the customer's buy-order screens against the backend that
 * ProgramHost starts, checking both what the screens show and what the server's order record
 * holds. The static publish helper fills the older text form and confirms it. The static
 * cancelFromList helper opens the first row of 我的订单, follows the started intent to MyshopActivity
 * and cancels there. Other tests reuse both helpers, including OrderDetailTest. Tests move an
 * order forward with server.courierStep or by editing the backend's record directly, then reopen
 * or resume a screen to see the change.
 */
package cn.weldetro.ui.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.SystemConfig;
import cn.weldetro.ui.myorder.ServiceEvaluationActivity;
import cn.weldetro.ui.publish.myshop.BuyFormsTest;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivityOders;
import cn.weldetro.ui.publish.myshop.PubliMyshopFeeVoiceActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The customer's buy orders: one published through the older text form is listed, shown and cancelled; a cancelled voice
 * order is edited and published again; a rated one shows its rating.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyOrderListTest {
    private final ProgramHost host = new ProgramHost();

    @BeforeClass
    public static void settings() throws Exception {
        // Runs once before any test so the backend is up; each test calls backend() again to get
        // the server it asserts against.
        ProgramHost.backend();
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void customerOpensTheBuyOrderFromTheListAndCancelsIt() throws Exception {
        BackendServer server = ProgramHost.backend();
        // The second argument is the starting balance, as OrderDetailTest's paidOrder shows with
        // "100".
        ProgramHost.signIn("13800000521", "0");
        // The "published" dialog that publish leaves showing is not dismissed; cancelFromList
        // starts the list screen over it.
        publish(host);

        MyshopActivity detail = cancelFromList(host);
        String id = detail.orderId;
        // The detail shows the order id with a B prefix.
        assertEquals("订单编号：B" + id, ((TextView) detail.findViewById(R.id.oder_num_text)).getText().toString());
        assertEquals("奶茶", ((TextView) detail.findViewById(R.id.contents)).getText().toString());
        // The server records the cancel as status 5, while the detail's own order state becomes 0
        // (asserted in cancelFromList).
        assertEquals(5, server.order(id).getIntValue("status"));
    }

    /** The first order of 我的订单 opened (its detail), cancelled there (取消订单, confirmed); returns the detail. */
    static MyshopActivity cancelFromList(ProgramHost host) throws Exception {
        MyShoppingListActivity list = (MyShoppingListActivity) host.start(new Intent(ProgramHost.app(), MyShoppingListActivity.class));
        // The rows of the list's first fragment; header views come before the data rows in adapter
        // positions.
        ListView rows = list.fragments.get(0).getPullToRefreshListView().getRefreshableView();
        // Waits until at least one data row has arrived beyond the header and footer rows, because
        // the list fills after the screen starts.
        ProgramHost.until(() -> rows.getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        ProgramHost.snapshot(list);
        // The first data row sits right after the headers: with one header, the newest order is
        // position 1, and both the child view and the adapter id are taken at that position.
        int at = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(at), at, rows.getAdapter().getItemId(at));
        // Under Robolectric the click only records the intent, so host.start launches the detail
        // from it.
        MyshopActivity detail = (MyshopActivity) host.start(shadowOf(list).getNextStartedActivity());
        // The button's text depends on the loaded order, so the test waits for it before reading
        // the button.
        ProgramHost.until(() -> detail.order != null);
        ProgramHost.snapshot(detail);
        // The same button is the edit action once the order is cancelled, which the voice test
        // relies on.
        Button cancel = (Button) detail.findViewById(R.id.btn_order_deal_track);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The detail's local state is 0 after the cancel, which is not the server's status value.
        ProgramHost.until(() -> detail.order.getState() == 0);
        assertEquals(0, detail.order.getState());
        return detail;
    }

    /**
     * A voice buy order (the recorder's form, on a phone with its storage in), cancelled, is edited from its detail: the
     * form fetches the order's recording and plays it, and 提交 publishes the order again with its recording.
     */
    @Test
    public void cancelledVoiceOrderIsEditedAndPublishedAgainWithItsRecording() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000523", "0");
        // Without mounted external storage the voice form does not work with its recording.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 6000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0)); // the phone's player plays it
        // Opens the recorder's form as if a recording just ended: the path of the prepared
        // recording and a len of 6, which agrees with the 6000 ms the player reports.
        Activity recorder = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeVoiceActivity.class).putExtra("index", 0)
                .putExtra("path", BuyFormsTest.recording().getPath()).putExtra("len", 6L));
        BuyFormsTest.pickReceiveAddress(recorder);
        BuyFormsTest.submitVoice(recorder);
        // The submitted form starts a screen whose extral_id is the new order's id; that order's
        // voiceurl is kept to compare after the order is published again.
        String voice = server.order(shadowOf(recorder).getNextStartedActivity().getStringExtra("extral_id")).getString("voiceurl");

        // The list's first row is the voice order just published, so cancelFromList cancels that
        // order.
        MyshopActivity detail = cancelFromList(host);
        Button edit = (Button) detail.findViewById(R.id.btn_order_deal_track); // on a cancelled order it edits (editOrderListener)
        assertTrue(edit.isShown());
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        // The edit click finishes the detail and starts the form, so the test waits for the finish
        // before launching the started intent.
        ProgramHost.until(detail::isFinishing);
        Activity form = host.start(shadowOf(detail).getNextStartedActivity());
        assertEquals(PubliMyshopFeeVoiceActivity.class, form.getClass());
        ImageView play = (ImageView) form.findViewById(R.id.ibvoice);
        // The play icon shows R.drawable.play only after the form has fetched the order's
        // recording.
        ProgramHost.until(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.play);
        assertEquals("the form plays the order's recording", R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        BuyFormsTest.submitVoice(form);
        String again = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        // The order published again carries the same recording URL as the first one.
        assertEquals(voice, server.order(again).getString("voiceurl"));
    }

    /** A delivered buy order rated by the customer: its evaluation page (the intent the order's detail builds) shows the rating. */
    @Test
    public void ratedBuyOrderShowsItsRating() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000522", "0");
        Activity form = publish(host);
        // The right button of the "published" dialog opens the order, and the intent it starts
        // carries the order's id in extral_id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        server.courierStep(id, "13900000522", BackendServer.TAKEN, 31.231, 121.474);
        // Status 10 is also where the confirm test ends.
        server.courierStep(id, "13900000522", 10, 31.24, 121.49);
        // Opened directly with the extras the order's detail would build: the buy mode and role
        // "1".
        Activity rate = host.start(new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", SystemConfig.MODE_BUY).putExtra("extral_role", "1"));
        ((RadioButton) rate.findViewById(R.id.radio2)).setChecked(true);
        rate.findViewById(R.id.submit_button).performClick();
        // The rating screen finishes once its submission is done.
        ProgramHost.until(rate::isFinishing);

        Activity shown = host.start(new Intent(ProgramHost.app(), FinishedEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", SystemConfig.MODE_BUY).putExtra("extral_role", "1"));
        // The rating text arrives after the screen opens, so the test waits for it to be
        // non-empty.
        ProgramHost.until(() -> ((TextView) shown.findViewById(R.id.item_answer_1)).length() > 0);
        // The radio2 choice made on the rating screen is read back here as 差不多.
        assertEquals("差不多", ((TextView) shown.findViewById(R.id.item_answer_1)).getText().toString());
        assertEquals("奶茶", ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    /**
     * A buy order picked up by its courier (state 3: nothing to confirm yet), then brought to the door (4): back on its
     * detail, the customer's 确认订单 shows and signs for the goods.
     */
    @Test
    public void customerConfirmsTheGoodsOnceTheCourierIsAtTheDoor() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000524", "0");
        Activity form = publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        server.courierStep(id, "13900000524", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(id, "13900000524", BackendServer.PICKED_UP, 31.235, 121.48);
        MyshopActivity detail = (MyshopActivity) host.start(new Intent(ProgramHost.app(), MyshopActivity.class).putExtra("extral_id", id));
        // State 3 is what the detail holds after the PICKED_UP step.
        ProgramHost.until(() -> detail.order != null && detail.order.getState() == 3);
        Button confirm = (Button) detail.findViewById(R.id.btn_order_deal_result);
        assertFalse(confirm.isShown());

        // Editing the backend record changes nothing on screen by itself; the pause and resume
        // below make the detail load the order again and see it.
        server.order(id).put("reached", true); // the courier at the door asks the customer to sign
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        ProgramHost.until(() -> detail.order.getState() == 4);
        assertTrue(confirm.isShown());
        assertEquals("确认订单", confirm.getText().toString());
        confirm.performClick();
        // The click answers before the server changes, so the test polls the server's status for
        // 10.
        ProgramHost.until(() -> server.order(id).getIntValue("status") == 10);
        assertEquals(10, server.order(id).getIntValue("status"));
    }

    /** Publishes a buy order of 奶茶 through the older text form; returns the form, its "published" dialog showing. */
    public static Activity publish(ProgramHost host) throws Exception {
        // This extral_open_mode value makes PubliMyshopActivityOders act as the older text form.
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopActivityOders.class)
                .putExtra("extral_open_mode", "PubliMyshopActivityOrder"));
        ((EditText) form.findViewById(R.id.et_goods_name)).setText("奶茶");
        BuyFormsTest.pickReceiveAddress(form);
        form.findViewById(R.id.submit).performClick();
        // Submit first shows a confirmation dialog; its right button publishes the order.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogRightBtn).performClick();
        // Until the publish answers, getLatestDialog still returns the confirmation, so the test
        // waits for a different, showing dialog: the "published" one.
        ProgramHost.until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        return form;
    }
}
