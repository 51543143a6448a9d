/*
 * Shows one merchant's discount details: its address, privilege rate, opening hours, shop photo,
 * up to three discounted goods and the next privilege level. The merchant id comes from the "bid"
 * extra or from saved state. loadData sends a detail request. On success, showDetail fills the
 * views and stores the response in the detail field. The share button, photo clicks, call dialog
 * and navigation all read that shared field, so they act on whatever showDetail last stored.
 */
package cn.weldetro.ui.nearby;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.DiscountDetailRequest;
import cn.weldetro.model.Address;
import cn.weldetro.session.DeviceInfo;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.NetityDiscountDetail;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.MapSimpleActivity;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.more.SharedActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.RecyclingImageView;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.DialogUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearbyMerchantDetailActivity extends MapSimpleActivity implements
        View.OnClickListener {
    private ImageView shopImage;// 商铺
    // 商品
    private ImageView goodsImageOne, goodsImageTwo, goodsImageThree;
    private TextView discountOneView, discountTwoView, discountThreeView; // 折扣

    private TextView goodsCountView; // 商铺图片数量
    private RecyclingImageView personImageOne, personImageTwo, personImageThree;

    private TextView privilegeSuffixView; // 折扣

    private TextView shopNameView; // 店铺名称
    private TextView shopAddressView; // 店铺地址
    private TextView shopTimeView; // 店铺时间


    private ImageView callButton; // 拨打电话

    private TextView receiverAddressView; // 店铺地址

    private ImageView iv_deliverlevel;// 折扣级别的图标

    private TextView privilegeView;// 折扣率
    private TextView nextscoreView;
    private TextView openinghoursView;// 营业时间
    private TextView recommendationView;// 推荐
    private TextView characteristicView;// 特色
    private TextView introduceView; // 介绍
    /**
     * Holds three image wrappers, one per person image view, in display order; the click handlers
     * read slot 0 to decide whether to open the viewer.
     */
    private ArrayList<ImageEntity> personImages = new ArrayList<ImageEntity>(3);
    private ArrayList<ImageEntity> extraImages = new ArrayList<ImageEntity>(3);
    private String merchantId;

    private RrkdLocationManager session;
    private DeviceInfo deviceInfo;
    private ImageView nextimg;

    @Override
    protected View createActionBar() {
        ActionBarLayout bar = new ActionBarLayout(this);
        bar.setTitle("特权记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The share action passes share type 3 with the merchant name, privilege rate and
        // privilege text taken from the loaded detail.
        bar.setRightImageButton(R.drawable.discount_share,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NearbyMerchantDetailActivity.this, SharedActivity.class);
                        intent.putExtra("share_type", 3);
                        intent.putExtra("share_name", detail.getBusiness());
                        intent.putExtra("Privilege", detail.getPrivilege());
                        intent.putExtra("privilegetext", detail.getPrivilegetext());
                        startActivity(intent);
                    }
                });

        return bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the merchant id only when the saved bundle holds a non-empty "bid"; an empty
        // saved value leaves the current id untouched.
        if (savedInstanceState != null && !TextUtils
                .isEmpty(savedInstanceState
                        .getString("bid"))) {
            merchantId = savedInstanceState
                    .getString("bid");
        }
    }

    @Override
    protected void initData() {
        session = RrkdApplication.getInstance().getLocationManager();

        // 活动跳转的ID
        merchantId = getIntent().getStringExtra("bid");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_discount_details);

        deviceInfo = RrkdApplication.getInstance().getDeviceInfo();

        personImageOne = (RecyclingImageView) findViewById(R.id.iv_person_image_one);
        personImageTwo = (RecyclingImageView) findViewById(R.id.iv_person_image_two);
        personImageThree = (RecyclingImageView) findViewById(R.id.iv_person_image_three);
        // 店铺图片
        shopImage = (ImageView) findViewById(R.id.iv_shop);

        personImageOne.setOnClickListener(this);

        shopImage.setOnClickListener(this);


        // Each wrapper starts with no url and is bound to its view, so index 0, 1 and 2 of
        // personImages match views one, two and three.
        personImages.add(new ImageEntity(null, null, personImageOne));
        personImages.add(new ImageEntity(null, null, personImageTwo));
        personImages.add(new ImageEntity(null, null, personImageThree));


        // 折扣商品图片
        goodsImageOne = (ImageView) findViewById(R.id.img_one);
        goodsImageTwo = (ImageView) findViewById(R.id.img_two);
        goodsImageThree = (ImageView) findViewById(R.id.img_three);


        discountOneView = (TextView) findViewById(R.id.tv_one);
        discountTwoView = (TextView) findViewById(R.id.tv_two);
        discountThreeView = (TextView) findViewById(R.id.tv_three);

        // 店铺全图
        goodsCountView = (TextView) findViewById(R.id.iv_notify_my);

        // 店铺名称
        shopNameView = (TextView) findViewById(R.id.tv_shopname);

        // 店铺地址
        shopAddressView = (TextView) findViewById(R.id.tv_shopaddress);

        shopTimeView = (TextView) findViewById(R.id.tv_shoptime); // 店铺时间

        privilegeSuffixView = (TextView) findViewById(R.id.iv_notify_my_pre);

        callButton = (ImageView) findViewById(R.id.iv_call_sender);

        callButton.setOnClickListener(this);

        receiverAddressView = (TextView) findViewById(R.id.tv_receiver_address);
        iv_deliverlevel = (ImageView) findViewById(R.id.iv_deliverlevel);
        privilegeView = (TextView) findViewById(R.id.privilege);
        nextscoreView = (TextView) findViewById(R.id.nextscore);
        nextimg = (ImageView) findViewById(R.id.nextimg);
        recommendationView = (TextView) findViewById(R.id.recommendation);
        openinghoursView = (TextView) findViewById(R.id.openinghours);
        characteristicView = (TextView) findViewById(R.id.characteristic);
        introduceView = (TextView) findViewById(R.id.introduce);

        // The navigate button and the call button share this activity as their listener; onClick
        // tells them apart by view id.
        findViewById(R.id.iv_nav_receiver).setOnClickListener(this);
    }


    /**
     * Set only by showDetail when a request succeeds, and read later by the share button, onClick,
     * buildImageUrls and the call dialog.
     */
    NetityDiscountDetail detail;

    /**
     * Copies every field of the response into the views and keeps the response for later clicks
     * and sharing.
     */
    private void showDetail(NetityDiscountDetail detail) {
        // 店铺的详细信息
        this.detail = detail;

        // 店铺地址
        receiverAddressView.setText(this.detail.getProvince() + this.detail.getCity() + this.detail.getCountry() + this.detail.getAddress());

        // 折扣
        privilegeSuffixView.setText(this.detail.getPrivilege() + "折优惠");
        privilegeSuffixView.setVisibility(View.VISIBLE);

        // The next-level row is shown only when a next-level image url exists; then a next score
        // of 20 reads "+20诚信值就能享受". Otherwise both the row and its divider line are hidden.
        if (!TextUtils.isEmpty(this.detail.getNextimg())) {
            findViewById(R.id.nextimg_linout).setVisibility(View.VISIBLE);
            nextscoreView.setText("+" + this.detail.getNextscore() + "诚信值就能享受");
        } else {
            findViewById(R.id.nextimg_linout).setVisibility(View.GONE);
            findViewById(R.id.nextimg_linout_line).setVisibility(View.GONE);
        }

        // 营业时间 推荐 特色
        openinghoursView.setText(this.detail.getOpeninghours());
        recommendationView.setText(this.detail.getRecommendation());
        characteristicView.setText(this.detail.getCharacteristic());

        // 店铺名称
        shopNameView.setText(this.detail.getBusiness());
        // 店铺地址
        shopAddressView.setText(this.detail.getProvince() + this.detail.getCity() + this.detail.getCountry() + this.detail.getAddress());


        shopTimeView.setText("营业时间：" + this.detail.getOpeninghours()); // 店铺时间


        // 店铺图片数量
        List<ImageEntity> list = this.detail.getGoodsList();
        String imgurl = "";
        if (list.size() > 0) {

            // 店铺图片
            this.goodsCountView.setText(list.size() + "张");
            goodsCountView.setVisibility(View.VISIBLE);
            imgurl = list.get(0).imgurl;
        }
        if (!TextUtils.isEmpty(imgurl)) {
            ImageLoader.getInstance().displayImage(imgurl, this.shopImage);
        }

        // 折扣图片
        if (!TextUtils.isEmpty(this.detail.getCouriergimg())) {
            ImageLoader.getInstance().displayImage(this.detail.getCouriergimg(), this.iv_deliverlevel);
        }
        // 下个折扣图片
        if (!TextUtils.isEmpty(this.detail.getNextimg())) {
            ImageLoader.getInstance().displayImage(this.detail.getNextimg(), this.nextimg);
        }

        // Walks the discounted goods but uses only positions 0, 1 and 2, one per fixed image and
        // text pair; any further entries are skipped. With two entries, the third slot keeps its
        // layout defaults.
        for (int i = 0; i < this.detail.getGoodsList_data().size(); i++) {

            if (i == 0) {
                // 折扣 商铺商品折扣
                this.discountOneView.setText(this.detail.getDiscount_one() + "折");

                // Stores each goods url on the detail object through setU1, setU2 and setU3 before
                // loading the image, so the url is kept even when it is empty and no image is
                // shown.
                this.detail.setU1(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl);
                // 商品
                if (!TextUtils.isEmpty(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl)) {
                    ImageLoader.getInstance().displayImage(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl, this.goodsImageOne);
                }
            }
            if (i == 1) {
                this.discountTwoView.setText(this.detail.getDiscount_two() + "折");

                this.detail.setU2(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl);
                if (!TextUtils.isEmpty(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl)) {
                    ImageLoader.getInstance().displayImage(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl, this.goodsImageTwo);
                }
            }
            if (i == 2) {
                this.discountThreeView.setText(this.detail.getDiscount_three() + "折");

                this.detail.setU3(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl);
                if (!TextUtils.isEmpty(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl)) {
                    ImageLoader.getInstance().displayImage(((ImageEntity) this.detail.getGoodsList_data().get(i)).imgurl, this.goodsImageThree);
                }
            }
        }
    }

    @Override
    protected void loadData() {
        // Without a merchant id no request is sent and an error is shown instead.
        if (TextUtils.isEmpty(merchantId)) {
            showError("操作异常");
        } else {
            requestDetail();
        }
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.iv_shop:// 店铺全图
                // Opens the full-screen viewer at the first photo with all goods list urls, and
                // only when the list has at least one entry.
                List<ImageEntity> list = this.detail.getGoodsList();
                if (list.size() > 0) {
                    it = new Intent(this, ImageDetailActivity.class);
                    it.putExtra("extra_image_index", 0);
                    it.putExtra("title", "店铺环境");
                    it.putExtra("extra_image_urls", buildImageUrls());
                    startActivity(it);
                }

                break;

            // Opens the viewer at position 1 with the goods list urls, guarded by the first person
            // slot having a url.
            case R.id.iv_person_image_two:
                if (personImages.get(0).imgurl != null) {
                    it = new Intent(this, ImageDetailActivity.class);
                    it.putExtra("extra_image_index", 1);
                    it.putExtra("extra_image_urls", buildImageUrls());
                    startActivity(it);
                }
                break;

            // Same as the case above, but the viewer starts at position 2.
            case R.id.iv_person_image_three:
                if (personImages.get(0).imgurl != null) {

                    it = new Intent(this, ImageDetailActivity.class);
                    it.putExtra("extra_image_index", 2);
                    it.putExtra("extra_image_urls", buildImageUrls());
                    startActivity(it);
                }
                break;
            // Passes the loaded detail to the dialog, which reads the shop phone only when the
            // user confirms.
            case R.id.iv_call_sender:// 拨打店铺电话
                showCallDialog(detail);
                break;

            case R.id.iv_nav_receiver:

                // 查看店铺地址
                Address address = new Address();
                address.setAddress(this.detail.getAddress());
                address.setCity(this.detail.getCity());
                address.setCounty(this.detail.getCountry());
                address.setProvince(this.detail.getProvince());
                navigateTo(address);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the current address from the application's location manager and hands both ends to
     * onNavigate.
     */
    private void navigateTo(Address address) {
        Address cur = RrkdApplication.getInstance()
                .getLocationManager().getCurrentAddress();
        onNavigate(cur, address);
    }

    @Override
    protected void onNavigate(Address cur, Address navAimAddress) {

    }

    /**
     * Shows a yes/no confirm dialog with the phone message and tip title. Yes dials the shop phone
     * from the detail passed in; the no listener does nothing.
     */
    private void showCallDialog(final NetityDiscountDetail tmp) {
        Dialog dlg = DialogUtils.showResourceConfirmDialog(this,
                R.string.yes, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String phone = tmp.getShopphone();
                        CommonUtils.dialPhone(
                                NearbyMerchantDetailActivity.this,
                                phone);
                    }
                }, R.string.no, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                    }
                }, R.string.phone_mmp, R.string.rrkd_tip);
        dlg.show();
    }

    /**
     * 构建图片地址
     *
     * @return 图片地址的数组
     */
    private String[] buildImageUrls() {
        // Returns the goods list urls in list order, one slot per entry, so an empty list gives a
        // zero-length array. Indexes passed to the viewer refer to this array.
        String[] imgs;

        List<ImageEntity> list = this.detail.getGoodsList();

        imgs = new String[list.size()];
        for (int i = 0; i < list.size()
                ; i++) {
            String imgurl = list.get(i).imgurl;
            imgs[i] = imgurl;
        }
        return imgs;
    }

    /**
     * 加载商户详情
     */
    private void requestDetail() {
        // Requests the detail for the current merchant id and reports through the callback below.
        DiscountDetailRequest task = new DiscountDetailRequest(merchantId);
        task.setHandler(new cn.weldetro.common.modules.http.ResponseCallback<NetityDiscountDetail>() {
            @Override
            public void onStart() {

                // The progress dialog opened here is closed in onFinish.
                showProgressDialog();

            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(NetityDiscountDetail detail) {
                // Only this path sets the detail field, through showDetail.
                showDetail(detail);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failure shows the server's message and then leaves the page, so the screen is
                // never shown without data.
                showError(error);
                exitPage();
            }
        });
        task.send(this);

    }


}
