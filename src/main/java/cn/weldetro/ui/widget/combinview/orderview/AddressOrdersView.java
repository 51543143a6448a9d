/*
 * Stacks address and contact rows for an order detail screen, one AddressOrderView per CommonItem.
 * Each data source has its own entry point. setData(OrderDetailResponse) builds receiver and
 * sender rows, and setData(AgentOrderDetailResponse) chooses buildErrandItems, buildBuyItems or
 * buildHelpItems by orderType. All of them end in setData(List), which stores the list and
 * rebuilds the children, and rows marked with setShowCall become tappable phone rows in
 * AddressOrderView.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.helper.AddressFormatter;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.RequirementText;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：收发件地址组
 */

public class AddressOrdersView extends LinearLayout {

    private Context context;
    /**
     * Holds the list last passed to setData(List); refreshViews rebuilds the rows from it.
     */
    private List<OrderCommonView.CommonItem> items;

    public AddressOrdersView(Context context) {
        this(context,null);
    }

    public AddressOrdersView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AddressOrdersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initOrientation();
        initLayout();
    }

    private void initOrientation() {
        setOrientation(VERTICAL);
    }

    private void initLayout() {
    }


    /** 设置订单的数据*/
    public void setData(OrderDetailResponse data){
        // A null response still reaches setData with an empty list, which clears the rows but
        // leaves the view visible.
        List<OrderCommonView.CommonItem> items = new ArrayList<>();
        if(null != data){
            // The receiver block comes before the sender block, and each block is added only when
            // its address is non-empty.
            if(!TextUtils.isEmpty(data.receiveaddress)){
                OrderCommonView.CommonItem receiveAddressItem = new OrderCommonView.CommonItem();
                receiveAddressItem.setTitle("收货地");
                // The main and additional address are joined with no separator, and string
                // concatenation writes a null part as the text null.
                receiveAddressItem.setContent(data.receiveaddress+data.receiveadditionaladdress);
                items.add(receiveAddressItem);
                OrderCommonView.CommonItem receiveAddressPhone = new OrderCommonView.CommonItem();
                receiveAddressPhone.setTitle("收货人");
                receiveAddressPhone.setContent(data.receivename);
                receiveAddressPhone.setContent(data.receivename+" "+data.receivemobile);
                receiveAddressPhone.setPhone(data.receivemobile);
                // Contact rows carry the bare mobile number in phone for dialing, while content
                // shows the name and the number.
                receiveAddressPhone.setShowCall(true);
                items.add(receiveAddressPhone);
            }
            if(!TextUtils.isEmpty(data.sendaddress)){
                OrderCommonView.CommonItem sendAddressItem = new OrderCommonView.CommonItem();
                // The address label depends on isSendOrder; the contact label stays the same
                // either way.
                sendAddressItem.setTitle(data.isSendOrder()?"发货地":"取货地");
                sendAddressItem.setContent(data.sendaddress+data.sendadditionaladdress);
                items.add(sendAddressItem);
                OrderCommonView.CommonItem sendAddressPhone = new OrderCommonView.CommonItem();
                sendAddressPhone.setTitle("发货人");
                sendAddressPhone.setContent(data.sendname+" "+data.sendmobile);
                sendAddressPhone.setPhone(data.sendmobile);
                sendAddressPhone.setShowCall(true);
                items.add(sendAddressPhone);
            }
        }
        setData(items);
    }


    /** 设置代办订单的数据*/
    public void setData(AgentOrderDetailResponse data){
        if(data != null){
            // Only orderType 1, 3 and 10 are handled, each only when its required field is
            // present. Any other case, or a null response, changes nothing, and the rows already
            // shown stay.
            switch (data.orderType){
                case 1:
                    if(!TextUtils.isEmpty(data.address)){
                        buildErrandItems(data);
                    }
                    break;
                case 3:
                    if(!TextUtils.isEmpty(data.address)){
                        buildBuyItems(data);
                    }
                    break;
                case 10:
                    if(data.agentHelpOrderInfo != null) {
                        buildHelpItems(data);
                    }
                    break;
                default:
            }
        }
    }

    private void buildHelpItems(AgentOrderDetailResponse data){
        List<OrderCommonView.CommonItem> items = new ArrayList<>();
        if (data != null) {
            AgentOrderDetailResponse.HelpOrderInfo helpOrderInfo = data.agentHelpOrderInfo;
            if (helpOrderInfo != null) {
                Resources res = getResources();

                // Content, appointment time and address rows appear only when there is no voice
                // URL. The type, requirements and contact phone rows are always added, so a voice
                // order shows three rows.
                if (TextUtils.isEmpty(helpOrderInfo.voiceUrl)) {
                    items.add(OrderCommonView.CommonItem.create(res.getString(R.string.HelpContent), helpOrderInfo.content));
                    items.add(OrderCommonView.CommonItem.create(res.getString(R.string.AppointTime), helpOrderInfo.appointTime));
                    String address = data.address;
                    // Within that case, the address row also needs a non-empty address.
                    if(!TextUtils.isEmpty(address)){
                        items.add(OrderCommonView.CommonItem.create(res.getString(R.string.AppointAddr), address));
                    }
                }
                items.add(OrderCommonView.CommonItem.create(res.getString(R.string.HelpType), helpOrderInfo.helpType));
                // The requirements text is built from the sex and age fields by RequirementText.
                items.add(OrderCommonView.CommonItem.create(res.getString(R.string.Requirements), RequirementText.buildRequirementText(getContext(), helpOrderInfo.sex, helpOrderInfo.age)));
                items.add(OrderCommonView.CommonItem.create(res.getString(R.string.ContactPhone), data.contactphone));
            }
        }
        setData(items);
    }

    private void buildErrandItems(AgentOrderDetailResponse data) {
        List<OrderCommonView.CommonItem> items = new ArrayList<>();

        {
            if(data != null){
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                // A description row is added only when there is no voice URL; with a voice URL,
                // the item only receives the voice state.
                if (!TextUtils.isEmpty(data.voiceurl)) {
                    item.setVoice(data.getPlayStateModle());
                } else {
                    item.setTitle("商品描述");
                    item.setContent(data.title);
                    item.setShowCall(false);
                    items.add(item);
                }
            }

            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                item.setTitle("购买地");

                // An empty buyaddress falls back to fixed text, so this row is always present.
                if (!TextUtils.isEmpty(data.buyaddress)) {
                    item.setContent(data.buyaddress);
                } else {
                    item.setContent("就近购买");
                }
                item.setShowCall(false);
                items.add(item);
            }
        }

        //收货信息
        {
            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                // The receiver address is assembled by AddressFormatter from the province, city,
                // county, address and additional parts, not taken from one field.
                String orderaddress = AddressFormatter.format(data.province,data.city,data.county,
                        data.address,data.receiveadditionaladdress);
                item.setTitle("收货地");
                item.setContent(orderaddress);
                item.setShowCall(false);
                items.add(item);
            }

            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                item.setTitle("收货人");
                // Of the errand rows, only this contact row is set to be tappable for calling.
                item.setPhone(data.contactphone);
                item.setContent(data.contactname+" "+data.contactphone);
                item.setShowCall(true);
                items.add(item);
            }
        }
        setData(items);
    }

    private void buildBuyItems(AgentOrderDetailResponse data){
        List<OrderCommonView.CommonItem> items = new ArrayList<>();

        //购买地
        {
            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                item.setTitle("购买地");
                // Unlike the errand builder, an empty buyaddress is shown as it is, with no
                // fallback text.
                item.setContent(data.buyaddress);
                item.setShowCall(false);
                items.add(item);
            }
        }

        //收货信息
        {
            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                String orderaddress = AddressFormatter.format(data.province,data.city,data.county,
                        data.address,data.receiveadditionaladdress);
                item.setTitle("收货地");
                item.setContent(orderaddress);
                item.setShowCall(false);
                items.add(item);
            }

            if (data != null) {
                OrderCommonView.CommonItem item = new OrderCommonView.CommonItem();
                item.setTitle("收货人");
                item.setPhone(data.contactphone);
                item.setContent(data.contactname+" "+data.contactphone);
                item.setShowCall(true);
                items.add(item);
            }
        }
        setData(items);
    }

    public void setData(List<OrderCommonView.CommonItem> items){
        this.items = items;
        refreshViews();
    }

    private void refreshViews(){
        // All children are removed first, so repeated calls replace rows rather than append them.
        removeAllViews();
        // A null list hides the view; an empty list keeps it visible with no rows.
        if(items != null){
            for(int i = 0;i < items.size();i++){
                AddressOrderView itemView = createItemView(items.get(i));
                // Null items produce no view, so a child's index can be lower than its item's
                // index.
                if(null != itemView){
                    // Every child but the last gets match-parent width and wrap-content height
                    // here. The last is added without params and takes the LinearLayout defaults,
                    // which for a vertical layout are the same.
                    if(i != items.size()-1){
                        ViewGroup.LayoutParams itemParam = itemView.getLayoutParams();
                        if(null == itemParam){
                            itemParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        itemView.setLayoutParams(itemParam);
                    }
                    addView(itemView);
                }
            }
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    private AddressOrderView createItemView(OrderCommonView.CommonItem item){
        if(null != item){
            // Each row is a new view built with the context saved at construction.
            AddressOrderView addressOrderView = new AddressOrderView(context);
            addressOrderView.setData(item);
            return addressOrderView;
        }
        return null;
    }

}
