/*
 * Exercises the settings screen and the screens next to it against the backend server object. Most
 * tests sign a user in, start a screen through a new ProgramHost, click through it, and wait with
 * ProgramHost.until for the asynchronous outcome. They then check both the server's record for
 * that user and the app's local account. setUp gives each test the server before it runs. The
 * static helpers fetch pages over HTTP and read streams to the end; the update test also uses
 * readAll to read an entry of the downloaded package.
 */
package cn.weldetro.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.data.task.LoginRequest;
import cn.weldetro.model.User;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.myprofile.MyProfileActivity;
import cn.weldetro.ui.myprofile.ProfileTest;
import cn.weldetro.ui.user.ChangeLoginPasswordActivity;
import cn.weldetro.ui.welcome.GuideActivity;
import cn.weldetro.session.RrkdAccountManager;
import cn.weldetro.ui.download.DownloadActivity;
import cn.weldetro.ui.more.AboutRRKDActivity;

import com.qiyukf.unicorn.api.Unicorn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: logging out, the mobile change, the push switch, the password change, the rows and pages of settings and About, and About's update package. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Set anew by setUp before every test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ProgramHost.backend();
    }

    @Test
    public void logoutSignsOutOnTheServerAndClearsTheAccount() throws Exception {
        ProgramHost.signIn("13500001111", "0");
        Activity setting = new ProgramHost().start(new Intent(ProgramHost.app(), SettingActivity.class));
        setting.findViewById(R.id.tv_loginout).performClick();
        // A short run lets the confirm dialog appear before the latest dialog is read.
        ProgramHost.run(Duration.ofMillis(200));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogRightBtn).performClick();
        // Waits for both conditions, since clearing the server token and finishing the activity
        // need not happen at the same moment.
        ProgramHost.until(() -> "".equals(server.user("13500001111").getString("token")) && setting.isFinishing());

        assertEquals("", server.user("13500001111").getString("token"));
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
        assertFalse(new RrkdAccountManager(ProgramHost.app()).isLoggedIn());
        // The last username stays remembered after logout even though the account is signed out.
        assertEquals("13500001111", RrkdApplication.getInstance().getAccountManager().getLastLoginUsername());
        boolean announced = false;
        // The flag is OR-ed over every broadcast, so the order and any other broadcasts don't
        // matter.
        for (Intent sent : shadowOf(ProgramHost.app()).getBroadcastIntents()) {
            announced |= "cn.weldetro.user_logout".equals(sent.getAction());
        }
        assertTrue(announced);
        assertTrue(setting.isFinishing());
    }

    /** The mobile (ModifyTelNumActivity, which nothing opens) is changed with the codes sent to the old and the new number. */
    @Test
    public void mobileIsChangedWithTheCodesOfTheOldAndTheNewNumber() throws Exception {
        ProgramHost.signIn("13500003333", "0");
        ProgramHost host = new ProgramHost();
        Activity old = host.start(new Intent(ProgramHost.app(), ModifyTelNumActivity.class));
        old.findViewById(R.id.getcode_btn).performClick();
        // codeFor stays null until a code has been sent to that number, so this waits for the
        // request to arrive.
        ProgramHost.until(() -> server.codeFor("13500003333") != null);
        ((EditText) old.findViewById(R.id.phone_code)).setText(server.codeFor("13500003333"));
        old.findViewById(R.id.commit_btn).performClick();
        ProgramHost.until(old::isFinishing);
        Activity fresh = host.follow(old, host.screens.size() + 1);
        ((EditText) fresh.findViewById(R.id.new_phone_num)).setText("13500003334");
        fresh.findViewById(R.id.getcode_btn).performClick();
        ProgramHost.until(() -> server.codeFor("13500003334") != null);
        ((EditText) fresh.findViewById(R.id.phone_code)).setText(server.codeFor("13500003334"));
        fresh.findViewById(R.id.commit_btn).performClick();
        ProgramHost.until(fresh::isFinishing);
        // The server record is still found under the old number; only its mobile field changes.
        assertEquals("13500003334", server.user("13500003333").getString("mobile"));
        assertEquals("13500003334", RrkdApplication.getInstance().getAccountManager().getUser().getMobile());
    }

    /** The new number's get-code with the number left empty asks for it and sends nothing, so the button starts no countdown. */
    @Test
    public void newNumbersCodeButtonStaysReadyWithoutANumber() throws Exception {
        Activity fresh = new ProgramHost().start(new Intent(ProgramHost.app(), NewTelNumActivity.class));
        TextView getCode = (TextView) fresh.findViewById(R.id.getcode_btn);
        getCode.performClick();
        // One second of looper time would be enough for a countdown to change the button text if
        // one had started.
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("请输入新的手机号码。", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled() && getCode.isClickable());
    }

    @Test
    public void pushSwitchFollowsAndChangesTheServerSetting() throws Exception {
        ProgramHost.signIn("13500002222", "0");
        // "2" is set before the screen opens, so the switch starts unchecked; after it is turned
        // on the server holds "1".
        server.user("13500002222").put("ispush", "2");
        Activity setting = new ProgramHost().start(new Intent(ProgramHost.app(), SettingActivity.class));
        CheckBox push = (CheckBox) setting.findViewById(R.id.switch_notify);
        assertFalse(push.isChecked());
        // setChecked fires the change listener the same way a tap would.
        push.setChecked(true);
        ProgramHost.until(() -> "打开推送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("打开推送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.user("13500002222").getString("ispush"));
    }

    @Test
    public void aboutOffersANewerReleaseForDownload() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity setting = host.start(new Intent(ProgramHost.app(), SettingActivity.class));
        setting.findViewById(R.id.rl_about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutRRKDActivity.class.getName(), about.getComponent().getClassName());

        // The same About intent is started twice. Each start reads the release set just before it,
        // so the code and name given here decide which label shows.
        server.setRelease(435, "4.3.5", "");
        Activity current = host.start(about);
        assertEquals("已是最新版本", ((TextView) current.findViewById(R.id.tv_check_version)).getText().toString());

        server.setRelease(436, "4.3.6", "修复了若干问题");
        Activity newer = host.start(about);
        assertEquals("当前最新版为V4.3.6，立即更新", ((TextView) newer.findViewById(R.id.tv_check_version)).getText().toString());
        newer.findViewById(R.id.rl_check_version).performClick();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The package path is built from the base URL and the version name.
        assertEquals(server.baseUrl() + "download/AppClient_V4.3.6.apk", download.getStringExtra("downloadpath"));
        host.start(download);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.dialogText)).getText().toString());

        // the package is fetched from the replacement and handed to the installer
        Activity downloading = host.screens.get(host.screens.size() - 1);
        // Granted before confirming the dialog, because the download writes to external storage.
        shadowOf(ProgramHost.app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.dialogRightBtn).performClick();
        Intent[] install = new Intent[1];
        // Each poll drains every started intent and keeps the last ACTION_VIEW one; all other
        // started activities are ignored.
        ProgramHost.until(() -> {
            for (Intent started; (started = shadowOf(downloading).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(started.getAction()) ? started : install[0];
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The data URI's path is a local file, opened as a zip so the manifest inside can be
        // checked for the new version.
        try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
            String manifest = new String(readAll(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF"))), StandardCharsets.UTF_8);
            assertTrue(manifest, manifest.contains("Version-Name: 4.3.6"));
        }
        // Puts back the first release this test set, 4.3.5.
        server.setRelease(435, "4.3.5", "");
    }

    @Test
    public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
        ProgramHost.signIn("13500003333", "0");
        // ChangeLoginPasswordActivity is given a wrong old password and must leave the stored hash
        // alone.
        Activity change = new ProgramHost().start(new Intent(ProgramHost.app(), ChangeLoginPasswordActivity.class));
        ((EditText) change.findViewById(R.id.et_oldPassword)).setText("wrong12");
        ((EditText) change.findViewById(R.id.et_newPassword)).setText("newpass1");
        change.findViewById(R.id.bt_confirmChange).performClick();
        ProgramHost.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The server stores MD5 of the plain password, and the signed-in user's stored password is
        // expected to be "secret1".
        assertEquals(MD5Util.MD5Encode("secret1"), server.user("13500003333").getString("password"));

        // A second screen, ModifyPwdActivity, is given the right old password and a matching
        // confirmation.
        Activity modify = new ProgramHost().start(new Intent(ProgramHost.app(), ModifyPwdActivity.class));
        ((EditText) modify.findViewById(R.id.et_old_pwd)).setText("secret1");
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.et_confirm_pwd)).setText("newpass1");
        modify.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(modify::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.MD5Encode("newpass1"), server.user("13500003333").getString("password"));
        // After the change, the account's token must match the token the server now holds.
        assertEquals(server.user("13500003333").getString("token"), RrkdApplication.getInstance().getAccountManager().getUser().getToken());

        String[] refused = new String[1];
        // Signing in with the old password must now fail with the server's error text.
        LoginRequest old = new LoginRequest("13500003333", "secret1");
        old.setHandler(new ResponseCallback<User>() {
            @Override public void onSuccess(User user) {
                refused[0] = "signed in";
            }

            @Override public void onFailure(int statusCode, String error) {
                refused[0] = error;
            }
        });
        old.send(null);
        // refused is an array so the callback can write the outcome that the wait and the
        // assertion read.
        ProgramHost.until(() -> refused[0] != null);
        assertEquals("用户名或密码错误", refused[0]);
    }

    @Test
    public void settingAndAboutRowsShowALabelAndOpenTheirScreens() throws Exception {
        ProgramHost.signIn("13500004444", "0");
        ProgramHost host = new ProgramHost();
        Activity setting = host.start(new Intent(ProgramHost.app(), SettingActivity.class));
        assertEquals(MyProfileActivity.class.getName(), ProfileTest.row(setting, R.id.rl_person_info, "个人资料").getComponent().getClassName());
        assertEquals(AddressActivity.class.getName(), ProfileTest.row(setting, R.id.rl_commonAddress, "常用地址").getComponent().getClassName());
        // Only the content of the invoice page is checked, not its address.
        assertTrue(fetch(ProfileTest.row(setting, R.id.rl_invoice, "我的发票").getStringExtra("extral_web_url")).contains("发票"));
        Intent question = ProfileTest.row(setting, R.id.rl_question, "常见问题");
        assertEquals(server.baseUrl() + "More/Question.htm", question.getStringExtra("extral_web_url"));
        assertTrue(fetch(question.getStringExtra("extral_web_url")).contains("常见问题"));
        // A null intent means tapping the row itself starts nothing.
        assertNull(ProfileTest.row(setting, R.id.rl_notify, "消息推送")); // the switch in it does the work
        assertEquals("退出登录", ((TextView) setting.findViewById(R.id.tv_loginout)).getText().toString());

        // About is started from the intent its own row produced, so its rows are checked as they
        // are reached.
        Activity about = host.start(ProfileTest.row(setting, R.id.rl_about, "关于我们"));
        Intent help = ProfileTest.row(about, R.id.rl_help, "帮助中心");
        assertEquals(server.baseUrl() + "More/Help.htm", help.getStringExtra("extral_web_url"));
        assertTrue(fetch(help.getStringExtra("extral_web_url")).contains("使用帮助"));
        assertTrue(fetch(ProfileTest.row(about, R.id.rl_direct, "产品介绍").getStringExtra("extral_web_url")).contains("产品介绍"));
        assertEquals(GuideActivity.class.getName(), ProfileTest.row(about, R.id.rl_welcome, "欢迎页").getComponent().getClassName());
        assertNull(ProfileTest.row(about, R.id.ll_call_rrkd, "联系客服")); // the chat stand-in opens nothing
        // The Unicorn user id is expected to be the signed-in mobile number.
        assertEquals("13500004444", Unicorn.getUserInfo().userId);
    }

    /** The page at the address, as the replacement serves it. */
    public static String fetch(String url) throws IOException {
        // Decodes the whole body as UTF-8.
        return new String(download(url), StandardCharsets.UTF_8);
    }

    public static byte[] download(String url) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, http.getResponseCode());
        return readAll(http.getInputStream());
    }

    /**
     * Reads in 4 KB chunks until read returns −1 at the end of the stream, then closes the stream.
     * The caller gets every byte read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
