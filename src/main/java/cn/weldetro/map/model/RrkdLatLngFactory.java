/*
 * Converts single points and lists of points between the app's RrkdLatLng and the map library's
 * LatLng by copying the latitude and longitude.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RrkdLatLngFactory {

    public static RrkdLatLng decodeRrkdLatLng(LatLng mSpanLatLng) {
	RrkdLatLng rrkdLatLng = null;
        // Any exception here, such as the NullPointerException from a null argument, is printed
        // and the method returns null.
        try {
            rrkdLatLng = new RrkdLatLng(mSpanLatLng.latitude, mSpanLatLng.longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
	return rrkdLatLng;
    }
    
    /**
     * Unlike decodeRrkdLatLng, this has no catch, so a null argument throws.
     */
    public static LatLng decodeLatLng(RrkdLatLng rrkdLatLng) {
	LatLng latLng = new LatLng(rrkdLatLng.latitude, rrkdLatLng.longitude);
	return latLng;
    }
    
    public static List<LatLng> decodeLatLngs(List<RrkdLatLng> points) {
	List<LatLng> array = new ArrayList<LatLng>();
	// Index-based loop keeps the input order, and a null element throws.
	for (int i = 0; i < points.size(); i++) {
	    RrkdLatLng ll = points.get(i);
	    LatLng p = new LatLng(ll.latitude, ll.longitude);
	    array.add(p);
	}
	return array;
    }
}
