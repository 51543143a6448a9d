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
import cn.weldetro.ui.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * Single-wheel picker for a delivery time window, opened at defaultIndex.
 */
public class AddressAllShopDialog extends Dialog {

    protected WheelView timeWheel;

    protected TimeWheelAdapter timeAdapter;
    /**
     * Twelve options in 15-minute steps from 15 minutes up to 3 hours.
     */
    String[] deliveryTimes = {
            "15分钟内送达", "30分钟内送达", "45分钟内送达", "1小时内送达",
            "1小时15分钟内送达","1小时30分钟内送达","1小时45分钟内送达","2小时内送达",
            "2小时15分钟内送达","2小时30分钟内送达","2小时45分钟内送达","3小时内送达"
    };
    boolean suppressEvent = false;

    protected ArrayList<CityItem> timeOptions = new ArrayList<CityItem>();

    TimeSelectListener selectListener;
    /**
     * 1 selects the second option, "30分钟内送达".
     */
    int defaultIndex = 1;

    public AddressAllShopDialog(Context context, int theme, TimeSelectListener listener) {
        super(context, theme);
        this.selectListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context=getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v=inflater.inflate(R.layout.dialog_address_1level, null);
        setContentView(v);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeWheel = (WheelView) v.findViewById(R.id.addr_wheel_province_id);
        v.findViewById(R.id.confirmbtn).setOnClickListener(new ShopConfirmListener(this));
        v.findViewById(R.id.cancelbtn).setOnClickListener(new ShopCancelListener(this));
        // The adapter is built from timeOptions, not from deliveryTimes, and nothing here fills
        // timeOptions.
        timeAdapter = new TimeWheelAdapter(this,getContext(),timeOptions);
        timeWheel.setViewAdapter(timeAdapter);
        timeWheel.addChangingListener(new ShopTimeChangedListener(this));
        timeWheel.addScrollingListener(new ShopTimeScrollingListener(this));

        timeWheel.setCurrentItem(defaultIndex);
    }
}
