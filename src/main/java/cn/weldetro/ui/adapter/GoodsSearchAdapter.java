/*
 * Lists the shops from a search. Each row shows logo, name, address, rating, distance, delivery
 * time, open status and up to three of the shop's goods in a nested GoodsSearchItemAdapter. Open
 * status is judged against a Calendar set from DateUtils.getNetDate, taken at construction and
 * again on each full data change. A click on any nested goods item is forwarded to this adapter's
 * item listener with the shop bean, so the host always receives the shop.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.model.ShopDetailBean;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.AutoLinearLayoutManager;
import cn.weldetro.ui.widget.AutoRatingBar;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoodsSearchAdapter extends RecyclerBaseAdapter<ShopDetailBean, GoodsSearchAdapter.ViewHolder> {
    /**
     * The time used for opening hours comes from DateUtils.getNetDate, not from the device clock.
     */
    private Calendar mCalendar = Calendar.getInstance();

    public GoodsSearchAdapter(Context context, List<ShopDetailBean> list) {
        super(context, list);
        mCalendar.setTime(DateUtils.getNetDate());
        // onChanged fires for notifyDataSetChanged but not for range notifications, so only a full
        // refresh takes a fresh time.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                mCalendar = Calendar.getInstance();
                mCalendar.setTime(DateUtils.getNetDate());
            }
        });
    }

    class ViewHolder extends RecyclerBaseViewHolder {
        ImageView iv_shop_logo;
        /**
         * Field initialisers run after super(itemView), so this lookup already has the item view
         * to search.
         */
        AutoRatingBar rating_evaluate = (AutoRatingBar) findViewById(R.id.rating_evaluate);
        TextView tv_shopname, tv_shop_status, tv_shopaddress;
        TextView tv_range, tv_arrive_time, tv_arrive_order_tip;
        RecyclerView recycler_view;
        GoodsSearchItemAdapter goodsSearchItemAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_shop_logo = (ImageView) itemView.findViewById(R.id.iv_shop_logo);
            tv_shopname = (TextView) itemView.findViewById(R.id.tv_shopname);
            tv_shop_status = (TextView) itemView.findViewById(R.id.tv_shop_status);
            tv_shopaddress = (TextView) itemView.findViewById(R.id.tv_shopaddress);
            tv_range = (TextView) itemView.findViewById(R.id.tv_range);
            tv_arrive_time = (TextView) itemView.findViewById(R.id.tv_arrive_time);
            tv_arrive_order_tip = (TextView) itemView.findViewById(R.id.tv_arrive_order_tip);
            recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            // The nested list's height changes with its number of goods, so fixed size is turned
            // off.
            recycler_view.setHasFixedSize(false);
            recycler_view.setLayoutManager(new AutoLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        }
    }

    @Override
    protected void bindItemViewData(final ViewHolder viewHolder, final ShopDetailBean item) {
        ImageLoader.getInstance().displayImage(item.logoPic, viewHolder.iv_shop_logo, ImageConfigs.emptyOptions());
        viewHolder.tv_arrive_time.setText("最快" + item.reachetime + "分钟送达");
        viewHolder.tv_range.setText("距您" + item.distance + "km");
        viewHolder.tv_shopname.setText(StringUtils.getNoEmptyText(item.shopName));
        viewHolder.tv_shopname.getPaint().setFakeBoldText(true);
        viewHolder.tv_shopaddress.setText(StringUtils.getNoEmptyText(item.address));
        viewHolder.rating_evaluate.setRating(item.stars);

        if (null != item.goodsList) {
            // Trims the bean's own list in place, so the shop keeps at most three goods
            // afterwards. For example, with five goods, index 3 is removed twice, leaving three.
            if (item.goodsList.size() > 3) {
                // keep only the first three goods; the index stays at 3 as the list shrinks
                for (int i = 3; i < item.goodsList.size(); ) {
                    item.goodsList.remove(item.goodsList.get(i));
                }
            }
            // Each holder gets one nested adapter: the first bind creates it, and later binds hand
            // it the new list.
            if (null == viewHolder.goodsSearchItemAdapter) {
                viewHolder.goodsSearchItemAdapter = new GoodsSearchItemAdapter(mContext, item.goodsList);
                viewHolder.recycler_view.setAdapter(viewHolder.goodsSearchItemAdapter);
            } else {
                viewHolder.goodsSearchItemAdapter.refreshList(item.goodsList);
            }

            // Set again on every bind so that the captured item and holder belong to the shop now
            // shown.
            viewHolder.goodsSearchItemAdapter.setOnItemClickListener(new OnItemClickListener<GoodsListBean>() {
                @Override
                public void onItemClick(View view, GoodsListBean model) {
                    mOnItemClickListener.onItemClick(viewHolder.itemView, item);
                }
            });
        } else if (null != viewHolder.goodsSearchItemAdapter) {
            viewHolder.goodsSearchItemAdapter.refreshList(new ArrayList<GoodsListBean>());
        }

        // When isOpen is false the shop always shows as paused. When it is true, the time check
        // decides. The tip is visible exactly when the shop is not trading.
        if (item.isOpen) {
            boolean isOpenTime = item.isOpenTime(mCalendar);
            viewHolder.tv_arrive_order_tip.setVisibility(isOpenTime ? View.GONE : View.VISIBLE);
            viewHolder.tv_shop_status.setText(isOpenTime ? "正在营业" : "暂停营业");
        } else {
            viewHolder.tv_shop_status.setText("暂停营业");
            viewHolder.tv_arrive_order_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_goods_search, null));
    }

}
