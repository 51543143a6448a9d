/*
 * Holds the latest DNS lookup result for the API host as an [ip, ttl] pair, together with the time
 * it was stored, and grades how fresh it is.
 */
package cn.weldetro.session;

/**
 * 接口地址域名解析的缓存类
 * 
 * 
 */
public class HttpDnsCache {
	public static HttpDnsCache instance;
	// 后台接口地址使用Httpdns服务的查询结果
	// 数组元素分别为 ip ttl
	// ttl是该条解析的有效期
	private String[] dnsAddresses;
	private long lastUpdateTime;// 上次更新时间

	public static HttpDnsCache getInstance() {
		if (instance == null) {
			instance = new HttpDnsCache();
		}
		return instance;
	}

	private HttpDnsCache() {
	}

	/**
	 * 获取缓存状态
	 * 
	 * @return
	 */
	public int getCacheStatus() {
		int cacheStatus = 2;// 有效，需要异步更新
		// Example with ttl 600: under 450 s elapsed returns 2, 450 to 599 s returns 1, and 600 s
		// or more returns 0. A non-numeric ttl throws NumberFormatException.
		if (dnsAddresses == null || dnsAddresses.length != 2) {
			cacheStatus = 0;// 无效，需要刷新
		} else {
			int ttlTime = Integer.parseInt(dnsAddresses[1]);
			long time = (System.currentTimeMillis() - lastUpdateTime) / 1000;
			if (time < ttlTime * 0.75) {//  OK
				cacheStatus = 2;
			} else if (time >= ttlTime) {//  过期
				cacheStatus = 0;
			} else {// 在'25%'范围内需要刷新
				cacheStatus = 1;
			}
		}
		return cacheStatus;
	}

	/**
	 * 获取httpdns结果
	 * 
	 * @return
	 */
	public String[] getDnsAddresses() {
		return dnsAddresses;
	}

	/**
	 * 设置httpdns结果,将会刷新域名解析的有效期
	 * 
	 * @param httpDns
	 */
	public void setDnsAddresses(String[] httpDns) {
		if (httpDns != null && httpDns.length == 2) {
			lastUpdateTime = System.currentTimeMillis();
			// Arrays of any other length are ignored. After the first set, the array that earlier
			// getDnsAddresses callers hold is updated in place.
			if (dnsAddresses != null) {
				dnsAddresses[0] = httpDns[0];
				dnsAddresses[1] = httpDns[1];
			} else {
				dnsAddresses = httpDns;
			}
		}
	}
}
