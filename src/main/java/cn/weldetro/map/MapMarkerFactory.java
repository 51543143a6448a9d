/*
 * Builds marker options for the map wrapper in one of two ways. The String overload uses a
 * drawable resource as the icon. The CharSequence overload inflates a marker layout that holds the
 * icon and an optional title, and turns that view into the icon bitmap. The view filler hides the
 * title strip when the title is empty, and a tolerance check compares two points.
 */
package cn.weldetro.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.map.model.BitmapDescriptorUtil;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.map.model.RrkdMarker.RrkdMarkerOptions;

/**
 * 地图标记生成工厂
 */
public class MapMarkerFactory {

    /**
     * 获得地图标记的配置
     *
     * @param icon 标记的图片
     * @param index 标记的浮动级别
     * @return 地图标记的配置
     */
    public static RrkdMarkerOptions createMarkerOptions(Context context, RrkdLatLng latLng,
                                                        int icon, String tittle, Integer index){
        // Markers are fixed in place and stacked by the given z-index; a title is set only when it
        // is non-empty.
        RrkdMarkerOptions markerOptions = new RrkdMarkerOptions()
                .setPosition(latLng)
                .setIcon(BitmapDescriptorUtil.fromResource(icon))
                .setDraggable(false)
                .setZIndex(index);
        if (!TextUtils.isEmpty(tittle)) {
            markerOptions.setTitle(tittle);
        }
        return markerOptions;
    }

    /**
     * Overload resolution picks this version only for an argument whose static type is
     * CharSequence; a String or a bare null goes to the resource-icon version above.
     */
    public static RrkdMarkerOptions createMarkerOptions(Context context, RrkdLatLng latLng,
                                                        int icon, CharSequence tittle, Integer index){
        // Here the title is drawn into the icon bitmap and is also set as the marker title.
        View view = createMarkerView(context, icon, tittle);
        RrkdMarkerOptions markerOptions = new RrkdMarkerOptions()
                .setPosition(latLng)
                .setIcon(BitmapDescriptorUtil.fromView(view))
                .setDraggable(false)
                .setZIndex(index);
        if (!TextUtils.isEmpty(tittle)) {
            markerOptions.setTitle(tittle);
        }
        return markerOptions;
    }

    public static View createMarkerView(Context context, int icon, CharSequence tittle) {
        return fillMarkerView(context, null, icon, tittle);
    }

    /**
     * 填充地图标记的视图
     *
     * @param view  不为空，直接在此视图上更改（用作缓存）；为空，新建一个
     * @param icon  图标的资源id，必选
     * @param tittle 标题，可以为空
     * @return 地图标记的视图
     */
    private static View fillMarkerView(Context context, View view,
                                       int icon, CharSequence tittle) {
        // createMarkerView passes null, so each marker gets a freshly inflated view; a non-null
        // view would be updated in place.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_map_marker,
                    null);
        }
        View layoutView = view.findViewById(R.id.layout_title);
        TextView tvtitle = (TextView) view.findViewById(R.id.tv_title);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

        imageView.setImageResource(icon);
        if (!TextUtils.isEmpty(tittle)) {
            tvtitle.setText(tittle);
            layoutView.setVisibility(View.VISIBLE);
        } else {
            // GONE takes the title strip out of the layout, so an untitled marker's view holds
            // only the icon.
            layoutView.setVisibility(View.GONE);
        }

        return view;
    }

    public static boolean isSamePoint(double lat1, double lng1, double lat2, double lng2){
        // Points match when latitude and longitude each differ by at most 0.000001: 30.0000005
        // against 30.0 matches, 30.000002 against 30.0 does not. A NaN difference compares false
        // and so counts as a match.
        return !(Math.abs(lat1 - lat2) > 0.000001) && !(Math.abs(lng1 - lng2) > 0.000001);
    }

}
