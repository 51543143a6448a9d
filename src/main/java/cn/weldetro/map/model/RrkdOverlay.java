/*
 * Wraps a Baidu Overlay; remove() forwards to the wrapped overlay.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.Overlay;

public class RrkdOverlay {
	
	Overlay mOverlay;
	RrkdOverlay(Overlay mOverlay_){
		this.mOverlay=mOverlay_;
	}
	public void remove(){
		mOverlay.remove();
	}
}
