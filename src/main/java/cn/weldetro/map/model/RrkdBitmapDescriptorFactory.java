/*
 * Converts between the map library's bitmap descriptors and the app's RrkdBitmapDescriptor
 * wrapper. Each from method asks the library's BitmapDescriptorFactory to load an image from a
 * resource, view, path, asset or file, then wraps the result. The decode methods unwrap a wrapper
 * into its stored library descriptor, or wrap library descriptors, one at a time or a whole list
 * in the same order.
 */
package cn.weldetro.map.model;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.List;

public class RrkdBitmapDescriptorFactory {
    public static RrkdBitmapDescriptor fromResource(int resId) {
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
	RrkdBitmapDescriptor rrkdBitmapDescriptor1 = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor1;
    }

    public static RrkdBitmapDescriptor fromView(View view) {
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
	RrkdBitmapDescriptor rrkdBitmapDescriptor1 = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor1;
    }

    public static RrkdBitmapDescriptor fromPath(String path) {
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath(path);
	RrkdBitmapDescriptor rrkdBitmapDescriptor = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor;
    }

    public static RrkdBitmapDescriptor fromAsset(String name) {
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromAsset(name);
	RrkdBitmapDescriptor rrkdBitmapDescriptor = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor;
    }

    public static RrkdBitmapDescriptor fromFile(String name) {
	BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromFile(name);
	RrkdBitmapDescriptor rrkdBitmapDescriptor = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor;
    }
    /**
     * Returns the descriptor field held by the wrapper, the same object and not a copy. A null
     * argument throws NullPointerException.
     */
    public static BitmapDescriptor decodeBitmapDescriptor(RrkdBitmapDescriptor rrkdBitmapDescriptor) {
	return rrkdBitmapDescriptor.descriptor;
    }

    /**
     * Builds a new list in input order. A null element makes decodeBitmapDescriptor throw, so the
     * whole call fails and no partial list is returned.
     */
    public static ArrayList<BitmapDescriptor> decodeBitmapDescriptors(List<RrkdBitmapDescriptor> markerIcons) {
        ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
        for (RrkdBitmapDescriptor rrkdBitmapDescriptor : markerIcons) {
            bitmapDescriptors.add(decodeBitmapDescriptor(rrkdBitmapDescriptor));
        }
        return bitmapDescriptors;
    }

    public static RrkdBitmapDescriptor decodeRrkdBitmapDescriptor(BitmapDescriptor bitmapDescriptor) {
	RrkdBitmapDescriptor rrkdBitmapDescriptor = new RrkdBitmapDescriptor(bitmapDescriptor);
	return rrkdBitmapDescriptor;
    }

    /**
     * Every element, null included, gets its own new wrapper, so two wrappers can hold the same
     * library descriptor.
     */
    public static ArrayList<RrkdBitmapDescriptor> decodeRrkdBitmapDescriptors(List<BitmapDescriptor> markerIcons) {
        ArrayList<RrkdBitmapDescriptor> rrkdBitmapDescriptors = new ArrayList<RrkdBitmapDescriptor>();
        for (BitmapDescriptor bitmapDescriptor : markerIcons) {
            RrkdBitmapDescriptor rrkdBitmapDescriptor = new RrkdBitmapDescriptor(bitmapDescriptor);
            rrkdBitmapDescriptors.add(rrkdBitmapDescriptor);
        }
        return rrkdBitmapDescriptors;
    }
}
