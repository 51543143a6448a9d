/*
 * Edits the goods part of a send order, held in a GoodsTransmit that arrives as the
 * "GoodsInfo_Transmit" intent extra, and returns it under "goods_transmit" with RESULT_OK.
 * initData loads transmit; initView then reads transmit.goodsTypeId to preselect a type, so
 * transmit must already be set; populateViews copies the remaining fields into the widgets. The
 * weight and transport dialogs write into transmit as soon as they are confirmed, while money,
 * type and photos are copied in only by submit, after validation. Tapping an empty photo slot
 * starts image selection, which ends in onImageSaved; tapping a filled slot opens the image
 * browser under request 1028, and onActivityResult drops the photos deleted there.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.GoodsTransmit;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter.GoodsTypeAdapter;
import cn.weldetro.ui.base.SimpleImageSelectActivity;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.image.ImageBrowseActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.FullyGridLayoutManager;
import cn.weldetro.ui.widget.ImagesAverageLayout;
import cn.weldetro.ui.widget.wheelview.adapter.TransportTypeWheelAdapter;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter2;
import cn.weldetro.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsInfoActivity extends SimpleImageSelectActivity implements View.OnClickListener {

    /**
     * The whole trimmed custom type name must match: one or more characters from the CJK range
     * U+4E00–U+9FA5, ASCII letters or digits, so any space or punctuation fails.
     */
    private static Pattern goodsNamePattern = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]+$");

    private EditText moneyEdit;
    private TextView weightText;
    private TextView transportText;
    private ImagesAverageLayout photoLayout;
    private EditText otherTypeEdit;

    private RecyclerView typeRecyclerView;
    private GoodsTypeAdapter goodsTypeAdapter;

    /**
     * Shared model that every dialog, populateViews and submit read or write; it is null if the
     * launching intent lacked the extra, and initView would then fail at selectById.
     */
    private GoodsTransmit transmit;


    @Override
    protected View createActionBar() {
        ActionBarLayout actionBar = createTitleActionBar("物品信息");
        // The right-hand action bar button is the only path that validates the input and returns a
        // result.
        actionBar.setRightTextButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        return actionBar;

    }

    @Override
    protected void initData() {
        // The extra key must match what the caller puts in; the result goes back under a different
        // key, "goods_transmit".
        transmit = (GoodsTransmit)this.getIntent().getSerializableExtra("GoodsInfo_Transmit");

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sendorder_goods_info);

        // 物品价值
        moneyEdit = (EditText) findViewById(R.id.et_goods_money);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                if (!TextUtils.isEmpty(num)) {
                    // Runs on every pass, including the one started by setText, so the cursor ends
                    // up after the rewritten text.
                    moneyEdit.setSelection(num.length());
                    int integer = MoneyUtils.toInt(num);
                    if (integer == 0) {
                        moneyEdit.setText("1");
                    } else {
                        if (!num.equals("" + integer)) {
                            moneyEdit.setText(String.valueOf(integer));
                        }
                    }
                }
            }
        });

        // 物品重量
        weightText = (TextView) findViewById(R.id.tv_goods_weight);
        View weightLayout = findViewById(R.id.layout_goods_weight);
        weightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWeightDialog();

            }
        });

        // 配送工具
        View transportLayout = findViewById(R.id.layout_transport);
        transportLayout.setOnClickListener(this);
        transportText = (TextView) findViewById(R.id.tv_transport);

        // 取货点照片
        photoLayout = (ImagesAverageLayout) findViewById(R.id.view_pickup_photoes);
        photoLayout.setOnClickImgListener(new ImagesAverageLayout.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int index) {
                // An empty url means the slot has no photo, so a new image is picked into a
                // timestamped pickup_*.jpg file under the sendOrder path; the saved file comes
                // back through onImageSaved.
                String url = photoLayout.getUrl(index);
                if (TextUtils.isEmpty(url)) {
                    String imagePath = PathConfigruationHelper.getFilePath(GoodsInfoActivity.this, PathConfigruationHelper.Module.sendOrder, "pickup_" + DateUtils.currentTimeString() + ".jpg");
                    selectImage(imagePath);
                } else {
                    // pickIndex counts only filled slots: with urls ["", "a", "b"] and "b" tapped,
                    // photos is [a, b] and pickIndex is 1. If the same url appears twice, the last
                    // match wins.
                    int pickIndex = 0;
                    String[] urls = photoLayout.getUrls();
                    ArrayList<String> photos = new ArrayList<>();
                    for(int i=0; i<urls.length; i++) {
                        if(!TextUtils.isEmpty(urls[i])) {
                            photos.add(urls[i]);
                            if (urls[i].equals(url)) {
                                pickIndex = photos.size() - 1;
                            }
                        }
                    }
                    Intent intent = new Intent(context, ImageBrowseActivity.class);
                    intent.putExtra("image_selected_index", pickIndex);
                    intent.putStringArrayListExtra("image_urls", photos);
                    // Request code 1028 is the one onActivityResult checks for deletions made in
                    // the browser.
                    startActivityForResult(intent, 1028);
                }
            }
        });

        otherTypeEdit = (EditText) findViewById(R.id.et_goodstype_other);

        // 物品类型
        SettingConfig setting = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        goodsTypeAdapter = new GoodsTypeAdapter(this, setting.getGoodstype());
        goodsTypeAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selecting a type also shows or hides the free-text field, which is only used
                // when the selection is the "other" entry.
                goodsTypeAdapter.selectPosition(position);
                updateOtherTypeVisibility(goodsTypeAdapter.getSelected());
            }
        });
        // Restores the selection from the incoming id; if no entry matches, getSelected may return
        // null and submit then asks for a type.
        goodsTypeAdapter.selectById(transmit.goodsTypeId);
        typeRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_goodstype);
        // Three columns with 6dp spacing between the items.
        typeRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        typeRecyclerView.addItemDecoration(new FullyGridLayoutManager.SpacingItemDecoration(
                DensityUtils.dpToPx(context, 6.0F)));
        typeRecyclerView.setAdapter(goodsTypeAdapter);
    }

    @Override
    protected void populateViews() {
        // A stored type name is put back into the free-text field only when the restored selection
        // is the "other" entry, because for any other entry goodsType is just the configured name.
        if (isOtherType(goodsTypeAdapter.getSelected()) && !TextUtils.isEmpty(transmit.goodsType)) {
            otherTypeEdit.setText(transmit.goodsType);
            otherTypeEdit.setVisibility(View.VISIBLE);
        }
        // A zero or negative amount leaves the field empty; setting a positive value also passes
        // through the money watcher.
        moneyEdit.setText(transmit.money <= 0 ? null : String.valueOf(transmit.money));
        weightText.setText(String.valueOf(transmit.weight));
        if (TextUtils.isEmpty(transmit.transport)) {
            transportText.setText("不限");
        } else {
            transportText.setText(transmit.transport);
        }
        if (transmit.images != null && transmit.images.length > 0) {
            int length = transmit.images.length;
            for (int i=0; i<length; i++) {
                // Photos fill slots from index 3 downward: images [p, q] go to slot 3 and slot 2.
                // onActivityResult reloads photos the same way.
                photoLayout.loadImage(3-i, transmit.images[i]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_transport:
                showTransportDialog();
                break;
            default:
                break;
        }
    }

    private void showWeightDialog() {
        SettingConfig setting = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        // With no fast-order defaults the dialog is not shown, so the weight cannot be changed.
        if (setting == null || setting.getFastdefault() == null) {
            return;
        }
        int max = setting.getFastdefault().getMaxWeight();
        // A missing or non-positive maximum falls back to 500, giving choices 1 to 500.
        if (max <= 0) {
            max = 500;
        }
        final List<Integer> list = new ArrayList<>();
        for (int i=1; i<=max; i++) {
            list.add(i);
        }
        final WheelAdapter2<Integer> adapter = new WheelAdapter2<>(context, list);
        adapter.setItemResource(R.layout.adapter_transport);
        adapter.setItemTextResource(R.id.textview);
        adapter.setUnit("公斤");

        final WheelDialog dialog = new WheelDialog(context);
        dialog.setAdapter(adapter);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = dialog.getCurrentItem();
                // Position p maps to weight p + 1 because the list starts at 1, e.g. position 0
                // gives 1. The weight is stored in transmit at once, not at submit.
                transmit.weight = list.get(position);
                weightText.setText("" + transmit.weight);
                dialog.dismiss();
            }
        });
        dialog.setTitle("物品重量");
        dialog.show();
    }

    private void showTransportDialog() {
        SettingConfig setting = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        if (setting == null || setting.getTransporttype() == null || setting.getTransporttype().size() == 0) {
            return;
        }
        WheelAdapter wheelAdapter = new TransportTypeWheelAdapter(context, setting.getTransporttype());
        wheelAdapter.setItemResource(R.layout.adapter_transport);
        wheelAdapter.setItemTextResource(R.id.textview);

        final WheelDialog dialog = new WheelDialog(context);
        dialog.setAdapter(wheelAdapter);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = dialog.getCurrentItem();
                // Reads the transport list from the config again and indexes it with the wheel
                // position, so this list must be in the same order as the one the adapter was
                // built from.
                SettingConfig.TransportType t = RrkdApplication.getInstance().getSettingsManager()
                        .getSettingConfig().getTransporttype().get(position);
                transmit.transport = t.getTransport();
                transmit.transportId = t.getTransporttypeid();
                transportText.setText(t.getTransport());
                dialog.dismiss();
            }
        });
        dialog.setTitle("选择配送工具");
        dialog.show();
    }

    private void submit() {
        SettingConfig.GoodsType goodsType = goodsTypeAdapter.getSelected();
        if (goodsType == null) {
            showToast("请选择物品类型");
            return;
        }

        // The value limit comes from the fast-order defaults, falling back to 1000 when it is
        // missing or not positive.
        int dMax = 0;
        SettingConfig setting = RrkdApplication.getInstance().getSettingsManager().getSettingConfig();
        if (setting != null && setting.getFastdefault() != null) {
            dMax = setting.getFastdefault().getMaxCost();
        }
        if (dMax <= 0) {
            dMax = 1000;
        }

        // Checks run in this order: type, money, weight, then the custom name. Any failure shows a
        // message and returns before setResult, so the caller gets no result.
        int money = MoneyUtils.toInt(moneyEdit.getText().toString());
        if (money <= 0) {
            showToast("请输入物品价值");
            return;
        } else if (money > dMax) {
            showToast("暂不受理物品价值大于" + dMax + "的物品");
            return;
        }
        // Weight is taken from transmit because the weight dialog is the only thing that sets it.
        int weight = transmit.weight;
        if (weight <= 0) {
            showMessage("请输入物品重量");
            return;
        }

        String[] urls = photoLayout.getUrls();
        LinkedList<String> photos = new LinkedList<>();
        // Empty slots are skipped, so the stored array holds only real urls in slot order.
        for (int i=0; i<urls.length; i++) {
            if (!TextUtils.isEmpty(urls[i])) {
                photos.add(urls[i]);
            }
        }
        // images, goodsType and goodsTypeId are assigned to transmit before the custom-name check,
        // which can still return early.
        transmit.images = photos.toArray(new String[]{});

        transmit.goodsType = goodsType.getGoodstype();
        transmit.goodsTypeId = goodsType.getGoodstypeid();

        // For the "other" entry, the configured name is replaced by the user's text, which must be
        // non-empty and match goodsNamePattern.
        if (isOtherType(goodsType)) {
            String goodstype = otherTypeEdit.getText().toString().trim();
            Matcher matcher = goodsNamePattern.matcher(goodstype);
            if (TextUtils.isEmpty(goodstype)) {
                showMessage("请输入物品类型");
                return;
            } else if (!matcher.matches()) {
                showMessage("物品类型不能包含特殊字符");
                return;
            } else {
                transmit.goodsType = goodstype;
            }
        }

        transmit.weight = weight;
        transmit.money = money;

        Bundle bundle = new Bundle();
        bundle.putSerializable("goods_transmit", transmit);

        // Returns the launching intent itself, so its original extras go back to the caller along
        // with "goods_transmit".
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        beforeFinish();
        finish();
    }

    @Override
    protected void onImageSaved(String saveImagePath) {
        // No slot index is passed, so the layout decides where the new photo goes.
        photoLayout.loadImage(saveImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1028:
                if (resultCode == RESULT_OK) {
                    // "delete" lists the photos removed in the browser; the remaining urls are
                    // reloaded after refresh, from slot 3 downward as in populateViews.
                    ArrayList<String> indexs = data.getStringArrayListExtra("delete");
                    if (indexs != null && indexs.size() > 0) {
                        List<String> temp = MoneyUtils.removeDeleted(java.util.Arrays.asList(photoLayout.getUrls()), indexs);
                        photoLayout.refresh();
                        for (int i=0; i<temp.size(); i++) {
                            photoLayout.loadImage(3-i, temp.get(i));
                        }
                    }

                }
                break;
        }

    }

    private void updateOtherTypeVisibility(SettingConfig.GoodsType goodsType) {
        if (isOtherType(goodsType)) {
            otherTypeEdit.setVisibility(View.VISIBLE);
        } else {
            otherTypeEdit.setVisibility(View.GONE);
        }
    }

    private boolean isOtherType(SettingConfig.GoodsType goodsType) {
        if (goodsType != null) {
            String typeName = goodsType.getGoodstype();
            // Both "其他" and "其它" count as the "other" type; any other name, an empty name or a
            // null type does not.
            if (!TextUtils.isEmpty(typeName) && ("其他".equals(typeName) || "其它".equals(typeName))) {
                return true;
            }
        }
        return false;
    }
}
