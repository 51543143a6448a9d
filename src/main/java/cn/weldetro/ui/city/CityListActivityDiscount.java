/*
 * Lets the user pick a city from a list built from the discount table, with a common-cities entry
 * first and a GPS header above, and returns the chosen name under EXTRA_CITY_FLAG. onCreate opens
 * the database, loads the discount cities in PinYin order, prepends the common-city entry read
 * from settings and hands the list to CityListAdapter. Picking a city also records it through
 * addRecentCity, which keeps at most four names and writes them back to settings. The side bar
 * scrolls the list to the first city of a letter.
 */
package cn.weldetro.ui.city;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.model.City;
import cn.weldetro.ui.base.MapListener;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity.CityListAdapter;
import cn.weldetro.ui.widget.SideBar;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 城市列表界面，显示定位城市、常用城市和折扣城市
 */
public class CityListActivityDiscount extends MapSimpleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static int REQUEST_CODE_PICK = 981;
    public static int REQUEST_CODE_SEARCH = 982;
    public static String EXTRA_CITY_FLAG = "CITY_FLAG";
    public static int REQUEST_CODE_LOCATE = 969;
    ListView cityList;
    private ArrayList<City> cities;
    /**
     * Static and assigned in onCreate; loadDiscountCities dereferences it, so it must be called
     * only after an instance has opened it.
     */
    static SQLiteDatabase database;
    CityListAdapter adapter;
    View headerView;
    private SideBar sideBar;
    private TextView letterOverlay;
    private City commonCity;

    private MapListener selectListener = new CitySelectListener(this);

    /**
     * Reads column 1 as the sort letter and column 2 as the name of each discount row, giving each
     * City type 1. A null cursor or an empty table gives an empty list.
     */
    public static ArrayList<City> loadDiscountCities() {
        String sql = "select * from discount order by " + "PinYin" + " asc";

        Cursor cursor = database.rawQuery(sql, null);

        ArrayList<City> cities = new ArrayList<City>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    String letter = cursor.getString(1);
                    String discountName = cursor.getString(2);
                    City c = new City(letter, discountName);
                    c.setType(1);
                    cities.add(c);
                    cursor.moveToNext();
                }
            }
        }
        return cities;
    }

    private void saveCommonCity(String content) {
        RrkdApplication.getInstance().getRrkdSettingConfigManager().setComonCity(content);
    }

    /**
     * commonCity's sortLetters holds the recent names as one comma-separated string. Empty pieces
     * are dropped, a name already present keeps its place, and a new name is appended, with the
     * oldest removed first once four are stored: with "A,B,C,D", adding E gives "B,C,D,E" and
     * adding B leaves "A,B,C,D". Nothing happens while commonCity is null.
     */
    public void addRecentCity(String cityName) {
        if (commonCity != null) {
            String sortLetters = commonCity.getSortLetters();
            ArrayList<String> recentCities = new ArrayList<String>(4);
            String cities[] = sortLetters.split(",");
            for (int i = 0, length = cities.length; i < length; i++) {
                if (!TextUtils.isEmpty(cities[i])) {
                    recentCities.add(cities[i]);
                }
            }
            boolean needAdd = true;
            int size = recentCities.size();
            for (int i = 0; i < size; i++) {
                if (cityName.equals(recentCities.get(i))) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                if (size < 4) {
                    recentCities.add(cityName);
                } else {
                    recentCities.remove(0);
                    recentCities.add(cityName);
                }
            }
            StringBuilder data = new StringBuilder();
            for (String s : recentCities) {
                data.append(s).append(",");
            }
            // cityName is always in the list by now, so at least one comma exists and lastIndex is
            // never -1.
            int lastIndex = data.lastIndexOf(",");
            data.replace(lastIndex, data.length(), "");
            commonCity.setSortLetters(data.toString());

            data.setLength(0);
            // Builds { commonCity="A,B"}, which onCreate reads back with JSONObject.optString;
            // Android's org.json parser accepts = in place of :.
            data.append("{").append(" commonCity").append("=").append("\"").append(commonCity.getSortLetters()).append("\"").append("}");
            saveCommonCity(data.toString());

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, whether by back or after a pick, uses the push_down exit animation.
        overridePendingTransition(R.anim.push_none, R.anim.push_down);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back: {
                finish();
                return;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any setContentView, so it comes before
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist_discount);

        headerView = LayoutInflater.from(this).inflate(R.layout.adapter_city_gps, null);// 添加一个gps view

        setTitleText(R.string.title_select_city);
        findViewById(R.id.button_back).setOnClickListener(this);

        cityList = (ListView) findViewById(R.id.listview_city);
        // The header is added before setAdapter; it takes list position 0, which onItemClick
        // treats as the GPS entry.
        cityList.addHeaderView(headerView);

        database = new DbOpenHelper(this).getReadableDatabase();
        cities = loadDiscountCities();// 读取discount表中的城市

        String commonCityName = RrkdApplication.getInstance().getRrkdSettingConfigManager().getComonCity();
        String commonCities = "";
        // The setting may be absent or malformed; any failure leaves commonCities empty, so the
        // entry starts with no recent names.
        try {
            commonCities = new JSONObject(commonCityName).optString("commonCity");
        } catch (Exception e) {

        } catch (Throwable e) {

        }
        commonCity = new City("常用城市", commonCities);
        commonCity.setType(0);
        // Inserted at index 0, so, with the header, it sits at list position 1 with adapter id 0.
        cities.add(0, commonCity);

        adapter = new CityListAdapter(this, cities);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(this);

        sideBar = (SideBar) findViewById(R.id.sidebar);
        letterOverlay = (TextView) findViewById(R.id.letter_overlay);
        sideBar.setTextView(letterOverlay);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBarTouchListener(this));
        setMapListener(selectListener);

        overridePendingTransition(R.anim.push_left_in, R.anim.push_none);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.log("CityListActivity", "position  =  " + position + " , ID = " + id);
        String city = "";
        // The header has id -1. Its city comes from the base class's cityAddress; if that is still
        // null, an empty name is returned.
        if (position == 0 && id == -1) {// GPS定位城市
            if (cityAddress != null) {
                city = cityAddress.getCity();
                addRecentCity(city);
            }
        } else if (position == 1 && id == 0) {

            // The common-city entry itself closes nothing and sets no result.
            return;
        } else {
            // For the other rows, id is the adapter index (the position without the header) and is
            // used to read the City.
            city = ((City) adapter.getItem((int) id)).getName();
            addRecentCity(city);

        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CITY_FLAG, city);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void onPause() {
        super.onPause();
    }

    /** No map events are handled here; the located city comes from the base's cityAddress. */
    static class CitySelectListener implements MapListener {
        CitySelectListener(CityListActivityDiscount activity) {
        }
    }

    /** Jumps the list to the first city of the touched letter. */
    static class SideBarTouchListener implements SideBar.OnTouchingLetterChangedListener {
        private final CityListActivityDiscount activity;

        SideBarTouchListener(CityListActivityDiscount activity) {
            this.activity = activity;
        }

        @Override
        public void onTouchingLetterChanged(String s) {
            // getPositionForSection takes the letter's first char; -1 means no city has that
            // letter, and the list stays where it is.
            int position = activity.adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                activity.cityList.setSelection(position);
            }
        }
    }
}
