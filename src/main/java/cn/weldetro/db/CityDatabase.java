/*
 * Static lookups over a region table, city_code, and a same_city table whose rows carry province,
 * city, country and CID values, plus write helpers for same_city and for a version row in
 * city_sata. Reads run raw SQL on the inherited databaseRO handle and writes use the inherited
 * database handle, and every method here shares both. Each reader walks its cursor from the first
 * row for exactly getCount() steps and copies columns into new DlgCity or City objects, so a null
 * or empty cursor yields an empty list. city_code rows link to their parent through ParentID, and
 * LevelID 1 marks the top level.
 */
package cn.weldetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.City;
import cn.weldetro.model.DlgCity;
import cn.weldetro.utils.NameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityDatabase extends Database {

    private static final String TAG = "CityDatabase";

    /**
     * Returns every city_code row at level 1, each copied into a DlgCity with id, code, name,
     * level and parent filled in.
     */
    public static List<DlgCity> getAllProvince() {
        String sql = "select ID,Code,Value,LevelID,ParentID from city_code where levelid = 1";
        Logger.debug(TAG, sql);
        Cursor cursor = databaseRO.rawQuery(sql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> mmpHas = new HashMap<String, String>();
        if (cursor != null && cursor.getCount() > 0) {
            // Positions on the first row so the loop can read it before stepping; the loop makes
            // one moveToNext per pass for getCount() passes, so it ends just past the last row.
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                // Code is read with getInt and turned back into text, so the string is the decimal
                // form of the stored number, for example 330100 becomes "330100"; the other
                // city_code readers below copy rows the same way.
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 取所有参与同城的省份
     */
    public static List<DlgCity> getAllSameCityProvince() {
        // Keeps only level-1 rows whose Value equals the province of at least one same_city row; a
        // province listed many times in same_city still appears once, because exists only tests
        // for presence.
        String sql = "select ID,Code,Value,LevelID,ParentID from city_code t where levelid = 1 and exists (select 1 from same_city s where s.province = t.value)";
        Logger.debug(TAG, sql);
        Cursor cursor = databaseRO.rawQuery(sql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> mmpHas = new HashMap<String, String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * Returns the direct children of parentId, the city_code rows whose ParentID equals it; a
     * parentId with no children gives an empty list.
     */
    public static List<DlgCity> getAllCityByParentId(int parentId) {

        // select * is read back by column name, so the table must keep the ID, Code, Value,
        // LevelID and ParentID columns.
        String sql = "select * from city_code where parentid=" + parentId;
        Cursor cursor = databaseRO.rawQuery(sql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 所有有同城的城市
     */
    public static List<DlgCity> getAllCityByParentId_City(int parentId) {

        // Keeps children of parentId whose Value equals the city of some same_city row; SQLite
        // column names ignore case, so s.city and s.City name the same column.
        String sql = "select * from city_code t where parentid=" + parentId
                + " and exists (select 1 from same_city s where s.city = t.value or s.City = t.value)";
        Cursor cursor = databaseRO.rawQuery(sql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 返回相同城市
     */
    public static List<DlgCity> getAllSameCityByParentId_(int parentId, String CID) {
        // The parentheses make CID limit both the city match and the country match.
        String sqlCid = "select 1 from same_city s where (s.city = t.value or s.country = t.value) and CID=?";
        // parentId is placed into the SQL text while CID is bound as the subquery's only
        // parameter; a child matches when any same_city row with that CID has it as its city or
        // its country.
        String sql = "select * from city_code t where parentid=" + parentId + " and exists (" + sqlCid + ")";
        // A null CID goes through String.valueOf(Object) and is bound as the text "null".
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(CID) });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 取同城城市下的区县
     */
    public static List<DlgCity> getAllSameCityByParentName(String pName, String cName) {
        // Reads same_city rather than city_code: each row whose province and city both equal the
        // arguments becomes one entry named by its Country value, and a null argument is bound as
        // the text "null".
        String sql = "select * from same_city where province = ? and city = ? ";
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(pName), String.valueOf(cName) });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Country"));
                // Only id, code and name are set here; levelId and parentId keep the values a new
                // DlgCity starts with.
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 相同城市
     */
    public static List<DlgCity> getAllSameCityByParentId(int parentId) {
        // Works like the CID variant above but without a CID filter, so a child qualifies when any
        // same_city row names it as city or country.
        String sql = "select * from city_code t where parentid=" + parentId
                + " and exists (select 1 from same_city s where s.city = t.value or s.country = t.value)";
        Cursor cursor = databaseRO.rawQuery(sql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelid = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentid = cursor.getInt(cursor.getColumnIndex("ParentID"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelid;
                sm.parentId = parentid;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        return list;
    }

    /**
     * 取城市编号
     */
    public static String getSameCity(String cityName) {
        // Returns the CID of the matching row read last: for one city with CIDs 3 then 7 in cursor
        // order the result is "7", and with no matching row the initial empty value comes back.
        String sql = "select * from same_city where City=?";
        String cid = "";
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(cityName) });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                // Each pass overwrites cid, so only the last row's value survives the loop.
                cid = cursor.getString(cursor.getColumnIndex("CID"));
                cursor.moveToNext();
            }
        }
        return cid;
    }

    /**
     * 所有有同城的城市
     */
    public static ArrayList<City> getTestList() {

        // Lists each distinct City value of same_city once; the value is read at index 0 because
        // DISTINCT(City) is the only result column.
        String sql = "select DISTINCT(City) from same_city";
        Cursor cursor = databaseRO.rawQuery(sql, null);
        ArrayList<City> list = new ArrayList<City>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                String value = cursor.getString(0);
                // The second City argument is computed by NameUtils.getSortName from the same
                // name, and every entry is given type 1.
                String firstName = NameUtils.getSortName(value);
                Logger.info(TAG, value);
                City sm = new City(value, firstName);
                sm.setType(1);
                list.add(sm);
                cursor.moveToNext();
            }
        }

        // Collections.sort orders by City's compareTo, so the result does not follow cursor order.
        Collections.sort(list);
        return list;
    }

    /**
     * 按名称取同城城市
     */
    public static ArrayList<City> getCityList(String cityName) {

        // The name must match exactly and DISTINCT folds all of that city's rows into one, so the
        // list holds zero or one City, built as in getTestList.
        String sql = "select DISTINCT(City) from same_city where city=?";
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(cityName) });
        ArrayList<City> list = new ArrayList<City>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                String value = cursor.getString(0);
                String firstName = NameUtils.getSortName(value);
                Logger.info(TAG, value);
                City sm = new City(value, firstName);
                sm.setType(1);
                list.add(sm);
                cursor.moveToNext();
            }
        }

        Collections.sort(list);
        return list;
    }

    /**
     * 取城市所在的省份
     */
    public static List<DlgCity> getAllSameProviceCity(String city, String country) {

        // Collects the provinces of rows whose city and country equal the arguments; DISTINCT
        // applies to CID and Province together, so one province under two CIDs comes back as two
        // rows.
        String sql = "select distinct CID,Province from same_city where city = ? and country = ? ";
        Logger.debug(TAG, sql);
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(city), String.valueOf(country) });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> mmpHas = new HashMap<String, String>();
        int cidTag = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                String value = cursor.getString(cursor.getColumnIndex("Province"));
                int CID = cursor.getInt(cursor.getColumnIndex("CID"));
                Logger.debug(TAG, "province = " + value + "---- cid = " + CID);
                // cidTag keeps the CID of the row read last, and every returned entry gets that
                // one value: rows (5, A) then (9, B) give A and B, both with CID 9.
                cidTag = CID;
                // Using the province as both key and value drops repeated provinces, so each name
                // appears once.
                mmpHas.put(value, value);
                cursor.moveToNext();
            }
            Set<String> pkey = mmpHas.keySet();
            // Output order follows HashMap key iteration, not query order.
            for (String k : pkey) {
                DlgCity sm = new DlgCity();
                sm.name = mmpHas.get(k);
                sm.CID = cidTag;
                list.add(sm);
            }
        }
        return list;
    }

    /**
     * 省 找 市
     */
    public static List<DlgCity> getCityByParentId(int cid, String province) {

        // cid goes into the SQL text and the province is bound wrapped in % on both sides, so any
        // Province containing it matches; a % or _ inside the argument also acts as a LIKE
        // wildcard.
        String sql = "select * from same_city where CID=" + cid + " and Province LIKE ?";
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { "%" + province + "%" });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> cityHash = new HashMap<String, String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {

                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String value = cursor.getString(cursor.getColumnIndex("City"));
                // Keying by City collapses the many same_city rows of one city into one entry.
                cityHash.put(value, value);
                cursor.moveToNext();
            }
        }

        // Each distinct city becomes one entry tagged with the cid argument, in HashMap iteration
        // order.
        Set<String> pkey = cityHash.keySet();
        for (String k : pkey) {
            DlgCity sm = new DlgCity();
            sm.name = cityHash.get(k);
            sm.CID = cid;
            list.add(sm);
        }
        return list;
    }

    /**
     * Inserts one same_city row built from cv and returns SQLiteDatabase.insert's result, the new
     * row id or -1 on error.
     */
    public static long insertSameCity(ContentValues cv) {
        return database.insert("same_city", null, cv);
    }

    /**
     * A null where clause removes every same_city row.
     */
    public static int deleteAllSameCity() {
        return database.delete("same_city", null, null);
    }

    /**
     * Gives one entry per same_city row with this CID whose City contains the city argument, named
     * by its Country and tagged with cid; rows are not merged, so a country listed twice appears
     * twice.
     */
    public static List<DlgCity> getCountryByParentId(int cid, String city) {

        String sql = "select * from same_city where CID=" + cid + " and City LIKE ?";
        Logger.debug(TAG, sql);
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { "%" + city + "%" });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                String value = cursor.getString(cursor.getColumnIndex("Country"));
                DlgCity sm = new DlgCity();
                sm.CID = cid;
                sm.name = value;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Same row selection as getAllSameCityByParentName, but each entry takes its CID from its own
     * row in place of ID and Code.
     */
    public static List<DlgCity> getCountryByParentName(String pName, String cName) {

        String sql = "select * from same_city where province = ? and city = ? ";
        Logger.debug(TAG, sql);
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { String.valueOf(pName), String.valueOf(cName) });
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int rows = cursor.getCount();
            for (int i = 0; i < rows; i++) {

                int cid = cursor.getInt(cursor.getColumnIndex("CID"));
                String value = cursor.getString(cursor.getColumnIndex("Country"));
                DlgCity sm = new DlgCity();
                sm.CID = cid;
                sm.name = value;
                list.add(sm);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Reads the CM column of the city_sata row whose statname is version; it returns 0 when that
     * row is missing or the cursor is null.
     */
    public static int getSameCityVersion() {
        String sql = "select * from city_sata where statname='version'";
        Cursor cursor = databaseRO.rawQuery(sql, null);
        int version = 0;
        if (cursor != null) {
            // moveToFirst runs before the count check; on an empty cursor it simply returns false,
            // and the count test then skips the read.
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                version = cursor.getInt(cursor.getColumnIndex("CM"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return version;
    }

    /**
     * Writes version into CM of the row that getSameCityVersion reads; if that row does not exist
     * the update changes nothing, and the reader keeps returning 0.
     */
    public static void saveSameCity(int version) {
        String sql = "update city_sata set CM=" + version + " where statname='version'";
        database.execSQL(sql);
    }

    public static String getCityProvince(String cityName) {
        String sql = "select distinct province from same_city where city like ?";
        String province = "";
        // cityName followed by % matches any same_city city that starts with it, for example "Su"
        // matches every city whose name begins with Su.
        Cursor cursor = databaseRO.rawQuery(sql, new String[] { cityName + "%" });
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                // Only the first distinct province is taken, so when the prefix hits cities in
                // several provinces the rest are ignored; with no hit the initial empty value is
                // returned.
                province = cursor.getString(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return province;
    }

    /**
     * Passes the superclass the fixed database name city_master, the flag true and version 1.
     */
    public CityDatabase(Context context, String dbName) {
        super(context, true, "city_master", 1);
    }
}
