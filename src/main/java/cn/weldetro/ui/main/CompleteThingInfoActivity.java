/*
 * Lets the user pick a goods category, a weight and a declared value, and returns them to the
 * caller as a GoodsTransmit in the activity result. start() launches the page from a fragment for
 * a result and puts any earlier choice under "extra_object_data". initData reads that choice back;
 * initViews builds the category grid from the app-wide setting config, then re-selects and refills
 * what was passed in. The tag the adapter reports through onTagOtherClick reveals a free-text
 * category row, any other tag hides it, and the weight comes from a 1–100 kg wheel dialog.
 * submitResult checks the fields and finishes with RESULT_OK, and finish clears the pressed flag
 * on the shared category list.
 */
package cn.weldetro.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.GoodsTransmit;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter.TagAdapter;
import cn.weldetro.ui.base.Level2Activity;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter2;
import cn.weldetro.utils.GridSpacingDecoration;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.ShapeDrawables;

import java.util.ArrayList;
import java.util.List;

public class CompleteThingInfoActivity extends Level2Activity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;
    @BindView(R.id.et_category)
    EditText etCategory;
    @BindView(R.id.tv_weight_title)
    TextView tvWeightTitle;
    @BindView(R.id.tv_thingWeight)
    TextView tvThingWeight;
    @BindView(R.id.tv_price_title)
    TextView tvPriceTitle;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.et_priceinfo)
    EditText et_priceinfo;


    @BindView(R.id.ll_category)
    LinearLayout llcategory;
    /**
     * The single adapter for the category grid. initViews and submitResult both read its data and
     * selection, so initCategoryList must run before either.
     */
    private TagAdapter<SettingConfig.GoodsType> goodsTypeAdapter;
    /**
     * The earlier selection passed in through start(). It is null when the caller gave none, and
     * then the form starts empty.
     */
    private GoodsTransmit goodsTransmit;


    @Override
    protected void initData() {
        // getSerializableExtra returns null when no extra was passed; initViews checks for that
        // before restoring anything.
        goodsTransmit = (GoodsTransmit) getIntent().getSerializableExtra("extra_object_data");
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_completethinginfo);
    }

    @Override
    protected void initViews() {
        initPlaceholder();
        // Must run before the restore loop below, because that loop reads goodsTypeAdapter's data.
        initCategoryList();
        if (goodsTransmit != null) {
            // Finds the passed type by id, marks it pressed and redraws. The break stops at the
            // first match, so if ids repeat only the first tag is selected.
            for (int i = 0; i < goodsTypeAdapter.getDatas().size(); i++) {
                if (goodsTransmit.goodsTypeId.equals(goodsTypeAdapter.getDatas().get(i).getGoodstypeid())) {
                    goodsTypeAdapter.setTagPressed(i);
                    goodsTypeAdapter.notifyDataSetChanged();
                    // type "3" carries a free-text category
                    if ("3".equals(goodsTransmit.goodsTypeId)) {
                        etCategory.setText(goodsTransmit.goodsType);
                        if (llcategory.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        llcategory.setVisibility(View.VISIBLE);

                        // Grows the row horizontally and the text field vertically from 0 to full
                        // size over 250 ms. This is the same reveal the other-tag click uses.
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(
                                ObjectAnimator.ofFloat(llcategory, "scaleX", 0, 1),
                                ObjectAnimator.ofFloat(etCategory, "scaleY", 0, 1)
                        );
                        set.setDuration(250);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                            }
                        });
                        set.start();
                    }
                    break;
                }
            }
            // A money value of 0 counts as unset and leaves the price field empty. Weight is shown
            // only when positive: 12 becomes "12公斤", the same label form the wheel dialog produces
            // and submitResult parses.
            if (goodsTransmit.money != 0) {
                et_priceinfo.setText(goodsTransmit.money + "");
            }
            if (goodsTransmit.weight > 0) {
                tvThingWeight.setText(goodsTransmit.weight + "公斤");
            }
        }
    }

    private void initPlaceholder() {
    }


    /**
     * Clicks on the close button, the weight text and the confirm button all arrive here and are
     * told apart by view id.
     */
    @OnClick({R.id.iv_close, R.id.tv_confirm, R.id.tv_thingWeight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            case R.id.tv_confirm:
                submitResult();
                break;
            case R.id.tv_thingWeight:
                showWeightDialog();
                break;
        }
    }


    private void initCategoryList() {
        // Uses the GoodsType list held by the app-wide setting config. finish() later calls
        // setPressed(false) on this same list.
        List<SettingConfig.GoodsType> datas = RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getGoodstype();
        // Selected tags get the normal border and the button color; unselected tags get a gray
        // border and color_999999. Both border drawables are built with 20.
        goodsTypeAdapter = new TagAdapter.TagAdapterBuilder<SettingConfig.GoodsType>()
                .setContext(this)
                .setDatas(datas)
                .setSelectedDrawable(ShapeDrawables.normalBorderDrawable(20))
                .setUnselectedDrawable(ShapeDrawables.grayBorderDrawable(20))
                .setSelectTextColor(R.color.common_btn_normal)
                .setTagOtherClickListener((new TagAdapter.OnTagClickListener<SettingConfig.GoodsType>() {
                    @Override
                    public void onTagOtherClick(SettingConfig.GoodsType data) {
                        // Reveals the free-text row only while it is hidden, so repeated clicks on
                        // that tag do not restart the animation.
                        if (llcategory.getVisibility() != View.VISIBLE) {
                            llcategory.setVisibility(View.VISIBLE);

                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(
                                    ObjectAnimator.ofFloat(llcategory, "scaleX", 0, 1),
                                    ObjectAnimator.ofFloat(etCategory, "scaleY", 0, 1)
                            );
                            set.setDuration(250);
                            set.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                }
                            });
                            set.start();
                        }
                    }

                    @Override
                    public void onTagClick(SettingConfig.GoodsType goodsType) {
                        // Any ordinary tag collapses the row with the reverse scale. The row is
                        // set to GONE only in onAnimationEnd, so the shrink stays visible while it
                        // runs. When the row is already gone, nothing is animated.
                        if (llcategory.getVisibility() != View.GONE) {

                            AnimatorSet set2 = new AnimatorSet();
                            set2.playTogether(
                                    ObjectAnimator.ofFloat(llcategory, "scaleX", 1, 0),
                                    ObjectAnimator.ofFloat(etCategory, "scaleY", 1, 0)
                            );
                            set2.setDuration(250);
                            set2.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    llcategory.setVisibility(View.GONE);
                                }
                            });
                            set2.start();
                        }
                    }
                }))
                .setUnselectTextColor(R.color.color_999999)
                .build();
        // Three tags per row.
        rvCategory.setLayoutManager(new GridLayoutManager(this, 3));
        rvCategory.addItemDecoration(new GridSpacingDecoration());
        rvCategory.setAdapter(goodsTypeAdapter);
    }


    /**
     * Reports the page view, then starts this page for a result, so the fragment receives the
     * "goods_transmit" extra built by submitResult. goodsTransmit may be null for a fresh form.
     */
    public static void start(Fragment fragment, int requestCode, GoodsTransmit goodsTransmit) {
        CommonUtils.reportPageView("Page_Goods_Info");
        Intent intent = new Intent(fragment.getActivity(), CompleteThingInfoActivity.class);
        intent.putExtra("extra_object_data", goodsTransmit);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void showWeightDialog() {

        // Entries run from "1公斤" to "100公斤", so wheel index i stands for weight i+1. For example,
        // index 9 shows "10公斤".
        final List<String> list = new ArrayList<>();
        int start = 1;
        int max = 100;
        for (int i = start; i <= max; i++) {
            list.add(i + "公斤");
        }

        WheelAdapter2 adapter = new WheelAdapter2(this, list);
        adapter.setItemResource(R.layout.adapter_transport);
        adapter.setItemTextResource(R.id.textview);
        final WheelDialog dialog = new WheelDialog(this);
        dialog.setAdapter(adapter);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = dialog.getCurrentItem();
                // Stores the chosen label as plain text; submitResult parses the number back out
                // of this label.
                tvThingWeight.setText(list.get(currentItem));
                dialog.dismiss();
            }
        });
        dialog.setTitle("物品重量");
        dialog.show();

    }

    /**
     * Validates in order: a category, then a price, then, for the other category, non-empty free
     * text. Each failure shows a toast and keeps the page open.
     */
    private void submitResult() {
        SettingConfig.GoodsType goodsType = null;
        // Only the first selected tag is used.
        if (goodsTypeAdapter.getSelectedTags() != null && goodsTypeAdapter.getSelectedTags().size() > 0) {
            goodsType = goodsTypeAdapter.getSelectedTags().get(0);
        }

        if (goodsType == null) {
            showToast("物品类型不能为空");
            return;
        }

        String weight = tvThingWeight.getText().toString();
        String price = et_priceinfo.getText().toString();
        if (TextUtils.isEmpty(price)) {
            showToast("物品价值不能为空");
            return;
        }
        GoodsTransmit g = new GoodsTransmit();

        // The free text is used only when the chosen type's name is "其他". Text longer than 4
        // characters is cut to its first 4; for example, "办公用品类" becomes "办公用品".
        if (goodsType.getGoodstype().equals("其他")) {
            if (TextUtils.isEmpty(etCategory.getText().toString())) {
                showToast("其它类型不能为空");
                return;
            }
            if (etCategory.getText().toString().length() > 4) {
                g.goodsType = etCategory.getText().toString().substring(0, 4);
            } else {
                g.goodsType = etCategory.getText().toString();
            }
        } else {
            g.goodsType = goodsType.getGoodstype();
        }

        g.goodsTypeId = goodsType.getGoodstypeid();
        // The label "5公斤以下" maps to 5. Any other label has "公斤" removed and is parsed, so "12公斤"
        // gives 12.
        if ("5公斤以下".equals(weight)) {
            g.weight = 5;
        } else {
            g.weight = Integer.parseInt(weight.replace("公斤", ""));
        }
        // Transport is always set to the unrestricted option with id "0"; this page offers no
        // transport choice.
        g.transport = "不限交通工具";
        g.transportId = "0";

        // The price text must be an integer string for parseInt to succeed.
        g.money = Integer.parseInt(price);

        Intent data = new Intent();
        data.putExtra("goods_transmit", g);
        // setResult has to come before finish so the caller receives RESULT_OK together with this
        // data.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        // Clears the pressed flag on every category object in the shared config list before
        // closing, so the selection left on these objects does not carry into the next use of the
        // list.
        List<SettingConfig.GoodsType> goodsType = RrkdApplication.getInstance().getSettingsManager().getSettingConfig().getGoodstype();
        for (int i = 0; i < goodsType.size(); i++) {
            goodsType.get(i).setPressed(false);
        }
        super.finish();
    }

}
