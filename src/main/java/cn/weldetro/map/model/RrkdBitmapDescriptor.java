/*
 * Holds one Baidu BitmapDescriptor; BitmapDescriptorUtil creates instances and unwraps them.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * Bitmap描述信息
 */
public class RrkdBitmapDescriptor {

	public BitmapDescriptor descriptor;

	/**
	 * Leaves descriptor null.
	 */
	RrkdBitmapDescriptor() {

	}

	RrkdBitmapDescriptor(BitmapDescriptor descriptor) {
		this.descriptor = descriptor;
	}

}
