/*
 * Fills each row of the item_order layout from a MySendListEntry, as a BaseListAdapter2 subclass.
 * For each row, bindItem sets the time and then runs bindTypeTag, bindStatus and bindPrice in
 * turn. bindTypeTag picks a coloured type badge and the tag lines from datatype and dgtype.
 * bindStatus sets the status text and the action button's label from datatype and status.
 * bindPrice chooses which amount to show. The action button's click handler maps the label on the
 * button at click time to an integer action code, which it passes to the listener given through
 * setListener.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.orderitem.BaseOrderItemView;
import cn.weldetro.utils.ShapeDrawables;
import cn.weldetro.utils.SpannableUtils;

import java.util.List;

/**
 * Every row shares the four badge drawables and the single listener below. All of them are held
 * per adapter instance, not per row.
 */
public class MySendListAdapter2 extends BaseListAdapter2<MySendListEntry> {

    /**
     * Built once when the adapter is created and reused as the badge background by every row of
     * the matching type.
     */
    private Drawable helpSendBg = ShapeDrawables.colorDrawableRadius4(R.color.help_send);
    private Drawable helpColorBg = ShapeDrawables.colorDrawableRadius4(R.color.help_color);
    private Drawable helpBuyBg = ShapeDrawables.colorDrawableRadius4(R.color.help_buy);
    private Drawable helpGetBg = ShapeDrawables.colorDrawableRadius4(R.color.help_get);

    /**
     * Stays null until setListener is called. Every click branch checks for null, so clicks before
     * then do nothing.
     */
    private BaseOrderItemView.OnActionListener listener;

    public MySendListAdapter2(Context context, List<MySendListEntry> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in this class, and player_one must be a
        // PlayerButton.
        return R.layout.item_order;
    }

