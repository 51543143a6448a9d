/*
 * Drives the app's request classes end to end: each test builds a request, sends it with send(),
 * then reads both what its callback was told and what the shared backend recorded. Answer collects
 * the callback results, and await() keeps running the program host until onFinish, so the
 * assertions after send() see a finished exchange. The backend is started once for the class and
 * keeps every call in received, which last() reads from the end. Sessions are set up through
 * login(), which stores the returned User on the application so later requests carry its username
 * and token headers.
 */
package cn.weldetro.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.activity.AppActivityManager;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.data.task.LoginRequest;
import cn.weldetro.data.task.SettingConfigRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.Address;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.session.HttpDnsCache;
import cn.weldetro.ui.user.LoginActivity;

import android.content.Intent;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stack A: data.task requests through ApiRequest, HttpManager and DefaultHttpRequester against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Shared by every test of the class; its received list keeps growing across tests, so checks
     * read only the newest entries.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = ProgramHost.backend();
    }

    /** What the request's callback was told: the parsed answer, or the failure message and raw body. */
    static class Answer<T> extends ResponseCallback<T> {
        /**
         * Set only by onSuccess, so it stays null when the request fails, which the failure tests
         * assert.
         */
        T result;
        String failure;
        /**
         * A failed login sets both this and failure, so one request can report through onFailure
         * and onErrorResponse together.
         */
        String rawBody;
        boolean finished;

        @Override
        public void onSuccess(T response) {
            result = response;
        }

        @Override
        public void onFailure(int statusCode, String message) {
            failure = message;
        }

        @Override
        public void onErrorResponse(int statusCode, String responseBody) {
            rawBody = responseBody;
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Answer<T> await() throws InterruptedException {
            // At most 1000 rounds of 100 ms, so up to 100 s of running, leaving early once
            // onFinish has fired.
            for (int i = 0; i < 1000 && !finished; i++) {
                ProgramHost.run(Duration.ofMillis(100));
            }
            assertTrue("no answer", finished);
            return this;
        }
    }

    static <T> Answer<T> send(ApiRequest<T> request) throws InterruptedException {
        Answer<T> answer = new Answer<T>();
        // Set before send so every callback of this request lands in the returned Answer.
        request.setHandler(answer);
        request.send(RrkdApplication.getInstance());
        return answer.await();
    }

    private static BackendServer.Call last() {
        return server.received.get(server.received.size() - 1);
    }

    private static User login(String name) throws InterruptedException {
        // The backend stores the MD5 of the password while LoginRequest is given the plain
        // "secret"; the returned user is put on the application so later requests go out with its
        // username and token headers.
        server.addUser(name, MD5Util.MD5Encode("secret"), "50");
        User user = send(new LoginRequest(name, "secret")).result;
        RrkdApplication.getInstance().setUser(user);
        return user;
    }

    @Test
    public void requestGoesOutInTheProtocolAndComesBackParsed() throws Exception {
        // This test sets no user, and the request is expected to go out without a token header;
        // lat 31.2 arrives as the string "31.2".
        Answer<SettingConfig> answer = send(new SettingConfigRequest(31.2, 121.4));

        assertEquals(1, answer.result.getRangeversion());
        BackendServer.Call call = last();
        assertEquals("/api/config", call.path);
        assertEquals("dataConfig", call.param("reqName"));
        assertEquals("31.2", call.param("lat"));
        assertEquals("2", call.param("pdatype"));
        assertEquals("4.3.5", call.param("version"));
        assertTrue(call.headers.get("content-type").startsWith("text/plain"));
        assertEquals("member", call.headers.get("clienttype"));
        assertEquals(RrkdApplication.getInstance().getAccountManager().getUdid(), call.headers.get("udid"));
        assertNull(call.headers.get("token"));
    }

    @Test
    public void loginFailsWithTheServersMessageThenCarriesTheSession() throws Exception {
        server.addUser("13800000011", MD5Util.MD5Encode("secret"), "50");
        // The user exists but the password differs, so the answer holds no result, the server's
        // message in failure and the raw JSON body with success false.
        Answer<User> wrong = send(new LoginRequest("13800000011", "nope"));
        assertNull(wrong.result);
        assertEquals("用户名或密码错误", wrong.failure);
        assertTrue(wrong.rawBody.contains("\"success\":false"));

        User user = login("13800000012");
        assertEquals(server.user("13800000012").getString("token"), user.getToken());
        Answer<User> account = send(new AccountIndexRequest());
        assertEquals("13800000012", account.result.getUsername());
        assertEquals("13800000012", last().headers.get("username"));
        assertEquals(user.getToken(), last().headers.get("token"));
    }

    @Test
    public void staleSessionLogsOutAndOpensLogin() throws Exception {
        AppActivityManager.getInstance().exit(); // no screen in front (a static one may stay from an earlier test)
        login("13800000013");
        assertTrue(RrkdApplication.getInstance().isLoggedIn());
        // Changing the token stored on the server leaves the app's token stale; the next request
        // must fail, log the app out and start LoginActivity.
        server.user("13800000013").put("token", "logged-in-elsewhere");

        Answer<User> account = send(new AccountIndexRequest());
        assertNull(account.result);
        assertEquals("登录已失效，请重新登录", account.failure);
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
        Intent next = shadowOf(RrkdApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPhoneClockGetsTheClockMessage() throws Exception {
        // One day, 86 400 s, ahead; reset in finally because the server is shared with the later
        // tests.
        server.setClockAhead(86_400);
        Answer<SettingConfig> answer;
        try {
            answer = send(new SettingConfigRequest(31.2, 121.4));
        } finally {
            server.setClockAhead(0);
        }
        assertNull(answer.result);
        assertEquals("手机系统时间不准确，提交数据失败，请将手机时间同步后再进行操作！", answer.failure);
    }

    @Test
    public void unreachableServerReportsConnectionFailure() throws Exception {
        HttpRequestTask task = new HttpRequestTask();
        // Port 1 on the loopback address, where the test expects no listener, so the request ends
        // in the connection-failure message.
        task.setUrl("http://127.0.0.1:1/api/config");
        Answer<String> answer = send(task);
        assertNull(answer.result);
        assertEquals("连接失败，请检查网络连接！！！", answer.failure);
    }

    @Test
    public void httpDnsHostIsLookedUpAtTheFixedHostSettingThenUsed() throws Exception {
        // Dropping the singleton forces a fresh cache, so the first request has to trigger a
        // lookup.
        HttpDnsCache.instance = null;
        HttpRequestTask first = new HttpRequestTask();
        first.setUrl("http://api.delivery.example/api/config");
        first.addParam("reqName", "dataConfig");
        send(first);
        // Waits up to 100 rounds of 100 ms while the cache status is still 0.
        for (int i = 0; i < 100 && HttpDnsCache.getInstance().getCacheStatus() == 0; i++) {
            ProgramHost.run(Duration.ofMillis(100));
        }
        boolean looked = false;
        // Iterates a copy, as the backend may still be recording calls while the loop runs.
        for (BackendServer.Call call : new ArrayList<BackendServer.Call>(server.received)) {
            looked |= call.path.equals("/d") && call.param("id").equals("DNSPOD_APP_ID");
        }
        assertTrue("no lookup at weldetro.fixed.host", looked);

        HttpRequestTask second = new HttpRequestTask();
        second.setUrl("http://api.delivery.example/api/config");
        second.addParam("reqName", "dataConfig");
        // The same host again: after the lookup, the request is expected to reach the backend's
        // /api/config and get its config JSON back.
        Answer<String> answer = send(second);
        assertTrue(answer.result, answer.result.contains("\"rangeversion\":1"));
        assertEquals("/api/config", last().path);
    }

    @Test
    public void requestsCarryTheSelectedAddressElseTheLocatedOne() throws Exception {
        Address chosen = new Address();
        chosen.setLatitude(39.9);
        chosen.setLongitude(116.4);
        chosen.setCity("北京市");
        // A selected address takes precedence: its lat 39.9 and its city go out as request
        // parameters.
        RrkdApplication.getInstance().setSelectedAddress(chosen);
        HttpRequestTask task = new HttpRequestTask();
        task.setUrl(AppUrls.URL_DATA_CONFIG);
        task.addParam("reqName", "dataConfig");
        send(task);
        assertEquals("39.9", last().param("lat"));
        assertEquals("北京市", last().param("city"));

        // After clearLocation and 500 ms of running, the next request carries the located point
        // 31.2304 and its city instead of the chosen address.
        RrkdApplication.getInstance().clearLocation();
        ProgramHost.run(Duration.ofMillis(500));
        task = new HttpRequestTask();
        task.setUrl(AppUrls.URL_DATA_CONFIG);
        task.addParam("reqName", "dataConfig");
        send(task);
        assertEquals("31.2304", last().param("lat"));
        assertEquals("上海市", last().param("city"));
    }
}
