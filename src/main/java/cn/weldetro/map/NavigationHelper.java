/*
 * Opens the Baidu map client for route planning or navigation from Address objects, reading
 * coordinates through getLat/getLng and building a display name by joining province, city, county
 * and address. startBaiDuRoutePlan builds an intent: URI with origin, destination, mode and a
 * #Intent fragment, parses it with Intent.getIntent and starts it from the given Activity.
 * startBaiDuNavigation instead fills a NaviParaOption with coordinates when both ends have them,
 * and with built names otherwise. The private helpers isLatLngEmpty and buildName serve both
 * paths, while the nested CoordinateConvertUtil converts latitude/longitude pairs on its own and
 * touches no other member.
 */
package cn.weldetro.map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.utils.CommonUtils;
import cn.weldetro.model.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.net.URISyntaxException;

/**
 * Variant of the map helper that takes Activity and Address objects and builds display names
 * from their parts.
 */
public class NavigationHelper {
    private static NavigationHelper instance;

    private NavigationHelper() {
    }

    /**
     * Created on the first call and returned unchanged afterwards, with no synchronization around
     * the null check.
     */
    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    /**
     * 判断百度地图客户端时候安装
     *
     * @param activity
     * @return
     */
    public boolean isBaiduAppInstalled(Activity activity) {
        return OpenClientUtil.getBaiduMapVersion(activity) > 0;
    }


