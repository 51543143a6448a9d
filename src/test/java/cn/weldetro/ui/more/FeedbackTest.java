/*
 * Checks the feedback page against the test backend: an empty submit is refused with a toast,
 * typing updates the characters-left counter, and a filled submit closes the page and stores the
 * text on the server.
 */
package cn.weldetro.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the count of characters left, the empty-text check and the sent text. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test takes the backend here so it can read afterwards what the app sent.
        server = ProgramHost.backend();
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        ProgramHost.signIn("13400001111", "0");
        Activity feedback = new ProgramHost().start(new Intent(ProgramHost.app(), FeedbackActivity.class));
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_info)).setText("地图加载很慢");
        // Six characters typed leave 294 on the counter.
        assertEquals("294", ((TextView) feedback.findViewById(R.id.clear)).getText().toString());
        feedback.findViewById(R.id.feedback_submit).performClick();
        // Submitting is asynchronous, so the toast and server checks below must wait for the page
        // to close.
        ProgramHost.until(() -> feedback.isFinishing());
        assertEquals("您的建议反馈提交成功！", ShadowToast.getTextOfLatestToast());
        // The newest stored feedback is the one this submit produced; its "con" field holds the
        // typed text.
        assertEquals("地图加载很慢", server.feedbacks.get(server.feedbacks.size() - 1).getString("con"));
        assertTrue(feedback.isFinishing());
    }
}
