/*
 * Renders a list of message items as a vertical stack of MessageItemView children and reports
 * clicks on them. setData rebuilds every child from the list, while setOnItemClickListener
 * attaches click handlers only to the children present at that moment. The listener therefore has
 * to be set after the data. Children built by a later setData get no click handler until
 * setOnItemClickListener is called again.
 */
package cn.weldetro.ui.widget.combinview.messageboxview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.common.math.DensityUtils;

import java.util.List;

public class MessageView extends LinearLayout {

    private Context mContext;
    private List<MessageItemView.MessageBoxModule> list;
    private OnItemClickListener listener;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initView();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initView() {

    }

    public void setData(List<MessageItemView.MessageBoxModule> list) {
        this.list = list;
        update();
    }

    /**
     * Removes all existing children before rebuilding, so repeated calls never pile up views, and
     * a null list leaves the view empty. Each child fills the width and gets a bottom margin of 10
     * dp, converted to pixels for the current screen density.
     */
    private void update() {
        removeAllViews();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MessageItemView childView = createChildView(list.get(i));
                if (childView != null) {

                    LayoutParams layoutParams = null;
                    if (layoutParams == null) {
                        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    }

                    layoutParams.bottomMargin = DensityUtils.dipToPx(mContext, 10.0f);
                    childView.setLayoutParams(layoutParams);
                    addView(childView);
                }
            }
        }
    }

    private MessageItemView createChildView(MessageItemView.MessageBoxModule messageBoxModule) {
        MessageItemView childView = new MessageItemView(mContext);
        childView.setData(messageBoxModule);
        return childView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        dispatchListener();
    }

    /**
     * Each handler captures its child index, which matches the list position because exactly one
     * child is added per list entry. The listener field is read when the click happens, so if it
     * has since been set to null, clicks do nothing.
     */
    private void dispatchListener() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof MessageItemView) {
                final int index = i;
                final MessageItemView view = (MessageItemView) childView;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(MessageView.this, v, index, ((MessageItemView)v).getData());
                        }
                    }
                });
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View parret, View v, int position, Object data);
    }
}
