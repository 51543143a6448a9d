/*
 * Draws its drawable clipped to a circle. The drawable is painted into an offscreen layer, an oval
 * mask is composited over it with DST_IN so only pixels under the oval remain, and a stroked
 * border circle is drawn after the layer is restored. The mask bitmap is built on the first draw
 * and reused afterwards. setUseDefaultStyle(true) falls back to plain ImageView drawing.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.weldetro.R;

public class CircleImageView extends ImageView {
	private Paint maskPaint;
	private static final Xfermode maskXfermode;
	static {
		// DST_IN keeps the already drawn destination pixels only where the mask bitmap has alpha.
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	private int borderWidth = 10;
	private int borderColor = Color.parseColor("#00f2f2f2");

	private boolean useDefaultStyle = false;
	private Bitmap maskBitmap;

	public CircleImageView(Context context, int borderColor, int borderWidth) {
		super(context);
		this.borderColor = borderColor;
		this.borderWidth = borderWidth;
	}

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, R.styleable.CircularImage);
		// Within the CircularImage styleable, index 1 is read as the color and index 0 as the
		// width. The default width is 2dp rounded to pixels; for example, density 1.5 gives 2 ×
		// 1.5 + 0.5 = 3.5, truncated to 3 px.
		this.borderColor = typedArray.getColor(1, this.borderColor);
		int defaultBorderWidth = (int) (2 * context.getResources()
				.getDisplayMetrics().density + 0.5F);
		this.borderWidth = typedArray.getDimensionPixelOffset(0,
				defaultBorderWidth);
		typedArray.recycle();
	}

	private void drawBorder(Canvas canvas, int width, int height) {
		Paint paint;
		if (borderWidth != 0) {
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setColor(borderColor);
			paint.setStrokeWidth(borderWidth);
			// Subtraction binds before the shift, so the radius is (width - borderWidth) / 2 and
			// the centered stroke stays inside the view. For example, width 100 with border 10
			// gives radius 45, whose outer stroke edge reaches 50. The radius uses only the width.
			canvas.drawCircle(width >> 1, height >> 1, (width
					- borderWidth >> 1), paint);
		}
	}

	public Bitmap createMask(int width, int height) {
		Bitmap mask = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(mask);
		Paint paint = new Paint();
		// Insets the oval by borderWidth minus 3 on every side, so it reaches 3 px under the inner
		// edge of the border stroke. For example, border 10 gives an inset of 7.
		int i = this.borderWidth - 3;
		RectF rf = new RectF(i, i, width - i, height - i);
		maskCanvas.drawOval(rf, paint);
		return mask;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.useDefaultStyle) {
			super.onDraw(canvas);
		} else {
			Drawable drawable = getDrawable();
			// Draws nothing, not even the border, when there is no drawable or the drawable is a
			// nine-patch.
			if ((drawable == null)
					|| ((drawable instanceof NinePatchDrawable)))
				return;
			if (this.maskPaint == null) {
				this.maskPaint = new Paint();
				this.maskPaint.setFilterBitmap(false);
				this.maskPaint.setAntiAlias(true);
				this.maskPaint.setXfermode(maskXfermode);
			}
			int i = getWidth();
			int j = getHeight();
			// The layer isolates the DST_IN composite, so the mask clears only the drawable and
			// not what the canvas already holds beneath the view.
			int k = canvas.saveLayer(0.0F, 0.0F, i, j, null,
					Canvas.ALL_SAVE_FLAG);
			drawable.setBounds(0, 0, i, j);
			drawable.draw(canvas);
			// Rebuilt only when missing or recycled. Its size stays the one the view had when it
			// was created.
			if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled()))
				this.maskBitmap = createMask(i, j);
			canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
			canvas.restoreToCount(k);
			drawBorder(canvas, i, j);
		}
	}

	public void setUseDefaultStyle(boolean useDefaultStyle) {
		this.useDefaultStyle = useDefaultStyle;
	}
}
