/*
 * Offers one static entry point that creates a CommonInfoWindow from a context, position and
 * vertical offset.
 */
package cn.weldetro.map.model;

import android.content.Context;

public class RrkdInfoWindowFactory {

    public static CommonInfoWindow createCommonInfoWindow(Context context, RrkdLatLng rrkdLatLng, int yOffset) {
	CommonInfoWindow commonInfoWindow = CommonInfoWindow.newCommonInfoWindow(context, rrkdLatLng, yOffset);

	return commonInfoWindow;
    }

}
