/*
 * Lists price-breakdown lines, choosing colours from each line's amount and description. The name
 * of each row gets a sign prefix from buildPriceSpan, based on the item's index in data, and the
 * amount is printed with two decimals and a yuan suffix. The three colours are read once from
 * resources in the constructor and reused on every bind.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PriceListsBean;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 费用明细列表
 */
public class CostDetailAdapter extends BaseRecyclerAdapter {

    private int themeColor;
    private int grayColor;
    private int textColor;

    public CostDetailAdapter(Context context, List data) {
        super(context, data);
        Resources resources = context.getResources();
        themeColor = resources.getColor(R.color.common_theme);
        textColor = resources.getColor(R.color.text_33);
        grayColor = resources.getColor(R.color.text_999);
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, Object o) {
        CostDetailViewHolder costDetailViewHolder = (CostDetailViewHolder) holder;
        PriceListsBean priceListsBean = (PriceListsBean) o;
        bindCostItem(costDetailViewHolder, priceListsBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return newViewHolder(group, viewType);
    }

    public CostDetailViewHolder newViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.layout_cost_detail_item, null);
        return new CostDetailViewHolder(view);
    }

    protected void bindCostItem(CostDetailViewHolder viewHolder, PriceListsBean item) {
        // indexOf gives the position of the first equal item; that position decides whether the
        // name gets a sign prefix.
        int position = data.indexOf(item);
        // Zero amounts are drawn gray and keep an uncoloured sign; any other amount uses the
        // normal text colour and a theme-coloured sign.
        if (item.money == 0.0) {
            viewHolder.priceView.setTextColor(grayColor);
            viewHolder.nameView.setTextColor(grayColor);
            viewHolder.nameView.setText(buildPriceSpan(true, position, item.description));
        } else {
            viewHolder.priceView.setTextColor(textColor);
            viewHolder.nameView.setTextColor(textColor);
            viewHolder.nameView.setText(buildPriceSpan(false, position, item.description));
        }
        // Positive lines whose description contains 优惠 are switched to the theme colour; this runs
        // after the branch above, so it overrides those colours.
        if (item.description.contains("优惠") && item.money > 0) {
            viewHolder.priceView.setTextColor(themeColor);
            viewHolder.nameView.setTextColor(themeColor);
        }
        // Prints two decimals with the yuan suffix, e.g. 3.5 becomes "3.50元".
        viewHolder.priceView.setText(String.format(Locale.CHINA, "%.2f元", item.money));
    }

    /**
     * Position 0 gets two leading spaces and no spans. A later description that already contains +
     * or - is kept as is; otherwise one containing 优惠 gets a "-" prefix and any other gets "+".
     * The first character is then set to 12dp and, for non-zero amounts, coloured with the theme
     * colour; e.g. "Delivery" at position 2 with money 5 becomes "+Delivery" with a small
     * theme-coloured plus sign.
     */
    private SpannableString buildPriceSpan(boolean isPriceZero, int position, String str) {

        int startIndex = 0;
        int endIndex = 1;
        SpannableString sp = null;
        if (position == 0) {
            sp = new SpannableString("  " + str);
        } else {
            if (str.contains("+") || str.contains("-")) {
                sp = new SpannableString(str);
            } else {
                sp = new SpannableString(str.contains("优惠") ? "-".concat(str) : "+".concat(str));
            }
            if (!isPriceZero) {
                sp.setSpan(new ForegroundColorSpan(themeColor), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The true argument makes 12 a dip value rather than pixels.
            sp.setSpan(new AbsoluteSizeSpan(12, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }


    class CostDetailViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView priceView;

        public CostDetailViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.shop_fee_detail_name);
            priceView = (TextView) itemView.findViewById(R.id.shop_fee_detail_price);
        }
    }


}
