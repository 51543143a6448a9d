/*
 * Binds shop goods rows, each showing the image, the name and the price of the cheapest spec from
 * getLeastPriceComments. A row then offers either a spec-picker view (goods with several specs) or
 * an inline add/subtract counter (goods with one spec). Whether a row is interactive comes from
 * isGoodsSuccess, which combines the adapter-wide open flag from setOpen with the item's status.
 * Each ViewHolder caches its click listeners and re-points them at the new item on rebind, so a
 * recycled row reports taps for the goods it now shows. Taps are passed to the
 * OnGoodsSelectListener, which must be set before any row is tapped because the listeners call it
 * directly.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.widget.GoodsNumberView;
import cn.weldetro.ui.widget.GoodsStandardView;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.SpannableUtils;
import cn.weldetro.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopGoodsAdapter extends RecyclerBaseAdapter<GoodsListBean, ShopGoodsAdapter.ViewHolder> {

    /**
     * Receives every tap. onGoodsSelect and onGoodsSelectFail come from the spec picker, and
     * onGoodsSelectFail also comes from the counter when the goods cannot be sold. onGoodsAdd and
     * onGoodsSubtract come from the counter and always carry the first spec, together with the add
     * button's rect for an add.
     */
    public interface OnGoodsSelectListener {
        void onGoodsSelect(GoodsListBean goods);

        void onGoodsSelectFail(GoodsListBean goods);

        void onGoodsAdd(GoodsListBean goods, CommentsBean comment, Rect pos);

        void onGoodsSubtract(GoodsListBean goods, CommentsBean comment);

    }

    private OnGoodsSelectListener mOnGoodsSelectListener;

    /**
     * Starts true, so goods are sellable by status alone until setOpen(false) is called.
     */
    private boolean mIsOpen = true;

    public ShopGoodsAdapter(Context context, List<GoodsListBean> list) {
        super(context, list);
    }

    public void setOnGoodsSelectListener(OnGoodsSelectListener l) {
        mOnGoodsSelectListener = l;
    }

    // 设置是否营业
    public void setOpen(boolean isOpen) {
        // No notify is sent here, so only rows bound after this call show the new state.
        this.mIsOpen = isOpen;
    }

    /**
     * Both listener fields stay null until the holder is first bound to a sellable item, and are
     * reused from then on.
     */
    class ViewHolder extends RecyclerBaseAdapter.RecyclerBaseViewHolder {
        ImageView iv_goods_logo;
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_cost_price;
        GoodsStandardView tv_select_goods_standard;
        GoodsNumberView layout_goods_buy_number;
        GoodsClickListener goodsClickListener;
        SimpleGoodsNumberClickListener goodsNumberClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_goods_logo = (ImageView) itemView.findViewById(R.id.iv_goods_logo);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            layout_goods_buy_number = (GoodsNumberView) itemView.findViewById(R.id.layout_goods_buy_number);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_select_goods_standard = (GoodsStandardView) itemView.findViewById(R.id.tv_select_goods_standard);
            tv_cost_price = (TextView) itemView.findViewById(R.id.tv_cost_price);

        }
    }

    @Override
    protected void bindItemViewData(ViewHolder holder, GoodsListBean item) {
        // The image is loaded only for a non-empty URL; otherwise a recycled row keeps whatever
        // image it showed before.
        if (!TextUtils.isEmpty(item.goodPicture))
            ImageLoader.getInstance().displayImage(item.goodPicture, holder.iv_goods_logo, ImageConfigs
                    .displayOptions());
        holder.tv_goods_name.setText(item.goodName);

        CommentsBean defaultComment = item.getLeastPriceComments();
        boolean bisSuccess = isGoodsSuccess(item);
        // A goods with no spec hides every price and buy control and shows only the image and the
        // name.
        if (defaultComment == null) {
            holder.tv_select_goods_standard.setVisibility(View.GONE);
            holder.layout_goods_buy_number.setVisibility(View.GONE);
            holder.tv_goods_price.setVisibility(View.GONE);
            holder.tv_cost_price.setVisibility(View.GONE);
        } else {
            // With more than one spec, the picker replaces the counter and shows the count
            // selected so far across specs via getSelectCommentNum.
            if (item.comments.size() > 1) {
                holder.tv_select_goods_standard.setVisibility(View.VISIBLE);
                holder.layout_goods_buy_number.setVisibility(View.GONE);
                holder.tv_select_goods_standard.setValidate(bisSuccess);//是否营业，商品是否下架
                holder.tv_select_goods_standard.setNumber(item.getSelectCommentNum());
                holder.tv_cost_price.setVisibility(View.GONE);
                holder.tv_goods_price.setVisibility(View.VISIBLE);

                // The text is ￥, the cheapest price and 起. The span from 起 to the end is
                // recoloured grey, and the size helper is given ￥ and 起 as markers with 16.
                String strPrice = "￥" + StringUtils.formatMoney2(defaultComment.price) + "起";
                SpannableString ss = SpannableUtils.createSpannableSizeString(strPrice, "￥", "起", 16);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_999999)),
                        strPrice.indexOf("起"), strPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_goods_price.setText(ss);
            } else {
                // Single-spec case: the counter replaces the picker, and it is refreshed without
                // animation because this is a plain bind, not a tap.
                refreshGoodsBuyNumber(holder, item, false);
                holder.tv_goods_price.setVisibility(View.VISIBLE);
                holder.tv_goods_price.setText(SpannableUtils.createSpannableSizeString("￥" + StringUtils
                        .formatMoney2(defaultComment.price), "￥", 16));
                holder.tv_cost_price.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is re-added alongside the
                // strike-through.
                holder.tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // originalPrice may be null. Only a positive value is shown, and it is printed as
                // is without formatMoney2.
                boolean hasOriPrice = defaultComment.originalPrice != null && defaultComment.originalPrice > 0;
                if (hasOriPrice) {
                    holder.tv_cost_price.setText("￥" + defaultComment.originalPrice);
                } else {
                    holder.tv_cost_price.setVisibility(View.GONE);
                }
            }
        }
        // Sellable rows create their listeners once per holder and afterwards only swap in the new
        // item, avoiding a new object on every bind.
        if (bisSuccess) {
            if (holder.goodsClickListener == null) {
                holder.goodsClickListener = new GoodsClickListener(item);
            } else {
                holder.goodsClickListener.setHolderAndGoods(item);
            }
            if (holder.goodsNumberClickListener == null) {
                holder.goodsNumberClickListener = new SimpleGoodsNumberClickListener(holder, item);
            } else {
                holder.goodsNumberClickListener.setHolderAndGoods(holder, item);
            }

            holder.tv_select_goods_standard.setOnClickListener(holder.goodsClickListener);
            holder.layout_goods_buy_number.setOnGoodsClickListener(holder.goodsNumberClickListener);
        } else {
            // Unsellable rows disable the controls. clearSelect runs on every such bind, so
            // closing the shop or delisting a goods drops its selection as soon as the row is
            // shown.
            holder.tv_select_goods_standard.setClickable(false);
            holder.layout_goods_buy_number.setAddBtnEnabled(false);
            holder.layout_goods_buy_number.setSubtractBtnShow(false, false);
            item.clearSelect();
        }
    }


    /**
     * Holds only the item. onClick checks sellability again at tap time because the open flag or
     * the status may have changed since bind.
     */
    private class GoodsClickListener implements View.OnClickListener {
        private GoodsListBean mItem;

        public GoodsClickListener(GoodsListBean item) {
            setHolderAndGoods(item);
        }

        public void setHolderAndGoods(GoodsListBean item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // Only taps on the spec-picker view are handled; any other view id is ignored.
            switch (v.getId()) {
                case R.id.tv_select_goods_standard:
                    final boolean bisSuccess = isGoodsSuccess(mItem);
                    if (!bisSuccess) {
                        mOnGoodsSelectListener.onGoodsSelectFail(mItem);
                    } else {
                        mOnGoodsSelectListener.onGoodsSelect(mItem);
                    }
                    break;
            }
        }
    }

    /**
     * 刷新商品选择按钮状态
     */
    private void refreshGoodsBuyNumber(ViewHolder holder, GoodsListBean item, boolean useAnim) {
        // The add button's enabled state follows isGoodsSuccess. The counter is shown and the
        // picker hidden.
        holder.layout_goods_buy_number.setAddBtnEnabled(isGoodsSuccess(item));
        holder.tv_select_goods_standard.setVisibility(View.GONE);
        holder.layout_goods_buy_number.setVisibility(View.VISIBLE);
        Integer commentNum = item.getCommentNum();
        // getCommentNum returns an Integer that is unboxed here. A positive count is shown with
        // the subtract button; a zero count stores 0 but displays 1 and hides subtract.
        if (commentNum > 0) {
            holder.layout_goods_buy_number.setNumber(commentNum);
            holder.layout_goods_buy_number.setSubtractBtnShow(true, useAnim);
        } else {
            holder.layout_goods_buy_number.setNumber(commentNum);
            holder.layout_goods_buy_number.setNumberText(1);
            holder.layout_goods_buy_number.setSubtractBtnShow(false, useAnim);
        }
    }

    /**
     * Keeps both the holder and the item, because a tap must redraw that holder's counter and
     * report the item.
     */
    private class SimpleGoodsNumberClickListener implements GoodsNumberView.OnGoodsClickListener {
        private GoodsListBean mItem;
        private ViewHolder mViewHolder;

        public SimpleGoodsNumberClickListener(ViewHolder viewHolder, GoodsListBean item) {
            setHolderAndGoods(viewHolder, item);
        }

        public void setHolderAndGoods(ViewHolder viewHolder, GoodsListBean item) {
            mItem = item;
            mViewHolder = viewHolder;
        }

        @Override
        public void onGoodsClick(int type, int num) {
            // If the goods became unsellable after bind, the counter is reset to 0 and only the
            // failure callback is fired.
            boolean bisSuccess = isGoodsSuccess(mItem);
            if (!bisSuccess) {
                mViewHolder.layout_goods_buy_number.setNumber(0);
                mOnGoodsSelectListener.onGoodsSelectFail(mItem);
                return;
            }
            // 1: add, 2: subtract
            switch (type) {
                // Add: num is stored as the single spec's count before the counter is redrawn with
                // animation. comments.get(0) is that one spec, since the counter is only shown for
                // single-spec goods.
                case 1:
                    mItem.setSingleCommentNum(num);
                    refreshGoodsBuyNumber(mViewHolder, mItem, true);//刷新view

                    mOnGoodsSelectListener.onGoodsAdd(mItem, mItem.comments.get(0), mViewHolder.layout_goods_buy_number
                            .getAddBtnRect());
                    break;
                case 2:
                    // Subtract mirrors add but passes no rect. Redrawing at count 0 hides the
                    // subtract button again.
                    mItem.setSingleCommentNum(num);
                    refreshGoodsBuyNumber(mViewHolder, mItem, true);//刷新view
                    mOnGoodsSelectListener.onGoodsSubtract(mItem, mItem.comments.get(0));
                    break;
            }
        }
    }

    /**
     * @return true营业商品上架
     */
    private boolean isGoodsSuccess(GoodsListBean item) {
        // Both must hold. For example, with the shop open and status 0 the result is false, and
        // with the shop closed and status 1 it is also false.
        return mIsOpen && item.status == 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent drops the layout_ parameters of the root view in
        // adapter_shop_goods.
        return new ViewHolder(View.inflate(mContext, R.layout.adapter_shop_goods, null));
    }
}
