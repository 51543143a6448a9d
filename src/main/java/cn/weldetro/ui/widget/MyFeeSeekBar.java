/*
 * A horizontal fee picker drawn on top of ProgressBar: it paints a background bar, a row of dot
 * markers, a draggable thumb and a price label above the thumb. It keeps its own integer value in
 * currentProgress, and getMax and getMin return maxValue and minValue. onSizeChanged places the
 * thumb, bar and dots for the current width. Touches go from onTouchEvent into handleTouchMove,
 * which either drags the thumb or snaps it to a tapped dot, then stores the value through
 * setCurrentProgress, which notifies the listener on a later main-thread pass. drawLabel reads the
 * thumb bounds that layoutThumb sets, so a layout pass must come before drawing.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ProgressBar;

import cn.weldetro.R;

import java.util.ArrayList;

/**
 * 悬赏费 SeekBar
 */
public class MyFeeSeekBar extends ProgressBar {

	int markerMaxWidth, markerMinWidth, markerMaxHeight, markerMinHeight;
	private Paint normalTextPaint = new Paint();
	private Paint pressedTextPaint = new Paint();
	private Paint unitPaint = new Paint();
	private Drawable potDrawable, seekBackground, thumb;

	/** 做提示背景 */
	private Drawable labelBackground;

	/** 点点 */
	private ArrayList<PotItem> pots = new ArrayList<>();
	/**
	 * minValue and maxValue bound the value. startValue is the lowest value a drag or dot tap
	 * settles on, and dots below it are not laid out. potCount is how many dots are spread evenly
	 * over the track. verticalOffset is a downward pixel shift applied to the thumb, bar and dots.
	 */
	int minValue, maxValue, startValue, potCount, verticalOffset;
	Paint paint = new Paint();
	/**
	 * This is the widget's own value, separate from ProgressBar's progress; the constructor starts
	 * it at minValue.
	 */
	private int currentProgress;
	/**
	 * Set on ACTION_DOWN by hitThumb and cleared at the end of each gesture; it decides between
	 * dragging and tapping a dot.
	 */
	private boolean touchingThumb;
	private int downX;
	private int touchSlop;
	/**
	 * Becomes true once the finger, having started on the thumb, moves more than touchSlop from
	 * downX.
	 */
	private boolean dragged = false;

	/**
	 * Added to the value only when the drag position lies inside the free part of the track; it
	 * defaults to 0.
	 */
	float progressOffset;
	private OnProgressChangeListener seekListener;
	/**
	 * When true, the pressed label gets a "+" prefix and the basePrice text is drawn under the
	 * bar.
	 */
	boolean showPlusPrefix;

	public MyFeeSeekBar(Context context) {
		this(context, null);
	}

