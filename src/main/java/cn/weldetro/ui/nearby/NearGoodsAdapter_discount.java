/*
 * Binds a list of NearOrderEntry_Discount entries to list rows. Each row shows the business name,
 * the privilege, the address, the distance in km, a logo loaded through the supplied ImageLoader,
 * and a marker image. The constructor builds one shared set of display options and initialises the
 * loader. getView then reuses recycled rows through a ViewHolder stored as the row tag, so child
 * views are looked up only when a row is inflated.
 */
package cn.weldetro.ui.nearby;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.NearOrderEntry_Discount;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class NearGoodsAdapter_discount extends BaseAdapter {
	  private LayoutInflater mInflater;
	  /**
	   * Held by reference, not copied, so count and items always follow the caller's current list
	   * contents.
	   */
	  private List<NearOrderEntry_Discount> list;
	  private ImageLoader mImageLoadering;

	 public NearGoodsAdapter_discount(Context  context, List<NearOrderEntry_Discount> list, ImageLoader imageLoaderss) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mImageLoadering = imageLoaderss;
		 // Loading, empty-URI and failure all show the same placeholder drawable; bitmaps are
		 // cached in memory and on disc and drawn with corners rounded by 10.
		 options = new DisplayImageOptions.Builder()
		 	.showImageOnLoading(R.drawable.bns_empty53)
			.showImageForEmptyUri(R.drawable.bns_empty53)
			.showImageOnFail(R.drawable.bns_empty53)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
		 // Initialises the passed-in loader with a default configuration built from the same
		 // context that created the inflater.
		 mImageLoadering.init(ImageLoaderConfiguration.createDefault(context));
	  }

	  @Override
	  public int getCount() {
	    return this.list.size();
	  }

	  @Override
	  public Object getItem(int position) {
	    return this.list.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    // The row id is just the position, so ids shift when the list changes.
	    return position;
	  }
	  DisplayImageOptions options;
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
	    NearOrderEntry_Discount ne = list.get(position);
	    if (convertView == null) {
	    	// Inflated with a null parent, so the row is not attached here and the ListView adds
	    	// it itself.
	    	convertView = this.mInflater.inflate(R.layout.nearydiscount_items, null);

	      viewHolder = new ViewHolder();
	      viewHolder.goods_list_item_name = (TextView)convertView.findViewById(R.id.goods_list_item_name);
	      // The privilege text goes into view tv_2 and the address into goods_list_item_price, so
	      // holder field names and layout ids differ.
	      viewHolder.goods_list_item_discount = (TextView)convertView.findViewById(R.id.tv_2);
	      viewHolder.goods_list_item_content = (TextView)convertView.findViewById(R.id.goods_list_item_price);
	      viewHolder.goods_list_item_distance = (TextView)convertView.findViewById(R.id.goods_list_item_distance);
	      viewHolder.goods_list_item_img = (ImageView)convertView.findViewById(R.id.goods_list_item_img);
	      viewHolder.discount_true=(ImageView)convertView.findViewById(R.id.discount_true);

	      convertView.setTag(viewHolder);
	    } else {
	      viewHolder = (ViewHolder)convertView.getTag();
	    }

		viewHolder.goods_list_item_name.setText(ne.getBusiness());
	    viewHolder.goods_list_item_discount.setText(ne.getPrivilege());
	    viewHolder.goods_list_item_content.setText(ne.getAddress());
	    // The distance is printed with "km" appended and no space, e.g. 1.5 shows as "1.5km".
	    viewHolder.goods_list_item_distance.setText(ne.getDistance() + "km");
			String imgUrl = ne.getLogo();
			// With an empty logo URL any pending load is cancelled and the placeholder is shown.
			if( !TextUtils.isEmpty(imgUrl) ){
				mImageLoadering.displayImage(imgUrl,viewHolder.goods_list_item_img,options,null);

			} else {
				mImageLoadering.cancelDisplayTask(viewHolder.goods_list_item_img);
				viewHolder.goods_list_item_img.setImageResource(R.drawable.bns_empty53);
			}
		// Only the exact string "true" shows the marker. Any other value makes it INVISIBLE, which
		// keeps its space in the row. Both branches set visibility because a recycled row still
		// carries the previous entry's state.
		if(ne.getIsconsume().equals("true")){
			viewHolder.discount_true.setVisibility(View.VISIBLE);
		}else{
			viewHolder.discount_true.setVisibility(View.INVISIBLE);
		}

	    return convertView;
	  }

	  // Caches the child views of a recycled row
	  private class ViewHolder {
		  public TextView goods_list_item_name;
		  public TextView goods_list_item_discount;
		  public TextView goods_list_item_content;
		  public TextView goods_list_item_distance;
		  public ImageView goods_list_item_img;
		  private ImageView discount_true;

		  
	  }
	 
}
