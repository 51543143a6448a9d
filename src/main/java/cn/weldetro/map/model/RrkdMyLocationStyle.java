/*
 * Mutable holder for the my-location icon, anchor, fill and stroke settings; every field starts as
 * null.
 */
package cn.weldetro.map.model;

public class RrkdMyLocationStyle {
	public Float anchorU;
	public Float anchorV;
	public RrkdBitmapDescriptor mylocationIcon;
	public Integer radiusFillColor;

	public Integer strokeColor;
	public Float strokeWidth;
}
