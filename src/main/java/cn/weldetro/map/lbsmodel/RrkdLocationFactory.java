/*
 * Unwraps an app location to the SDK BDLocation it holds.
 */
package cn.weldetro.map.lbsmodel;

import com.baidu.location.BDLocation;

public class RrkdLocationFactory {

    public static BDLocation decodeLocation(RrkdLocation rrkdLocation){
        // Returns the held reference, not a copy.
        return rrkdLocation.bdLocation;
    }
}
