/*
 * A dialog anchored at the bottom, with province, city and county wheels filled from the city
 * database by parent id. onCreate loads all provinces, selects the one matching the initial
 * address and runs the cascade. loadCities replaces the city list and adapter, picks a city and
 * calls loadCounties. loadCounties does the same for counties and ends in notifySelection, which
 * passes the three shown names to the listener. Wheel listeners repeat the cascade on each change,
 * but during a fling the suppress flags hold it back until scrolling finishes. Confirm reports the
 * names once more before closing.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressAllDialog extends Dialog {

    protected WheelView provinceWheel;
    protected WheelView cityWheel;
    protected WheelView countyWheel;

    protected AddressAllWheelAdapter provinceAdapter;
    protected AddressAllWheelAdapter cityAdapter;
    protected AddressAllWheelAdapter countyAdapter;

    /**
     * Used for preselection on every reload, not only the first. After the user picks another
     * province, the initial city and county names are still searched, and index 0 is used when
     * they are absent.
     */
    private Address initialAddress;

    /**
     * Set true by the scroll listeners when a fling starts and false when it ends. While true, the
     * changed listeners skip reloading.
     */
    boolean suppressProvinceEvent = false;
    boolean suppressCityEvent = false;
    private boolean suppressCountyEvent = false;

    private CitydbHelper dbHelper;

    /**
     * The adapters hold these lists by reference. They are cleared and refilled in place, and a
     * new adapter is set after each refill.
     */
    protected ArrayList<DlgCity> provinces = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> cities = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> counties = new ArrayList<DlgCity>();

    AddressSelectListener2 selectListener;

    public AddressAllDialog(Context context, int theme, AddressSelectListener2 listener, Address address) {
        super(context, theme);
        this.selectListener = listener;
        this.initialAddress = address;
    }

    /**
     * Returns the first exact name match for the initial county, else 0. An empty list or a null
     * initial address also gives 0.
     */
    private int indexOfCounty(List<DlgCity> tempCities) {
        int index = 0;
        if(initialAddress != null) {
            if(!TextUtils.isEmpty(initialAddress.getCounty())) {
                for(int i = 0; i<tempCities.size(); i++) {
                    if (tempCities.get(i).name.equals(initialAddress.getCounty())) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Same rule for provinces, searching the provinces field. A name that is not found falls back
     * to the first province.
     */
    private int indexOfProvince() {
        int index = 0;
        if(initialAddress != null) {
            if(!TextUtils.isEmpty(initialAddress.getProvince())) {
                for(int i = 0; i<provinces.size(); i++) {
                    if (provinces.get(i).name.equals(initialAddress.getProvince())) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Same rule for cities, applied to the freshly queried list before it is copied into cities.
     * The indexes still line up because cities was just cleared.
     */
    private int indexOfCity(List<DlgCity> tempCities) {
        int index = 0;
        if(initialAddress != null) {
            if(!TextUtils.isEmpty(initialAddress.getCity())) {
                for(int i = 0; i<tempCities.size(); i++) {
                    if (tempCities.get(i).name.equals(initialAddress.getCity())) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * pos must be a valid index into provinces. Both lower lists are cleared first, so a province
     * without cities leaves an empty city wheel and sends loadCounties down its empty branch.
     */
    private void loadCities(int pos) {
        DlgCity province = provinces.get(pos);
        Logger.info("AddressAllDialog", province.toString());
        cities.clear();
        counties.clear();
        if (dbHelper == null) {
            dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        }
        List<DlgCity> tempCities = dbHelper.getAllCityByParentId(province.id);
        int cityIndex = indexOfCity(tempCities);
        cities.addAll(tempCities);
        cityAdapter = new AddressAllWheelAdapter(this, getContext(), cities);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(cityIndex);
        // Uses the wheel's current item rather than cityIndex, so the counties follow whatever
        // item the wheel actually holds.
        loadCounties(cityWheel.getCurrentItem());

    }
    /**
     * Each name is "" when its list is empty. Otherwise the wheel's current item must lie inside
     * that list.
     */
    protected void notifySelection() {
        String province = "";
        String city = "";
        String county = "";
        if (provinces != null && provinces.size() > 0) {
            province = provinces.get(provinceWheel.getCurrentItem()).name;
        }
        if (cities != null && cities.size() > 0) {
            city = cities.get(cityWheel.getCurrentItem()).name;
        }
        if (counties != null && counties.size() > 0) {
            county = counties.get(countyWheel.getCurrentItem()).name;
        }

        if (selectListener != null) {
            selectListener.onAddressSelected(province, city, county);
        }
    }

    /**
     * Precondition: cityIndex is valid whenever cities is non-empty. With no cities, counties is
     * emptied, an empty adapter is still set, and the listener receives "" for city and county.
     */
    protected void loadCounties(int cityIndex) {
        if(cities.size() == 0) {
            counties.clear();
        } else {
            DlgCity city = cities.get(cityIndex);
            Logger.info("AddressAllDialog", city.toString());
            counties.clear();
            if (dbHelper == null) {
                dbHelper = CitydbHelper.getCitydbHelper(getContext()
                        .getApplicationContext());
            }
            List<DlgCity> tempCounty = dbHelper.getAllCityByParentId(city.id);
            counties.addAll(tempCounty);
        }
        int countyIndex = indexOfCounty(counties);
        countyAdapter = new AddressAllWheelAdapter(this, getContext(), counties);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCurrentItem(countyIndex);
        notifySelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, as a window feature cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context=getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflater.inflate(R.layout.dialog_address_2level, null);
        setContentView(v);
        v.findViewById(R.id.confirmbtn).setOnClickListener(new ConfirmClickListener(this));
        v.findViewById(R.id.cancelbtn).setOnClickListener(new CancelClickListener(this));

        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window=getWindow();
        // Anchors the dialog to the bottom at full width, with a height that fits its content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        // Filled before the adapter is created, although the adapter would see later additions too
        // because it reads the list live.
        provinces.addAll(dbHelper.getAllProvince());
        provinceWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        cityWheel = (WheelView) v.findViewById(R.id.addr_wheel_city_id);
        countyWheel = (WheelView) v.findViewById(R.id.addr_wheel_county_id);
        provinceAdapter = new AddressAllWheelAdapter(this,getContext(),provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibility(3);
        cityWheel.setVisibility(3);
        countyWheel.setVisibility(3);
        provinceWheel.addChangingListener(new ProvinceChangedListener(this));
        provinceWheel.addScrollingListener(new ProvinceScrollListener(this));


        cityWheel.addChangingListener(new CityChangedListener(this));
        cityWheel.addScrollingListener(new CityScrollListener(this));

        // Without a name match this is 0. The explicit loadCities call builds the city and county
        // wheels before the dialog is shown.
        int index = indexOfProvince();
        provinceWheel.setCurrentItem(index);
        loadCities(index);
    }

    /** Shows the names of a list of regions on a wheel. */
    static class AddressAllWheelAdapter extends AbstractWheelTextAdapter {
        private final List<DlgCity> list;

        /**
         * Keeps a reference to the list, not a copy, so getItemsCount and getItemText reflect any
         * later clear or addAll.
         */
        AddressAllWheelAdapter(Dialog dialog, Context context, List<DlgCity> list) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            this.list = list;
            setItemTextResource(R.id.country_name);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index).name;
        }
    }

    /** Confirm: reports the shown address once more and closes. */
    static class ConfirmClickListener implements View.OnClickListener {
        private final AddressAllDialog dialog;

        ConfirmClickListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.notifySelection();
            dialog.dismiss();
        }
    }

    static class CancelClickListener implements View.OnClickListener {
        private final AddressAllDialog dialog;

        CancelClickListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** A province picked without a fling reloads its cities at once; during a fling, when it ends. */
    static class ProvinceChangedListener implements OnWheelChangedListener {
        private final AddressAllDialog dialog;

        ProvinceChangedListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!dialog.suppressProvinceEvent) {
                // newValue is the province index the wheel moved to, and it is passed straight to
                // loadCities.
                dialog.loadCities(newValue);
            }
        }
    }

    static class ProvinceScrollListener implements OnWheelScrollListener {
        private final AddressAllDialog dialog;

        ProvinceScrollListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Raised as the fling starts, so the provinces passed over do not each trigger a
            // database query and rebuild.
            dialog.suppressProvinceEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressProvinceEvent = false;
            // A single reload for the province where the fling stopped.
            dialog.loadCities(wheel.getCurrentItem());
        }
    }

    static class CityChangedListener implements OnWheelChangedListener {
        private final AddressAllDialog dialog;

        CityChangedListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Same gate for cities. Each settled change reloads only the counties.
            if (!dialog.suppressCityEvent) {
                dialog.loadCounties(newValue);
            }
        }
    }

    static class CityScrollListener implements OnWheelScrollListener {
        private final AddressAllDialog dialog;

        CityScrollListener(AddressAllDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Holds back county reloads while the city wheel flings.
            dialog.suppressCityEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressCityEvent = false;
            // Reloads counties once for the city where the fling stopped.
            dialog.loadCounties(wheel.getCurrentItem());
        }
    }
}
