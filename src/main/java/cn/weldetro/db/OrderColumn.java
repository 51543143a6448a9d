/*
 * Names the columns of the order_order table for sender, receiver, goods, payment, insurance and
 * collection data, along with the provider URI and permission strings for reaching it. It also
 * builds the SQL that creates and drops the table. DbOpenHelper runs createTable in onCreate and
 * deleteTable in onUpgrade.
 */
package cn.weldetro.db;

import android.net.Uri;
import android.provider.BaseColumns;

import cn.weldetro.common.modules.logger.Logger;

public class OrderColumn implements BaseColumns {

	/**
	 * Names, mobiles and addresses of sender and receiver, all stored as TEXT.
	 */
	public final static String SENDER = "sender";
	public final static String SEND_ADDRESS = "send_address";
	public final static String SENDER_MOBILE = "sender_mobile";
	public final static String RECEIVER = "receiver";
	public final static String RECEIVER_MOBILE = "receiver_mobile";
	public final static String RECEIVE_ADDRESS = "receive_address";
	/**
	 * Latitude and longitude are stored as TEXT, not REAL, so values keep their inserted string
	 * form and compare as text.
	 */
	public final static String LAT = "lat";
	public final static String LNG = "lng";
	/**
	 * Goods count, value and weight are TEXT columns too, so numeric sorting or sums need a cast.
	 */
	public final static String GOODS_COUNT = "goods_count";
	public final static String GOODS_NAME = "goods_name";
	public final static String GOODS_VALUE = "goods_value";
	public final static String PAY_MODE = "pay_mode";
	public final static String GOODS_WEIGHT = "goods_weight";
	public final static String PROMPT_CONTENT = "prompt_content";
	public final static String DELIVERY_LIMIT = "delivery_limit";

	/**
	 * Province, city and county of the receiving and sending ends, each in its own TEXT column.
	 */
	public final static String RECE_PROVINCE = "rece_province";
	public final static String RECE_CITY = "rece_city";
	public final static String RECE_COUNTY = "rece_county";
	public final static String SEND_PROVINCE = "send_province";
	public final static String SEND_CITY = "send_city";
	public final static String SEND_COUNTY = "send_county";

	/**
	 * is_insure and is_collection are INTEGER columns, while declare_value and collection_value
	 * hold their amounts as TEXT.
	 */
	public final static String IS_INSURE = "is_insure";
	public final static String DECLARE_VALUE = "declare_value";
	public final static String IS_COLLECTION = "is_collection";
	public final static String COLLECTION_VALUE = "collection_value";

	private static final String TAG = OrderColumn.class.getSimpleName();

	/**
	 * Table name shared by createTable and deleteTable.
	 */
	public final static String TABLE_NAME = "order_order";
	public static final String ORDER_TYPE = "cn.weldetro.order";
	public static final String ORDER_ITEM_TYPE = "cn.weldetro.order.item";

	public static final String ORDER_PROVIDER = "cn.weldetro.providers.order";
	public final static Uri ORDER_URI = Uri.parse("content://"
			+ ORDER_PROVIDER + "/order");
	public static final String PERMISSION_READ_CACHE = "cn.weldetro.permission.READ_ORDER";
	public static final String PERMISSION_WRITE_CACHE = "cn.weldetro.permission.WRITE_ORDER";

	/**
	 * Uses IF NOT EXISTS, so a second run leaves an existing table unchanged. _id is an INTEGER
	 * PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the largest id after its row is
	 * deleted. The column order here differs from the constant order above, which matters only for
	 * positional access such as SELECT *.
	 */
	public static final String createTable() {
		final StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append('(').append(_ID).append(" INTEGER PRIMARY KEY")
				.append(',').append(SENDER).append(" TEXT").append(',')
				.append(SEND_ADDRESS).append(" TEXT").append(',')
				.append(SEND_PROVINCE).append(" TEXT").append(',')
				.append(SEND_CITY).append(" TEXT").append(',')
				.append(SEND_COUNTY).append(" TEXT").append(',')
				.append(LAT).append(" TEXT").append(',').append(LNG)
				.append(" TEXT").append(',').append(RECE_PROVINCE)
				.append(" TEXT").append(',').append(RECE_CITY)
				.append(" TEXT").append(',').append(RECE_COUNTY)
				.append(" TEXT").append(',').append(SENDER_MOBILE)
				.append(" TEXT").append(',').append(RECEIVE_ADDRESS)
				.append(" TEXT").append(',').append(RECEIVER_MOBILE)
				.append(" TEXT").append(',').append(RECEIVER)
				.append(" TEXT").append(',').append(GOODS_COUNT)
				.append(" TEXT").append(',').append(GOODS_NAME)
				.append(" TEXT").append(',').append(GOODS_VALUE)
				.append(" TEXT").append(',').append(GOODS_WEIGHT)
				.append(" TEXT").append(',').append(PROMPT_CONTENT)
				.append(" TEXT").append(',').append(DELIVERY_LIMIT)
				.append(" TEXT").append(',').append(PAY_MODE).append(" TEXT")
				.append(',').append(IS_INSURE).append(" INTEGER").append(',')
				.append(DECLARE_VALUE).append(" TEXT").append(',')
				.append(IS_COLLECTION).append(" INTEGER").append(',')
				.append(COLLECTION_VALUE).append(" TEXT").append(')');

		Logger.debug(TAG, sb.toString());
		return sb.toString();
	}

	/**
	 * Called from DbOpenHelper.onUpgrade, so the table's rows are lost before onCreate rebuilds
	 * it.
	 */
	public static String deleteTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
