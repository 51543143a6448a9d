/*
 * Binds system and order messages to the view_item_messagebox_order layout: the message type
 * chooses the title and icon, DateUtils formats the receive time, and unread messages are styled
 * differently from read ones.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

public class OrderMessageAdapter extends BaseDataAdapter<MessageEntry> {

    public OrderMessageAdapter(Context context, List<MessageEntry> messageEntries) {
        super(context, messageEntries);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_messagebox_order;
    }

    @Override
    protected void convert(CommonViewHolder holder, MessageEntry msg) {
        // Only type 1 is shown as a system message; every other type, including 0, is labelled as
        // an order message.
        if (msg.getMsgt() == 1) {
            holder.setText(R.id.tv_item_msg_title, "系统消息");
            holder.setImageResource(R.id.iv_item_msg_icon, R.drawable.selector_icon_xitongxiaoxi);
        } else {
            holder.setText(R.id.tv_item_msg_title, "订单消息");
            holder.setImageResource(R.id.iv_item_msg_icon, R.drawable.selector_icon_dingdanxiaoxi);
        }
        holder.setText(R.id.tv_item_msg_time, DateUtils.formatTime(msg.getReceiverTime()));
        holder.setText(R.id.tv_item_msg_desc, msg.getContent());

        // An isRead of 0 marks the message unread: the icon view is selected so its selector
        // drawable can switch state, and the title and description get the darker colours
        // 0xFF333333 and 0xFF666666. Otherwise the icon is deselected and both texts turn grey
        // with 0xFF999999. Both branches set all three properties, so recycled rows always reset.
        if (msg.getIsRead() == 0) {
            View imageView = holder.itemView.findViewById(R.id.iv_item_msg_icon);
            imageView.setSelected(true);
            holder.setTextColor(R.id.tv_item_msg_title, 0xFF333333);
            holder.setTextColor(R.id.tv_item_msg_desc, 0xFF666666);
        }else  {
            View imageView = holder.itemView.findViewById(R.id.iv_item_msg_icon);
            imageView.setSelected(false);
            holder.setTextColor(R.id.tv_item_msg_title, 0xFF999999);
            holder.setTextColor(R.id.tv_item_msg_desc, 0xFF999999);
        }

    }


}
