/*
 * A content provider for the single order table, which registers one collection URI and one
 * single-row URI and requires read and write permissions. onCreate opens the database and prepares
 * an insert helper, and insert depends on it. Every write that changes at least one row notifies
 * observers of OrderColumn.ORDER_URI, whatever URI was used for the call.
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
import cn.weldetro.db.OrderColumn;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 * 
 */
public class OrderProvider extends ContentProvider {
	private static final String TAG = OrderProvider.class.getSimpleName();
	private DbOpenHelper dbHelper;

	private static UriMatcher uriMatcher = null;

	private static final int ORDER = 1;
	private static final int ORDER_ID = 2;

	/**
	 * Restricts queries to these columns, each mapped to itself. Asking for a column not listed
	 * here makes the query builder throw IllegalArgumentException.
	 */
	private static Map<String, String> projectionMap;

	/**
	 * The third argument asks for the change to be synced to the network as well as passed to
	 * local observers.
	 */
	protected void notifyOrderChanged() {
		getContext().getContentResolver().notifyChange(OrderColumn.ORDER_URI,
				null, true);
	}


	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI("cn.weldetro.providers.order", "order", ORDER);
		uriMatcher.addURI("cn.weldetro.providers.order", "order/#", ORDER_ID);

		projectionMap = new HashMap<String, String>();
		projectionMap.put("_id", "_id");
		projectionMap.put("sender", "sender");
		projectionMap.put("send_address", "send_address");
		projectionMap.put("send_province", "send_province");
		projectionMap.put("send_city", "send_city");
		projectionMap.put("send_county", "send_county");
		projectionMap.put("lat", "lat");
		projectionMap.put("lng", "lng");
		projectionMap.put("rece_province", "rece_province");
		projectionMap.put("rece_city", "rece_city");
		projectionMap.put("rece_county", "rece_county");
		projectionMap.put("receive_address", "receive_address");
		projectionMap.put("receiver", "receiver");
		projectionMap.put("sender_mobile", "sender_mobile");
		projectionMap.put("receiver_mobile", "receiver_mobile");
		projectionMap.put("goods_name", "goods_name");
		projectionMap.put("goods_count", "goods_count");
		projectionMap.put("goods_weight", "goods_weight");
		projectionMap.put("goods_value", "goods_value");
		projectionMap.put("prompt_content", "prompt_content");
		projectionMap.put("delivery_limit", "delivery_limit");
		projectionMap.put("pay_mode", "pay_mode");
		projectionMap.put("is_insure", "is_insure");
		projectionMap.put("declare_value", "declare_value");
		projectionMap.put("is_collection", "is_collection");
		projectionMap.put("collection_value", "collection_value");

	}

	/**
	 * Bound to the database handle and table opened in onCreate, so insert works only after
	 * onCreate.
	 */
	private DatabaseUtils.InsertHelper insertHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DbOpenHelper(getContext());
		// Callers without these permissions cannot read from or write to the provider.
		setReadPermission("cn.weldetro.permission.READ_ORDER");
		setWritePermission("cn.weldetro.permission.WRITE_ORDER");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		insertHelper = new DatabaseUtils.InsertHelper(db, "order_order");
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Logger.log(TAG, "delete message :" + uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case ORDER:
			count = db.delete("order_order", selection, selectionArgs);
			break;
		case ORDER_ID:
			// The id comes from the last path segment. For example, order/7 with "status=2" gives
			// " ( status=2) AND _id=7".
			String rowId = "_id" + "="
					+ ContentUris.parseId(uri);

			if (!TextUtils.isEmpty(selection)) {
				selection = " ( " + selection + ") AND " + rowId;
			} else {
				selection = rowId;
			}
			count = db.delete("order_order", selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Logs the number of rows deleted.
		Logger.log(TAG, count);

		if (count > 0) {
			notifyOrderChanged();
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case ORDER:
			// Type strings for the whole table and for a single order.
			type = "cn.weldetro.order";
			break;
		case ORDER_ID:
			type = "cn.weldetro.order.item";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// Inserts accept only the collection URI. A row URI such as order/7 throws.
		switch(uriMatcher.match(uri)){
        case ORDER:
             break;
          default:
             throw new IllegalArgumentException("Unknown URI: " + uri);
        }

		// The helper returns -1 when the insert fails, so the check below skips the notification.
		long rowId = insertHelper.insert(values);
		Uri newUri = null;
		if (rowId > 0) {
			notifyOrderChanged();
			newUri = ContentUris.withAppendedId(uri, rowId);
		}
		// Null when the insert failed. Otherwise the result is the called URI with the new id
		// appended, for example order/12.
		return newUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Logger.log(TAG, "************************************", uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case ORDER:
			qb.setTables("order_order");
			qb.setProjectionMap(projectionMap);
			break;
		case ORDER_ID:
			qb.setTables("order_order");
			qb.setProjectionMap(projectionMap);
			// Together with the next line this builds the id condition. For example, order/42
			// gives "_id=42", and the builder ANDs the caller's selection onto it.
			qb.appendWhere("_id" + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// Reads use the readable handle, unlike the writes.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder, null);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case ORDER:
			count = db.update("order_order", values, selection,
					selectionArgs);
			break;
		case ORDER_ID:
			// The id is parsed from the URI, and any caller selection comes first in the combined
			// WHERE clause.
			String rowId = "_id" + "=" + ContentUris.parseId(uri);
			String where;
			if (!TextUtils.isEmpty(selection)) {
				where = " ( " + selection + " )  AND " + rowId;
			} else {
				where = rowId;;
			}
			count = db.update("order_order", values, where,
					selectionArgs);
			break;
		default:
			// An unknown URI here throws UnsupportedOperationException, not the
			// IllegalArgumentException that the other methods throw.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		if(count>0){
			notifyOrderChanged();
		}
		return count;
	}
}
