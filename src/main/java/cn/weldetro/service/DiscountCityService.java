/*
 * When started with a version extra, posts it as "rangeversion" through
 * RequestUtils.requestDiscountCity. The callback takes the reply's "data" array and, on a new
 * thread, replaces every row of the discount table with the array's province and pinyin pairs in
 * one transaction, then stops the service. If the extra is missing, the request setup throws, the
 * reply fails or "data" is absent, nothing is saved and the service is not stopped.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.OrderColumnDiscount;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started by the old splash with the city range's version ("sameCityVerion"): fetches the cities
 * with discounts and replaces the discount table that CityListActivityDiscount lists, then stops.
 */
public class DiscountCityService extends Service {

    /**
     * The request parameters object passed along with every request this instance sends.
     */
    private RequestParams fileDownloader = new RequestParams();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1 stands for both a null intent and a missing extra. A version that really is -1 is
        // therefore treated the same way and sends nothing.
        int version = intent != null ? intent.getIntExtra("sameCityVerion", -1) : -1;
        if (version != -1) {
            try {
                JSONObject json = new JSONObject();
                json.put("rangeversion", version);
                RequestUtils.requestDiscountCity(this, fileDownloader, json, new DiscountCityCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /** Clears the discount table and writes the rows (name, pinyin) of the answer. */
    void saveDiscountCities(JSONArray cities) {
        // Runs on the thread started in onSuccess200, so the database work stays off the thread
        // that delivers the callback.
        SQLiteDatabase db = new DbOpenHelper(this).getWritableDatabase();
        try {
            // The delete and the inserts commit together. If anything throws before
            // setTransactionSuccessful, endTransaction rolls back and the old rows remain.
            db.beginTransaction();
            db.delete(OrderColumnDiscount.TABLE_NAME, null, null);
            for (int i = 0; i < cities.length(); i++) {
                // optJSONObject returns null for an entry that is not an object. The next call
                // then throws, which rolls back the whole replacement and skips stopSelf. A
                // missing key is stored as "" by optString.
                JSONObject city = cities.optJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put(OrderColumnDiscount.PROVINCE, city.optString("province"));
                cv.put(OrderColumnDiscount.PinYin, city.optString("pinyin"));
                db.insert(OrderColumnDiscount.TABLE_NAME, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
        // Reached only after a save that completed. An empty array still gets here, leaving the
        // table empty.
        stopSelf();
    }

    static class DiscountCityCallback extends RrkdHttpStringResponse {
        private final DiscountCityService service;

        DiscountCityCallback(DiscountCityService service) {
            this.service = service;
        }

        @Override
        public void onSuccess200(int statusCode, String responseString) {
            try {
                // A missing or non-array "data" gives null, so nothing is written and the service
                // keeps running.
                final JSONArray cities = new JSONObject(responseString).optJSONArray("data");
                if (cities != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            service.saveDiscountCities(cities);
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString) {
            // Only logs; the table keeps its old rows and the service is not stopped.
            Logger.log("DiscountCityService", "failed: " + statusCode + " " + responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }
}
