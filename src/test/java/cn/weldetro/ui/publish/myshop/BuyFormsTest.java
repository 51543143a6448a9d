package cn.weldetro.ui.publish.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older buy forms publish: the order reaches the server with its fee, and the form says so. */
@RunWith(RobolectricTestRunner.class)
public class BuyFormsTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** The receive address picked on the map, as ConfirmAddressActivity hands it back (a local broadcast). */
    static void pickReceiveAddress(Activity form) throws Exception {
        LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("mLocalAddressAction").putExtra("from", "daigoushouhuodi")
                .putExtra("province", "上海市").putExtra("city", "上海市").putExtra("country", "黄浦区")
                .putExtra("address", "南京东路1号").putExtra("lat", 31.24).putExtra("lon", 121.49));
        ProgramHost.run(Duration.ofMillis(300));
    }

    @Test
    public void textFormPublishesTheBuyOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000501", "0");
        Activity home = host.start(new Intent(ProgramHost.app(), PubliMyshopActivitys.class));
        ((EditText) home.findViewById(R.id.et_sendmessage)).setText("两杯奶茶");
        home.findViewById(R.id.btn_send).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        assertEquals(PubliMyshopActivityOders.class, form.getClass());

        ((EditText) form.findViewById(R.id.et_goods_name)).setText("奶茶");
        pickReceiveAddress(form);
        assertTrue(((TextView) form.findViewById(R.id.tv_receive_address)).getText().toString().endsWith("南京东路1号"));
        form.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        ProgramHost.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogText) != null
                && form.getString(R.string.publish_myshop_submit_ok_tip).contentEquals(
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText()));
        String id = OrderDetailTest.last(server, "myshoplisting").param("title");
        assertEquals("奶茶", id);
    }

    @Test
    public void voiceFormPublishesTheRecordingWithTheQuotedFee() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000502", "0");
        java.io.File recording = java.io.File.createTempFile("voice", ".amr");
        java.nio.file.Files.write(recording.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeVoiceActivity.class).putExtra("index", 0)
                .putExtra("path", recording.getPath()).putExtra("len", 6L));
        pickReceiveAddress(form);
        form.findViewById(R.id.ibvoice).performClick(); // listened to before it is sent
        form.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> form.isFinishing());
        BackendServer.Call sent = OrderDetailTest.last(server, "publishVoiceBuyOrder");
        assertEquals("6", sent.param("voicetime"));
        assertEquals(OrderDetailTest.last(server, "getDeliveryFee").param("county"), sent.param("county"));
        assertTrue(new String(sent.body, "ISO-8859-1").contains("#!AMR"));
    }
}
