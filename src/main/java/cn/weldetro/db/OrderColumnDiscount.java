/*
 * Defines the discount table, with PROVINCE and PinYin text columns, and the SQL that creates it
 * if missing and drops it; DbOpenHelper calls both.
 */
package cn.weldetro.db;

import android.provider.BaseColumns;

public class OrderColumnDiscount implements BaseColumns {
	public final static String PROVINCE = "PROVINCE";
	public final static String PinYin = "PinYin";

	public final static String TABLE_NAME = "discount";

	/**
	 * The _id primary key comes from BaseColumns.
	 */
	public static final String createTable() {
		final StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append('(').append(_ID).append(" INTEGER PRIMARY KEY")
				.append(',').append(PROVINCE).append(" TEXT").append(',')
				.append(PinYin).append(" TEXT").append(')');

		return sb.toString();
	}

	public static String deleteTable() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

}
