/*
 * Renders shopping-cart rows from CarGoods beans and turns row actions into calls on one
 * OnCarClickListener set by the host. Each bind styles the row by item.status and shows the
 * quantity. It then re-points the holder's two reusable listeners at the bound item, so clicks
 * always act on the bean currently shown. Deleting zeroes the bean's number, removes the bean from
 * the adapter list, reports type 1 and redraws. Changing the quantity through the stepper writes
 * the new number into the bean and reports type 2, so both the list and the beans are changed in
 * place.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CarGoods;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.GoodsNumberView;
import cn.weldetro.utils.StringUtils;

import java.util.List;

public class GoodsCarAdapter extends RecyclerBaseAdapter<CarGoods, GoodsCarAdapter.ViewHoder> {

    /**
     * Host callback for delete and quantity changes. While it is null, delete clicks do nothing,
     * and quantity changes are stored in the bean but not reported.
     */
    private OnCarClickListener mOnCarClickListener;

    public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
        mOnCarClickListener = onCarClickListener;
    }

    public GoodsCarAdapter(Context context, List<CarGoods> list) {
        super(context, list);
    }

    @Override
    protected void bindItemViewData(final ViewHoder viewHolder, final CarGoods item) {
        //商品名称
        viewHolder.tv_goods_name.setText(item.goodName + "(" + item.comment + ")");
        //商品价格
        viewHolder.tv_comments_price.setText("￥" + StringUtils.formatMoney2(item.price));
        //商品状态
        if (item.status != 1) {
            viewHolder.tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.common_list_down_line));
            viewHolder.tv_comments_price.setTextColor(mContext.getResources().getColor(R.color.common_list_down_line));
            viewHolder.layout_goods_buy_number.setVisibility(View.GONE);
            viewHolder.tv_number.setVisibility(View.VISIBLE);
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            switch (item.status) {
                case 2:
                    viewHolder.tv_goods_status.setText("已下架");
                    break;
                case 3:
                    viewHolder.tv_goods_status.setText("已售罄");
                    break;
                case 4:
                    viewHolder.tv_goods_status.setText("断货");
                    break;
                case 5:
                    viewHolder.tv_goods_status.setText("已删除");
                    break;
                case 6:
                    viewHolder.tv_goods_status.setText("已删除");
                    break;
                // Catches every status outside 1 to 6, so e.g. 0 or 7 both show the not-reviewed
                // label.
                default:
                    viewHolder.tv_goods_status.setText("未审核");
                    break;
            }
        } else {
            viewHolder.tv_goods_name.setTextColor(mContext.getResources().getColor(R.color.default_item_black_color));
            viewHolder.tv_comments_price.setTextColor(mContext.getResources().getColor(R.color.default_item_black_color));
            viewHolder.layout_goods_buy_number.setVisibility(View.VISIBLE);
            viewHolder.tv_number.setVisibility(View.GONE);
            viewHolder.tv_delete.setVisibility(View.GONE);
            // Cleared so that a recycled row which last showed an unavailable item doesn't keep
            // its label.
            viewHolder.tv_goods_status.setText("");
        }

        //数量
        viewHolder.layout_goods_buy_number.setNumber(item.number);
        viewHolder.tv_number.setText(String.valueOf(item.number));

        // A holder keeps one listener for its whole life, and each rebind swaps the bean inside it
        // instead of allocating a new one.
        if (null == viewHolder.carOnClickListener) {
            viewHolder.carOnClickListener = new CarOnClickListener(item, viewHolder);
        } else {
            viewHolder.carOnClickListener.setCommentsBean(item, viewHolder);
        }
        viewHolder.tv_delete.setOnClickListener(viewHolder.carOnClickListener);


        if (null == viewHolder.goodsNumberClickListener) {
            viewHolder.goodsNumberClickListener = new GoodsNumberClickListener(item);
        } else {
            viewHolder.goodsNumberClickListener.setCommentsBeanr(item);
        }
        viewHolder.layout_goods_buy_number.setOnGoodsClickListener(viewHolder.goodsNumberClickListener);
    }

    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's XML layout params are not applied; the holder
        // sets its own in its constructor.
        return new ViewHoder(View.inflate(mContext, R.layout.adapter_goods_car, null));
    }

    class ViewHoder extends RecyclerBaseViewHolder {
        TextView tv_goods_name, tv_goods_status, tv_comments_price;
        TextView tv_number, tv_delete;
        GoodsNumberView layout_goods_buy_number;
        CarOnClickListener carOnClickListener;
        GoodsNumberClickListener goodsNumberClickListener;

        public ViewHoder(View itemView) {
            super(itemView);
            // Gives each row full width and content height, replacing the params that the
            // parent-less inflate leaves out.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
            tv_goods_status = (TextView) findViewById(R.id.tv_goods_status);
            tv_comments_price = (TextView) findViewById(R.id.tv_comments_price);
            tv_number = (TextView) findViewById(R.id.tv_number);
            tv_delete = (TextView) findViewById(R.id.tv_delete);
            layout_goods_buy_number = (GoodsNumberView) findViewById(R.id.layout_goods_buy_number);
        }
    }

    public interface OnCarClickListener {
        /**
         * 购物车点击事件
         *
         * @param item
         * @param type 1 删除  2 修改数量
         */
        void onCarClick(CarGoods item, int type);
    }

    /**
     * 删除商品
     */
    private class CarOnClickListener implements View.OnClickListener {
        private CarGoods item;
        private ViewHoder viewHoder;

        public CarOnClickListener(CarGoods item, ViewHoder viewHoder) {
            setCommentsBean(item, viewHoder);
        }

        public void setCommentsBean(CarGoods item, ViewHoder viewHoder) {
            this.item = item;
            this.viewHoder = viewHoder;
        }

        @Override
        public void onClick(View v) {
            // Only the delete view is handled, and this listener is attached to nothing else in
            // this adapter.
            switch (v.getId()) {
                case R.id.tv_delete:
                    if (null != mOnCarClickListener) {
                        // The number is zeroed before reporting, so the host receives the removed
                        // item with quantity 0. Removal comes before notifyDataSetChanged, so the
                        // redraw no longer includes the row.
                        item.number = 0;
                        // List.remove(Object) drops the first element equal to the bean.
                        mList.remove(item);
                        mOnCarClickListener.onCarClick(item, 1);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }


    }

    /**
     * 商品数量监听
     */
    private class GoodsNumberClickListener implements GoodsNumberView.OnGoodsClickListener {
        private GoodsNumberView mGoodsNumberView;
        private CarGoods commentsBean;

        public GoodsNumberClickListener(CarGoods commentsBean) {
            this.commentsBean = commentsBean;
        }

        public void setCommentsBeanr(CarGoods commentsBean) {
            this.commentsBean = commentsBean;

        }

        @Override
        public void onGoodsClick(int type, int number) {
            // The new count is stored in the bean first, so both the host's type-2 callback and
            // later binds see it.
            commentsBean.number = number;
            if (null != mOnCarClickListener) {
                mOnCarClickListener.onCarClick(commentsBean, 2);
            }
        }
    }
}
