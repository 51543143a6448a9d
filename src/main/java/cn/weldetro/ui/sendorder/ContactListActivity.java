/*
 * Reads phone-number rows from the contacts provider and turns each into a ContactEntry with a
 * cleaned number and an index letter. The entries are sorted and shown in a list, and a tap
 * returns the chosen entry. initViews gives the adapter the shared contacts list. loadData later
 * refills that same list in place and notifies the adapter, so the list view and the click handler
 * index the same items.
 */
package cn.weldetro.ui.sendorder;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.weldetro.model.ContactEntry;
import cn.weldetro.ui.adapter.LocalContactAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录：列出手机联系人，点选一个后以 "entry"（ContactEntry）返回。
 */
public class ContactListActivity extends SimpleActivity {

    /**
     * Columns are read by index in loadContacts: 0 name, 1 number, 2 photo id, 3 contact id, 4 sort key.
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};

    private ListView contactList;
    private LocalContactAdapter adapter;
    /**
     * The adapter holds this same instance, so it must be changed in place, never replaced.
     */
    private List<ContactEntry> contacts = new ArrayList<>();

    @Override
    protected View createTitleBar() {
        ActionBarLayout titleBar = new ActionBarLayout(this);
        titleBar.setTitle("选择联系人", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        contactList = new ListView(this);
        setContentView(contactList);
        adapter = new LocalContactAdapter(this, contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("entry", contacts.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Cleared first, so a reload does not duplicate rows.
        contacts.clear();
        contacts.addAll(loadContacts());
        adapter.notifyDataSetChanged();
        if (contacts.isEmpty()) {
            showToast("通讯录中没有联系人");
        }
    }

    private List<ContactEntry> loadContacts() {
        List<ContactEntry> list = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // Rows of the phone-number table are per number, so a contact with two numbers appears
            // twice. The query orders rows by sort key.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        } catch (SecurityException e) {
            // 没有读取通讯录的权限
            showToast("您已拒绝访问通讯录");
        }
        // After a denied permission the cursor stays null and the list stays empty, so loadData
        // also shows its empty-list toast.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped.
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                ContactEntry entry = new ContactEntry();
                entry.setName(cursor.getString(0));
                // Spaces and "+86" are removed wherever they appear; for example "+86 123 4567
                // 8901" becomes "12345678901".
                entry.setNum(number.replaceAll(" ", "").replaceAll("\\+86", ""));
                entry.setPhotoid(cursor.getLong(2));
                entry.setId(cursor.getInt(3));
                entry.setLable(labelOf(cursor.getString(4)));
                list.add(entry);
            }
            cursor.close();
        }
        // 同一首字母的联系人排在一起，"#" 在最后
        Collections.sort(list, new Comparator<ContactEntry>() {
            @Override
            public int compare(ContactEntry a, ContactEntry b) {
                // Collections.sort is stable, so contacts sharing a letter keep the query's
                // sort-key order, and "#" entries go last. For example, labels B, #, A become A,
                // B, #.
                boolean aOther = "#".equals(a.getLable());
                boolean bOther = "#".equals(b.getLable());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getLable().compareTo(b.getLable());
            }
        });
        return list;
    }

    /**
     * The index letter of a sort key: its first letter upper-cased, or "#" when it starts with anything else.
     */
    private String labelOf(String sortKey) {
        // Examples: "zhang" gives "Z", "3abc" gives "#", and an empty or null key gives "#".
        if (!TextUtils.isEmpty(sortKey)) {
            char first = Character.toUpperCase(sortKey.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }
}
