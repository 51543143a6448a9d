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
import cn.weldetro.ui.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Same three-wheel picker, limited to same-city service data; counties are looked up by province
 * and city name, not by id.
 */
public class AddressAllSameCityDialog extends Dialog {

    protected WheelView provinceWheel;
    protected WheelView cityWheel;
    protected WheelView countyWheel;

    protected SameCityWheelAdapter provinceAdapter;
    protected SameCityWheelAdapter cityAdapter;
    protected SameCityWheelAdapter countyAdapter;

    private Address initialAddress;

    boolean suppressProvinceEvent = false;
    boolean suppressCityEvent = false;
    private boolean suppressCountyEvent = false;

    private CitydbHelper dbHelper;

    protected ArrayList<CityItem> provinces = new ArrayList<CityItem>();
    protected ArrayList<CityItem> cities = new ArrayList<CityItem>();
    protected ArrayList<CityItem> counties = new ArrayList<CityItem>();

    SameCityAddressListener selectListener;

    public AddressAllSameCityDialog(Context context, int theme, SameCityAddressListener listener, Address address) {
        super(context, theme);
        this.selectListener = listener;
        this.initialAddress = address;
    }

    /**
     * Position of the address's county by exact name, or 0 when absent or unmatched.
     */
    private int indexOfCounty(List<CityItem> tempCities) {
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
     * Position of the address's province among same-city provinces, or 0.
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
     * Position of the address's city in the given list, or 0.
     */
    private int indexOfCity(List<CityItem> tempCities) {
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
     * Loads same-city cities for the province at pos, preselects the address's city, then cascades
     * to counties.
     */
    private void loadCities(int pos) {
        CityItem province = provinces.get(pos);
        Logger.info("AddressAllSameCityDialog", province.toString());
        cities.clear();
        counties.clear();
        if (dbHelper == null) {
            dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        }
        List<CityItem> tempCities = dbHelper.getAllCityByParentId_City(province.id);
        int cityIndex = indexOfCity(tempCities);
        cities.addAll(tempCities);
        cityAdapter = new SameCityWheelAdapter(this, getContext(), cities);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setCurrentItem(cityIndex);
        loadCounties(cityWheel.getCurrentItem());

    }
    /**
     * Unlike AddressAllDialog there is no empty check: an empty province, city or county list
     * throws here.
     */
    protected void notifySelection() {
        String province = provinces.get(provinceWheel.getCurrentItem()).name;
        String city = cities.get(cityWheel.getCurrentItem()).name;
        String county = counties.get(countyWheel.getCurrentItem()).name;

        if (selectListener != null) {
            selectListener.onAddressSelected(province, city, county);
        }
    }

    /**
     * dbHelper is used at 518 before its null check, so it relies on onCreate having set it.
     */
    protected void loadCounties(int pos1) {
        if(cities.size() == 0) {
            counties.clear();
        } else {
            CityItem city = cities.get(pos1);
            Logger.info("AddressAllSameCityDialog", city.toString());
            dbHelper.getsame_city(cities.get(cityWheel.getCurrentItem()).name);
            counties.clear();
            if (dbHelper == null) {
                dbHelper = CitydbHelper.getCitydbHelper(getContext()
                        .getApplicationContext());
            }
            // The lookup uses province and city names rather than ids.
            List<CityItem> tempCounty = dbHelper.getAllCityByParentName(provinces.get(provinceWheel.getCurrentItem()).name,city.name);
            counties.addAll(tempCounty);
        }
        int countyIndex = indexOfCounty(counties);
        countyAdapter = new SameCityWheelAdapter(this, getContext(), counties);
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
        List<CityItem> t = dbHelper.getAllSameCityProvince();
        provinces.addAll(t);
        provinceWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        cityWheel = (WheelView) v.findViewById(R.id.addr_wheel_city_id);
        countyWheel = (WheelView) v.findViewById(R.id.addr_wheel_county_id);
        provinceAdapter = new SameCityWheelAdapter(this,getContext(),provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibility(3);
        cityWheel.setVisibility(3);
        countyWheel.setVisibility(3);
        provinceWheel.addChangingListener(new SameCityProvinceChangedListener(this));
        provinceWheel.addScrollingListener(new SameCityProvinceScrollingListener(this));


        cityWheel.addChangingListener(new SameCityCityChangedListener(this));
        cityWheel.addScrollingListener(new SameCityCityScrollingListener(this));
        // Preselects the address's province and cascades to cities and counties.
        int index = indexOfProvince();
        provinceWheel.setCurrentItem(index);
        loadCities(index);
    }
}
