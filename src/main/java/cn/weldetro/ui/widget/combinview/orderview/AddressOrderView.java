/*
 * Shows one order entry, such as an address or a contact, through an embedded OrderCommonListView
 * with separator lines turned off. setData stores the item, and updateView builds the list from
 * it. The item is added once if it has text content and once more if it has a voice entry. When
 * isShowCall is set, it also gets a phone icon and a click handler that dials its phone number.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.utils.CommonUtils;

import java.util.ArrayList;

/**
 * @Description：用于展示收发地址(包括电话)的可复用View
 */

public class AddressOrderView extends RelativeLayout {

    private OrderCommonView.CommonItem orderItem;
    private Context context;
    private OrderCommonListView listView;

    public AddressOrderView(Context context) {
        this(context, null);
    }

    public AddressOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressOrderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initState();
        initView();
    }

    private void initState() {
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_address, this);
        listView = (OrderCommonListView) findViewById(R.id.view_orderdetail_address);
        listView.setIsNeedLine(false);
    }

    public void setData(OrderCommonView.CommonItem data){
        // A null item is ignored, leaving the last shown data in place.
        if(data != null){
            orderItem = data;
            updateView();
        }
    }

    private void updateView(){
        if(orderItem != null){
            // A new list is built on each update, so earlier rows are not carried over.
            ArrayList<OrderCommonView.CommonItem> addresses = new ArrayList<>();
            if(!TextUtils.isEmpty(orderItem.getContent())){
                if(orderItem.isShowCall()){
                    orderItem.setImageResId(R.drawable.bangmaidingdan_ic_phone);
                    // The handler reads the orderItem field at click time, so after a later
                    // setData it dials the newer item's number; an empty phone does nothing.
                    orderItem.setClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(orderItem != null && !TextUtils.isEmpty(orderItem.getPhone())){
                                CommonUtils.dialPhone(context,orderItem.getPhone());
                            }
                        }
                    });
                }
                addresses.add(orderItem);
            }
            if(orderItem.getVoice() != null){
                if(orderItem.isShowCall()){
                    orderItem.setImageResId(R.drawable.bangmaidingdan_ic_phone);
                    orderItem.setClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(orderItem != null && !TextUtils.isEmpty(orderItem.getPhone())){
                                CommonUtils.dialPhone(context,orderItem.getPhone());
                            }
                        }
                    });
                }
                addresses.add(orderItem);
            }
            // The view is made visible even when neither condition added the item, in which case
            // the list is empty.
            listView.setData(addresses);
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }

    }

}
