/*
 * Binds a list of GoodsEntry items to list rows showing title, price, an optional struck-through
 * original price, distance, shop name, address, a type tag and an image. getView picks a view type
 * from the row's parity. It then inflates a row and caches a holder on it, or reuses the holder
 * tagged on a recycled row, and fills that holder from the entry. Images load through the
 * ImageLoader the caller passes in. The caller's list is held by reference, so the adapter must be
 * notified after the caller changes it.
 */
package cn.weldetro.ui.order.business;

import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter {

    private ArrayList<GoodsEntry> data;
    private LayoutInflater inflater;
    /**
     * View type codes returned by getItemViewType. They must stay within 0 to getViewTypeCount() -
     * 1, which is why they are 0 and 1.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private ImageLoader mImageLoadering;
    private static final String TAG = "GoodsListAdapter";

    /**
     * Package-private and passed to every displayImage call; nothing in this class assigns it.
     */
    DisplayImageOptions options;

    /**
     * w and h are accepted but not stored, and the list is kept by reference rather than copied.
     */
    public GoodsListAdapter(FragmentActivity context, ArrayList<GoodsEntry> data, int w, int h,ImageLoader imageLoaderss) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        mImageLoadering = imageLoaderss;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get TYPE_1 and odd ones TYPE_2. For example, position 5 gives 5 % 2 = 1,
        // so TYPE_2. The second modulo leaves p unchanged.
        int p = position % 2;
        return p % 2 == 0 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, or the list could hand
        // back a recycled view of the wrong type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsEntry tmp = data.get(position);
        Holder holder = null;
        Holder1 holder1 = null;
        // The type decides which holder class is created or read from the tag. The list only
        // recycles a view into a row of the same type, so the cast on a reused view matches the
        // holder stored when that view was inflated.
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    // Passing parent with attachToRoot false applies the row's XML layout
                    // parameters without adding the view to the list directly.
                    convertView = inflater.inflate(R.layout.business_order_goods_item, parent, false);
                    holder = new Holder();
                    holder.goods_list_item_name = (TextView) convertView.findViewById(R.id.goods_list_item_name);
                    holder.iv_goods_tag = (ImageView) convertView.findViewById(R.id.iv_goods_tag);
                    holder.tv_goods_tag = (TextView) convertView.findViewById(R.id.tv_goods_tag);
                    holder.goods_list_item_price = (TextView) convertView.findViewById(R.id.goods_list_item_price);
                    holder.goods_list_item_distance = (TextView) convertView.findViewById(R.id.goods_list_item_distance);
                    holder.goods_list_item_shopname = (TextView) convertView.findViewById(R.id.goods_list_item_shopname);
                    holder.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
                    holder.goods_list_item_img = (ImageView) convertView.findViewById(R.id.goods_list_item_img);
                    holder.goods_list_item_price_yunajia =(TextView)convertView.findViewById(R.id.goods_list_item_price_yunajia);
                    convertView.setTag(holder);
                    break;

                case TYPE_2:
                    convertView = inflater.inflate(R.layout.business_order_goods_item, parent, false);
                    holder1 = new Holder1();
                    holder1.goods_list_item_name = (TextView) convertView.findViewById(R.id.goods_list_item_name);
                    holder1.iv_goods_tag = (ImageView) convertView.findViewById(R.id.iv_goods_tag);
                    holder1.tv_goods_tag = (TextView) convertView.findViewById(R.id.tv_goods_tag);
                    holder1.goods_list_item_price = (TextView) convertView.findViewById(R.id.goods_list_item_price);
                    holder1.goods_list_item_distance = (TextView) convertView.findViewById(R.id.goods_list_item_distance);
                    holder1.goods_list_item_shopname = (TextView) convertView.findViewById(R.id.goods_list_item_shopname);
                    holder1.tv_shop_address = (TextView) convertView.findViewById(R.id.tv_shop_address);
                    holder1.goods_list_item_img = (ImageView) convertView.findViewById(R.id.goods_list_item_img);
                    holder1.goods_list_item_price_yunajia =(TextView)convertView.findViewById(R.id.goods_list_item_price_yunajia);
                    convertView.setTag(holder1);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_1:
                    // After this switch only one of holder and holder1 is non-null, and the
                    // binding switch below uses the one that matches the type.
                    holder = (Holder) convertView.getTag();
                    break;

                case TYPE_2:
                    holder1 = (Holder1) convertView.getTag();
                    break;
            }
        }

        switch (type) {
        case TYPE_1:
            // 设置textview
            holder.goods_list_item_distance.setText(tmp.getDistance() + "km");
            holder.goods_list_item_price.setText(tmp.getPrice());
            // An empty original price clears the text, so a recycled row does not keep the
            // previous item's value. A non-empty one is prefixed and drawn struck through.
            // setFlags replaces all paint flags with strike-through plus anti-aliasing. That flag
            // stays on a recycled row, but it shows nothing while the text is empty.
            if(!"".equals(tmp.getOriginalprice())){
             holder.goods_list_item_price_yunajia.setText("原价￥"+tmp.getOriginalprice());
             holder.goods_list_item_price_yunajia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
            }else{
                holder.goods_list_item_price_yunajia.setText("");
            }
            holder.goods_list_item_name.setText(tmp.getTitle());
            String s = tmp.getCounty() + tmp.getAddress();
            holder.goods_list_item_shopname.setText(tmp.getShopname());
            // The address is shown wrapped in parentheses next to the shop name.
            holder.tv_shop_address.setText("(" + tmp.getAddress() + ")");
            holder.tv_goods_tag.setText(tmp.getDgtypeinfo());
            // With no image URL the ImageView is cleared, so a recycled row does not show the
            // previous item's picture.
            if (!TextUtils.isEmpty(tmp.getImgurl())) {
                mImageLoadering.displayImage(tmp.getImgurl(), holder.goods_list_item_img, options, null);
            } else {
                // Cancelling first stops a load still running for the row's previous item from
                // filling the view after it has been cleared.
                mImageLoadering.cancelDisplayTask(holder.goods_list_item_img);
                holder.goods_list_item_img.setImageDrawable(null);
            }
            break;

        case TYPE_2:
            // 设置textview
            holder1.goods_list_item_distance.setText(tmp.getDistance() + "km");
            holder1.goods_list_item_price.setText(tmp.getPrice());
            if(!"".equals(tmp.getOriginalprice())){
                holder1.goods_list_item_price_yunajia.setText("原价￥"+tmp.getOriginalprice());
                holder1.goods_list_item_price_yunajia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
               }else{
                   holder1.goods_list_item_price_yunajia.setText("");
               }
            holder1.goods_list_item_name.setText(tmp.getTitle());
            String s1 = tmp.getCounty() + tmp.getAddress();
            holder1.goods_list_item_shopname.setText(tmp.getShopname());
            holder1.tv_shop_address.setText("(" + tmp.getAddress() + ")");
            holder1.tv_goods_tag.setText(tmp.getDgtypeinfo());
            if (!TextUtils.isEmpty(tmp.getImgurl())) {
                mImageLoadering.displayImage(tmp.getImgurl(), holder1.goods_list_item_img, options, null);
            } else {
                mImageLoadering.cancelDisplayTask(holder1.goods_list_item_img);
                holder1.goods_list_item_img.setImageDrawable(null);
            }
            break;
        }
        return convertView;
    }

    /**
     * Holder for even rows. It stores the row's child views so that findViewById runs only once
     * per inflated view.
     */
    static class Holder {
        public TextView goods_list_item_name;
        private ImageView iv_goods_tag;
        private TextView tv_goods_tag;
        public TextView goods_list_item_distance;
        public TextView goods_list_item_price;
        public TextView goods_list_item_shopname;
        public TextView tv_shop_address;
        public ImageView goods_list_item_img;
        public TextView goods_list_item_price_yunajia;
    }

    /**
     * Holder for odd rows. Its fields mirror Holder and are filled from the same view ids.
     */
    static class Holder1 {
        public TextView goods_list_item_name;
        private ImageView iv_goods_tag;
        private TextView tv_goods_tag;
        public TextView goods_list_item_distance;
        public TextView goods_list_item_price;
        public TextView goods_list_item_shopname;
        public TextView tv_shop_address;
        public ImageView goods_list_item_img;
        public TextView goods_list_item_price_yunajia;// 价格
    }

}
