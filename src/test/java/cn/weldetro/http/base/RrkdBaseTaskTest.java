/*
 * Drives the login and profile tasks through RrkdBaseTask's sendPost against the in-process
 * backend, recording each callback in an Answer handler. The send helper attaches the handler,
 * posts the task, then pumps ProgramHost in 100 ms slices until onFinish has fired, so every
 * assertion runs after the callbacks have come in. One test checks that a wrong password yields
 * the server's message and its raw body, then that the right one yields the server's token and
 * sends version and udid with the request. The other signs in, then changes the server's token so
 * that the next profile call is rejected and the app logs out.
 */
package cn.weldetro.http.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.task.UserC9Task;
import cn.weldetro.http.task.UserLoginTask;
import cn.weldetro.model.User;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stack B: http.task tasks through RrkdBaseTask and the OkHttp request client against the backend. */
@RunWith(RobolectricTestRunner.class)
public class RrkdBaseTaskTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        // A single server is kept for the class, so the two tests register different phone
        // numbers.
        server = ProgramHost.backend();
    }

    /**
     * Holds what each callback last received; a field stays null or false when its callback never
     * fired, which is how a failed login shows as a null result.
     */
    public static class Answer<T> extends RrkdHttpResponseHandler<T> {
        T result;
        String failure;
        String body;
        boolean finished;

        @Override
        public void onSuccess(T object) {
            result = object;
        }

        @Override
        public void onFailure(int statusCode, String message) {
            failure = message;
        }

        @Override
        public void onFailureResponseBody(int statusCode, String responseBody) {
            body = responseBody;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    public static <T> Answer<T> send(RrkdBaseTask<T> task) throws InterruptedException {
        Answer<T> answer = new Answer<T>();
        task.setCallback(answer);
        task.sendPost(RrkdApplication.getInstance());
        // At most 1000 slices of 100 ms, about 100 seconds of host time, and it stops early once
        // onFinish sets finished.
        for (int i = 0; i < 1000 && !answer.finished; i++) {
            ProgramHost.run(Duration.ofMillis(100));
        }
        assertTrue("no answer", answer.finished);
        return answer;
    }

    @Test
    public void loginTaskFailsWithTheServersMessageThenSignsIn() throws Exception {
        server.addUser("13800000021", MD5Util.MD5Encode("secret"), "50");
        Answer<User> wrong = send(new UserLoginTask("13800000021", "nope"));
        assertNull(wrong.result);
        assertEquals("用户名或密码错误", wrong.failure);
        assertTrue(wrong.body.contains("\"success\":false"));

        Answer<User> right = send(new UserLoginTask("13800000021", "secret"));
        assertEquals(server.user("13800000021").getString("token"), right.result.getToken());
        // The newest recorded call is the successful login, because send returned only after that
        // task finished.
        BackendServer.Call call = server.received.get(server.received.size() - 1);
        assertEquals("3.1.0", call.param("version"));
        assertEquals("3.1.0", call.headers.get("version"));
        assertEquals(RrkdApplication.getInstance().getAccountManager().getUdid(), call.param("udid"));
    }

    @Test
    public void staleSessionShowsTheSingleLoginToastAndLogsOut() throws Exception {
        server.addUser("13800000022", MD5Util.MD5Encode("secret"), "50");
        RrkdApplication.getInstance().setUser(send(new UserLoginTask("13800000022", "secret")).result);
        Answer<User> fresh = send(new UserC9Task());
        assertEquals("13800000022", fresh.result.getUsername());

        // Replacing the token on the server leaves the app holding a token the server no longer
        // accepts, so the next C9 request is refused.
        server.user("13800000022").put("token", "logged-in-elsewhere");
        Answer<User> stale = send(new UserC9Task());
        // The extra run lets the toast and the logout that follow the failure callback happen
        // before they are checked.
        ProgramHost.run(Duration.ofMillis(200));
        assertEquals("登录已失效，请重新登录", stale.failure);
        assertEquals("账号在其他设备上登录或登录失效！", ShadowToast.getTextOfLatestToast());
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
    }
}
