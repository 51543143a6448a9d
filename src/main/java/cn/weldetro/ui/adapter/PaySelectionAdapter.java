/*
 * Lists payment methods and tracks which one is selected. onBindItemViewData resets each row's
 * colors and checkbox state, then applies per-type icons and styling. The balance type is greyed
 * out and its checkbox disabled when setBalancePayment(false) has been called. setSelectPayType
 * sets the isSelected flag on exactly one bean and refreshes the list; getSelectPayType returns
 * that bean. The selected bean is held in mPayTypeBean, separately from the flags in mDataList.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;
import cn.weldetro.utils.SpannableUtils;

import java.util.List;

public class PaySelectionAdapter extends BaseRecyclerAdapter<SettingConfig.PayTypeBean> {
    private boolean mIsBalance = true;//是否可以用余额支付
    private SettingConfig.PayTypeBean mPayTypeBean;
    public PaySelectionAdapter(Context context, List<SettingConfig.PayTypeBean> data) {
        super(context, data);
    }

    /**
     * Only changes the flag; rows already on screen change only after the next bind, for example
     * after setSelectPayType calls notifyDataSetChanged.
     */
    public void setBalancePayment(boolean isBalance) {
        mIsBalance = isBalance;
    }

    @Override
    protected int onBindItemViewResId() {
        return R.layout.adapter_pay_selection;
    }

    @Override
    protected void onBindItemViewData(RecyclerViewHolder helper, SettingConfig.PayTypeBean itemData) {
        // The defaults are restored before the switch, because the balance branch greys out text
        // and disables the checkbox, and a reused row must not carry that over to another payment
        // type.
        helper.setTextColorRes(R.id.tv_payname, R.color.default_item_black_color);
        helper.setTextColorRes(R.id.tv_paybenefit, R.color.color_FF240B);
        helper.setCheckBoxEnable(R.id.cb_check, true);
        helper.setText(R.id.tv_payname, itemData.getPayname());
        // The hint stays visible if either field has text, since the balance row shows remark and
        // paybenefit together.
        if (TextUtils.isEmpty(itemData.getPaybenefit()) && TextUtils.isEmpty(itemData.getRemark())) { // 如果没有优惠信息，隐藏优惠信息
            helper.setVisible(R.id.tv_paybenefit, false);
        } else {
            helper.setVisible(R.id.tv_paybenefit, true);
        }
        helper.setText(R.id.tv_paybenefit, itemData.getPaybenefit());
        // Types 1, 9, 10 and 5 set an icon; any other type leaves iv_pay_icon as it was, which in
        // a reused row is the previous item's icon.
        switch (itemData.getPaytype()) {
            case 1: // 余额
                if (mIsBalance) {
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_1);
                    helper.setTextColorRes(R.id.tv_paybenefit, R.color.text_33);
                } else {
                    helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_yue_2);
                    helper.setTextColorRes(R.id.tv_payname, R.color.color_777777);
                    helper.setTextColorRes(R.id.tv_paybenefit, R.color.color_777777);
                    helper.setCheckBoxEnable(R.id.cb_check, false);
                }
                // Replaces the text set above with remark followed by paybenefit, passing remark
                // and color_FF240B to SpannableUtils.
                helper.setText(R.id.tv_paybenefit, SpannableUtils.createSpannableString(itemData.getRemark() + itemData.getPaybenefit(), itemData.getRemark(), mContext.getResources().getColor(R.color.color_FF240B)));
                break;
            case 9: // 支付宝
                helper.setImageResource(R.id.iv_pay_icon, R.drawable.alipay_icon);
                break;
            case 10: // 招行
                helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_zhaohang);
                break;
            case 5: // 微信
                helper.setImageResource(R.id.iv_pay_icon, R.drawable.icon_wechate);
                break;
            default:
                break;
        }
        helper.setCheckBox(R.id.cb_check, itemData.isSelected);
    }

    /**
     * All flags are cleared before the index is read, so an out-of-range position is swallowed and
     * leaves every item deselected, with mPayTypeBean unchanged and no refresh.
     */
    public void setSelectPayType(int position) {
        try {
            for (SettingConfig.PayTypeBean payTypeBean : mDataList) {
                payTypeBean.isSelected = false;
            }
            mPayTypeBean = mDataList.get(position);
            mPayTypeBean.isSelected = true;
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Returns null until a call to setSelectPayType succeeds.
     */
    public SettingConfig.PayTypeBean getSelectPayType() {
        return mPayTypeBean;
    }
}
