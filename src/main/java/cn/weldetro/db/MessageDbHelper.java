/*
 * Reads and writes stored push messages: getCountMsg counts today's unread messages for the
 * logged-in user straight from rrkd.db, and insertMessage adds a message through the message
 * content provider.
 */
package cn.weldetro.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.weldetro.RrkdApplication;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.PushMessage;

import java.util.Calendar;

public class MessageDbHelper {
	/**
	 * Returns 0 for a null context and for any exception, including a missing user, so callers
	 * cannot tell an error from no messages.
	 */
	public static int getCountMsg(Context context) {
		if (context == null) {
			return 0;
		}
		try {
			DbOpenHelper db = new DbOpenHelper(context);
			if (db == null) {
				return 0;
			}
			SQLiteDatabase dbr = db.getReadableDatabase();
			if (dbr == null) {
				return 0;
			}
			String mb = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
			int count = 0;

			Calendar calendar = Calendar.getInstance();
			// Worked example for the cutoff below: from = 57600000 gives (57600000 + 28800000) %
			// 86400000 = 0, so the cutoff is 57600000 itself, the instant that UTC+8 day begins.
			long from = calendar.getTimeInMillis();
			// start of the current day in UTC+8
			long tempMilliseconds = from - (from + 8 * 3600 * 1000) % 86400000;
			// Counts unread rows of types 1, 2 and 3 for this user with receive_time after the
			// cutoff; the user is bound as a parameter, while the cutoff is written into the SQL.
			String GET_COUNT = "select COUNT(" + MessageColumn._ID + ") from "
					+ MessageColumn.TABLE_NAME + " where "
					+ MessageColumn.MSG_MB + " = ?"
					+ " and receive_time>" + tempMilliseconds + "  and "
					+ MessageColumn.MSG_IS_READ + "=0  and " + MessageColumn.MSG_TYPE+"  IN ( 1 , 2, 3 )";
			Cursor c = dbr.rawQuery(GET_COUNT, new String[] { String.valueOf(mb) });
			if (c != null) {
				if (c.moveToFirst())
					count = c.getInt(0);
				if (c != null)
					c.close();
			}
			// Each call opens a fresh DbOpenHelper and closes the readable database here; when an
			// exception is thrown, this close is skipped.
			dbr.close();
			return count;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Returns the new row's URI, or null when the push message carries no entry; a null msg
	 * throws.
	 */
	public static Uri insertMessage(final PushMessage msg) {
		final MessageEntry message = msg.getMsg();
		if (message != null) {
			return RrkdApplication
					.getInstance()
					.getContentResolver()
					.insert(MessageColumn.MESSAGE_URI,
							message.toContentValues());
		}
		return null;
	}

}
