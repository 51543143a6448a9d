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

/**
 * ImageView that clips its drawable to an oval and then strokes a circular border on top.
 * setUseDefaultStyle(true) restores plain ImageView drawing.
 */
public class CircleImageView extends ImageView {
	private Paint maskPaint;
	private static final Xfermode maskXfermode;
	static {
		// DST_IN keeps the drawn image only where the mask is opaque.
		PorterDuff.Mode localMode = PorterDuff.Mode.DST_IN;
		maskXfermode = new PorterDuffXfermode(localMode);
	}

	private int borderWidth = 10;
	private int borderColor = Color.parseColor("#00f2f2f2");

	private boolean useDefaultStyle = false;
	private Bitmap maskBitmap;

	public CircleImageView(Context paramContext, int paramInt1, int paramInt2) {
		super(paramContext);
		this.borderColor = paramInt1;
		this.borderWidth = paramInt2;
	}

	public CircleImageView(Context paramContext) {
		super(paramContext);
	}

	public CircleImageView(Context paramContext, AttributeSet paramAttrs) {
		this(paramContext, paramAttrs, 0);
	}

	public CircleImageView(Context paramContext, AttributeSet paramAttrs,
			int paramInt) {
		super(paramContext, paramAttrs, paramInt);
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(
				paramAttrs, R.styleable.CircularImage);
		this.borderColor = localTypedArray.getColor(1, this.borderColor);
		// Default border is 2dp rounded to pixels, for example density 3.0 gives (int)(6 + 0.5) =
		// 6 px.
		int defaultBorderWidth = (int) (2 * paramContext.getResources()
				.getDisplayMetrics().density + 0.5F);
		this.borderWidth = localTypedArray.getDimensionPixelOffset(0,
				defaultBorderWidth);
		localTypedArray.recycle();
	}

	private void drawBorder(Canvas paramCanvas, int paramInt1, int paramInt2) {
		Paint localPaint;
		if (borderWidth != 0) {
			localPaint = new Paint();
			localPaint.setStyle(Paint.Style.STROKE);
			localPaint.setAntiAlias(true);
			localPaint.setColor(borderColor);
			localPaint.setStrokeWidth(borderWidth);
			// Radius is (width - borderWidth) / 2 because >> binds looser than -. The stroke is
			// centred on that radius, so it ends at the view edge. For example, width 100 and
			// border 6 give radius 47. Height is used only for the centre.
			paramCanvas.drawCircle(paramInt1 >> 1, paramInt2 >> 1, (paramInt1
					- borderWidth >> 1), localPaint);
		}
	}

	public Bitmap createMask(int paramInt1, int paramInt2) {
		Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2,
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint();
		// Insets the oval by borderWidth - 3 so the image reaches slightly under the border. A
		// border under 3 gives a negative inset.
		int i = this.borderWidth - 3;
		RectF rf = new RectF(i, i, paramInt1 - i, paramInt2 - i);
		localCanvas.drawOval(rf, localPaint);
		return localBitmap;
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		if (this.useDefaultStyle) {
			super.onDraw(paramCanvas);
		} else {
			Drawable localDrawable = getDrawable();
			if ((localDrawable == null)
					|| ((localDrawable instanceof NinePatchDrawable)))
				return;
			if (this.maskPaint == null) {
				this.maskPaint = new Paint();
				this.maskPaint.setFilterBitmap(false);
				this.maskPaint.setAntiAlias(true);
				this.maskPaint.setXfermode(maskXfermode);
			}
			int i = getWidth();
			int j = getHeight();
			// The offscreen layer is needed so DST_IN masks only this drawable and not what lies
			// behind the view.
			int k = paramCanvas.saveLayer(0.0F, 0.0F, i, j, null,
					Canvas.ALL_SAVE_FLAG);
			localDrawable.setBounds(0, 0, i, j);
			localDrawable.draw(paramCanvas);
			// The mask is built once at the first drawn size and reused, so later size changes
			// keep the old mask.
			if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled()))
				this.maskBitmap = createMask(i, j);
			paramCanvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
			paramCanvas.restoreToCount(k);
			drawBorder(paramCanvas, i, j);
		}
	}

	public void setUseDefaultStyle(boolean paramBoolean) {
		this.useDefaultStyle = paramBoolean;
	}
}
