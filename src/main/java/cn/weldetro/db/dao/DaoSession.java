/*
 * Manages the greenDAO session for the DbCarGoods entity. The constructor copies the shared
 * config, gives the copy its own identity scope of the requested type, builds the DAO on it and
 * registers it for the entity class. clear() empties that scope.
 */
package cn.weldetro.db.dao;

import cn.weldetro.db.bean.DbCarGoods;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig dbCarGoodsDaoConfig;

    private final DbCarGoodsDao dbCarGoodsDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps identity-scope state private to this session. If the map has no entry
        // for DbCarGoodsDao, get() returns null and clone() throws NullPointerException.
        dbCarGoodsDaoConfig = daoConfigMap.get(DbCarGoodsDao.class).clone();
        dbCarGoodsDaoConfig.initIdentityScope(type);

        dbCarGoodsDao = new DbCarGoodsDao(dbCarGoodsDaoConfig, this);

        registerDao(DbCarGoods.class, dbCarGoodsDao);
    }

    public void clear() {
        dbCarGoodsDaoConfig.clearIdentityScope();
    }

    public DbCarGoodsDao getDbCarGoodsDao() {
        return dbCarGoodsDao;
    }

}
