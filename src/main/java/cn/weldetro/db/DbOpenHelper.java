/*
 * Creates and upgrades the app database rrkd.db. onCreate builds the message, order and discount
 * tables from their column classes, plus one table per class in UtilConfig.classes, generated by
 * reflection in createTableByClass. Any upgrade drops every one of those tables and rebuilds them,
 * so stored rows do not survive a version change.
 */
package cn.weldetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.weldetro.common.modules.logger.Logger;

import java.lang.reflect.Field;

public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "rrkd.db";
	private static final String TAG = DbOpenHelper.class.getSimpleName();

	public DbOpenHelper(final Context context) {
		// Raising version 9 makes the framework call onUpgrade on existing installs.
		super(context, DB_NAME, null, 9);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		Logger.debug(TAG, "yongche database will be create");
		db.beginTransaction();
		try {
			db.execSQL(MessageColumn.createTable());
			db.execSQL(OrderColumn.createTable());
			db.execSQL(OrderColumnDiscount.createTable());
			for (int i = 0; i < UtilConfig.classes.length; i++) {
				db.execSQL(createTableByClass(UtilConfig.classes[i]));
				
			}
			
			// If any statement throws, this is skipped and endTransaction rolls back every table
			// created so far; the exception is only logged.
			db.setTransactionSuccessful();
		} catch (final Exception ex) {
			Logger.debug(TAG, "************"+ex.getMessage());
		}
		db.endTransaction();
	}
	
	/**
	 * Builds a CREATE TABLE IF NOT EXISTS statement named after the class's simple name, with one
	 * column per declared field whose name contains UtilConfig.DB_TAG. Types are matched on
	 * Class.toString(). String prints as "class java.lang.String" and becomes TEXT, so field
	 * title_d adds ",title_d TEXT ". Primitive int prints as "int", which equals "Int" ignoring
	 * case, and becomes INTEGER DEFAULT 0, as do boolean and long. Double and float become REAL.
	 * Boxed types such as Integer print as "class java.lang.Integer", match nothing and get no
	 * column. Returns null if reflection fails.
	 */
	public static String createTableByClass(Class mClass) {  
        String sql = null;  
        try {  
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS "  
                    + mClass.getSimpleName() + "(_id INTEGER PRIMARY KEY ");  
            Field[] fields = mClass.getDeclaredFields();  
            for (Field field : fields) {  
                if(field.getName().contains(UtilConfig.DB_TAG)){
                	Class<?> typeCla = field.getType();  
                    Logger.debug(TAG, "typeCla : "+typeCla);
					if (typeCla. toString().endsWith(String.class.toString())) {
						sb.append(",").append(field.getName()).append(" TEXT ");
					} else if (typeCla.toString().equalsIgnoreCase(
							Integer.class.getSimpleName().substring(0, 3))) {
						sb.append(",").append(field.getName()).append(" INTEGER DEFAULT 0 ");
					} else if (typeCla.toString().equalsIgnoreCase(
							Boolean.class.getSimpleName())) {
						sb.append(",").append(field.getName()).append(" INTEGER DEFAULT 0 ");
					} else if (typeCla.toString().equalsIgnoreCase(
							Double.class.getSimpleName())) {
						sb.append(",").append(field.getName()).append(" REAL ");
					} else if (typeCla.toString().equalsIgnoreCase(
							Long.class.getSimpleName())) {
						sb.append(",").append(field.getName())
								.append(" INTEGER DEFAULT 0 ");
					}  else if (typeCla.toString().equalsIgnoreCase(
							Float.class.getSimpleName())) {
						sb.append(",").append(field.getName()).append(" REAL ");
					}  
                }
            }  
            sb.append(')');  
            Logger.debug(TAG, "--------sql---"+sb.toString());
            sql = sb.toString();  
        } catch (Exception e) {  
            e.printStackTrace();  
            Logger.debug(TAG, e.getMessage());
        }  
        return sql;  
    } 

	@Override
	public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			// Old and new versions are ignored: all tables are dropped on any step, and failures
			// here are silently swallowed.
			db.execSQL(OrderColumn.deleteTable());
			db.execSQL(MessageColumn.deleteTable());
			db.execSQL(OrderColumnDiscount.deleteTable());
			for (int i = 0; i < UtilConfig.classes.length; i++) {
				db.execSQL("DROP TABLE IF EXISTS "+UtilConfig.classes[i].getSimpleName());
			}
			
			db.setTransactionSuccessful();
		} catch (final Exception ex) {
		}
		db.endTransaction();
		// Runs after endTransaction, so recreation happens in its own transaction.
		onCreate(db);
	}

}
