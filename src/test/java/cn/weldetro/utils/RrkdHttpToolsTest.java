/*
 * Drives the login and account-index request facades against the in-process backend under
 * Robolectric. Each test checks two things: the callbacks an RrkdHttpStringResponse subclass
 * receives, and what the backend recorded. One BackendServer is obtained before all tests, and
 * each test registers its own user. A test then sends its requests and waits in Answer.await,
 * which advances ProgramHost until onFinish fires.
 */
package cn.weldetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.User;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stack C: the RrkdHttpTools / RequestUtils facades on the loopj RrkdHttpClient with RrkdHttpStringResponse. */
@RunWith(RobolectricTestRunner.class)
public class RrkdHttpToolsTest {
    /**
     * Shared by both tests and set once in backend(), so each test adds a user under a different
     * phone number.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = ProgramHost.backend();
    }

    /**
     * Records what each callback delivered: the success text, the failure message, the code from
     * the three-argument onFailure and the raw body from the string overload. The finished flag is
     * set by onFinish and polled by await.
     */
    static class Answer extends RrkdHttpStringResponse {
        String success;
        String failure;
        int state;
        String rawBody;
        boolean finished;

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            success = responseString;
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            failure = responseString;
        }

        @Override
        public void onFailure(int statusCode, String responseString, int code) {
            state = code;
        }

        @Override
        public void onFailure(int statusCode, String responseString, String dealData) {
            rawBody = dealData;
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Answer await() throws InterruptedException {
            // Runs the program 100 ms at a time for at most 1000 rounds, about 100 s of run time,
            // and stops as soon as onFinish has fired.
            for (int i = 0; i < 1000 && !finished; i++) {
                ProgramHost.run(Duration.ofMillis(100));
            }
            assertTrue("no answer", finished);
            return this;
        }
    }

    private static JSONObject login(String name, String pwd) throws Exception {
        // The password is sent as its MD5 digest, the same form addUser stores, so "secret" here
        // matches a user added with MD5Encode("secret").
        return new JSONObject().put("username", name).put("pwd", MD5Util.MD5Encode(pwd));
    }

    @Test
    public void loginFacadeSignsTheBodyAndHandsBackTheAnswer() throws Exception {
        server.addUser("13800000031", MD5Util.MD5Encode("secret"), "50");
        Answer wrong = new Answer();
        RrkdHttpTools.A1_requestLogin(ProgramHost.app(), new RrkdHttpClient(), login("13800000031", "nope"), wrong);
        wrong.await();
        assertNull(wrong.success);
        assertEquals("用户名或密码错误", wrong.failure);
        assertEquals(-1, wrong.state);
        assertTrue(wrong.rawBody.contains("\"success\":false"));

        Answer right = new Answer();
        RequestUtils.login(ProgramHost.app(), new RrkdHttpClient(), login("13800000031", "secret"), right);
        right.await();
        assertNull(right.failure);
        assertEquals(server.user("13800000031").getString("token"), new JSONObject(right.success).getString("token"));
        // The last recorded call is this login; its form fields and clienttype header are added by
        // the facade on top of the JSON body.
        BackendServer.Call call = server.received.get(server.received.size() - 1);
        assertEquals("login", call.param("reqName"));
        assertEquals("2", call.param("pdatype"));
        assertEquals("member", call.headers.get("clienttype"));
    }

    @Test
    public void staleSessionShowsTheSingleLoginToastAndLogsOut() throws Exception {
        server.addUser("13800000032", MD5Util.MD5Encode("secret"), "50");
        Answer login = new Answer();
        RrkdHttpTools.A1_requestLogin(ProgramHost.app(), null, login("13800000032", "secret"), login);
        RrkdApplication.getInstance().setUser(JsonUtils.parseObject(login.await().success, User.class));
        // Changing the server's token after the app stored its user makes the app's copy stale for
        // the next request.
        server.user("13800000032").put("token", "logged-in-elsewhere");

        Answer account = new Answer();
        RrkdHttpTools.C9_requestAccountindex(ProgramHost.app(), null, new JSONObject(), account);
        account.await();
        // Extra run time after onFinish, so a toast or logout queued with the failure has happened
        // before the checks below.
        ProgramHost.run(Duration.ofMillis(200));
        assertEquals("登录已失效，请重新登录", account.failure);
        assertEquals("账号在其他设备上登录或登录失效！", ShadowToast.getTextOfLatestToast());
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
    }
}
