package cn.weldetro.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.weldetro.utils.CommonUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.net.URISyntaxException;

public class MapNavigationHelper {
    private static MapNavigationHelper instance;

    private MapNavigationHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards; there is
     * no synchronization around the null check.
     */
    public static MapNavigationHelper getInstance() {
        if (instance == null) {
            instance = new MapNavigationHelper();
        }
        return instance;
    }

    /**
     * 判断百度地图客户端时候安装
     *
     * @param context
     * @return
     */
    public boolean isBaiduAppInstalled(Context context) {
        // Any version above zero counts as installed, while the launch methods below test for
        // exactly zero to bail out.
        return OpenClientUtil.getBaiduMapVersion(context) > 0;
    }

    /**
     * 判断腾讯地图是否安装
     *
     * @param context
     * @return
     */
    public boolean isTencentMapAppInstalled(Context context) {
        // startTenceRoutePlan and startTencentNavigation both call this before building anything,
        // so neither opens a URL without this package present.
        return CommonUtils.isAppInstalled(context, TencentRoutePlan.PACKAGE_NAME);
    }

    /**
     * 检测高德地图客户端是否安装
     *
     * @param context
     * @return
     */
    public boolean isAutoMapAppInstalled(Context context) {
        // Tests for the AutoNav package name; no launch method in this class calls it.
        return CommonUtils.isAppInstalled(context, AutoNav.PACKAGE_NAME);
    }

