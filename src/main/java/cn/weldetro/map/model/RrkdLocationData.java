/*
 * Wraps the map library's MyLocationData, the current position with speed, accuracy, direction and
 * satellite count. The package-private constructor means outside code gets instances from the
 * nested Builder, which passes each value straight to a library builder and wraps the built
 * result.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.map.MyLocationData;

public class RrkdLocationData {
    
    MyLocationData myLocationData;
    
    RrkdLocationData(MyLocationData myLocationData) {
	this.myLocationData = myLocationData;
    }
    
    /**
     * Each setter passes its value to the library builder and returns this so calls can be
     * chained. Values not set keep whatever defaults MyLocationData.Builder gives.
     */
    public static class Builder {
	private MyLocationData.Builder mBuilder;
	
        public Builder() {
            this.mBuilder = new MyLocationData.Builder();
        }

        public Builder speed(float mSpeed) {
            this.mBuilder.speed(mSpeed);
            return this;
        }

        public Builder accuracy(float mAccuracy) {
            this.mBuilder.accuracy(mAccuracy);
            return this;
        }

        public Builder direction(float mDirection) {
            this.mBuilder.direction(mDirection);
            return this;
        }

        public Builder latitude(double mLatitude) {
            this.mBuilder.latitude(mLatitude);
            return this;
        }

        public Builder satellitesNum(int satelliteNumber) {
            this.mBuilder.satellitesNum(satelliteNumber);
            return this;
        }

        public Builder longitude(double mLongtitude) {
            this.mBuilder.longitude(mLongtitude);
            return this;
        }

        /**
         * Each call builds a new MyLocationData from the values set so far and wraps it in a new
         * RrkdLocationData.
         */
        public RrkdLocationData build() {
	    RrkdLocationData rrkdLocationData = new RrkdLocationData(this.mBuilder.build());
            return rrkdLocationData;
        }
    }
}
