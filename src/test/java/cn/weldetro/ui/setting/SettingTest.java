package cn.weldetro.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.session.RrkdAccountManager;
import cn.weldetro.ui.download.DownloadActivity;
import cn.weldetro.ui.more.AboutRRKDActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: logging out, the push switch, and About's version check leading to the download screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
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
        ProgramHost.run(Duration.ofMillis(200));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogRightBtn).performClick();
        ProgramHost.until(() -> "".equals(server.user("13500001111").getString("token")) && setting.isFinishing());

        assertEquals("", server.user("13500001111").getString("token"));
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
        assertFalse(new RrkdAccountManager(ProgramHost.app()).isLoggedIn());
        assertEquals("13500001111", RrkdApplication.getInstance().getAccountManager().getLastLoginUsername());
        boolean announced = false;
        for (Intent sent : shadowOf(ProgramHost.app()).getBroadcastIntents()) {
            announced |= "cn.weldetro.user_logout".equals(sent.getAction());
        }
        assertTrue(announced);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pushSwitchFollowsAndChangesTheServerSetting() throws Exception {
        ProgramHost.signIn("13500002222", "0");
        server.user("13500002222").put("ispush", "2");
        Activity setting = new ProgramHost().start(new Intent(ProgramHost.app(), SettingActivity.class));
        CheckBox push = (CheckBox) setting.findViewById(R.id.switch_notify);
        assertFalse(push.isChecked());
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

        server.setRelease(435, "4.3.5", "");
        Activity current = host.start(about);
        assertEquals("已是最新版本", ((TextView) current.findViewById(R.id.tv_check_version)).getText().toString());

        server.setRelease(436, "4.3.6", "修复了若干问题");
        Activity newer = host.start(about);
        assertEquals("当前最新版为V4.3.6，立即更新", ((TextView) newer.findViewById(R.id.tv_check_version)).getText().toString());
        newer.findViewById(R.id.rl_check_version).performClick();
        Intent download = shadowOf(newer).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(server.baseUrl() + "download/AppClient_V4.3.6.apk", download.getStringExtra("downloadpath"));
        host.start(download);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertEquals("修复了若干问题", ((TextView) update.findViewById(R.id.dialogText)).getText().toString());
        server.setRelease(435, "4.3.5", "");
    }
}
