/*
 * Binds nearby discount entries to the nearydiscount_items layout: business name, privilege text,
 * address, distance with a km suffix, an optional logo loaded through Universal Image Loader, and
 * a badge shown when the entry is marked as consumed.
 */
package cn.weldetro.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.NearByDidtanount;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NearbyDiscountAdapter extends BaseDataAdapter<NearByDidtanount>{


    @Override
    protected int getLayoutResId() {
        return R.layout.nearydiscount_items;
    }
    @Override
    protected void convert(CommonViewHolder holder, NearByDidtanount object) {
        holder.setText(R.id.goods_list_item_name, object.business);
        holder.setText(R.id.tv_2, object.privilege);
        holder.setText(R.id.goods_list_item_price,object.address);
        // The distance is concatenated as it is, so 1.5 becomes 1.5km.
        holder.setText(R.id.goods_list_item_distance,object.distance+"km");
        if(!TextUtils.isEmpty(object.logo)) {
            ImageView goods_list_item_img=(ImageView)holder.findView(R.id.goods_list_item_img);
            ImageLoader.getInstance().displayImage(object.logo,goods_list_item_img,imageOptions);
        }
        ImageView discount_true=(ImageView)holder.findView(R.id.discount_true);
        // Only the exact string "true" shows the badge; any other value makes it INVISIBLE, which
        // keeps its space in the row.
        if(object.isconsume.equals("true")){
            discount_true.setVisibility(View.VISIBLE);
        }else{
            discount_true.setVisibility(View.INVISIBLE);
        }
    }

    private DisplayImageOptions imageOptions;
    protected NearbyDiscountAdapter() {
        super(null);
    }
}
