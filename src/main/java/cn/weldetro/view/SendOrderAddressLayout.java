/*
 * A compound view that inflates layout_sendorder_address and shows a sender row and a receiver
 * row, each with a formatted address and a name-and-mobile line. Addresses come in directly, or
 * from an OrderEntry through AddressHelper, and the setters record in flags whether an address is
 * shown. Name lines stay hidden until an address is set or a clear method runs. The remaining
 * methods change hints, icons, hint colours and row click listeners.
 */
package cn.weldetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.helper.AddressHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.OrderEntry;

public class SendOrderAddressLayout extends FrameLayout {

    private Context context;

    private ImageView sendIcon;
    private ImageView receiveIcon;
    private TextView sendAddressText;
    private TextView sendNameText;
    private TextView receiveAddressText;
    private TextView receiveNameText;
    /**
     * Records whether the last setter call showed an address.
     */
    private boolean hasSendAddress;
    private boolean hasReceiveAddress;


    public SendOrderAddressLayout(Context context) {
        super(context);
        initView(context);
    }

    public SendOrderAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendOrderAddressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(
                R.layout.layout_sendorder_address, this);

        sendIcon = (ImageView) findViewById(R.id.iv_fahuoren);
        receiveIcon = (ImageView) findViewById(R.id.iv_shouhuoren);
        sendAddressText = (TextView) findViewById(R.id.tv_send_address);
        sendNameText = (TextView) findViewById(R.id.tv_send_name);
        receiveAddressText = (TextView) findViewById(R.id.tv_receive_address);
        receiveNameText = (TextView) findViewById(R.id.tv_receive_name);

        // Both name lines start hidden, leaving only the address rows visible.
        sendNameText.setVisibility(View.GONE);
        receiveNameText.setVisibility(View.GONE);
    }

    public void setSendAddress(Address address){
        // A null address only resets the flag. Any text already shown stays on screen.
        if(address == null){
            hasSendAddress = false;
        } else {
            // A sender address counts as present only when its address string is non-empty.
            // Otherwise the address text is cleared and the name line hidden.
            if(!TextUtils.isEmpty(address.getAddress())){
                sendAddressText.setText(AddressFormatter.formatAddress(address));
                StringBuilder sb = new StringBuilder();
                if(!TextUtils.isEmpty(address.getName())){
                    // The name is followed by two spaces and then the mobile. For example, "Li"
                    // and "138" give "Li  138", and a name alone gives "Li  ".
                    sb.append(address.getName() + "  ");
                }
                if(!TextUtils.isEmpty(address.getMobile())){
                    sb.append(address.getMobile());
                }
                // With neither name nor mobile, the line is set to empty but still made visible,
                // so any hint set on it shows instead.
                if(!TextUtils.isEmpty(sb.toString())){
                    sendNameText.setText(sb.toString());
                } else {
                    sendNameText.setText("");
                }
                sendNameText.setVisibility(View.VISIBLE);
                hasSendAddress = true;
            } else {
                sendAddressText.setText("");
                sendNameText.setVisibility(View.GONE);
                hasSendAddress = false;
            }
        }
    }

    public void setReceiveAddress(Address address){
        if(address == null){
            hasReceiveAddress = false;
        } else if (address != null){
            // Unlike the sender, any non-null receiver address is shown, even one whose address
            // string is empty.
            receiveAddressText.setText(AddressFormatter.formatAddress(address));
            StringBuilder sb = new StringBuilder();
            if(!TextUtils.isEmpty(address.getName())){
                sb.append(address.getName() + "  ");
            }
            if(!TextUtils.isEmpty(address.getMobile())){
                sb.append(address.getMobile());
            }
            if(!TextUtils.isEmpty(sb.toString())){
                receiveNameText.setText(sb.toString());
            } else {
                receiveNameText.setText("");
            }
            receiveNameText.setVisibility(View.VISIBLE);
            hasReceiveAddress = true;
        } else {
            receiveAddressText.setText("");
            receiveNameText.setVisibility(View.GONE);
            hasReceiveAddress = false;
        }
    }

    public void setSendAddress(OrderEntry order){
        if(order != null){
            // A null order is ignored entirely. A null address from AddressHelper is passed on and
            // only resets the flag.
            Address sendAdd = AddressHelper.sendAddressOf(order);
            setSendAddress(sendAdd);
        }
    }

    public void setReceiveAddress(OrderEntry order){
        if(order != null){
            Address receiveAdd = AddressHelper.receiveAddressOf(order);
            setReceiveAddress(receiveAdd);
        }
    }

    public void setSendAddressHintError(){
        // Only the name line's hint colour changes. clearSendAddress restores the other hint
        // colour.
        sendNameText.setHintTextColor(Color.parseColor("#f43530"));
    }

    public void setReceiveAddressHintError(){
        receiveNameText.setHintTextColor(Color.parseColor("#f43530"));
    }

    public void setSendAddressIcon(int res){
        sendIcon.setImageResource(res);
        // This sets a hint on the address text as well as changing the icon.
        sendAddressText.setHint("请完善取货地信息");
    }

    public void setSendAddressHintBQ(){
        sendAddressText.setHint("请选择取货地址");
        // The name hint is visible only while the name line is shown with empty text.
        sendNameText.setHint("请完善取货地信息");
    }

    public void setReceiveAddressIcon(int res){
        receiveIcon.setImageResource(res);
    }

    public void clearSendAddress(){
        sendAddressText.setText("");
        sendNameText.setText("");
        sendNameText.setHintTextColor(Color.parseColor("#cccccc"));
        // Hiding the name line brings the row back to its initial state, but hasSendAddress is
        // left unchanged.
        sendNameText.setVisibility(View.GONE);
    }

    public void clearReceiveAddress(){
        receiveAddressText.setText("");
        receiveNameText.setText("");
        receiveNameText.setHintTextColor(Color.parseColor("#cccccc"));
        receiveNameText.setVisibility(View.GONE);
    }

    /**
     * Does the same as calling clearSendAddress and clearReceiveAddress, and leaves both flags
     * unchanged.
     */
    public void clearAddresses(){
        sendAddressText.setText("");
        sendNameText.setText("");
        sendNameText.setHintTextColor(Color.parseColor("#cccccc"));
        sendNameText.setVisibility(View.GONE);

        receiveAddressText.setText("");
        receiveNameText.setText("");
        receiveNameText.setHintTextColor(Color.parseColor("#cccccc"));
        receiveNameText.setVisibility(View.GONE);
    }

    public void setOnClickSendListener(OnClickListener listener){
        // A null listener is ignored, so this method cannot remove a listener that is already set.
        if(listener != null){
            View layout = findViewById(R.id.layout_fahuo_address);
            layout.setOnClickListener(listener);
        }
    }

    public void setOnClickReceiveListener(OnClickListener listener){
        if(listener != null){
            View layout = findViewById(R.id.layout_shouhuo_address);
            layout.setOnClickListener(listener);
        }
    }

}
