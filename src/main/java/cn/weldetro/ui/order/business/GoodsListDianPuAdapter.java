/*
 * Binds a list of GoodsDianpuEntry shop entries to list rows showing shop name, distance, address,
 * opening hours, a rounded logo and up to three tag labels. The constructor builds the image
 * options used for every logo. getView picks a view type by row parity, inflates and tags a new
 * holder or reuses the tagged one, then fills it from the entry. Optional fields are shown or
 * hidden per row, so each branch sets visibility explicitly to undo whatever a recycled row last
 * showed.
 */
package cn.weldetro.ui.order.business;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class GoodsListDianPuAdapter extends BaseAdapter {

    private ArrayList<GoodsDianpuEntry> data;
    private Context mcontext;
    private int whdth;
    private int height;
    private LayoutInflater inflater;
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 3;
    private ImageLoader mImageLoadering;
    private static final String TAG = "GoodsListAdapter";
    ImageLoader imageLoaders;

    DisplayImageOptions options;

    public GoodsListDianPuAdapter(FragmentActivity context, ArrayList<GoodsDianpuEntry> data, int w, int h,ImageLoader imageLoaderss) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        mcontext=context;
        mImageLoadering = imageLoaderss;
        // One placeholder drawable is shown while loading, for an empty URI and on failure, so a
        // recycled row shows it rather than the previous shop's logo while the new one loads.
        // Images are cached in memory and on disc, rotated per their EXIF data and drawn with
        // corners rounded by 10 pixels.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bns_empty53).showImageForEmptyUri(R.drawable.bns_empty53)
                .showImageOnFail(R.drawable.bns_empty53).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        // The width and height from the constructor are kept in fields; getView does not read
        // them.
        whdth=w;
        height=h;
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
        return position;
    }

    /**
     * Even positions map to TYPE_1 and odd positions to TYPE_2. For example, position 4 gives 4 %
     * 2 = 0, so TYPE_1.
     */
    @Override
    public int getItemViewType(int position) {
        int p = position % 2;
        return p % 2 == 0 ? TYPE_1 : TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsDianpuEntry tmp = data.get(position);
        Holder holder = null;
        Holder1 holder1 = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    // Inflated with a null parent, so the root's layout attributes from the XML
                    // are not applied and the list supplies default layout parameters instead.
                    convertView = inflater.inflate(R.layout.business_order_goodsdianpu_item,null);
                    holder = new Holder();
                    holder.goods_list_item_name = (TextView) convertView.findViewById(R.id.goods_list_item_name);
                    // The view ids differ from the field names. The distance field reads
                    // goods_list_item_distance_, and goods_list_item_price_yunajia reads
                    // goods_list_item_price.
                    holder.goods_list_item_distance = (TextView) convertView.findViewById(R.id.goods_list_item_distance_);
                    holder.goods_list_item_price_yunajia = (TextView) convertView.findViewById(R.id.goods_list_item_price);
                    holder.goods_list_item_img = (ImageView) convertView.findViewById(R.id.goods_list_item_img);
                    holder.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
                    holder.tv_2=(TextView)convertView.findViewById(R.id.tv_2);
                    holder.tv_3=(TextView)convertView.findViewById(R.id.tv_3);
                    holder.yin_itme=(TextView)convertView.findViewById(R.id.yin_itme);
                    convertView.setTag(holder);
                    break;

                case TYPE_2:
                    convertView = inflater.inflate(R.layout.business_order_goodsdianpu_item,null);
                    holder1 = new Holder1();
                    holder1.goods_list_item_name = (TextView) convertView.findViewById(R.id.goods_list_item_name);
                    holder1.goods_list_item_distance = (TextView) convertView.findViewById(R.id.goods_list_item_distance_);
                    holder1.goods_list_item_price_yunajia = (TextView) convertView.findViewById(R.id.goods_list_item_price);
                    holder1.goods_list_item_img = (ImageView) convertView.findViewById(R.id.goods_list_item_img);
                    holder1.tv_1=(TextView)convertView.findViewById(R.id.tv_1);
                    holder1.tv_2=(TextView)convertView.findViewById(R.id.tv_2);
                    holder1.tv_3=(TextView)convertView.findViewById(R.id.tv_3);
                    holder1.yin_itme=(TextView)convertView.findViewById(R.id.yin_itme);
                    convertView.setTag(holder1);
                    break;
            }
        } else {
            // A recycled view only comes back for a row of the same type, so each cast matches the
            // holder class tagged when that view was inflated.
            switch (type) {
                case TYPE_1:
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
                holder.goods_list_item_name.setText(tmp.getShopname());
                // The distance string is shown as returned, with no unit appended.
                holder.goods_list_item_distance.setText(tmp.getDistance());
                // Both calls target the same view. The second replaces the first, so the view ends
                // up showing the address rather than the count.
                holder.goods_list_item_price_yunajia.setText(tmp.getSpcount());
                holder.goods_list_item_price_yunajia.setText(tmp.getAddress());
                // Opening hours, and the three tags below, are checked by calling equals on the
                // getter's result, so these getters must return non-null strings. An empty string
                // hides the view with GONE, which also removes its space from the row.
                if(tmp.getOpeninghours().equals("")){
                    holder.yin_itme.setVisibility(View.GONE);
                }else{
                    holder.yin_itme.setVisibility(View.VISIBLE);
                    // A non-empty value is wrapped in brackets with a fixed label before it.
                    holder.yin_itme.setText("[营业时间:"+tmp.getOpeninghours()+"]");
                }
                // The logo URL is passed even when empty; the options built in the constructor
                // then show the placeholder drawable.
                mImageLoadering.displayImage(tmp.getLogo(), holder.goods_list_item_img,options, null);
                // Each tag is set VISIBLE again when present, because the recycled row may have
                // had it hidden for an earlier shop.
                if(!tmp.getTg1().equals("")){
                    holder.tv_1.setVisibility(View.VISIBLE);
                    holder.tv_1.setText(tmp.getTg1());
                }else{
                    holder.tv_1.setVisibility(View.GONE);
                }
                if(!tmp.getTg2().equals("")){
                    holder.tv_2.setVisibility(View.VISIBLE);
                    holder.tv_2.setText(tmp.getTg2());
                }else{
                    holder.tv_2.setVisibility(View.GONE);
                }
                if(!tmp.getTg3().equals("")){
                    holder.tv_3.setVisibility(View.VISIBLE);
                    holder.tv_3.setText(tmp.getTg3());
                }else{
                    holder.tv_3.setVisibility(View.GONE);
                }
                break;

            case TYPE_2:
                // 设置textview
                holder1.goods_list_item_name.setText(tmp.getShopname());
                holder1.goods_list_item_distance.setText(tmp.getDistance());
                holder1.goods_list_item_price_yunajia.setText(tmp.getSpcount());
                holder1.goods_list_item_price_yunajia.setText(tmp.getAddress());
                if(tmp.getOpeninghours().equals("")){
                    holder1.yin_itme.setVisibility(View.GONE);
                }else{
                    holder1.yin_itme.setVisibility(View.VISIBLE);
                    holder1.yin_itme.setText("[营业时间:"+tmp.getOpeninghours()+"]");
                }
                // Uses the same shared options as the even rows, so both row types get the same
                // placeholder and rounding.
                mImageLoadering.displayImage(tmp.getLogo(), holder1.goods_list_item_img,options, null);
                if(!tmp.getTg1().equals("")){
                    holder1.tv_1.setVisibility(View.VISIBLE);
                    holder1.tv_1.setText(tmp.getTg1());
                }else{
                    holder1.tv_1.setVisibility(View.GONE);
                }
                if(!tmp.getTg2().equals("")){
                    holder1.tv_2.setVisibility(View.VISIBLE);
                    holder1.tv_2.setText(tmp.getTg2());
                }else{
                    holder1.tv_2.setVisibility(View.GONE);
                }
                if(!tmp.getTg3().equals("")){
                    holder1.tv_3.setVisibility(View.VISIBLE);
                    holder1.tv_3.setText(tmp.getTg3());
                }else{
                    holder1.tv_3.setVisibility(View.GONE);
                }
                break;

        }
        return convertView;
    }

    /**
     * Holder for even rows, caching the views found at inflation. Only the fields assigned in
     * getView hold views; the others remain null.
     */
    static class Holder {
        public TextView goods_list_item_name;
        public TextView yin_itme;
        public TextView goods_list_item_distance;
        public TextView goods_list_item_price;
        public TextView goods_list_item_shopname;
        public TextView tv_shop_address;
        public ImageView goods_list_item_img;
        public TextView goods_list_item_price_yunajia;
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
    }

    /**
     * Holder for odd rows. getView assigns it the same fields as Holder, and the rest remain null.
     */
    static class Holder1 {
        public TextView goods_list_item_name;
        private ImageView iv_goods_tag;
        private TextView tv_goods_tag;
        public TextView yin_itme;
        public TextView goods_list_item_distance;
        public TextView goods_list_item_price;
        public TextView goods_list_item_shopname;
        public TextView tv_shop_address;
        public ImageView goods_list_item_img;
        public TextView goods_list_item_price_yunajia;// 价格
        public TextView tv_1;
        public TextView tv_2;
        public TextView tv_3;
    }


}