    /**
     * 调用百度地图APP
     *
     * @param activity
     * @param from        路径规划起点
     * @param to          路径规划终点
     * @param routePolicy 路径规划模式： driving（驾车）walking（步行）transit（公交）
     */
    public void startBaiDuRoutePlan(Activity activity, Address from, Address to, String routePolicy) {
        /**
         * URI 格式: intent://map/direction?origin=xxx&destination=xxx&mode=xxx
         */
        if (OpenClientUtil.getBaiduMapVersion(activity) == 0) {
            Toast.makeText(activity, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG).show();
            return;
        }
        // Names are built by concatenation of province, city, county and address; null parts are
        // skipped, so the name is empty when every part is missing.
        String fromname = buildName(from);
        String toname = buildName(to);
        // from and to must be non-null, because buildName reads their fields before any check. An
        // end is rejected only when it has neither a coordinate nor any name part.
        if ((isLatLngEmpty(from) && TextUtils.isEmpty(fromname))) {
            Toast.makeText(activity, "路径规划起始地为空！", Toast.LENGTH_LONG).show();
            return;
        }
        if ((isLatLngEmpty(to) && TextUtils.isEmpty(toname))) {
            Toast.makeText(activity, "路径规划目的地为空！", Toast.LENGTH_LONG).show();
            return;
        }
        StringBuffer uriBuffer = new StringBuffer();
        uriBuffer.append("intent://map/direction?");
        uriBuffer.append("origin").append("=");

        // 处理起始点
        if (!isLatLngEmpty(from)) {
            // A coordinate counts as present unless lat and lng are both exactly 0, so an address
            // with lat 0 and a non-zero lng still writes its latlng pair.
            uriBuffer.append("latlng").append(":").append(from.getLat())
                    .append(",").append(from.getLng());
        }
        if (!TextUtils.isEmpty(fromname) && !isLatLngEmpty(from)) {
            uriBuffer.append("|");
        }
        if (!TextUtils.isEmpty(fromname)) {
            uriBuffer.append("name").append(":").append(fromname);
        }
        // 处理目的地
        uriBuffer.append("&").append("destination")
                .append("=");
        if (!isLatLngEmpty(to)) {
            uriBuffer.append("latlng").append(":").append(to.getLat())
                    .append(",").append(to.getLng());
        }
        if (!TextUtils.isEmpty(toname) && !isLatLngEmpty(to)) {
            uriBuffer.append("|");
        }
        if (!TextUtils.isEmpty(toname)) {
            uriBuffer.append("name").append(":").append(toname);
        }
        uriBuffer.append("&").append("mode")
                .append("=").append(routePolicy);
        uriBuffer.append("&src=示例应用");
        uriBuffer.append("#Intent;scheme=").append(BaiDuRoutePlan.SCHEME)
                .append(";package=").append(BaiDuRoutePlan.PACKAGE_NAME)
                .append(";end");
        Intent intent = null;
        try {
            String bdAppUrl = uriBuffer.toString();
            // Intent.getIntent parses the URI the same way as parseUri with no flags; a
            // URISyntaxException is printed and ends the call without a Toast.
            intent = Intent.getIntent(bdAppUrl);
            if (intent == null) {
                return;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        // 诊断Intent合法性
        if (CommonUtils.isIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未找到请求的应用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 调起百度地图app
     *
     * @param activity
     * @param cur           行程导航--起点详细信息
     * @param navAimAddress 行程导航--终点详细信息
     */
    public void startBaiDuNavigation(Activity activity, Address cur, Address navAimAddress) {
        if (OpenClientUtil.getBaiduMapVersion(activity) == 0) {
            Toast.makeText(activity, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG).show();
            return;
        }
        NaviParaOption naviParaOption = new NaviParaOption();
        LatLng sPoint = null;
        LatLng ePoint = null;
        // cur is read without a null check, so it must be non-null, whereas a null navAimAddress
        // falls through to the name branch. Unlike isLatLngEmpty, a zero in either latitude or
        // longitude discards the coordinate here.
        if (cur.getLat() != 0 && cur.getLng() != 0) {
            sPoint = new LatLng(cur.getLat(), cur.getLng());
        }
        if (navAimAddress != null && navAimAddress.getLat() != 0 && navAimAddress.getLng() != 0) {
            ePoint = new LatLng(navAimAddress.getLat(), navAimAddress.getLng());
        }
        if (sPoint != null && ePoint != null) {
            naviParaOption.startPoint(sPoint).endPoint(ePoint);
        } else {
            // Both ends need a non-empty built name. For example, cur with only a city set and a
            // null navAimAddress gives dest "", so the Toast is shown and nothing opens.
            String src = buildName(cur);
            String dest = navAimAddress == null ? "" : buildName(navAimAddress);
            if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
                Toast.makeText(activity, "导航数据为空!", Toast.LENGTH_LONG).show();
                return;
            }
            naviParaOption.startName(src).endName(dest);
        }
        if (OpenClientUtil.getBaiduMapVersion(activity) > 0) {
            // 调起百度地图
            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, activity);
        } else {
            // 调起百度地图 网页版
            BaiduMapNavigation.openWebBaiduMapNavi(naviParaOption, activity);
        }
    }

    /**
     * True only when both values are 0; this is the emptiness rule used by startBaiDuRoutePlan.
     */
    private boolean isLatLngEmpty(Address address) {
        return address.getLat() == 0 && address.getLng() == 0;
    }

    /**
     * Joins the four parts in fixed order with no separator and skips nulls, so province "P", a
     * null city, county "C" and address "A" yield "PCA". The address object itself must not be
     * null.
     */
    private String buildName(Address address) {
        StringBuilder sb = new StringBuilder();
        String[] parts = {address.getProvince(), address.getCity(), address.getCounty(), address.getAddress()};
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public void startMapNavWithDialog(final Activity activity, final Address from, final Address to, final NoMapAppInstalledCallback callback) {
    }

    /**
     * 以不做处理的回调调用 startMapNavWithDialog
     *
     * @param activity 界面传值对象
     * @param from     起始地
     * @param to       终点
     */
    public void launchNavWithCoordinate(Activity activity, Address from, Address to) {

        startMapNavWithDialog(activity, from, to, new NoMapAppInstalledCallback() {
            @Override
            public void onNoMapAppDetected() {
                // Do Nothing.
            }
        });
    }

    /**
     * This is a separate type from MapNavigationHelper.NoMapAppInstalledCallback;
     * launchNavWithCoordinate passes an anonymous implementation whose body does nothing.
     */
    public interface NoMapAppInstalledCallback {

        @Deprecated
        void onNoMapAppDetected();

    }

    /**
     * Describe 百度地图坐标点体系
     */
    public interface BaiDuRoutePlan {
        // bd09ll 百度地图坐标系
        // gcj02 测地坐标系统
        // wgs84 国际标准坐标系统
        String PACKAGE_NAME = "com.baidu.BaiduMap";
        String SCHEME = "bdapp";

        // 坐标类型
        interface CoordType {
            String bd09ll = "bd09ll";
            String bd09mc = "bd09mc";
            String gcj02 = "gcj02";
            String wgs84 = "wgs84";
        }

        // 规划模式
        interface Mode {
            // 驾车（默认）：driving
            // 公交 ：transit （不填默认为推荐路线，可在公交列表中选择路线类型）
            // 步行：walking
            String DERIVING = "driving";
            String TRANSIT = "transit";
            String WALKING = "walking";
        }
    }

    /**
     * Describe 地图类型
     */
    public enum CorMap {
        /**
         * CorMap has the same three constants as MapNavigationHelper.Map but is a distinct enum
         * type, so values of one cannot be passed where the other is expected.
         */
        BAI_DU, TENCENT, GAO_DE
    }

    /**
     * 腾讯地图坐标转百度地图坐标以及百度地图坐标转腾讯地图
     */
    public static class CoordinateConvertUtil {
        /**
         * x_pi is pi scaled by 3000/180 and sets the frequency of the small sine and cosine
         * corrections in both conversions.
         */
        private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

        /**
         * Treats (lon, lat) as a point, takes its radius and angle, adds a sine-based nudge to the
         * radius and a cosine-based nudge to the angle, converts back to x/y and adds fixed
         * offsets. The result is returned as {lat, lon}, with latitude at index 0.
         */
        public static double[] bd_encrypt(double gg_lat, double gg_lon) {
            double[] location = new double[2];
            double x = gg_lon, y = gg_lat;
            double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
            double bd_lon = z * Math.cos(theta) + 0.0065;
            double bd_lat = z * Math.sin(theta) + 0.006;
            location[0] = bd_lat;
            location[1] = bd_lon;
            return location;
        }

        /**
         * Reverses bd_encrypt by removing the offsets first and then subtracting the same kinds of
         * corrections. Because the corrections are evaluated on the offset-removed values rather
         * than the original input, a round trip comes back close to, but not exactly at, the
         * starting pair; the result is {lat, lon}.
         */
        public static double[] bd_decrypt(double bd_lat, double bd_lon) {
            double[] location = new double[2];
            double x = bd_lon - 0.0065, y = bd_lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
            double gg_lon = z * Math.cos(theta);
            double gg_lat = z * Math.sin(theta);
            location[0] = gg_lat;
            location[1] = gg_lon;
            return location;
        }
    }
}
