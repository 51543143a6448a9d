/*
 * Opens a database in the app's files directory once and shares a writable and a read-only handle
 * through package-visible static fields.
 */
package cn.weldetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class Database {
	 	public Database(Context context,boolean isCheck,String dbName,int versin) {
	 		// Later constructions reuse the existing handles, so their name, version and isCheck
	 		// are ignored.
	 		if (database == null) {
	 		DatabaseOpenHelper myDbHelper = new DatabaseOpenHelper(context, context.getFilesDir() + File.separator,dbName, versin);
    		if(isCheck)
    			myDbHelper.createLocalDataBase();
    		database = myDbHelper.getWritableDatabase();
    		databaseRO = myDbHelper.getReadableDatabase();
	 		};
    	};
	    static SQLiteDatabase database ;
	    static SQLiteDatabase databaseRO ;

}
