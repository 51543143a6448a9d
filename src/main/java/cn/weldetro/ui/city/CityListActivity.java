/*
 * City picker that returns the chosen name in EXTRA_CITY with RESULT_OK and also stores it as the
 * current city in settings. Cities come from the local database, with one extra row of type 0
 * placed first. Its sort-letters field holds a comma-separated list of remembered cities, read
 * from and written to settings. A header shows the located city. Tapping the header or a city row
 * adds that city to the remembered list, which keeps at most four names. The side bar jumps to the
 * first city whose sort letters start with the touched letter.
 */
package cn.weldetro.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.City;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.SideBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class CityListActivity extends SimpleActivity implements AdapterView.OnItemClickListener {

    /**
     * Key of the result extra that carries the chosen city name.
     */
    public static String EXTRA_CITY = "CITY_FLAG";
    /** Request code of the older screens that open this list for a result. */
    public static final int REQUEST_CODE = 982;
    private ListView cityListView;
    private CityListAdapter adapter;
    private View headerView;
    private TextView locationInfo;
    private TextView dialogText;
    private SideBar sideBar;
    private ArrayList<City> cities;
    /**
     * The row that holds the remembered cities; rememberCity edits its sort letters in place.
     */
    private City commonCityItem;

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle(R.string.citylist_title);
        actionbarLayout.setLeftImageButton(R.drawable.icon_blackguanbi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return actionbarLayout;
    }

    @Override
    protected void initData() {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(getApplicationContext());
        cities = citydbHelper.getTestList();
        String cictys = RrkdApplication.getInstance().getSettingsManager().getCommonCities();
        String commonCity = "";
        try {
            // The cached value is the string that rememberCity builds, and only its commonCity
            // entry is used.
            commonCity = new JSONObject(cictys).optString("commonCity");
        } catch (Exception e) {
            // no usable cache: start with an empty list
        }

        // The name is the row's title and the remembered list goes into its sort-letters field,
        // which bindHotCities and rememberCity split on commas.
        commonCityItem = new City("常用城市", commonCity);
        commonCityItem.setType(0);
        // Put at index 0 so the remembered row is the first adapter item, just under the header.
        cities.add(0, commonCityItem);
        // initViews sets this adapter on the list, so initData must run before initViews.
        adapter = new CityListAdapter(this, cities);
    }

    @Override
    protected void initViews() {
        // Pairs with the slide-down exit in finish().
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
        setContentView(R.layout.activity_citylist);
        headerView = LayoutInflater.from(this).inflate(R.layout.location_item, null);
        locationInfo = (TextView) headerView.findViewById(R.id.location_info);
        cityListView = (ListView) findViewById(R.id.listView_city);
        cityListView.addHeaderView(headerView);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(this);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's char code is the section, matched against the upper-cased
                // first sort letter of each row. -1 means no city starts with it, and the list is
                // left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    cityListView.setSelection(position);
                }

            }
        });
    }

    @Override
    protected void loadData() {
        Address address = RrkdApplication.getInstance().getLocationManager().getAddress();
        if (address == null || TextUtils.isEmpty(address.getCity())) {
            // With no located city the header row is hidden.
            headerView.setVisibility(View.GONE);
        } else {
            locationInfo.setText(address.getCity());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = "";
        // The header row sits at list position 0, and a header reports id -1.
        if (position == 0 && id == -1) {
            Address currentAddress = RrkdApplication.getInstance().getLocationManager().getAddress();
            if (currentAddress != null) {
                cityName = currentAddress.getCity();
                rememberCity(cityName);
            }
        } else {
            // List position 1 with id 0 is the remembered-cities row, which its own buttons
            // handle, so tapping around them does nothing.
            if (position == 1 && id == 0) {
                return;
            }
            // The id is the adapter position, because getItemId returns the position, so it
            // indexes cities without the header offset.
            City city = (City) adapter.getItem((int) id);
            cityName = city.getName();
            rememberCity(cityName);
        }
        // Every path that reaches here stores the city and returns it. A header tap with no
        // address returns an empty name.
        RrkdApplication.getInstance().getSettingsManager().setCity(cityName);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CITY, cityName);
        setResult(RESULT_OK, intent);
        finish();
    }


    public static class CityListAdapter extends BaseAdapter implements SectionIndexer {

        ArrayList<City> cities;
        LayoutInflater inflater;
        Activity context;

        public CityListAdapter(Activity context, ArrayList<City> cities) {
            this.cities = cities;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Type 0 is the remembered-cities row and every other type shares the plain city layout.
         * This keeps the list from recycling a view of one kind for the other.
         */
        @Override
        public int getItemViewType(int position) {
            City city = cities.get(position);
            if(city.getType() == 0) {
                return 0;
            }else{
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            City city = cities.get(position);
            ViewHolder holder;

            if (convertView == null){
                // Because there are separate view types, a recycled convertView always has the
                // layout this city needs, and both kinds carry a ViewHolder tag.
                if(city.getType() == 0){
                    ViewHolder holder0 = new ViewHolder();
                    convertView = inflater.inflate(R.layout.city_list_hot_item, null);
                    holder0.titleView = (TextView) convertView.findViewById(R.id.hot_title);
                    holder0.hotContainer = (ViewGroup) convertView.findViewById(R.id.city_hot_can);
                    convertView.setTag(holder0);
                }else {
                    convertView = inflater.inflate(R.layout.city_list_item, null);
                    holder = new ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.title);
                    holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                    convertView.setTag(holder);
                }
            }

            holder = (ViewHolder) convertView.getTag();

            if(city.getType() == 0){
                String info = city.getSortLetters();
                bindHotCities(holder.hotContainer, info);
                holder.titleView.setText(city.getName());
            }else if(city.getType() == 1) {
                city.getSortLetters();
                // The catalog letter shows only on the first row whose sort letters start with
                // that letter. For example, with two cities sorting under "b", only the first
                // shows "B".
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    holder.catalogView.setVisibility(View.VISIBLE);
                    holder.catalogView.setText("" + city.getSortLetters().toUpperCase().charAt(0));
                } else {
                    holder.catalogView.setVisibility(View.GONE);
                }

                holder.titleView.setText(city.getName());
            }
            return convertView;
        }


        /**
         * Fills the first buttons of hot_can with the remembered names and hides the rest. The
         * container's children must be RadioButtons and at least as many as the names;
         * rememberCity keeps at most four. An empty list leaves the buttons as they were.
         */
        private void bindHotCities(ViewGroup hot_can,String info){
            if(!TextUtils.isEmpty(info)){
                final String[] infos = info.split(",");
                ArrayList<String> hots = new ArrayList<>(4);
                for(String string : infos){
                    if(!TextUtils.isEmpty(string))
                        hots.add(string);
                }

                int hotsCount = hots.size();

                int count = hot_can.getChildCount();
                // All buttons are hidden first so that a recycled row does not show names from an
                // earlier bind.
                for(int i = 0;i < count;i++){
                    View view = hot_can.getChildAt(i);
                    view.setVisibility(View.INVISIBLE);
                }


                for(int index = 0;index < hotsCount;index ++){
                    RadioButton btn = (RadioButton)hot_can.getChildAt(index);
                    // The name in settings gets the character 市 appended before the comparison.
                    String currentCity = RrkdApplication.getInstance().getSettingsManager().getCity() + "市";
                    if(hots.get(index).equals(currentCity)){
                        btn.setChecked(true);
                    }
                    btn.setVisibility(View.VISIBLE);
                    btn.setTag(hots.get(index));
                    btn.setText(hots.get(index));
                    // A hot-city tap stores and returns the city directly, without calling
                    // rememberCity, so the remembered list keeps its order.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Intent intent = new Intent();
                            String cityName = (String) v.getTag();
                            RrkdApplication.getInstance().getSettingsManager().setCity(cityName);
                            intent.putExtra(EXTRA_CITY,cityName);
                            context.setResult(RESULT_OK, intent);
                            context.finish();
                        }
                    });
                }
            }
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan that returns the first row whose upper-cased first sort letter equals
            // section; rows with empty sort letters are skipped.
            for (int i=0; i<getCount(); i++) {
                String sortStr = cities.get(i).getSortLetters();
                if (TextUtils.isEmpty(sortStr) || sortStr.length() < 1)
                    continue;
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the upper-cased first sort letter as a char code, so the row's sort letters
            // must not be empty.
            return cities.get(position).getSortLetters().toUpperCase().charAt(0);
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView catalogView;
            public ViewGroup hotContainer;
        }
    }

    /**
     * Adds cityname to the remembered list unless it is already there, drops the oldest name when
     * there are already four, then saves the list and redraws the rows. Example: "A,B,C,D" plus
     * "E" gives "B,C,D,E", while plus "B" stays "A,B,C,D".
     */
    public void rememberCity(String cityname){
        if(commonCityItem != null){
            String info = commonCityItem.getSortLetters();
            // An empty string splits into one empty piece, which the loop below drops, so a first
            // use starts from an empty list.
            final String[] infos = info.split(",");
            ArrayList<String> hots = new ArrayList<>(4);

            for(String string : infos){
                if(!TextUtils.isEmpty(string)) {
                    hots.add(string);
                }
            }

            int len = hots.size();
            boolean isadd = true;
            for (int i = 0; i < len; i++) {
                if (cityname.equals(hots.get(i))) {
                    isadd = false;
                    break;
                } else {
                    isadd = true;
                }
            }

            if(isadd){
                if (len < 4) {
                    hots.add(cityname);
                } else {
                    hots.remove(0);
                    hots.add(cityname);
                }
            }

            StringBuilder sb = new StringBuilder();
            for (String s : hots) {
                sb.append(s).append(",");
            }
            // The list always has at least one name at this point, so there is always a trailing
            // comma to strip.
            sb.replace(sb.lastIndexOf(","), sb.length(), "");

            commonCityItem.setSortLetters(sb.toString());

            // initData reads this string back from settings next time and takes its commonCity
            // entry.
            String cacheCommonCity = "{ commonCity=\"" + sb.toString() + "\"}";

            saveCommonCities(cacheCommonCity);
            // Redraws the remembered row. onItemClick then finishes the screen straight after.
            adapter.notifyDataSetChanged();
        }
    }

    private void saveCommonCities(String cacheCommonCity) {
        RrkdApplication.getInstance().getSettingsManager().setCommonCities(cacheCommonCity);
    }
}
