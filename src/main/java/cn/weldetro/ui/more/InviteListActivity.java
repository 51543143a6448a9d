/*
 * Shows the phone's contacts with each number's invite status so the user can invite them.
 * onCreate binds the views, then requestInviteStatus asks the server for a map from number to
 * status. The reply's callback stores that map in statusMap, reads the contacts ordered by their
 * sort key while leaving out the user's own number, and only then builds the ContactAdapter and
 * sets it on the list, so the list is empty until the reply arrives. The side bar scrolls to a
 * letter's section once the adapter exists.
 */
package cn.weldetro.ui.more;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.adapter.ContactAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.SideBar;
import cn.weldetro.utils.RequestUtils;
import cn.weldetro.widget.ActionBarCommonLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteListActivity extends SimpleActivity {

	/**
	 * Column order matters: loadContacts reads the name at 0, the number at 1, the photo id at 2
	 * and the contact id at 3. The sort key is not read.
	 */
	private static final String[] PROJECTION = new String[] {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };

	private SideBar sideBar;
	private TextView letterHint;
	private ActionBarCommonLayout actionBar;
	ListView contactList;
	ContactAdapter adapter;

	/**
	 * Filled by RemainTimesCallback before loadContacts runs. While it is null, every contact gets
	 * status 1.
	 */
	Map<String, String> statusMap;

	String inviteMessage;

	/**
	 * Returns 1 for a number with no entry or an empty one. For example, with the map {"123":
	 * "2"}, "123" gives 2 and any other number gives 1. Values are parsed with Integer.parseInt,
	 * so each value must be integer text.
	 */
	private int getStatus(String tel) {

		int status = 1;

		if (statusMap != null) {

			String s = statusMap.get(tel);

			if (s == null || "".equals(s)) {

				status = 1;
			}

			else {

				status = Integer.parseInt(s);
			}

		}

		return status;
	}

	private ArrayList<ContactEntry> loadContacts(Context context,
			String ignoreTele) {

		ContactEntry entry;

		ArrayList<ContactEntry> contact = new ArrayList<ContactEntry>();
		ContentResolver cResolver = context.getContentResolver();
		// Sorted by the contacts' sort key, so entries reach the adapter in that order.
		Cursor cursor = cResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
				null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

		if (cursor != null) {

			while (cursor.moveToNext()) {

				// Each row of this URI is one phone number, so a contact with two numbers appears
				// twice.
				String phoneNum = cursor.getString(1);

				if (TextUtils.isEmpty(phoneNum)) {
					continue;
				}
				// The number is compared as stored, before normalizeNumber runs.
				if (containsNumber(ignoreTele, phoneNum)) {
					continue;
				}

				String contactName = cursor.getString(0);

				int id = cursor.getInt(3);

				Long photoid = cursor.getLong(2);

				entry = new ContactEntry();
				entry.setId(id);
				entry.setName(contactName);
				entry.setNum(normalizeNumber(phoneNum));
				entry.setPhotoid(photoid);
				// The status is looked up by the normalized number; for example, "+86 12 34" is
				// looked up as "1234".
				entry.setStatus(getStatus(normalizeNumber(entry.getNum())));

				contact.add(entry);
			}
			// Closed after the loop, once every row has been copied out.
			cursor.close();
		}
		return contact;
	}

	private void setupTitleBar() {

		actionBar = (ActionBarCommonLayout) findViewById(R.id.abc_invite_list);
		actionBar.setTitleAndLeftAction(R.string.invite_title,
				new InviteBackClickListener(this));
	}

	/**
	 * str is split on "&" so it can hold several numbers, such as "111&222". Each piece is trimmed
	 * and compared exactly, with no normalization.
	 */
	private boolean containsNumber(String str, String telenum) {
		boolean flag = false;

		String[] aa = str.split("&");

		for (String s : aa) {

			s = s.trim();

			if (telenum.equals(s)) {

				flag = true;
				break;
			}

		}

		return flag;

	}

	private void findViews() {

		contactList = (ListView) findViewById(R.id.contact_list);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		letterHint = (TextView) findViewById(R.id.letterText);
		sideBar.setTextView(letterHint);
		// Null when the intent has no "invite" extra. It is passed to ContactAdapter once the
		// contacts are loaded.
		inviteMessage = getIntent().getStringExtra("invite");
		sideBar.setOnTouchingLetterChangedListener(new TitleBarBackListener(this));
	}

	private void requestInviteStatus() {

		RemainTimesCallback callback = new RemainTimesCallback(
				this);
		JSONObject jsonObject = new JSONObject();
		// Sends an empty JSON body.
		RequestUtils.getInviteStatus(this, requestKey, jsonObject, callback);
	}

	private String normalizeNumber(String tel) {

		if (tel != null || !"".equals(tel)) {

			// Removes every space and every "+86", so "+86 138 0" becomes "1380".
			tel = tel.replaceAll(" ", "");
			tel = tel.replaceAll("\\+86", "");
		}

		return tel;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_out2, R.anim.push_right_out1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addt_list_invite);
		setupTitleBar();
		findViews();
		// 获取接口每个电话邀请状态
		requestInviteStatus();
		overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out2);
	}


	static class InviteBackClickListener implements View.OnClickListener {
		private final InviteListActivity activity;

		InviteBackClickListener(InviteListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A letter touched on the side bar scrolls the list to the first contact under it. */
	static class TitleBarBackListener implements SideBar.OnTouchingLetterChangedListener {
		private final InviteListActivity activity;

		TitleBarBackListener(InviteListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String s) {
			// Ignores touches until the adapter exists, which happens only after the status reply.
			if (activity.adapter == null || TextUtils.isEmpty(s)) {
				return;
			}
			// The section is the letter's first character. -1 means no contact falls under it.
			int position = activity.adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				activity.contactList.setSelection(position);
			}
		}
	}

	/**
	 * The invite status of each number ("data": number to status) fills statusMap; then the contacts are listed,
	 * leaving out the user's own number.
	 */
	static class RemainTimesCallback extends RrkdHttpStringResponse {
		private final InviteListActivity activity;

		RemainTimesCallback(InviteListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject data = new JSONObject(responseString).optJSONObject("data");
				// A fresh map on each reply. A reply without "data" leaves it empty, so every
				// status is 1.
				activity.statusMap = new HashMap<String, String>();
				if (data != null) {
					Iterator<String> keys = data.keys();
					while (keys.hasNext()) {
						String tel = keys.next();
						activity.statusMap.put(tel, data.optString(tel));
					}
				}
			} catch (JSONException e) {
				// If the reply is not JSON, statusMap keeps its earlier value (null on the first
				// reply), and the contacts are still listed.
				e.printStackTrace();
			}
			String own = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
			// A null username becomes "", which splits to a single empty piece. That piece matches
			// no number, because empty numbers were already skipped.
			ArrayList<ContactEntry> contacts = activity.loadContacts(activity, own == null ? "" : own);
			// Built only here, so the list and the side bar stay inactive until the status reply
			// succeeds.
			activity.adapter = new ContactAdapter(activity, contacts, false, activity.progressDialog, activity.inviteMessage);
			activity.contactList.setAdapter(activity.adapter);
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
