/*
 * Binds shop entries into list rows showing logo, fastest arrival time, distance, name, address,
 * rating and an open or closed label. A shop counts as open only when its isOpen flag is set and
 * isOpenTime accepts the adapter's cached Calendar. The open label lists every business period
 * from the shop's hour details.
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

public class ShopListAdapter extends BaseDataAdapter<ShopDetailBean> {

    /**
     * Shared by all binds. Full-change notifications replace it through onChanged, but item-range
     * notifications do not, so those binds use the previous time.
     */
    private Calendar calendar = Calendar.getInstance();

    public ShopListAdapter(Context context, List<ShopDetailBean> data) {
        super(context,data);
        // Replaces the instance's system time with DateUtils.getCurrentDate().
        calendar.setTime(DateUtils.getCurrentDate());
        // The cached "now" is refreshed through the observer's onChanged() callback, so open or closed
        // states are checked against a current time and not the time the adapter was built.
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // A new instance is created and then set from DateUtils.
                calendar = Calendar.getInstance();
                calendar.setTime(DateUtils.getCurrentDate());
            }
        });
    }
     @Override
    protected int getLayoutId() {
        return R.layout.adapter_shop_list;
    }

    @Override
    protected void bindItem(CommonViewHolder viewHolder, ShopDetailBean item) {

        ImageLoader.getInstance().displayImage(item.logoPic, (ImageView) viewHolder.getView(R.id.iv_shop_logo), ImageConfigs.plainOptions());
        ((TextView) viewHolder.getView(R.id.tv_arrive_time)).setText("最快"+item.reachetime+"分钟到达");

        // Distance is in km. Below 1 it is shown in whole metres, truncated, so 0.4567 becomes
        // "456m". From 1 up it uses formatDecimal with "km".
        if (item.distance < 1) {
            ((TextView) viewHolder.getView(R.id.tv_range)).setText("距离 " + (int) (item.distance * 1000) + "m");
        } else {
            ((TextView) viewHolder.getView(R.id.tv_range)).setText("距离 " + MoneyUtils.formatDecimal(item.distance) + "km");
        }

        ((TextView) viewHolder.getView(R.id.tv_shopname)).setText(item.shopName);
        ((TextView) viewHolder.getView(R.id.tv_shopaddress)).setText(item.address);
        ((AutoRatingBar) viewHolder.getView(R.id.rating_evaluate))
                .setRating(item.stars);
        // Both the flag and the current time must say open; if either does not, the not-open label
        // is shown.
        if (item.isOpen) {

            boolean isopen = item.isOpenTime(calendar);
            if (isopen) {
                viewHolder.getView(R.id.tv_not_open).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_open).setVisibility(View.VISIBLE);
                // Each time is cut at its last colon, so "09:00:00" to "21:30:00" adds
                // "09:00-21:30" and an en quad space. Every time string needs a colon, since
                // otherwise substring throws.
                StringBuilder stringBuilder = new StringBuilder("营业时间：");
                for (ShopDetailBean.BusinessTime businessTime : item.businessHoursDetails) {
                    stringBuilder.append(businessTime.openTime.substring(0, businessTime.openTime.lastIndexOf(":")));
                    stringBuilder.append("-");
                    stringBuilder.append(businessTime.closeTime.substring(0, businessTime.closeTime.lastIndexOf(":")));
                    stringBuilder.append("\u2000");
                }
                ((TextView) viewHolder.getView(R.id.tv_open)).setText(stringBuilder.toString());
            } else {
                viewHolder.getView(R.id.tv_open).setVisibility(View.GONE);
                viewHolder.getView(R.id.tv_not_open).setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.getView(R.id.tv_open).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_not_open).setVisibility(View.VISIBLE);
        }
    }
}
