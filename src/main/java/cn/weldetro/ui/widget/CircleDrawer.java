/*
 * A compound view that inflates its own layout and finds the header image, description text and
 * progress wheel. Callers then drive it only through setProgress and setDescription.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.BitmapUtils;

public class CircleDrawer extends RelativeLayout {
	private ImageView mIvHeader;
	private TextView mTvDescription;
	private RelativeLayout mRlImage;
	private TextView mTvPercentage;
	private Context context;
	private ProgressWheel progressBarmmp;
	private BitmapUtils it;

	/**
	 * Instantiates a new circle drawer.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public CircleDrawer(Context context, AttributeSet attrs) {
		// Only this constructor exists, so the view is created with an AttributeSet, as XML
		// inflation does.
		super(context, attrs);
		this.context = context;
		// With attachToRoot set to true, the layout's children are added to this view, and the
		// lookups below search it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_circledrawer, this, true);
		mIvHeader = (ImageView) view.findViewById(R.id.iv_header);
		mTvDescription = (TextView) view.findViewById(R.id.tv_description);
		progressBarmmp = (ProgressWheel) view.findViewById(R.id.progressBarmmp);
		it = new BitmapUtils();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Logs on every layout pass.
		Log.i("onLayout", "onLayout");

		super.onLayout(changed, l, t, r, b);
	}

	public void setProgress(float progress) {
		// The float is truncated toward zero before it reaches the wheel, so 42.9 is shown as 42.
		progressBarmmp.setAnimProgress((int) progress);
	}

	public void setDescription(String description) {
		mTvDescription.setText(description);
	}
}
