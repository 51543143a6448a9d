/*
 * Drives the contact form that the main screen's send-address row opens, under Robolectric.
 * openForm enters the main screen, clicks that row and starts the captured intent, and field
 * reaches the edit text inside an ItemInfoView row; both tests use these helpers. The first test
 * fills a valid name and phone, confirms, and passes the form's result back to the main screen to
 * check its send label. The second checks that a short phone keeps confirm disabled and that a
 * name with a digit is refused by a toast.
 */
package cn.weldetro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.ui.widget.ItemInfoView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact form the order tabs open for an address: its name and phone checks. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own host.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        // Runs after every test, failing ones included, so no test's screens outlive it.
        host.close();
    }

    /** Opens the send tab's send-address form, as its row does; the main screen is screens[size - 2]. */
    public static Activity openForm(ProgramHost host) throws Exception {
        Activity main = host.enterMain();
        main.findViewById(R.id.layout_fahuo_address).performClick();
        // Robolectric only records the intent the click starts, so the form exists only once that
        // intent is handed to host.start.
        Activity form = host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(CompleteInfoActivity.class, form.getClass());
        return form;
    }

    public static EditText field(Activity form, int item) {
        // Each form row is an ItemInfoView looked up by its item id, and its middle edit text
        // holds what the user types.
        return ((ItemInfoView) form.findViewById(item)).getMiddleEditText();
    }

    @Test
    public void nameAndPhoneGoBackToTheSendTab() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity form = openForm(host);
        ProgramHost.snapshot(form); // lays the form out at 480x800
        // Each listed row must be laid out with a nonzero height and end within the 800-pixel
        // window, so it fits without scrolling.
        for (int id : new int[] {R.id.item_housenumber, R.id.item_name, R.id.item_phonenum, R.id.rv_commonAddress, R.id.iv_close}) {
            View row = form.findViewById(id);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            // at[1] is the row's top in window coordinates, so top plus height is its bottom edge.
            assertTrue(row.getHeight() > 0 && at[1] + row.getHeight() <= 800);
        }
        assertEquals("门牌号", ((TextView) form.findViewById(R.id.item_housenumber).findViewById(R.id.tv_left)).getText().toString());
        assertEquals("电话", ((TextView) form.findViewById(R.id.item_phonenum).findViewById(R.id.tv_left)).getText().toString());
        field(form, R.id.item_name).setText("张三");
        // The typed phone has hyphens, and the result keeps only the digits: 138-0000-0009 comes
        // back as 13800000009.
        field(form, R.id.item_phonenum).setText("138-0000-0009");
        form.findViewById(R.id.tv_confirm).performClick();

        assertTrue(form.isFinishing());
        Address sent = (Address) shadowOf(form).getResultIntent().getSerializableExtra("extra_object_data");
        assertEquals("张三", sent.getName());
        assertEquals("13800000009", sent.getMobile());
        assertEquals("人民大道120号", sent.getAddress()); // the place the backend located (places.json), its district apart
        // The main screen sits just before the form in host.screens.
        Activity main = host.screens.get(host.screens.size() - 2);
        // receiveResult needs the request intent the main screen started for a result, and
        // peekNextStartedActivityForResult reads it without removing it from the queue.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(1));
        // The label joins the name and the cleaned mobile with two spaces.
        assertEquals("张三  13800000009", ((TextView) main.findViewById(R.id.tv_send_name)).getText().toString());
    }

    @Test
    public void invalidNameOrShortPhoneIsRefused() throws Exception {
        ProgramHost.backend();
        Activity form = openForm(host);
        // The address is filled so that only the name and phone decide whether confirm is enabled.
        field(form, R.id.item_address).setText("人民广场");
        field(form, R.id.item_name).setText("张三");
        // With ten digits the phone is too short and confirm stays disabled.
        field(form, R.id.item_phonenum).setText("1380000000");
        assertFalse(form.findViewById(R.id.tv_confirm).isEnabled());

        field(form, R.id.item_phonenum).setText("13800000009");
        // A name with a digit still enables confirm, and the refusal comes only on the click, with
        // a toast, while the form stays open.
        field(form, R.id.item_name).setText("张三1");
        assertTrue(form.findViewById(R.id.tv_confirm).isEnabled());
        form.findViewById(R.id.tv_confirm).performClick();
        assertEquals("你输入名字不合法", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

}
