/*
 * Maps DbCarGoods beans to the DB_CAR_GOODS table for greenDAO. createTable and dropTable issue
 * the DDL, bindValues fills insert and update statements, and readKey and readEntity rebuild beans
 * from cursor rows. All of them rely on one column order, with id first and status ninth, so
 * adding or moving a column means changing Properties, the CREATE statement, the bind indexes and
 * the cursor offsets together. find is the only custom query and selects the rows of one shop.
 */
package cn.weldetro.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.weldetro.db.bean.DbCarGoods;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table DB_CAR_GOODS: the cart rows of each shop.
 */
public class DbCarGoodsDao extends AbstractDao<DbCarGoods, Long> {

    public static final String TABLENAME = "DB_CAR_GOODS";

    /** The columns, in the order they are bound and read. */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset from the start of the row, and the bind index is the
         * ordinal plus one: Price has ordinal 7, is read at offset + 7 and is bound at index 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Comment = new Property(1, String.class, "comment", false, "COMMENT");
        public final static Property GoodId = new Property(2, String.class, "goodId", false, "GOOD_ID");
        public final static Property GoodName = new Property(3, String.class, "goodName", false, "GOOD_NAME");
        public final static Property GoodPicture = new Property(4, String.class, "goodPicture", false, "GOOD_PICTURE");
        public final static Property ShopId = new Property(5, String.class, "shopId", false, "SHOP_ID");
        public final static Property Number = new Property(6, int.class, "number", false, "NUMBER");
        public final static Property Price = new Property(7, double.class, "price", false, "PRICE");
        public final static Property Status = new Property(8, int.class, "status", false, "STATUS");
    }

    public DbCarGoodsDao(DaoConfig config) {
        super(config);
    }

    public DbCarGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, which makes it an alias of the SQLite row id, so an insert
        // that leaves _id unbound gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_CAR_GOODS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                "\"COMMENT\" TEXT," +
                "\"GOOD_ID\" TEXT," +
                "\"GOOD_NAME\" TEXT," +
                "\"GOOD_PICTURE\" TEXT," +
                "\"SHOP_ID\" TEXT," +
                "\"NUMBER\" INTEGER NOT NULL ," +
                "\"PRICE\" REAL NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_CAR_GOODS\"");
    }

    /** The cart rows of one shop. */
    public List<DbCarGoods> find(String shopId) {
        // Builds WHERE SHOP_ID = ? and returns the matching rows as a list; there is no ORDER BY,
        // so SQLite decides the row order.
        return queryBuilder().where(Properties.ShopId.eq(shopId)).list();
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DbCarGoods entity) {
        // The statement is reused across entities, so it is cleared first; otherwise a value bound
        // for an earlier entity would stay in any slot this entity leaves unbound, such as a null
        // comment.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, which is NULL, and SQLite then picks the row id on insert.
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getComment());
        bindText(stmt, 3, entity.getGoodId());
        bindText(stmt, 4, entity.getGoodName());
        bindText(stmt, 5, entity.getGoodPicture());
        bindText(stmt, 6, entity.getShopId());
        stmt.bindLong(7, entity.getNumber());
        stmt.bindDouble(8, entity.getPrice());
        stmt.bindLong(9, entity.getStatus());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbCarGoods entity) {
        // Wraps the Android statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bindText(DatabaseStatement stmt, int index, String value) {
        // Skipping null leaves the slot NULL, because bindValues cleared every slot first.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so it is read at offset itself.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected DbCarGoods readEntity(Cursor cursor, int offset) {
        DbCarGoods entity = new DbCarGoods();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DbCarGoods entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setComment(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGoodName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGoodPicture(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // These three columns are NOT NULL, so they are read as primitives without null checks.
        entity.setNumber(cursor.getInt(offset + 6));
        entity.setPrice(cursor.getDouble(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(DbCarGoods entity, long rowId) {
        // Copies the row id SQLite assigned into the bean, so the caller's object holds its key
        // after the insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DbCarGoods entity) {
        // A null entity yields a null key instead of throwing.
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(DbCarGoods entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
