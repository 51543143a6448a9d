/*
 * Binds GoodsListBean items in a RecyclerView and reports user actions to an
 * OnGoodsSelectListener. The price area depends on the item's specs: with no least-price spec, the
 * price and selection controls are hidden; with more than one spec, a "from" price and a spec
 * selector are shown; with one, a number stepper and a struck-through original price are shown.
 * Each view holder keeps one click listener and one stepper listener, which are rebound to the
 * current item on every bind. isSelectable, meaning the adapter is enabled and the item's status
 * is 1, gates binding and is checked again inside both listeners when the user acts.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.CommentsBean;
import cn.weldetro.model.GoodsListBean;
import cn.weldetro.ui.adapter2.BaseRecyclerAdapter;
import cn.weldetro.ui.widget.GoodsNumberView;
import cn.weldetro.ui.widget.GoodsStandardView;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.MoneyUtils;
import cn.weldetro.utils.SpannableUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsAdapter extends BaseRecyclerAdapter {
    /**
     * Called without a null check by both listeners, so it has to be set before a selectable
     * control can be tapped.
     */
    private OnGoodsSelectListener onGoodsSelectListener;
    /**
     * Combined with item status in isSelectable; false makes every item unselectable.
     */
    private boolean enabled=true;

    public GoodsAdapter(Context context, List data) {
        super(context,data);
    }

    public  void setOnGoodsSelectListener(OnGoodsSelectListener listener){
        onGoodsSelectListener=listener;
    }
    /**
     * Only stores the flag; rows change when they are bound again, and the listeners read it at
     * tap time.
     */
    public void setEnabled(boolean isOpen){
        enabled=isOpen;
    }

    protected void bindGoodsItem(GoodsViewHolder viewHolder,GoodsListBean item){
        // An empty picture URL skips the image load.
        if (!TextUtils.isEmpty(item.goodPicture)) {
            ImageLoader.getInstance().displayImage(item.goodPicture,viewHolder.logoView, ImageConfigs.displayOptions());
        }
        viewHolder.nameView.setText(item.goodName);
        CommentsBean commentsBean=item.getLeastPriceComments();
        boolean isGoodsSuccess=isSelectable(item);
        // No least-price spec: the selector, stepper, price and original price are all hidden.
        if(commentsBean==null){
            viewHolder.standardView.setVisibility(View.GONE);
            viewHolder.numberView.setVisibility(View.GONE);
            viewHolder.priceView.setVisibility(View.GONE);
            viewHolder.costPriceView.setVisibility(View.GONE);
        }else{
            // Several specs: the selector shows the selected count, and the price is the least
            // price with the suffix 起, for example "￥12.50起" when formatPrice gives "12.50".
            if(item.comments.size()>1){
                viewHolder.standardView.setVisibility(View.VISIBLE);
                viewHolder.numberView.setVisibility(View.GONE);
                viewHolder.standardView.setValidate(isGoodsSuccess);
                viewHolder.standardView.setNumber(item.getSelectCommentNum());
                viewHolder.costPriceView.setVisibility(View.GONE);
                viewHolder.priceView.setVisibility(View.VISIBLE);
                String str ="￥"+MoneyUtils.formatPrice(commentsBean.price)+"起";
                SpannableString spannableString=SpannableUtils.createSpannableSizeString(str,"","起",18);
                // The grey span runs from 起 to the end of the string; with
                // SPAN_EXCLUSIVE_INCLUSIVE, text appended at the end would take the color too.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_999999)),
                        str.indexOf("起"), str.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.priceView.setText(spannableString);

            }else{
                viewHolder.priceView.setVisibility(View.VISIBLE);
                if(commentsBean.originalPrice==null||commentsBean.price==commentsBean.originalPrice)
                    viewHolder.costPriceView.setVisibility(View.GONE);
                else
                    viewHolder.costPriceView.setVisibility(View.VISIBLE);
                // Binds the stepper without animation; bindNumberView also hides the selector and
                // shows the stepper.
                this.bindNumberView(viewHolder,item,false);

                SpannableString spannableString=SpannableUtils.createSpannableSizeString("￥"+MoneyUtils.formatPrice(commentsBean.price),"","",18);
                viewHolder.priceView.setText(spannableString);
                // Set on every bind because holders are reused across items.
                viewHolder.costPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                if (commentsBean.originalPrice!=null&&commentsBean.originalPrice>0)
                    viewHolder.costPriceView.setText("￥"+commentsBean.originalPrice);
                else
                    viewHolder.costPriceView.setVisibility(View.GONE);
            }
        }

        // Listener objects are made once per holder and then pointed at the current item, so a
        // recycled row never reports the item it showed before.
        if(isGoodsSuccess){
            if(viewHolder.standardClickListener==null)
                viewHolder.standardClickListener=new StandardClickListener(item);
            else
                viewHolder.standardClickListener.setGoods(item);

            if(viewHolder.numberChangeListener==null)
                viewHolder.numberChangeListener =new NumberChangeListener(viewHolder,item);
            else
                viewHolder.numberChangeListener.bind(viewHolder,item);
            viewHolder.standardView.setOnClickListener(viewHolder.standardClickListener);
            viewHolder.numberView.setOnGoodsClickListener(viewHolder.numberChangeListener);
        }else{
            // Existing listeners are not removed here, but both check isSelectable again when
            // tapped, so a tap on an unselectable item reaches onGoodsUnselectable.
            viewHolder.standardView.setClickable(false);
            viewHolder.numberView.setAddBtnEnabled(false);
            viewHolder.numberView.setSubtractBtnShow(false,false);
            item.clearSelect();
        }
        Log.i("dev",viewHolder.getAdapterPosition()+":"+viewHolder.getPosition()+":"+viewHolder.getLayoutPosition()+":"+viewHolder.getOldPosition()+":"+getItemCount());
        // The divider is hidden when the holder's adapter position equals the item count + 1.
        if(viewHolder.getAdapterPosition()==getItemCount()+1){
            viewHolder.dividerView.setVisibility(View.GONE);
        }else{
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shows the stepper; its add button follows isSelectable. A count of 3 shows 3 with the
     * subtract button; a count of 0 stores 0 but displays 1 and hides subtract. isAnimation is
     * passed through to the subtract button.
     */
    private void bindNumberView(GoodsViewHolder viewHolder,GoodsListBean item,boolean isAnimation){
        viewHolder.numberView.setAddBtnEnabled(isSelectable(item));
        viewHolder.standardView.setVisibility(View.GONE);
        viewHolder.numberView.setVisibility(View.VISIBLE);
        Integer number=item.getCommentNum();
        if(number>0){
            viewHolder.numberView.setNumber(number);
            viewHolder.numberView.setSubtractBtnShow(true,isAnimation);
        }else{
            viewHolder.numberView.setNumber(number);
            viewHolder.numberView.setNumberText(1);
            viewHolder.numberView.setSubtractBtnShow(false,isAnimation);
        }
    }



    /**
     * Attached to the selector view; setGoods swaps the item on rebind.
     */
    private class StandardClickListener implements View.OnClickListener {
        private GoodsListBean goods;
        public StandardClickListener(GoodsListBean item){
            setGoods(item);
        }
        public void setGoods(GoodsListBean item){
            goods=item;
        }
        @Override
        public void onClick(View v) {
            // Only the selector's id is handled; clicks from any other view are ignored.
            switch (v.getId()){
                case R.id.tv_select_goods_standard:

                    // Checked again at click time because enabled may have changed since the row
                    // was bound.
                    boolean isGoodsSuccess=isSelectable(goods);
                    if(!isGoodsSuccess){
                        onGoodsSelectListener.onGoodsUnselectable(goods);
                        break;
                    }
                    onGoodsSelectListener.onGoodsClick(goods);
                    break;
            }
        }
    }

    /**
     * Holds the holder and item; bind replaces both when the holder is reused.
     */
    private class NumberChangeListener implements GoodsNumberView.OnNumberChangeListener {
        private GoodsListBean goods;
        private GoodsViewHolder viewHolder;
        public NumberChangeListener( GoodsViewHolder iviewHolder,GoodsListBean item){
            bind(iviewHolder,item);
        }
        public void bind(GoodsViewHolder iviewHolder,GoodsListBean item){
            goods=item;
            viewHolder=iviewHolder;
        }
        @Override
        public void onNumberChanged(int type, int number) {
            boolean isGoodsSuccess=isSelectable(goods);
            if(!isGoodsSuccess){
                viewHolder.numberView.setNumber(0);
                onGoodsSelectListener.onGoodsUnselectable(goods);
            }else{
                switch (type) {
                    case 1:
                        goods.setSingleCommentNum(number);
                        bindNumberView(viewHolder, goods, true);
                        // The stepper is visible only in the single-spec branch, so the first spec
                        // is the one being changed.
                        onGoodsSelectListener.onGoodsNumberAddAnimated(goods, goods.comments.get(0), viewHolder.numberView.getAddBtnRect());
                        break;
                    case 2:
                        goods.setSingleCommentNum(number);
                        bindNumberView(viewHolder, goods, true);
                        onGoodsSelectListener.onGoodsNumberAdd(goods, goods.comments.get(0));
                        break;
                }
            }

        }
    }

    /**
     * Any status other than 1, or a disabled adapter, makes the item unselectable.
     */
    private boolean isSelectable(GoodsListBean item){
        return enabled&&item.status==1;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, Object item) {
        // The casts require every data element to be a GoodsListBean and every holder to be a
        // GoodsViewHolder.
        bindGoodsItem((GoodsViewHolder) holder,(GoodsListBean) item);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }

    /**
     * viewType is ignored; every row inflates adapter_shop_goods.
     */
    public GoodsViewHolder newViewHolder(ViewGroup parent, int viewType){
        return new GoodsViewHolder(View.inflate(context, R.layout.adapter_shop_goods,null));
    }

    class GoodsViewHolder extends BaseViewHolder {

        ImageView logoView;
        TextView nameView;
        GoodsNumberView numberView;
        TextView priceView;
        GoodsStandardView standardView;
        TextView costPriceView;
        /**
         * Created on the first selectable bind and reused afterwards.
         */
        NumberChangeListener numberChangeListener;
        StandardClickListener standardClickListener;
        View dividerView;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            logoView= (ImageView) itemView.findViewById(R.id.iv_goods_logo);
            nameView= (TextView) itemView.findViewById(R.id.tv_goods_name);
            numberView= (GoodsNumberView) itemView.findViewById(R.id.layout_goods_buy_number);
            priceView= (TextView) itemView.findViewById(R.id.tv_goods_price);
            standardView= (GoodsStandardView) itemView.findViewById(R.id.tv_select_goods_standard);
            costPriceView= (TextView) itemView.findViewById(R.id.tv_cost_price);
            dividerView=itemView.findViewById(R.id.view_divider);

        }
    }

    /**
     * onGoodsUnselectable receives taps on items that fail isSelectable; the two add callbacks
     * differ only in whether the add button's bounds are passed.
     */
    public interface OnGoodsSelectListener {
        void onGoodsClick(GoodsListBean goods);
        void onGoodsNumberAddAnimated(GoodsListBean goods, CommentsBean commentsBean, Rect rect);
        void onGoodsNumberAdd(GoodsListBean goods, CommentsBean commentsBean);
        void onGoodsUnselectable(GoodsListBean goods);
    }
}
