/*
 * Owns the lazily opened greenDAO database that holds goods data. init must run first to create
 * the open helper. getCarGoodsDao then obtains a session through getGoodsDaoMaster, which opens
 * the writable database and builds a new session only when none is open, and otherwise reuses the
 * cached one.
 */
package cn.weldetro.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.weldetro.db.dao.DaoMaster;
import cn.weldetro.db.dao.DaoSession;
import cn.weldetro.db.dao.DbCarGoodsDao;

/**
 * rrkd数据库管理
 */
public class RrkdDbManager {

	// Goods DB
	private static final String DB_GOODS = "rrkd_data.db";
	private DaoSession mGoodsDaoSession;
	private SQLiteDatabase mGoodsDatabase;
	private DaoMaster.DevOpenHelper mGoodsHelper;
	private Context mContext;
	
	public RrkdDbManager(Context context){
		mContext = context;
	}
	
	public void init(){
		setUpGoodsDatabase();
	}
	
	/**
	 * Database Helper
	 */
	private void setUpGoodsDatabase() {
		// The null argument keeps the default cursor factory; calling getCarGoodsDao before this
		// runs leaves the helper null.
		mGoodsHelper = new DaoMaster.DevOpenHelper(mContext, DB_GOODS, null);
	}
	
	
	//***************************************** 商品表******************************************//
	
	/**
	 * 获取商品数据库管理对象
	 * @return goods Dao
	 */
	public DbCarGoodsDao getCarGoodsDao() {
		DaoSession daoSession = getGoodsDaoMaster();
		return daoSession.getDbCarGoodsDao();
	}
	

	/**
	 * 打开数据库并获取会话，数据库未打开时重新创建
	 * @return DaoSession
	 */
	private synchronized DaoSession getGoodsDaoMaster() {
		// Synchronized so concurrent callers don't each open the database and replace the session;
		// a closed database gets a fresh session bound to the reopened one.
		if (mGoodsDatabase == null || !mGoodsDatabase.isOpen()) {
			mGoodsDatabase = mGoodsHelper.getWritableDatabase();
            DaoMaster mGoodsDaoMaster = new DaoMaster(mGoodsDatabase);
            mGoodsDaoSession = mGoodsDaoMaster.newSession();
			
		}
		return mGoodsDaoSession;
	}
	
}
