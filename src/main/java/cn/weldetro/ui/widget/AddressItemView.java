/*
 * Draws a clickable list row by hand: a left marker (a bitmap if iconBitmap is set, otherwise a
 * filled circle), then either a title over a subtitle or, when the title is empty, one vertically
 * centred hint line, and finally a right-aligned arrow bitmap. initView fixes the colours, text
 * sizes and paints once at construction. onSizeChanged caches the measured size and padding, and
 * onDraw lays everything out from those cached values.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

public class AddressItemView extends View{
	//宽高padding
    int paddingBottom;
    int paddingLeft;
    int paddingRight;
    int paddingTop;
    /**
     * Measured size cached in onSizeChanged; onDraw uses it to centre the marker, hint and arrow
     * and to right-align the arrow.
     */
    private int viewWidth;
    private int viewHeight;
	private ViewRefreshBuilder viewRefreshBuilder;
	private String titleText = "少城大厦";
	private String subtitleText = "请完善发货人信息";
	private String hintText = "请完善发货人信息";
	private Bitmap iconBitmap;// 设置后代替圆绘制的图标
	private int circleRadius;
	private int textMarginLeft;
	private int verticalSpacing;
	private Paint titlePaint;
	private int titleColor;
	private Paint subtitlePaint;
	private int subtitleColor;
	private Paint indicatorPaint;
	private int indicatorColor;// 圆的颜色
	private Paint hintPaint;
	private int hintColor;
	private Paint arrowPaint;
	Bitmap arrowBitmap;//最右侧的箭头图标
	private float titleSize;
	private float subtitleSize;
	private float hintSize;
	
	public ViewRefreshBuilder getViewRefreshBuilder() {
		return viewRefreshBuilder;
	}

	public AddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public AddressItemView(Context context) {
		this(context, null);
	}

	public AddressItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		Context context = getContext();
		setClickable(true);
		
		// Must run before the paints below are configured, since it fills the colour and size
		// fields they read.
		initResources(context);
		
		titlePaint = new Paint();
		subtitlePaint = new Paint();
		
		indicatorPaint = new Paint();
		hintPaint = new Paint();
		arrowPaint = new Paint();
		
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setStyle(Paint.Style.FILL);
		
		
		subtitlePaint.setColor(subtitleColor);
		subtitlePaint.setTextSize(subtitleSize);
		subtitlePaint.setAntiAlias(true);
		
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		titlePaint.setAntiAlias(true);
		
		
		hintPaint.setTextSize(hintSize);
		hintPaint.setColor(hintColor);
		hintPaint.setAntiAlias(true);
		
		arrowPaint.setAntiAlias(true);
		
		arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_right_normal);
		// The decoded arrow is doubled in each dimension without bitmap filtering. The scaled copy
		// replaces the reference and is what onDraw right-aligns.
		arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap, arrowBitmap.getWidth()*2, arrowBitmap.getHeight()*2, false);
	}
	private void initResources(Context context){
		indicatorColor = 0xff00ff00;
		titleSize = DensityUtils.dp2px(context, 16);
		subtitleSize = DensityUtils.dp2px(context, 14);
		hintSize = DensityUtils.dp2px(context, 16);
		
		circleRadius = DensityUtils.dip2px(context, 7.0F);
		textMarginLeft = DensityUtils.dip2px(context, 10.0F);
		verticalSpacing = DensityUtils.dip2px(context, 10.0F);
		titleColor = context.getResources().getColor(R.color.color_151515);
		subtitleColor = context.getResources().getColor(R.color.color_3f3f3f);
		hintColor = context.getResources().getColor(R.color.color_cccccc);
		
		viewRefreshBuilder = new ViewRefreshBuilder(this);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Height ignores the height spec and is built from the two text sizes plus spacing,
		// padding and 10. For example, titleSize 32, subtitleSize 28, verticalSpacing 20 and zero
		// padding give 80 + 10 = 90. Width takes whatever size the parent offers.
		int heightSize = (int) (titleSize + subtitleSize + verticalSpacing + this.paddingTop + this.paddingBottom)+10;

		setMeasuredDimension(widthSize, heightSize);
	
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 super.onSizeChanged(w, h, oldw, oldh);
		 this.viewWidth = this.getMeasuredWidth();
	     this.viewHeight = this.getMeasuredHeight();
	     this.paddingLeft = this.getPaddingLeft();
	     this.paddingTop = this.getPaddingTop();
	     this.paddingRight = this.getPaddingRight();
	     this.paddingBottom = this.getPaddingBottom();


	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because initView makes the view clickable, the default handling consumes the touch and
		// delivers click events.
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Text starts textMarginLeft to the right of the marker: after the icon's width, or after
		// the circle's diameter. For example, padding 0 and radius 14 put the text at 28 +
		// textMarginLeft.
		int leftstartX;
		if(iconBitmap != null)
		{
			canvas.drawBitmap(iconBitmap, this.paddingLeft,(this.viewHeight - iconBitmap.getHeight())/ 2, indicatorPaint);
			leftstartX = this.paddingLeft + iconBitmap.getWidth();
		}
		else
		{
			canvas.drawCircle(this.paddingLeft + circleRadius, this.viewHeight / 2, circleRadius, indicatorPaint);
			
			leftstartX = this.paddingLeft + circleRadius * 2;
		}
		if(!TextUtils.isEmpty(titleText)) {
			Rect bounds = new Rect();
			titlePaint.getTextBounds(titleText, 0, titleText.length(), bounds);
			// The baseline sits the title's bounds height below the top padding, so the glyph tops
			// land near the padding edge. The same Rect is then overwritten with the subtitle's
			// bounds.
			canvas.drawText(titleText, leftstartX + textMarginLeft, bounds.height() + paddingTop, titlePaint);
			subtitlePaint.getTextBounds(subtitleText, 0, subtitleText.length(), bounds);
			// The baseline is raised by the subtitle's extent below its baseline (bounds.bottom),
			// so descenders end at the bottom padding.
			canvas.drawText(subtitleText, leftstartX + textMarginLeft, viewHeight - bounds.bottom - paddingBottom, subtitlePaint);
		} else {
			// Centres a hintSize-tall line: with viewHeight 90 and hintSize 32, the baseline is
			// (90 - 32) / 2 + 32 = 61.
			canvas.drawText(hintText, leftstartX + textMarginLeft, (viewHeight - hintSize) / 2 + hintSize, hintPaint);
		}
		if(arrowBitmap != null){
			canvas.drawBitmap(arrowBitmap, viewWidth - arrowBitmap.getWidth() - paddingRight, (viewHeight - arrowBitmap.getHeight()) / 2, arrowPaint);
		}
	}
	/**
	 * Only holds a reference to its view. It is created in initResources and returned by
	 * getViewRefreshBuilder.
	 */
	public static class ViewRefreshBuilder {
		AddressItemView view;
		public ViewRefreshBuilder(AddressItemView view) {
			this.view = view;
		}
	}
}
