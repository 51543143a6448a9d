/*
 * Binds tag entries into a RecyclerView built on RecyclerBaseAdapter, using the same row layout as
 * the purchase-category list. Each row loads the entry's pic into the icon and shows its title.
 * The icon is fixed to a 43 by 43 dp square once, when the holder is created, so binding only sets
 * image and text.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Only holder creation and per-item binding are defined here; the base class owns the list and
 * calls bindItemViewData for each item.
 */
public class BuyGoodsCategoryAdapter extends RecyclerBaseAdapter<PurchaseRecordResponse.TaglistBean, BuyGoodsCategoryAdapter.ViewHolder> {

    private int mImageSize;

    public void setImageSize(int imageSize) {
        this.mImageSize = imageSize;
    }

    public BuyGoodsCategoryAdapter(Context context, List<PurchaseRecordResponse.TaglistBean> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, PurchaseRecordResponse.TaglistBean item) {

        // The picture is loaded asynchronously into the icon with the shared ImageConfigs display
        // options.
        ImageLoader.getInstance().displayImage(item.pic, viewHolder.iv_category_icon, ImageConfigs.displayOptions());
        viewHolder.tv_category_name.setText(item.title);
    }

    @Override
    public BuyGoodsCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        final View view = View.inflate(mContext, R.layout.adapter_buy_goods_category, null);
        return new ViewHolder(view);
    }

    /**
     * Caches the icon and title views so each bind avoids repeated lookups.
     */
    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {

        ImageView iv_category_icon;
        TextView tv_category_name;

        public ViewHolder(View convertView) {
            super(convertView);
            iv_category_icon = (ImageView)convertView.findViewById(R.id.iv_category_icon);
            tv_category_name = (TextView)convertView.findViewById(R.id.tv_category_name);
            // Width and height are written into the current layout params before the row is
            // attached, so the first layout already uses the square size.
            iv_category_icon.getLayoutParams().width = DensityUtils.dipToPx(iv_category_icon.getContext(), 43);
            iv_category_icon.getLayoutParams().height = DensityUtils.dipToPx(iv_category_icon.getContext(), 43);
        }
    }
}
