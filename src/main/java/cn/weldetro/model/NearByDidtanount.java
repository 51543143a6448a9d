/*
 * Plain string fields for one nearby business entry, with no logic.
 */
package cn.weldetro.model;

public class NearByDidtanount {
	public String address;
	public String bid;
	public String logo;
	public String business;
	public String privilege;
	public String distance;
	public String isconsume;
}
