/*
 * Static wrappers over CoordinateConvertUtil's bd_encrypt and bd_decrypt, plus a String overload
 * that parses latitude and longitude before decoding.
 */
package cn.weldetro.utils;

import android.text.TextUtils;

import cn.weldetro.map.NavigationHelper.CoordinateConvertUtil;

public class LatLngConverterUtil {

   public static double[] bd_encrypt(double gg_lat, double gg_lon){
	   return CoordinateConvertUtil.bd_encrypt(gg_lat, gg_lon);
   }
    //百度地图到谷歌地图经纬度坐标转化  
     public static double[] bd_decrypt(double bd_lat, double bd_lon){
    	 return CoordinateConvertUtil.bd_decrypt(bd_lat, bd_lon);
     }
     
     public static double[] bd_decrypt(String bd_lat, String bd_lon) {
    	 double Lat = 0;
    	 double lon = 0;
    	 // Null or empty strings stay 0. If bd_lat fails to parse, the exception also skips the
    	 // longitude, so both stay 0. If only bd_lon fails, the parsed latitude is paired with 0.
    	 // In every case the decode still runs.
    	 try {
    		 if (!TextUtils.isEmpty(bd_lat)) {
    			 Lat = Double.parseDouble(bd_lat);
    		 }
    		 if (!TextUtils.isEmpty(bd_lon)) {
    			 lon = Double.parseDouble(bd_lon);
    		 }
    	 } catch (NumberFormatException e) {
    		 e.printStackTrace();
    	 }
    	 return bd_decrypt(Lat, lon);
     }
}
