/*
 * Shows a round head picture centred in a FrameLayout and draws three concentric rings behind it.
 * While scanning, it also draws a 30-degree wedge, which the turn runnable advances by 4 degrees
 * about every 16 ms. startScan posts the runnable once, and the runnable reposts itself while the
 * scanning flag stays set. stopScan clears the flag and removes any pending post, and detaching
 * from the window calls stopScan.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldetro.utils.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Radar shown while couriers are searched for: the user's head picture in the middle, rings
 * around it and a beam that turns while scanning.
 */
public class SatelliteScanView extends FrameLayout {

    private final ImageView headView;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning;
    private float angle;

    /**
     * Runs on the UI thread through post; 4 degrees every 16 ms is about one full turn every 1.44
     * s.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle in 0..356, the wedge's start angle.
            angle = (angle + 4) % 360;
            invalidate();
            if (scanning) {
                postDelayed(this, 16);
            }
        }
    };

    public SatelliteScanView(Context context) {
        this(context, null);
    }

    public SatelliteScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this lets the rings and beam be drawn.
        setWillNotDraw(false);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        headView = new CircleImageView(context);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 48 dp square, centred.
        addView(headView, new LayoutParams(size, size, Gravity.CENTER));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#33ff7e00"));
        beamPaint.setColor(Color.parseColor("#55ff7e00"));
    }

    /** The head picture from url, with placeholderRes while it loads or when it fails. */
    public void setHeacIcon(String url, int placeholderRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true).build();
        ImageLoader.getInstance().displayImage(url, headView, options);
    }

    public void startScan() {
        // Prevents posting a second runnable, which would double the turning speed.
        if (!scanning) {
            scanning = true;
            post(turn);
        }
    }

    public void stopScan() {
        scanning = false;
        // Clearing the flag alone would let one pending post run; removing it stops turning at
        // once. The wedge disappears at the next redraw.
        removeCallbacks(turn);
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the repost loop when the view leaves the window.
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ring radii are a third, two thirds and all of half the shorter side: a 300x240 view
        // draws radii 40, 80 and 120.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, ringPaint);
        }
        if (scanning) {
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle, 30, true, beamPaint);
        }
    }
}
