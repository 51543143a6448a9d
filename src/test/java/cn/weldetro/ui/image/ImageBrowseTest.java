/*
 * Tests of the picture browser, which Navigator opens with a starting index, a flag and a list of
 * picture addresses. Each test captures the intent Navigator fires from a bare Activity and starts
 * it through ProgramHost. It then drives the browser with pager moves, delete-button clicks or a
 * tap. It checks the "page/total" title, whether the screen finishes, and the "delete" list in its
 * result intent.
 */
package cn.weldetro.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.navigation.Navigator;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browsing order pictures: the page count in the title, deleting pictures, and the deleted ones handed back. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowseTest {

    @Test
    public void picturesArePagedAndDeletedOnesAreHandedBack() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        // The start index is zero-based, so index 1 of three pictures makes the title read "2/3".
        Navigator.openImageBrowse(order, 1, true, "http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg",
                "http://127.0.0.1:9/c.jpg");
        // Navigator only starts the intent, so the browser itself has to be launched from the
        // intent Robolectric recorded.
        Intent open = shadowOf(order).getNextStartedActivity();
        Activity browse = new ProgramHost().start(open);
        TextView title = (TextView) browse.findViewById(R.id.top_bar_title);
        assertEquals("2/3", title.getText().toString());
        ((ViewPager) browse.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());

        // Deleting while on the last page removes c.jpg and leaves the second picture current, so
        // the title becomes "2/2" once the 200 ms have run.
        browse.findViewById(R.id.top_bar_right_button).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        assertEquals("2/2", title.getText().toString());
        // Two more deletes empty the list, which makes the browser finish with RESULT_OK rather
        // than show an empty pager.
        browse.findViewById(R.id.top_bar_right_button).performClick();
        browse.findViewById(R.id.top_bar_right_button).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
        // The list keeps the order of deletion: c.jpg from page 3, then b.jpg (current after c.jpg
        // went), then a.jpg.
        assertEquals(Arrays.asList("http://127.0.0.1:9/c.jpg", "http://127.0.0.1:9/b.jpg", "http://127.0.0.1:9/a.jpg"),
                shadowOf(browse).getResultIntent().getStringArrayListExtra("delete"));
    }

    @Test
    public void tapOnThePictureAfterADeleteHandsTheDeletedOneBack() throws Exception {
        Activity order = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openImageBrowse(order, 0, true, "http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg");
        Activity browse = new ProgramHost().start(shadowOf(order).getNextStartedActivity());
        // Deletes a.jpg at index 0, so b.jpg is the only picture left.
        browse.findViewById(R.id.top_bar_right_button).performClick();
        View photo = browse.findViewById(R.id.photo_view);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap, and the tap closes the
        // browser with the deletions made so far.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ProgramHost.run(Duration.ofMillis(500));
        assertTrue(browse.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
        // Only a.jpg was deleted before the tap, so the list holds just that address.
        assertEquals(Arrays.asList("http://127.0.0.1:9/a.jpg"), shadowOf(browse).getResultIntent().getStringArrayListExtra("delete"));
    }
}
