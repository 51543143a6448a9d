package cn.weldetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import android.support.v4.view.ViewPager;

import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.welcome.GuideActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: the launcher from the manifest, through the splash, to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesTheMainScreen() throws Exception {
        // Starts the local backend once and sets the system properties for its url and a fixed
        // location before any screen starts.
        ProgramHost.backend();
        assertTrue(ProgramHost.app() instanceof RrkdApplication);
        shadowOf(ProgramHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher intent from the manifest, so the test starts where a user would.
        Intent launch = ProgramHost.app().getPackageManager().getLaunchIntentForPackage("cn.weldetro");

        ProgramHost host = new ProgramHost();
        // Starts at most four screens from the launcher; the last one reached is returned.
        Activity guide = host.follow(launch, 4);
        // The first run shows the guide; a tap on its last page enters the program.
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        // Goes to the last guide page, then runs the looper for 500 ms (five 100 ms idle steps) so
        // the page settles before the tap.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ProgramHost.run(Duration.ofMillis(500));
        pager.getChildAt(pager.getChildCount() - 1).performClick();

        // The screens list keeps the ones already started, so 6 allows up to two more screens
        // after the guide.
        Activity last = host.follow(guide, 6);
        assertEquals(MainActivity2.class, last.getClass());
    }
}
