/*
 * Builds a horizontal row in code from three children: a grey line, a padded TextView and a second
 * grey line. Both lines have zero width and weight 1, so they split whatever width the text leaves
 * and the text stays centred. setMiddleText only changes the text.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text in the middle of a row with a thin line on each side of it.
 */
public class MiddleTextBothLineView extends LinearLayout {

    private TextView middleText;

    public MiddleTextBothLineView(Context context) {
        this(context, null);
    }

    public MiddleTextBothLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // This is one dp rounded down but never below one pixel, so on a screen of density 0.75
        // the line is still drawn at 1 px.
        int lineHeight = Math.max(1, (int) getResources().getDisplayMetrics().density);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        addView(line(context), new LayoutParams(0, lineHeight, 1));
        middleText = new TextView(context);
        middleText.setPadding(padding, 0, padding, 0);
        addView(middleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(line(context), new LayoutParams(0, lineHeight, 1));
    }

    private static View line(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xffdddddd);
        return line;
    }

    public void setMiddleText(String text) {
        middleText.setText(text);
    }
}
