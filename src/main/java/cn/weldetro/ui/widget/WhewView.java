/*
 * Draws an expanding ripple of concentric rings centred in the view, redrawing itself endlessly by
 * calling invalidate at the end of each onDraw. The parallel lists alphas and widths hold each
 * ring's alpha and growth as decimal strings, parsed and rewritten every frame. Each frame grows
 * every ring and fades it by one alpha step, adds a ring when the newest has grown a fifth of the
 * smaller side, and drops the oldest once four exist.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WhewView extends View
{
    private Paint paint;
    private int diameter = 255;
    private boolean animating = true;
    private List<String> alphas = new ArrayList<String>();
    private List<String> widths = new ArrayList<String>();
    private Context context;

    public WhewView(Context context)
    {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        alphas.add("255");
        widths.add("0");
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        diameter = getWidth() > getHeight() ? getHeight() : getWidth();
        // Per frame a ring grows by 1 / percentage = diameter / 255 pixels, so it spans the
        // diameter in the 255 frames its alpha takes to reach 0; with diameter 255 that is one
        // pixel and one alpha step per frame.
        float percentage = 255.0f / diameter;
        setBackgroundColor(0);
        for (int i = 0; i < alphas.size(); i++)
        {
            int
                alpha = Integer.parseInt(alphas.get(i));
            Float startWidth = Float.parseFloat(widths.get(i));
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            float radius = startWidth + DensityUtils.dipToPx(context,10);
            // Radius is growth plus a 10dp offset; rings are only drawn while they fit inside the
            // smaller side.
            if (radius <= diameter / 2)
            {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            }
            if (animating && alpha > 0 && startWidth < diameter)
            {
                widths.set(i, ((startWidth + 1.0f / percentage) )+ "");
                alphas.set(i, (alpha - 1) + "");
            }
        }
        // With diameter 255 a new ring is started when the newest reaches 51 pixels of growth,
        // i.e. about every 51 frames.
        if (animating && (int) (Float.parseFloat(widths.get(widths.size() - 1))) == diameter / 5)
        {
            alphas.add("255");
            widths.add("0");
        }
        // Removing the oldest as soon as a fourth ring appears keeps at most three rings alive
        // after each frame.
        if(animating && widths.size()==4){
            widths.remove(0);
            alphas.remove(0);
        }
        invalidate();
    }

}
