package cn.weldetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the program under Robolectric as its host: the backend replacement on 127.0.0.1, the location fix from the
 * settings, the screens started by the program's own intents, and a PNG of each screen reached in target/screens.
 */
public class ProgramHost {
    /**
     * Static, so every test in the JVM shares one backend.
     */
    private static BackendServer server;
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Starts the backend once and points the program's settings at it and at a fixed location. */
    public static BackendServer backend() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; baseUrl() carries the port it chose.
            server = BackendServer.start(0);
        }
        // Set on every call, not only the first, so a test that changed these properties gets them
        // back.
        System.setProperty("weldetro.base.url", server.baseUrl());
        System.setProperty("weldetro.location.lat", "31.2304");
        System.setProperty("weldetro.location.lng", "121.4737");
        System.setProperty("weldetro.location.city", "上海市");
        System.setProperty("weldetro.location.address", "人民大道200号");
        return server;
    }

    /** Registers the user on the backend with this balance and signs in through the program's login request. */
    public static cn.weldetro.model.User signIn(String mobile, String balance) throws Exception {
        // The backend stores the MD5 of the password, while the login request sends the plain
        // "secret1".
        backend().addUser(mobile, cn.weldetro.common.util.MD5Util.MD5Encode("secret1"), balance);
        cn.weldetro.data.task.LoginRequest login = new cn.weldetro.data.task.LoginRequest(mobile, "secret1");
        login.setHandler(new cn.weldetro.common.modules.http.ResponseCallback<cn.weldetro.model.User>() {
            @Override public void onSuccess(cn.weldetro.model.User user) {
                RrkdApplication.getInstance().getAccountManager().loginUser(user);
            }

            @Override public void onFailure(int statusCode, String error) {
                throw new AssertionError("login failed: " + error);
            }
        });
        login.send(null);
        // Waits for this mobile, not just any login, so a user still signed in from an earlier
        // test is not taken for this one.
        until(() -> RrkdApplication.getInstance().isLoggedIn()
                && mobile.equals(RrkdApplication.getInstance().getAccountManager().getUser().getUsername()));
        return RrkdApplication.getInstance().getAccountManager().getUser();
    }

    /** Starts the program from the launcher as StartTest does, through the guide, and returns the main screen. */
    public Activity enterMain() throws Exception {
        // Granted up front so permission prompts do not stop the path from the launcher.
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity guide = follow(app().getPackageManager().getLaunchIntentForPackage("cn.weldetro"), 4);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.vp_guide);
        // Goes to the last guide page, waits for the change to settle, then clicks the pager's
        // last child view.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        run(Duration.ofMillis(500));
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        // max counts every screen this host has started, so 6 includes the launcher path so far.
        return follow(guide, 6);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity of the intent, runs the looper and follows the activities it starts, up to max screens. */
    public Activity follow(Intent intent, int max) throws Exception {
        return follow(start(intent), max);
    }

    /** Follows the activities that the given one starts (the program's own intents), up to max screens in all. */
    public Activity follow(Activity current, int max) throws Exception {
        // The limit counts all screens this host has started, not only those in this call.
        while (screens.size() < max) {
            // Intents started from the activity come first, then those started through the
            // application context.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app()).getNextStartedActivity();
            }
            // An intent without a component (an implicit one) ends the chain.
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = start(next);
        }
        return current;
    }

    public Activity start(Intent intent) throws Exception {
        // The intent must be explicit, and its class an Activity; otherwise asSubclass throws
        // ClassCastException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        controllers.add(controller);
        screens.add(activity);
        // Gives the screen's first requests 3 s of program time to be answered before the
        // snapshot.
        run(Duration.ofSeconds(3));
        snapshot(activity);
        return activity;
    }

    /** Closes this screen as the system does when it is left: pause, stop, destroy. */
    public void destroy(Activity screen) {
        // The screen must have been started here; otherwise indexOf gives -1 and get throws.
        // Destroying it here makes the same step fail in close(), which is ignored there.
        controllers.get(screens.indexOf(screen)).pause().stop().destroy();
    }

    /** Destroys the screens started here, newest first (the static tab fragments then leave the old main screen). */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that has finished may refuse a step; the next ones still close
            }
        }
    }

    /** Lets the main looper and the backend's answers run for the given time of the program's clock. */
    public static void run(Duration time) throws InterruptedException {
        // Each 100 ms step of the looper clock sleeps 20 ms of real time so the backend's answers,
        // on other threads, can arrive. For example, 3 s runs 30 steps in about 0.6 s of real
        // time.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lets the looper run until the condition holds (the backend's answer has come), for at most ten seconds of real time. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 10_000_000_000 ns is ten seconds of real time. When it passes, this returns without
        // failing, and the caller sees whatever state was reached.
        for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            run(Duration.ofMillis(100));
        }
    }

    /** Draws the activity's window into target/screens/<Activity>.png. */
    public static File snapshot(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        // A fixed 480×800 window. Activities with the same simple name overwrite each other's
        // file.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
