package cn.weldetro.ui.base;

import cn.weldetro.map.LbsMapUtils;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;

/**
 * Map fragment base (the Baidu map fragment base).
 */
public class MapSimpleFragment extends BaiMapSimpleFragment {

    /** Finds the city's place and hands its address (reverse-geocoded) to the listener, as a switch to that city. */
    protected void exchangeCity(String city, final LbsMapUtils.LbsGeo2AddressResultListener listener) {
        // The second argument is passed empty. A failed geocode reaches the listener with a null
        // third argument.
        LbsMapUtils.geoAddress(getActivity(), city, "", new LbsMapUtils.OnRrkdGeoResultListener() {
            @Override
            public void onGetCoordinate(RrkdLatLng result) {
                // The city's coordinate is turned back into an address for the listener.
                LbsMapUtils.geo2Address(getActivity(), result.latitude, result.longitude, listener);
            }

            @Override
            public void onGeoFailure(int code, String content) {
                listener.onGeoFailure(code, content, null);
            }
        });
    }
}
