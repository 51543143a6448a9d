package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper of the goods rows: minus, number, plus. A tap on plus raises the number and
 * reports type 1, a tap on minus lowers it (not below 0) and reports type 2, with the new number.
 */
public class GoodsNumberView extends LinearLayout implements View.OnClickListener {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_SUBTRACT = 2;

    public interface OnNumberChangeListener {
        void onNumberChanged(int type, int number);
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(int type, int number);
    }

    private final TextView subtractButton, numberText, addButton;
    private int number;
    private OnNumberChangeListener numberChangeListener;
    private OnGoodsClickListener goodsClickListener;

    public GoodsNumberView(Context context) {
        this(context, null);
    }

    public GoodsNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subtractButton = button("－");
        numberText = button("0");
        numberText.setClickable(false);
        addButton = button("＋");
        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (getResources().getDisplayMetrics().density * 8);
        view.setPadding(pad, 0, pad, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onClick(View v) {
        int type = v == addButton ? TYPE_ADD : TYPE_SUBTRACT;
        if (type == TYPE_SUBTRACT && number <= 0) return;
        setNumber(type == TYPE_ADD ? number + 1 : number - 1);
        if (numberChangeListener != null) numberChangeListener.onNumberChanged(type, number);
        if (goodsClickListener != null) goodsClickListener.onGoodsClick(type, number);
    }

    public void setNumber(int number) {
        this.number = number;
        numberText.setText(String.valueOf(number));
    }

    public int getNumber() {
        return number;
    }

    /** Shows a number other than the one held, e.g. 1 on a row not yet bought. */
    public void setNumberText(int shown) {
        numberText.setText(String.valueOf(shown));
    }

    public void setOnGoodsClickListener(OnNumberChangeListener listener) {
        numberChangeListener = listener;
    }

    public void setOnGoodsClickListener(OnGoodsClickListener listener) {
        goodsClickListener = listener;
    }

    /** Minus and number show only with a number bought; the animation is not played. */
    public void setSubtractBtnShow(boolean show, boolean animated) {
        subtractButton.setVisibility(show ? VISIBLE : INVISIBLE);
        numberText.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setAddBtnEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    /** Where the plus button is on screen, for the fly-to-cart animation. */
    public Rect getAddBtnRect() {
        int[] location = new int[2];
        addButton.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + addButton.getWidth(), location[1] + addButton.getHeight());
    }

    public void setSubtractBtnVisible(int visibility) {
        subtractButton.setVisibility(visibility);
    }

    public void setNumberTvVisible(int visibility) {
        numberText.setVisibility(visibility);
    }

    public void setAddBtnVisible(int visibility) {
        addButton.setVisibility(visibility);
    }
}
