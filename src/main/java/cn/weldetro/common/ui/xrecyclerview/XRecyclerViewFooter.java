/*
 * Footer view for loading more items. init inflates the footer layout into this LinearLayout,
 * records its measured height in footerHeight, and looks up the content, progress bar and hint
 * views. setState switches the hint text and progress visibility between normal, ready and
 * loading. hide and show collapse or restore the content height. setBottomMargin and
 * getBottomMargin read and change the margin below the content.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.common.ui.R;

/**
 *  Footer 底部
 *
 */
public class XRecyclerViewFooter extends LinearLayout {

    private Context context;
    /** 底部布局的控件 */
    private View contentView;
    private View progressBar;
    private TextView hintView;
    /** 底部高度 */
    public int footerHeight;

    public XRecyclerViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 自定义底部的状态
     * @param state xrecyclerview_footer_hint_normal=0, xrecyclerview_footer_hint_ready=1, xrecyclerview_footer_hint_loading=2
     */
    public void setState(int state) {
        // Any value other than 1 or 2 falls through to the normal state; only loading shows the
        // progress bar.
        if (state == 1){        // 就绪状态
            progressBar.setVisibility(View.INVISIBLE);
            hintView.setText(R.string.xrecyclerview_footer_hint_ready);
        } else if (state == 2){ // 正在加载
            hintView.setText(R.string.xrecyclerview_footer_hint_loading);
            progressBar.setVisibility(View.VISIBLE);
        } else {                // 初始化状态
            progressBar.setVisibility(View.INVISIBLE);
            hintView.setText(R.string.xrecyclerview_footer_hint_normal);
        }
    }

    /**
     * 使底部高于指定高度
     *
     * @param height
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored rather than clamped, so the previous margin stays in place.
        if (height < 0) return;
        // The cast requires contentView's layout params to be LinearLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    /**
     * 获取底部底部margin值
     *
     * @return
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /** 底部height为0,先不显示 */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        // A zero height hides the content while the footer view itself stays attached; show
        // restores wrap-content.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /** 底部height为WRAP_CONTENT,显示正常 */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    /**
     * 底部初始化
     * @param context 上下文
     */
    private void init(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.context = context;
        // Inflated with this as parent but not attached, then added explicitly with match-parent
        // width and wrap-content height.
        LinearLayout moreView = (LinearLayout) LayoutInflater
                .from(this.context).inflate(R.layout.xrecyclerview_footer, this, false);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //1.实际测量底部高度
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //2.获取实际的底部高度
        footerHeight = getMeasuredHeight();
        //3.底部的主布局
        contentView = moreView.findViewById(R.id.xrecyclerview_footer_content);
        //4.底部的进度条
        progressBar = moreView.findViewById(R.id.xrecyclerview_footer_progressbar);
        //5.底部提示View
        hintView = (TextView) moreView
                .findViewById(R.id.xrecyclerview_footer_hint_textview);
  }

}
