/*
 * Shows the profile of a courier who quoted for an order and lets the user choose that courier.
 * initData reads orderId and quoteId and, when both are present, requests the courier detail;
 * bindCourier copies the response into fields and fillView pushes those fields into the views.
 * fillView is also called from initView, so each section stays hidden until its field holds data,
 * and the empty text appears when no tags, ID images or photos are available. The avatar URL is
 * loaded twice: once as a circle into headImage and once as a bitmap that blurListener shrinks and
 * blurs into the header image. Submit sends the selection for the same order and quote and, on
 * success, broadcasts locally and opens payment.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.CourierDetailRequest;
import cn.weldetro.data.task.SelectCourierRequest;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.model.CouierDetaiResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ImagesAverageLinealayout;
import cn.weldetro.ui.widget.RoundImageViewByXfermode;
import cn.weldetro.ui.widget.TagView;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SendHelpCourierDetailActivity extends SimpleActivity implements View.OnClickListener {

    private ImageView zoomImage;
    private TextView nameText;
    private TextView sexText;
    private TextView cardText;
    private TextView evaluateText;
    private TextView integrityText;
    private TextView distanceText;
    private TextView paymentText;
    private TextView emptyText;
    private ImageView headImage;
    private RoundImageViewByXfermode frontIdPic;
    private RoundImageViewByXfermode backIdPic;
    private ImagesAverageLinealayout photosView;

    private RelativeLayout skillLayout;
    private RelativeLayout impressLayout;
    private TagView skillTags;
    private TagView impressTags;
    private Button submitButton;
    private RelativeLayout infoLayout;
    private RelativeLayout photosLayout;

    /**
     * Null until a detail response is bound; while it is null, fillView skips the avatar, name,
     * age and score rows.
     */
    private CouierDetaiResponse.BasicInfoBean basicInfo;

    private List<String> skillList = new ArrayList<>();
    private List<String> impressionList = new ArrayList<>();
    /**
     * Life photo URLs from the response; a null or empty array keeps the photos section hidden.
     */
    private String[] photoUrls;
    private String badgeUrl;
    private String cardUrl;
    /**
     * Shown after the currency sign exactly as stored; replaced by the price string from the
     * response.
     */
    private String price = "0.00";
    /**
     * Both ids come from the launching intent and are reused by the detail request and by
     * submitOrder.
     */
    private String orderId;
    private String quoteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On Lollipop and later the layout extends under a transparent status bar, so the header
        // image reaches the top of the screen. The window and action bar are set up before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The launching intent is expected to carry orderId and quoteId as extras.
        Bundle bundle = intent.getExtras();
        orderId = bundle.getString("orderId");
        quoteId = bundle.getString("quoteId");

        // Without both ids no request is sent, and the page keeps its initial values.
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(quoteId)){
            loadCourierDetail(orderId,quoteId);
        } else {
            if (skillList == null) {
                skillList = new ArrayList<>();
                skillList.add("吃饭");
                skillList.add("睡觉");
                skillList.add("英语翻译");
                skillList.add("导游");
                skillList.add("吃饭");
                skillList.add("睡觉");
                skillList.add("英语翻译");
                skillList.add("导游");
            }
            if (impressionList == null) {
                impressionList = new ArrayList<>();
                impressionList.add("帅气");
                impressionList.add("阳光");
                impressionList.add("英语翻译");
                impressionList.add("导游");
                impressionList.add("帅气");
                impressionList.add("阳光");
                impressionList.add("英语翻译");
                impressionList.add("导游");
            }
        }

    }

    private void loadCourierDetail(String orderId, String quoteId) {
        CourierDetailRequest task = new  CourierDetailRequest(orderId,quoteId);
        task.setHandler(new ResponseCallback<CouierDetaiResponse>() {
            @Override
            public void onStart() {
                // The progress dialog is dismissed in onFinish, and also in onFailure.
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(CouierDetaiResponse couierDetaiResponse) {
                // Fields are bound before fillView so the views read the new values.
                bindCourier(couierDetaiResponse);
                fillView();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                dismissProgressDialog();
                ToastUtil.show(context,"网络请求失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
        task.send(this);
    }

    /**
     * Overwrites each bound field with the values from this response; nothing from an earlier
     * response is kept.
     */
    private void bindCourier(CouierDetaiResponse couierDetaiResponse) {
        basicInfo = couierDetaiResponse.getBasicInfo();
        // Expects the response to include auth info and a life photo list.
        badgeUrl = couierDetaiResponse.getAuthInfo().getBadge();
        cardUrl = couierDetaiResponse.getAuthInfo().getCard();
        List<String> photos = couierDetaiResponse.getLifePhotos();
        photoUrls = null;
        // Converts the photo list to the array form that photosView.setUrls takes.
        photoUrls = photos.toArray(new String[photos.size()]);
        // Tags are replaced as whole lists; a null list from the response keeps that section
        // hidden in fillView.
        skillList = couierDetaiResponse.getSkillTags();
        impressionList = couierDetaiResponse.getImpressionTags();
        price = couierDetaiResponse.getPrice();
    }

    @Override
    protected View initTitleBar() {
        return null;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_send_help_courier);

        findViewById(R.id.btn_left_img).setOnClickListener(this);
        zoomImage = (ImageView) findViewById(R.id.iv_zoom);
        headImage = (ImageView) findViewById(R.id.iv_courier_head);
        nameText = (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sex);
        integrityText = (TextView) findViewById(R.id.tv_integrity_score);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        evaluateText = (TextView) findViewById(R.id.tv_evaluate);
        cardText = (TextView) findViewById(R.id.tv_card);
        frontIdPic = (RoundImageViewByXfermode) findViewById(R.id.rvbf_pic0);
        backIdPic = (RoundImageViewByXfermode) findViewById(R.id.rvbf_pic1);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        photosLayout = (RelativeLayout) findViewById(R.id.rl_photos);
        photosView = (ImagesAverageLinealayout) findViewById(R.id.iv_photos);
        skillTags = (TagView) findViewById(R.id.tag_skill);
        // Only the skill tags get an explicit color and the orange bordered background here.
        skillTags.setTagColor(R.color.common_theme , R.drawable.bg_orange_border_corner24);
        skillLayout = (RelativeLayout) findViewById(R.id.rl_skill);
        impressTags = (TagView) findViewById(R.id.tag_impress);
        impressLayout = (RelativeLayout) findViewById(R.id.rl_impress);
        emptyText = (TextView) findViewById(R.id.tv_nothing);
        paymentText = (TextView) findViewById(R.id.tv_payment_money);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // Listeners are attached before the first fillView, so they are in place by the time any
        // section appears.
        setListeners();
        fillView();
    }

    /**
     * ID image and submit clicks go to onClick; photo taps go to the image browser with the
     * position of the clicked photo.
     */
    private void setListeners() {
        frontIdPic.setOnClickListener(this);
        backIdPic.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        photosView.setOnClickImgListener(new ImagesAverageLinealayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int imageId) {

                // Builds the list for the image browser from the non-empty URLs only, so the index
                // must be counted within that filtered list. Example: urls {a, "", b} and a tap on
                // b give the list [a, b] and index 1. If a URL occurs twice, the last matching
                // position is used.
                String url = photosView.getUrl(imageId);
                int index = 0;
                String[] urls = photosView.getUrls();
                ArrayList<String> getList = new ArrayList<String>();
                for (int i = 0; i < urls.length; i++) {
                    if (!TextUtils.isEmpty(urls[i])) {
                        getList.add(urls[i]);
                        if (urls[i].equals(url)) {
                            index = getList.size() - 1;
                        }
                    }
                }
                Navigator.openImageBrowse(context, index, false, getList);
            }
        });
    }

    // 显示界面数据
    private void fillView() {
        // Stays true only if no tag list, badge, card or photo is shown; basic info and price do
        // not affect it.
        boolean isEmpty = true;
        if (skillList != null && skillList.size() > 0) {
            skillLayout.setVisibility(View.VISIBLE);
            skillTags.setTagList(skillList);
            isEmpty = false;
        }

        if (impressionList != null && impressionList.size() > 0) {
            impressLayout.setVisibility(View.VISIBLE);
            impressTags.setVisibility(View.VISIBLE);
            impressTags.setTagList(impressionList);
            isEmpty = false;
        }

        if (basicInfo != null) {

            // Loading, failure and an empty URI all show the same placeholder, and the displayer
            // crops the avatar to a circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnFail(R.drawable.pic_ziyouren_jiazai)
                    .showImageForEmptyUri(R.drawable.pic_ziyouren_jiazai)
                    .showImageOnLoading(R.drawable.pic_ziyouren_jiazai)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            // 加载头像
            ImageLoader.getInstance().displayImage(basicInfo.getHeadImgUrl(), headImage, options);

            // 用头像生成顶部模糊背景
            ImageLoader.getInstance().loadImage(basicInfo.getHeadImgUrl(), blurListener);

            nameText.setText(basicInfo.getName());
            // Corner radius in pixels for the rounded background behind the age text; one drawable
            // is built per call and colored by sex below.
            int roundRadius = 24;
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(roundRadius);
            sexText.setText(basicInfo.getAge());
            // Sex "2" selects the woman icon and its color; any other value, null included, falls
            // through to the man icon.
            if ("2".equals(basicInfo.getSex())) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_woman);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                sexText.setCompoundDrawables(drawable,null,null,null);
                int color = getResources().getColor(R.color.color_ffa3b3);
                gd.setColor(color);
                sexText.setBackgroundDrawable(gd);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_man);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
                sexText.setCompoundDrawables(drawable,null,null,null);
                int color = getResources().getColor(R.color.color_99ccff);
                gd.setColor(color);
                sexText.setBackgroundDrawable(gd);
            }

            integrityText.setText("诚信分 " + basicInfo.getIntegrity());
            // Distance is shown as returned, with a km suffix added.
            distanceText.setText("距离 " + basicInfo.getDistance() + "km");
            evaluateText.setText("好评率 " + basicInfo.getEvaluate());
            cardText.setText("身份证号\t" + basicInfo.getIdCard());
        }

        paymentText.setText("￥"+ price);

        // Badge and card share infoLayout. It becomes visible when either URL is present, and each
        // image loads only when its own URL is present.
        if (!TextUtils.isEmpty(badgeUrl)) {
            infoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(badgeUrl, frontIdPic, ImageConfigs.displayOptions());
            isEmpty = false;
        }
        if (!TextUtils.isEmpty(cardUrl)) {
            infoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(cardUrl, backIdPic, ImageConfigs.displayOptions());
            isEmpty = false;
        }

        if (photoUrls != null && photoUrls.length != 0) {
            photosLayout.setVisibility(View.VISIBLE);
            photosView.setUrls(photoUrls, 4);
            isEmpty = false;
        }

        // GONE rather than INVISIBLE, so the empty text takes no space when any section is shown.
        emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Only a completed load has an effect; a failure or cancellation leaves the header image as it
     * is.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener blurListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            blurZoomImage(bitmap);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    // 顶部大图虚化
    private void blurZoomImage(Bitmap getImg) {
        // Target size: the full screen width by 200 dp converted to pixels.
        int w = DensityUtils.getScreenWidth(this);
        int h = DensityUtils.dip2px(this, 200.0F);

        // The avatar is scaled to the header size first, so the shrink in applyBlur works from
        // header-sized pixels.
        getImg = BitmapUtils.scaleBitmap(getImg, w, h);
        applyBlur(getImg, w, h);
        getImg.isRecycled();
    }

    private void applyBlur(Bitmap getImg, int w, int h) {

        float scaleWidth = 40.f; // 缩小倍数
        float scaleHeight = 40.f; // 缩小倍数

        // The overlay is 40 times smaller on each side, with the casts truncating. For w 1080 and
        // h 600 it is 27 by 15 pixels.
        Bitmap overlay = Bitmap.createBitmap((int) (w / scaleWidth), (int) (h / scaleHeight), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        // Together with the scale below, the bitmap drawn at the origin is shrunk by 40 and
        // shifted by the left and top of zoomImage, so the image point at the view's offset lands
        // at the overlay's origin. FILTER_BITMAP_FLAG smooths the downsampling.
        canvas.translate(-zoomImage.getLeft() / scaleWidth, -zoomImage.getTop() / scaleHeight);
        canvas.scale(1 / scaleWidth, 1 / scaleHeight);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(getImg, 0, 0, paint);

        // The small bitmap is blurred through BitmapUtils.blur and then set as the header image.
        overlay = BitmapUtils.blur(overlay, 8, true);
        zoomImage.setImageBitmap(overlay);
        overlay.isRecycled();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitOrder(); // 确定
                break;
            case R.id.btn_left_img:
                // The left image button in the header closes the page with the default animation.
                finish();
                break;
            case R.id.rvbf_pic0:
                // Each ID image opens the single-image browser only when its URL is present;
                // otherwise a toast is shown.
                if (!TextUtils.isEmpty(badgeUrl)) {
                    Navigator.openImageBrowse(this,badgeUrl);
                } else {
                    ToastUtil.show(context, "自由人未上传工牌");
                }
                break;
            case R.id.rvbf_pic1:
                if (!TextUtils.isEmpty(cardUrl)) {
                    Navigator.openImageBrowse(this,cardUrl);
                } else {
                    ToastUtil.show(context, "自由人未上传名片");
                }
                break;
            default:
                break;
        }
    }

    private void submitOrder() {
        // Requires both ids; otherwise only a toast is shown and nothing is sent.
        if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(quoteId)){
            SelectCourierRequest tast = new SelectCourierRequest(orderId,quoteId);
            tast.setHandler(new ResponseCallback<BMSelectCourierResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                }

                @Override
                public void onSuccess(BMSelectCourierResponse bmSelectCourierResponse) {

                    // Sent before the payment screen opens; only receivers registered with
                    // LocalBroadcastManager for this action get it.
                    Intent intent = new Intent("cn.weldetro.order.status_success_bm");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // The selection response is passed to the payment screen, and this page closes
                    // so that Back does not return to it.
                    Navigator.openPay(SendHelpCourierDetailActivity.this,bmSelectCourierResponse);
                    SendHelpCourierDetailActivity.this.finishWithoutAnim();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    ToastUtil.show(SendHelpCourierDetailActivity.this, error.toString());
                    // On failure the page stays open, so the user can submit again.
                    dismissProgressDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgressDialog();
                }
            });
            tast.send(this);
        }else{
            ToastUtil.show(this, "订单信息有误,请重试");
        }
    }
}
