/*
 * Holds two URL strings for a QR request, weixin_api_url and url, behind plain getters and
 * setters, with no logic.
 */
package cn.weldetro.model;

public class QRResult {

	private String weixin_api_url;

	private String url;

	public String getWeixin_api_url() {
		return weixin_api_url;
	}

	public void setWeixin_api_url(String weixin_api_url) {
		this.weixin_api_url = weixin_api_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
