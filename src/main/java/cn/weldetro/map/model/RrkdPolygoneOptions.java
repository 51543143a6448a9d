/*
 * Fluent builder for Baidu polygon options that takes wrapper RrkdLatLng points and converts each
 * one to a Baidu LatLng. The setters forward straight to the wrapped PolygonOptions. The same
 * PolygonOptions is handed to the superclass, so the overlay factory can pass it to the SDK. The
 * getters read back from the wrapped options, and getPoints turns the points back into wrapper
 * objects through a cached list.
 */
package cn.weldetro.map.model;

import android.os.Bundle;

import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RrkdPolygoneOptions extends RrkdOverlayOptions{
	 /**
	  * This is the same instance held by the superclass, so whatever this builder sets is what
	  * decodeOverlayOptions returns.
	  */
	 PolygonOptions polygonOptions;

	 RrkdPolygoneOptions(PolygonOptions polygonOptions) {
		super(polygonOptions);
		this.polygonOptions=polygonOptions;
	}
	public RrkdPolygoneOptions(){
		this(new PolygonOptions());
	}
	
	
	
	public Bundle getExtraInfo() {
		return polygonOptions.getExtraInfo();
	}
	private boolean isLatLngChange=false;//the latlng is changed 
	/**
	 * Cache that getPoints refills; callers always get this one list object back.
	 */
	private List<RrkdLatLng> rrkdLatLngs= new ArrayList<RrkdLatLng>();
	public  RrkdPolygoneOptions  add(RrkdLatLng rrkdlatLng){
		// This appends to the list returned by polygonOptions.getPoints() instead of going through
		// points().
		polygonOptions.getPoints().add(new LatLng(rrkdlatLng.latitude,rrkdlatLng.longitude));
		isLatLngChange=true;
		return this;
	}
	public  RrkdPolygoneOptions extraInfo(Bundle extrainfo){
		polygonOptions.extraInfo(extrainfo);
		return this;
		
	}
    /**
     * Unlike the single-point add, this builds a new list and hands it to points(arr) instead of
     * appending to the existing list.
     */
    public  RrkdPolygoneOptions  add(RrkdLatLng... points) {
    	List<LatLng> arr=new ArrayList<LatLng>();
    	for (int i = 0; i < points.length; i++) {
			RrkdLatLng rrkdLatLng = (RrkdLatLng) points[i];
			LatLng latLng = new LatLng(rrkdLatLng.latitude, rrkdLatLng.longitude);
			arr.add(latLng);
		}
    	isLatLngChange=true;
    	polygonOptions.points(arr);
    	
    			
    	return this;
    }
    /**
     * Each point goes through the single-point add, so it is appended one at a time.
     */
    public  RrkdPolygoneOptions  addAll( Iterable<RrkdLatLng> points) {
    	for (RrkdLatLng  latLng : points) {
    		add(latLng);
		}
    	
    	
    			
    	return this;
    }
   
    public  RrkdPolygoneOptions  stroke(int width,int color){
    	polygonOptions.stroke(new Stroke(width, color));
    	return this;
    }
    public  RrkdPolygoneOptions  fillColor(int fillcolor){
    	polygonOptions.fillColor(fillcolor);
    	return this;
    }
    public  RrkdPolygoneOptions  zIndex(int zIndex){
    	polygonOptions.zIndex(zIndex);
    	return this;
    }
    public  RrkdPolygoneOptions  visible(boolean visible){
    	polygonOptions.visible(visible);
    	return this;
    }
	

	
    /**
     * With no point ever added, this returns the empty cache. The flag is never reset, so after
     * the first add every call clears and refills the same list, and a list returned earlier
     * changes with it.
     */
    public List<RrkdLatLng> getPoints() {
    	if (isLatLngChange) {
			rrkdLatLngs.clear();
			for (LatLng latLng : polygonOptions.getPoints()) {
				rrkdLatLngs.add(new RrkdLatLng(latLng.latitude, latLng.longitude));
			}
		}
    	return rrkdLatLngs;
	}
    public int getStrokeWidth(){
    	
    	    // Reports 0 when no stroke has been set.
    	    return polygonOptions.getStroke()==null?0:polygonOptions.getStroke().strokeWidth;
    }
    public int getStrokeColor(){
    	
	    // Reports -1 when no stroke has been set.
	    return polygonOptions.getStroke()==null?-1:polygonOptions.getStroke().color;
}
   public int getFillColor(){
	    return polygonOptions.getFillColor();
   }
   public float getZIndex(){
	   return polygonOptions.getZIndex();
   } 
   public boolean isVisible(){
	   return  polygonOptions.isVisible();
   }
}
