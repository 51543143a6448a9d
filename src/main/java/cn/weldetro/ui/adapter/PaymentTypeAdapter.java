/*
 * Renders a payment method list with a disabled state for each item and a balance remark view
 * shown only on pay type 1 rows. convert sets the name color and the row's enabled state from
 * isDisabled, then picks an icon by pay type (or by pay name for type 15). It ends by setting the
 * checkbox from isSelected. selectItem and getSelectedItem share selectedItem: selectItem flags
 * and stores one item, and getSelectedItem returns it or falls back to the first item.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * 支付方式的adapter
 */
public class PaymentTypeAdapter extends BaseDataAdapter<PaymentTypeBean> {

    /**
     * Null until a selectItem call succeeds; getSelectedItem covers that case with the head of the
     * list.
     */
    private PaymentTypeBean selectedItem;

    private boolean useBalance = true;

    public PaymentTypeAdapter(Context context, List<PaymentTypeBean> data) {
        super(context, data);
    }

    /**
     * Empties and refills the adapter's own list in place, then redraws. Selection flags come from
     * the new beans, while selectedItem still refers to whatever object it held before.
     */
    public void replaceData(List<PaymentTypeBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The flag is only stored; the balance row reads it on its next bind.
     */
    public void setUseBalance(boolean isBalance) {
        this.useBalance = isBalance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_pay_selection;
    }

    @Override
    protected void convert(CommonViewHolder helper, PaymentTypeBean item) {
        // Both branches write the color and the enabled state, so a reused row never keeps the
        // previous item's disabled look.
        if (item.isDisabled) {
            helper.setTextColorRes(R.id.tv_payname, R.color.default_item_gray_word_color);
            helper.itemView.setEnabled(false);
        } else {
            helper.setTextColorRes(R.id.tv_payname, R.color.default_item_black_color);
            helper.itemView.setEnabled(true);
        }
        helper.setTextColor(R.id.tv_paybenefit, -35021);
        helper.setChecked(R.id.cb_check, true);
        helper.setText(R.id.tv_payname, item.getPayname());
        // Visible when either field is non-empty, though only paybenefit's text is placed in it.
        if (TextUtils.isEmpty(item.getPaybenefit()) && TextUtils.isEmpty(item.getRemark())) {
            helper.setVisible(R.id.tv_paybenefit, false);
        } else {
            helper.setVisible(R.id.tv_paybenefit, true);
        }
        helper.setText(R.id.tv_paybenefit, item.getPaybenefit());
        helper.setVisible(R.id.iv_union_pay, item.getPaytype() == 12 || item.getPaytype() == 15);
        // The remark view is shown only for pay type 1, whose branch below fills it.
        helper.setVisible(R.id.tv_yue, item.getPaytype() == 1);

        // Type 15 keeps the benefit visibility chosen above and picks its icon from the pay name.
        // The string switch needs a non-null name.
        if (item.getPaytype() == 15) {
            //云闪付
            switch (item.getPayname()) {
                case "Huawei Pay":
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_huaweipay);
                    break;
                case "Samsung Pay":
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_samsungpay);
                    break;
                case "Mi Pay":
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_mipay);
                    break;
                case "Meizu Pay":
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_meizupay);
                    break;
                // No icon is set for these four names, so the image view keeps its current
                // picture.
                case "Le Pay":
                case "ZTE Pay":
                case "vivo Pay":
                case "Smartisan Pay":
                    break;
                default:
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yun_pay);
                    break;
            }
        } else {
            switch (item.getPaytype()) {
                case 1://余额
                    // Both branches set the same icon; only the disabled branch changes the name
                    // color, the check state and the background.
                    if (useBalance) {
                        helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_pay);
                    } else {
                        helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_pay);
                        helper.setTextColorRes(R.id.tv_payname, R.color.color_999999);
                        helper.setChecked(R.id.cb_check, false);
                        helper.setBackgroundRes(R.id.rl_root, R.color.common_item_normal);
                    }
                    // The remark is written for both balance states.
                    helper.setText(R.id.tv_yue, item.getRemark());
                    break;
                case 5://微信
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_weixin_pay);
                    break;
                case 9://支付宝
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_zhifu_pay);
                    break;
                case 10://易网支付
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yiwang_pay);
                    break;
                case 12://云闪付
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yun_pay);
                    break;
                // Other pay types set no icon, leaving the current picture.
                default:
                    break;
            }
        }
        // Final check state; it overrides the true set earlier and the disabled-balance false.
        helper.setChecked(R.id.cb_check, item.isSelected);
    }

    /**
     * Clears every isSelected flag, flags the item at position, remembers it and redraws. An
     * exception such as an index out of range is swallowed; every item is left cleared and
     * selectedItem keeps its previous value, because the failing get comes before the assignment.
     */
    public void selectItem(int position) {
        try {
            Iterator<PaymentTypeBean> it = data.iterator();
            while (it.hasNext()) {
                it.next().isSelected = false;
            }
            selectedItem = data.get(position);
            selectedItem.isSelected = true;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the last item chosen in selectItem. Before any selection it returns the first item,
     * or null for an empty list. Example: three items and no selectItem call give item 0.
     */
    public PaymentTypeBean getSelectedItem() {
        if (selectedItem == null)
            return data.size() == 0 ? null : data.get(0);
        return selectedItem;
    }


}
