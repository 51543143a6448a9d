/*
 * Wraps a Baidu Marker together with the MapView it belongs to; MarkerFactory creates and binds
 * instances. The nested RrkdMarkerOptions collects the settings that MarkerFactory turns into SDK
 * MarkerOptions. Position, title and removal go to the underlying marker, while hiding the info
 * window goes through the bound map view.
 */
package cn.weldetro.map.model;

import cn.weldetro.map.MapView;

import com.baidu.mapapi.map.Marker;

public class RrkdMarker {

    /**
     * Package-private, so classes in this package can reach the SDK marker.
     */
    Marker marker;

    /**
     * Null until MarkerFactory.bindMapView runs.
     */
    MapView mapView;
    // 附加的保留对象
    private Object tag;

    RrkdMarker(Marker marker) {
        this.marker = marker;
    }

    void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public void setReserve(Object tag) {
        this.tag = tag;
    }

    /**
     * Builds a new RrkdLatLng from the marker's current position on every call; it is null if the
     * conversion fails.
     */
    public RrkdLatLng getPosition() {
        return LatLngConverter.fromLatLng(marker.getPosition());
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public void setTitle(String title) {
        marker.setTitle(title);
    }

    /**
     * Removes the underlying SDK marker; this wrapper keeps its reference afterwards.
     */
    public void remove() {
        marker.remove();
    }

    /**
     * Hides the info window through the map, not through the marker. Without a bound map view, the
     * call is skipped.
     */
    public void hideInfoWindow() {
        if (mapView != null) {
            mapView.getBaiduMap().hideInfoWindow();
        }
    }

    /**
     * Fields use boxed types so that null means not set; MarkerFactory checks each one for null
     * before copying it.
     */
    public static class RrkdMarkerOptions {

        private CharSequence title;

        private RrkdLatLng position;

        private RrkdBitmapDescriptor icon;

        private Object tag;

        /**
         * Both are set together by setAnchor, and MarkerFactory applies them only when both are
         * non-null.
         */
        private Float anchorX, anchorY;

        private Boolean clickable, draggable, flat, perspective, visible;

        /**
         * Boxed like the others, so an unset z-index stays null and is skipped.
         */
        private Integer zIndex;

        public RrkdMarkerOptions setPosition(RrkdLatLng position) {
            this.position = position;
            return this;
        }

        public RrkdMarkerOptions setZIndex(Integer zIndex) {
            this.zIndex = zIndex;
            return this;
        }

        public RrkdMarkerOptions setIcon(RrkdBitmapDescriptor rrkdBitmapDescriptor) {
            this.icon = rrkdBitmapDescriptor;
            return this;
        }

        public RrkdMarkerOptions setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The primitive argument is boxed, so once this is called draggable is never null again.
         */
        public RrkdMarkerOptions setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * The values reach the SDK marker anchor unchanged.
         */
        public RrkdMarkerOptions setAnchor(float anchorX, float anchorY) {
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            return this;
        }

        /**
         * @return the perspective
         */
        public Boolean getPerspective() {
            return perspective;
        }

        /**
         * @return the position
         */
        public RrkdLatLng getPosition() {
            return position;
        }

        /**
         * @return the flat
         */
        public Boolean getFlat() {
            return flat;
        }

        /**
         * @return the icon
         */
        public RrkdBitmapDescriptor getIcon() {
            return icon;
        }

        /**
         * @return the anchorX
         */
        public Float getAnchorX() {
            return anchorX;
        }

        /**
         * @return the anchorY
         */
        public Float getAnchorY() {
            return anchorY;
        }

        /**
         * @return the title
         */
        public CharSequence getTitle() {
            return title;
        }

        /**
         * @return the draggable
         */
        public Boolean getDraggable() {
            return draggable;
        }

        /**
         * @return the visible
         */
        public Boolean getVisible() {
            return visible;
        }

        /**
         * @return the clickable
         */
        public Boolean getClickable() {
            return clickable;
        }

        public Integer getZIndex() {
            return this.zIndex;
        }

        public Object getTag() {
            return this.tag;
        }

    }

}
