/*
 * Binds nearby-discount entries to rows built from nearydiscount_items: business name, privilege
 * text, address, distance, a logo image and a consumed marker. onCreateViewHolder builds a
 * ViewHolder that resolves its views once, and bindItemViewData writes one entry into them. Images
 * go through the shared ImageLoader singleton. Every row uses the same display options, which are
 * created once per adapter.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.NearByDidtanount;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearDiscountAdapter extends RecyclerBaseAdapter<NearByDidtanount, NearDiscountAdapter.ViewHolder> {
    /**
     * Built once when the adapter is created and reused for every displayImage call made by this
     * adapter.
     */
    private DisplayImageOptions mDisplayImageOptions = ImageConfigs.emptyOptions();

    public NearDiscountAdapter(Context context, List<NearByDidtanount> datas) {
        super(context, datas);
    }

    @Override
    protected void bindItemViewData(ViewHolder viewHolder, NearByDidtanount nearByDidtanount) {
        View.inflate(mContext, R.layout.adapter_address_list, null);
        viewHolder.goods_list_item_name.setText(nearByDidtanount.business);
        viewHolder.goods_list_item_discount.setText(nearByDidtanount.privilege);
        viewHolder.goods_list_item_content.setText(nearByDidtanount.address);
        // The unit is appended to the raw value, so "1.2" is shown as "1.2km"; a null distance is
        // shown as "nullkm".
        viewHolder.goods_list_item_distance.setText(nearByDidtanount.distance + "km");
        // When the logo is empty, no load is started; any pending load is cancelled and the
        // ImageView is cleared so a reused row shows no earlier image.
        if (!TextUtils.isEmpty(nearByDidtanount.logo)) {
            ImageLoader.getInstance().displayImage(nearByDidtanount.logo, viewHolder.goods_list_item_img, mDisplayImageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.goods_list_item_img);
            viewHolder.goods_list_item_img.setImageDrawable(null);
        }
        // Only the exact, case-sensitive string "true" shows the marker, so "TRUE" hides it;
        // isconsume must not be null, or equals throws. INVISIBLE keeps the marker's space in the
        // layout, which GONE would not.
        if (nearByDidtanount.isconsume.equals("true")) {
            viewHolder.discount_true.setVisibility(View.VISIBLE);
        } else {
            viewHolder.discount_true.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(mContext, R.layout.nearydiscount_items, null);
        return new ViewHolder(itemView);
    }

    /**
     * Three fields read ids that differ from their names: the discount text uses tv_2 and the
     * content uses goods_list_item_price.
     */
    static class ViewHolder extends RecyclerBaseViewHolder {
        TextView goods_list_item_name;
        TextView goods_list_item_discount;
        TextView goods_list_item_content;
        TextView goods_list_item_distance;
        ImageView goods_list_item_img;
        ImageView discount_true;

        public ViewHolder(View itemView) {
            super(itemView);
            goods_list_item_name = (TextView) itemView.findViewById(R.id.goods_list_item_name);
            goods_list_item_discount = (TextView) itemView.findViewById(R.id.tv_2);
            goods_list_item_content = (TextView) itemView.findViewById(R.id.goods_list_item_price);
            goods_list_item_distance = (TextView) itemView.findViewById(R.id.goods_list_item_distance);
            goods_list_item_img = (ImageView) itemView.findViewById(R.id.goods_list_item_img);
            discount_true = (ImageView) itemView.findViewById(R.id.discount_true);
        }
    }
}
