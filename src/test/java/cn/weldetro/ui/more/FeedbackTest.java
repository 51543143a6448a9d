package cn.weldetro.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.user.LoginActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: the count of characters left, the empty-text check, the sent text, and a session the server ended. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ProgramHost.backend();
    }

    @Test
    public void feedbackIsSentAndThePageCloses() throws Exception {
        ProgramHost.signIn("13400001111", "0");
        Activity feedback = new ProgramHost().start(new Intent(ProgramHost.app(), FeedbackActivity.class));
        feedback.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请输入您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_info)).setText("地图加载很慢");
        assertEquals("294", ((TextView) feedback.findViewById(R.id.clear)).getText().toString());
        feedback.findViewById(R.id.feedback_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("您的建议反馈提交成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("地图加载很慢", server.feedbacks.get(server.feedbacks.size() - 1).getString("con"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void sessionEndedByTheServerSignsOutAndOpensLogin() throws Exception {
        ProgramHost.signIn("13400002222", "0");
        server.user("13400002222").put("token", "signed-in-elsewhere");
        Activity feedback = new ProgramHost().start(new Intent(ProgramHost.app(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.feedback_info)).setText("还在吗");
        feedback.findViewById(R.id.feedback_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertFalse(RrkdApplication.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertTrue(feedback.isFinishing());
    }
}
