/*
 * Lists the signed-in user's system messages (rows of type 1 in the local rrkd_message table),
 * newest first. A ContentObserver registered on MessageColumn.MESSAGE_URI in onCreate and
 * unregistered in onDestroy reloads the list whenever a change to that URI is reported. Tapping a
 * message reads the JSON "expand" field and uses "jt" to open a web page or another screen, then
 * marks the message read through the content resolver. The right title button asks for
 * confirmation before ClearConfirmListener deletes all of the user's type-1 messages through the
 * same resolver.
 */
package cn.weldetro.ui.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.SysMsgDetailAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearByShoppingDetailActivity;
import cn.weldetro.ui.userprofile.MyAccountActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgDetailListActivity extends SimpleActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView listView;
	
	private SysMsgDetailAdapter adapter;
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so onChange
	 * runs there and loadMessages can touch the list view.
	 */
	private ContentObserver observer = new MessageObserver(SystemMsgDetailListActivity.this, new Handler());
	
	final void loadMessages() {
		SQLiteDatabase db = null;
		ArrayList<MessageEntry> list = new ArrayList<MessageEntry>();
		String mb = RrkdApplication.getInstance().getAccountManager().getUser().getMobile();
		// Selects type-1 rows for the signed-in user's mobile number, ordered by receive_time
		// descending.
		String sql = "select * from rrkd_message where mb = ? and type = 1 order by receive_time desc";
		// Reads the database directly through DbOpenHelper, while the update and delete paths go
		// through the content resolver and MESSAGE_URI.
		DbOpenHelper helper = new DbOpenHelper(this);
		try {
			db = helper.getReadableDatabase();
			if (db != null) {
				Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(mb)});
				if (cs != null && cs.getCount() > 0) {
					while(cs.moveToNext()) {
						MessageEntry entry = MessageEntry.parseFromCursor(cs);
						list.add(entry);
					}
				}
				cs.close();
				
				// The first load creates the adapter and binds it; later loads, such as those
				// triggered by the observer, pass the new rows to addNewDatas and then refresh.
				if (adapter == null) {
					adapter = new SysMsgDetailAdapter(SystemMsgDetailListActivity.this, list);
					listView.setAdapter(adapter);
				} else {
					adapter.addNewDatas(list);
					adapter.notifyDataSetChanged();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closes the database in finally, so it is released whether the query succeeds or
			// throws.
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Sets isread to "1" for the row with this _id through the resolver; if the provider reports
	 * the change, the observer reloads the list.
	 */
	private void markMessageRead(long id) {
		ContentValues cv = new ContentValues();
		cv.put("isread", "1");
		ContentResolver cr = getContentResolver();
		cr.update(MessageColumn.MESSAGE_URI, cv, "_id=?", new String[]{id+""});
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out exit that matches the slide-in started at the end of onCreate; it
		// runs on every finish(), including the one from the back button.
		overridePendingTransition(R.anim.hold, R.anim.push_right_out);
	}

	private void showOptionsDialog() {
		
		// 显示对话框
		createSimpleOkCacelDialog(R.string.dialog_btn_ok, new ClearConfirmListener(this), 
				R.string.dialog_btn_cancel, new ClearCancelListener(this), 
				R.string.dialog_msg_clear_messages, R.string.dialog_title_notice)
				.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes before the
		// layout is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_detail_list);
		setTitleText(R.string.activity_message_system_detail_title);
		listView = (ListView) findViewById(R.id.message_list);
		findViewById(R.id.btn_base_title_left).setOnClickListener(this);
		findViewById(R.id.btn_base_title_right).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_base_title_right).setOnClickListener(this);
		
		((TextView) findViewById(R.id.btn_base_title_right))
				.setText(R.string.tc_msg_del_all);
		listView.setOnItemClickListener(this);
		loadMessages();
		
		// Registered with descendants included, so a change reported on any URI under MESSAGE_URI
		// triggers a reload.
		getContentResolver().registerContentObserver(MessageColumn.MESSAGE_URI, 
				true, 
				observer);
		
		overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(observer);
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_base_title_left:
			finish();
			break;
		case R.id.btn_base_title_right:
			// The right title button, relabelled in onCreate, asks for confirmation before
			// clearing.
			showOptionsDialog();
			break;
		default:break;
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The entry's "expand" JSON selects the target through "jt": 2 opens its "url" in a web
		// page, 3 and 4 open the nearby screens with "gid" passed as "extral_id", and 5 and 6 open
		// the courier and account screens. Any other value, or an empty expand, opens nothing.
		MessageEntry entry = (MessageEntry) adapter.getItem(position);
		String expand = entry.getExpand();
		int jt = 0;
		String gid = null;
		String url = null;
		if (!TextUtils.isEmpty(expand)) {
			try {
				JSONObject jo = new JSONObject(expand);
				jt = jo.optInt("jt");
				gid = jo.optString("gid");
				switch(jt){
				case 2:
					url = jo.optString("url");
					openWebPage(R.string.title_system_msg_page, url);
					break;
				case 3:
					Intent intent = new Intent(this, NearByExpressActivity.class);
					intent.putExtra("extral_id", gid);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(this, NearByShoppingDetailActivity.class);
					intent.putExtra("extral_id", gid);
					startActivity(intent);
					break;
				case 5:
					openActivity(this, CourierInfoActivity.class);
					break;
				case 6:
					openActivity(this, MyAccountActivity.class);
					break;
				default:break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Runs after navigation, and also when expand fails to parse; only entries with isread 0
		// are written, so tapping an already-read message sends no update.
		int isread = entry.getIsRead();
		if (isread == 0) {
			markMessageRead(entry.getId());
		}
		
	}
	/** Reloads the list whenever the stored messages change. */
	static class MessageObserver extends ContentObserver {
		private final SystemMsgDetailListActivity activity;

		MessageObserver(SystemMsgDetailListActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Every reported change reloads from the database, whatever the selfChange flag is.
			activity.loadMessages();
		}
	}

	/** Deletes the user's system messages; the observer then reloads the list. */
	static class ClearConfirmListener implements View.OnClickListener {
		private final SystemMsgDetailListActivity activity;

		ClearConfirmListener(SystemMsgDetailListActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Deletes by mobile number and type "1", which is the same set that loadMessages
			// shows.
			String mb = RrkdApplication.getInstance().getAccountManager().getUser().getMobile();
			activity.getContentResolver().delete(MessageColumn.MESSAGE_URI, "mb = ? and type = ?",
					new String[]{String.valueOf(mb), "1"});
		}
	}

	/** The dialog closes itself; nothing else happens. */
	static class ClearCancelListener implements View.OnClickListener {
		ClearCancelListener(SystemMsgDetailListActivity activity) {
		}

		public void onClick(View v) {
		}
	}
}
