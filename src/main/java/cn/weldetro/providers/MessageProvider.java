/*
 * Exposes the rrkd_message table through a ContentProvider with two URI shapes: the whole
 * collection (match code 1) and one row by numeric id (match code 2). onCreate opens the database
 * through DbOpenHelper, sets the read and write permissions and binds an InsertHelper to the
 * table. insert accepts only the collection URI. delete and update AND the caller's selection with
 * an id condition for single-row URIs. query limits column names through a fixed projection map.
 * Each write that changes rows, or returns a positive id, notifies observers of
 * MessageColumn.MESSAGE_URI.
 */
package cn.weldetro.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.MessageColumn;

import java.util.HashMap;
import java.util.Map;

public class MessageProvider extends ContentProvider {
	private static final String TAG = MessageProvider.class.getSimpleName();

	/**
	 * Created in onCreate, which the framework runs before the other provider calls; insert
	 * depends on it.
	 */
	private DatabaseUtils.InsertHelper insertHelper;

	private static UriMatcher uriMatcher = null;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 1: all messages, 2: single message by id
		uriMatcher.addURI("cn.weldetro.providers.message", "message", 1);
		uriMatcher.addURI("cn.weldetro.providers.message", "message/#", 2);

	}

	/**
	 * Identity map of the column names callers may request. With a map set, SQLiteQueryBuilder
	 * expands a null projection to all mapped columns and refuses names outside it.
	 */
	private static Map<String, String> projectionMap = new HashMap<String, String>();
	static {
		projectionMap.put("_id", "_id");

		projectionMap.put("msg_id", "msg_id");
		projectionMap.put("type",
				"type");
		projectionMap.put("content",
				"content");
		projectionMap.put("isread",
				"isread");
		projectionMap.put("receive_time",
				"receive_time");
		projectionMap.put("code",
				"code");
		projectionMap.put("gid",
				"gid");
		projectionMap.put("gn",
				"gn");
		projectionMap.put("mb",
				"mb");
	}

	private DbOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DbOpenHelper(getContext());

		setReadPermission("cn.weldetro.permission.READ_MESSAGE");
		setWritePermission("cn.weldetro.permission.WRITE_MESSAGE");

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		insertHelper = new DatabaseUtils.InsertHelper(db, "rrkd_message");
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger.log(TAG, "delete message :" + uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;

		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("rrkd_message", selection, selectionArgs);
			break;
		case 2:
			long id = ContentUris.parseId(uri);

			// The id is parsed to a long, so only a number enters this string. The caller's
			// selection is wrapped in parentheses so an OR inside it cannot escape the id test.
			// Example: message/5 with "isread=0 OR type=2" becomes " ( isread=0 OR type=2) AND
			// _id = 5".
			String where = " _id = " + id;

			if(!TextUtils.isEmpty(selection)) {
				where = " ( " + selection + ") AND " + where; 
			}

			count = db.delete("rrkd_message", where, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Logger.log(TAG, count );
		
		// Observers are notified only when at least one row was removed.
		if(count > 0)
			notifyMessageChanged();

		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "cn.weldetro.message";
		case 2:
			return "cn.weldetro.message.item";
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only the collection URI can take an insert; a single-row URI is rejected.
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Uri resultUri = null;
		long id = insertHelper.insert(initialValues);

		// InsertHelper returns -1 when the insert fails. In that case no notification is sent and
		// null is returned instead of a row URI.
		if (id > 0L) {
			notifyMessageChanged();
			resultUri = ContentUris.withAppendedId(uri, id);
		}
		return resultUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("rrkd_message");
			qb.setProjectionMap(projectionMap);
			break;
		case 2:
			qb.setTables("rrkd_message");
			qb.setProjectionMap(projectionMap);
			// The "#" pattern in the matcher has already checked that path segment 1, after
			// "message", is numeric. The builder ANDs this condition with any selection passed to
			// query.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// No grouping, having clause or limit is applied; sortOrder is passed through as given.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;
		String where = null;
		switch (uriMatcher.match(uri)) {
		// A collection update uses the caller's selection unchanged, so a null selection updates
		// every row.
		case 1:
			where = selection;
			break;
		case 2:
			long id = ContentUris.parseId(uri);

			where = " _id = " + id;

			if(!TextUtils.isEmpty(selection)) {
				where = " ( " + selection + " )  AND " + where; 
			}
			break;

		default:
			// Unknown URIs raise UnsupportedOperationException here, while the other methods raise
			// IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		count = db.update("rrkd_message", values, where, selectionArgs);

		if(count > 0)
			notifyMessageChanged();
		return count;
	}

	protected void notifyMessageChanged() {
		// A null observer means no observer is skipped; true asks the resolver to also request a
		// network sync for the URI.
		getContext().getContentResolver().notifyChange(MessageColumn.MESSAGE_URI, null, true);
	}

}
