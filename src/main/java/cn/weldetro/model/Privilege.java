/*
 * Plain public-field record of one business privilege entry, with its business type list, address
 * and evaluation details; it has no logic.
 */
package cn.weldetro.model;

import java.util.ArrayList;

public class Privilege {

	public int flowid;
	public String bid;
	public String date;
	public String logo;
	public String business;
	public ArrayList<String> businesstypes;
	public String address;
	public String privilege;
	public String isevaluat;
	public String evaluationcontent;
	public String evaluationimgurl;
}
