/*
 * Shows the given bank names on a single wheel at the bottom of the screen and reports the chosen
 * position, not the name, to OnAddressListener when OK is pressed. The selection is kept in
 * default_positon, which starts at 1 and changes only when a scroll on the wheel finishes. OK
 * notifies and dismisses only when a listener is set, while Cancel always dismisses.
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

import cn.weldetro.R;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class BankInfoAllShopDialog extends Dialog {

	/**
	 * Set only by the four-argument constructor. The adapter takes its row count and row texts
	 * from this array.
	 */
	String[] banks = null;
	protected WheelView provinceView;
	protected DialogAddressAdapter proviceAdapter;
	private boolean scrollingProvince = false;
	private OnAddressListener onAddressListener;
	protected ArrayList<DlgCity> provinceList = new ArrayList<DlgCity>();
    /**
     * The index that OK reports. With no scrolling, OK reports 1, the second bank, and onCreate
     * also moves the wheel there.
     */
    private int default_positon=1;
	public BankInfoAllShopDialog(Context context) {
		super(context);
	}

	public BankInfoAllShopDialog(Context context, int theme,
			OnAddressListener onAddressListener, String[] banks) {
		super(context, theme);
		this.onAddressListener = onAddressListener;
		this.banks = banks;
	}

	public BankInfoAllShopDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.new_shop_dialog, null);

		this.setContentView(view);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		provinceView = (WheelView) view.findViewById(R.id.province);

		view.findViewById(R.id.button_ok).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onAddressListener != null) {
							onAddressListener
									.onOkListener(default_positon);
							BankInfoAllShopDialog.this.dismiss();
						}
					}
				});
		view.findViewById(R.id.button_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onAddressListener != null) {
							onAddressListener.onCancelListener();
						}
						BankInfoAllShopDialog.this.dismiss();

					}
				});
		// The adapter is given provinceList but displays banks, so the list it holds does not
		// affect what the wheel shows.
		proviceAdapter = new DialogAddressAdapter(getContext(), provinceList);
		provinceView.setViewAdapter(proviceAdapter);
		provinceView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue)

			{
				if (!scrollingProvince) {

				}
			}
		});
		provinceView.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
				scrollingProvince = true;
			}

			public void onScrollingFinished(WheelView wheel)

			{
				// After a drag ends, the wheel's final position becomes the value that OK reports;
				// settling on the fourth bank, for example, stores 3.
				scrollingProvince = false;
				try {
					default_positon = provinceView
							.getCurrentItem();
				} catch (Throwable e) {
				}

			}
		});
		// Starts the wheel at default_positon, so the bank shown and the index reported agree
		// before any scroll.
		provinceView.setCurrentItem(default_positon);

	}

	public interface OnAddressListener {
		abstract void onOkListener(int position);

		void onCancelListener();

		void onScrollingListener(String province, String city, String country);
	}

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
			// The row count equals banks.length, so an empty array gives an empty wheel.
			return banks.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return banks[index];
		}

	}
}
