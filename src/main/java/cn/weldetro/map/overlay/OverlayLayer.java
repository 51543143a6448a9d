/*
 * Base for a group of overlays drawn on a BaiduMap. A subclass supplies OverlayOptions in
 * buildOptions; render removes the group's previous overlays, adds the new ones and records each
 * returned Overlay so clearOverlays can remove it later. Both lists are shared between those two
 * methods, and a null map makes both do nothing.
 */
package cn.weldetro.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayLayer implements BaiduMap.OnMarkerClickListener,
		BaiduMap.OnPolylineClickListener {

	BaiduMap map = null;

	private List<OverlayOptions> pendingOptions = null;

	List<Overlay> overlays = null;

	public OverlayLayer(BaiduMap map) {
		this.map = map;
		if (this.pendingOptions == null) {
			pendingOptions = new ArrayList<>();
		}
		if (this.overlays == null) {
			overlays = new ArrayList<>();
		}
	}


	public final void render() {
		if (map == null) {
			return;
		}
		// 清除
		clearOverlays();
		// 首先是收集所有物体是什么.
		List<OverlayOptions> builtOptions = buildOptions();
		// A null result from buildOptions leaves nothing to add.
		if (builtOptions != null) {
			pendingOptions.addAll(buildOptions());
		}
		for (OverlayOptions option : pendingOptions) {
			// Keeping the returned Overlay is what lets the next render or clearOverlays remove
			// it.
			overlays.add(map.addOverlay(option));
		}
	}

	/**
	 * 清除覆盖物。
	 */
	public final void clearOverlays() {
		if (map == null) {
			return;
		}
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		// Emptying both lists keeps a repeated render from re-adding old options or removing an
		// overlay twice.
		this.pendingOptions.clear();
		this.overlays.clear();
	}

	public abstract List<OverlayOptions> buildOptions();

}
