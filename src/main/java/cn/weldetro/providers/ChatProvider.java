/*
 * A content provider for the chat data that registers two URI patterns per class: the bare table
 * name for the whole table and name/# for one row. Each CRUD method loops over the class list and
 * acts on the first index whose code matches the URI. Delete, update and insert notify observers
 * of the URI they were called with. Any URI that matches no index throws IllegalArgumentException.
 */
package cn.weldetro.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.UtilConfig;

/**
 * Serves one table per UtilConfig.classes entry, each named by the class's simple name, under
 * authority cn.weldetro.providers.chat.
 */
public class ChatProvider extends ContentProvider {
	/**
	 * Created in onCreate, so it is null until the platform has called onCreate.
	 */
	private DbOpenHelper dbHelper;
	private static UriMatcher uriMatcher = null;

	static {
		// The table pattern for class i gets code i and the row pattern gets i + 11. These codes
		// stay distinct only while the list has at most 11 entries. For example, with 12 entries,
		// index 11's table code 11 equals index 0's row code.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			uriMatcher.addURI("cn.weldetro.providers.chat",
					UtilConfig.classes[i].getSimpleName(), i);
			uriMatcher.addURI("cn.weldetro.providers.chat",
					UtilConfig.classes[i].getSimpleName() + "/#", i + 11);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger.log("ChatProvider", "delete : " + uri + selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Checks the codes in array order and returns at the first index whose table or row code
		// matches.
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			if (uriMatcher.match(uri) == i) {
				int count = db.delete(
						UtilConfig.classes[i].getSimpleName(), selection,
						selectionArgs);
				// Observers are notified only when at least one row changed.
				if (count > 0) {
					this.getContext().getContentResolver()
							.notifyChange(uri, null);
				}
				return count;
			} else if (uriMatcher.match(uri) == i + 11) {
				// Limits the delete to the id from the URI, and ANDs any extra selection onto it.
				// For example, Msg/5 with "read=1" gives "_id = 5 AND (read=1)".
				String rowId = "_id = " + ContentUris.parseId(uri);
				if (!TextUtils.isEmpty(selection)) {
					rowId = rowId + " AND (" + selection + ")";
				}
				int count = db.delete(
						UtilConfig.classes[i].getSimpleName(), rowId,
						selectionArgs);
				if (count > 0) {
					this.getContext().getContentResolver()
							.notifyChange(uri, null);
				}
				return count;
			} else {
				continue;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public String getType(Uri uri) {
		Logger.log("ChatProvider", "getType : " + uri);
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			if (uriMatcher.match(uri) == i) {
				// A table URI gets a dir type with the class name pluralised by adding "s". A row
				// URI gets an item type with the class name unchanged.
				String type = "vnd.android.cursor.dir/vnd.yongche.calltaxi.driver."
						+ UtilConfig.classes[i].getSimpleName() + "s";
				return type;
			} else if (uriMatcher.match(uri) == i + 11) {
				String type = "vnd.android.cursor.item/vnd.yongche.calltaxi.driver."
						+ UtilConfig.classes[i].getSimpleName();
				return type;
			} else {
				continue;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger.log("ChatProvider", "insert : " + uri, values);
		ContentValues mValues;
		if (values != null) {
			// Works on a copy, so the insert does not change the caller's object. A null argument
			// becomes an empty set of values.
			mValues = new ContentValues(values);
		} else {
			mValues = new ContentValues();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			// Table and row URIs insert into the same table. Any id in a row URI is ignored.
			if (uriMatcher.match(uri) == i
					|| uriMatcher.match(uri) == i + 11) {
				// "_id" is passed as the null-column hack, so an empty set of values still inserts
				// a row.
				long rowId = db.insert(UtilConfig.classes[i].getSimpleName(),
						"_id", mValues);
				if (rowId > 0) {
					getContext().getContentResolver().notifyChange(uri,
							null);
					// Returns the URI that was passed in, without the new row id appended.
					return uri;
				}
				// db.insert returns -1 when it fails, which lands here.
				throw new SQLException("Failed to insert row into " + uri);
			} else {
				continue;
			}
		}
		throw new IllegalArgumentException("Uri IllegalArgument:" + uri);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DbOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger.log("ChatProvider", "query : " + uri);
		// Queries use the same writable handle as the writes.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			if (uriMatcher.match(uri) == i) {
				qb.setTables(UtilConfig.classes[i].getSimpleName());
				Cursor cur = qb.query(db, projection, selection,
						selectionArgs, null, null, sortOrder);
				return cur;
			} else if (uriMatcher.match(uri) == i + 11) {
				qb.setTables(UtilConfig.classes[i].getSimpleName());
				String rowId = "_id = " + ContentUris.parseId(uri);
				// The builder ANDs this id condition with any selection the caller passes.
				qb.appendWhere(rowId);
				Cursor cur = qb.query(db, projection, selection,
						selectionArgs, null, null, sortOrder);
				return cur;
			} else {
				continue;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Logger.log("ChatProvider", "update : " + uri, values);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (int i = 0; i < UtilConfig.classes.length; i++) {
			if (uriMatcher.match(uri) == i) {
				int count = db.update(UtilConfig.classes[i].getSimpleName(),
						values, selection, selectionArgs);
				if (count > 0) {
					this.getContext().getContentResolver()
							.notifyChange(uri, null);
				}
				return count;
			} else if (uriMatcher.match(uri) == i + 11) {
				String rowId = "_id = " + ContentUris.parseId(uri);
				if (!TextUtils.isEmpty(selection)) {
					// Here the caller's selection comes before the id, the reverse of delete. Both
					// forms give the same rows.
					rowId = " ( " + selection + " ) " + " AND " + rowId;
				}
				int count = db.update(UtilConfig.classes[i].getSimpleName(),
						values, rowId, selectionArgs);
				if (count > 0) {
					this.getContext().getContentResolver()
							.notifyChange(uri, null);
				}
				return count;
			} else {
				continue;
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}
}