	public MyFeeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar, defStyle, 0);
		// Defaults must be set before the attribute reads below, because those reads use the
		// current field values as fallbacks.
		resetDefaults();
		minValue = a.getInt(R.styleable.MyProgressBar_mpbMinValue, minValue);
		maxValue = a.getInt(R.styleable.MyProgressBar_mpbMaxValue, maxValue);
		potCount = a.getInt(R.styleable.MyProgressBar_mpbPotCount, potCount);

		potDrawable = a.getDrawable(R.styleable.MyProgressBar_mpbPotDrawable);
		showPlusPrefix = a.getBoolean(R.styleable.MyProgressBar_mpbShowPlusPrefix, false);
		currentProgress = minValue;
		Drawable seekBackground = a.getDrawable(R.styleable.MyProgressBar_mpbSeekBackground);
		setSeekBackgroundThumb(seekBackground);
		Drawable thumb = getResources().getDrawable(R.drawable.pm5);
		setThumb(thumb);

		normalTextPaint.setColor(Color.argb(255, 255, 255, 255));
		float tsize = a.getDimensionPixelSize(R.styleable.MyProgressBar_mpbTextSize, 19);
		normalTextPaint.setTextSize(tsize);
		normalTextPaint.setAntiAlias(true);

		pressedTextPaint.setColor(Color.argb(255, 255, 255, 255));
		tsize = a.getDimensionPixelSize(R.styleable.MyProgressBar_mpbPressedTextSize, 29);
		pressedTextPaint.setTextSize(tsize);
		pressedTextPaint.setAntiAlias(true);

		unitPaint.setColor(Color.argb(255, 172, 172, 172));
		// The unit text uses the same size attribute as the normal label, so both change together.
		tsize = a.getDimensionPixelSize(R.styleable.MyProgressBar_mpbTextSize, 19);
		unitPaint.setTextSize(tsize);
		unitPaint.setAntiAlias(true);

		/*
		 * 绘制点点那支杆子离上面的距离
		 */
		verticalOffset = a.getDimensionPixelSize(R.styleable.MyProgressBar_mpbVerticalOffset, 15);
		/*
		 * 悬赏费背景图片
		 */
		labelBackground = getResources().getDrawable(R.drawable.mmp1982);

		a.recycle();
		// The system touch slop minus 5 pixels; it serves as the drag threshold and, doubled, as
		// the hit distance for tapping a dot.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() - 5;// 获得判定滑动的最小值
	}

	private void resetDefaults() {
		markerMinWidth = 24;
		markerMaxWidth = 48;
		markerMinHeight = 24;
		markerMaxHeight = 48;
		minValue = 10;
		maxValue = 50;
		startValue = 10;
		potCount = 5;
		verticalOffset = 30;
		showPlusPrefix = false;
		basePrice = 0;
	}

	public MyFeeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The value is added to the progress in the released label; nothing is redrawn here, so the
	 * change shows on the next draw.
	 */
	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	/**
	 * The callback lets the drawable's own invalidations redraw this view.
	 */
	private void setSeekBackgroundThumb(Drawable seekBackground) {
		this.seekBackground = seekBackground;
		if (this.seekBackground != null)
			this.seekBackground.setCallback(this);
	}

	public void setSeekListener(OnProgressChangeListener seekListener) {
		this.seekListener = seekListener;
	}

	/**
	 * The new drawable is not positioned here; its bounds come from the next onSizeChanged,
	 * setMyProgress or drag.
	 */
	public void setThumb(Drawable thumb) {
		if (thumb != null) {
			thumb.setCallback(this);
		}
		this.thumb = thumb;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// This passes the view's pressed state to the thumb, so a state-list drawable can switch
		// its image.
		if (this.thumb != null && this.thumb.isStateful()) {
			int[] state = getDrawableState();
			this.thumb.setState(state);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		final Drawable thumb = this.thumb;
		int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();

		// Scale is the fraction of the range the current value covers; for example min 10, max 50
		// and value 30 give 0.5. It falls back to 0 when max is not positive.
		final int max = getMax();
		final int min = getMin();
		/* 因为进度条的背景和进度条分开 ，所以进度条长度改变时要重新定位进度条 */
		layoutThumb(w, thumb, max > 0 ? (float) (getCurrentProgress() - min) / ((float) max - min) : 0, 0);

		if (seekBackground != null) {
			int bh = seekBackground.getIntrinsicHeight();
			// This centers the bar on the thumb's height and then shifts it down by
			// verticalOffset; for example thumb height 40, bar height 10 and offset 15 give a top
			// of 15 + 15 = 30.
			int dh = (int) (thumbHeight * 0.5 - bh * 0.5) + verticalOffset;
			seekBackground.setBounds(0, dh, getWidth(), dh + bh);
		}

		if (potDrawable != null) {
			layoutPots(w, potDrawable);
		}

	}

	/**
	 * All dots share one drawable and one set of vertical bounds; each PotItem carries only its
	 * horizontal position, which onDraw applies by translating. Nothing is laid out unless there
	 * are at least two dots.
	 */
	private void layoutPots(int w, Drawable potDrawable) {
		if (potCount > 1) {
			final int availableWidth = w - getPaddingLeft() - getPaddingRight();

			final int potWidth = potDrawable.getIntrinsicWidth();

			final int thumbHeight = thumb.getIntrinsicHeight();
			final int thumbWidth = thumb.getIntrinsicWidth();
			final int h = potDrawable.getIntrinsicHeight();
			int dh = (int) (thumbHeight * 0.5 - h * 0.5) + verticalOffset;

			final int ul = 0;
			final int dl = ul + potWidth;
			final int ut = dh;
			final int db = dh + h;
			pots.clear();
			potDrawable.setBounds(ul, ut, dl, db);

			// This is the spacing between dot centers over the thumb's travel; for example
			// available width 500, thumb width 40 and 5 dots give 115 px.
			float df = (availableWidth * 1.0f - thumbWidth) / (potCount - 1);

			final int max = getMax();
			final int min = getMin();
			if (max > min) {
				// This is the first dot index at or below startValue. For example min 10, max 50
				// and 5 dots give index 0 for start 10, and (20*4)/40 = 2 for start 30, so only
				// dots 2 to 4 exist.
				int startInt = (startValue - min) * (potCount - 1) / (max - min);

				for (int i = startInt; i < potCount; i++) {
					PotItem p = new PotItem();
					p.index = i;
					p.drawable = potDrawable;
					p.location.y = ut;
					if (i == 0) {
						p.location.x = getPaddingLeft() - potWidth / 2 + thumbWidth / 2;
					} else {
						// This lines the dot's center up with the thumb's center at the same
						// fraction of the track.
						p.location.x = getPaddingLeft() + i * df - potWidth / 2 + thumbWidth / 2;
					}
					pots.add(p);
				}
			}
		}
	}

	/**
	 * The thumb's left edge moves across (available width - thumb width) * scale. Bounds are
	 * relative to the padding, because onDraw translates by the left and top padding. For example
	 * width 580, padding 20 each side, thumb 40 and scale 0.5 give left 250 and right 290. A gap
	 * of Integer.MIN_VALUE keeps the old vertical bounds; any other gap sets top to gap +
	 * verticalOffset.
	 */
	private void layoutThumb(int w, Drawable thumb, float scale, int gap) {
		final int availableWidth = w - getPaddingLeft() - getPaddingRight();
		int left, right;
		final int thumbWidth = thumb.getIntrinsicWidth();
		final int thumbHeight = thumb.getIntrinsicHeight();
		float thumboffset = (availableWidth - thumbWidth) * scale;
		int dl = (int) thumboffset;
		left = dl;
		right = dl + thumbWidth;
		final int top, bottom;
		if (gap == Integer.MIN_VALUE) {
			final Rect oldBounds = thumb.getBounds();
			top = oldBounds.top + verticalOffset;
			bottom = oldBounds.bottom;
		} else {
			top = gap + verticalOffset;
			bottom = gap + thumbHeight + verticalOffset;
		}
		thumb.setBounds(left, top, right, bottom);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (seekBackground != null)
			seekBackground.draw(canvas);
		for (PotItem p : pots) {
			canvas.save();
			// Only x comes from the item; y comes from the shared drawable bounds set in
			// layoutPots.
			canvas.translate(p.location.x, getPaddingTop());
			p.drawable.draw(canvas);
			canvas.restore();
		}
		if (thumb != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			thumb.draw(canvas);
			canvas.restore();
		}

		if (showPlusPrefix) {
			Rect rect = seekBackground.getBounds();
			float centerX = rect.centerX();
			// The base price is drawn at x 40, 70 px below the bar's bottom edge.
			float y = rect.bottom + 70;
			canvas.drawText(basePrice + "元", 40, y, unitPaint);
		}

		// 绘制数字背景与悬赏费
		drawLabel(canvas);

	}

	int basePrice;

	/**
	 * The label background is the text width plus 10 px on each side, centered on the thumb; the
	 * text x is moved left by half its width. While pressed, the label shows the raw value in the
	 * larger paint. Otherwise it shows basePrice + value, so base 20 and value 30 read as "50元",
	 * with the background starting 25 px lower.
	 */
	private void drawLabel(Canvas canvas) {
		Rect rc = thumb.getBounds();
		int centerX = rc.centerX();
		centerX += getPaddingLeft();
		int centerY = rc.centerY();
		int progress = getCurrentProgress();

		String info;
		Paint mPaint = new Paint();
		Rect rcLable = new Rect();
		float len;
		// 判断当前键是否在移动
		if (isPressed()) {
			mPaint = pressedTextPaint;

			if (showPlusPrefix) {
				info = "+" + progress + "元";
			} else {
				info = progress + "元";
			}
			len = pressedTextPaint.measureText(info);
			rcLable.left = (int) (centerX - 10 - len / 2f);
			rcLable.top = 0;
			rcLable.right = (int) (centerX + 10 + len / 2f);
			// 点到背景的高度
			rcLable.bottom = rcLable.top + labelBackground.getIntrinsicHeight() + 40;
			centerX = (int) (centerX - len / 2f);
			// 32点到数字的高度
			centerY = centerY - verticalOffset + 32;

		} else {
			final int price = basePrice + progress;
			mPaint = normalTextPaint;
			info = price + "元";
			len = normalTextPaint.measureText(info);
			rcLable.left = (int) (centerX - 10 - len / 2f);
			rcLable.top = 25;
			rcLable.right = (int) (centerX + 10 + len / 2f);
			// 点到背景的高度
			rcLable.bottom = rcLable.top + labelBackground.getIntrinsicHeight() + 10;
			centerY = centerY - verticalOffset + 36;
			centerX = (int) (centerX - len / 2f);
		}
		labelBackground.setBounds(rcLable);
		labelBackground.draw(canvas);
		canvas.drawText(info, centerX, centerY, mPaint);
	}

	/**
	 * One dot marker; its location.x is used for drawing and for hit tests when a dot is tapped.
	 */
	class PotItem {
		int index;
		Drawable drawable;
		Rect bounds = new Rect();
		PointF location = new PointF();
	}

	/**
	 * The desired size is only the padding, so the real size comes from exact or match_parent
	 * layout params; wrap_content yields just the padding.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int dw = 0;
		int dh = 0;
		dw += getPaddingLeft() + getPaddingRight();
		dh += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
	}

	public interface OnProgressChangeListener {
		void onProgressChanged(int progress);
	}

	/**
	 * This hook runs when a press starts and does nothing here.
	 */
	void onTouchStart() {

	}

	/**
	 * This hook runs when a press ends or is cancelled and does nothing here.
	 */
	void onTouchRelease() {

	}

	/**
	 * It always returns true so the view receives the whole gesture, and it redraws after every
	 * event so the label switches between its pressed and released forms.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 判断用户的动作

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			setPressed(true); // 按下
			onTouchStart();
			handleTouchMove(event);
			break;
		}

		case MotionEvent.ACTION_CANCEL: // 取消
			onTouchRelease();
			setPressed(false);
			break;

		case MotionEvent.ACTION_UP: // 抬起
			// The release is handled before pressed is cleared, so a dot snap takes effect before
			// the label is drawn in its released form.
			handleTouchMove(event);
			onTouchRelease();
			setPressed(false);
			break;

		case MotionEvent.ACTION_MOVE:
			handleTouchMove(event);
			// Once the finger moves, a scrolling parent can no longer take over the gesture.
			disallowParentIntercept();
			break;

		}
		invalidate();
		return true;

	}

	/**
	 * 禁止父类拦截滑动事件
	 */
	private void disallowParentIntercept() {
		ViewParent mParent = getParent();
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void handleTouchMove(MotionEvent event) {
		final int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int width = getWidth();
		final Drawable thumb = this.thumb;
		int thumbWidth = thumb.getIntrinsicWidth();
		// This is the distance the thumb's left edge can travel.
		final int availableWidth = width - getPaddingLeft() - getPaddingRight() - thumbWidth;
		// 当指定的值不正确，或是最大，最小值一样时，设置拉长的比例为1倍，否则为（最大值-最小值）
		final float scale1 = ((maxValue - minValue) < 1) ? 1 : (maxValue - minValue);
		// This is the pixel offset of startValue along the track; for example min 10, max 50,
		// start 20 and width 400 give (10*400)/40 = 100.
		final float startFloat = (startValue - minValue) * availableWidth / scale1;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// The hit test uses x relative to the left padding, to match the thumb bounds.
			touchingThumb = hitThumb(x - getPaddingLeft(), y);
			downX = x;
		}

			break;
		case MotionEvent.ACTION_MOVE: {
			int dx = Math.abs(downX - x);
			if (touchingThumb) {
				// This is re-evaluated on every move, so moving back within the slop of the down
				// point stops the drag.
				if (dx > touchSlop) {
					dragged = true;
				} else {
					dragged = false;
				}
			}
			if (dragged) {
				float scale;
				float progress = 0.0f;
				// Left of the start position, the value pins to startValue. This branch is checked
				// first, so the next one can only match when startValue lies below minValue.
				if (x < getPaddingLeft() + thumbWidth / 2 + startFloat) {
					scale = (float) (startValue - minValue) / (maxValue - minValue);
					progress = 0.0f;
				} else if (x < getPaddingLeft() + thumbWidth / 2) {
					scale = 0.0f;
				} else if (x > width - getPaddingRight() - thumbWidth / 2) {
					scale = 1.0f;
				} else {
					// Inside the track: for example padding 20, thumb 40, width 400 and x 240 give
					// (240-20-20)/400 = 0.5, which is 30 for min 10 and max 50.
					scale = (float) (x - getPaddingLeft() - thumbWidth / 2) / availableWidth;
					progress = progressOffset;
				}

				final int max = getMax();
				final int min = getMin();
				final int range = max - min;
				progress += range * scale + min;
				if (progress < 0) {
					progress = min;
				} else if (progress > max) {
					progress = max;
				}

				if (thumb != null) {
					// The thumb follows the unrounded scale, while the stored value is rounded.
					layoutThumb(width, thumb, scale, 0);
				}

				setCurrentProgress(Math.round(progress));
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {

			int currentX = x;
			// A release that did not start on the thumb snaps to any dot within twice touchSlop of
			// the finger; values below startValue are lifted to it.
			if (!touchingThumb) {
				for (PotItem p : pots) {
					if (currentX > (p.location.x - touchSlop * 2) && currentX < (p.location.x + touchSlop * 2)) {

						float xx = (p.location.x - getPaddingLeft() - thumbWidth / 2);
						float scale = xx / availableWidth;
						float progress = 0.0f;
						final int max = getMax();
						final int min = getMin();
						final int range = max - min;
						progress += range * scale + min;
						if (progress < 0) {
							progress = min;
						} else if (progress > max) {
							progress = max;
						} else if (progress < startValue) {
							progress = startValue;
							scale = (float) (startValue - minValue) / (maxValue - minValue);
						}
						if (thumb != null) {
							layoutThumb(width, thumb, scale, 0);
						}
						setCurrentProgress(Math.round(progress));
					}
				}
			}
			// The gesture flags are reset on every release so the next gesture starts fresh.
			dragged = false;
			touchingThumb = false;
			break;
		}
		}
	}

	// 判断摸到thumb
	private boolean hitThumb(int x, int y) {
		// The hit area is the thumb rectangle stretched down by the view's height, so touches
		// below the thumb also grab it.
		Rect rc = thumb.getBounds();
		Rect rcDrag = new Rect(rc);
		rcDrag.bottom += getHeight();
		if (rcDrag.contains(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * This only stores the values and redraws; the dots and the thumb are placed again on the next
	 * onSizeChanged or setMyProgress.
	 */
	public void setMinMaxStartValue(int minValue, int maxValue, int startValue) {
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.startValue = startValue;
		invalidate();
	}

	/**
	 * This places the thumb for a value set from code without calling the listener.
	 */
	public void setMyProgress(int progress) {
		currentProgress = progress;
		Drawable thumb = this.thumb;

		final int max = getMax();
		final int min = getMin();
		float scale = max > 0 ? (float) (progress - min) / ((float) max - min) : 0;
		layoutThumb(getWidth(), thumb, scale, 0);
		invalidate();
	}

	/**
	 * The listener runs in a posted task that reads the field when it runs, so quick successive
	 * changes each report the latest value.
	 */
	private void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
		post(new Runnable() {
			@Override
			public void run() {
				if (seekListener != null)
					seekListener.onProgressChanged(MyFeeSeekBar.this.currentProgress);
			}
		});

	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	/**
	 * These overrides make all range math here use maxValue and minValue instead of ProgressBar's
	 * own range.
	 */
	@Override
	public synchronized int getMax() {
		return maxValue;
	}

	@Override
	public synchronized int getMin() {
		return minValue;
	}
}
