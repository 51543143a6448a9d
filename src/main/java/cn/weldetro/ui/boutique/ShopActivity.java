/*
 * Shows one shop's paged goods list under a header with a blurred banner, plus a bottom cart that
 * slides open and shut, and checks the cart with the server before opening the order page.
 * initData reads the shop id and registers a broadcast receiver; initView builds the list, header
 * and cart views; loadData restores this shop's saved cart from the local database and requests
 * page 1. Each page goes through bindShopDetail. Every cart change from the goods adapter, the
 * spec dialog or the cart adapter ends in refreshCartSummary, which sets the totals and the submit
 * button. onDestroy writes the cart back to the database.
 */
package cn.weldetro.ui.boutique;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.ConfirmGoodsCanBuyRequest;
import cn.weldetro.data.task.ShopDetailRequest;
import cn.weldetro.db.bean.DbCarGoods;
import cn.weldetro.db.dao.DbCarGoodsDao;
import cn.weldetro.model.CarGoods;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.model.ConfirmGoodsCanBuyResponse;
import cn.weldetro.model.GoodsCarFactory;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.model.ShopDetailResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.GoodsAdapter;
import cn.weldetro.ui.adapter.CarGoodsAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.CommentsSelectDialog;
import cn.weldetro.ui.dialog.DialogFactory;
import cn.weldetro.ui.publish.myshop.PubliGoodsActivity;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.AutoRatingBar;
import cn.weldetro.ui.widget.GoodsCarView;
import cn.weldetro.utils.SpannableUtils;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.StringUtils;
import cn.weldetro.utils.EmptyViews;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopActivity extends SimpleActivity implements View.OnClickListener, BaseRecyclerAdapter.ItemClickListener<GoodsListBean>, GoodsAdapter.OnGoodsSelectListener, CarGoodsAdapter.OnCarClickListener, CommentsSelectDialog.OnCommentsSelectListener {
    private String mShopId;
    private ImageButton mLeftBtn;
    private View mTopBgView;
    private View mTitleLayout;

    private XRecyclerView mShopRecyclerView;

    private ImageView mLogoImgView;
    private ImageView mShopImgView;
    private AutoRatingBar mRatingBar;

    private TextView tv_range, tv_open, tv_not_open, tv_agent_arrive_time, tv_fast_send;

    private TextView tv_shopname, tv_title_shopname, tv_shopaddress, tv_money_label, tv_money;

    private Button btn_submit;

    private GoodsAdapter goodsAdapter;

    /**
     * Goods rows shown by goodsAdapter; the adapter is built on this same instance, so it is
     * cleared and appended in place, never replaced.
     */
    private List<GoodsListBean> list = new ArrayList<>();


    /**
     * Last shop detail received; null until a page loads successfully, which is why
     * checkGoodsCanBuy returns early and goToPublish can read shopName safely.
     */
    private ShopDetailBean shop;

    /**
     * Distance passed by the launching screen; stays 0 when the extra is absent or the activity is
     * opened from a URI, and only a positive value overrides the server's distance.
     */
    private double shopDistance;

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        this.titleBackgroundColor = getResources().getColor(R.color.white);
        this.titleTextColor = getResources().getColor(R.color.actionbar_title_text_color);
        // Shifting left then unsigned right by 8 clears the alpha byte and keeps RGB, e.g.
        // 0xFFFFFFFF becomes 0x00FFFFFF; the scroll listener ORs an alpha back in.
        this.titleBackgroundColor = titleBackgroundColor << 8 >>> 8;
        this.titleTextColor = titleTextColor << 8 >>> 8;
        // Two launch paths: an intent with "shopid" and "shop_distance" extras, or a URI whose
        // shop_id query parameter holds the id. An empty id only shows an error message; setup and
        // loading still continue.
        if (data == null) {
            mShopId = getIntent().getStringExtra("shopid");
            shopDistance = getIntent().getDoubleExtra("shop_distance", 0d);
            if (TextUtils.isEmpty(mShopId)) {
                showErrorMessage("店铺不存在");
            }
        } else {
            mShopId = data.getQueryParameter("shop_id");
            if (TextUtils.isEmpty(mShopId)) {
                showErrorMessage("店铺不存在");
            }
        }
        // The dao must be ready here because loadData reads it and onDestroy writes to it.
        carGoodsDao = RrkdApplication.getInstance().getSessionHelper().getCarGoodsDao();
        // Registered here and unregistered in onDestroy; the matching broadcast empties the cart.
        registerReceiver(placeOrderReceiver, new IntentFilter("action_filter_place_order"));
    }

    @Override
    protected View createTitleView() {
        // No title view is supplied here; the title bar is layout_title in activity_shop, tinted
        // by the scroll listener.
        return null;
    }

    private View bottomLayout;
    private TextView tv_clear_car;
    private GoodsCarView goodsCarView;
    private RecyclerView recycler_buy_goods;
    private LinearLayout layout_goods_money;
    private View layout_recycler_content;

    private CarGoodsAdapter carAdapter;

    private ShoppingBallAnimator cartAnimHelper;

    /**
     * Cart scale animation, created lazily on first use and reused for every later pulse.
     */
    private Animation cartAnimation;

    private CommentsSelectDialog specDialog;

    /**
     * RGB of the title background with zero alpha once initData has run.
     */
    private int titleBackgroundColor;

    private int titleTextColor;

    private DbCarGoodsDao carGoodsDao;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money_label = (TextView) findViewById(R.id.tv_money_label);
        mShopRecyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        mShopRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mLeftBtn = (ImageButton) findViewById(R.id.btn_left_img);
        mTopBgView = findViewById(R.id.view_top_bg);
        mTitleLayout = findViewById(R.id.layout_title);
        tv_title_shopname = (TextView) findViewById(R.id.tv_shopname);
        tv_title_shopname.setTextColor(Color.WHITE);
        // The alpha bits were cleared in initData, so the title starts fully transparent over the
        // header.
        tv_title_shopname.setBackgroundColor(titleBackgroundColor);

        // Footer text that bindShopDetail shows only once the last page has loaded.
        noticeText = EmptyViews.createFooterText(this, "更多商品即将上架，敬请期待～");
        noticeText.setTextColor(getResources().getColor(R.color.color_666666));
        mShopRecyclerView.addFooterView(noticeText);

        mLeftBtn.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        initHeaderView();
        goodsAdapter = new GoodsAdapter(this, list);
        goodsAdapter.setOnGoodsSelectListener(this);

        mTopBgView.setOnClickListener(this);

        mShopRecyclerView.setAdapter(goodsAdapter);
        // Fades the title bar in as the header scrolls away: past 106dp of total scroll it is
        // fully opaque, otherwise its opacity follows how far the first child has moved up.
        mShopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollDistance = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Running sum of dy; scrolling back up gives negative dy, so the sum shrinks
                // again.
                scrollDistance += dy;
                if (scrollDistance > DensityUtils.dpToPx(ShopActivity.this, 106)) {
                    mLeftBtn.setImageResource(R.drawable.ic_daohang_fanhui);
                    tv_title_shopname.setTextColor(Color.BLACK);

                    // ORing 0xFF000000 sets alpha to 255, giving the opaque title colour.
                    int color = titleBackgroundColor | 0xFF000000;
                    mTitleLayout.setBackgroundColor(color);
                    return;
                }

                // The first attached child's top turns negative as it scrolls off; 0 means the
                // list rests at its start.
                int top = mShopRecyclerView.getLayoutManager().getChildAt(0).getTop();
                if (top != 0 && top < DensityUtils.dpToPx(ShopActivity.this, 106)) {
                    // Alpha is the share of 106dp the first child has moved, e.g. at 3x density
                    // 106dp is 318px and a top of -159 gives 0.5.
                    float alpha = Math.abs((float) mShopRecyclerView.getLayoutManager().getChildAt(0).getTop()) / DensityUtils.dpToPx(ShopActivity.this, 106);
                    if (alpha > 0.5) {
                        if (alpha >= 1) {
                            alpha = 1;
                        }
                        mLeftBtn.setImageResource(R.drawable.ic_daohang_fanhui);
                    } else {
                        mLeftBtn.setImageResource(R.drawable.bangmai_bangmai_jingpingou_fanhui);
                    }
                    // The cast and shift happen before the OR, so alpha 0.5 gives (int)127.5 = 127
                    // in the top byte and alpha 1 gives 0xFF.
                    int color = titleBackgroundColor | (int) (255 * alpha) << 24;
                    int textcolor = titleTextColor | (int) (255 * alpha) << 24;
                    // Text is black above 0.5 and white below 0.3; between them it keeps
                    // titleTextColor with the computed alpha.
                    if (alpha > 0.5f) {
                        textcolor = Color.BLACK;
                    }
                    if (alpha < 0.3f) {
                        textcolor = Color.WHITE;
                    }
                    mTitleLayout.setBackgroundColor(color);
                    tv_title_shopname.setTextColor(textcolor);
                } else {
                    // At rest (top 0) the title goes back to its transparent start state with
                    // white text.
                    mLeftBtn.setImageResource(R.drawable.bangmai_bangmai_jingpingou_fanhui);

                    tv_title_shopname.setTextColor(Color.WHITE);
                    mTitleLayout.setBackgroundColor(titleBackgroundColor);
                }
            }
        });

        // Refresh asks for page 1, which bindShopDetail treats as a reset; load-more asks for the
        // page after the one last received.
        mShopRecyclerView.setXRecyclerViewListener(new XRecyclerView.XRecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadShopDetail(1);
            }

            @Override
            public void onLoadMore() {
                loadShopDetail(currentPage + 1);
            }
        });

        goodsAdapter.setOnItemClickListener(this);

        goodsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });

        initCartViews();
        cartAnimHelper = new ShoppingBallAnimator(this);
        cartAnimHelper.init();

    }

    private void initCartViews() {
        // bottomLayout is looked up again here, so this view is the one the cart methods use.
        bottomLayout = findViewById(R.id.layout_bottom);
        goodsCarView = (GoodsCarView) findViewById(R.id.goodscar_view);
        tv_clear_car = (TextView) findViewById(R.id.tv_clear_car);
        recycler_buy_goods = (RecyclerView) findViewById(R.id.recycler_buy_goods);
        layout_goods_money = (LinearLayout) findViewById(R.id.layout_goods_money);
        layout_recycler_content = findViewById(R.id.layout_recycler_content);

        tv_clear_car.setOnClickListener(this);
        goodsCarView.setOnClickListener(this);
        tv_clear_car.setOnClickListener(this);
        recycler_buy_goods.setLayoutManager(new AutoLinearLayoutManager(this, LinearLayoutManager.VERTICAL, 5));
        recycler_buy_goods.setHasFixedSize(false);
        // The adapter gets the initial list, then carGoods is pointed at the list getItems
        // returns, so later edits through carGoods act on the list the adapter reports as its
        // items.
        carAdapter = new CarGoodsAdapter(this, carGoods);
        carGoods = (ArrayList<CarGoods>) carAdapter.getItems();
        recycler_buy_goods.setAdapter(carAdapter);
        carAdapter.setOnCarClickListener(this);
    }


    private TextView tv_arrive_time;
    private TextView noticeText;

    /**
     * 设置头部视图
     */
    private void initHeaderView() {
        // The header is added to XRecyclerView as a header view; the views found below are filled
        // in by bindShopDetail and the blur code.
        View headerView = View.inflate(this, R.layout.view_shop_header, null);
        headerView.setTag("header");
        mShopRecyclerView.addHeaderView(headerView);
        mShopImgView = (ImageView) headerView.findViewById(R.id.iv_shop_pic);
        tv_arrive_time = (TextView) headerView.findViewById(R.id.tv_agent_arrive_time);
        tv_shopaddress = (TextView) headerView.findViewById(R.id.tv_shopaddress);
        mRatingBar = (AutoRatingBar) headerView.findViewById(R.id.rating_evaluate);
        tv_shopname = (TextView) headerView.findViewById(R.id.tv_shopname);

        tv_range = (TextView) headerView.findViewById(R.id.tv_range);
        tv_open = (TextView) headerView.findViewById(R.id.tv_open);
        tv_not_open = (TextView) headerView.findViewById(R.id.tv_not_open);
        mLogoImgView = (ImageView) headerView.findViewById(R.id.iv_shop_logo);
        tv_fast_send = (TextView) headerView.findViewById(R.id.tv_fast_send);
    }

    private ArrayList<CarGoods> carGoods = new ArrayList<>();

    /**
     * Cart entries restored from the database, reconciled against each loaded page so entries
     * reported deleted are dropped.
     */
    private List<CarGoods> savedCarGoods = new ArrayList<>();

    @Override
    protected void loadData() {
        // Saved rows for this shop are read and then deleted, and onDestroy writes the current
        // cart back, so the cart is kept between visits.
        List<DbCarGoods> cart = carGoodsDao.find(mShopId);
        if (cart != null) {
            savedCarGoods = GoodsCarFactory.getCarGoods(cart);
            carGoodsDao.deleteInTx(cart);
        }
        // addAll copies references, so carGoods and savedCarGoods hold the same CarGoods objects.
        carGoods.addAll(savedCarGoods);
        goodsCarView.setBuyNum(0);
        loadShopDetail(1);
        // Runs right after the request is sent, so restored items show in the totals before any
        // page arrives.
        refreshCartSummary();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // A guest is sent to login; a logged-in user goes through the server can-buy
                // check.
                if (RrkdApplication.getInstance().isLoggedIn())
                    checkGoodsCanBuy();
                else
                    Navigator.openLogin(this);
                break;
            case R.id.btn_left_img://返回
                // Back navigates through Navigator to the main screen.
                Navigator.returnToMainActivity();
                break;
            case R.id.view_top_bg:
                // The dim area above the cart closes the open cart list when tapped.
                hideCartList();
                break;
            case R.id.tv_clear_car:
                clearCart();
                break;

            case R.id.goodscar_view:
                if (recycler_buy_goods.getVisibility() == View.VISIBLE) {
                    hideCartList();
                } else {
                    showCartList();
                }
                break;
        }
    }

    private void checkGoodsCanBuy() {
        //网络请求得到最新的货物信息
        List<String> goodids = new ArrayList<>();

        // Collects cart goods ids as strings for the can-buy request.
        for (CarGoods bean : carGoods) {
            if (!goodids.contains(bean.goodId)) {
                goodids.add(bean.id + "");
            }
        }
        // Outside the shop's opening hours, the buy check is sent with needSubscribe set, meaning
        // the order is booked ahead. This needs shop, so it waits until a detail page has loaded.
        if (shop == null) {
            return;
        }
        // needSubscribe is true when the current time is outside the shop's opening hours.
        confirmGoodsCanBuy(mShopId, goodids, !shop.isOpenTime(DateUtils.now()));
    }

    /**
     * 商品均可购买时，前往发布页面
     */
    private void goToPublish() {
        // Called only after every goods item passed the server check, but still refuses an empty
        // cart or any item with status 2.
        if (carAdapter.getItems().size() == 0) {
            showToast("请选择商品");
            return;
        }
        ArrayList<CarGoods> goodsBeans = carGoods;
        for (CarGoods goodsListBean : goodsBeans) {
            if (goodsListBean.status == 2) {
                showToast("请重新在售选择商品");
                return;
            }
        }

        // The cart list and the shop detail travel as extras; shop is non-null here because the
        // check runs only after a page has loaded.
        Intent intent = new Intent(this, PubliGoodsActivity.class);
        intent.putExtra("goodslist", goodsBeans);
        intent.putExtra("shopname", shop.shopName);
        intent.putExtra("shopdetail", shop);
        startActivity(intent);
    }

    /**
     * 清空购物车
     */
    private void clearCart() {
        Iterator<CarGoods> it = carGoods.iterator();
        while (it.hasNext()) {
            CarGoods goods = it.next();
            // Numbers are zeroed and mirrored into the goods list before the cart is cleared, so
            // goods rows drop back to zero too.
            goods.number = 0;
            GoodsCarFactory.updateGoodsListBeanByCarGoods(goods, list);
        }
        carGoods.clear();
        carAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
        // With an empty cart this greys out and disables the submit button.
        refreshCartSummary();
        hideCartList();  // 清除完紧接着隐藏掉购物车列表

    }

    /**
     * 展示购物车列表
     */
    private void showCartList() {
        // The submit button is clickable only when the cart has items (set in refreshCartSummary),
        // so an empty cart never opens.
        if (btn_submit.isClickable()) {
            mTopBgView.setVisibility(View.VISIBLE);
            recycler_buy_goods.setVisibility(View.VISIBLE);
            tv_clear_car.setVisibility(View.VISIBLE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.rrkd_dark_transparent_30));

            carAdapter.notifyDataSetChanged();
            // Slides the cart content up from one parent height below to its place;
            // applyTransformation reads the matrix Y translation (values[5]) and moves the cart
            // icon with it, clamped at layout_goods_money's top, e.g. a translation of 300 with
            // that top at 200 gives 200.
            TranslateAnimation upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f
            ) {


                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    super.applyTransformation(interpolatedTime, t);
                    float[] values = new float[9];
                    t.getMatrix().getValues(values);
                    float y = values[5] > layout_goods_money.getTop() ? layout_goods_money.getTop() : values[5];
                    goodsCarView.setTranslationY(y);
                }
            };

            upAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once open, the money row's left padding becomes 10dp; hideCartList sets it
                    // back to 70dp.
                    layout_goods_money.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), layout_goods_money.getPaddingTop(), layout_goods_money.getPaddingRight(), layout_goods_money.getPaddingBottom());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Fill-after keeps the content at its open position after the animation ends.
            upAnimation.setFillAfter(true);
            upAnimation.setDuration(500);
            // Clearing both views cancels any running slide, e.g. a hide still in progress, before
            // this one starts.
            goodsCarView.clearAnimation();
            layout_recycler_content.clearAnimation();
            layout_recycler_content.setAnimation(upAnimation);
            upAnimation.start();
        }
    }

    /**
     * 隐藏购车列表
     */
    private void hideCartList() {
        // The dim area goes at once, but the list and clear button stay visible until the slide
        // down ends.
        mTopBgView.setVisibility(View.GONE);

        // Mirror of the show animation, from 0 down to one parent height, with the cart icon
        // following the same clamped Y.
        TranslateAnimation downAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f
        ) {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                float[] values = new float[9];
                t.getMatrix().getValues(values);
                float y = values[5] > layout_goods_money.getTop() ? layout_goods_money.getTop() : values[5];
                goodsCarView.setTranslationY(y);

            }
        };
        downAnimation.setDuration(500);
        goodsCarView.clearAnimation();
        layout_recycler_content.clearAnimation();
        layout_recycler_content.setAnimation(downAnimation);
        downAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_goods_money.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()), layout_goods_money.getPaddingTop(), layout_goods_money.getPaddingRight(), layout_goods_money.getPaddingBottom());
                // No fill-after here; the content is hidden by setting these views GONE at the
                // end.
                recycler_buy_goods.setVisibility(View.GONE);
                tv_clear_car.setVisibility(View.GONE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        downAnimation.start();
    }

    private int currentPage;

    /**
     * 绑定商店信息
     */
    private void bindShopDetail(ShopDetailResponse response) {
        // A response without resultMap shows an error message and leaves the list and page number
        // unchanged.
        if (response == null || response.resultMap == null) {
            showErrorMessage("店铺信息不存在");
            return;
        }
        // The page number comes from the response, so load-more continues from what the server
        // actually returned.
        currentPage = response.resultMap.pageindex;
        // Page 1 replaces the list; any later page is appended.
        if (response.resultMap.pageindex == 1) {
            list.clear();
        }
        // Load-more stays on while pages remain, e.g. page 2 of 3 enables it and hides the footer,
        // page 3 of 3 disables it and shows the footer.
        mShopRecyclerView.setPullLoadMoreEnable(response.resultMap.pageindex < response.resultMap.pagecount);
        noticeText.setVisibility(response.resultMap.pageindex < response.resultMap.pagecount ? View.GONE : View.VISIBLE);
        // Every page carries the shop detail, so the header and title are rewritten on each page.
        if (response != null && response.resultMap != null && response.resultMap.shopDetail != null) {
            ShopDetailBean shop = response.resultMap.shopDetail;
            this.shop = shop;
            tv_title_shopname.setText(this.shop.shopName);
            if (!TextUtils.isEmpty(shop.logoPic)) {
                ImageLoader.getInstance().displayImage(shop.logoPic, mLogoImgView, ImageConfigs.defaultOptions());
            }
            if (!TextUtils.isEmpty(shop.banner))
                ImageLoader.getInstance().loadImage(shop.banner, bannerLoadingListener);
            tv_shopname.setText(StringUtils.getNoEmptyText(shop.shopName));
            tv_shopaddress.setText(StringUtils.getNoEmptyText(shop.address));
            if (shopDistance > 0) {
                this.shop.distance = shopDistance;
            }
            if (this.shop.distance > 0) {
                //距离和平均配送时长
                tv_range.setText("距离" + this.shop.distance + "km");
                int avgTime = 30;
                // 30 minutes up to 3 km, plus 8 per km beyond; the compound assignment truncates
                // to int, e.g. 4.3 km gives 30 + 10.4 = 40.
                if (this.shop.distance <= 3) {
                    avgTime = 30;
                } else {
                    avgTime += (this.shop.distance - 3) * 8;
                }
                tv_arrive_time.setText("平均" + avgTime + "分钟送达");
            }

            mRatingBar.setRating(shop.stars);
            // The shop must be both flagged open and inside its hours to show the hours and the
            // direct-buy label; otherwise the button offers booking.
            if (shop.isOpen) {
                //是否营业
                boolean isOpenTime = shop.isOpenTime(DateUtils.now());
                if (isOpenTime) {
                    tv_not_open.setVisibility(View.GONE);
                    tv_open.setVisibility(View.VISIBLE);
                    StringBuilder open = new StringBuilder("营业时间：");
                    for (ShopDetailBean.BusinessTime time : this.shop.businessHoursDetails) {
                        // Times are cut at their last colon, e.g. "09:00:00" becomes "09:00", and
                        // entries are separated by an en quad space.
                        open.append(time.openTime.substring(0, time.openTime.lastIndexOf(":")));
                        open.append("-");
                        open.append(time.closeTime.substring(0, time.closeTime.lastIndexOf(":")));
                        open.append("\u2000");
                    }
                    tv_open.setText(open.toString());
                } else {
                    tv_open.setVisibility(View.GONE);
                    tv_not_open.setVisibility(View.VISIBLE);
                }
                btn_submit.setText(isOpenTime ? "帮我买" : "预约下单");
            } else {
                tv_open.setVisibility(View.GONE);
                tv_not_open.setVisibility(View.VISIBLE);
                btn_submit.setText("预约下单");
            }

            // Only active goods are listed; the restored cart is updated from this page, and
            // entries the factory reports deleted leave savedCarGoods.
            List<GoodsListBean> pageList = GoodsCarFactory.getActiveGoodsListBean(shop.goodsList);

            List<CarGoods> deletedCarGoods = GoodsCarFactory.updateCarGoodsByGoods(savedCarGoods, pageList);
            savedCarGoods.removeAll(deletedCarGoods);

            list.addAll(pageList);

            goodsAdapter.setEnabled(true);
            goodsAdapter.notifyDataSetChanged();
        } else {
            showErrorMessage("店铺信息不存在");
        }
    }

    private void handleCanBuyResponse(ConfirmGoodsCanBuyResponse response) {
        String message = null;
        // The first info with a status other than 1 sets the message; later infos still update the
        // status of goods rows and cart entries, e.g. statuses 1, 3, 2 give the sold-out message.
        for (ConfirmGoodsCanBuyResponse.InfoBean info : response.resultMap.info) {
            if (message == null) {
                switch (info.status) {
                    case 1://能买
                        break;
                    case 2://下架
                        message = "您购买的商品太火爆，部分已下架";
                        break;
                    case 3://售罄
                        message = "您购买的商品太火爆，部分已售罄";
                        break;
                    case 4://店铺暂停营业
                        message = "您购买的商品所在店铺已暂停营业";
                        break;
                    case 5://店铺停止营业
                        message = "您购买的商品所在店铺已停止营业";
                        break;
                    case 6://店铺不存在
                        message = "您购买的商品所在店铺不存在";
                        break;
                    default:
                        message = "您购买的商品已下架";
                        break;
                }
            }
            GoodsCarFactory.updateGoodsStatus(list, info);
            GoodsCarFactory.updateCarGoodsStatus(carGoods, info);
        }
        // Any problem shows a dialog and opens the cart so the user can adjust it; an empty info
        // list goes straight to goToPublish.
        if (message != null) {
            DialogFactory.buildMessageDialog(this, "提示", message + "", "知道了").show();
            showCartList();
        } else {
            goodsAdapter.notifyDataSetChanged();
            carAdapter.notifyDataSetChanged();
            goToPublish();
        }
    }

    /**
     * Shared by first load, refresh and load-more; onFinish ends both the refresh and load-more
     * indicators whichever started the request.
     */
    private void loadShopDetail(int pageIndex) {
        ShopDetailRequest request = new ShopDetailRequest(mShopId, pageIndex);
        request.setCallback(new ResponseCallback<ShopDetailResponse>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
                mShopRecyclerView.refreshComplete();
                mShopRecyclerView.loadMoreComplete();
            }

            @Override
            public void onSuccess(ShopDetailResponse response) {
                bindShopDetail(response);
            }

            @Override
            public void onFailure(int code, String message) {
                // Errors go to the base handler, leaving the current list and page unchanged.
                handleRequestError(code, message);
            }
        });
        request.send(this);
    }

    //判断购物车货物是否可提交
    private void confirmGoodsCanBuy(String shopId, List<String> goodsids, boolean needSubscribe) {
        ConfirmGoodsCanBuyRequest request = new ConfirmGoodsCanBuyRequest(shopId, goodsids, needSubscribe);
        request.setCallback(new ResponseCallback<ConfirmGoodsCanBuyResponse>() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ConfirmGoodsCanBuyResponse querGoodsInfoListResponse) {
                handleCanBuyResponse(querGoodsInfoListResponse);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed check only shows the server's message; the cart is left as it was.
                showToast(message);
            }
        });
        request.send(this);
    }


    @Override
    public void onItemClick(View view, GoodsListBean model) {
    }

    /**
     * Sums quantities and quantity times price over the cart, e.g. 2 at 12.5 and 1 at 3 give 3
     * items and 28.0. The submit button's clickability set here also gates showCartList.
     */
    private void refreshCartSummary() {
        int buyNum = 0;
        double amount = 0;
        Iterator<CarGoods> it = carGoods.iterator();

        while (it.hasNext()) {
            CarGoods goods = it.next();
            buyNum += goods.number;
            amount += goods.number * goods.price;
        }

        goodsCarView.setBuyNum(buyNum);
        if (buyNum > 0) {
            btn_submit.setBackgroundResource(R.drawable.common_btn_rect_selector);
            btn_submit.setClickable(true);
            tv_money_label.setText("商品:");

            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText(SpannableUtils.createSpannableSizeString("￥" + MoneyUtils.format(amount), "￥", 16));
        } else {
            btn_submit.setBackgroundColor(getResources().getColor(R.color.gray));
            btn_submit.setClickable(false);
            tv_money_label.setText("空空如也~");
            tv_money.setVisibility(View.INVISIBLE);
            // An emptied cart closes an open cart list.
            if (recycler_buy_goods.getVisibility() == View.VISIBLE) {
                hideCartList();
            }
        }
    }

    @Override
    public void onGoodsNumberAddAnimated(GoodsListBean goodsData, CommentsBean goodsSpecData, Rect startRect) {
        // The cart is updated before the animation, so totals change at once while the ball is
        // still falling.
        GoodsCarFactory.createOrUpdateCarGoods(goodsData, goodsSpecData, mShopId, carGoods);
        refreshCartSummary();
        carAdapter.notifyDataSetChanged();
        int[] location = new int[2];
        goodsCarView.getLocationInWindow(location);
        // The drop target is an offset from the start rect: e.g. cart at window (40, 1800), width
        // 100, and start at (600, 900) give dx = 40 - 600 + 50 = -510 and dy = 900.
        int carDestX = location[0] - startRect.left + goodsCarView.getWidth() / 2;
        int carDestY = location[1] - startRect.top;
        cartAnimHelper.dropBall(startRect, carDestX, carDestY,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cartAnimation == null) {
                            cartAnimation = cartAnimHelper.createScaleAnimation();
                        }
                        goodsCarView.startAnimation(cartAnimation);
                    }
                });
    }

    @Override
    public void onGoodsNumberAdd(GoodsListBean goodsData, CommentsBean goodsSpecData) {
        // A spec count above 0 adds or updates the cart entry; 0 or less removes the matching
        // entry if there is one.
        if (goodsSpecData.number > 0) {
            GoodsCarFactory.createOrUpdateCarGoods(goodsData, goodsSpecData, mShopId, carGoods);
        } else {
            CarGoods delete = GoodsCarFactory.getCarGoods(goodsData, goodsSpecData, carGoods);
            if (delete != null) {
                carGoods.remove(delete);
            }
        }

        refreshCartSummary();
        carAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGoodsClick(GoodsListBean goodsData) {
        showSpecDialog(goodsData);
    }

    @Override
    public void onGoodsUnselectable(GoodsListBean goodsData) {
        DialogFactory.buildMessageDialog(this, "商铺暂停营业", "商铺正暂停营业中，请到其他商铺看看哦", "我知道了").show();
    }

    private void removeCarItem(CarGoods carGoods) {
        // The entry leaves the cart only at zero, but its number is mirrored into the goods list
        // either way.
        if (carGoods.number <= 0) {
            this.carGoods.remove(carGoods);
        }
        GoodsCarFactory.updateGoodsListBeanByCarGoods(carGoods, list);
        carAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
    }

    private void showSpecDialog(GoodsListBean goods) {
        // Built once, sized from the cart view, and not reopened while it is already showing.
        if (specDialog == null) {
            specDialog = new CommentsSelectDialog(this, goodsCarView.getWidth(), goodsCarView.getHeight());
            specDialog.setOnCommentsSelectListener(this);
        }

        if (!specDialog.isShowing()) {
            specDialog.showForGoods(goods);
        }
    }

    @Override
    public void onItemSelected(GoodsListBean goods, CommentsBean spec) {
        // Null or negative specs are ignored; 0 passes through to the factory.
        if (spec == null || spec.number < 0) {
            return;
        }
        CarGoods carGoods = GoodsCarFactory.createOrUpdateCarGoods(goods, spec, this.mShopId, this.carGoods);

        // The contains check keeps an entry from being added twice when the factory updated an
        // existing one.
        if (!this.carGoods.contains(carGoods))
            this.carGoods.add(carGoods);
        goodsAdapter.notifyDataSetChanged();
        carAdapter.notifyDataSetChanged();

        refreshCartSummary();
    }

    @Override
    public void onFlyAnimationEnd() {
        if (cartAnimation == null) {
            cartAnimation = cartAnimHelper.createScaleAnimation();
        }
        goodsCarView.startAnimation(cartAnimation);
    }

    @Override
    public void onCarAction(CarGoods carGoods, int action) {
        // The action code is not used; totals are recomputed and a zero-count entry is removed.
        refreshCartSummary();
        removeCarItem(carGoods);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(placeOrderReceiver);
        // Cart rows go back to the database, and any exception is swallowed so super.onDestroy
        // still runs.
        try {
            carGoodsDao.insertInTx(GoodsCarFactory.getDbCarGoods(carGoods));
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * A field initialiser, so the receiver exists before initData registers it.
     */
    BroadcastReceiver placeOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearCart();
        }
    };

    private ImageLoadingListener bannerLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        //加载完成,设置图片并执行虚化
        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            applyBlurBackground(bitmap);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * 虚化图片
     */
    private void applyBlurBackground(Bitmap bkg) {
        // The target size of the
        // header background.
        int width = DensityUtils.getScreenWidth(this);
        // Target size of the header background: screen width by 200dp.
        int height = DensityUtils.dpToPx(this, 200);
        Bitmap overlay = BitmapUtils.scaleBitmap(bkg, width, height);
        blurBitmap(overlay, width, height);
        if (!overlay.isRecycled()) {
            overlay.isRecycled();
        }
    }

    private void blurBitmap(Bitmap bkg, int width, int height) {

        // Drawing at 1/40 scale shrinks e.g. 1080 by 600 to a 27 by 15 bitmap, so a radius-8 blur
        // spreads widely once stretched back over the header.
        float scaleFactor = 40;
        float radius = 8;


        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The translate runs before the scale, so each point p lands at (p - image offset) / 40 on
        // the small bitmap.
        canvas.translate(-mShopImgView.getLeft() / scaleFactor, -mShopImgView.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 40x downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = BitmapUtils.blur(overlay, (int) radius, true);

        mShopImgView.setImageBitmap(overlay);
        if (!overlay.isRecycled()) {
            overlay.isRecycled();
        }
    }
}
