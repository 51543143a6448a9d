/*
 * Robolectric tests of the background services against one in-process BackendServer that the whole
 * class shares. Each test signs in a user on both the device and the backend, starts a service or
 * delivers a push, and then advances ProgramHost's clock in steps until the backend record, the
 * message table or a broadcast shows the result. Every test uses its own user number, so records
 * that earlier tests leave on the shared server cannot satisfy a later test's polling.
 */
package cn.weldetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.User;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The services the program starts: the location upload and the push intent service. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Obtained once in backend() before any test runs, and shared by every test in the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = ProgramHost.backend();
    }

    /** A user signed in on this device and on the backend. */
    private static void signIn(String name) {
        // The same token, "t-" plus the name, is stored both on the backend user record and on the
        // device's User, so the program's requests carry the token that the backend holds for that
        // user.
        server.addUser(name, "", "0");
        server.user(name).put("token", "t-" + name);
        User user = new User();
        user.setUsername(name);
        user.setToken("t-" + name);
        RrkdApplication.getInstance().setUser(user);
    }

    @Test
    public void locationUploadSendsTheFixForTheSignedInUser() throws Exception {
        signIn("13800000051");
        ProgramHost.run(Duration.ofMillis(500));
        RrkdApplication.getInstance().startLocationUpload();
        Intent started;
        // The application may start other services first; the loop drains the started-service
        // queue until it reaches LocationUploadService. If that service is never started, the
        // queue runs out and the null intent fails the test.
        do {
            started = shadowOf(RrkdApplication.getInstance()).getNextStartedService();
        } while (!LocationUploadService.class.getName().equals(started.getComponent().getClassName()));

        ServiceController<LocationUploadService> service =
                Robolectric.buildService(LocationUploadService.class, started).create().startCommand(0, 1);
        JSONObject user = server.user("13800000051");
        // Polls up to 100 steps of 100 ms (10 s of program time) until the upload writes lat onto
        // the user record; if the polling times out, the asserts below fail.
        for (int i = 0; i < 100 && !user.containsKey("lat"); i++) {
            ProgramHost.run(Duration.ofMillis(100));
        }
        service.destroy();
        // These are the same coordinates and city that the location fix gives in SessionTest's
        // locateOnce test.
        assertEquals("31.2304", user.getString("lat"));
        assertEquals("121.4737", user.getString("lon"));
        assertEquals("上海市", user.getString("city"));
        assertEquals("1", user.getString("onlinetime"));
    }

    @Test
    public void orderPushIsStoredOnceAndNotifiedWithItsOrder() throws Exception {
        signIn("13800000052");
        Context app = RrkdApplication.getInstance();
        PushManager.getInstance().registerPushIntentService(app, GtPushIntentService.class);
        // method 2 with an object under params; expand is a JSON string nested inside the JSON,
        // hence the escaped quotes, and its gid 1001 is what the notification's intent must carry
        // as "id".
        String payload = "{\"method\":2,\"params\":{\"content\":\"courier on the way\",\"msg_id\":77,"
                + "\"expand\":\"{\\\"msgt\\\":2,\\\"jt\\\":0,\\\"gid\\\":\\\"1001\\\",\\\"msgid\\\":77}\"}}";
        PushManager.getInstance().deliverMessage(app, payload.getBytes(StandardCharsets.UTF_8));
        ProgramHost.run(Duration.ofMillis(300));

        Cursor rows = app.getContentResolver().query(MessageColumn.MESSAGE_URI, null, "msg_id=?", new String[] {"77"}, null);
        // Exactly one row for msg_id 77, so one delivery stores the message once.
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("13800000052", rows.getString(rows.getColumnIndex("mb")));
        assertEquals("courier on the way", rows.getString(rows.getColumnIndex("content")));
        rows.close();

        boolean announced = false;
        for (Intent sent : shadowOf(RrkdApplication.getInstance()).getBroadcastIntents()) {
            // Any broadcast counts, as long as it has the new-message action and a num extra of 1.
            announced |= "cn.weldetro.mmp.newmsg".equals(sent.getAction()) && sent.getIntExtra("num", 0) == 1;
        }
        assertTrue(announced);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("1001", open.getStringExtra("id"));
        // the receipt reaches the backend (weldetro.fixed.host stands for the push service's host)
        ProgramHost.until(() -> !server.pushReceipts.isEmpty());
        assertEquals("77", server.pushReceipts.get(0).getString("pushId"));
        assertEquals("13800000052", server.pushReceipts.get(0).getString("username"));
        // the push client id is bound to the signed-in user on the push service
        Robolectric.buildService(GtPushIntentService.class).create().get().onReceiveClientId(app, "cid-52");
        ProgramHost.until(() -> "cid-52".equals(server.user("13800000052").getString("clientId")));
        assertEquals("cid-52", server.user("13800000052").getString("clientId"));
    }

    @Test
    public void groupPushWithoutASingleMessageStillSendsItsReceipt() throws Exception {
        signIn("13800000053");
        Context app = RrkdApplication.getInstance();
        PushManager.getInstance().registerPushIntentService(app, GtPushIntentService.class);
        PushManager.getInstance().deliverMessage(app,
                "{\"method\":99,\"params\":[{\"content\":\"x\",\"msg_id\":79}]}".getBytes(StandardCharsets.UTF_8));
        // Matches by username, so receipts left on the shared server by other tests do not count.
        BooleanSupplier receipted = () -> server.pushReceipts.stream().anyMatch(r -> "13800000053".equals(r.getString("username")));
        ProgramHost.until(receipted);
        assertTrue(receipted.getAsBoolean());
    }

    @Test
    public void pushWhileSignedOutIsDropped() throws Exception {
        Context app = RrkdApplication.getInstance();
        // Signs out before the push, so no user is signed in when it arrives.
        RrkdApplication.getInstance().logout();
        PushManager.getInstance().registerPushIntentService(app, GtPushIntentService.class);
        PushManager.getInstance().deliverMessage(app,
                "{\"method\":1,\"params\":{\"content\":\"x\",\"msg_id\":78}}".getBytes(StandardCharsets.UTF_8));
        // The query runs right after delivery with no program time in between; msg_id 78 is used
        // by no other test, so any row could only come from this delivery.
        Cursor rows = app.getContentResolver().query(MessageColumn.MESSAGE_URI, null, "msg_id=?", new String[] {"78"}, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void newerCityRangeAnnouncedAtStartIsDownloadedIntoTheCityDatabase() throws Exception {
        Context app = RrkdApplication.getInstance();
        // Version 2 with two rows separated by '|', each with comma-separated fields; both rows
        // sit under 上海市/上海市, which is why the lookup below finds 2.
        server.setSameCity(2, "101,2,310101,上海市,上海市,黄浦区|102,2,310104,上海市,上海市,徐汇区");
        try {
            shadowOf(RrkdApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            new ProgramHost().start(app.getPackageManager().getLaunchIntentForPackage("cn.weldetro"));
            Intent download;
            do {
                download = shadowOf(RrkdApplication.getInstance()).getNextStartedService();
            } while (!DownloadCityService.class.getName().equals(download.getComponent().getClassName()));
            // The download intent must carry the announced version 2 under the extra key as
            // spelled here.
            assertEquals(2, download.getIntExtra("sameCityVerion", -1));

            Robolectric.buildService(DownloadCityService.class, download).create().startCommand(0, 1);
            CitydbHelper cities = CitydbHelper.getCitydbHelper(app);
            // Polls up to 10 s of program time until the city database reports version 2.
            for (int i = 0; i < 100 && cities.getSameCityVersion() != 2; i++) {
                ProgramHost.run(Duration.ofMillis(100));
            }
            assertEquals(2, cities.getSameCityVersion());
            assertEquals(2, cities.getCountryByParentName("上海市", "上海市").size());
        } finally {
            // Restores version 1 with no rows, so other tests see no newer range at start.
            server.setSameCity(1, "");
        }
    }
}
