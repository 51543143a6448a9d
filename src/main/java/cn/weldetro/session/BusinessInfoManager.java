/*
 * Caches six string settings in memory, loading each from SharedPreferences once at construction.
 * Getters return only the cached fields, and each setter updates its field and then writes the
 * same key back, so the cache and storage stay aligned only while every change goes through these
 * setters.
 */
package cn.weldetro.session;

import android.content.SharedPreferences;

public class BusinessInfoManager {
	private SharedPreferences preferences;
	private String imgurl;
	private String bannerImgurl;
	private String invitedExpresserNum;
	private String city;
	private String city2;
	private String defaultCity;

	public BusinessInfoManager(SharedPreferences preferences) {
		this.preferences = preferences;
		// A missing key yields an empty string rather than null.
		this.imgurl = preferences.getString("imgurl", "");
		this.bannerImgurl = preferences.getString("bannerImgurl", "");
		this.invitedExpresserNum = preferences.getString(
				"invited_expresser_num", "");
		// Every '#' is stripped on load, but the city setters store values unchanged, so "A#B" set
		// now reads back as "AB" only after reconstruction.
		this.city=preferences.getString("city","").replace("#", "");
		this.city2=preferences.getString("city2","").replace("#", "");
		this.defaultCity=preferences.getString("defaultCity","").replace("#", "");
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
		// commit writes synchronously on the calling thread, and its success result is ignored.
		preferences.edit().putString("imgurl", imgurl).commit();
	}

	
	public String getBannerImgurl() {
		return bannerImgurl;
	}
	public void setBannerImgurl(String bannerImgurl) {
		this.bannerImgurl = bannerImgurl;
		preferences.edit().putString("bannerImgurl", bannerImgurl).commit();
	}
	
	public String getInvitedExpresserNum() {
		return invitedExpresserNum;
	}

	public void setInvitedExpresserNum(String invitedExpresserNum) {
		this.invitedExpresserNum = invitedExpresserNum;
		// The stored key differs in spelling from the field name.
		preferences.edit().putString("invited_expresser_num", invitedExpresserNum)
				.commit();
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
		preferences.edit().putString("city", city).commit();
	}


	public String getCity2() {
		return city2;
	}


	public void setCity2(String city2) {
		this.city2 = city2;
		preferences.edit().putString("city2", city2).commit();
	}


	public String getDefaultCity() {
		return defaultCity;
	}


	public void setDefaultCity(String defaultCity) {
		this.defaultCity = defaultCity;
		preferences.edit().putString("defaultCity", defaultCity).commit();
	}

}
