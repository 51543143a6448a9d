package cn.weldetro.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** My profile and its nickname editor; the franchise application form. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ProgramHost.backend();
    }

    @Test
    public void nicknameIsChangedOnTheServerAndShownOnReturn() throws Exception {
        ProgramHost.signIn("13200001111", "0");
        ActivityController<MyProfileActivity> profile = Robolectric.buildActivity(MyProfileActivity.class).setup();
        ProgramHost.run(Duration.ofMillis(500));
        assertEquals("13200001111", ((TextView) profile.get().findViewById(R.id.tv_telnum)).getText().toString());
        profile.get().findViewById(R.id.rl_nickname).performClick();
        Intent edit = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(ModifyProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("type", 0));

        profile.pause().stop();
        Activity modify = new ProgramHost().start(edit);
        ((EditText) modify.findViewById(R.id.inpunt_value)).setText("  小王  ");
        modify.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> modify.isFinishing());
        assertEquals("小王", server.user("13200001111").getString("nick"));
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertTrue(modify.isFinishing());

        shadowOf(profile.get()).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        profile.restart().resume();
        assertEquals("小王", ((TextView) profile.get().findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("小王", RrkdApplication.getInstance().getAccountManager().getUser().getNick());
    }

    @Test
    public void franchiseApplicationNeedsAllFieldsAndAValidPhone() throws Exception {
        Activity apply = new ProgramHost().start(new Intent(ProgramHost.app(), ApplyJoinActivity.class));
        View submit = apply.findViewById(R.id.tv_apply_join_submit);
        int[] fields = {R.id.et_apply_join_city, R.id.et_apply_join_name, R.id.et_apply_join_phone,
                R.id.et_apply_join_size, R.id.et_apply_join_money, R.id.et_apply_join_introduce};
        String[] values = {"杭州", "李四", "1380013800", "12", "50万", "有三年同城配送经验"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) apply.findViewById(fields[i])).setText(values[i]);
            assertEquals(i == fields.length - 1, submit.isEnabled());
        }
        assertTrue(submit.isEnabled());
        submit.performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_failed).getVisibility());

        apply.findViewById(R.id.tv_apply_join_re_submit).performClick();
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_input_root).getVisibility());
        ((EditText) apply.findViewById(R.id.et_apply_join_phone)).setText("13800138000");
        submit.performClick();
        ProgramHost.until(() -> apply.findViewById(R.id.cl_apply_join_done).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.cl_apply_join_done).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.cl_apply_join_input_root).getVisibility());
        assertEquals("13800138000", server.applications.get(server.applications.size() - 1).getString("userphone"));
        assertEquals("杭州", server.applications.get(server.applications.size() - 1).getString("city"));
    }
}
