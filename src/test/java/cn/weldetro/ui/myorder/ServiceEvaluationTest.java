package cn.weldetro.ui.myorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RatingBar;

import backend.BackendServer;

import cn.weldetro.AppConstants;
import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own rating form: the sender rates the courier of a delivered order. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEvaluationTest {

    @Test
    public void senderRatesTheCourierOfADeliveredOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        String id = OrderDetailTest.order(4);
        server.courierStep(id, "13700001234", 3, 31.231, 121.474);
        server.courierStep(id, "13700001234", 10, 31.24, 121.49);
        Intent open = new Intent(ProgramHost.app(), ServiceEvaluationActivity.class).putExtra("extral_id", id)
                .putExtra("extral_open_mode", AppConstants.OPEN_MODE_GOODS).putExtra("extral_role", "1");
        Activity form = new ProgramHost().start(open);
        form.findViewById(R.id.radio2).performClick();
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        form.findViewById(R.id.submit_button).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("4", server.order(id).getJSONObject("evaluation").getString("score"));
        assertEquals("2", server.order(id).getJSONObject("evaluation").getString("firstitem"));
        assertTrue(form.isFinishing());
    }
}
