package cn.weldetro.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * "Choose spec" button of a goods row with several specs, with the number of that goods in the
 * cart; greyed when the goods cannot be bought.
 */
public class GoodsStandardView extends AppCompatTextView {

    public GoodsStandardView(Context context) {
        this(context, null);
    }

    public GoodsStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setNumber(0);
    }

    public void setNumber(int number) {
        setText(number > 0 ? "选规格(" + number + ")" : "选规格");
    }

    public void setValidate(boolean valid) {
        setEnabled(valid);
        setAlpha(valid ? 1f : 0.5f);
    }
}