    @Override
    protected void bindItem(CommonViewHolder holder, final MySendListEntry item) {
        if(!TextUtils.isEmpty(item.waitpayfee)){
        }
        // Forces software rendering for the divider view of every bound row.
        holder.getView(R.id.diver_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.setText(R.id.tv_time, item.insertdate);
        // Order matters: bindStatus writes tv_goPay's label, and the evaluate override further
        // down must run after it to win.
        bindTypeTag(item, holder);
        bindStatus(item, holder);
        bindPrice(holder, item);

        // Hands off on the button's visible text, not on item.status, so the code sent always
        // matches the label the user saw. For example, datatype 1 with status 4 shows the markup
        // label and sends 5. Labels with no case of their own, such as the details label or the
        // help waiting label, fall to default and send 3. The listener field is read at click
        // time, so a listener set after binding still receives clicks.
        holder.getView(R.id.tv_goPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView text = (TextView) v;
                switch (text.getText().toString()) {
                    case "去支付":
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 1, item);
                        }
                        break;
                    case "待签收":
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 2, item);
                        }
                        break;
                    // The help published label, set by bindStatus for datatype 10 with status 1,
                    // sends code 100.
                    case "发布中":
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 100, item);
                        }
                        break;
                    case "加价":
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 5, item);
                        }
                        break;
                    case "去评价":
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 6, item);
                        }
                        break;
                    default:
                        if (MySendListAdapter2.this.listener != null) {
                            MySendListAdapter2.this.listener.onAction(v, 3, item);
                        }
                }
            }
        });

        // Runs after bindStatus, so for an entry that can be evaluated this label replaces the
        // status-driven one, and a click then sends code 6.
        if (item.wouldevaluate) {
            holder.setText(R.id.tv_goPay, "去评价");
        }
    }

    /**
     * Chooses the badge from datatype first: 1 is send or take, 10 is help, and any other value is
     * handled as buying through dgtype. A dgtype other than 1, 2 or 3 sets neither the badge nor
     * the tag lines, so those views keep their previous contents.
     */
    private void bindTypeTag(MySendListEntry item, CommonViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.tv_type);
        int dataType = item.datatype;
        int buytype = item.dgtype;
        if (dataType == 1) {  //帮送
            //是否是帮取
            boolean isTake = item.isTakeOrder();
            // Take and send orders both show sendaddress then receiveaddress. Only the badge
            // colour, the badge text and the first tag word differ.
            if (isTake) {
                textView.setBackground(helpGetBg);
                textView.setText("帮取");
                bindTagPair(holder, "取", "到", item.sendaddress, item.receiveaddress);
            } else {
                textView.setBackground(helpSendBg);
                textView.setText("帮送");
                bindTagPair(holder, "发", "到", item.sendaddress, item.receiveaddress);
            }
        } else if (dataType == 10) { // 帮忙
            textView.setBackground(helpColorBg);
            textView.setText("帮忙");
            // When the entry has a play module, the player replaces the first tag text. Otherwise
            // the help content and the address are shown as plain text lines.
            if (item.getPlayModule() != null) {
                bindVoiceTag(holder, "帮", item, item.address);
            } else {
                bindTagPair(holder, "帮", "到", item.helpContent, item.address);
            }
        } else {        //帮购
            if (buytype == 1) {
                textView.setBackground(helpBuyBg);
                textView.setText("帮买");

                if (item.getPlayModule() != null) {
                    bindVoiceTag(holder, "买", item, item.receiveaddress);
                } else {
                    bindTagPair(holder, "买", "到", item.goodsname, item.receiveaddress);
                }
            } else if (buytype == 2) {       // 帮忙
                textView.setBackground(helpColorBg);
                textView.setText("帮忙");
                if (item.getPlayModule() != null) {
                    bindVoiceTag(holder, "帮", item, item.address);
                } else {
                    bindTagPair(holder, "帮", "到", item.helpContent, item.address);
                }
            } else if(buytype == 3){
                textView.setBackground(helpBuyBg);
                textView.setText("帮买");
                bindTagPair(holder, "买", "到", item.shopname, item.receiveaddress);
            }
        }
    }

    /**
     * Sets tv_status and the tv_goPay label for datatype 10, 2 and 1. Any other datatype leaves
     * both texts unchanged.
     */
    private void bindStatus(MySendListEntry item, CommonViewHolder holder) {
        if (item.datatype == 10) { //帮忙的状态设置
            // Help status text comes from string resources, unlike the literal strings of the
            // other two branches. Only 200 and default make the button visible explicitly.
            switch (item.status) {
                case 1:
                    holder.setText(R.id.tv_goPay, "发布中");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Published));
                    break;
                case 2:
                    holder.setText(R.id.tv_goPay, "待帮忙");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Waiting));
                    break;
                case 3:
                    holder.setText(R.id.tv_goPay, "帮忙开始");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Started));
                    break;
                case 4:
                    holder.setText(R.id.tv_goPay, "查看详情");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Finishing));
                    break;
                case 5:
                    holder.setText(R.id.tv_goPay, "查看详情");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Finished));
                    break;
                case 200:
                    holder.getView(R.id.tv_goPay).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_goPay, "去支付");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_UnPay));
                    break;
                // Any help status other than 1 to 5 and 200 is shown as cancelled.
                default:
                    holder.getView(R.id.tv_goPay).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_goPay, "查看详情");
                    holder.setText(R.id.tv_status, context.getResources().getString(R.string.HelpStatus_Canceled));
                    break;
            }
        } else if (item.datatype == 2) {  //帮购状态设置
            // Most buy statuses label the button with the details text. Status 4 shows the
            // sign-for label, which sends code 2 on click, and 200 shows the pay label, which
            // sends code 1.
            switch (item.status) {
                case 0:  //取消
                    holder.setText(R.id.tv_status, "已取消");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 1: //发布
                    holder.setText(R.id.tv_status, "已发布");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 2: //接单
                    holder.setText(R.id.tv_status, "已接单");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 3: //待购买
                    holder.setText(R.id.tv_status, "待购买");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 4: //待签收
                    holder.setText(R.id.tv_status, "待签收");
                    holder.setText(R.id.tv_goPay, "待签收");
                    break;
                case 5: //完成
                    holder.setText(R.id.tv_status, "已完成");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 6: //预授权
                    holder.setText(R.id.tv_status, "预授权");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 200:
                    holder.setText(R.id.tv_status, "待付款");
                    holder.setText(R.id.tv_goPay, "去支付");
                    break;
                // An unlisted buy status leaves both texts unchanged.
                default:
            }
        } else if (item.datatype == 1) {   //帮送或取
            // Statuses 1 to 3 all display the same waiting text with the markup button, so clicks
            // send code 5.
            switch (item.status) {
                case 1: //待接单
                    holder.setText(R.id.tv_status, "待接单");
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 2: //待接单
                    holder.setText(R.id.tv_status, "待接单");
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 3: //待接单
                    holder.setText(R.id.tv_status, "待接单");
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 4: //待取货
                    holder.setText(R.id.tv_status, "待取货");
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 5: //已取消
                    holder.setText(R.id.tv_status, "已取消");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                case 6: //待取货
                    holder.setText(R.id.tv_status, "待取货");
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 7: //送货中
                // Statuses 7, 8, 9 and 11 share one branch. If either reached or abnormalsign is
                // true, the text is the wait-for-signature one. For example, reached false with
                // abnormalsign true gives the waiting text, not the delivering text.
                case 8:
                case 9:
                case 11:
                    if (!item.reached && !item.abnormalsign) { //货未送达且无异常
                        holder.setText(R.id.tv_status, "派送中");
                    }else{
                        holder.setText(R.id.tv_status, "等待签收");
                    }
                    holder.setText(R.id.tv_goPay, "加价");
                    break;
                case 10:  // 已完成
                    holder.setText(R.id.tv_status, "已完成");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                // Status 12 is the authorisation wait, and its button falls through to code 3 on
                // click.
                case 12:
                    holder.setText(R.id.tv_status, "等待授权");
                    holder.setText(R.id.tv_goPay, "查看详情");
                    break;
                // Only this status forces the button visible in this branch.
                case 200: // 待支付
                    holder.setText(R.id.tv_status, "待支付");
                    holder.getView(R.id.tv_goPay).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_goPay, "去支付");
                    break;
                // Any status not listed, including 0, shows as cancelled, with the details label.
                default: // 已取消

                    holder.setText(R.id.tv_status, "已取消");
                    holder.setText(R.id.tv_goPay, "查看详情");
            }
        }
    }


    /**
     * The voice form of bindTagPair: the player replaces the first line's text, and the second line
     * shows the address only when it is non-empty.
     */
    private void bindVoiceTag(CommonViewHolder holder, String tag1, MySendListEntry item, String tag2text) {
        ((PlayerButton)holder.getView(R.id.player_one)).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_tagtype_text).setVisibility(View.GONE);
        holder.getView(R.id.tv_tagtype).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_tagtype, tag1);
        ((PlayerButton)holder.getView(R.id.player_one)).setCurrentStateData(item.getPlayModule());
        if(!TextUtils.isEmpty(tag2text)){
            holder.getView(R.id.tv_tagtype2_text).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_tagtype2).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tagtype2_text,tag2text);
        }else{
            holder.getView(R.id.tv_tagtype2_text).setVisibility(View.GONE);
            holder.getView(R.id.tv_tagtype2).setVisibility(View.GONE);
        }
    }

    /**
     * Each tag label is shown only when its text is non-blank after trim. Both texts must be
     * non-null, because trim is called before the empty check. The player is hidden last, which
     * undoes a bindVoiceTag call from an earlier bind of the same view.
     */
    private void bindTagPair(CommonViewHolder holder, String tag1, String tag2, String tag1text, String tag2text) {
        if (TextUtils.isEmpty(tag1text.trim())) {
            holder.getView(R.id.tv_tagtype).setVisibility(View.GONE);
            holder.getView(R.id.tv_tagtype_text).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_tagtype).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_tagtype_text).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tagtype, tag1);
            holder.setText(R.id.tv_tagtype_text, tag1text);
        }

        if (TextUtils.isEmpty(tag2text.trim())) {
            holder.getView(R.id.tv_tagtype2).setVisibility(View.GONE);
            holder.getView(R.id.tv_tagtype2_text).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_tagtype2).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_tagtype2_text).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_tagtype2, tag2);
            holder.setText(R.id.tv_tagtype2_text, tag2text);
        }

        holder.getView(R.id.player_one).setVisibility(View.GONE);
    }

    /**
     * Picks the first amount that is non-empty and not exactly "0.00", in this order: waitpayfee,
     * then payfee, then goodsmoney. For example, waitpayfee "0.00" and payfee "12.50" give the
     * paid-amount text with " ¥ 12.50". The check is a plain string comparison, so a value such as
     * "0" still counts as an amount.
     */
    private void bindPrice(CommonViewHolder holder, MySendListEntry item) {
        String strprice = null;
        if(!TextUtils.isEmpty(item.waitpayfee) && !"0.00".equals(item.waitpayfee) ){
            strprice = "待支付" + " ¥ " + item.waitpayfee;
        }else if (!TextUtils.isEmpty(item.payfee) && !"0.00".equals(item.payfee) ) {
            strprice = "支付金额" + " ¥ " + item.payfee;
        } else if(!TextUtils.isEmpty(item.goodsmoney) && !"0.00".equals(item.goodsmoney) ){
            // Unlike the two branches above, this text carries no ¥ sign.
            strprice = "支付金额 ";
            strprice += item.goodsmoney;
        } else {
           // Reached only when no amount qualifies. strprice then stays null and the block below
           // is skipped.
           holder.getView(R.id.tv_price).setVisibility(View.GONE);
        }


        // A price hidden on an earlier bind of this row is made visible again here. The ¥ sign and
        // the 18 are passed on to SpannableUtils to style the text.
        if(!TextUtils.isEmpty(strprice)){
            holder.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_price, SpannableUtils.buildSymbolSpan(strprice, "¥", 18, context.getResources().getColor(R.color.black)));
        }
    }

    /**
     * Replaces the single listener for all rows. Rows already bound pick up the new one on their
     * next click.
     */
    public void setListener(BaseOrderItemView.OnActionListener listener) {
        this.listener = listener;
    }
}
