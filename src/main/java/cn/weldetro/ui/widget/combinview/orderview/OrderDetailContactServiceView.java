/*
 * Shows a contact-customer-service entry on an order detail and opens customer service when it is
 * tapped. The current account's user is read once in the constructor. Either setData overload
 * copies that user's name and username into a ContactModule, along with the order number: goodsnum
 * for OrderDetailResponse and buynum for AgentOrderDetailResponse. onClick does nothing until a
 * setData call with a non-null order has stored that module; it then passes the user's username,
 * the user's name and the module's order number to Navigator.openCustomerService.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;

public class OrderDetailContactServiceView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private RelativeLayout contactLayout;
    private TextView contactText;

    /**
     * A null argument clears this field but keeps the previously stored contactModule, so a later
     * tap still uses the old order number.
     */
    private Object data;//加一个类型,用于区分不同订单类型的人员信息

    private ContactModule contactModule;
    /**
     * Read once at construction, so later account changes are not seen by this view.
     */
    private User user;

    public OrderDetailContactServiceView(Context context) {
        this(context, null);
    }

    public OrderDetailContactServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderDetailContactServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadUser();
        initViews();
    }

    private void loadUser() {
        user = RrkdApplication.getInstance().getAccountManager().getUser();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_contact_service, this);
        contactLayout = (RelativeLayout) findViewById(R.id.rl_orderdetail_contact_service);
        contactText = (TextView)findViewById(R.id.tv_orderdetail_contact_service);
        // Only the wrapper layout listens; onClick matches on its id.
        contactLayout.setOnClickListener(this);
    }

    public void setData(OrderDetailResponse data) {
        this.data = data;

        if(this.data != null && this.data instanceof OrderDetailResponse){
            ContactModule contactModule = new ContactModule();
            contactModule.setNickname(user.getName());
            contactModule.setUserName(user.getUsername());
            contactModule.setOrderNum(((OrderDetailResponse) this.data).goodsnum);
            // Calls the private overload, which stores the module in the field that this local
            // variable of the same name hides.
            setData(contactModule);
        }
    }

    public void setData(AgentOrderDetailResponse data) {
        this.data = data;

        if(this.data != null && this.data instanceof AgentOrderDetailResponse){
            ContactModule contactModule = new ContactModule();
            contactModule.setNickname(user.getName());
            contactModule.setUserName(user.getUsername());
            contactModule.setOrderNum(((AgentOrderDetailResponse) this.data).buynum);
            setData(contactModule);
        }
    }

    private void setData(ContactModule contactModule) {
        this.contactModule = contactModule;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_orderdetail_contact_service:
                if(contactModule != null){
                    Navigator.openCustomerService(getContext(), user.getUsername(), user.getName(), contactModule.getOrderNum());
                }
                break;
        }
    }

    /**
     * Holds the values copied in setData; the order number is the only one with a getter and the
     * only one onClick reads.
     */
    class ContactModule{
        private String userName;
        private String orderNum;
        private String nickname;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setNickname(String nice) {
            nickname = nice;
        }
    }
}
