/*
 * Draws a translucent mask over the whole view with holes cut out at highlight areas, then draws
 * icon bitmaps positioned relative to those holes. Callers register highlights under integer tags
 * and icons under a target tag, then call show to redraw. Icons are matched to highlights by tag.
 * An icon is drawn once for each highlight that shares its tag, and not at all when no highlight
 * does. The view consumes every touch event. Only an ACTION_UP that lands inside an icon's bitmap
 * bounds runs that icon's listener.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用引导蒙板视图
 */

public class UniversalGuideView extends View {

    /**
     * One hole in the mask. area is in view coordinates, oval chooses an elliptical or a
     * rectangular cut, and index is the tag that icons are matched against.
     */
    public class GuideHighLight {
        private Rect area;
        private boolean oval;
        private int index;

        public boolean isOval() {
            return oval;
        }

        public int getIndex() {
            return index;
        }

        public Rect getArea() {
            return area;
        }
    }

    private List<GuideHighLight> highLights = new ArrayList<>();

    /**
     * An icon whose top-left corner sits at its highlight's top-left corner plus offsetX and
     * offsetY; its tappable size is the bitmap's pixel size.
     */
    public class GuideIcon {
        private int highLightIndex;
        private Bitmap bitmap;
        private int offsetX;
        private int offsetY;
        private OnIconClickListener listener;

        public int getHighLightIndex() {
            return highLightIndex;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getOffsetX() {
            return offsetX;
        }

        public int getOffsetY() {
            return offsetY;
        }

        public OnIconClickListener getListener() {
            return listener;
        }
    }

    public interface OnIconClickListener {
        void onClick(GuideIcon guideIcon);
    }

    private List<GuideIcon> items = new ArrayList<>();

    private int maskColor;
    private Paint paint;


    public UniversalGuideView(Context context) {
        super(context);
        init();
    }

    public UniversalGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public UniversalGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The default mask is black with partial alpha, so the content underneath stays faintly
        // visible.
        maskColor = Color.parseColor("#90000000");
        highLights.clear();
        items.clear();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (handleTouch(event)) {
                    return true;
                }
                break;
            default:
                break;
        }
        // Returning true whether or not an icon was hit keeps every touch inside the mask, so
        // views underneath receive none.
        return true;
    }

    /**
     * Highlights and icons are scanned in insertion order, and the first icon whose rectangle
     * contains the point, edges included, gets the click. Example: area left 100, top 200, offset
     * (10, -50) and a 40x30 bitmap give a hit box of x 110..150 and y 150..180.
     */
    private boolean handleTouch(MotionEvent event) {
        for (GuideHighLight guideHighLight : highLights) {
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getHighLightIndex() == guideHighLight.getIndex()) {
                    int left = guideHighLight.getArea().left + items.get(j).getOffsetX();
                    int top = guideHighLight.getArea().top + items.get(j).getOffsetY();
                    int right = left + items.get(j).getBitmap().getWidth();
                    int bottom = top + items.get(j).getBitmap().getHeight();
                    if (left <= event.getX() && right >= event.getX() && top <= event.getY() && bottom >= event.getY()) {
                        items.get(j).getListener().onClick(items.get(j));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    /**
     * Cuts a rectangular hole, in this view's coordinates, that icons added under the same tag are
     * placed against.
     */
    public void addHighlightRect(int tag, Rect rect) {
        GuideHighLight highLight = new GuideHighLight();
        // The Rect reference itself is stored, so later changes to the caller's Rect move the hole
        // on the next draw.
        highLight.area = rect;
        highLight.index = tag;
        highLights.add(highLight);
    }

    public void addIcon(int targetTag, int iconRes, int offsetX, int offsetY, OnIconClickListener listener) {
        GuideIcon icon = new GuideIcon();
        icon.highLightIndex = targetTag;
        // The bitmap is decoded once when the icon is added, and its size fixes both the drawn
        // size and the hit box.
        icon.bitmap = BitmapFactory.decodeResource(getResources(), iconRes);
        icon.offsetX = offsetX;
        icon.offsetY = offsetY;
        icon.listener = listener;
        items.add(icon);
    }

    public void show() {
        // Only schedules a redraw, so highlights or icons added later appear on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no highlights, nothing is drawn at all, not even the mask.
        if (highLights.size() > 0) {
            for (GuideHighLight guideHighLight : highLights) {
                Path path = null;
                if (guideHighLight.isOval()) {
                    path = new Path();
                    path.addOval(guideHighLight.getArea().left, guideHighLight.getArea().top, guideHighLight.getArea().right, guideHighLight.getArea().bottom, Path.Direction.CW);
                    // DIFFERENCE removes each area from the clip, so drawColor below paints only
                    // outside the holes. The clip is not restored before the icons are drawn, so
                    // any part of an icon that lies inside a hole is clipped away too.
                    canvas.clipPath(path, Region.Op.DIFFERENCE);
                } else {
                    canvas.clipRect(guideHighLight.getArea(), Region.Op.DIFFERENCE);
                }
            }
            canvas.drawColor(maskColor);

            for (GuideHighLight guideHighLight : highLights) {
                for (int j = 0; j < items.size(); j++) {
                    if (items.get(j).getHighLightIndex() == guideHighLight.getIndex()) {
                        canvas.drawBitmap(items.get(j).getBitmap(), guideHighLight.getArea().left + items.get(j).getOffsetX(), guideHighLight.getArea().top + items.get(j).getOffsetY(), paint);
                    }
                }
            }
        }
    }
}
