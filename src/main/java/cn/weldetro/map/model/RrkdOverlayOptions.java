package cn.weldetro.map.model;

import com.baidu.mapapi.map.OverlayOptions;

/**
 * 
 * 请避免直接引用,使用用 {@link RrkdPolylineOptions}和 {@link RrkdMarker.RrkdMarkerOptions}来替代,
 * 
 * @see RrkdPolylineOptions
 * @see RrkdMarker.RrkdMarkerOptions
 */
public class RrkdOverlayOptions {

	/**
	 * The same object the subclass keeps, so both views change together.
	 */
	OverlayOptions mOverlayOptions;

	RrkdOverlayOptions(OverlayOptions mOverlayOptions) {
		this.mOverlayOptions = mOverlayOptions;

	}

}
