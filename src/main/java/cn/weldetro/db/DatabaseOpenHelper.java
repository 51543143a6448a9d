/*
 * Opens a database stored as a file in a given directory and, on request, fills it from an app
 * asset of the same name. createLocalDataBase checks whether the file exists and opens read-only.
 * If it does not, it deletes any leftover file and copies the asset over it through
 * copyFromAssetsToHome, copyAndLogErrors and copyFile. Errors on this path are caught and logged
 * or printed, so a failed copy leaves the caller with whatever file, if any, is on disk.
 */
package cn.weldetro.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.weldetro.common.modules.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DatabaseOpenHelper extends SQLiteOpenHelper {
	private Context context;
	private String dbPath,dbUri,dbName;
	private static final String TAG = "DatabaseOpenHelper";

	public DatabaseOpenHelper(Context context, String dbPath, String dbName, int versin) {
		// The schema version passed to the framework is fixed at 1; versin is accepted but not
		// passed on.
		super(context, dbPath+dbName, null, 1);
		this.dbPath = dbPath;
		dbUri = dbPath+dbName;
		this.dbName = dbName;
		this.context = context;
	}
	public void createLocalDataBase(){
		//数据库是否存在并且有效
		Logger.info(TAG, "createLocalDataBase = " + dbUri );
		boolean dbExist = checkDataBase(dbUri);
		//不存在时拷贝本地数据库
		if(!dbExist){
			try{
				File df = new File(dbUri);
				// The invalid file must go first: copyFromAssetsToHome(dbName) copies without
				// overwrite, and copyAndLogErrors skips the copy whenever the destination exists.
				if (df.exists()){
					df.delete();
				}
				copyFromAssetsToHome(dbName);
			}catch(Exception e)	{
				e.printStackTrace();
			}
		}
	}
	void copyFromAssetsToHome(String filename) {
		copyFromAssetsToHome(filename, false);
	}
	
	void copyFile(InputStream source, File dest) throws IOException {
		// Creates missing parent directories, then reads in 10240-byte chunks until read returns
		// -1, logging each count.
		dest.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(dest);
		byte[] buffer = new byte[10240];
		int c;
		while (true) {
			c = source.read(buffer);
			Logger.debug(TAG, c + "");
			if (c == -1) {
				break;
			}
			fos.write(buffer, 0, c);
		}
		fos.close();
	}
	
	/**
	 * Copies only when the destination is missing or overwrite is set; an IOException is logged,
	 * not rethrown.
	 */
	void copyAndLogErrors(InputStream source, File dest, boolean overwrite) {
		if (!dest.exists() || overwrite) {
			try {
				copyFile(source, dest);
			} catch (IOException e) {
				Logger.info(TAG, e.getMessage());
			}
		} 
	}
	
	void copyFromAssetsToHome(String filename, boolean overwrite) {
		AssetManager am = context.getAssets();
		File dbfile = new File(dbUri);
		try {
			InputStream is = am.open(filename);
			copyAndLogErrors(is, dbfile, overwrite);
			is.close();
		} catch (IOException e) {
			Logger.info(TAG, e.getMessage());
		}
	}
	/**
	 * True only when the file exists and opens read-only, and the test handle is closed at once. A
	 * file that exists but is not a valid database makes openDatabase throw SQLiteException, which
	 * leaves checkDB null and gives false.
	 */
	private boolean checkDataBase(String dbUri) {
		SQLiteDatabase checkDB = null;
		String myPath = dbUri;
		Logger.info(TAG, "onCreate" + dbUri);
		try {
			File df = new File (dbUri);
			if (!df.exists()){
				checkDB = null; 
			}else{
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
			}
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	/**
	 * Creates no tables, and onUpgrade does nothing, so the table layout depends entirely on the
	 * file on disk.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info(TAG,"onCreate");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Copies the named asset over dbUri with a 1024-byte buffer, overwriting any file there; the
	 * loop ends when read returns 0 or less.
	 */
	private void copyDataBase(String sqlite) throws IOException {
		// Open your local db as the input stream
		InputStream myInput = context.getAssets().open(sqlite);

		// Path to the just created empty db
		String outFileName = dbUri;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

}
