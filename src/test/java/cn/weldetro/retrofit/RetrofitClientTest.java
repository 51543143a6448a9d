/*
 * Fills and submits the join application screen and checks what its request delivers. submit()
 * types six values into the form, taps submit and runs the program until the input panel stops
 * being visible, for at most 1000 rounds of 100 ms. One test sets a user on the account manager
 * and expects the form fields and session headers at /api/business, with the done panel shown. The
 * other submits the phone "123" and expects the failed panel instead.
 */
package cn.weldetro.retrofit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.ui.myprofile.ApplyJoinActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stack D: RetrofitClient / ApiService with GlobalHttpHandler, as the join application screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = ProgramHost.backend();
    }

    private static Activity submit(String phone) throws Exception {
        Activity screen = new ProgramHost().start(new Intent(ProgramHost.app(), ApplyJoinActivity.class));
        // Parallel to values below: the i-th field gets the i-th value, so both arrays must keep
        // the same order and length.
        int[] fields = {R.id.et_apply_join_city, R.id.et_apply_join_name, R.id.et_apply_join_phone,
                R.id.et_apply_join_size, R.id.et_apply_join_money, R.id.et_apply_join_introduce};
        String[] values = {"上海市", "张三", phone, "10", "5", "同城配送"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
        screen.findViewById(R.id.tv_apply_join_submit).performClick();
        // The input panel going hidden marks the answer as handled; the tests then check which
        // result panel shows.
        for (int i = 0; i < 1000 && screen.findViewById(R.id.cl_apply_join_input_root).getVisibility() == View.VISIBLE; i++) {
            ProgramHost.run(Duration.ofMillis(100));
        }
        return screen;
    }

    @Test
    public void formGoesOutWithTheSessionHeadersAndTheDonePanelShows() throws Exception {
        User user = new User();
        user.setUsername("13800000041");
        user.setToken("t41");
        // Set directly on the account manager with no login call, so the username and token
        // headers checked below come from this User.
        RrkdApplication.getInstance().getAccountManager().setUser(user);

        Activity screen = submit("13800000041");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_apply_join_done).getVisibility());
        BackendServer.Call call = server.received.get(server.received.size() - 1);
        assertEquals("/api/business", call.path);
        assertEquals("上海市", call.param("city"));
        assertEquals("10", call.param("people"));
        assertEquals("13800000041", call.headers.get("username"));
        assertEquals("t41", call.headers.get("token"));
        assertEquals("4.3.5", call.headers.get("version"));
    }

    @Test
    public void refusedApplicationShowsTheFailedPanel() throws Exception {
        Activity screen = submit("123");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_apply_join_failed).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_apply_join_done).getVisibility());
    }
}
