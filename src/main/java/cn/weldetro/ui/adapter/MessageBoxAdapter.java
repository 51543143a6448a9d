/*
 * Renders message-box rows from MessageEntry objects: the message type chooses the icon, the title
 * and the divider, and the content, the unread count and the receive time each appear only when
 * they have a value. These three optional views are explicitly shown or hidden on every bind, so
 * recycled rows carry none of them over.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

public class MessageBoxAdapter extends BaseDataAdapter<MessageEntry> {

    public MessageBoxAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_item_messagebox;
    }

    @Override
    protected void convert(CommonViewHolder holder, MessageEntry msg) {
        ImageView msgIcon = (ImageView) holder.findView(R.id.iv_messagebox_icon);
        TextView msgTitle = (TextView) holder.findView(R.id.tv_messagebox_title);
        TextView msgContent = (TextView) holder.findView(R.id.tv_messagebox_content);
        TextView msgPoint = (TextView) holder.findView(R.id.tv_messagebox_num);
        TextView msgTime = (TextView) holder.findView(R.id.tv_messagebox_time);
        View line = holder.findView(R.id.view_messagebox_line);
        // Types 0 and 1 keep the divider visible, while types 2 and 3 share the order style and
        // make it INVISIBLE, which keeps its space; any other type changes none of these views.
        switch (msg.getMsgt()) {
            case 0:
                msgIcon.setImageResource(R.drawable.ic_xiaoxi_guangfang);
                msgTitle.setText("官方公告");
                line.setVisibility(View.VISIBLE);
                break;
            case 1:
                msgIcon.setImageResource(R.drawable.ic_xiaoxi_xitong);
                msgTitle.setText("系统消息");
                line.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                msgIcon.setImageResource(R.drawable.ic_xiaoxi_dingdan);
                msgTitle.setText("订单消息");
                line.setVisibility(View.INVISIBLE);
                break;
        }

        if (!TextUtils.isEmpty(msg.getContent())) {
            msgContent.setText(msg.getContent());
            msgContent.setVisibility(View.VISIBLE);
        } else {
            msgContent.setVisibility(View.GONE);
        }

        // Counts above 99 are capped at the text 99, so 150 shows 99 and 7 shows 7; a count of
        // zero or less hides the badge.
        if (msg.getNum() > 0) {
            if (msg.getNum() > 99)
                msgPoint.setText("99");
            else
                msgPoint.setText(msg.getNum() + "");
            msgPoint.setVisibility(View.VISIBLE);
        } else {
            msgPoint.setVisibility(View.GONE);
        }

        // A receive time of zero or less hides the time; otherwise DateUtils formats it with the
        // pattern yyyy/MM/dd.
        if (msg.getReceiverTime() > 0) {
            msgTime.setText(DateUtils.format(msg.getReceiverTime(), "yyyy/MM/dd"));
            msgTime.setVisibility(View.VISIBLE);
        } else {
            msgTime.setVisibility(View.GONE);
        }
    }
}
