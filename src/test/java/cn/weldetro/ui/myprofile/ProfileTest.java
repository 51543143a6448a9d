/*
 * Robolectric tests that drive the profile screens against an in-process backend and check both
 * sides of each action. Most tests sign a user in through ProgramHost, open a screen either
 * directly or through the main screen's avatar and side menu, and act on its views. They then wait
 * with ProgramHost.run or ProgramHost.until and compare the backend's stored user, order or
 * application with what the screen and the account manager's user show. The shared row helper
 * asserts that a row is laid out and labelled, clicks it, and returns the intent it started, so a
 * test can start that screen itself.
 */
package cn.weldetro.ui.myprofile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.setting.SettingTest;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** My profile: the nickname editor, the head image, points, sincerity and credit; the franchise application form. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set before each test from ProgramHost.backend(); the tests query it for stored users, orders
     * and franchise applications.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ProgramHost.backend();
    }

    @Test
    public void nicknameIsChangedOnTheServerAndShownOnReturn() throws Exception {
        ProgramHost.signIn("13200001111", "0");
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        // Gives the profile 500 ms to load, so the signed-in phone number is on screen before it
        // is read.
        ProgramHost.run(Duration.ofMillis(500));
        assertEquals("13200001111", ((TextView) profile.get().findViewById(R.id.tv_telnum)).getText().toString());
        // The nickname row must start ModifyProfileActivity with a "type" extra of 1; the default
        // of 0 makes a missing extra fail the check.
        Intent edit = row(profile.get(), R.id.rl_nickname, "昵称");
        assertEquals(ModifyProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));

        // The profile is paused and stopped first so that it can later be restarted and resumed,
        // as happens when the user returns from another screen.
        profile.pause().stop();
        Activity modify = new ProgramHost().start(edit);
        ((EditText) modify.findViewById(R.id.inpunt_value)).setText("  小王  ");
        // The typed value has spaces around it, and the server must store it trimmed to "小王".
        modify.findViewById(R.id.btn_submit).performClick();
        // The modify screen finishes only after the save completes, so waiting for it also waits
        // for the server.
        ProgramHost.until(() -> modify.isFinishing());
        assertEquals("小王", server.user("13200001111").getString("nick"));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertTrue(modify.isFinishing());

        // Hands the modify screen's result to the profile for the edit intent, then restarts the
        // profile. The new nickname must then appear both in the view and in the account manager's
        // cached user.
        shadowOf(profile.get()).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        profile.restart().resume();
        assertEquals("小王", ((TextView) profile.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("小王", RrkdApplication.getInstance().getAccountManager().getUser().getNick());
    }

    /** Checks that the row shows with a size and its label, taps it, and gives the screen it starts (null for none). */
    public static Intent row(Activity screen, int id, String label) throws InterruptedException {
        View row = screen.findViewById(id);
        // The row must be shown with a non-zero width and height. The failure message carries the
        // measured size, for example "昵称: 0x0".
        assertTrue(label + ": " + row.getWidth() + "x" + row.getHeight(), row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
        // shown searches the row's views for the label text; a null result means the label is not
        // displayed.
        assertTrue(label, MySendListTest.shown(row, label) != null);
        row.performClick();
        ProgramHost.run(Duration.ofMillis(300));
        // Returns null when the click started no activity, for example when the travel-mode row
        // opens a dialog instead.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Opens the profile as a user does: the main screen's avatar opens the side menu, its head the profile. */
    private static Activity openProfile(ProgramHost host) throws Exception {
        Activity main = host.enterMain();
        // On the main screen the avatar opens the side menu, and the menu's head then opens the
        // profile.
        main.findViewById(R.id.iv_head).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        main.findViewById(R.id.iv_menuhead).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        // host.start adds the profile to host.screens after the main screen, which the head-image
        // test relies on.
        return host.start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Native graphics mode makes the Bitmap calls really draw, which the later byte and width
     * checks depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImageIsUploadedServedAndShownInProfileAndMenu() throws Exception {
        ProgramHost.signIn("13200002222", "0");
        ProgramHost host = new ProgramHost();
        Activity profile = openProfile(host);
        // The main screen is second to last because openProfile started the profile right after
        // it.
        Activity main = host.screens.get(host.screens.size() - 2);
        assertTrue(profile.findViewById(R.id.iv_head_edit).isShown() && profile.findViewById(R.id.iv_head_edit).getHeight() > 0);
        profile.findViewById(R.id.iv_head_edit).performClick();
        // Item 0 of the head-image dialog is the camera, as the next assertion on
        // ACTION_IMAGE_CAPTURE confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Returns a 40x30 red bitmap in the "data" extra, the way a camera app hands back a
        // thumbnail.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The account user gets a head image URL only after the upload completes, so this waits
        // for the whole upload.
        ProgramHost.until(() -> RrkdApplication.getInstance().getAccountManager().getUser().getHeadimgurl() != null);

        String url = server.user("13200002222").getString("headimgurl");
        assertTrue(url, url.startsWith(server.baseUrl() + "Upload/UserHeadImg/"));
        assertEquals(url, RrkdApplication.getInstance().getAccountManager().getUser().getHeadimgurl());
        // The temp head.jpg written before the upload must match, byte for byte, what the server
        // serves at the returned URL.
        byte[] saved = Files.readAllBytes(Paths.get(PathConfigruationHelper.getFilePath(profile, PathConfigruationHelper.Module.temp, "head.jpg")));
        assertArrayEquals(saved, SettingTest.download(url));
        MemoryCache shown = ImageLoader.getInstance().getMemoryCache();
        ProgramHost.until(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, shown).isEmpty());
        // A width of 40 shows that the image loader cached the uploaded photo itself at its full
        // width.
        assertEquals(40, MemoryCacheUtils.findCachedBitmapsForImageUri(url, shown).get(0).getWidth());

        // back on the main screen, the side menu's head shows it
        ImageView menuHead = (ImageView) main.findViewById(R.id.iv_menuhead);
        // Until the main screen resumes, the menu head still lacks the circle drawable; resuming
        // makes it load the new image.
        assertFalse(menuHead.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ProgramHost.until(() -> menuHead.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        assertTrue(menuHead.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    @Test
    public void travelModeChosenInTheDialogIsSavedAsTheConfigsIdAndShown() throws Exception {
        ProgramHost.signIn("13200005555", "0");
        Activity profile = openProfile(new ProgramHost());
        // The travel-mode row opens a dialog rather than a screen, so row returns null.
        assertEquals(null, row(profile, R.id.rl_transtools, "出行方式"));
        android.app.Dialog modes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.tt_bike).performClick();
        modes.findViewById(R.id.button_ok).performClick();
        // The dialog closes once OK has been handled, and the saved mode is checked only after
        // that.
        ProgramHost.until(() -> !modes.isShowing());
        assertEquals("1", server.user("13200005555").getString("travelmode")); // 自行车 in the config's transporttype
        assertEquals("自行车", ((TextView) profile.findViewById(R.id.tv_transtools)).getText().toString());
    }

    @Test
    public void pointsSincerityAndCreditListWhatTheServerHolds() throws Exception {
        ProgramHost.signIn("13200004444", "100");
        String taken = OrderDetailTest.order(4); // another user's order, which this user takes as a courier
        // Logs out the first user, whose order the second user will hold as a courier.
        RrkdApplication.getInstance().logout();
        ProgramHost.signIn("13200003333", "100");
        String done = OrderDetailTest.order(4), cancelled = OrderDetailTest.order(4);
        // what the courier side writes as it moves the orders
        server.order(done).fluentPut("status", 10).fluentPut("finishtime", "2024-05-01 10:00:00");
        server.order(cancelled).put("status", 5);
        server.order(taken).fluentPut("status", BackendServer.TAKEN).fluentPut("courier", "13200003333").fluentPut("takentime", "2024-05-02 09:30:00");
        // Points equal the finished order's allmoney cut to an int, so 12.9 would show as 12.
        int points = (int) server.order(done).getDoubleValue("allmoney");

        ProgramHost host = new ProgramHost();
        Activity profile = openProfile(host);
        assertEquals(String.valueOf(points), ((TextView) profile.findViewById(R.id.tv_mp_point_score)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_score)).getText().toString()); // +2 finished, -1 cancelled

        // Each list row's intent is started through host, and the started screen's decor view is
        // searched for the expected texts.
        View scores = host.start(row(profile, R.id.ll_mp_point, "积分")).getWindow().getDecorView();
        assertTrue(MySendListTest.shown(scores, "订单号" + server.order(done).getString("goodsnum")) != null);
        assertTrue(MySendListTest.shown(scores, "+" + points) != null);
        View sincerity = host.start(row(profile, R.id.ll_iv_sincerity, "诚信等级")).getWindow().getDecorView();
        // The sincerity list must show a finished-order entry and a -1 entry, the latter for the
        // cancelled order.
        assertTrue(MySendListTest.shown(sincerity, "完成订单") != null && MySendListTest.shown(sincerity, "-1") != null);
        View credit = host.start(row(profile, R.id.rl_creditmoney, "授信额度")).getWindow().getDecorView();
        assertTrue(MySendListTest.shown(credit, server.order(taken).getString("goodsnum")) != null);
        assertTrue(MySendListTest.shown(credit, "2024-05-02 09:30:00") != null);
        assertEquals(ModifyContactActivity.class.getName(), row(profile, R.id.rl_contact, "紧急联系人").getComponent().getClassName());
    }

    /** An emergency contact saved from its row and taken by the server is the stored user's too. */
    @Test
    public void savedEmergencyContactReachesTheStoredUser() throws Exception {
        ProgramHost.signIn("13200006666", "0");
        ProgramHost host = new ProgramHost();
        Activity contact = host.start(row(openProfile(host), R.id.rl_contact, "紧急联系人"));
        ((EditText) contact.findViewById(R.id.et_name)).setText("李四");
        ((EditText) contact.findViewById(R.id.et_tel)).setText("13900001111");
        contact.findViewById(R.id.btn_submit).performClick();
        // Waits until the server stores the contact, then gives the client 300 ms to update its
        // stored user.
        ProgramHost.until(() -> "李四".equals(server.user("13200006666").getString("emergency_contact")));
        ProgramHost.run(Duration.ofMillis(300));
        assertEquals("李四", RrkdApplication.getInstance().getAccountManager().getUser().getEmergency_contact());
        assertEquals("13900001111", RrkdApplication.getInstance().getAccountManager().getUser().getEmergency_phone());
    }

    @Test
    public void franchiseApplicationNeedsAllFieldsAndAValidPhone() throws Exception {
        // Needs no signed-in user; the application form is started directly.
        Activity apply = new ProgramHost().start(new Intent(ProgramHost.app(), ApplyJoinActivity.class));
        View submit = apply.findViewById(R.id.tv_apply_join_submit);
        int[] fields = {R.id.et_apply_join_city, R.id.et_apply_join_name, R.id.et_apply_join_phone,
                R.id.et_apply_join_size, R.id.et_apply_join_money, R.id.et_apply_join_introduce};
        // The first phone has only 10 digits, so the first submit must end on the failed panel.
        String[] values = {"杭州", "李四", "1380013800", "12", "50万", "有三年同城配送经验"};
        // Submit stays disabled until the sixth field is filled. Each step checks that submit is
        // enabled only when i equals 5, the last index.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) apply.findViewById(fields[i])).setText(values[i]);
            assertEquals(i == fields.length - 1, submit.isEnabled());
        }
        assertTrue(submit.isEnabled());
        submit.performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_failed).getVisibility());

        // Re-submit brings back the input panel, where the phone is corrected to 11 digits before
        // submitting again.
        apply.findViewById(R.id.tv_apply_join_re_submit).performClick();
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_input_root).getVisibility());
        ((EditText) apply.findViewById(R.id.et_apply_join_phone)).setText("13800138000");
        submit.performClick();
        // A successful submit shows the done panel and hides the input panel.
        ProgramHost.until(() -> apply.findViewById(R.id.cl_apply_join_done).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_done).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.cl_apply_join_input_root).getVisibility());
        // The newest entry in server.applications must carry the corrected phone and the city from
        // the first field.
        assertEquals("13800138000", server.applications.get(server.applications.size() - 1).getString("userphone"));
        assertEquals("杭州", server.applications.get(server.applications.size() - 1).getString("city"));
    }
}
