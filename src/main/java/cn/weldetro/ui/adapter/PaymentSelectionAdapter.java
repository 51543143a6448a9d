/*
 * Renders the payment method list for selection. The icon is chosen by pay type, or by pay name
 * for type 15, and the balance row is greyed out when balance use is off. convert first writes
 * default values into every view it may change, then applies styling for the pay type, and finally
 * sets the checkbox from the item's isSelected flag. selectItem leaves exactly one item flagged,
 * stores it and redraws. setUseBalance does not redraw by itself; the flag is read on the next
 * bind.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.PaymentTypeBean;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.Iterator;

public class PaymentSelectionAdapter extends BaseDataAdapter<PaymentTypeBean> {

    /**
     * Written only by selectItem; it holds the item flagged there.
     */
    private PaymentTypeBean selectedItem;

    /**
     * Read in convert for pay type 1 only; balance use is on until setUseBalance(false) is called.
     */
    private boolean useBalance = true;

    public PaymentSelectionAdapter(Context context) {
        super(context);
    }


    public void setUseBalance(boolean isBalance) {
        this.useBalance = isBalance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_pay_selection_new;
    }

    @Override
    protected void convert(CommonViewHolder helper, PaymentTypeBean item) {
        // Defaults are written first on every bind and the branches below override only some of
        // them, so each reset here is what clears another row's styling from a reused view.
        helper.setTextColorRes(R.id.tv_payname, R.color.default_item_black_color);
        helper.setTextColor(R.id.tv_paybenefit, -35021);
        // Provisional; the final setChecked from item.isSelected replaces this value.
        helper.setChecked(R.id.cb_check, true);
        // The balance row's look (case 1, balance disabled) is undone for a row drawn in its view.
        helper.setVisible(R.id.tv_banlance_tip, false);
        helper.setVisible(R.id.cb_check, true);
        helper.setBackgroundRes(R.id.rl_root, 0);
        helper.setText(R.id.tv_yue, "");
        helper.setText(R.id.tv_payname, item.getPayname());
        // Visible when either field is non-empty, but only paybenefit's text is written into this
        // view; the remark goes to tv_yue on the balance row.
        if (TextUtils.isEmpty(item.getPaybenefit()) && TextUtils.isEmpty(item.getRemark())) {
            helper.setVisible(R.id.tv_paybenefit, false);
        } else {
            helper.setVisible(R.id.tv_paybenefit, true);
        }
        helper.setText(R.id.tv_paybenefit, item.getPaybenefit());
        // The union badge marks pay types 12 and 15.
        helper.setVisible(R.id.iv_union_pay, item.getPaytype() == 12 || item.getPaytype() == 15);

        // Type 15 hides the benefit text whatever visibility was chosen above, and picks its icon
        // from the pay name. The string switch needs a non-null name.
        if (item.getPaytype() == 15) {
            //云闪付
            helper.setVisible(R.id.tv_paybenefit, false);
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
                // These four names set no icon, so iv_pay_icon keeps what the layout or the row's
                // previous bind left in it.
                case "Le Pay":
                case "ZTE Pay":
                case "vivo Pay":
                case "Smartisan Pay":
                    break;
                // Any other type-15 name gets the same icon as pay type 12.
                default:
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yun_pay);
                    break;
            }
        } else {
            switch (item.getPaytype()) {
                case 1://余额
                    // tv_banlance_tip and the checkbox are toggled in both branches; the background
                    // and the greyed name are set only when the balance is disabled.
                    if (useBalance) {
                        helper.setVisible(R.id.tv_banlance_tip, false);
                        helper.setVisible(R.id.cb_check, true);
                        helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_pay);
                    } else {
                        helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_pay);
                        helper.setTextColorRes(R.id.tv_payname, R.color.color_999999);
                        helper.setChecked(R.id.cb_check, false);
                        helper.setBackgroundRes(R.id.rl_root, R.color.common_item_normal);
                        helper.setVisible(R.id.tv_banlance_tip, true);
                        helper.setVisible(R.id.cb_check, false);
                        helper.setChecked(R.id.cb_check, false);

                    }
                    // Written in both balance branches; for other types tv_yue keeps the empty
                    // text from the reset.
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
                // Unlisted pay types set no icon and leave the previous image in place.
                default:
                    break;
            }
        }
        // Runs last, so the item's isSelected flag decides the check state over both the earlier
        // true and the disabled-balance false.
        helper.setChecked(R.id.cb_check, item.isSelected);
    }

    private int limitType = 0;

    /**
     * 设置限制类型
     */
    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    /**
     * Clears isSelected on every item, then flags the item at position, stores it, redraws and
     * returns it. Example: with three items and position 2, items 0 and 1 end false and item 2
     * ends true. Any exception, such as a position out of range, is swallowed and null is
     * returned; by then every item has already been cleared.
     */
    public PaymentTypeBean selectItem(int position) {
        try {
            Iterator<PaymentTypeBean> it = data.iterator();
            while (it.hasNext()) {
                it.next().isSelected = false;
            }
            selectedItem = data.get(position);
            selectedItem.isSelected = true;
            notifyDataSetChanged();
            return selectedItem;
        } catch (Exception e) {
        }
        return null;
    }

}
