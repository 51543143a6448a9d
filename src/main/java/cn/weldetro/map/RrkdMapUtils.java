/*
 * Builds marker options for the map from a position, an icon and an optional title, and offers two
 * small coordinate helpers. A marker with a title uses an inflated layout with an icon view and a
 * title row; the row is shown only when the title is non-empty. The instance method reuses one
 * view across calls, while the static methods inflate a fresh view each time.
 */
package cn.weldetro.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.map.model.RrkdBitmapDescriptorFactory;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class RrkdMapUtils {

    /**
     * The inflated marker view kept by this instance; it is created on the first
     * createOptionInTitle call and rebound on each later call.
     */
    private View mCommonView;

    public RrkdMarker.RrkdMarkerOptions createOptionInTitle(Context context, RrkdLatLng latLng, int iconRes, CharSequence title, Integer zIdex) {
        // Passing the cached view skips inflation after the first call; the same view object is
        // rebound with the new icon and title each time.
        mCommonView = createMarkerView(context, mCommonView, iconRes, title);

        RrkdMarker.RrkdMarkerOptions option = new RrkdMarker.RrkdMarkerOptions()
                .setPosition(latLng).setIcon(RrkdBitmapDescriptorFactory
                        .fromView(mCommonView)).setDraggable(false)
                .setZIndex(zIdex);
        if (!TextUtils.isEmpty(title)) {
            option.setTitle(title);
        }
        return option;
    }

    /**
     * Uses the icon resource directly, with no inflated layout, so no title row is drawn; the
     * title is only stored on the options.
     */
    public static RrkdMarker.RrkdMarkerOptions createMarkerOption(Context context, RrkdLatLng latLng, int iconRes, String title, Integer zIdex) {
        RrkdMarker.RrkdMarkerOptions option = new RrkdMarker.RrkdMarkerOptions()
                .setPosition(latLng).setIcon(RrkdBitmapDescriptorFactory.fromResource(iconRes)).setDraggable(false)
                .setZIndex(zIdex);
        if (!TextUtils.isEmpty(title)) {
            option.setTitle(title);
        }
        return option;
    }

    /**
     * 创建有标题的图钉
     */
    public static RrkdMarker.RrkdMarkerOptions createMarkerOptionInTitle(Context context, RrkdLatLng latLng, int iconRes, CharSequence title, Integer idex) {
        View view = createMarkerView(context, iconRes, title);

        RrkdMarker.RrkdMarkerOptions option = new RrkdMarker.RrkdMarkerOptions()
                .setPosition(latLng).setDraggable(false)
                .setIcon(RrkdBitmapDescriptorFactory.fromView(view)).setZIndex(idex);
        if (!TextUtils.isEmpty(title)) {
            option.setTitle(title);
        }

        return option;
    }

    public static View createMarkerView(Context context, int iconRes, CharSequence title) {
        return createMarkerView(context, null, iconRes, title);
    }

    /**
     * Inflates the marker layout when commonView is null; otherwise it rebinds the given view. An
     * empty or null title hides the whole title row rather than showing blank text.
     */
    private static View createMarkerView(Context context, View commonView, int iconRes, CharSequence title) {
        View view = commonView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_map_marker, null);
        }
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconRes);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            view.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layout_title).setVisibility(View.GONE);
        }
        return view;
    }

    public static double getDistance(RrkdLatLng latLngFrom, RrkdLatLng latLngTo) {
        // Copies each RrkdLatLng into an SDK LatLng and measures with the SDK's DistanceUtil.
        return DistanceUtil.getDistance(new LatLng(latLngFrom.latitude, latLngFrom.longitude), new LatLng(latLngTo.latitude, latLngTo.longitude));
    }

    /**
     * 经纬度是否数据相同
     */
    public static boolean isLatlngSame(double ilat, double ilng, double olat, double olng) {
        // Each axis is compared on its own against this tolerance in degrees, and a difference
        // exactly equal to it still counts as the same. For example, latitudes 30.0000005 and
        // 30.000001 differ by 0.0000005 and match, while 30.0 and 30.000002 differ by 0.000002 and
        // do not.
        double doffer = 0.000001;
        if (Math.abs(ilat - olat) > doffer) {
            return false;
        }

        if (Math.abs(ilng - olng) > doffer) {
            return false;
        }
        return true;
    }
}
