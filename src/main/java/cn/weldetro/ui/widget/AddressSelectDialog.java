/*
 * A three-wheel picker limited to the provinces that getAllProviceCity returns for the province
 * and city names given. loadCities and loadCounties cascade much as in AddressAllDialog. Here
 * cities are queried by the province's CID and name, and counties by the province and city names.
 * Each lower wheel starts at index 0, and both loads do nothing when given an index outside their
 * list. When no provinces come back, a toast is shown, and the fling gates on the province and
 * city wheels hold reloads until scrolling ends.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;

import java.util.ArrayList;

public class AddressSelectDialog extends Dialog {

    protected WheelView provinceWheel;
    protected WheelView cityWheel;
    protected WheelView countyWheel;

    protected AddressAllDialog.AddressAllWheelAdapter provinceAdapter;
    protected AddressAllDialog.AddressAllWheelAdapter cityAdapter;
    protected AddressAllDialog.AddressAllWheelAdapter countyAdapter;

    boolean suppressProvinceEvent = false;
    boolean suppressCityEvent = false;
    private boolean suppressCountyEvent = false;

    private CitydbHelper dbHelper;

    protected ArrayList<DlgCity> provinces = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> cities = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> counties = new ArrayList<DlgCity>();

    AddressSelectListener2 selectListener;
    /**
     * Both names are passed only to the province query in onCreate. They are not used for
     * preselection.
     */
    private String provinceName;
    private String cityName;

    public AddressSelectDialog(Context context, int theme, AddressSelectListener2 listener,String provinceName,String cityName) {
        super(context, theme);
        this.selectListener = listener;
        this.cityName = cityName;
        this.provinceName = provinceName;
    }

    /**
     * Does nothing when pos is not below provinces.size(), which includes an empty list. Unlike
     * AddressAllDialog, counties is not cleared here, so a province with no cities leaves the
     * county list untouched because loadCounties then takes its skip path.
     */
    final void loadCities(int pos) {
        if(pos<provinces.size()&&provinces.size()!=0){
        DlgCity province = provinces.get(pos);
        Logger.info("AddressSelectDialog", province.toString());
        cities.clear();
        if (dbHelper == null) {
            dbHelper = CitydbHelper.getCitydbHelper(getContext()
                    .getApplicationContext());
        }
        // The query uses both the CID and the name of the province.
        cities.addAll(dbHelper.getCityByParentId(province.CID,province.name));
        cityAdapter = new AddressAllDialog.AddressAllWheelAdapter(this, getContext(), cities);
        cityWheel.setViewAdapter(cityAdapter);
        // The first city is always selected. There is no preselection from a saved address.
        cityWheel.setCurrentItem(0);
        loadCounties(cityWheel.getCurrentItem());}

    }
    /**
     * An empty province, city or county list is reported as ""; callers reach it only after counties were loaded.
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
     * Skipped entirely when cityIndex is out of range, so counties and the wheel keep their old
     * contents.
     */
    protected void loadCounties(int cityIndex) {
        if(cityIndex<cities.size()&&cities.size()!=0){
        DlgCity city = cities.get(cityIndex);
        Logger.info("AddressSelectDialog", city.toString());
        counties.clear();
        if (dbHelper == null)
            dbHelper = CitydbHelper.getCitydbHelper(getContext()
                    .getApplicationContext());

            // The province name comes from provinceWheel's current item, and the city name from
            // the city just read.
            counties.addAll(dbHelper.getCountryByParentName(provinces.get(provinceWheel.getCurrentItem()).name, city.name));

        // The county always restarts at the first entry.
        int countyIndex = 0;
        countyAdapter = new AddressAllDialog.AddressAllWheelAdapter(this, getContext(),counties);
        countyWheel.setViewAdapter(countyAdapter);
        countyWheel.setCurrentItem(countyIndex);
        notifySelection();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context=getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflater.inflate(R.layout.dialog_address_2level, null);
        setContentView(v);
        v.findViewById(R.id.confirmbtn).setOnClickListener(new SelectConfirmListener(this));
        v.findViewById(R.id.cancelbtn).setOnClickListener(new SelectCancelListener(this));


        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        // The constructor's names filter which provinces are offered. An empty result leaves every
        // wheel empty.
        provinces.addAll(dbHelper.getAllProviceCity(provinceName, cityName));
        // Shown while the dialog is being created. show() shows the same toast again whenever the
        // list is empty.
        if(provinces.size()==0)
            Toast.makeText(getContext(), "您所在地区暂不支持该业务！", Toast.LENGTH_SHORT).show();
        provinceWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        cityWheel = (WheelView) v.findViewById(R.id.addr_wheel_city_id);
        countyWheel = (WheelView) v.findViewById(R.id.addr_wheel_county_id);

        provinceAdapter = new AddressAllDialog.AddressAllWheelAdapter(this,getContext(),provinces);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setVisibility(3);
        cityWheel.setVisibility(3);
        countyWheel.setVisibility(3);
        provinceWheel.addChangingListener(new SelectProvinceChangedListener(this));
        provinceWheel.addScrollingListener(new SelectProvinceScrollingListener(this));
        cityWheel.addChangingListener(new SelectCityChangedListener(this));
        cityWheel.addScrollingListener(new SelectCityScrollingListener(this));

        provinceWheel.setCurrentItem(0);
        provinceWheel.scrollToItem(1, true);
        provinceWheel.scrollToItem(0, true);

        try{
        // A RuntimeException from the first load is caught, so onCreate still continues and
        // positions the wheels.
        loadCities(provinceWheel.getCurrentItem());

        }
        catch (RuntimeException e){
        }
        cityWheel.setCurrentItem(0);
        cityWheel.setCurrentItem(1);
        cityWheel.setCurrentItem(0);
        countyWheel.setCurrentItem(0);
        countyWheel.setCurrentItem(1);
        countyWheel.setCurrentItem(0);
    }

    @Override
    public void show() {
        super.show();
        // Checked on every show, since provinces does not change after onCreate.
        if(provinces.size()==0)
            Toast.makeText(getContext(), "您所在地区暂不支持该业务！", Toast.LENGTH_SHORT).show();
    }

    /** Confirm: reports the shown address once more and closes. */
    static class SelectConfirmListener implements View.OnClickListener {
        private final AddressSelectDialog dialog;

        SelectConfirmListener(AddressSelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Reports the shown names, or "" for any empty list, before closing.
            dialog.notifySelection();
            dialog.dismiss();
        }
    }

    static class SelectCancelListener implements View.OnClickListener {
        private final AddressSelectDialog dialog;

        SelectCancelListener(AddressSelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** A province picked without a fling reloads its cities at once; during a fling, when it ends. */
    static class SelectProvinceChangedListener implements OnWheelChangedListener {
        private final AddressSelectDialog dialog;

        SelectProvinceChangedListener(AddressSelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!dialog.suppressProvinceEvent) {
                // newValue is bounds-checked inside loadCities.
                dialog.loadCities(newValue);
            }
        }
    }

    static class SelectProvinceScrollingListener implements OnWheelScrollListener {
        private final AddressSelectDialog dialog;

        SelectProvinceScrollingListener(AddressSelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Raised at fling start, so intermediate provinces trigger no city queries.
            dialog.suppressProvinceEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressProvinceEvent = false;
            // One city reload where the fling stopped.
            dialog.loadCities(wheel.getCurrentItem());
        }
    }

    static class SelectCityChangedListener implements OnWheelChangedListener {
        private final AddressSelectDialog dialog;

        SelectCityChangedListener(AddressSelectDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!dialog.suppressCityEvent) {
                // Each settled city change reloads counties, or does nothing if the index is
                // outside cities.
                dialog.loadCounties(newValue);
            }
        }
    }

    static class SelectCityScrollingListener implements OnWheelScrollListener {
        private final AddressSelectDialog dialog;

        SelectCityScrollingListener(AddressSelectDialog dialog) {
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
            // One county reload for the city where the fling stopped.
            dialog.loadCounties(wheel.getCurrentItem());
        }
    }
}
