/*
 * A bottom-anchored dialog with one wheel for choosing a delivery time limit from a fixed list of
 * twelve labels. The wheel's adapter reads the labels from the dialog itself. Each settled change,
 * or the end of a fling, passes the shown label to onScrollingListener. Confirm passes only the
 * wheel index to onOkListener, cancel calls onCancelListener, and both then close the dialog. The
 * wheel opens on the second label.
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

import cn.weldetro.R;
import cn.weldetro.model.DlgCity;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;

public class AddressAllShopDialog extends Dialog {

    protected WheelView timeWheel;

    protected TimeWheelAdapter timeAdapter;
    /**
     * Wheel order is array order. The indexes sent to onOkListener, 0 to 11, point into this
     * array.
     */
    String[] deliveryTimes = {
            "15分钟内送达", "30分钟内送达", "45分钟内送达", "1小时内送达",
            "1小时15分钟内送达","1小时30分钟内送达","1小时45分钟内送达","2小时内送达",
            "2小时15分钟内送达","2小时30分钟内送达","2小时45分钟内送达","3小时内送达"
    };
    /**
     * True while the wheel is flinging, so changes made mid-fling are not reported.
     */
    boolean suppressEvent = false;

    protected ArrayList<DlgCity> timeOptions = new ArrayList<DlgCity>();

    OnAddressListener selectListener;
    /**
     * Set on the wheel at the end of onCreate. 1 selects the second of the twelve labels.
     */
    int defaultIndex = 1;

    public AddressAllShopDialog(Context context, int theme, OnAddressListener listener) {
        super(context, theme);
        this.selectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context=getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the one-wheel layout. Its only wheel carries the province id, which is why
        // timeWheel is looked up by that id.
        View v=inflater.inflate(R.layout.dialog_address_1level, null);
        setContentView(v);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        v.findViewById(R.id.confirmbtn).setOnClickListener(new ShopConfirmListener(this));
        v.findViewById(R.id.cancelbtn).setOnClickListener(new ShopCancelListener(this));
        // The adapter shows deliveryTimes; timeOptions is only handed to it and stays empty.
        timeAdapter = new TimeWheelAdapter(this,getContext(),timeOptions);
        timeWheel.setViewAdapter(timeAdapter);
        timeWheel.addChangingListener(new ShopTimeChangedListener(this));
        timeWheel.addScrollingListener(new ShopTimeScrollingListener(this));

        // The listeners are already attached at this point.
        timeWheel.setCurrentItem(defaultIndex);
    }

    /** Reports the option shown on the wheel while it moves. */
    final void notifyScrolling() {
        if (selectListener != null) {
            // The label goes in the first argument, and the other two slots are always "" here.
            // The wheel's current item must be between 0 and 11.
            selectListener.onScrollingListener(deliveryTimes[timeWheel.getCurrentItem()], "", "");
        }
    }

    /** The picked option is reported by its index into deliveryTimes. */
    public interface OnAddressListener {
        void onScrollingListener(String province, String city, String country);

        /**
         * Receives the wheel's current item, so callers map it back through deliveryTimes.
         */
        void onOkListener(int index);

        void onCancelListener();
    }

    /** Lists deliveryTimes, whatever list it is given. */
    static class TimeWheelAdapter extends AbstractWheelTextAdapter {
        private final AddressAllShopDialog dialog;

        TimeWheelAdapter(AddressAllShopDialog dialog, Context context, ArrayList<DlgCity> list) {
            super(context, R.layout.country_layout, NO_RESOURCE);
            this.dialog = dialog;
            setItemTextResource(R.id.country_name);
        }

        @Override
        public int getItemsCount() {
            // The count comes from the array length, so adding labels to deliveryTimes needs no
            // change here.
            return dialog.deliveryTimes.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return dialog.deliveryTimes[index];
        }
    }

    /** Confirm: reports the option on the wheel and closes. */
    static class ShopConfirmListener implements View.OnClickListener {
        private final AddressAllShopDialog dialog;

        ShopConfirmListener(AddressAllShopDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.selectListener != null) {
                // Only the index is passed. The receiver has to know the label order.
                dialog.selectListener.onOkListener(dialog.timeWheel.getCurrentItem());
            }
            dialog.dismiss();
        }
    }

    static class ShopCancelListener implements View.OnClickListener {
        private final AddressAllShopDialog dialog;

        ShopCancelListener(AddressAllShopDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.selectListener != null) {
                // The listener is notified before the dialog closes.
                dialog.selectListener.onCancelListener();
            }
            dialog.dismiss();
        }
    }

    /** A change without a fling is reported at once; during a fling, when it ends. */
    static class ShopTimeChangedListener implements OnWheelChangedListener {
        private final AddressAllShopDialog dialog;

        ShopTimeChangedListener(AddressAllShopDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Settled changes outside a fling report at once.
            if (!dialog.suppressEvent) {
                dialog.notifyScrolling();
            }
        }
    }

    static class ShopTimeScrollingListener implements OnWheelScrollListener {
        private final AddressAllShopDialog dialog;

        ShopTimeScrollingListener(AddressAllShopDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onScrollingStarted(WheelView wheel) {
            // Raised at fling start, so labels passed over are not reported.
            dialog.suppressEvent = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            dialog.suppressEvent = false;
            // Reports once, with the label where the fling stopped.
            dialog.notifyScrolling();
        }
    }
}
