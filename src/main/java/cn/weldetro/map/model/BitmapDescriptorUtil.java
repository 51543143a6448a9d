/*
 * Creates marker icons from a drawable resource id or from a View through the Baidu
 * BitmapDescriptorFactory, and wraps them in RrkdBitmapDescriptor. toDescriptor unwraps them
 * again, as MarkerFactory does when it sets a marker icon.
 */
package cn.weldetro.map.model;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * Bitmap工具类
 */
public class BitmapDescriptorUtil {

	/**
	 * rs is an Android resource id, passed to the SDK unchanged.
	 */
	public static RrkdBitmapDescriptor fromResource(int rs) {
		BitmapDescriptor descriptor = BitmapDescriptorFactory
				.fromResource(rs);
		return new RrkdBitmapDescriptor(descriptor);
	}

	public static RrkdBitmapDescriptor fromView(View view) {
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
		return new RrkdBitmapDescriptor(descriptor);
	}

	/**
	 * Bitmap描述信息
	 */
	public static BitmapDescriptor toDescriptor(
			RrkdBitmapDescriptor rrkdBitmapDescriptor) {
		return rrkdBitmapDescriptor.descriptor;
	}

}
