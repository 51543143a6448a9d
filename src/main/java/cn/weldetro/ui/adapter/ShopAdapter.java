/*
 * Shows shop search results with a logo, an estimated delivery time, the distance, name, address,
 * star rating and opening state. A Calendar set to the current date is kept for the opening-hours
 * check, and an observer replaces it on every full data change so checks after
 * notifyDataSetChanged use a fresh time. Binding also cuts each shop's goodsList down to its first
 * three entries.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.widget.AutoRatingBar;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.MoneyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class ShopAdapter extends BaseDataAdapter<ShopDetailBean> {
    private Calendar calendar = Calendar.getInstance();

    public ShopAdapter(Context context, List<ShopDetailBean> list) {
        super(context, list);
        calendar.setTime(DateUtils.getCurrentDate());
        // Only onChanged is overridden, so range notifications such as item inserts keep using the
        // older calendar.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                calendar = Calendar.getInstance();
                calendar.setTime(DateUtils.getCurrentDate());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_goods_search;
    }

    @Override
    protected void convert(CommonViewHolder viewHolder, ShopDetailBean item) {

        ImageLoader.getInstance().displayImage(item.logoPic, (ImageView) viewHolder.getView(R.id.iv_shop_logo), ImageConfigs.emptyOptions());

        // A distance of 0 or less skips setting the arrival text.
        if (item.distance > 0) {
            // 3 公里内按 30 分钟计，超出部分每公里加 8 分钟
            int avarageTime = 30;
            if (item.distance <= 3) {
                avarageTime = 30;
            } else {
                // Past 3 km each extra km adds 8 minutes, truncated to an int: 5.5 km gives 30 +
                // 2.5 * 8 = 50 minutes, and 3.1 km gives 30.8, shown as 30.
                avarageTime = (int) (avarageTime + (item.distance - 3) * 8);
            }

            ((TextView) viewHolder.getView(R.id.tv_arrive_time)).setText("平均" + avarageTime + "分钟送达");
        }

        // Below 1 km the distance is shown in truncated metres, so 0.456 becomes "456m"; from 1 km
        // up MoneyUtils formats the km value.
        if (item.distance < 1) {
            ((TextView) viewHolder.getView(R.id.tv_range)).setText("距离 " + (int) (item.distance * 1000) + "m");
        } else {
            ((TextView) viewHolder.getView(R.id.tv_range)).setText("距离 " + MoneyUtils.formatDecimal(item.distance) + "km");
        }

        ((TextView) viewHolder.getView(R.id.tv_shopname)).setText(item.shopName);
        ((TextView) viewHolder.getView(R.id.tv_shopaddress)).setText(item.address);
        ((AutoRatingBar) viewHolder.getView(R.id.rating_evaluate)).setRating(item.stars);

        // Removes from the end down to index 3, keeping indices 0 to 2; this changes the shop
        // bean's own list.
        if (item.goodsList != null && item.goodsList.size() > 3) {
            for (int i = item.goodsList.size() - 1; i >= 3; i--) {
                item.goodsList.remove(i);
            }
        }
        // isOpen is not enough on its own: the hours line shows only if the shop is also within
        // its hours at the calendar's time.
        if (item.isOpen) {
            boolean isOpenTime = item.isOpenTime(calendar);
            if (isOpenTime) {
                viewHolder.getView(R.id.tv_not_open).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_open).setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder("营业时间：");
                for (ShopDetailBean.BusinessTime businessTime : item.businessHoursDetails) {
                    // Each time is cut at its last colon, e.g. "09:00:00" becomes "09:00", so open
                    // and close times must contain a colon.
                    sb.append(businessTime.openTime.substring(0, businessTime.openTime.lastIndexOf(":")));
                    sb.append("-");
                    sb.append(businessTime.closeTime.substring(0, businessTime.closeTime.lastIndexOf(":")));
                    // Entries are separated by U+2000, an en quad space, and one also follows the
                    // last entry.
                    sb.append("\u2000");
                }

                ((TextView) viewHolder.getView(R.id.tv_open)).setText(sb.toString());
            } else {
                viewHolder.getView(R.id.tv_open).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_not_open).setVisibility(View.VISIBLE);
            }

        } else {//未营业
            viewHolder.getView(R.id.tv_open).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_not_open).setVisibility(View.VISIBLE);

        }


    }
}
