/*
 * The same three-wheel picker as AddressAllDialog, reusing its adapter, but limited to the
 * same-city data set. Provinces come from getAllSameCityProvince and cities from
 * getAllCityByParentId_City by province id. Counties are looked up by the province and city names
 * rather than by id. The cascade runs in the same order as there: onCreate, loadCities,
 * loadCounties, notifySelection. Preselection from the initial address and the fling gates also
 * work the same way.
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
import cn.weldetro.db.CityDatabase;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AddressAllSameCityDialog extends Dialog {

    protected WheelView provinceWheel;
    protected WheelView cityWheel;
    protected WheelView countyWheel;

    protected AddressAllDialog.AddressAllWheelAdapter provinceAdapter;
    protected AddressAllDialog.AddressAllWheelAdapter cityAdapter;
    protected AddressAllDialog.AddressAllWheelAdapter countyAdapter;

    /**
     * Preselects by name on every reload. An absent name falls back to index 0.
     */
    private Address initialAddress;

    /**
     * Raised by the scroll listeners for the length of a fling. The changed listeners skip reloads
     * while they are set.
     */
    boolean suppressProvinceEvent = false;
    boolean suppressCityEvent = false;
    private boolean suppressCountyEvent = false;

    private CitydbHelper dbHelper;

    /**
     * The adapters read these lists live. Each reload clears and refills them in place, then sets
     * a new adapter.
     */
    protected ArrayList<DlgCity> provinces = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> cities = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> counties = new ArrayList<DlgCity>();

    AddressSelectListener2 selectListener;

    public AddressAllSameCityDialog(Context context, int theme, AddressSelectListener2 listener, Address address) {
        super(context, theme);
        this.selectListener = listener;
        this.initialAddress = address;
    }

    /**
     * Returns the first exact county-name match, or 0 when there is none, the list is empty, or no
     * initial address was given.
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
     * Searches the same-city provinces loaded in onCreate, falling back to 0.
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
     * Searches the newly queried city list before it is copied, so the index is valid for cities
     * after addAll.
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
     * pos must index provinces. Both lower lists are cleared first, so a province with no
     * same-city cities leaves both lower wheels empty.
     */
    private void loadCities(int pos) {
        DlgCity province = provinces.get(pos);
        Logger.info("AddressAllSameCityDialog", province.toString());
        cities.clear();
        counties.clear();
        if (dbHelper == null) {
            dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        }
        // Cities come from the same-city query by province id, not from the full city table.
        List<DlgCity> tempCities = dbHelper.getAllCityByParentId_City(province.id);
        int cityIndex = indexOfCity(tempCities);
        cities.addAll(tempCities);
        cityAdapter = new AddressAllDialog.AddressAllWheelAdapter(this, getContext(), cities);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(cityIndex);
        // Drives the counties from the item the wheel actually holds.
        loadCounties(cityWheel.getCurrentItem());

    }
    /**
     * An empty province, city or county list is reported as "", as AddressAllDialog does.
     */
    protected void notifySelection() {
        String province = provinces.isEmpty() ? "" : provinces.get(provinceWheel.getCurrentItem()).name;
        String city = cities.isEmpty() ? "" : cities.get(cityWheel.getCurrentItem()).name;
        String county = counties.isEmpty() ? "" : counties.get(countyWheel.getCurrentItem()).name;

        if (selectListener != null) {
            selectListener.onAddressSelected(province, city, county);
        }
    }

    /**
     * Precondition: cityIndex is valid when cities is non-empty. An empty city list empties
     * counties and still reports through notifySelection.
     */
    protected void loadCounties(int cityIndex) {
        if(cities.size() == 0) {
            counties.clear();
        } else {
            DlgCity city = cities.get(cityIndex);
            Logger.info("AddressAllSameCityDialog", city.toString());
            CityDatabase.getSameCity(cities.get(cityWheel.getCurrentItem()).name);
            counties.clear();
            if (dbHelper == null) {
                dbHelper = CitydbHelper.getCitydbHelper(getContext()
                        .getApplicationContext());
            }
            // The province name comes from provinceWheel's current item, not from loadCities'
            // argument. The callers shown pass either the index just set on that wheel or the one
            // it reported.
            List<DlgCity> tempCounty = dbHelper.getAllCityByParentName(provinces.get(provinceWheel.getCurrentItem()).name,city.name);
            counties.addAll(tempCounty);
        }
        // The initial county, if present in the new list, is selected, otherwise the first county.
        int countyIndex = indexOfCounty(counties);
        countyAdapter = new AddressAllDialog.AddressAllWheelAdapter(this, getContext(), counties);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCurrentItem(countyIndex);
        notifySelection();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context=getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflater.inflate(R.layout.dialog_address_2level, null);
        setContentView(v);
        v.findViewById(R.id.confirmbtn).setOnClickListener(new SameCityConfirmListener(this));
        v.findViewById(R.id.cancelbtn).setOnClickListener(new SameCityCancelListener(this));

        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        // Only the same-city provinces are offered, so an initial province outside that set falls
        // back to index 0.
        provinces.addAll(dbHelper.getAllSameCityProvince());
        provinceWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        cityWheel = (WheelView) v.findViewById(R.id.addr_wheel_city_id);
        countyWheel = (WheelView) v.findViewById(R.id.addr_wheel_county_id);
        provinceAdapter = new AddressAllDialog.AddressAllWheelAdapter(this,getContext(),provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibility(3);
        cityWheel.setVisibility(3);
        countyWheel.setVisibility(3);
        provinceWheel.addChangingListener(new SameCityProvinceChangedListener(this));
        provinceWheel.addScrollingListener(new SameCityProvinceScrollingListener(this));


        cityWheel.addChangingListener(new SameCityCityChangedListener(this));
        cityWheel.addScrollingListener(new SameCityCityScrollingListener(this));
        // The cascade is run explicitly so that all three wheels are filled before the dialog is
        // shown.
        int index = indexOfProvince();
        provinceWheel.setCurrentItem(index);
        loadCities(index);
    }

    /** Confirm: reports the shown address once more and closes. */
    static class SameCityConfirmListener implements View.OnClickListener {
        private final AddressAllSameCityDialog dialog;

        SameCityConfirmListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.notifySelection();
            dialog.dismiss();
        }
    }

    static class SameCityCancelListener implements View.OnClickListener {
        private final AddressAllSameCityDialog dialog;

        SameCityCancelListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** A province picked without a fling reloads its cities at once; during a fling, when it ends. */
    static class SameCityProvinceChangedListener implements OnWheelChangedListener {
        private final AddressAllSameCityDialog dialog;

        SameCityProvinceChangedListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!dialog.suppressProvinceEvent) {
                // newValue, the settled province index, selects the province whose same-city
                // cities are loaded.
                dialog.loadCities(newValue);
            }
        }
    }

    static class SameCityProvinceScrollingListener implements OnWheelScrollListener {
        private final AddressAllSameCityDialog dialog;

        SameCityProvinceScrollingListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Raised at fling start, so intermediate provinces trigger no queries.
            dialog.suppressProvinceEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressProvinceEvent = false;
            // One reload when the fling stops.
            dialog.loadCities(wheel.getCurrentItem());
        }
    }

    static class SameCityCityChangedListener implements OnWheelChangedListener {
        private final AddressAllSameCityDialog dialog;

        SameCityCityChangedListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Each settled city change reloads its counties by name.
            if (!dialog.suppressCityEvent) {
                dialog.loadCounties(newValue);
            }
        }
    }

    static class SameCityCityScrollingListener implements OnWheelScrollListener {
        private final AddressAllSameCityDialog dialog;

        SameCityCityScrollingListener(AddressAllSameCityDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Holds back county reloads during a city-wheel fling.
            dialog.suppressCityEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressCityEvent = false;
            // One county reload for the city where the fling stopped.
            dialog.loadCounties(wheel.getCurrentItem());
        }
    }
}
