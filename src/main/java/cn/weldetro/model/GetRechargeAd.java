/*
 * Holds a recharge advertisement's image URL and target URL, with plain accessors that do no
 * validation.
 */
package cn.weldetro.model;

public class GetRechargeAd {
	
	private String adImgUrl;
	private String targetUrl;
	
	public String getAdImgUrl() {
		return adImgUrl;
	}
	
	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}
	
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	

}
