/*
 * Binds purchase categories into a RecyclerView built on RecyclerBaseAdapter, which holds the
 * context and list and calls bindItemViewData for each item. Each row inflates the shared
 * goods-category layout, loads the category's imgUrl into the icon and shows its name. The icon is
 * resized to 50 by 45 dp once, when the holder is created, so binding never touches sizes.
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
 * Only holder creation and per-item binding are defined here; list storage and the bind call order
 * come from the base class.
 */
public class BuyCategaryAdapter extends RecyclerBaseAdapter<PurchaseRecordResponse.CategoryBean, BuyCategaryAdapter.ViewHolder> {

    private int mImageSize;

    public void setImageSize(int imageSize) {
        this.mImageSize = imageSize;
    }

    public BuyCategaryAdapter(Context context, List<PurchaseRecordResponse.CategoryBean> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, PurchaseRecordResponse.CategoryBean item) {

        // displayImage loads the picture asynchronously into the holder's icon, using the shared
        // display options from ImageConfigs.
        ImageLoader.getInstance().displayImage(item.imgUrl, viewHolder.iv_category_icon, ImageConfigs.displayOptions());
        viewHolder.tv_category_name.setText(item.name);
    }

    @Override
    public BuyCategaryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // The same layout is used for every view type.
        final View view = View.inflate(mContext, R.layout.adapter_buy_goods_category, null);
        return new ViewHolder(view);
    }

    /**
     * Looks up the icon and name views once per row so each bind avoids repeated findViewById
     * calls.
     */
    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {

        ImageView iv_category_icon;
        TextView tv_category_name;

        public ViewHolder(View convertView) {
            super(convertView);
            iv_category_icon = (ImageView)convertView.findViewById(R.id.iv_category_icon);
            tv_category_name = (TextView)convertView.findViewById(R.id.tv_category_name);
            // The size is written into the existing layout params before the row is attached, so
            // its first layout pass already uses the dp-converted width and height.
            iv_category_icon.getLayoutParams().width = DensityUtils.dipToPx(iv_category_icon.getContext(), 50);
            iv_category_icon.getLayoutParams().height = DensityUtils.dipToPx(iv_category_icon.getContext(), 45);
        }
    }
}
