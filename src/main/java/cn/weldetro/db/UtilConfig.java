package cn.weldetro.db;

/**
 * Listing a class in classes makes DbOpenHelper create and drop a table for it.
 */
public class UtilConfig {
	public static final String DB_TAG = "_d";
	public static final String Provider = "cn.weldetro.providers.chat";
	/**
	 * Currently empty, so no reflected tables are created.
	 */
	public static final Class[] classes = { 	};
}
