/*
 * Lazily opens rrkd_data.db through a DaoMaster helper and hands out DAOs from one cached session.
 * init() must run before any DAO getter, because getSession uses the helper that init() creates.
 */
package cn.weldetro.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.weldetro.db.dao.DaoMaster;
import cn.weldetro.db.dao.DaoSession;
import cn.weldetro.db.dao.DbCarGoodsDao;

public class DatabaseManager {
	private DaoMaster.DevOpenHelper openHelper;
	private SQLiteDatabase database;
	private DaoSession session;
	private Context context;

	public DatabaseManager(Context context) {
		this.context = context;
	}

	public void init() {
		createOpenHelper();
	}

	private void createOpenHelper() {
		this.openHelper = new DaoMaster.DevOpenHelper(this.context,
				"rrkd_data.db", null);
	}

	/**
	 * 货源数据
	 * 
	 * @return
	 */
	public DbCarGoodsDao getCarGoodsDao() {
		DaoSession daoSession = getSession();
		DbCarGoodsDao dao = daoSession.getDbCarGoodsDao();
		return dao;
	}

	/**
	 * Synchronized so concurrent callers share one session. A new database handle and session are
	 * made only when none exists or the old handle has been closed.
	 */
	private synchronized DaoSession getSession() {
		if ((this.database == null) || (!this.database.isOpen())) {
			this.database = this.openHelper.getWritableDatabase();
			DaoMaster daoMaster = new DaoMaster(this.database);
			this.session = daoMaster.newSession();
		}
		return this.session;
	}

}
