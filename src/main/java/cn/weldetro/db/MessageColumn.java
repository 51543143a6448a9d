/*
 * Defines the column names, table name, content URI, type strings and permission names for stored
 * push messages, and builds the SQL that creates and drops the rrkd_message table.
 */
package cn.weldetro.db;

import android.net.Uri;
import android.provider.BaseColumns;

import cn.weldetro.common.modules.logger.Logger;

public class MessageColumn implements BaseColumns {
	/**
	 * Only msg_id, type, content, isread, receive_time, gid, gn, mb, expand and code are columns
	 * in createTable; ut, jt, msgt, dt, msgid, insert_date and url are not.
	 */
	public final static String MSG_UT = "ut";
	public final static String MSG_JT = "jt";
	public final static String MSG_ID_ = "msg_id";
	public final static String MSG_MSGT = "msgt";
	public final static String MSG_CONTENT = "content";
	public final static String MSG_RECEIVE_TIME = "receive_time";
	public final static String MSG_EXPAND = "expand";
	public final static String MSG_DT = "dt";
	public final static String MSG_ID = "msgid";
	public final static String MSG_INSERT_DATE = "insert_date";
	public final static String MSG_GID = "gid";
	public final static String MSG_GN = "gn";
	public final static String MSG_TYPE = "type";
	public final static String MSG_MB = "mb";
	public final static String MSG_URL = "url";
	public final static String MSG_CODE = "code";
	public final static String MSG_IS_READ = "isread";
	private static final String TAG = MessageColumn.class.getSimpleName();

	public final static String TABLE_NAME = "rrkd_message";
	public static final String MESSAGE_TYPE = "cn.weldetro.message";
	public static final String MESSAGE_ITEM_TYPE = "cn.weldetro.message.item";

	public static final String MESSAGE_PROVIDER = "cn.weldetro.providers.message";
	public final static Uri MESSAGE_URI = Uri.parse("content://"
			+ MESSAGE_PROVIDER + "/message");
	public static final String READ_MESSAGE = "cn.weldetro.permission.READ_MESSAGE";
	public static final String WRITE_MESSAGE = "cn.weldetro.permission.WRITE_MESSAGE";

	/**
	 * There is no IF NOT EXISTS here, so running this against an existing rrkd_message table
	 * throws, and inside DbOpenHelper.onCreate that would roll back all of its tables. _ID comes
	 * from BaseColumns as _id. Columns declared LONG get NUMERIC affinity under SQLite's type
	 * rules, because the type name contains no INT.
	 */
	public static final String createTable() {
		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append('(')
				.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
				.append(',').append(MSG_ID_).append(" LONG").append(',')
				.append(MSG_TYPE).append(" INTEGER DEFAULT 0").append(',')
				.append(MSG_CONTENT).append(" TEXT ").append(',')
				.append(MSG_IS_READ).append(" INTEGER DEFAULT 0").append(',')
				.append(MSG_RECEIVE_TIME).append(" LONG DEFAULT 0").append(',')
				.append(MSG_GID).append(" TEXT ").append(',')
				.append(MSG_GN).append(" TEXT ").append(',')
				.append(MSG_MB).append(" TEXT ").append(',')
				.append(MSG_EXPAND).append(" TEXT ").append(',')
				.append(MSG_CODE).append(" TEXT ").append(')');

		Logger.debug(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * Called from DbOpenHelper.onUpgrade before the table is rebuilt.
	 */
	public static String deleteTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
