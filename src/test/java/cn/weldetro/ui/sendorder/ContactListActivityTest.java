/*
 * Robolectric tests for the contact picker opened from the contact form. A fake contacts provider,
 * registered under the ContactsContract authority, serves whatever rows the static Contacts.rows
 * holds. Each test sets those rows, opens the form through CompleteInfoActivityTest.openForm, and
 * starts the picker for a result. The first test hands the picker's result back to the form by
 * hand and reads the form's name and phone fields. The second checks the toast shown for an empty
 * book.
 */
package cn.weldetro.ui.sendorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.main.CompleteInfoActivityTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone's address book, opened from the contact form's name row: picking a contact fills name and phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private final ProgramHost host = new ProgramHost();

    /** The phone's contacts: name, number, photo id, contact id, sort key. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so it outlives a single test: each test must assign it before openList, because
         * query reads it only when the picker asks.
         */
        static Object[][] rows = {};

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the projection the picker requests, and rows are
            // added positionally, so each row must follow that projection's order.
            // MatrixCursor.addRow throws if a row's length differs from the column count.
            // Selection, arguments and sort order are ignored, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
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

    /**
     * The contact form's contacts button: the intent of its handler (pickContact, READ_CONTACTS granted), since the
     * button gets no listener (activity_completeinfo.xml gives item_name no iivLeftLabel / iivRightActionIcon).
     */
    private Activity openList(Activity form) throws Exception {
        // Registered before the picker starts so that its first query already reaches the fake
        // rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        form.startActivityForResult(new Intent(form, ContactListActivity.class), 1220);
        // The count passed is one more than the screens already open, matching the picker that the
        // previous line starts.
        return host.follow(form, host.screens.size() + 1);
    }

    private static ListView listIn(android.view.View view) {
        // Depth-first search in child order. The loop runs only while the view is a ViewGroup that
        // is not itself a ListView. A leaf that is not a list yields null.
        for (int i = 0; !(view instanceof ListView) && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void pickedContactFillsNameAndPhone() throws Exception {
        ProgramHost.backend();
        // The row with a null number is expected to be dropped, so the adapter holds 3. Sorted by
        // sort key the rest read Bob, li si, wang wu, so position 1 is 李四. The expected phone has
        // the dashes of 139-0000-0002 removed, giving 13900000002.
        Contacts.rows = new Object[][]{{"李四", "139-0000-0002", 0L, 2, "li si"}, {"王五", "+86 138 0000 0003", 0L, 3, "wang wu"},
                {"Bob", "13800000004", 0L, 4, "Bob"}, {"无号码", null, 0L, 5, "wu"}};
        Activity form = CompleteInfoActivityTest.openForm(host);
        Activity list = openList(form);
        assertEquals(ContactListActivity.class, list.getClass());
        ListView rows = listIn(list.getWindow().getDecorView());
        assertEquals(3, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);

        assertTrue(list.isFinishing());
        // The picker's result is not delivered on its own here, so the form's onActivityResult is
        // driven with the intent it started plus the picker's result code and data.
        shadowOf(form).receiveResult(shadowOf(form).peekNextStartedActivityForResult().intent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        // Gives the form's posted work time to fill the fields before they are read.
        ProgramHost.run(Duration.ofMillis(300));
        assertEquals("李四", CompleteInfoActivityTest.field(form, R.id.item_name).getText().toString());
        assertEquals("13900000002", CompleteInfoActivityTest.field(form, R.id.item_phonenum).getText().toString());
    }

    @Test
    public void emptyAddressBookSaysSo() throws Exception {
        ProgramHost.backend();
        // With no rows the picker shows a toast instead of a list.
        Contacts.rows = new Object[][]{};
        openList(CompleteInfoActivityTest.openForm(host));

        assertEquals("通讯录中没有联系人", ShadowToast.getTextOfLatestToast());
    }
}
