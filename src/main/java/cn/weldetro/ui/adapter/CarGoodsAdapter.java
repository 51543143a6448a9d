/*
 * Binds shopping-cart goods to rows through BaseRecyclerAdapter, which holds the context and data
 * and calls onBindItem for each item. Rows whose status is 1 show an editable quantity selector;
 * any other status greys the text and shows a fixed quantity, a status label and a delete button.
 * Each holder creates its two listeners once and re-points them at the current item on every bind,
 * so a recycled row always acts on the goods it is showing. Both user actions report to
 * OnCarClickListener, type 1 for delete and type 2 for a quantity change, after the adapter has
 * already updated the goods object.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CarGoods;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.widget.GoodsNumberView;
import cn.weldetro.utils.MoneyUtils;

import java.util.List;

/**
 * 购物车商品列表
 */
public class CarGoodsAdapter extends BaseRecyclerAdapter {
    /**
     * Optional; while it is null, quantity changes still update goods.number but delete taps do
     * nothing.
     */
    private OnCarClickListener listener;

    @Override
    protected void onBindItem(BaseViewHolder holder, Object o) {
        CarGoodsViewHolder carViewHolder = (CarGoodsViewHolder) holder;
        CarGoods carGoods = (CarGoods) o;
        bindCarGoods(carViewHolder, carGoods);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return newViewHolder(group, viewType);
    }

    public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
        listener = onCarClickListener;
    }

    public CarGoodsAdapter(Context context, List list) {
        super(context, list);
    }

    protected void bindCarGoods(CarGoodsViewHolder viewHoder, CarGoods item) {
        // Name and comment are shown as name(comment), e.g. goodName "Tea" with comment "500g"
        // becomes "Tea(500g)".
        viewHoder.nameView.setText(item.goodName + "(" + item.comment + ")");
        viewHoder.priceView.setText("￥" + MoneyUtils.formatPrice(item.price));

        // 状态 1 表示可购买，其余状态只允许删除
        if (item.status != 1) {
            viewHoder.nameView.setTextColor(context.getResources().getColor(R.color.common_list_down_line));
            viewHoder.priceView.setTextColor(context.getResources().getColor(R.color.common_list_down_line));
            viewHoder.numberSelector.setVisibility(View.GONE);
            viewHoder.numberView.setVisibility(View.VISIBLE);
            viewHoder.deleteView.setVisibility(View.VISIBLE);
            // Statuses 5 and 6 share a label, and any value other than 1 to 6, such as 0 or 7,
            // gets the default label.
            switch (item.status) {
                case 2:
                    viewHoder.statusView.setText("已下架");
                    break;
                case 3:
                    viewHoder.statusView.setText("已售罄");
                    break;
                case 4:
                    viewHoder.statusView.setText("断货");
                    break;
                case 5:
                    viewHoder.statusView.setText("已删除");
                    break;
                case 6:
                    viewHoder.statusView.setText("已删除");
                    break;
                default:
                    viewHoder.statusView.setText("未审核");
                    break;
            }
        } else {
            viewHoder.nameView.setTextColor(context.getResources().getColor(R.color.default_item_black_color));
            viewHoder.priceView.setTextColor(context.getResources().getColor(R.color.default_item_black_color));
            viewHoder.numberSelector.setVisibility(View.VISIBLE);
            viewHoder.numberView.setVisibility(View.GONE);
            viewHoder.deleteView.setVisibility(View.GONE);
            // The status text is cleared because a recycled holder may still show the label of an
            // unavailable item.
            viewHoder.statusView.setText("");
        }

        // Both quantity views are filled whatever the status, so when a rebind changes the status
        // only the visibilities above need to change.
        viewHoder.numberSelector.setNumber(item.number);
        viewHoder.numberView.setText(String.valueOf(item.number));

        // The holder's listener is reused rather than rebuilt, and update must run so that a click
        // acts on this item and not on the one the holder showed before it was recycled.
        if (viewHoder.deleteListener == null) {
            viewHoder.deleteListener = new CarDeleteClickListener(item, viewHoder);
        } else {
            viewHoder.deleteListener.update(item, viewHoder);
        }
        viewHoder.deleteView.setOnClickListener(viewHoder.deleteListener);
        if (viewHoder.numberListener == null) {
            viewHoder.numberListener = new GoodsNumberChangeListener(item);
        } else {
            viewHoder.numberListener.setGoods(item);
        }
        viewHoder.numberSelector.setOnGoodsClickListener(viewHoder.numberListener);
    }

    public CarGoodsViewHolder newViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, which is why the holder constructor sets its own MATCH_PARENT
        // by WRAP_CONTENT layout params.
        View view = View.inflate(context, R.layout.adapter_goods_car, null);
        CarGoodsViewHolder viewHolder = new CarGoodsViewHolder(view);

        return viewHolder;
    }


    class CarGoodsViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView statusView;
        TextView priceView;
        TextView numberView;
        TextView deleteView;
        GoodsNumberView numberSelector;
        GoodsNumberChangeListener numberListener;
        CarDeleteClickListener deleteListener;

        public CarGoodsViewHolder(View itemView) {
            super(itemView);
            // The root was inflated without RecyclerView params, so these make the row fill the
            // list width and wrap its content height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            nameView = (TextView) findViewById(R.id.tv_goods_name);
            statusView = (TextView) findViewById(R.id.tv_goods_status);
            priceView = (TextView) findViewById(R.id.tv_comments_price);
            numberView = (TextView) findViewById(R.id.tv_number);
            deleteView = (TextView) findViewById(R.id.tv_delete);
            numberSelector = (GoodsNumberView) findViewById(R.id.layout_goods_buy_number);
        }
    }

    /**
     * Keeps the item and holder from the latest bind; onClick reads only the goods.
     */
    private class CarDeleteClickListener implements View.OnClickListener {
        private CarGoods goods;
        private CarGoodsViewHolder holder;

        public CarDeleteClickListener(CarGoods item, CarGoodsViewHolder viewHoder) {
            update(item, viewHoder);
        }

        public void update(CarGoods item, CarGoodsViewHolder viewHoder) {
            this.goods = item;
            holder = viewHoder;
        }

        @Override
        public void onClick(View v) {
            // Only clicks from the view with id tv_delete act; any other id is ignored.
            switch (v.getId()) {
                case R.id.tv_delete:
                    if (listener != null) {
                        // The quantity is zeroed and the goods removed from the adapter data
                        // before the listener is called, so the callback sees number 0 and a list
                        // without the item; the full refresh afterwards redraws the remaining
                        // rows.
                        goods.number = 0;
                        data.remove(goods);
                        listener.onCarAction(goods, 1);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private class GoodsNumberChangeListener implements GoodsNumberView.OnNumberChangeListener {
        private CarGoods goods;

        public GoodsNumberChangeListener(CarGoods commentsBean) {
            this.goods = commentsBean;
        }

        public void setGoods(CarGoods commentsBean) {
            this.goods = commentsBean;
        }

        @Override
        public void onNumberChanged(int type, int number) {
            // The new count is written into the goods first, so the type-2 callback receives the
            // updated number; the selector's own type argument is not passed on.
            goods.number = number;
            if (listener != null) {
                listener.onCarAction(goods, 2);
            }
        }
    }


    /**
     * Type 1 reports that goods were deleted from the list, type 2 that their quantity changed.
     */
    public interface OnCarClickListener {

        void onCarAction(CarGoods commentsBean, int type);
    }
}
