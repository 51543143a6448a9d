/*
 * Collects the sender, receiver or contact details for an order (address, house number, name and
 * phone) and returns them as an Address to the caller. The caller launches it through start(), and
 * readIntentExtras copies the extras into fields. initViews then sets hints, fills the
 * common-address list and wires the listeners. The address field is shared state: the selector,
 * the address manager, the common list and the intent extras all replace it, and submitResult
 * copies the typed fields into it before finishing with RESULT_OK. Three text streams decide
 * whether the confirm button is enabled.
 */
package cn.weldetro.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.UserAddressListRequest;
import cn.weldetro.data.task.UserAddressPageRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.ContactEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter.AddressListAdapter;
import cn.weldetro.ui.address.AddressActivity;
import cn.weldetro.ui.address.EditAddressActivity;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.sendorder.ContactListActivity;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.widget.ItemInfoView;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.InputValidator;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class CompleteInfoActivity extends Level2Activity {

    /**
     * Request codes for EditAddressActivity when the tapped fixed slot of type 1 or 2 has no
     * address yet; onActivityResult routes each back to the matching adapter slot.
     */
    private static final int SET_COMMON_1 = 101;
    private static final int SET_COMMON_2 = 102;
    @BindView(R.id.tv_titleInfo)
    TextView tvTitleInfo;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.item_address)
    ItemInfoView itemAddress;
    @BindView(R.id.item_housenumber)
    ItemInfoView itemHousenumber;
    @BindView(R.id.item_name)
    ItemInfoView itemName;
    @BindView(R.id.item_phonenum)
    ItemInfoView itemPhonenum;
    @BindView(R.id.ll_commonaddress)
    LinearLayout llCommonaddress;
    @BindView(R.id.rv_commonAddress)
    RecyclerView rvCommonAddress;

    /**
     * These codes are constant expressions, so onActivityResult can use them as switch case
     * labels; each must differ from the others and from 101 and 102.
     */
    private final int selectOrderAddressRequestCode = 3413;
	private final int addressManageRequestCode = 4654;
    public final int contactRequestCode = 1220;

    /**
     * True when the caller is asking for the sender; only the hint texts depend on it.
     */
    private boolean sendFlag;
    private AddressListAdapter commonAddressAdapter;
    /**
     * Never null after readIntentExtras, which substitutes an empty Address; later replaced
     * wholesale by the selector, the manager result or fillAddress.
     */
    private Address address;
    private String title;
    /**
     * Passed to both the history request and the address selector; it stays 0 in the code shown.
     */
    private int addressType = 0;



	@Override
	protected void readIntentExtras() {
        // The keys must match those written by start().
        title = getIntent().getStringExtra("extra_title");
        address = (Address) getIntent().getSerializableExtra("extra_address");
        sendFlag = getIntent().getBooleanExtra("isSend", false);
        if (address == null){
            address = new Address();
        }

    }

	@Override
	protected View createCustomView() {
		return null;
	}

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_completeinfo);
    }

	@Override
	protected void initViews() {

        // When the title contains the contact phrase, the third block overrides whichever of these
        // two hint sets was applied.
        if (sendFlag){
            itemAddress.setMiddleHintString("请输入发货人信息");
            itemPhonenum.setMiddleHintString("请输入发货人电话号码");
            itemName.setMiddleHintString("请输入发货人姓名");
        }else{
            itemAddress.setMiddleHintString("请输入收货人信息");
            itemPhonenum.setMiddleHintString("请输入收货人电话号码");
            itemName.setMiddleHintString("请输入收货人姓名");
        }

        if(title.contains("联系人")){
            itemAddress.setMiddleHintString("请输入联系人信息");
            itemPhonenum.setMiddleHintString("请输入联系人电话号码");
            itemName.setMiddleHintString("请输入联系人姓名");
        }

        // Must run before the loads below, because their callbacks write into
        // commonAddressAdapter.
        initCommonAddressList();
        if(RrkdApplication.getInstance().getAccountManager().isSignedIn()){
            loadHistoryAddresses(1);
            loadCommonAddresses();
            llCommonaddress.setVisibility(View.VISIBLE);
        }else{
            llCommonaddress.setVisibility(View.GONE);
        }

        setupListeners();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name field is checked here, and submitResult then copies all four fields.
                String phoneNum = itemName.getMiddleEditText().getText().toString();
               if( InputValidator.isValidName(phoneNum) ){
                   hideSoftInput();
                   submitResult();
               }else{
                   showToast("你输入名字不合法");
               }
            }
        });

    }
    /**
     * The address row and its middle edit text (wired in setupListeners) both end in
     * openAddressSelector.
     */
    @OnClick({R.id.iv_close,R.id.item_address})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                hideSoftInput();
                finish();
                break;
            case R.id.item_address:
                openAddressSelector();
                break;
        }
    }
    private void openAddressSelector(){
        Intent intent = new Intent(this, SelectedOrderAddressActivity.class);
        intent.putExtra("extra_title", "购买地址");
        intent.putExtra("extra_show_history", false);
        intent.putExtra("extra_addr_type", addressType);
        // A default position is passed only when both coordinates are positive; for example, an
        // address with latitude 0 opens the selector with no default.
        if (address != null && address.getLatitude() > 0 && address.getLongitude() > 0) {
            intent.putExtra("extra_default_address", address);
        }

        startActivityForResult(intent, selectOrderAddressRequestCode);
    }
    private void setupListeners(){
        // Runs before the prefill below, so the prefilled texts reach the combined validity
        // stream.
        observeInputValidity();
        tvTitleInfo.setText(title);
        // Prefill needs a non-empty raw address, yet the row shows the title; for example, an
        // address with an empty raw address but a title leaves every field blank.
        if (address !=null && !TextUtils.isEmpty(address.getAddress() )){
            itemAddress.setMiddleText(address.getTitle());
            if (!TextUtils.isEmpty(address.getAdditionaladdress())){
                itemHousenumber.setMiddleText(address.getAdditionaladdress());
            }
            if (!TextUtils.isEmpty(address.getName())) {
                itemName.setMiddleText(address.getName());
            }
            if (!TextUtils.isEmpty(address.getMobile()) ) {
                itemPhonenum.setMiddleText(address.getMobile());
            }
        }
        // 收货地址右侧按钮点击监听
		itemAddress.setRightActionClickListener(new ItemInfoView.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
				openAddressManager();
			}
		});
        // 点击地址输入框
        itemAddress.getMiddleEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAddressSelector();
            }
        });
        itemName.setRightActionClickListener(new ItemInfoView.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
                pickContact();
            }
        });
        itemPhonenum.getMiddleEditText().setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Strips every non-digit from each inserted chunk, so pasting "138-00" inserts
                // "13800"; length is not limited here but checked by observeInputValidity.
                return source.toString().replaceAll("[^0-9]", "");
            }
        } });
	}
    private void openAddressManager(){
        // 页面打点 - 地址管理页
        CommonUtils.reportPageView("Page_Address_From_Process");
		openActivityForResult(AddressActivity.class, null, addressManageRequestCode);
	}
    private void pickContact(){
        RxErrorHandler errorHandler = RrkdApplication.getInstance().getErrorHandler();
        // From Android 6.0, READ_CONTACTS must be granted at runtime; on older versions it is
        // granted at install, so the contact list opens directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(new String[]{"android.permission.READ_CONTACTS"})//多个权限以逗号分开
                    .subscribe(new ErrorHandleSubscriber<Object>(errorHandler){
                        @Override
                        public void onNext(Object o) {
                            // RxPermissions emits one Boolean for the requested permission: true
                            // if granted.
                            handlePermission((Boolean) o);
                        }

                        public void handlePermission(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent(CompleteInfoActivity.this, ContactListActivity.class);
                                startActivityForResult(intent, contactRequestCode);
                            } else {
                                showToast("您已拒绝访问通讯录");
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(this, ContactListActivity.class);
            startActivityForResult(intent, contactRequestCode);
        }
    }
    /**
     * Launches from a Fragment so that the result comes back to that fragment's onActivityResult
     * under requestCode, with the Address in "extra_object_data".
     */
    public static void start(Fragment context, String title, Address address,int requestCode,
                             boolean isSend){
        Intent intent = new Intent(context.getActivity(), CompleteInfoActivity.class);
        intent.putExtra("extra_title",title);
        intent.putExtra("extra_address",address);
        intent.putExtra("isSend",isSend);
        context.startActivityForResult(intent, requestCode);
    }

    private void observeInputValidity() {
        RrkdApplication.getInstance().getErrorHandler();
        Consumer<Boolean> consumer = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // Every emission also hides the common list once all inputs are valid, so the list
                // stays hidden even if a field is later cleared.
                tvConfirm.setEnabled(result);
                if (result) {
                    llCommonaddress.setVisibility(View.GONE);
                }
                if (RrkdApplication.getInstance().getAccountManager().isSignedIn()){
                }
            }
        };

        Observable<String> observableAddress = itemAddress.getEditSubject();
        Observable<String> observablename = itemName.getEditSubject();
        Observable<String> observablephone = itemPhonenum.getEditSubject();

        // combineLatest emits only after each of the three subjects has emitted once, then on
        // every change of any one of them.
        Observable.combineLatest(observableAddress,
        		observablename,
				observablephone,
				//3个参数依次来自地址，姓名，电话
                (s1,s3,s4)->{
                    // Valid means a non-empty address and name plus a phone of exactly 11
                    // characters; for example, "1380000000" (10 digits) disables confirm and
                    // "13800000000" enables it.
                    return s4.length()==11 && !TextUtils.isEmpty(s3)
                            && !TextUtils.isEmpty(s1);
                    } )
                .subscribe(consumer);
    }
    /**
     * Loads the user's history addresses for the current city and replaces the adapter contents
     * with them, marking each one HISTORY; it does nothing when the user is not logged in.
     */
    private void loadHistoryAddresses(int page) {
        if (RrkdApplication.getInstance().isLoggedIn()) {
            String mSelectedCity = RrkdApplication.getInstance().getLocationManager().getCurrentLocation().getCity();
            UserAddressListRequest task = new UserAddressListRequest(mSelectedCity, addressType, page);
            task.setCallback(new ResponseCallback<SimpleListResponse<Address>>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(SimpleListResponse<Address> data) {

                    if (data != null) {
                        List<Address> tempAddress = new ArrayList<>();
                        for (Address address : data.data) {
                            address.setFromType(Address.FromType.HISTORY);
                            tempAddress.add(address);
                        }
                        commonAddressAdapter.setAddresses(tempAddress);

                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    if (!TextUtils.isEmpty(error) && "null".equals(error)) {
                    }
                }

                @Override
                public void onFinish() {
                }
            });
            task.execute(this);
        }
    }


    /**
     * The adapter callback branches on the tapped entry's type: type 0 fills the form directly,
     * while types 1 and 2 are the fixed slots, which need a login and either fill the form or open
     * the editor when empty.
     */
    private void initCommonAddressList(){
        commonAddressAdapter = new AddressListAdapter(new AddressListAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(Address address, int position) {
                CommonUtils.reportPageView("Page_Address_Common");
                // This local variable shadows the addressType field; it comes from the tapped
                // entry.
                int addressType = address.getAddressType();
                switch (addressType){
                    case 0:
                        fillAddress(address);
                        break;
                    case 1:
                        if (RrkdApplication.getInstance().isLoggedIn()){
                            if (!TextUtils.isEmpty(address.getAddress())){
                                address.setFromType(Address.FromType.HISTORY);
                                fillAddress(address);
                            }else{
                                Map<String, Object> params = new HashMap<>();
                                params.put("addressType", addressType);
                                openActivityForResult(EditAddressActivity.class, params, SET_COMMON_1);
                            }
                        }else{
                            Navigator.openLogin(CompleteInfoActivity.this);
                        }
                        break;
                    case 2:
                        if (RrkdApplication.getInstance().isLoggedIn()){
                            if (!TextUtils.isEmpty(address.getAddress())){
                                address.setFromType(Address.FromType.HISTORY);
                                fillAddress(address);
                            }else{
                                Map<String, Object> params = new HashMap<>();
                                params.put("addressType", addressType);
                                openActivityForResult(EditAddressActivity.class, params, SET_COMMON_2);
                            }
                        }else{
                            Navigator.openLogin(CompleteInfoActivity.this);
                        }
                        break;
                }


            }
        });

        rvCommonAddress.setLayoutManager(new LinearLayoutManager(this));
        rvCommonAddress.setAdapter(commonAddressAdapter);
    }

    /**
     * Makes the chosen entry the working address and hides the list; with a title, the row shows
     * the title and the house number is overwritten, otherwise the raw address is shown and the
     * house number is left as typed.
     */
    private void fillAddress(Address address){
        this.address = address;
        llCommonaddress.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(address.getTitle())){
            itemAddress.setMiddleText(address.getTitle());
            itemHousenumber.setMiddleText(address.getAdditionaladdress());
        }else{
            itemAddress.setMiddleText(address.getAddress());
        }

        itemName.setMiddleText(address.getContactMan());
        itemPhonenum.setMiddleText(address.getMobile());
    }

    /**
     * Requests page 1 with 20 entries and pushes entries of type 1 or 2 into the adapter's fixed
     * slots; type 0 is filtered out, and any other type passes the filter but matches neither
     * branch.
     */
    private void loadCommonAddresses() {
        UserAddressPageRequest addressTask = new UserAddressPageRequest(1, 20);
        addressTask.setCallback(new ResponseCallback<SimpleListResponse<Address>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(SimpleListResponse<Address> response) {
                List<Address> addresses = response.data;
                // The list is turned into an Object array, so each element is cast back to Address
                // before the typed filter runs.
                Observable.fromArray(addresses.toArray()).map(new Function() {
                    @Override
                    public Object apply(Object obj) throws Exception {
                        return toAddress(obj);
                    }

                    public Address toAddress(Object obj) throws Exception {
                        return (Address) obj;
                    }
                }).filter(new Predicate<Address>() {
                    @Override
                    public boolean test(Address address) throws Exception {
                        return address.getAddressType()!=0;
                    }
                }).subscribe(new ErrorHandleSubscriber<Object>(RrkdApplication.getInstance().getErrorHandler()) {
                    @Override
                    public void onNext(Object o) {
                        handleAddress((Address) o);
                    }
                    public void handleAddress(Address address){
                        if (address.getAddressType() == 1){
                            updateCommonAddressType1(address);
                        }else if (address.getAddressType() == 2){
                            updateCommonAddressType2(address);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
        addressTask.execute(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case contactRequestCode:
                if (resultCode == RESULT_OK){
                    // A RESULT_OK with no extras is ignored.
                    if (data.getExtras() == null)
                        return;
                    Bundle bundle = data.getExtras();
                    ContactEntry entry = (ContactEntry) bundle.get("entry");
                    if (entry !=null){
                        itemName.setMiddleText(entry.getName());
                        // Dashes are removed so a number like "138-0000-0000" becomes
                        // "13800000000" and passes the 11-character check.
                        itemPhonenum.setMiddleText(entry.getNum().replace("-" , "") );
                    }

                }
                break;
            case selectOrderAddressRequestCode:
                // Only the title is shown; the name, phone and house number already typed are
                // kept.
                if (resultCode == Activity.RESULT_OK && data.getExtras() != null && data.getExtras().get("extra_result_key") != null) {
                    // 点击了收货地址
                    llCommonaddress.setVisibility(View.GONE);
                    address = (Address) data.getExtras().get("extra_result_key");
                    itemAddress.setMiddleText(address.getTitle());
                }
                break;
			case addressManageRequestCode:
				// 地址管理
				if(resultCode==RESULT_OK){
					Address address=(Address)data.getSerializableExtra("address");
					fillAddress(address);
				}
				break;
            case SET_COMMON_1:
                // These two cases ignore resultCode and act whenever an Intent came back.
                if (data!=null){
                    Address address = (Address)data.getSerializableExtra("EDIT_ADDRESS");
                    updateCommonAddressType1(address);
                }
                break;
            case SET_COMMON_2:
                if (data!=null){
                    Address address = (Address)data.getSerializableExtra("EDIT_ADDRESS");
                    updateCommonAddressType2(address);
                }
                break;

        }
    }

    private void updateCommonAddressType2(Address address) {
        commonAddressAdapter.updateFixedAddress(address, 2);
    }

    private void updateCommonAddressType1(Address address) {
        commonAddressAdapter.updateFixedAddress(address, 1);
    }

    /**
     * The typed name goes into both ContactMan and name, and the house number field overwrites
     * additionaladdress even when it is empty.
     */
    private void submitResult(){
        if (address!=null){
            address.ContactMan = itemName.getMiddleEditText().getText().toString();
            address.setName(itemName.getMiddleEditText().getText().toString());
            address.setMobile(itemPhonenum.getMiddleEditText().getText().toString());
            address.setAdditionaladdress(itemHousenumber.getMiddleEditText().getText().toString());
        }


        Intent intent = new Intent();
        intent.putExtra("extra_object_data", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
