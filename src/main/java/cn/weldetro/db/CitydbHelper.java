/*
 * Gives the app one shared entry point to the city data. The first call to getCitydbHelper builds
 * a CityDatabase over the file city_master in the app's files directory. After that, every query
 * and write is passed straight to CityDatabase's static methods. saveSameCity(String) holds the
 * only parsing logic: it splits a '|'-separated text into comma-separated rows, turns each row
 * into ContentValues and inserts it.
 */
package cn.weldetro.db;

import android.content.ContentValues;
import android.content.Context;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.City;
import cn.weldetro.model.DlgCity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CitydbHelper {
    private final static String TAG = "CitydbHelper";

    private static CitydbHelper cityHelper = null;

    private CitydbHelper(Context context) {
        // The CityDatabase instance is not kept; the helper's methods call only CityDatabase's
        // static methods.
        String dataPath = context.getFilesDir() + File.separator + "city_master";
        new CityDatabase(context, dataPath);
    }

    /**
     * The first call builds the helper and fixes the database path from its context; later calls
     * return the same instance and ignore their context.
     */
    public static CitydbHelper getCitydbHelper(Context context) {
        if (cityHelper == null)
            cityHelper = new CitydbHelper(context);
        return cityHelper;
    }

    public List<DlgCity> getAllProvince() {
        List<DlgCity> arr = CityDatabase.getAllProvince();
        return arr;
    }

    public List<DlgCity> getAllSameCityProvince() {
        return CityDatabase.getAllSameCityProvince();
    }

    public List<DlgCity> getAllCityByParentId(int id) {
        return CityDatabase.getAllCityByParentId(id);
    }

    public List<DlgCity> getAllCityByParentId_City(int id) {
        return CityDatabase.getAllCityByParentId_City(id);
    }

    public List<DlgCity> getAllCityByParentId_(int id,String cid) {
        return CityDatabase.getAllSameCityByParentId_(id, cid);
    }
    public List<DlgCity> getAllCityByParentName(String pName, String cName) {
        return CityDatabase.getAllSameCityByParentName(pName, cName);
    }

    public List<DlgCity> getAllSameCityByParentId(int id) {
        return CityDatabase.getAllSameCityByParentId(id);
    }

    public ArrayList<City> getTestList() {
        return CityDatabase.getTestList();
    }

    /**
     * True when CityDatabase.getCityList finds at least one entry for the name.
     */
    public boolean isExistCity(String cityName) {
        return CityDatabase.getCityList(cityName).size() > 0;
    }

    public List<DlgCity> getAllProviceCity(String province, String city) {
        return CityDatabase.getAllSameProviceCity(province, city);
    }

    public List<DlgCity> getCityByParentId(int id, String cityId) {
        return CityDatabase.getCityByParentId(id, cityId);
    }

    /**
     * Returns true once all rows are processed, even if some were only logged as malformed. Any
     * exception, such as a null argument failing at split, is swallowed and gives false. An empty
     * string splits into one empty row, which is logged as a warning, and the result is still
     * true.
     */
    public boolean saveSameCity(String citys) {
        boolean ret = false;
        try {

            String city = citys;
            // The pipe is escaped because split takes a regular expression; a bare | would split
            // between every character.
            String[] rows = city.split("\\|");
            for (String row : rows) {
                String[] coloums = row.split(",");
                // Six columns map in order to ID, CID, Code, Province, City, Country.
                if (coloums.length == 6) {
                	// When the city column holds this literal, the county name is copied into
                	// City, so row 1,2,3,P,<literal>,X stores X as both City and Country.
                	if ("省直辖县级行政区划".equals(coloums[4])) {//如果为没有市的省,特殊处理
						coloums[4] = coloums[5];
					}
                    ContentValues cv = new ContentValues();
                    cv.put("ID", coloums[0]);
                    cv.put("CID", coloums[1]);
                    cv.put("Code", coloums[2]);
                    cv.put("Province", coloums[3]);
                    cv.put("City", coloums[4]);
                    cv.put("Country", coloums[5]);
                    long r = CityDatabase.insertSameCity(cv);
                    Logger.info(TAG, r);
                } else if (coloums.length == 5) {
                    ContentValues cv = new ContentValues();
                    cv.put("ID", coloums[0]);
                    cv.put("CID", coloums[1]);
                    cv.put("Code", coloums[2]);
                    cv.put("Province", coloums[3]);
                    cv.put("City", coloums[4]);
                    cv.put("Country", coloums[4]);
                    long r = CityDatabase.insertSameCity(cv);
                    Logger.info(TAG, r);
                    Logger.info(TAG, row);
                } else {
                    // Rows with any other column count are not inserted, only logged.
                    Logger.warn(TAG, row);
                }
            };
            // Reached only if no row threw; each insert result r is logged but not checked.
            ret = true;
        } catch (Exception ex) {

        }
        return ret;
    }

    public void deleteAllCity() {
        CityDatabase.deleteAllSameCity();
    }

    public List<DlgCity> getCountryByParentId(int id, String city) {
        return CityDatabase.getCountryByParentId(id, city);
    }

    public List<DlgCity> getCountryByParentName(String pName, String cName) {
        return CityDatabase.getCountryByParentName(pName, cName);
    }

    public int getSameCityVersion() {
        return CityDatabase.getSameCityVersion();
    }

    public String getCityProvince(String cityName) {
        return CityDatabase.getCityProvince(cityName);
    }

    /**
     * Overload keyed by version number; it only forwards the version to CityDatabase.
     */
    public void saveSameCity(int version) {
        CityDatabase.saveSameCity(version);
    }
}
