/*
 * Runs the base constructor and then restyles its paints: both strokes become 2 dp, and the rim is
 * made transparent so only the white arc shows.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The ProgressWheel of the publish screens' category icons: a thinner white ring.
 */
public class ProgressWheelStyle2 extends ProgressWheel {

    public ProgressWheelStyle2(Context context) {
        this(context, null);
    }

    public ProgressWheelStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get the same width so that the inset in onDraw, taken from the rim stroke,
        // still matches the arc.
        float width = 2 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.TRANSPARENT);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }
}
