/*
 * Shop list response with a status string and a list of serializable Shop entries. In each entry
 * every field is text except the coordinates, including the distance and the opening and closing
 * times.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.List;

public class ShopListResponse {
	
	public String status;

	public List<Shop> list;
	
	public static class Shop implements Serializable {
		public String id;
		public String hashstr;
		public String name;
		public String city;
		public String district;
		public String address;
		public String description;
		public String dist;
		public String mobile_number;
		public double lgt;
		public double lat;
		public String logo;
		public String bg_logo;
		public String work_time;
		public String opening_time;
		public String close_time;
	}


}
