package cn.weldetro.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

/** Inviting a phone contact: the invite is kept, and the list shows each invited number's state. */
@RunWith(RobolectricTestRunner.class)
public class InviteListTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    private InviteListActivity open() throws Exception {
        InviteListActivity list = (InviteListActivity) host.start(new Intent(ProgramHost.app(), InviteListActivity.class));
        ProgramHost.until(() -> list.adapter != null);
        return list;
    }

    /** The phone's contacts, as the screen's query reads them: one row each of name, number, photo, id and sort key. */
    private static RoboCursor contacts(Object[]... rows) {
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList("display_name", "data1", "photo_id", "contact_id", "sort_key"));
        contacts.setResults(rows);
        shadowOf(ProgramHost.app().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        return contacts;
    }

    /** The first contact's invite button, as the screen's own layout shows it in a 480x800 window. */
    private static String label(InviteListActivity list) {
        try {
            ProgramHost.snapshot(list);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ((Button) list.contactList.getChildAt(0).findViewById(R.id.btn_invite)).getText().toString().trim();
    }

    @Test
    public void invitedContactShowsItsState() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000301", "0");
        RoboCursor contacts = contacts(new Object[] {"赵六", "+86 139 0000 0004", 0L, 7, "zhao"});

        InviteListActivity list = open();
        assertEquals("发送邀请", label(list));
        list.contactList.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        ProgramHost.until(() -> "继续邀请".equals(label(list)));
        assertEquals("继续邀请", label(list));
        assertEquals("13900000004", cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "invitelist").param("phone"));

        server.addUser("13900000004", "x", "0");
        contacts.moveToPosition(-1);
        assertEquals("邀请成功", label(open()));
    }

    /** A contact invited before who has since become a courier (state 6) is left out; the contacts around him are listed. */
    @Test
    public void contactWhoBecameACourierIsLeftOut() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000302", "0");
        RoboCursor contacts = contacts(new Object[] {"艾一", "13900000321", 0L, 11, "ai"}, new Object[] {"白二", "13900000322", 0L, 12, "bai"},
                new Object[] {"陈三", "13900000323", 0L, 13, "chen"});
        InviteListActivity list = open();
        ProgramHost.snapshot(list);
        Button second = (Button) list.contactList.getChildAt(1).findViewById(R.id.btn_invite);
        second.performClick();
        ProgramHost.until(() -> "继续邀请".equals(second.getText().toString().trim()));

        server.addUser("13900000322", "x", "0");
        server.user("13900000322").put("courier", "1"); // the staff approve him as a courier
        contacts.moveToPosition(-1);
        InviteListActivity again = open();
        ProgramHost.snapshot(again);
        assertEquals(2, again.contactList.getChildCount());
        assertEquals("艾一", ((TextView) again.contactList.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("陈三", ((TextView) again.contactList.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }
}
