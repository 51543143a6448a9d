/*
 * Bottom-anchored dialog with three linked wheels for province, city and county, all loaded
 * through CitydbHelper. initViews loads every province, wires the buttons and wheels, and selects
 * the province named in currentAddress. updateCity reloads cityList from the chosen province and
 * then calls updateCountry, which reloads countryList from the chosen city and reports the three
 * current names through scorllListerer. A scrolling flag suppresses reloads for changes made
 * during a drag, and one reload runs when the drag finishes. The three lists are fields that their
 * adapters hold by reference, so they are cleared and refilled in place.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.weldetro.R;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressAllDialog extends BaseDialog {

    protected static final String TAG = "AddressAllDialog";
    protected WheelView provinceView;
    protected WheelView cityView;
    protected WheelView countryView;
    protected DialogAddressAdapter proviceAdapter;
    protected DialogAddressAdapter cityAdapter;
    protected DialogAddressAdapter countryAdapter;
    /**
     * True while the province wheel is being dragged; the change listener skips updateCity while
     * it is set.
     */
    private boolean scrollingProvince = false;
    private boolean scrollingCity = false;
    private boolean scrollingCountry = false;


    protected ArrayList<DlgCity> provinceList = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> cityList = new ArrayList<DlgCity>();
    protected ArrayList<DlgCity> countryList = new ArrayList<DlgCity>();
    private CitydbHelper citydbHelper;
    private OnAddressListener onAddressListener;
    /**
     * Address to preselect, matched by name on each wheel. When it is null or a part is empty,
     * that wheel starts at its first item.
     */
    private Address currentAddress;

    /**
     * Leaves the listener and the address null, so no callbacks are made and every wheel starts at
     * index 0.
     */
    public AddressAllDialog(Context context) {
        super(context);
    }

    public AddressAllDialog(Context context, int theme, OnAddressListener onAddressListener, Address intentAddress) {
        super(context, theme);
        this.onAddressListener = onAddressListener;
        this.currentAddress = intentAddress;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_address_dialog;
    }


    @Override
    public void initViews() {

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the selection is read. An empty province or city
                // list makes ArrayList.get throw; that exception is caught and printed, so no OK
                // callback is made.
                AddressAllDialog.this.dismiss();

                if (onAddressListener != null) {
                    try {
                        String province = provinceList.get(provinceView.getCurrentItem()).name;
                        String city = cityList.get(cityView.getCurrentItem()).name;
                        // A city with no child rows yields an empty county string rather than an
                        // exception.
                        String country = countryList.isEmpty() ? "" : countryList.get(countryView.getCurrentItem()).name;
                        onAddressListener.onOkListener(province, city, country);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressAllDialog.this.dismiss();

                if (onAddressListener != null) {
                    onAddressListener.onCancelListener();
                }
            }
        });

        // The helper is fetched once here; updateCity and updateCountry fetch it again only if it
        // is still null.
        citydbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        provinceList.addAll(citydbHelper.getAllProvince());

        provinceView = (WheelView) findViewById(R.id.province);
        cityView = (WheelView) findViewById(R.id.city);
        countryView = (WheelView) findViewById(R.id.country);

        proviceAdapter = new DialogAddressAdapter(getContext(), provinceList);
        provinceView.setViewAdapter(proviceAdapter);


        provinceView.setVisibility(View.VISIBLE);
        cityView.setVisibility(View.VISIBLE);
        countryView.setVisibility(View.VISIBLE);

        // 添加change事件
        provinceView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Skipped during a drag; onScrollingFinished then runs one update with the wheel's
                // final item.
                if (!scrollingProvince) {
                    try {
                        updateCity(newValue);
                    } catch (Throwable e) {

                    }
                }
            }
        });
        // 添加滚动事件
        provinceView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrollingProvince = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrollingProvince = false;

                try {
                    updateCity(provinceView.getCurrentItem());
                } catch (Throwable e) {

                }
            }
        });

        // 添加change事件
        cityView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrollingCity) {
                    updateCountry(newValue);
                    Logger.i(TAG, "newValue ------------------" + newValue);
                }
            }
        });

        // 添加滚动事件
        cityView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrollingCity = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrollingCity = false;
                try {
                    Logger.i(TAG, "newValue ------------------" + cityView.getCurrentItem());
                    updateCountry(cityView.getCurrentItem());
                } catch (Throwable e) {

                }

            }
        });
        // Preselects the stored province and fills the city and county wheels from it. With no
        // stored address this is index 0.
        int provincePosi = getCurrentProvincePosi();
        provinceView.setCurrentItem(provincePosi);
        updateCity(provincePosi);


    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getAnimationRes() {
        return R.style.dialogWindowAnim;
    }

    // 获取省份索引
    private int getCurrentProvincePosi() {
        int p = 0;
        if (currentAddress == null || TextUtils.isEmpty(currentAddress.getProvince())) {
            return p;
        }

        for (int i = 0; i < provinceList.size(); i++) {
            DlgCity dc = provinceList.get(i);
            if (dc.name.equals(currentAddress.getProvince())) {
                p = i;
                break;
            }

        }
        return p;
    }

    /**
     * Reports the selected names, using an empty string for any wheel whose list is empty. It runs
     * after every county reload.
     */
    protected void scorllListerer() {

        String province = "";
        String city = "";
        String country = "";
        if (provinceList != null && provinceList.size() > 0) {
            province = provinceList.get(provinceView.getCurrentItem()).name;
        }
        if (cityList != null && cityList.size() > 0) {
            city = cityList.get(cityView.getCurrentItem()).name;
        }
        if (countryList != null && countryList.size() > 0) {
            country = countryList.get(countryView.getCurrentItem()).name;
        }

        if (onAddressListener != null) {
            onAddressListener.onScrollingListener(province, city, country);
        }


    }


    /**
     * Rebuilds the county wheel for the city at newValue. With no cities the county list is only
     * emptied, so an empty wheel is shown and empty strings are reported.
     */
    protected void updateCountry(int newValue) {
        if (cityList.size() == 0) {
            countryList.clear();
        } else {
            DlgCity city = cityList.get(newValue);
            Logger.i(TAG, city.toString());
            countryList.clear();
            if (citydbHelper == null) {
                citydbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
            }

            List<DlgCity> arrlist = citydbHelper.getAllCityByParentId(city.id);
            countryList.addAll(arrlist);
        }

        // The index is looked up after the list is refilled, so the stored county is searched
        // among the new city's children.
        int currentCountryPosi = getCurrentCountryPosi(countryList);

        countryAdapter = new DialogAddressAdapter(getContext(), countryList);
        countryView.setViewAdapter(countryAdapter);
        countryView.setCurrentItem(currentCountryPosi);
        scorllListerer();
    }

    //获取区县索引
    private int getCurrentCountryPosi(List<DlgCity> arrlist) {
        int p = 0;
        if (currentAddress == null || TextUtils.isEmpty(currentAddress.getCounty())) {
            return p;
        }

        for (int i = 0; i < arrlist.size(); i++) {
            DlgCity dc = arrlist.get(i);
            if (dc.name.equals(currentAddress.getCounty())) {
                p = i;
                break;
            }

        }
        return p;
    }


    /**
     * Clears both dependent lists, reloads the cities for the province at newValue, then cascades
     * into updateCountry using the item the city wheel ends up on.
     */
    private void updateCity(int newValue) {
        DlgCity province = provinceList.get(newValue);
        Logger.i(TAG, province.toString());
        cityList.clear();
        countryList.clear();
        if (citydbHelper == null) {
            citydbHelper = CitydbHelper.getCitydbHelper(getContext().getApplicationContext());
        }
        List<DlgCity> arrlist = citydbHelper.getAllCityByParentId(province.id);

        // The index is taken from the fetched rows, which are then copied into cityList in the
        // same order, so the index stays valid for the wheel.
        int currentCityPosi = getCurrentCityPosi(arrlist);

        cityList.addAll(arrlist);

        cityAdapter = new DialogAddressAdapter(getContext(), cityList);
        cityView.setViewAdapter(cityAdapter);
        cityView.setCurrentItem(currentCityPosi);
        int id = cityView.getCurrentItem();
        updateCountry(id);


    }

    //获取城市索引
    private int getCurrentCityPosi(List<DlgCity> arrlist) {
        int p = 0;
        if (currentAddress == null || TextUtils.isEmpty(currentAddress.getCity())) {
            return p;
        }

        for (int i = 0; i < arrlist.size(); i++) {
            DlgCity dc = arrlist.get(i);
            if (dc.name.equals(currentAddress.getCity())) {
                p = i;
                break;
            }

        }
        return p;
    }


    /**
     * Wheel adapter that shows each DlgCity's name in the country_name view of country_layout. It
     * reads the list on every call, so its item count follows the list's current size.
     */
    public class DialogAddressAdapter extends AbstractWheelTextAdapter {
        protected ArrayList<DlgCity> list;

        protected DialogAddressAdapter(Context context, ArrayList<DlgCity> list) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            this.list = list;
            setItemTextResource(R.id.country_name);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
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

    /**
     * onOkListener delivers the chosen names, onCancelListener follows a cancel dismissal, and
     * onScrollingListener fires after each county reload.
     */
    public interface OnAddressListener {
        public void onOkListener(String province, String city, String country);

        public void onCancelListener();

        public void onScrollingListener(String province, String city, String country);
    }

    /**
     * Supplies empty cancel and scrolling callbacks, so callers only implement onOkListener.
     */
    public static abstract class AbstractAddressListener implements OnAddressListener {

        @Override
        public void onCancelListener() {
        }

        @Override
        public void onScrollingListener(String province, String city, String country) {
        }
    }
}
