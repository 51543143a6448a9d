package cn.weldetro.ui.welcome;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.ui.main.MainActivity2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old splash (nothing starts it: a plain intent): it reports the located position and goes on through the guide to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RrkdSplashTest {

    @Test
    public void oldSplashReportsThePositionAndReachesTheMainScreen() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000151", "0");
        // a fix before the splash, as on a device that has located already
        Address[] located = new Address[1];
        // Locates once before the splash starts, so a fix is already held when it reports.
        RrkdApplication.getInstance().getLocationManager().locateOnce(ProgramHost.app(), a -> located[0] = a);
        ProgramHost.until(() -> located[0] != null);
        ProgramHost host = new ProgramHost();
        Activity splash = host.start(new Intent(ProgramHost.app(), RrkdSplashActivity.class));
        // Lets the splash's delayed start run.
        ProgramHost.run(Duration.ofSeconds(1));
        // Follows at most two screens from the splash, ending on the guide.
        Activity guide = host.follow(splash, 2);
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Turns to the last guide page; going on takes a click on its own child.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Lets the page change settle before the click.
        ProgramHost.run(Duration.ofMillis(500));
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(MainActivity2.class, host.follow(guide, 3).getClass());
        // the fix the location stand-in delivered, latitude as latitude
        assertEquals("31.2304", server.user("13800000151").getString("lat"));
        assertEquals("121.4737", server.user("13800000151").getString("lon"));
    }
}
