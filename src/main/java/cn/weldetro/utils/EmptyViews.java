/*
 * Builds the list placeholders used by the app: three factories inflate the same empty_view_
 * layout and fill its textView1, and one adds an icon. A separate footer TextView is created in
 * code for the end of a list. EmptyViewHolder keeps the inflated root and its text view so callers
 * can set the message later.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

public class EmptyViews {


    /***
     * 自动处理empty view
     */
    public static class EmptyViewHolder {
        /**
         * Root of the inflated layout, for adding to a list or container.
         */
        public View view;
        public TextView textView;

        public EmptyViewHolder(View view) {
            this.view = view;
            // The text view is looked up once here so later updates skip findViewById.
            textView = (TextView) view.findViewById(R.id.textView1);
        }
    }

    /**
     * Returns the holder with the layout's default text; callers set the message through textView.
     */
    public static EmptyViewHolder createEmptyHolder(Context context) {
        View view = View.inflate(context, R.layout.empty_view_, null);
        EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
        return emptyViewHolder;
    }

    /**
     * 创建默认的空view
     */
    public static View createEmptyView(Context context, String text) {
        // Inflated with a null parent, so the caller supplies layout params when attaching it.
        View view = View.inflate(context, R.layout.empty_view_, null);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setText(text);
        return view;
    }

    /**
     * 创建带图片的容错区域
     */
    public static View createEmptyViewWithIcon(Context context, int resId, String text) {
        View view = View.inflate(context, R.layout.empty_view_, null);
        // Sets only the icon and text; the layout defines the rest of the look.
        ImageView iv = (ImageView) view.findViewById(R.id.iv_empty_icon);
        iv.setImageResource(resId);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        tv.setText(text);
        return view;
    }
    public static TextView createNoMoreFooter(Context context) {
        // Shorthand for a footer with a fixed "no more" message.
        return createFooterText(context, "没有更多了~");
    }
    public static TextView createFooterText(Context context, String msg) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 5dp top and bottom margin converted with this context's metrics; at density 3.0 that
        // is 15px each.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        TextView bottomTv = new TextView(context);
        bottomTv.setLayoutParams(layoutParams);
        bottomTv.setGravity(Gravity.CENTER);
        bottomTv.setPadding(0, DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 20));
        bottomTv.setText(msg);
        bottomTv.setTextColor(context.getResources().getColor(R.color.common_list_down_line));
        // The footer starts hidden, so callers must set it VISIBLE once the list end is reached.
        bottomTv.setVisibility(View.GONE);
        // This later setTextColor call replaces the one above, so the text shows color_666666.
        bottomTv.setTextColor(context.getResources().getColor(R.color.color_666666));
        return bottomTv;
    }
}
