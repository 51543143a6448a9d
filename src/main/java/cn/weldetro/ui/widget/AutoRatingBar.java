/*
 * Draws a horizontal row of starCount icons: the first rating icons use progressDrawable and the
 * rest use itemDrawable. Drawables, spacing, count and rating come from XML attributes. When these
 * are absent, it falls back to built-in drawables, 5 stars and rating 0. measureStars sizes the
 * view from the larger of the two drawables, and onDraw steps across the row by the item width
 * that measuring stores.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.weldetro.R;

/**
 * 星级指示器
 * 
 */
public class AutoRatingBar extends View {
	private Drawable progressDrawable;
	private Drawable itemDrawable;
	private int spacing;
	private int starCount;
	private int rating;
	private int stepSize;
	/**
	 * Larger intrinsic width and height of the two drawables. They are set during measuring, and
	 * the width is the horizontal step in onDraw, so drawing relies on a prior measure pass.
	 */
	private int itemWidth;
	private int itemHeight;
	private Paint paint;
	
	public AutoRatingBar(Context context) {
		this(context, null);
	}

	public AutoRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoRatingBar);
		progressDrawable = typedArray.getDrawable(R.styleable.AutoRatingBar_arbProgressDrawable);
		itemDrawable = typedArray.getDrawable(R.styleable.AutoRatingBar_arbItemDrawable);
		spacing = (int) typedArray.getDimension(R.styleable.AutoRatingBar_arbSpacing, 0.0F);
		starCount = typedArray.getInt(R.styleable.AutoRatingBar_arbStarCount, 5);
		rating = typedArray.getInt(R.styleable.AutoRatingBar_arbRating, 0);
		stepSize = typedArray.getInt(R.styleable.AutoRatingBar_arbStepSize, 1);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		if (progressDrawable == null) {
			progressDrawable = context.getResources().getDrawable(R.drawable.ic_xing_shi);
		}
		if (itemDrawable == null) {
			itemDrawable = context.getResources().getDrawable(R.drawable.icn_xing_kong);
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = measureStars(widthMeasureSpec, heightMeasureSpec);
		int w = size[0];
		int h = size[1];

		setMeasuredDimension(w, h);
	}

	/**
	 * 获取星级大小
	 */
	private int[] measureStars(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int[] size = new int[2];

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		width = widthMeasureSpec;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		height = heightMeasureSpec;

		// Measure Width
		int intrinsicWidth = progressDrawable.getIntrinsicWidth();
		if (itemDrawable.getIntrinsicWidth() > intrinsicWidth) {
			intrinsicWidth = itemDrawable.getIntrinsicWidth();
		}
		itemWidth = intrinsicWidth;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Wraps the row when the mode is not EXACTLY. For example, item width 20, five stars,
			// spacing 4 and no padding give 5*20 + 4*4 = 116.
			width = itemWidth * starCount + (starCount - 1) * spacing + getPaddingLeft() + getPaddingRight();
		}

		// Measure Height
		int intrinsicHeight = progressDrawable.getIntrinsicHeight();
		if (itemDrawable.getIntrinsicHeight() > intrinsicHeight) {
			intrinsicHeight = itemDrawable.getIntrinsicHeight();
		}
		itemHeight = intrinsicHeight;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Height is one item tall plus vertical padding; only the width depends on starCount.
			height = itemHeight + getPaddingTop() + getPaddingBottom();
		}

		size[0] = width;
		size[1] = height;
		return size;
	}

	/**
	 * 设置星级值
	 * 
	 * @param rating
	 */
	public void setRating(float rating) {
		// The fraction is truncated toward zero, so 3.9 draws three filled stars. invalidate is
		// enough here because the measured size does not depend on rating.
		this.rating = (int) rating;
		invalidate();
	}

	public void setRating(int rating) {
		this.rating = rating;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = 0;
		int y = getPaddingTop();
		x += getPaddingLeft();

		// Both drawables must be BitmapDrawable instances, or these casts throw
		// ClassCastException. Each bitmap is drawn at its own size from the top padding.
		BitmapDrawable itemBd = (BitmapDrawable) itemDrawable;
		BitmapDrawable progressBd = (BitmapDrawable) progressDrawable;

		// 绘制完成星星
		for (int i = 0; i < rating; i++) {
			canvas.drawBitmap(progressBd.getBitmap(), x, y, paint);
			x += itemWidth + spacing;
		}
		// 绘制未完成星星
		for (int i = 0; i < starCount - rating; i++) {
			canvas.drawBitmap(itemBd.getBitmap(), x, y, paint);
			x += itemWidth + spacing;
		}
	}
}
