/*
 * Shows one of three lists of the signed-in user's stored messages (plain, today's push messages,
 * or one row per group), chosen by the "msgtype" intent extra and read straight from the local
 * rrkd_message table. onCreate picks the list type. Plain and group lists load at once. The push
 * list first posts today's push messages, up to 50, to the server, and the list is only built once
 * the reply or a failure comes back. A content observer on the message URI calls loadMessages when
 * that URI reports a change, so deletes and read marks made through the content resolver can
 * redraw the list. The small static listener classes hold the activity and route row clicks, row
 * deletes and clear-all back into its methods.
 */
package cn.weldetro.ui.message;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.api.AppUrls;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.adapter.MessageAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearByShoppingDetail;
import cn.weldetro.ui.nearby.NearBypressCanSong;
import cn.weldetro.ui.nearby.NearbyDiscountActivityDetail;
import cn.weldetro.ui.userprofile.MyAccountActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.ui.widget.SwipeListView;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表组件
 * 
 */
public class MyCaseListActivity extends SimpleActivity implements
		View.OnClickListener {

	/**
	 * Key of the intent extra that picks the list; when the extra is missing, onCreate falls back
	 * to TYPE_PLAIN.
	 */
	public static String msgType = "msgtype";

	/**
	 * List kinds switched on in onCreate, loadMessages and the listeners; they are not the stored
	 * type column: the plain list reads type 1, the push list type 5 and the group list types 2
	 * and 3.
	 */
	public static int TYPE_PLAIN = 1; // 一般消息
	public static int TYPE_PUSH = 2; // 推送消息
	public static int TYPE_GROUP = 3; // 群组消息

	int listType;
	SwipeListView listView;
	MessageAdapter adapter;
	private View emptyView;
	private TextView titleView;// 标题
	/**
	 * Replaced on every loadMessages call; onCreate also fills it for the push check request.
	 */
	ArrayList messages;

	// 今天的毫秒数
	Calendar calendar = Calendar.getInstance();
	/**
	 * Local midnight of the day the activity was created, fixed for its lifetime; the push list
	 * keeps only rows with receive_time at or after it, so a screen opened at 15:30 shows pushes
	 * received since 00:00 that day.
	 */
	GregorianCalendar today = new GregorianCalendar(
			calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DATE));
	long todayMillis = today.getTimeInMillis();

	/**
	 * The Handler is bound to the thread constructing the activity, the main thread, so onChange
	 * and the reload it triggers run where views may be touched.
	 */
	private ContentObserver observer = new MessageObserver(this, new Handler());

	/**
	 * 创建清空消息的确认对话框
	 */
	Dialog createClearDialog(View.OnClickListener confirmListener,
			View.OnClickListener cancelListener) {
		return createSimpleOkCacelDialog(R.string.action_delete, confirmListener,
				R.string.action_cancel, cancelListener,
				R.string.sure_delete_message, R.string.delete_tip);
	}

	/**
	 * 加载消息
	 */
	final void loadMessages() {
		// When nobody is signed in, nothing is queried and the list keeps whatever adapter it had.
		if (RrkdApplication.getInstance().isLoggedIn()) {
			// Messages are stored per user, keyed by the mobile number in the mb column; it is the
			// only value bound as a query argument.
			String userId = RrkdApplication.getInstance().getAccountManager().getUser().getMobile();
			messages = new ArrayList();
			DbOpenHelper helper = new DbOpenHelper(this);
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "";
			// Push rows sort by isread ascending, so unread rows (0) come before read ones, then
			// newest first. The group query groups by gid; with a single max() aggregate SQLite
			// takes the bare columns from the row holding that maximum, so each group row shows
			// its newest message.
			switch (listType) {
			case 1: // 一般消息
				sql = "select * from rrkd_message where mb = ?"
						+ " and type = 1" + " order by receive_time desc";
				break;
			case 2: // 推送消息
				sql = "select * from rrkd_message where mb = ?"
						+ " and receive_time>=" + todayMillis
						+ " and type = 5  " + "order by isread,receive_time desc";
				break;
			case 3: // 群组消息
				sql = "select *,max(receive_time) from rrkd_message where  mb = ?"
						+ " and type in (2,3) "
						+ "  group by gid order by receive_time desc";
				break;
			}

			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(userId) });
			// An empty result leaves messages empty, which gives an empty adapter and the empty
			// view below.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					MessageEntry message = MessageEntry.parseFromCursor(cursor);
					messages.add(message);
				}
			}
			// The cursor and database are closed right after copying, so MessageEntry.fromCursor
			// must read everything it needs during the loop.
			cursor.close();
			db.close();
			// Each reload builds a new adapter and attaches new listener objects, so the list
			// always reflects the latest table contents.
			adapter = new MessageAdapter(this, messages, listView.getRightViewWidth());
			listView.setAdapter(adapter);
			// The empty view is only attached when there are no rows; once set, the list itself
			// shows or hides it.
			if (adapter.getCount() <= 0)
				listView.setEmptyView(emptyView);
			// 回调删除
			adapter.setOnRightItemClickListener(new DeleteCallback(this));
			listView.setOnItemClickListener(new ItemClickListener(this));
			listView.setOnTouchListener(new TouchListener(this));
		}
	}

	/**
	 * 点击消息：按跳转类型打开对应页面，未读消息标记为已读
	 */
	void onMessageClicked(int position) {
		// The message content is JSON: "jt" picks the screen to open, with "url" or "gid" giving
		// its target.
		MessageEntry item = (MessageEntry) adapter.getItem(position);
		String content = item.getContent();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				// A missing or non-numeric "jt" gives 0, which matches no case, so the click only
				// marks the message read. Case 1 skips an empty url, while case 2 opens whatever
				// url it gets.
				int jumpType = json.optInt("jt");
				String gid = json.optString("gid");
				switch (jumpType) {
				case 1: {
					String url = json.optString("url");
					if (!TextUtils.isEmpty(url)) {
						openWebPage(R.string.message_detail, url);
					}
					break;
				}
				case 2:
					openWebPage(R.string.message_detail, json.optString("url"));
					break;
				case 3: {
					Intent intent = new Intent(this, NearByExpressActivity.class);
					intent.putExtra("extral_id", gid);
					startActivity(intent);
					break;
				}
				case 4: {
					Intent intent = new Intent(this, NearByShoppingDetail.class);
					intent.putExtra("extral_id", gid);
					startActivity(intent);
					break;
				}
				case 5:
					openActivity(this, CourierInfoActivity.class);
					break;
				case 6:
					openActivity(this, MyAccountActivity.class);
					break;
				case 7: {
					Intent intent = new Intent(this, NearBypressCanSong.class);
					intent.putExtra("extral_id", gid);
					startActivity(intent);
					break;
				}
				case 8: {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("extral_title", R.string.web_title);
					intent.putExtra("extral_web_url", AppConstants.MESSAGE_WEB_URL);
					startActivity(intent);
					break;
				}
				case 9:
					startActivity(new Intent(this, PrivilegeActivity.class));
					break;
				case 10: {
					Intent intent = new Intent(this, NearbyDiscountActivityDetail.class);
					intent.putExtra("bid", json.optString("gid"));
					startActivity(intent);
					break;
				}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs after any navigation, even when the content was empty or not valid JSON; the update
		// goes through the content resolver, so a provider that notifies the URI also triggers a
		// reload.
		if (item.getIsRead() == 0) {
			long id = item.getId();
			ContentValues values = new ContentValues();
			values.put("isread", "1");
			String[] args = { String.valueOf(id) };
			getContentResolver().update(MessageColumn.MESSAGE_URI, values,
					"_id=?", args);
		}
	}

	/**
	 * 删除整个群组的消息
	 */
	void deleteGroup(MessageEntry record) {
		// Removes every message of the group for that user, not just the newest row that
		// represents it in the list.
		String[] args = { record.getGid(), record.getUsername() };
		getContentResolver().delete(MessageColumn.MESSAGE_URI,
				"gid = ? and mb = ?", args);
	}

	/**
	 * 打开群组消息详情
	 */
	void openGroupDetail(int position) {
		// Passes the group id, name, type and read flag to the detail screen.
		MessageEntry record = (MessageEntry) listView.getItemAtPosition(position);
		Intent intent = new Intent(this, CaseMsgDetailListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("gid", record.getGid());
		bundle.putString("gn", record.getGn());
		bundle.putInt("type", record.getMsgt());
		bundle.putInt("isread", record.getIsRead());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 删除单条消息
	 */
	void deleteMessage(MessageEntry record) {
		// Deletes all of this user's rows that share the message's msg_id.
		String[] args = { String.valueOf(record.getMsgid()), record.getUsername() };
		getContentResolver().delete(MessageColumn.MESSAGE_URI,
				"msg_id = ? and mb = ?", args);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.action_btn:
			// Clear-all confirmation; ConfirmListener decides which stored types are deleted.
			createSimpleOkCacelDialog(R.string.action_delete,
					new ConfirmListener(this), R.string.action_cancel,
					new CancelListener(this), R.string.sure_delete,
					R.string.delete_tip).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycase_list);
		emptyView = findViewById(R.id.emptyview);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.my_case_title);
		findViewById(R.id.btn_price).setVisibility(View.INVISIBLE);

		listType = getIntent().getIntExtra(msgType, TYPE_PLAIN);
		listView = (SwipeListView) findViewById(R.id.list);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// 显示动作按钮,清空消息
		findViewById(R.id.action_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.action_btn).setOnClickListener(this);
		// 监听消息变化状态
		getContentResolver().registerContentObserver(MessageColumn.MESSAGE_URI, true,
				observer);
		switch (listType) {
		case 1:
			setTitleText(R.string.message_type_plain);
			loadMessages();
			break;
		case 2:
			setTitleText(R.string.assist);
			// Push list: reads today's 50 newest type-5 rows. With none it loads directly.
			// Otherwise each row's "jt", gid and msgid go into a request such as
			// {"reqName":"pushverification","data":[{"jt":"3","gid":"g1","msgid":7}]}. Rows whose
			// content is not JSON or has no "jt" are left out, because getString throws.
			if (RrkdApplication.getInstance().isLoggedIn()) {
				String userId = RrkdApplication.getInstance().getAccountManager().getUser().getMobile();
				messages = new ArrayList();
				DbOpenHelper helper = new DbOpenHelper(this);
				SQLiteDatabase db = helper.getReadableDatabase();
				String sql = "select * from rrkd_message where mb = ?"
						+ " and receive_time>=" + todayMillis
						+ " and type = 5  " + "order by receive_time desc LIMIT 50";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(userId) });
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						MessageEntry message = MessageEntry.parseFromCursor(cursor);
						messages.add(message);
					}
				}
				cursor.close();
				db.close();
				if (messages.size() == 0) {
					loadMessages();
				} else {
					JSONArray jsonArray = new JSONArray();
					StringBuffer sb = new StringBuffer()
							.append("{\"reqName\":\"pushverification\",\"data\":");
					for (int i = 0; i < messages.size(); i++) {
						MessageEntry msgs = (MessageEntry) messages.get(i);
						try {
							JSONObject jsonTem = new JSONObject(msgs.getContent()
									.toString());
							String jt = jsonTem.getString("jt");
							JSONObject json = new JSONObject();
							json.put("jt", jt);
							json.put("gid", msgs.getGid());
							json.put("msgid", msgs.getMsgid());
							jsonArray.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					String requestBody = sb.append(jsonArray.toString()).append("}")
							.toString();
					PushCallback call = new PushCallback(this);
					try {
						// The text is parsed back into a JSONObject because postJson takes a JSON
						// body; PushCallback loads the list on either outcome.
						RequestUtils.postJson(this, AppUrls.URL_MESSAGE, new JSONObject(requestBody), call);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			break;
		case 3:
			setTitleText(R.string.group_mes);
			loadMessages();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the activity is torn down so later table changes stop calling
		// loadMessages on it.
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** Reloads the list whenever the message table changes. */
	static class MessageObserver extends ContentObserver {
		private final MyCaseListActivity activity;

		MessageObserver(MyCaseListActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			activity.loadMessages();
		}
	}

	/** The row's delete button: a whole group in the group list, else the single message. */
	static class DeleteCallback implements MessageAdapter.onRightItemClickListener {
		private final MyCaseListActivity activity;

		DeleteCallback(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRightItemClick(View v, int position) {
			MessageEntry record = (MessageEntry) activity.adapter.getItem(position);
			// In the group list a row stands for a whole group, so deleting it removes the group's
			// messages.
			if (activity.listType == TYPE_GROUP) {
				activity.deleteGroup(record);
			} else {
				activity.deleteMessage(record);
			}
		}
	}

	/** A group row opens the group's messages; any other row opens what the message points at. */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final MyCaseListActivity activity;

		ItemClickListener(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.listType == TYPE_GROUP) {
				activity.openGroupDetail(position);
			} else {
				activity.onMessageClicked(position);
			}
		}
	}

	/** Leaves every touch to the list, which swipes the delete button in and out itself. */
	static class TouchListener implements View.OnTouchListener {
		private final MyCaseListActivity activity;

		TouchListener(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false passes the event on to the list's own touch handling.
			return false;
		}
	}

	/** Clears every message of this list for the signed-in user; the observer reloads. */
	static class ConfirmListener implements View.OnClickListener {
		private final MyCaseListActivity activity;

		ConfirmListener(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!RrkdApplication.getInstance().isLoggedIn()) {
				return;
			}
			// Maps the list to its stored types exactly as loadMessages filters them, except the
			// push list clears every type-5 message, not only today's.
			String types = activity.listType == TYPE_PUSH ? "(5)" : activity.listType == TYPE_GROUP ? "(2,3)" : "(1)";
			String[] args = { RrkdApplication.getInstance().getAccountManager().getUser().getMobile() };
			activity.getContentResolver().delete(MessageColumn.MESSAGE_URI, "mb = ? and type in " + types, args);
		}
	}

	/** The dialog closes itself; nothing is cleared. */
	static class CancelListener implements View.OnClickListener {
		private final MyCaseListActivity activity;

		CancelListener(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** Once the server has checked today's push messages, the list is shown. */
	static class PushCallback extends RrkdHttpStringResponse {
		private final MyCaseListActivity activity;

		PushCallback(MyCaseListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// The reply body is ignored; success and failure both simply show the stored messages.
			activity.loadMessages();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.loadMessages();
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
