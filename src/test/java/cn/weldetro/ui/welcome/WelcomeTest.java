/*
 * Tests the launch path from the splash: straight to the main screen, to the popup ad screen
 * CompetActivity when the popup's image is cached, or to the main screen plus a
 * DownloadImageService start when it is not. It also covers the ad screen's countdown, skip and
 * click-through, and SettingManager's version-change flag. setUp grants location and storage
 * permissions, records how many backend calls already exist so received looks only at later ones,
 * and sets one banner with no popup. savePopup puts the same popup on the backend and in the saved
 * SettingConfig, and creates or removes the cached image file that the tests pair with
 * shouldShowPopup.
 */
package cn.weldetro.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.service.DownloadImageService;
import cn.weldetro.session.SettingManager;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.webview.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash's three ways on (guide, popup ad, main), the popup ad screen, and the settings rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * Used only as the popup's imgurl; its file name selects the cache file that savePopup creates
     * or deletes.
     */
    private static final String AD_IMAGE = "http://127.0.0.1:9/ad/summer.png";
    private BackendServer server;
    private SettingManager settings;
    /**
     * Size of the backend's received list when the test began. received searches only from this
     * index on.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        server = ProgramHost.backend();
        shadowOf(ProgramHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = RrkdApplication.getInstance().getSettingsManager();
        mark = server.received.size();
        // A baseline with no popup; savePopup and the download test replace it.
        server.setBanners(1);
    }

    /** The popup the server configured on an earlier start: type-1 banner with its skip page and countdown. */
    private void savePopup(int showTime, int showType, boolean imageCached) throws Exception {
        JSONObject popup = new JSONObject().fluentPut("imgurl", AD_IMAGE).fluentPut("skip", "http://ad.example/summer")
                .fluentPut("adid", "77").fluentPut("show_time", showTime).fluentPut("show_type", showType);
        // the server announces it (dataConfig) and an earlier start saved it
        server.setBanners(1, popup);
        SettingConfig config = new SettingConfig();
        // The saved banner is an array holding one type-1 entry whose data is this popup.
        config.setBanner("[{\"type\":1,\"data\":[" + popup + "]}]");
        settings.setSettingConfig(config);
        File image = PathConfigruationHelper.getFile(ProgramHost.app(), PathConfigruationHelper.Module.Activity,
                PathConfigruationHelper.getFileName(AD_IMAGE));
        // Deleting first keeps a file left by another test from counting. When imageCached is
        // true, three bytes are written so the file exists.
        image.delete();
        if (imageCached) {
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(new byte[] {1, 2, 3});
            }
        }
    }

    private Activity launch(int max) throws Exception {
        Intent launch = ProgramHost.app().getPackageManager().getLaunchIntentForPackage("cn.weldetro");
        return new ProgramHost().follow(launch, max);
    }

    @Test
    public void laterStartWithoutPopupGoesStraightToMain() throws Exception {
        // isAppVersionChanged is true only on its first call (see
        // versionChangeIsReportedOncePerVersion), so calling it here makes the launch behave as a
        // later start.
        settings.isAppVersionChanged(); // the first start recorded this version
        assertEquals(MainActivity2.class, launch(2).getClass());
        assertTrue(received("dataConfig"));
    }

    @Test
    public void popupNotYetDownloadedIsFetchedAndMainOpens() throws Exception {
        settings.isAppVersionChanged();
        savePopup(5, 1, false);
        // With the popup known but its image not cached, shouldShowPopup is false.
        assertFalse(settings.shouldShowPopup());
        assertEquals(MainActivity2.class, launch(2).getClass());
        Intent service;
        // Other services may be started first, so the loop pulls started services until the
        // download service appears. assertNotNull fails the test if the queue runs out first.
        do {
            service = shadowOf(ProgramHost.app()).getNextStartedService();
            assertNotNull(service);
        } while (!DownloadImageService.class.getName().equals(service.getComponent().getClassName()));
        assertEquals(AD_IMAGE, service.getStringExtra("welcomeurl"));
    }

    @Test
    public void cachedPopupCountsDownThenOpensMain() throws Exception {
        settings.isAppVersionChanged();
        savePopup(5, 2, true);
        assertTrue(settings.shouldShowPopup());
        ProgramHost host = new ProgramHost();
        Intent launch = ProgramHost.app().getPackageManager().getLaunchIntentForPackage("cn.weldetro");
        Activity splash = host.start(launch);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CompetActivity.class.getName(), next.getComponent().getClassName());
        Activity compet = host.start(next);
        // Type 2 shows the seconds only and cannot be skipped; at the end the main screen opens.
        TextView close = (TextView) compet.findViewById(R.id.tv_close_time);
        // With show_time 5 the label reads 2, and with 30 it reads 27s in the skip test: three
        // less than the configured seconds in both cases.
        assertEquals("2", close.getText().toString());
        close.performClick();
        // A click on a type-2 label starts nothing.
        assertNull(shadowOf(compet).getNextStartedActivity());
        // After two more seconds the countdown ends, the main screen is started and the ad screen
        // finishes.
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(MainActivity2.class.getName(), shadowOf(compet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(compet.isFinishing());
    }

    @Test
    public void popupCanBeSkippedOrClickedThrough() throws Exception {
        settings.isAppVersionChanged();
        savePopup(30, 1, true);
        Intent compet = new Intent(ProgramHost.app(), CompetActivity.class);
        ProgramHost host = new ProgramHost();
        Activity ad = host.start(compet);
        TextView close = (TextView) ad.findViewById(R.id.tv_close_time);
        assertEquals("27s 跳过", close.getText().toString());
        ad.findViewById(R.id.iv_image).performClick();
        // The ad's page opens over the main screen (the newest start comes first), and the click is reported.
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MainActivity2.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://ad.example/summer", web.getStringExtra("extral_web_url"));
        ProgramHost.until(() -> received("adStatistics"));
        assertTrue(received("adStatistics"));

        // The same intent is started again as a fresh screen. A click on its type-1 label skips
        // straight to the main screen.
        Activity again = host.start(compet);
        again.findViewById(R.id.tv_close_time).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serversPopupIsDownloadedThenShownWithItsCountdown() throws Exception {
        settings.isAppVersionChanged();
        // The decoded bytes are served under spring.png, and the returned address becomes the
        // popup's imgurl.
        String image = server.serveImage("spring.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        server.setBanners(1, new JSONObject().fluentPut("imgurl", image).fluentPut("adid", "81")
                .fluentPut("skip", "http://ad.example/spring").fluentPut("show_time", 5).fluentPut("show_type", 1));
        // The first start learns of the popup from dataConfig and downloads its picture.
        assertEquals(MainActivity2.class, launch(2).getClass());
        Intent download;
        do {
            download = shadowOf(ProgramHost.app()).getNextStartedService();
        } while (!DownloadImageService.class.getName().equals(download.getComponent().getClassName()));
        assertEquals(image, download.getStringExtra("welcomeurl"));
        // Robolectric records started services without running them, so the download service is
        // built and given the recorded intent by hand.
        org.robolectric.Robolectric.buildService(DownloadImageService.class, download).create().startCommand(0, 1);
        // The download finishes asynchronously, and the popup becomes showable once its image is
        // saved.
        ProgramHost.until(settings::shouldShowPopup);

        // The next start shows it and counts down.
        ProgramHost host = new ProgramHost();
        Activity splash = host.start(ProgramHost.app().getPackageManager().getLaunchIntentForPackage("cn.weldetro"));
        Activity ad = host.start(shadowOf(splash).getNextStartedActivity());
        assertEquals(CompetActivity.class, ad.getClass());
        android.graphics.drawable.BitmapDrawable shown =
                (android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) ad.findViewById(R.id.iv_image)).getDrawable();
        // A bitmap was decoded from the served bytes and reached the image view.
        assertNotNull(shown.getBitmap());
        assertEquals("2s 跳过", ((TextView) ad.findViewById(R.id.tv_close_time)).getText().toString());
    }

    @Test
    public void versionChangeIsReportedOncePerVersion() {
        assertTrue(settings.isAppVersionChanged());
        assertFalse(settings.isAppVersionChanged());
        // A new SettingManager also reports false, so the recorded version outlives the instance
        // that recorded it.
        assertFalse(new SettingManager(ProgramHost.app()).isAppVersionChanged());
    }

    private boolean received(String reqName) {
        synchronized (server.received) {
            // Only calls received after setUp's mark are searched, and this is done under the
            // list's monitor as in the other helpers.
            for (BackendServer.Call c : server.received.subList(mark, server.received.size())) {
                if (reqName.equals(c.param("reqName"))) {
                    return true;
                }
            }
        }
        return false;
    }
}