    /**
     * 调用百度地图APP
     *
     * @param context
     * @param from        路径规划起点的坐标(latlng)
     * @param fromAddr    路径规划起点的名称
     * @param to          路径规划终点的坐标(latlng)
     * @param toAddr      路径规划终点的名称
     * @param routePolicy 路径规划模式： driving（驾车）walking（步行）transit（公交）
     */
    public void startBaiDuRoutePlan(Context context, LatLng from, String fromAddr, LatLng to, String toAddr, String routePolicy) {
        /**
         * URI 格式: intent://map/direction?origin=xxx&destination=xxx&mode=xxx
         */
        if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
            Toast.makeText(context, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The start is rejected only when both the coordinate and the name are missing, so either
        // one alone is enough to fill the origin parameter.
        if ((from == null && TextUtils.isEmpty(fromAddr))) {
            Toast.makeText(context, "路径规划起始地为空！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if ((to == null && TextUtils.isEmpty(toAddr))) {
            Toast.makeText(context, "路径规划目的地为空！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The URI carries origin, destination, mode and src in its query, followed by a #Intent
        // fragment; Intent.parseUri turns that fragment into the Intent's scheme and target
        // package.
        StringBuffer uriBuffer = new StringBuffer();
        uriBuffer.append("intent://map/direction?");
        uriBuffer.append("origin").append("=");

        // 处理起始点
        if (from != null) {
            uriBuffer.append("latlng").append(":").append(from.latitude)
                    .append(",").append(from.longitude);
        }
        // The pipe separator is written only when a coordinate and a name are both present. For
        // example, from (39.9, 116.4) with fromAddr "Home" gives
        // origin=latlng:39.9,116.4|name:Home, and a name alone gives origin=name:Home.
        if (!TextUtils.isEmpty(fromAddr) && from != null) {
            uriBuffer.append("|");
        }
        if (!TextUtils.isEmpty(fromAddr)) {
            uriBuffer.append("name").append(":").append(fromAddr);
        }
        // 处理目的地
        uriBuffer.append("&").append("destination")
                .append("=");
        if (to != null) {
            uriBuffer.append("latlng").append(":").append(to.latitude)
                    .append(",").append(to.longitude);
        }
        if (!TextUtils.isEmpty(toAddr) && to != null) {
            uriBuffer.append("|");
        }
        if (!TextUtils.isEmpty(toAddr)) {
            uriBuffer.append("name").append(":").append(toAddr);
        }
        // routePolicy is appended as given with no default, so a null value is written as the text
        // null; the BaiDuRoutePlan.Mode strings are the values listed for it.
        uriBuffer.append("&").append("mode")
                .append("=").append(routePolicy);
        uriBuffer.append("&src=示例应用");
        uriBuffer.append("#Intent;scheme=").append(BaiDuRoutePlan.SCHEME)
                .append(";package=").append(BaiDuRoutePlan.PACKAGE_NAME)
                .append(";end");

        Intent intent = null;
        try {
            // With flags 0, parseUri reads the intent: URI; a URISyntaxException is printed and
            // ends the call without any Toast.
            intent = Intent.parseUri(uriBuffer.toString(), 0);
            if (intent == null) {
                return;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // 诊断Intent合法性
        if (CommonUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 调起百度地图app
     *
     * @param context
     * @param cur               起始经纬度
     * @param direction         起始位置名称
     * @param navAimAddress     终点经纬度
     * @param navAimAddressName 终点名称
     */
    public void startBaiDuNavigation(Context context, LatLng cur, String direction, LatLng navAimAddress, String navAimAddressName) {
        if (OpenClientUtil.getBaiduMapVersion(context) == 0) {
            Toast.makeText(context, "未安装百度地图APP,请先安装百度地图APP!", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        NaviParaOption naviParaOption = new NaviParaOption();
        LatLng sPoint = null;
        LatLng ePoint = null;
        // A zero latitude or longitude counts as "no coordinate". Both cur and navAimAddress may
        // be null.
        if (cur != null && cur.latitude != 0 && cur.longitude != 0) {
            sPoint = new LatLng(cur.latitude, cur.longitude);
        }
        if (navAimAddress != null && navAimAddress.latitude != 0 && navAimAddress.longitude != 0) {
            ePoint = new LatLng(navAimAddress.latitude, navAimAddress.longitude);
        }
        // Coordinates are used only when both ends have them. If either end lacks one, both names
        // are required instead, so a valid cur with a null navAimAddress still needs direction and
        // navAimAddressName, and the start coordinate is then dropped.
        if (sPoint != null && ePoint != null) {
            naviParaOption.startPoint(sPoint).endPoint(ePoint);
        } else {
            if (TextUtils.isEmpty(direction) || TextUtils.isEmpty(navAimAddressName)) {
                Toast.makeText(context, "导航数据为空!", Toast.LENGTH_LONG).show();
                return;
            }
            naviParaOption.startName(direction).endName(navAimAddressName);
        }
        // The version is read again to choose between the installed client (openBaiduMapNavi) and
        // the web version (openWebBaiduMapNavi).
        if (OpenClientUtil.getBaiduMapVersion(context) > 0) {
            // 调起百度地图
            BaiduMapNavigation.openBaiduMapNavi(naviParaOption, context);
        } else {
            // 调起百度地图 网页版
            BaiduMapNavigation.openWebBaiduMapNavi(naviParaOption, context);
        }
    }

    /**
     * 通过浏览器打开腾讯地图网页版路径规划
     *
     * @param context
     * @param fromLat         起始点的纬度(如果起点位置为非当前位置的地点,
     *                        此参数和fromlon为必填)
     * @param fromLon         起始点的经度(如果起点位置为非当前位置的地点,
     *                        此参数和fromlon为必填)
     * @param fromAddr        起始点的地址名称(如果给出起点坐标, 此参数为必填)
     * @param toLat           目的地位置纬度
     * @param toLon           目的地位置经度
     * @param toAddr          目的地名称
     * @param trafficPolicy   交通方式: bus 公交, drive 驾车, walk 步行
     * @param cordPolicy      坐标类型: 1 gps坐标, 2 腾讯地图坐标
     * @param routePolicyCode 线路策略：（公交：0-较快捷；1-少換乘；2-较少步行；3-不坐地铁） （自驾：0-速度最快；1-不走高速；2-距离较短）
     */
    public void startTenceRoutePlan(Context context, double fromLat,
                                    double fromLon, String fromAddr, double toLat,
                                    double toLon, String toAddr, String trafficPolicy,
                                    String cordPolicy, String routePolicyCode) {
        // This browser-based variant also requires the Tencent client, so without it no URL is
        // opened.
        if (!isTencentMapAppInstalled(context)) {
            Toast.makeText(context, "未安装腾讯地图！", Toast.LENGTH_LONG).show();
            return;
        }
        // A start coordinate (both values non-zero) without a start name is rejected. Zero
        // coordinates with no name pass, and both from and fromcoord are then left out of the URL.
        if (fromLat != 0 && fromLon != 0 && TextUtils.isEmpty(fromAddr)) {
            Toast.makeText(context, "腾讯导航起点位置信息为空！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // The destination name is always required, unlike the destination coordinates.
        if (TextUtils.isEmpty(toAddr)) {
            Toast.makeText(context, "腾讯导航终点位置信息为空！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        StringBuffer uriBuffer = new StringBuffer();
        uriBuffer
                .append("http://apis.map.qq.com/uri/v1/routeplan?");
        // After type, each optional parameter is added with its own & only when present. For
        // example, trafficPolicy "drive", an empty fromAddr with zero start coordinates, toAddr
        // "B" at (39.87, 116.27), cordPolicy "2" and routePolicyCode "0" give
        // ...routeplan?type=drive&to=B&tocoord=39.87,116.27&coord_type=2&policy=0&referer=...
        uriBuffer.append("type").append("=").append(trafficPolicy);// (bus
        // - 公交，drive
        // -
        // 驾车，walk
        // -
        // 步行)
        if (!TextUtils.isEmpty(fromAddr)) {
            uriBuffer.append("&").append("from").append("=").append(fromAddr);
        }
        // A zero in either latitude or longitude drops the whole coordinate pair, not just that
        // value.
        if (fromLat != 0 && fromLon != 0) {
            uriBuffer.append("&").append("fromcoord").append("=")
                    .append(fromLat).append(",").append(fromLon);
        }
        if (!TextUtils.isEmpty(toAddr)) {
            uriBuffer.append("&").append("to").append("=").append(toAddr);
        }
        if (toLat != 0 && toLon != 0) {
            uriBuffer.append("&").append("tocoord").append("=").append(toLat)
                    .append(",").append(toLon);
        }
        if (!TextUtils.isEmpty(cordPolicy)) {
            uriBuffer.append("&").append("coord_type").append("=")
                    .append(cordPolicy);
        }
        // policy and referer are appended unconditionally, so a null routePolicyCode is written as
        // the text null.
        uriBuffer.append("&").append("policy").append("=")
                .append(routePolicyCode);// 线路策略
        uriBuffer.append("&").append("referer").append("=示例应用");// 开发者相关信息

        String wholePlan = uriBuffer.toString();
        Intent intent = new Intent();
        intent.setData(Uri.parse(wholePlan));
        intent.setAction(Intent.ACTION_VIEW);
        // The stock browser is preferred; on devices that do not ship it the package pin is
        // dropped so any browser can open the URL.
        intent.setPackage("com.android.browser"); // 将网页语法的uri同指向到自带浏览器
        if (!CommonUtils.isIntentAvailable(context, intent)) {
            intent.setPackage(null);
        }
        // This check runs again because the package may have just been cleared; only if no app at
        // all handles the URL does the Toast appear.
        if (CommonUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 通过腾讯地图app路径规划
     *
     * @param context
     * @param fromLat 起点纬度 (如果起点位置为非当前位置的地点,
     *                此参数和fromlon为必填)
     * @param fromLon 起点经度(如果起点位置为非当前位置的地点,
     *                此参数和fromlon为必填)
     * @param fromAdd 起点名称
     * @param toLat   目的地纬度
     * @param toLon   目的地经度
     * @param toAdd   目的地文字描述
     * @param trafficPolicy 路线规划策略 walk   步行 drive  驾车 bus 公交
     */
    public void startTencentNavigation(Context context, double fromLat, double fromLon, String fromAdd, double toLat, double toLon, String toAdd, String trafficPolicy) {
        /**
         * url:
         * qqmap://map/routeplan?type=drive&fromcoord=39.917566,116.
         * 396894&tocoord=39.873281,116.272855&to=北京站
         */
        if (!isTencentMapAppInstalled(context)) {
            Toast.makeText(context, "未安装腾讯地图！", Toast.LENGTH_LONG).show();
            return;
        }
        StringBuffer uriBuffer = new StringBuffer();
        uriBuffer.append("qqmap://map/routeplan?");
        uriBuffer
                .append("type")
                .append("=")
                .append(TextUtils.isEmpty(trafficPolicy) ? TencentRoutePlan.Type.WALK
                        : trafficPolicy);// (bus - 公交，drive - 驾车，walk - 步行)
        if (!TextUtils.isEmpty(fromAdd)) {
            uriBuffer.append("&").append("from").append("=").append(fromAdd);
        }
        if (fromLat != 0 && fromLon != 0) {
            uriBuffer.append("&").append("fromcoord").append("=")
                    .append(fromLat).append(",").append(fromLon);
        }
        if (toLat != 0 && toLon != 0) {
            uriBuffer.append("&").append("tocoord").append("=").append(toLat)
                    .append(",").append(toLon);
        }
        if (!TextUtils.isEmpty(toAdd)) {
            uriBuffer.append("&").append("to").append("=").append(toAdd);
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse(uriBuffer.toString()));
        intent.setPackage(TencentRoutePlan.PACKAGE_NAME);

        if (CommonUtils.isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "未找到请求的应用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Describe 百度地图坐标点体系
     *
     */
    public interface BaiDuRoutePlan {
        // bd09ll 百度地图坐标系
        // gcj02 测地坐标系统
        // wgs84 国际标准坐标系统
        String PACKAGE_NAME = "com.baidu.BaiduMap";
        /**
         * SCHEME and PACKAGE_NAME fill the #Intent fragment built in startBaiDuRoutePlan.
         */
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
            /**
             * The Mode values match the routePolicy strings listed for startBaiDuRoutePlan.
             */
            String TRANSIT = "transit";
            String WALKING = "walking";
        }
    }

    /**
     * Only PACKAGE_NAME is read in this class, by isAutoMapAppInstalled; the rest are string keys
     * and codes.
     */
    public interface AutoNav {
        interface AutoRoutePlan {
            /**
             * The TYPE_ and M_PUBLIC_ groups reuse the same digit strings ("1" appears in both),
             * so a value's group cannot be told from its content alone.
             */
            String ROUTE_PLAN_ACTION = "android.intent.action.VIEW";
            String START_LAT = "startLatitude";// 起始点纬度
            String START_LNG = "startLongitude";// 起始点经度
            String START_NAME = "startName";// 起始点名称
            String DEST_LAT = "destinationLatitude";
            String DEST_LGN = "destinationLongitude";
            String DEST_NAME = "destinationName";// 导航目的地名称
            String TYPE_PUBLIC_TRAFFIC = "1";// 公交导航
            String M_PUBLIC_FAST = "0";
            String M_PUBLIC_LESS_FEE = "1";
            String M_PUBLIC_LESS_CHANGE = "2";
            String M_PUBLIC_LESS_WALK = "3";
            String M_PUBLIC_COMFORTABLE = "4";
            String M_PUBLIC_NO_METRO = "5";
            String TYPE_DRIVING = "2";// 驾车导航
            String TYPE_WALKING = "4";// 步行导航
        }

        String METHOD_REPLACEMENT = "METHOD_REPLACEMENT";
        String AUTO_MAP_CATAGORY = "android.intent.category.DEFAULT"; // android分类信息

        String PACKAGE_NAME = "com.autonavi.minimap";// 包名
        String DEST_LAT = "DEST_LAT";//目的地纬度
        String DEST_LON = "DEST_LON";//目的地经度
        String DEV_REPLAYCEMENT = "DEV_REPLAYCEMENT";//开发者
        String STYLE_REPLACEMENT = "STYLE_REPLACEMENT"; //导航方式
        String TYPE_REPLACEMENT = "TYPE_REPLACEMENT";//导航类型
        /**
         * The STYLE_ codes are the digit strings "0" through "8", kept as strings rather than
         * numbers.
         */
        String STYLE_FAST = "0";//速度优先
        String STYLE_LESS_FEE = "1";//费用优先
        String STYLE_SHORT_ROUTE = "2";//距离优先
        String STYLE_WITHOUT_HIGH_WAY = "3";//不走高速
        String STYLE_AVOID_CROWDING = "4";//避免拥堵
        String STYLE_WITH_OUT_HIGH_WAY_AND_NO_CHARGE = "5";//不走高速且避免收费
        String STYLE_WITH_OUT_HIGH_WAY_AND_AVOID_CROWDING = "6";//不走高速且躲避拥堵
        String STYLE_AVOID_CHARGE_AND_CROWDING = "7";//躲避收费和拥堵
        String STYLE_WITHOUT_HIGH_WAY_AVOID_CHARGE_AND_CROWDING = "8";//不走高速躲避收费和拥堵
    }

    /**
     * Describe 地图类型
     *
     */
    public enum Map {
        /**
         * Inside this class the simple name Map refers to this enum, so java.util.Map would need
         * its full name here.
         */
        BAI_DU, TENCENT, GAO_DE
    }

    /**
     * PACKAGE_NAME is used both by the install check and to pin the Intent in
     * startTencentNavigation, and Type.WALK is that method's default travel type.
     */
    public interface TencentRoutePlan {
        // 包名
        String PACKAGE_NAME = "com.tencent.map";

        // 出行方式
        interface Type {
            String BUS = "bus";
            String DRIVE = "drive";
            String WALK = "walk";
        }

        // 坐标类型
        interface CoordType {
            /**
             * These are the cordPolicy values for startTenceRoutePlan, sent as coord_type only
             * when non-empty.
             */
            String GPS = "1";
            String DEFAULT = "2";
        }

        // 策略
        interface Policy {

            /**
             * The bus and drive policies reuse "0" to "2", so the meaning of routePolicyCode
             * depends on the trafficPolicy sent with it.
             */
            String DEFAULT = "0";

            // 公交策略
            interface PolicyBus {
                String FAST = "0";// 较快捷
                String LESS_TRANSFER = "1";//少换乘
                String LESS_WALK = "2";// 少步行
                String NO_METRO = "3";// 不坐地铁
            }

            // 自驾策略
            interface PolicyDrive {
                String FAST = "0";//速度最快
                String NO_HIGHWAY = "1";//不走高速
                String DISTANCE = "2";//距离较短
            }
        }
    }

    /**
     * This class never calls it, and NavigationHelper declares a separate interface with the same
     * name and method; the two are distinct types.
     */
    public interface NoMapAppInstalledCallback {

        void onNoMapAppDetected();

    }
}
