/*
 * Holds the app's setting configuration and assorted user preferences. On construction it loads a
 * SettingConfig from a JSON string cached in the default SharedPreferences, or from a bundled
 * asset if none is cached. From that config it builds two two-way lookup maps (transport types and
 * goods types) and up to six banner slots. setSettingConfig rebuilds these from a new config and
 * caches its JSON, so the next construction starts from that config. The other methods read and
 * write single preference keys with a blocking commit, and keep a few values in memory only, which
 * are lost with the instance.
 */
package cn.weldetro.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.AssetReader;
import cn.weldetro.common.util.SharedPreferenceUtil;
import cn.weldetro.model.Address;
import cn.weldetro.model.FastconfigResponse;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.utils.JsonParseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RrkdSettingConfigManager {
    /**
     * Besides tagging, this is the preference key under which the config JSON is cached and read
     * back by loadSettingConfig.
     */
    private static final String TAG = "SettingDataConfig";

    /**
     * Name of the separate preference file behind mSharedPreferenceUtil; every other key here
     * lives in the default SharedPreferences.
     */
    private static final String SHAREPREFERENCES_FILE = "test";

    private Context mContext;

    private SettingConfig mSettingConfig;
    /**
     * Banner slots filled by parseBanner from type codes 1 to 6 in this order; a slot stays null
     * until data for its type arrives.
     */
    private SettingConfig.Banner welcome;
    private ArrayList<SettingConfig.Banner> homeAdList;
    private ArrayList<SettingConfig.Banner> sendAdList;
    private ArrayList<SettingConfig.Banner> jpAdList;
    private ArrayList<SettingConfig.Banner> buyAdList;
    private ArrayList<SettingConfig.Banner> newAdList; //广告轮播
    /**
     * Each map holds both id-to-name and name-to-id entries; see parseMapKey.
     */
    private Map<String, String> transtypeMap;
    private Map<String, String> goodsTypeMap;
    private SharedPreferenceUtil mSharedPreferenceUtil;
    private SharedPreferences mSharedPreferences;
    private Address mBoutiqueAddress;

    public RrkdSettingConfigManager(Context context){
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mSharedPreferenceUtil = new SharedPreferenceUtil(mContext, SHAREPREFERENCES_FILE);

        // The cached or asset config is parsed before the maps and banners are derived; if it
        // comes back null, all derived fields stay null.
        mSettingConfig = loadSettingConfig();
        try {
            if(mSettingConfig != null){
                parseMapKey(mSettingConfig.getTransporttype(),
                        mSettingConfig.getGoodstype());
                parseBanner(mSettingConfig.getBanner());
            }
        } catch (JSONException e) {
            // A JSONException here stops banner parsing partway, so slots parsed before the bad
            // entry keep their values and later ones stay null.
            e.printStackTrace();
        }
    }

    public void setBoutiqueAddress(Address bouAddress) {
        mBoutiqueAddress = bouAddress;
    }

    public Address getBoutiqueAddress() {
        return mBoutiqueAddress;
    }

    public SharedPreferenceUtil getSysSharePreferenceUtil(){
        return mSharedPreferenceUtil;
    }

    public void setNormalCity(String city){
        // commit() writes synchronously and blocks the calling thread until the value is on disk.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("normalCity",city);
        editor.commit();
    }

    public String getNormalCity(){
        // Falls back to the city of the current location only when no city is stored; the fallback
        // is not saved. Returns "" when neither gives a city.
        String city = mSharedPreferences.getString("normalCity","");
        if(TextUtils.isEmpty(city)){
            Address addr = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if(addr != null && !TextUtils.isEmpty(addr.getCity())){
                city = addr.getCity();
            }
        }
        return city;
    }

    public String getCurrentCity() {
        Address addr = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        // Reads the live location every call, ignoring any stored city; an absent address gives
        // "".
        return addr != null ? addr.getCity() : "";
    }

    public  String getSelectCity(){
        // Reads the city through the manager held by the application singleton rather than through
        // this instance.
        String city = RrkdApplication.getInstance().getRrkdSettingConfigManager().getNormalCity();
        if(TextUtils.isEmpty(city)){
            city = "城市";
        }else{
            // Strips one trailing 市 for display, so "北京市" becomes "北京", while "北京" is returned
            // unchanged; an empty result becomes the placeholder "城市".
            city = city.endsWith("市") ?  city.substring(0, city.length() - 1) : city;
        }

        return city;
    }

    /**
     * 设置广告所有配置项
     * @param config
     */
    public void setSettingConfig(SettingConfig config){
        SettingConfig setConfig = config;
        // A null config is ignored: the current config, maps, banners and cache all stay as they
        // were.
        if (setConfig != null) {
            mSettingConfig = config;
            try {
                // The maps are replaced only for non-empty lists and banner slots only for types
                // present in the new data, so values from an earlier config can survive.
                parseMapKey(mSettingConfig.getTransporttype(),
                        mSettingConfig.getGoodstype());
                parseBanner(mSettingConfig.getBanner());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 缓存数据到本地
            SharedPreferences.Editor spe = mSharedPreferences.edit();
            // The JSON is cached even when banner parsing threw above, because the catch does not
            // return.
            spe.putString(TAG, JsonParseUtil.toJSONString(config));
            spe.commit();
        }
    }

    public SettingConfig getSettingConfig(){
        // Lazily reloads from the cache or asset, but unlike the constructor it does not rebuild
        // the maps or banners.
        if(mSettingConfig == null){
            mSettingConfig = loadSettingConfig();
        }
        return this.mSettingConfig;
    }

    private SettingConfig loadSettingConfig(){
        String jsonstr = mSharedPreferences.getString(TAG, "");
        if(TextUtils.isEmpty(jsonstr)){
            // The asset is used only when nothing is cached; once setSettingConfig has run, the
            // cached JSON takes over from the next load.
            jsonstr = AssetReader.readAsset(mContext,"setting");
        }

        SettingConfig sConfig = JsonParseUtil.parseObject(jsonstr, SettingConfig.class);

        return sConfig;
    }


    private void parseMapKey(List<SettingConfig.TransportType> mTransportTypes,
                             List<SettingConfig.GoodsType> mGoodsTypes) {
        // A null or empty list leaves the existing map untouched instead of clearing it.
        if (mTransportTypes != null && mTransportTypes.size() > 0) {
            transtypeMap = new HashMap<String, String>();
            for (int i = 0, size = mTransportTypes.size(); i < size; i++) {
                SettingConfig.TransportType trans = mTransportTypes.get(i);
                // Both directions go into one map. For an id "3" with name "X", get("3") gives "X"
                // and get("X") gives "3". Any equal key from a later entry overwrites an earlier
                // one.
                transtypeMap.put(trans.getTransporttypeid(), trans.getTransport());
                transtypeMap.put(trans.getTransport(), trans.getTransporttypeid());
            }
        }
        if (mGoodsTypes != null && mGoodsTypes.size() > 0) {
            goodsTypeMap = new HashMap<String, String>();
            for (int i = 0, size = mGoodsTypes.size(); i < size; i++) {
                SettingConfig.GoodsType goodstyp = mGoodsTypes.get(i);
                goodsTypeMap.put(goodstyp.getGoodstypeid(), goodstyp.getGoodstype());
                goodsTypeMap.put(goodstyp.getGoodstype(), goodstyp.getGoodstypeid());
            }
        }
    }

    private void parseBanner(String bannerStr) throws JSONException {
        if (!TextUtils.isEmpty(bannerStr)) {
            // Expects a JSON array of objects, each with an int "type" and an array "data"; a
            // malformed string throws JSONException to the caller.
            JSONArray jsonArr = new JSONArray(bannerStr);
            JSONObject obj;
            for (int i = 0; i < jsonArr.length(); i++) {
                obj = jsonArr.getJSONObject(i);
                // A missing type reads as 0, which matches no case below, so the entry is ignored.
                int type = obj.optInt("type", 0);
                JSONArray innerArr = obj.optJSONArray("data");
                // optJSONArray returns null when "data" is missing or not an array, so such an
                // entry is skipped; only an empty array clears the slot.
                if (innerArr == null) {
                    continue;
                }
                // An empty data array clears only the slot for its own type; types absent from
                // this banner string keep their previous value.
                if (innerArr.length() == 0) {//本次数据里面没有广告
                    switch (type) {
                        case 1:
                            welcome = null;
                            break;
                        case 2:
                            homeAdList = null;
                            break;
                        case 3:
                            sendAdList = null;
                            break;
                        case 4:
                            jpAdList = null;
                            break;
                        case 5:
                            buyAdList = null;
                            break;
                        case 6:
                            newAdList = null;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (type) {
                        case 1:
                            // buildBanner needs a non-null mSettingConfig; both callers only reach
                            // here after checking that.
                            welcome = mSettingConfig.buildBanner();
                            // Only the first element is used for the welcome banner; any further
                            // elements are ignored.
                            JSONObject bannerObj = innerArr.getJSONObject(0);
                            welcome.setImgurl(bannerObj.optString("imgurl"));//图片地址
                            welcome.setSkip(bannerObj.optString("skip"));//跳转地址
                            welcome.setAdid(bannerObj.optString("adid"));//广告id
                            // The welcome banner's type comes from the "appskip" field, unlike the
                            // list banners, which get a fixed type string.
                            welcome.setType(bannerObj.optString("appskip"));
                            welcome.setButtonname(bannerObj.optString("buttonname"));//按钮显示字
                            welcome.setShow_time(bannerObj.optInt("show_time"));//显示时间
                            welcome.setShow_type(bannerObj.optInt("show_type"));//显示类型
                            break;
                        case 2:
                            // Each non-empty list replaces the old list as a whole; entries are
                            // not merged.
                            homeAdList = new ArrayList<SettingConfig.Banner>();
                            for (int k = 0; k < innerArr.length(); k++) {
                                // getJSONObject throws if an element is not an object, which
                                // aborts the rest of this banner string.
                                bannerObj = innerArr.getJSONObject(k);
                                SettingConfig.Banner banner = mSettingConfig.buildBanner();
                                banner.setType("2");
                                banner.setImgurl(bannerObj.optString("imgurl"));
                                banner.setSkip(bannerObj.optString("skip"));
                                banner.setAdid(bannerObj.optString("adid"));
                                homeAdList.add(banner);
                            }
                            break;
                        case 3:
                            sendAdList = new ArrayList<SettingConfig.Banner>();
                            for (int j = 0; j < innerArr.length(); j++) {
                                bannerObj = innerArr.getJSONObject(j);
                                SettingConfig.Banner banner = mSettingConfig.buildBanner();
                                banner.setType("3");
                                banner.setImgurl(bannerObj.optString("imgurl"));
                                banner.setSkip(bannerObj.optString("skip"));
                                banner.setAdid(bannerObj.optString("adid"));
                                sendAdList.add(banner);
                            }
                            break;
                        case 4:
                            jpAdList = new ArrayList<SettingConfig.Banner>();
                            for (int k = 0; k < innerArr.length(); k++) {
                                bannerObj = innerArr.getJSONObject(k);
                                SettingConfig.Banner banner = mSettingConfig.buildBanner();
                                banner.setType("4");
                                banner.setImgurl(bannerObj.optString("imgurl"));
                                banner.setSkip(bannerObj.optString("skip"));
                                banner.setAdid(bannerObj.optString("adid"));
                                jpAdList.add(banner);
                            }
                            break;
                        case 5:
                            buyAdList = new ArrayList<SettingConfig.Banner>();
                            for (int k = 0; k < innerArr.length(); k++) {
                                bannerObj = innerArr.getJSONObject(k);
                                SettingConfig.Banner banner = mSettingConfig.buildBanner();
                                banner.setType("5");
                                banner.setImgurl(bannerObj.optString("imgurl"));
                                banner.setSkip(bannerObj.optString("skip"));
                                banner.setAdid(bannerObj.optString("adid"));
                                buyAdList.add(banner);
                            }
                            break;
                        case 6:
                            // Banners of type 6 set no type string but carry show time, show type
                            // and position, unlike types 2 to 5.
                            newAdList = new ArrayList<SettingConfig.Banner>();
                            for (int k = 0; k < innerArr.length(); k++) {
                                bannerObj = innerArr.getJSONObject(k);
                                SettingConfig.Banner banner = mSettingConfig.buildBanner();
                                banner.setSkip(bannerObj.optString("skip"));
                                banner.setAdid(bannerObj.optString("adid"));
                                banner.setImgurl(bannerObj.optString("imgurl"));
                                banner.setShow_time(bannerObj.optInt("show_time"));
                                banner.setShow_type(bannerObj.optInt("show_type"));
                                banner.setPosition(bannerObj.optInt("position"));
                                newAdList.add(banner);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public SettingConfig.Banner getWelcome() {
        return welcome;
    }

    /**
     * 首页滚动广告
     *
     * @return
     */
    public ArrayList<SettingConfig.Banner> getHomeAdList() {
        return homeAdList;
    }

    public ArrayList<SettingConfig.Banner> getSendAdList() {
        return sendAdList;
    }

    /**
     * 快送精品
     * @return
     */
    public ArrayList<SettingConfig.Banner> getJpAdList() {
        return jpAdList;
    }

    /**
     * 快帮购
     * @return
     */
    public ArrayList<SettingConfig.Banner> getBuyAdList() {
        return buyAdList;
    }

    /**
     * 新增广告
     * @return
     */
    public ArrayList<SettingConfig.Banner> getNewAdList() {
        return newAdList;
    }

    /**
     * 根据key获取value
     * @param key
     * @return
     */
    public String getGoodsTypeValueByKey(String key) {
        // Returns "0" when the map was never built or the key is null or empty. An unknown
        // non-empty key gives null from the map.
        return goodsTypeMap == null || key == null || "".equals(key) ? "0" : goodsTypeMap.get(key);
    }

    public String getTranstypeValueByKey(String key) {
        return transtypeMap == null || key == null || "".equals(key) ? "0" : transtypeMap.get(key);
    }

    public boolean isWelcomeHas() {
        // A welcome banner counts as present only if it has a non-empty image URL.
        return welcome != null && !TextUtils.isEmpty(welcome.getImgurl());
    }

    /**
     * Despite the name, this returns true when the welcome image still needs downloading, meaning
     * its file is missing from the Activity module path.
     */
    public boolean isWelcomeDownLoadImage() {
        boolean isDownLoad = false;
        if (!isWelcomeHas()) {
            isDownLoad = false;
        } else {
            PathConfigruationHelper pathMag = new PathConfigruationHelper();
            File file = pathMag.getFile(mContext, PathConfigruationHelper.Module.Activity,
                    pathMag.getFileName(welcome.getImgurl()));
            // The local file name is derived from the image URL, so a new URL means a new file to
            // fetch.
            isDownLoad = !file.exists();
        }
        return isDownLoad;
    }

    public boolean isWelComeShow() {
        // Shows the welcome banner only when it has an image URL and that image file already
        // exists locally.
        return isWelcomeHas() && !isWelcomeDownLoadImage();
    }

    /**
     * Only a mirror of the preference value: the getter overwrites it from preferences on every
     * call.
     */
    private String warnGoodsid;

    public String getWarnGoodsid() {
        // Defaults to null when never set.
        warnGoodsid = mSharedPreferences.getString("warnGoodsid", null);
        return warnGoodsid;
    }

    public void setWarnGoodsid(String warnGoodsid) {
        this.warnGoodsid = warnGoodsid;
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("warnGoodsid", warnGoodsid);
        edit.commit();
    }


    public String getComonCity() {
        // Stored under "commonCity", a key separate from the "normalCity" used by getNormalCity
        // and setNormalCity.
        return mSharedPreferences.getString("commonCity", null);
    }

    public void setComonCity(String comonCity) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("commonCity", comonCity);
        edit.commit();
    }

    public boolean isNotifySound() {
        // Notification sound is on by default until set otherwise; vibrate below defaults the same
        // way.
        return mSharedPreferences.getBoolean("isNotifySound", true);
    }

    public void setNotifySound(boolean isNotifySound) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isNotifySound", isNotifySound);
        editor.commit();
    }

    public boolean isNotifyVibrate() {
        return mSharedPreferences.getBoolean("isNotifyVibrate", true);
    }
    public void setNotifyVibrate(boolean isNotifyVibrate) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isNotifyVibrate", isNotifyVibrate);
        editor.commit();
    }

    public void setZxqmmp(boolean isZxqmmp){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean("isZxqmmp", isZxqmmp);
        edit.commit();

    }

    public boolean isZxqmmp() {
        // Defaults to false when never set.
        return mSharedPreferences.getBoolean("isZxqmmp", false);
    }

    /**
     * 是否发布任务有惩罚 0 没有 1 其他是有
     * @return
     */
    public boolean isSendpunish() {
        // True whenever a config exists and its flag is anything other than "0", including a null
        // flag. getSettingConfig may load the config from cache or asset on first use.
        return getSettingConfig() != null && !"0".equals(getSettingConfig().getIssendpunish());
    }

    /**
     * 接单后服务时限
     */
    public int receiveMaxHour = 4;
    public int getReceiveMaxHour() {
        return receiveMaxHour;
    }
    public void setReceiveMaxHour(int receiveMaxHour) {
        this.receiveMaxHour = receiveMaxHour;
    }
    /**
     * 快递按时价格
     */
    public FastconfigResponse.OnTimeFeeConfigBean mOnTimeFeeConfigBean;
    public FastconfigResponse.OnTimeFeeConfigBean getOnTimeFeeConfigBean() {
        return mOnTimeFeeConfigBean;
    }

    public void setOnTimeFeeConfigBean(FastconfigResponse.OnTimeFeeConfigBean mOnTimeFeeConfigBean) {
        this.mOnTimeFeeConfigBean = mOnTimeFeeConfigBean;
    }

    /**
     * 按时服务 说明
     */
    public String onTimeServiceDetailUrl;
}
