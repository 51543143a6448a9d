/*
 * Holder of optional map UI and gesture switches; the boxed Booleans let each one stay null.
 */
package cn.weldetro.map.model;

public class RrkdUiSettings {

	public Boolean myLocationButtonEnabled;
	public Boolean scrollGesturesEnabled;
	public Boolean zoomGesturesEnabled;
	public Boolean zoomControlsEnabled;
	public Boolean compassEnabled;
	public Boolean allGesturesEnabled;
	
}
