/*
 * Collects RrkdLatLng points in a Baidu LatLngBounds.Builder and wraps the built bounds.
 * RrkdCameraUpdateFactory.newLatLngBounds reads them to fit the map.
 */
package cn.weldetro.map.model;

import com.baidu.mapapi.model.LatLngBounds;

public class RrkdLatLngBounds {

    LatLngBounds bounds;

    /**
     * Package-private, so instances come from LatLngBoundsBuilder.build.
     */
    RrkdLatLngBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public static class LatLngBoundsBuilder {

        private LatLngBounds.Builder builder = new LatLngBounds.Builder();

        /**
         * Converts the point to an SDK LatLng and returns this, so include calls can be chained.
         */
        public LatLngBoundsBuilder include(RrkdLatLng point) {
            builder.include(LatLngConverter.toLatLng(point));
            return this;
        }

        public RrkdLatLngBounds build() {
            LatLngBounds bounds = builder.build();
            return new RrkdLatLngBounds(bounds);
        }
    }

}
