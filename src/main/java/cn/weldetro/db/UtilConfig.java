package cn.weldetro.db;

/**
 * Listing a class in classes makes DbOpenHelper create and drop a table for it.
 */
public class UtilConfig {
	public static final String DB_TAG = "_d";
	public static final String Provider = "cn.weldetro.providers.chat";
	/**
	 * The chat's messages (ChatContentColumn, through ChatProvider and DbTools) have their table here.
	 */
	public static final Class[] classes = { ChatContentColumn.class };
}
