/*
 * Map view with a lock flag. While locked, it intercepts and consumes every touch so the map does
 * not react; while unlocked, it defers to MapView.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps2d.MapView;

public class TencentMapView extends MapView {
	/**
	 * 外部锁定
	 */
	private boolean locked;

	public TencentMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!locked) {
			try {
				result = super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (!locked) ? super.onTouchEvent(ev) : true;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
