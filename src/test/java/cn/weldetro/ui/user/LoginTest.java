/*
 * Drives the sign-in screens under Robolectric against the backend that ProgramHost provides,
 * clicking views and typing into fields as a user would. It then checks toasts, started intents,
 * the application's login state and the records the backend keeps. Screens are started through
 * ProgramHost, and asynchronous answers are awaited with ProgramHost.until. Requests the backend
 * received are looked up with sentSince. The fragment-based LoginActivity of this package is
 * reached through fragment tags via fragmentView, while the cn.weldetro.ui.login screens and
 * UserLoginActivity are reached by view ids on their decor views. readable and drawn are shared
 * checks, one for the labelling of a screen and one for what a container draws.
 */
package cn.weldetro.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.Address;
import cn.weldetro.session.AccountInfoManager;
import cn.weldetro.ui.main.CompleteUserInfoActivity;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.sendorder.SendOrderActivity;
import cn.weldetro.ui.setting.SettingTest;
import cn.weldetro.ui.userprofile.InvitationObject;
import cn.weldetro.ui.userprofile.InviteToDownloadActivity;

import com.tuo.customview.VerificationCodeView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in: by phone code (new users complete their profile), by password (the agreement page), on the older screens (and through QQ there), and finding a lost password; the older screens know the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The backend each test talks to, fetched again before every test in setUp. Its received list
     * of calls and its user records are what the assertions read.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test reads the backend that ProgramHost.backend returns
        // at that moment.
        server = ProgramHost.backend();
    }

    /**
     * Sets the text of the EditText with this id under root. An id naming another kind of view
     * fails the cast, and an id not found under root gives a NullPointerException.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View fragmentView(Activity login, String tag) {
        // Casts to this package's fragment-based LoginActivity and returns the root view of the
        // fragment added under the tag. If no such fragment has been added yet, findFragmentByTag
        // yields null and this throws, which is why callers wait or run the looper before calling
        // it.
        return ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The first request since the given one with this reqName or path. */
    private BackendServer.Call sentSince(int from, String name) {
        // Scans while holding the list's monitor, so any writer that also synchronizes on it
        // cannot change the list during the scan.
        synchronized (server.received) {
            for (int i = from; i < server.received.size(); i++) {
                // A call matches on its reqName parameter or on its path, so one helper finds both
                // named requests such as accountindex and path-addressed ones such as
                // /upload/returnurl. The non-null name is the receiver of equals, so a call
                // lacking the parameter simply compares false.
                if (name.equals(server.received.get(i).param("reqName")) || name.equals(server.received.get(i).path)) {
                    return server.received.get(i);
                }
            }
        }
        // Null when no call at index from or later matches; callers poll with until for a non-null
        // result.
        return null;
    }

    @Test
    public void newUserSignsInByCodeAndCompletesProfile() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        main.findViewById(R.id.iv_head).performClick();
        // Clicking the head recorded a start intent; getNextStartedActivity takes it, and
        // host.start turns it into a live activity.
        Activity login = host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class, login.getClass());

        View code = fragmentView(login, "快速登录");
        type(code, R.id.et_phone, "13912345678");
        code.findViewById(R.id.tv_next).performClick();
        // With the agreement box unchecked, the next step is refused with this toast.
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) code.findViewById(R.id.cb_agreement)).setChecked(true);
        code.findViewById(R.id.tv_next).performClick();
        // The code-entry fragment appears only after the send step completes, so the test waits
        // for its tag before looking it up.
        ProgramHost.until(() -> ((LoginActivity) login).getSupportFragmentManager().findFragmentByTag("验证码") != null);
        // codeFor gives the code the backend issued to this number, so the test types what the
        // user would have received.
        String sent = server.codeFor("13912345678");
        VerificationCodeView boxes = (VerificationCodeView) fragmentView(login, "验证码").findViewById(R.id.icv);
        // Filling the box's edit text is all the input given. The test then waits until the screen
        // starts its next activity.
        boxes.getEditText().setText(sent);
        ProgramHost.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertTrue(RrkdApplication.getInstance().isLoggedIn());
        Intent next = shadowOf(login).getNextStartedActivity();
        // A number with no account yet leads to CompleteUserInfoActivity after the code sign-in.
        assertEquals(CompleteUserInfoActivity.class.getName(), next.getComponent().getClassName());
        Activity complete = host.start(next);
        // a head image, uploaded through the base-URL setting; the replacement's address goes with the sign-up
        complete.findViewById(R.id.iv_head).performClick();
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the picker dialog is chosen. The for-result intent it starts is then answered
        // with RESULT_OK and a 20x20 bitmap in the data extra.
        shadowOf(choice).clickOnItem(0);
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
        // the upload's answer is taken in once its loading dialog has come and gone
        ProgramHost.until(() -> sentSince(0, "/upload/returnurl") != null
                && ShadowDialog.getLatestDialog() != choice && !ShadowDialog.getLatestDialog().isShowing());
        View submit = complete.findViewById(R.id.iv_next);
        type(complete.getWindow().getDecorView(), R.id.et_password, "abc12");
        // A five-character password, abc12, leaves the submit button disabled, while the
        // six-character abc123 is then submitted.
        assertFalse(submit.isEnabled());
        type(complete.getWindow().getDecorView(), R.id.et_password, "abc123");
        submit.performClick();
        // the backend keeps the password before it answers: the screen is done once it has taken the answer in and closed
        ProgramHost.until(() -> MD5Util.MD5Encode("abc123").equals(server.user("13912345678").getString("password")) && complete.isFinishing());
        // The backend holds the MD5 of the password as computed by the app's own MD5Util, not the
        // plain text.
        assertEquals(MD5Util.MD5Encode("abc123"), server.user("13912345678").getString("password"));
        // The stored head image address begins with the backend's base URL plus Upload/Picture/,
        // so the uploaded picture's address reached the sign-up.
        assertTrue(server.user("13912345678").getString("headimgurl").startsWith(server.baseUrl() + "Upload/Picture/"));
        assertEquals(MainActivity2.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(complete.isFinishing());
    }

    @Test
    public void passwordSignInShowsTheServersRefusalThenSucceeds() throws Exception {
        // The account exists with the MD5 of right123 as its stored password.
        server.addUser("13700001111", MD5Util.MD5Encode("right123"), "0");
        Activity login = new ProgramHost().start(new Intent(ProgramHost.app(), LoginActivity.class));
        // right_title switches to the password form. Running the looper for 300 ms lets that
        // switch settle before the tag lookup.
        login.findViewById(R.id.right_title).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        View form = fragmentView(login, "密码登录");
        View button = form.findViewById(R.id.tv_login);
        // Each of these views must be both shown and laid out with a positive height, so a hidden
        // or collapsed one fails.
        for (int shown : new int[] {R.id.et_pass, R.id.tv_login, R.id.tv_agreenment, R.id.cb_agreement}) {
            assertTrue(form.findViewById(shown).isShown() && form.findViewById(shown).getHeight() > 0);
        }
        ((CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        type(form, R.id.et_phone, "13700001111");
        type(form, R.id.et_pass, "wrong");
        // Five characters, "wrong", keep the button disabled; the seven-character "wrong12" can be
        // sent and is refused by the server.
        assertFalse(button.isEnabled());
        type(form, R.id.et_pass, "wrong12");
        button.performClick();
        ProgramHost.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(RrkdApplication.getInstance().isLoggedIn());

        // the agreement link opens the replacement's page
        TextView agreement = (TextView) form.findViewById(R.id.tv_agreenment);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        // The agreement link is a ClickableSpan inside the text, so the test calls the first
        // span's onClick. That started a web screen whose address arrives in the extral_web_url
        // extra.
        String page = shadowOf(login).getNextStartedActivity().getStringExtra("extral_web_url");
        assertEquals(server.baseUrl() + "More/Agreement.htm", page);
        // SettingTest.fetch retrieves that address, and the page must contain the agreement's
        // title text.
        assertTrue(SettingTest.fetch(page).contains("用户协议"));

        // Only the password changes; the phone number and the checked agreement box remain from
        // the refused attempt.
        type(form, R.id.et_pass, "right123");
        button.performClick();
        ProgramHost.until(() -> RrkdApplication.getInstance().isLoggedIn());
        assertTrue(RrkdApplication.getInstance().isLoggedIn());
        assertEquals("13700001111", RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
        // A successful sign-in sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void olderLoginScreenSignsInWithTheTokenItsRequestsCarry() throws Exception {
        server.addUser("13700002222", MD5Util.MD5Encode("pass1234"), "0");
        // This is cn.weldetro.ui.login.LoginActivity, a different class from the imported
        // LoginActivity that shares its simple name.
        Activity login = new ProgramHost().start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginActivity.class));
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        // The older screen has neither the fragment container nor the shop login's submit button.
        assertNull(login.findViewById(R.id.fl_container));
        assertNull(login.findViewById(R.id.login_submit));
        type(login.getWindow().getDecorView(), R.id.findpwd_reset_edit_account, "13700002222");
        type(login.getWindow().getDecorView(), R.id.findpwd_reset_edit_password, "pass1234");
        login.findViewById(R.id.activity_login_button_login).performClick();
        ProgramHost.until(() -> login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(RrkdApplication.getInstance().isLoggedIn());
        // The token the backend issued at sign-in must be the one the account manager holds.
        String token = server.user("13700002222").getString("token");
        assertEquals(token, RrkdApplication.getInstance().getAccountManager().getUser().getToken());

        // The current count marks where the refresh's requests begin, so sentSince ignores the
        // sign-in's own calls.
        int sent = server.received.size();
        RrkdApplication.getInstance().getC9(); // the account refresh the program asks for after a payment
        // The refresh is sent asynchronously, so the test waits for an accountindex request after
        // the mark.
        ProgramHost.until(() -> sentSince(sent, "accountindex") != null);
        BackendServer.Call refresh = sentSince(sent, "accountindex");
        // The signed-in username and token travel as request headers.
        assertEquals("13700002222", refresh.headers.get("username"));
        assertEquals(token, refresh.headers.get("token"));
    }

    /** The older screen's QQ login (the QQ stand-in given an answer) signs in the account of that QQ user. */
    @Test
    public void olderLoginScreenSignsInThroughQq() throws Exception {
        // Sets the answer the Tencent login returns (token, expiry, openid and nickname) before
        // the screen starts. The finally block clears it so later tests get no answer.
        com.tencent.tauth.Tencent.setLoginAnswer(new org.json.JSONObject().put("access_token", "t1").put("expires_in", "7200")
                .put("openid", "QQ7001").put("nickname", "小明"));
        try {
            Activity login = new ProgramHost().start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginActivity.class));
            login.findViewById(R.id.qq_layout).performClick();
            ProgramHost.until(login::isFinishing);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            String username = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
            // The account signed in through QQ is linked to that openid in its thirdparty field on
            // the backend.
            assertEquals("1:QQ7001", server.user(username).getString("thirdparty"));
            assertEquals(server.user(username).getString("token"), RrkdApplication.getInstance().getAccountManager().getUser().getToken());
        } finally {
            com.tencent.tauth.Tencent.setLoginAnswer(null);
        }
    }

    @Test
    public void lostPasswordIsResetByCode() throws Exception {
        server.addUser("13700003333", MD5Util.MD5Encode("old1234"), "0");
        Activity login = new ProgramHost().start(new Intent(ProgramHost.app(), LoginActivity.class));
        login.findViewById(R.id.right_title).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        // The forgot-password link on the password form starts this package's FindPwdActivity.
        fragmentView(login, "密码登录").findViewById(R.id.tv_findPassword).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPwdActivity.class.getName(), next.getComponent().getClassName());
        Activity find = new ProgramHost().start(next);
        View root = find.getWindow().getDecorView();
        type(root, R.id.inpunt_account, "13700003333");
        find.findViewById(R.id.btn_sms_code).performClick();
        // The code request is asynchronous; the test waits until the backend has issued a code for
        // the number.
        ProgramHost.until(() -> server.codeFor("13700003333") != null);
        String sent = server.codeFor("13700003333");
        // Dropping the first character makes the typed code wrong. The rejection toast is checked
        // right after the click with no waiting, so the check happens on the screen itself.
        type(root, R.id.inpunt_smscode, sent.substring(1));
        type(root, R.id.inpunt_pwd, "new1234");
        find.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(root, R.id.inpunt_smscode, sent);
        find.findViewById(R.id.btn_submit).performClick();
        // With the right code the reset succeeds, the screen finishes, and the backend then holds
        // the MD5 of new1234.
        ProgramHost.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());
        assertEquals(MD5Util.MD5Encode("new1234"), server.user("13700003333").getString("password"));
    }

    /**
     * Laid out at 480x800, each field shown has a hint, each view with a click of its own says what it does (once),
     * and none shows a placeholder.
     */
    private static void readable(Activity screen) throws Exception {
        ProgramHost.snapshot(screen);
        // Labels of the clickable text views seen so far. add returns false for a repeat, so two
        // clickables showing the same text fail the check.
        java.util.Set<String> buttons = new java.util.HashSet<>();
        // A depth-first walk over the view tree, starting at the content root and using the deque
        // as a stack.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.push(screen.findViewById(android.R.id.content));
        while (!views.isEmpty()) {
            View v = views.pop();
            // The instanceof test in the loop condition makes views that are not groups push no
            // children.
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.push(((android.view.ViewGroup) v).getChildAt(i));
            }
            // Children are pushed before this skip. A hidden container's children are still
            // visited, but each one's own isShown is false under a hidden parent, so it is skipped
            // too.
            if (!v.isShown() || !(v instanceof TextView)) {
                continue;
            }
            TextView t = (TextView) v;
            // getResourceEntryName throws for a view with no id, so every shown text view must
            // carry an id to pass.
            String where = screen.getClass().getName() + " " + screen.getResources().getResourceEntryName(v.getId());
            // EditText is itself a TextView, so it is tested first and held to the hint rule
            // rather than the button rule.
            if (v instanceof EditText) {
                assertTrue(where, t.getHint() != null && t.getHint().length() > 0 && t.getHeight() > 0);
            } else if (v.hasOnClickListeners()) {
                assertTrue(where, t.length() > 0 && t.getHeight() > 0 && buttons.add(t.getText().toString()));
            }
            // Any shown text view, field or not, fails if its text is one of these placeholder
            // strings.
            assertFalse(where, java.util.Arrays.asList("标题返回", "备注密码", "备注同意", "登录备注", "同意信息", "同意提示").contains(t.getText().toString()));
        }
    }

    /** The password and sign-up screens, each opened as its caller opens it, label their fields and buttons. */
    @Test
    public void passwordAndSignUpScreensSayWhatEachFieldIsFor() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity older = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginActivity.class));
        // On the older login screen the register button opens the ui.login reset-password screen.
        older.findViewById(R.id.activity_login_button_register).performClick();
        Activity reset = host.start(shadowOf(older).getNextStartedActivity());
        assertEquals(cn.weldetro.ui.login.FindPwdActivity.class, reset.getClass());
        readable(reset);
        assertEquals("重置密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("获取验证码", ((TextView) reset.findViewById(R.id.findpwd_reset_send_verificationcode)).getText().toString());
        // Window coordinates; a smaller y for the title's back view means the title bar sits above
        // the account field.
        int[] title = new int[2], account = new int[2];
        reset.findViewById(R.id.acivity_title_back).getLocationInWindow(title);
        reset.findViewById(R.id.findpwd_reset_edit_account).getLocationInWindow(account);
        assertTrue(title[1] < account[1]);

        Activity note = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginNoteActivity.class)); // as the nearby screens start it
        readable(note);
        assertEquals("密码登录", ((TextView) note.findViewById(R.id.login_note_text_password_login)).getText().toString());

        // Each click on this login screen records one start intent. The register and
        // forgot-password screens are taken in the order they were clicked.
        Activity login = host.start(new Intent(ProgramHost.app(), UserLoginActivity.class));
        login.findViewById(R.id.btn_regist).performClick();
        Activity regist = host.start(shadowOf(login).getNextStartedActivity());
        readable(regist);
        assertEquals("邀请码（选填）", ((EditText) regist.findViewById(R.id.inpunt_invitation_code)).getHint().toString());
        login.findViewById(R.id.login_forget_pwd).performClick();
        Activity find = host.start(shadowOf(login).getNextStartedActivity());
        assertEquals(FindPwdActivity.class, find.getClass());
        readable(find);
        assertEquals("获取验证码", ((TextView) find.findViewById(R.id.btn_sms_code)).getText().toString());
    }

    /** The view as drawn into a bitmap of the frame's size. */
    private static Bitmap drawn(View view, View frame) {
        // The bitmap takes the frame's size, so two views drawn for comparison give bitmaps of
        // equal size. Bitmap.sameAs then compares dimensions, configuration and every pixel.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the bitmap comparisons below
     * depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarsLoginShowsItsOwnFormsEachOverTheOneBefore() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        main.findViewById(R.id.iv_head).performClick();
        Activity login = host.start(shadowOf(main).getNextStartedActivity());
        // None of the older screens' controls are present on the login reached from the main
        // screen's head image.
        for (int older : new int[] {R.id.activity_login_button_login, R.id.qq_layout, R.id.login_submit, R.id.btn_regist}) {
            assertNull(login.findViewById(older));
        }
        View container = login.findViewById(R.id.fl_container);
        login.findViewById(R.id.right_title).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        View form = fragmentView(login, "密码登录");
        type(form, R.id.et_phone, "13700005555");
        type(form, R.id.et_pass, "pass5555");
        // the container shows the password form alone, none of the code form under it
        assertTrue(drawn(container, container).sameAs(drawn(form, container)));
        // A second press returns to the code form. While the code form is shown, the toggle reads
        // 密码登录.
        login.findViewById(R.id.right_title).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        assertTrue(drawn(container, container).sameAs(drawn(fragmentView(login, "快速登录"), container)));
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.right_title)).getText().toString());
    }

    @Test
    public void shopsLoginOpensTheServedAgreementAndSignsInByPassword() throws Exception {
        server.addUser("13700006666", MD5Util.MD5Encode("pass6666"), "0");
        ProgramHost host = new ProgramHost();
        Activity note = host.start(new Intent(ProgramHost.app(), LoginNoteActivity.class)); // as the shop screens start it
        // The shop note screen's link starts the web screen at the backend's More/Agreement.htm,
        // without the AppInterface segment.
        note.findViewById(R.id.tv_web_regist).performClick();
        String page = shadowOf(note).getNextStartedActivity().getStringExtra("extral_web_url");
        assertEquals(server.baseUrl() + "More/Agreement.htm", page);

        note.findViewById(R.id.bt_go_passwordlogin).performClick();
        // The note screen starts the login for a result; the intent is kept so that result can be
        // handed back below.
        Intent next = shadowOf(note).getNextStartedActivityForResult().intent;
        Activity login = host.start(next);
        assertEquals(UserLoginActivity.class, login.getClass());
        int[] at = new int[2];
        login.findViewById(R.id.btn_regist).getLocationInWindow(at);
        // The register button's bottom edge must lie within the window's height, so the button is
        // fully on screen.
        assertTrue(at[1] + login.findViewById(R.id.btn_regist).getHeight() <= login.getWindow().getDecorView().getHeight());
        assertNull(login.findViewById(R.id.fl_container));
        assertNull(login.findViewById(R.id.activity_login_button_login));
        type(login.getWindow().getDecorView(), R.id.inpunt_account, "13700006666");
        type(login.getWindow().getDecorView(), R.id.inpunt_pwd, "pass6666");
        login.findViewById(R.id.login_submit).performClick();
        ProgramHost.until(login::isFinishing);
        assertEquals("13700006666", RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
        // The login's result code is delivered to the note screen, which finishes on receiving it.
        shadowOf(note).receiveResult(next, shadowOf(login).getResultCode(), null);
        assertTrue(note.isFinishing());
    }

    /** A sign-up on the shops' register screen (the password login's 注册), after another user: the invite screen has the new user's code. */
    @Test
    public void signUpIsTheOlderScreensUser() throws Exception {
        // Another user is signed in first, so the invite below shows the new account replaced that
        // one.
        ProgramHost.signIn("13700007777", "0"); // the user before
        ProgramHost host = new ProgramHost();
        Activity note = host.start(new Intent(ProgramHost.app(), LoginNoteActivity.class));
        note.findViewById(R.id.bt_go_passwordlogin).performClick();
        Activity login = host.start(shadowOf(note).getNextStartedActivityForResult().intent);
        login.findViewById(R.id.btn_regist).performClick();
        Activity regist = host.follow(login, host.screens.size() + 1);
        View root = regist.getWindow().getDecorView();
        type(root, R.id.inpunt_account, "13700008888");
        regist.findViewById(R.id.btn_sms_code).performClick();
        ProgramHost.until(() -> server.codeFor("13700008888") != null);
        type(root, R.id.inpunt_smscode, server.codeFor("13700008888"));
        type(root, R.id.inpunt_pwd, "pass8888");
        ((CheckBox) regist.findViewById(R.id.cb_agree_tip)).setChecked(true);
        // Submitting follows the code, the password and the checked agreement box. The wait then
        // ends when the register screen finishes.
        regist.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(regist::isFinishing);

        InvitationObject invitation = new InvitationObject();
        invitation.goodsId = OrderDetailTest.order(5);
        invitation.mobile = "13900000002";
        Activity invite = host.start(new Intent(ProgramHost.app(), InviteToDownloadActivity.class).putExtra("invitationObject", invitation));
        invite.findViewById(R.id.trustke_invite_button).performClick();
        // The wait ends on any toast starting with 邀请, so a different outcome toast also ends it
        // and is caught by the exact check that follows.
        ProgramHost.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("邀请"));
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The older code sign-in (ui.login, as the nearby screens start it): its agreement link opens the served agreement. */
    @Test
    public void olderCodeLoginsAgreementLinkOpensTheServedPage() throws Exception {
        Activity note = new ProgramHost().start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginNoteActivity.class));
        note.findViewById(R.id.login_note_text_agreement_button).performClick();
        String page = shadowOf(note).getNextStartedActivity().getStringExtra("extral_web_url");
        // The older note screen's agreement address includes the AppInterface segment, unlike the
        // shop screens' More/Agreement.htm.
        assertEquals(server.baseUrl() + "AppInterface/More/Agreement.htm", page);
        assertTrue(SettingTest.fetch(page).contains("用户协议"));
    }

    @Test
    public void olderScreensKnowTheUserSignedInThroughTheApp() throws Exception {
        server.addUser("13700004444", MD5Util.MD5Encode("pass4444"), "0");
        // A name on the backend record lets the sender address below be matched to this user.
        server.user("13700004444").put("name", "王小明");
        ProgramHost host = new ProgramHost();
        Activity login = host.start(new Intent(ProgramHost.app(), LoginActivity.class));
        login.findViewById(R.id.right_title).performClick();
        ProgramHost.run(Duration.ofMillis(300));
        View form = fragmentView(login, "密码登录");
        ((CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        type(form, R.id.et_phone, "13700004444");
        type(form, R.id.et_pass, "pass4444");
        form.findViewById(R.id.tv_login).performClick();
        // The sign-in goes through the fragment-based password form; the later screens are of the
        // older kind.
        ProgramHost.until(login::isFinishing);

        // the older send form's sender at 我的地理位置 is the user
        Activity send = host.start(new Intent(ProgramHost.app(), SendOrderActivity.class).putExtra("ispick", false));
        // The sender field starts the address picker for a result. Choosing the current location
        // starts a screen with the address in confirmedAddress.
        send.findViewById(R.id.tv_sendorder_sendaddr).performClick();
        Activity picker = host.start(shadowOf(send).getNextStartedActivityForResult().intent);
        picker.findViewById(R.id.current_location).performClick();
        Address sender = (Address) shadowOf(picker).getNextStartedActivity().getSerializableExtra("confirmedAddress");
        assertEquals("王小明", sender.getName());
        assertEquals("13700004444", sender.getMobile());

        // the invite screen sends the user's code, and a start with the stored user has it too
        InvitationObject invitation = new InvitationObject();
        invitation.goodsId = OrderDetailTest.order(4);
        invitation.mobile = "13900000002";
        Activity invite = host.start(new Intent(ProgramHost.app(), InviteToDownloadActivity.class).putExtra("invitationObject", invitation));
        invite.findViewById(R.id.trustke_invite_button).performClick();
        ProgramHost.until(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        String code = server.user("13700004444").getString("invitecode");
        // A fresh AccountInfoManager reads the stored account, so the invite code also holds for a
        // start that loads the stored user.
        assertEquals(code, new AccountInfoManager(ProgramHost.app()).getMyAccount().getInvitecode());
    }
}
