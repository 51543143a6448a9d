/*
 * Shows a vertically sliding carousel of one-line text rows next to an icon. The rows come from a
 * generic list whose elements may be purchase records or agent help records. setData copies the
 * list and posts a runnable to the handler. The runnable rebuilds the flipper's children, one
 * horizontal row per item, and starts flipping. The handler is created during construction, which
 * setData and detachment both rely on. Detaching removes any pending rebuild and stops flipping.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentHelpIndexConfig;
import cn.weldetro.model.PurchaseRecordResponse;

import java.util.ArrayList;
import java.util.List;

public class TextCarouselWidget<T> extends LinearLayout {


    private ImageView ivIcon;
    private FixedViewFlipper viewFlipper;
    private Handler handler;

    public TextCarouselWidget(Context context) {
        this(context, null);
    }

    public TextCarouselWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextCarouselWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_text_carousel_widget, this);

        ivIcon = (ImageView) findViewById(R.id.iv_carousel_icon);
        viewFlipper = (FixedViewFlipper) findViewById(R.id.viewFlipper);
        initListeners();
    }

    /**
     * 设置icon图
     */
    public void setIvIcon(int drawable) {
        ivIcon.setImageResource(drawable);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removes a rebuild that setData posted but that has not run yet, so it cannot add rows
        // after detachment.
        handler.removeCallbacks(refreshRunnable);
        viewFlipper.stopFlipping();
        super.onDetachedFromWindow();
    }

    private void initListeners() {
        // The incoming row slides in from the bottom and the outgoing one slides out at the top.
        // Both animations are loaded with the application context.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_out_top));
        viewFlipper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        handler = new Handler();
    }


    /**
     * Field initializers run before the constructor body calls initView, so items and
     * refreshRunnable already exist when setData is first reachable.
     */
    private List<T> items = new ArrayList<>();

    public void setData(List<T> data) {
        // Clearing comes first, so null or empty data leaves items empty. No rebuild is posted in
        // that case, so the flipper keeps showing its previous rows.
        items.clear();
        if (null != data && data.size() > 0) {
            items.addAll(data);
            // The rebuild is deferred to the handler's looper and reads items when it runs. Two
            // quick setData calls post two rebuilds, and both show the latest list.
            handler.post(refreshRunnable);
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each rebuild replaces all rows instead of appending to the rows already shown.
            viewFlipper.removeAllViews();
            for (int i = 0; i < items.size(); i++) {

                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                //内容
                TextView tv1 = new TextView(getContext());
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv1.setTextColor(getResources().getColor(R.color.color_666666));
                tv1.setMaxLines(1);
                tv1.setEllipsize(TextUtils.TruncateAt.END);

                // 时间
                TextView tv2 = new TextView(getContext());
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tv2.setMaxLines(1);
                tv2.setTextColor(getResources().getColor(R.color.color_cccccc));

                // An element of any other type still adds a row, but both labels stay empty.
                T t = items.get(i);
                if (t instanceof PurchaseRecordResponse.RecordsBean) {
                    PurchaseRecordResponse.RecordsBean bean = (PurchaseRecordResponse.RecordsBean) t;
                    tv1.setText(bean.name + " " + bean.description);
                    // The two leading spaces keep the time visually apart from the content text.
                    tv2.setText("  " + bean.rechetime);
                } else if (t instanceof AgentHelpIndexConfig.RecordListsBean) {
                    AgentHelpIndexConfig.RecordListsBean bean = (AgentHelpIndexConfig.RecordListsBean) t;
                    tv1.setText(bean.getName() + " " + bean.getDescription());
                    tv2.setText("  " + bean.getTime());
                }

                // A zero width with weight 1 gives the content label only the space the
                // wrap-content time label leaves, so long content ellipsizes at the end instead of
                // pushing the time out.
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                linearLayout.addView(tv1, layoutParams);
                linearLayout.addView(tv2);

                viewFlipper.addView(linearLayout);
            }
            viewFlipper.startFlipping();
        }
    };
}
