/*
 * Lets the user pick a province, a city and a third-level area (country) from three linked wheels
 * at the bottom of the screen, loading each level from CitydbHelper. A province change reloads
 * cityList and then countryList, and a city change reloads countryList. Each reload of countryList
 * ends by reporting the three current names through onScrollingListener. While a wheel is dragged,
 * its scrolling flag suppresses the per-step reloads, and the reload runs once when the scroll
 * finishes. The OK and Cancel buttons only notify OnAddressListener; neither dismisses the dialog
 * here.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class AddressSelectDialog extends Dialog {

	protected static final String TAG = "AddressSelectDialog";
	/**
	 * True while the wheel of that level is being dragged. Its change listener then skips reloads,
	 * so the lower lists are rebuilt once, in onScrollingFinished.
	 */
	private boolean scrollingProvince = false;
	private boolean scrollingCity = false;
	private boolean scrollingCountry = false;
	
	protected WheelView provinceView;
	protected WheelView cityView;
	protected WheelView countryView;
	
	protected DialogAddressAdapter proviceAdapter;
	protected DialogAddressAdapter cityAdapter;
	protected DialogAddressAdapter countryAdapter;

	private OnAddressListener onAddressListener;

	/**
	 * The lists are cleared and refilled in place and shared with their adapters, so each wheel's
	 * item index is an index into its list.
	 */
	protected ArrayList<DlgCity> provinceList = new ArrayList<DlgCity>();
	protected ArrayList<DlgCity> cityList = new ArrayList<DlgCity>();
	protected ArrayList<DlgCity> countryList = new ArrayList<DlgCity>();

	/**
	 * Set only by the theme constructor and passed to getAllProviceCity as the filter for the
	 * province list.
	 */
	private String country;
	private String city;

	private CitydbHelper citydbHelper;

	public AddressSelectDialog(Context context) {
		super(context);
	}

	public AddressSelectDialog(Context context, int theme,
			OnAddressListener onAddressListener, String city, String country) {
		super(context, theme);
		this.onAddressListener = onAddressListener;
		this.country = country;
		this.city = city;
	}

	public AddressSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.new_address_dialog, null);
		this.setContentView(view);
		view.findViewById(R.id.button_ok).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onAddressListener != null) {
							// An empty list or an out-of-range wheel index makes get throw. The
							// RuntimeException is printed and the listener is not called, so OK
							// does nothing in that case.
							try {
								String province = provinceList.get(
										provinceView.getCurrentItem()).name;
								String city = cityList.get(
										cityView.getCurrentItem()).name;
								String country = countryList.get(
										countryView.getCurrentItem()).name;
								onAddressListener.onOkListener(province, city, country);
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}

					}
				});
		view.findViewById(R.id.button_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onAddressListener != null) {
							onAddressListener.onCancelListenering();
						}
					}
				});
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		citydbHelper = CitydbHelper.getCitydbHelper(getContext()
				.getApplicationContext());
		provinceList.addAll(citydbHelper.getAllProviceCity(city, country));
		// An empty province list leaves all three wheels empty. The toast is shown here and again
		// on every show call.
		if (provinceList.size() == 0) {
			Toast.makeText(getContext(), "您所在地区暂不支持该业务！",
					Toast.LENGTH_SHORT).show();
		}
		provinceView = (WheelView) view.findViewById(R.id.province);
		cityView = (WheelView) view.findViewById(R.id.city);
		countryView = (WheelView) view.findViewById(R.id.country);
		proviceAdapter = new DialogAddressAdapter(getContext(), provinceList);
		provinceView.setViewAdapter(proviceAdapter);
		// A change outside a drag reloads the cities at once. Any Throwable is swallowed, which
		// leaves the old city and country lists on screen.
		provinceView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingProvince) {
					try {
						updateCity(newValue);
					} catch (Throwable e) {
					}
				}
			}
		});
		provinceView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingProvince = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The flag is cleared first, then the reload uses the final position, so a drag
				// across several provinces queries the database only once.
				scrollingProvince = false;
				try {
					updateCity(provinceView.getCurrentItem());
				} catch (Throwable e) {
				}

			}
		});
		// The same pattern one level down, but exceptions from updateCountry are not caught here.
		cityView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingCity) {
					updateCountry(newValue);
				}
			}
		});
		cityView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingCity = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingCity = false;
				updateCountry(cityView.getCurrentItem());
			}
		});
		// Moves the province wheel to 0, to 1 and back to 0. updateCity is then called explicitly,
		// so the first province's cities and areas load whether or not those moves fired the
		// listeners.
		provinceView.setCurrentItem(0);
		provinceView.setCurrentItem(1, true);
		provinceView.setCurrentItem(0, true);
		try {
			updateCity(provinceView.getCurrentItem());
		} catch (RuntimeException e) {
		}
		cityView.setCurrentItem(0);
		cityView.setCurrentItem(1);
		cityView.setCurrentItem(0);
		countryView.setCurrentItem(0);
		countryView.setCurrentItem(1);
		countryView.setCurrentItem(0);

	}

	/**
	 * Reads all three current selections and reports them to the listener. It reports nothing if
	 * countryList is empty, and throws IndexOutOfBounds if another list is empty. Callers only
	 * reach it after countryList has just been reloaded.
	 */
	protected void scorllListerer() {
		if (countryList.size() == 0) {
			return;
		}
		String province = provinceList.get(provinceView.getCurrentItem()).name;
		String city = cityList.get(cityView.getCurrentItem()).name;
		String country = countryList.get(countryView.getCurrentItem()).name;
		if (onAddressListener != null) {
			onAddressListener.onScrollingListener(province, city, country);
		}
	}

	@Override
	public void show() {
		super.show();
		if (provinceList.size() == 0) {
			Toast.makeText(getContext(), "您所在地区暂不支持该业务！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds countryList from the city at newValue and the province at provinceView's current
	 * item, so the province wheel must already point at the province cityList came from. An index
	 * at or past the size (e.g. 5 with four cities) or an empty cityList changes nothing and
	 * reports nothing.
	 */
	protected void updateCountry(int newValue) {
		if (newValue < cityList.size() && cityList.size() != 0) {
			DlgCity city = cityList.get(newValue);
			countryList.clear();
			if (citydbHelper == null) {
				citydbHelper = CitydbHelper.getCitydbHelper(getContext()
						.getApplicationContext());
			}
			countryList.addAll(citydbHelper.getCountryByParentName(
					provinceList.get(provinceView.getCurrentItem()).name,
					city.name));
			countryAdapter = new DialogAddressAdapter(getContext(), countryList);
			countryView.setViewAdapter(countryAdapter);
			countryView.setCurrentItem(0);
			scorllListerer();
		}
	}

	/**
	 * Looks the province up by its CID and name, resets the city wheel to 0 and chains into
	 * updateCountry for that first city, so one call refreshes both lower levels. An out-of-range
	 * index or an empty province list changes nothing.
	 */
	private void updateCity(int newValue) {
		if (newValue < provinceList.size() && provinceList.size() != 0) {
			DlgCity city = provinceList.get(newValue);
			cityList.clear();
			if (citydbHelper == null) {
				citydbHelper = CitydbHelper.getCitydbHelper(getContext()
						.getApplicationContext());
			}
			cityList.addAll(citydbHelper.getCityByParentId(city.CID, city.name));
			cityAdapter = new DialogAddressAdapter(getContext(), cityList);
			cityView.setViewAdapter(cityAdapter);
			cityView.setCurrentItem(0);
			int id = cityView.getCurrentItem();
			updateCountry(id);
		}
	}

	/**
	 * One row per DlgCity, showing its name in the country_name view. It reads the list live, so
	 * the count follows the list's current size.
	 */
	public class DialogAddressAdapter extends AbstractWheelTextAdapter {

		protected ArrayList<DlgCity> list;

		protected DialogAddressAdapter(Context context,
				ArrayList<DlgCity> list) {
			super(context, R.layout.country_layout, 0);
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

	public interface OnAddressListener {
		void onOkListener(String province, String city, String country);

		void onCancelListenering();

		void onScrollingListener(String province, String city, String country);
	}
}
