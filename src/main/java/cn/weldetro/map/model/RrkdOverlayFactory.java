/*
 * Wraps SDK Overlays in new RrkdOverlay objects and unwraps RrkdOverlayOptions by returning the
 * OverlayOptions instance they store.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

public class RrkdOverlayFactory {

	
	public static RrkdOverlay decodeRrkdOverylay(Overlay mOverlay){
		return new RrkdOverlay(mOverlay);
	}
	public static OverlayOptions decodeOverlayOptions(RrkdOverlayOptions rrkdOverlayOptions){
		return rrkdOverlayOptions.mOverlayOptions;
	}
	
}
