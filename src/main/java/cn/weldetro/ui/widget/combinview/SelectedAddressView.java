/*
 * Compound view with two address fields for choosing the sending and receiving address. Tapping a
 * field records which one was tapped in targetType and opens SelectedOrderAddressActivity for a
 * result. The host activity must pass the chosen address back through setResultData, which fills
 * that field and sends a CheckSphereAreaRequest with both current addresses. A successful check is
 * forwarded to the AreaCheckListener, and a failure is shown as a toast.
 */
package cn.weldetro.ui.widget.combinview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.data.task.CheckSphereAreaRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;

/**
 * @Description：选择发货地址和收货地址
 */

public class SelectedAddressView extends RelativeLayout implements View.OnClickListener {

    /**
     * Must be an Activity, because onClick casts it to start the picker for a result.
     */
    private Context context;
    private TextView receiveView,sendView;
    private Address sendAddress;
    private Address receiveAddress;
    //判断当前点击的是发货地址还是收货地址
    private int targetType;//1:发货地址,2:收货地址
    private AreaCheckListener areaListener;

    public SelectedAddressView(Context context) {
        this(context,null);
    }

    public SelectedAddressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelectedAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initState();
        initView();
    }

    private void initState() {
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_selected_address,this);
        sendView = (TextView) findViewById(R.id.tv_send_address);
        receiveView = (TextView) findViewById(R.id.tv_receive_address);
        // Both views share this click listener; onClick tells them apart by id.
        sendView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
    }

    public Address getmSendAddress(){
        return sendAddress;
    }

    public Address getmReceiveAddress(){
        return receiveAddress;
    }

    /**
     * Routes by the field tapped last; before any tap targetType is 0 and the address is ignored.
     * The address must be non-null because the setters read its text.
     */
    public void setResultData(Address address){
        switch (targetType){
            case 1:
                setSendAddress(address);
                break;
            case 2:
                setReceiveAddress(address);
                break;
        }
    }

    private void setSendAddress(Address address){
        this.sendAddress = address;
        sendView.setText(this.sendAddress.getAddress());
        checkArea();

    }

    private void setReceiveAddress(Address address){
        this.receiveAddress = address;
        receiveView.setText(this.receiveAddress.getAddress());
        checkArea();

    }

    private void checkArea(){
        // Sends both addresses each time, so after the first choice the other one is still null in
        // the request.
        CheckSphereAreaRequest task = new CheckSphereAreaRequest(sendAddress,receiveAddress);
        task.setCallback(new ResponseCallback<CheckSphereAreaResponse>() {
            @Override
            public void onSuccess(CheckSphereAreaResponse checkSphereAreaResponse) {
                onAreaChecked(checkSphereAreaResponse);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if(context != null)
                    ToastUtil.show(context,message);
            }
        });
        task.execute(SelectedAddressView.this);
    }

    private void onAreaChecked(CheckSphereAreaResponse response) {
        // Without a listener the check result is dropped.
        if(areaListener != null)
            areaListener.onCheckResult(response.sendarea,response.receivearea);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send_address: {
                // Both fields use request code 11, so targetType is the only record of which
                // address the returned result belongs to.
                targetType = 1;
                Intent intent = new Intent(context,SelectedOrderAddressActivity.class);
                intent.putExtra("extra_title","选择发货地址");
                ((Activity)context).startActivityForResult(intent,11);
                break;
            }
            case R.id.tv_receive_address: {
                targetType = 2;
                Intent intent = new Intent(context,SelectedOrderAddressActivity.class);
                intent.putExtra("extra_title","选择收货地址");
                ((Activity)context).startActivityForResult(intent,11);
                break;
            }
        }
    }

    public interface AreaCheckListener{
        /**
         * The first flag is the sender area result and the second the receiver, in the order the
         * response fields are passed.
         */
        void onCheckResult(boolean sendShereAreaResult, boolean receiveShereAreaResult);
    }

    /**
     * Replaces any previous listener; only one is held.
     */
    public void setOnCheckAreaListener(AreaCheckListener listener){
        this.areaListener = listener;
    }
}
