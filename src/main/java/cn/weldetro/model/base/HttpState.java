package cn.weldetro.model.base;

/**
 * The reply envelope: success and msg as every handler reads them; url is filled by the upload replies.
 */
public class HttpState implements java.io.Serializable {

	/**
	 * Handlers read success and msg as public fields; only url is private behind accessors.
	 */
	public boolean success;
	public String msg;
	private String url;

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
