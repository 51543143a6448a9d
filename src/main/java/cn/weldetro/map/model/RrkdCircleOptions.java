/*
 * Describes a circle overlay by forwarding every setting to a library CircleOptions held by the
 * superclass. Builder-style setters return this so calls can be chained, and getters read values
 * back from the same object, except the stroke.
 */
package cn.weldetro.map.model;

import android.os.Bundle;

import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

public class RrkdCircleOptions extends RrkdOverlayOptions {

    /**
     * Field initializers run after the superclass constructor returns, so this reads
     * mOverlayOptions as the superclass left it, and the cast needs it to be a CircleOptions.
     */
    CircleOptions mCircleOptions = (CircleOptions) mOverlayOptions;
    private RrkdStroke mRrkdStoke;

    public RrkdCircleOptions() {
	super(new CircleOptions());
    }

    /**
     * Converts to the app's coordinate type, and returns null while no center has been set.
     */
    public RrkdLatLng getCenter() {
	LatLng latLng = mCircleOptions.getCenter();
	if (latLng == null) {
	    return null;
	}
	return new RrkdLatLng(latLng.latitude, latLng.longitude);
    }

    public int getFillColor() {
	return mCircleOptions.getFillColor();
    }

    public int getRadius() {
	return mCircleOptions.getRadius();
    }

    /**
     * Returns the wrapper last given to stroke, not a value read back from the library options, so
     * it stays null until stroke is called.
     */
    public RrkdStroke getStroke() {
	return mRrkdStoke;
    }

    public boolean isVisible() {
	return mCircleOptions.isVisible();
    }

    public int getZIndex() {
	return mCircleOptions.getZIndex();
    }

    public Bundle getExtraInfo() {
	return mCircleOptions.getExtraInfo();
    }

    /**
     * Takes the library LatLng directly, while getCenter returns an RrkdLatLng.
     */
    public RrkdCircleOptions center(LatLng center) {
	mCircleOptions.center(center);
	return this;
    }

    public RrkdCircleOptions fillColor(int fillColor) {
	mCircleOptions.fillColor(fillColor);
	return this;
    }

    public RrkdCircleOptions radius(int mRadius) {
	mCircleOptions.radius(mRadius);
	return this;
    }

    /**
     * Stores the wrapper before building the library Stroke from its width and color. A null
     * argument throws NullPointerException after mRrkdStoke has already been set to null.
     */
    public RrkdCircleOptions stroke(RrkdStroke mStroke) {
	mRrkdStoke = mStroke;
	mCircleOptions.stroke(new Stroke(mStroke.strokeWidth, mStroke.color));
	return this;
    }

    public RrkdCircleOptions visible(boolean visible) {
	mCircleOptions.visible(visible);
	return this;
    }

    public RrkdCircleOptions zIndex(int zIndex) {
	mCircleOptions.zIndex(zIndex);
	return this;
    }

    public RrkdCircleOptions extraInfo(Bundle extraInfo) {
	mCircleOptions.extraInfo(extraInfo);
	return this;
    }
}
