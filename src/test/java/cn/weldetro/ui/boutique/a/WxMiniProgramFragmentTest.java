/*
 * Opens the main screen's tab 2 with a test content provider registered under the WeChat SDK's
 * authority, presses the tab's submit button, and checks the last query that provider recorded.
 * The provider's static list is the only link between the app's launch call and the assertion. The
 * expected text is built from the app's own string resources.
 */
package cn.weldetro.ui.boutique.a;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.TakeOrderTabTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tab 2 of the main screen: the buy tab hands the order over to the WeChat mini program. */
@RunWith(RobolectricTestRunner.class)
public class WxMiniProgramFragmentTest {
    private final ProgramHost host = new ProgramHost();

    /** The WeChat app's side of the SDK: records what it is asked to launch. */
    public static class WeChat extends ContentProvider {
        /**
         * Static and never cleared here, so it is shared by every instance; the test reads only
         * its last entry.
         */
        static final List<String> asked = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query becomes one string: the URI's last path segment, a space, then
            // Arrays.toString of the selection args. Returning a null cursor gives the caller no
            // data back.
            asked.add(uri.getLastPathSegment() + " " + Arrays.toString(args));
            return null;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void close() {
        host.close();
    }

    @Test
    public void buyTabHidesTheMapAndLaunchesTheMiniProgram() throws Exception {
        ProgramHost.backend();
        // Registered before the main screen is entered, so it is in place when the submit click
        // queries it.
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
        Activity main = host.enterMain();
        View tab = TakeOrderTabTest.openTab(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_bottom).getVisibility());
        tab.findViewById(R.id.btn_submit).performClick();

        // Arrays.toString joins the args with comma and space, so empty args leave nothing between
        // separators: keys k and m give "launchWXMiniprogram [k, m, , 0, ]".
        String expected = "launchWXMiniprogram [" + main.getString(R.string.wxkey) + ", "
                + main.getString(R.string.wxlaunchminiprogramkey) + ", , 0, ]";
        assertEquals(expected, WeChat.asked.get(WeChat.asked.size() - 1));
    }
}
