/*
 * Base that keeps the Baidu OverlayOptions a subclass wraps, such as the PolylineOptions in
 * RrkdPolylineOptions.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.OverlayOptions;

public class OverlayOptionsHolder {

    OverlayOptions options;

    OverlayOptionsHolder(OverlayOptions options) {
        this.options = options;
    }
}
