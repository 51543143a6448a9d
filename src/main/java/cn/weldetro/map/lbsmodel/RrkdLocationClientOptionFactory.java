/*
 * Converts between the wrapper's client options and the SDK's options without copying, so both
 * sides always refer to the same option object.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.LocationClientOption;

public class RrkdLocationClientOptionFactory {

    public static LocationClientOption decodeLocationClientOption(RrkdLocationClientOption rrkdLocationClientOption) {
        // Reads the wrapper's package-private field, so later changes on either side show on the
        // other.
        return rrkdLocationClientOption.clientOption;
    }

    public static RrkdLocationClientOption decodeRrkdLocationClientOption(LocationClientOption locationClientOption) {
        return new RrkdLocationClientOption(locationClientOption);
    }
}
