/*
 * Hands out the Baidu LocationClientOption held inside a RrkdLocationClientOption, since that
 * field is package-private.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.LocationClientOption;

public class LocationOptionAccessor {

	public static LocationClientOption getClientOption(
			RrkdLocationClientOption ro) {
		return ro.clientOption;
	}

}
