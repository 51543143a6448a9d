/*
 * Keeps the app's settings in the default SharedPreferences and exposes them as typed getters. The
 * server settings config is loaded at construction, from the stored JSON or else from a bundled
 * asset. It is then split into two lookup maps and six banner slots, and setSettingConfig repeats
 * that split and stores the new config. City values are read and written through the same
 * preferences: a stored city falls back to the located one, and a real change is broadcast. The
 * popup banner is shown only after its image file exists on disk.
 */
package cn.weldetro.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.AssetReader;
import cn.weldetro.common.util.SharedPreferenceUtil;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.model.Address;
import cn.weldetro.model.AgentHelpIndexConfig;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingManager {

	private SettingConfig settingConfig;

	private Address address;

	/**
	 * Slots 2 to 6 are filled by loadBanners, with popupBanner as slot 1. A slot is null until a
	 * group of its type arrives with entries, or after a group of its type arrives with none.
	 */
	private ArrayList<SettingConfig.Banner> bannerList2;
	private ArrayList<SettingConfig.Banner> bannerList3;
	private ArrayList<SettingConfig.Banner> bannerList4;
	private ArrayList<SettingConfig.Banner> bannerList5;
	private ArrayList<SettingConfig.Banner> bannerList6;
	private SettingConfig.Banner popupBanner;

	private SharedPreferenceUtil dataCache;

	/**
	 * One map holds both id→name and name→id entries, so a single get translates in either
	 * direction. It is rebuilt only when the config lists at least one type, so an empty list
	 * keeps the previous map.
	 */
	private Map<String, String> transportTypeNames; //配送方式
	private Map<String, String> goodsTypeNames; //物品类型
	private SharedPreferences prefs;

	private AgentHelpIndexConfig agentHelpIndexConfig;



	public int pageSize=4;
	private Context context;



	public Address getAddress() {
		return address;
	}

	/**
	 * Type maps are built before banners, so a malformed banner string still leaves the lookups
	 * working. The JSONException is caught here, and any slots parsed before the bad group stay
	 * set.
	 */
	public SettingManager(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		dataCache = new SharedPreferenceUtil(context, "test");
		this.settingConfig = loadSettingConfig();
		try {
			if (settingConfig != null) {
				initTypeMaps(settingConfig.getTransporttype(), settingConfig.getGoodstype());
				loadBanners(settingConfig.getBanner());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备没有距离传感器时不使用传感器（听筒/扬声器切换）
	 */
	public boolean isSensorDisabled() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Returns true when there is no sensor service at all, as well as when no proximity sensor
		// is present.
		return sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null;
	}

	public SharedPreferenceUtil getDataCache() {
		return dataCache;
	}

	/**
	 * The old value is read before the write so it can be compared. The broadcast fires only when
	 * the stored city actually changes, and commit writes synchronously, so listeners read the new
	 * value.
	 */
	public void setNormalCity(String city){
		String normalCity = prefs.getString("normalCity", "");
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("normalCity", city);
		edit.commit();

        if (!normalCity.equals(city)) {
            Navigator.broadcastCityChange(context);
        }
	}

    /**
     * When nothing is stored, the located city is used and persisted. Because the stored value was
     * "", that first fallback also broadcasts a city change. The method returns "" when there is
     * neither a stored nor a located city.
     */
    public String getNormalCity(){

        String normalCity = prefs.getString("normalCity", "");
        if(TextUtils.isEmpty(normalCity)){

            Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            if(address != null && ! TextUtils.isEmpty(address.getCity())){

                normalCity = address.getCity();
                setNormalCity(address.getCity());
            }
        }

        return normalCity;
    }

    /** The city the user works in: the stored normal city, else the located one. */
    public String getCity() {
        return getNormalCity();
    }

    /**
     * getSelectedCity, getCurrentCity and getDefaultCity all return the same stored-or-located
     * city as getNormalCity.
     */
    public String getSelectedCity() {
        return getNormalCity();
    }

    public String getCurrentCity() {
        return getNormalCity();
    }

    public String getDefaultCity() {
        return getNormalCity();
    }

    public void setCity(String city) {
        setNormalCity(city);
    }

    /*
    * 获取定位地址的城市
    * */
    public String getAddressCity() {
        // Returns "" only when there is no located address. Otherwise it returns the address's
        // city as is, which may be null.
        String city = "";
        Address address = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        if (address != null) {
            return address.getCity();
        }
        return city;
    }

    public String getDisplayCity(){
        // Reads through the application's settings manager, not through this instance. An empty
        // city shows the placeholder "城市", and a trailing 市 is dropped, so "XY市" displays as "XY".
        String city = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if(TextUtils.isEmpty(city)){
            city = "城市";
        }
        else if(city.endsWith("市")){
            city = city.substring(0, city.length()-1);
        }

        return city;
    }

	/**
	 * A null config is ignored. settingConfig is assigned before loadBanners because banners are
	 * built through it. The JSON is stored afterwards, so the next loadSettingConfig prefers it
	 * over the asset.
	 */
	public void setSettingConfig(SettingConfig config) {
		if (config != null) {
			settingConfig = config;
			try {
				initTypeMaps(settingConfig.getTransporttype(), settingConfig.getGoodstype());
				loadBanners(settingConfig.getBanner());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("SettingDataConfig", JsonUtils.toJson(config));
			edit.commit();
		}
	}

	public SettingConfig getSettingConfig() {
		// Reloads lazily when the constructor's load produced no config.
		if(settingConfig == null){
			settingConfig = loadSettingConfig();
		}

		return settingConfig;
	}

	private SettingConfig loadSettingConfig() {
		// The stored server copy wins, and the bundled "setting" asset is used only when nothing
		// is stored.
		String jsonstr = prefs.getString("SettingDataConfig", "");
		if (TextUtils.isEmpty(jsonstr)) {
			jsonstr = AssetReader.readAsset(context, "setting");
		}
		SettingConfig config = JsonUtils
				.parseObject(jsonstr, SettingConfig.class);
		return config;
	}

	/**
	 * Each type contributes two entries to its map. For example, id "2" with name "Car" yields
	 * {"2":"Car","Car":"2"}. If one type's id equals another type's name, the later put overwrites
	 * the earlier entry.
	 */
	private void initTypeMaps(List<SettingConfig.TransportType> transportTypes, List<SettingConfig.GoodsType> goodsTypes) {
		if(transportTypes!=null && transportTypes.size() > 0) {
            transportTypeNames = new HashMap<>();
            int size = transportTypes.size();
            for (int i = 0; i < size; i++) {
                SettingConfig.TransportType transportType = transportTypes.get(i);
                transportTypeNames.put(transportType.getTransporttypeid(), transportType.getTransport());
                transportTypeNames.put(transportType.getTransport(), transportType.getTransporttypeid());
            }
        }
        if(goodsTypes!=null && goodsTypes.size() > 0){

            goodsTypeNames = new HashMap<>();
            int size = goodsTypes.size();
            for (int i = 0; i < size; i++) {
                SettingConfig.GoodsType goodsType = goodsTypes.get(i);
                goodsTypeNames.put(goodsType.getGoodstypeid(), goodsType.getGoodstype());
                goodsTypeNames.put(goodsType.getGoodstype(), goodsType.getGoodstypeid());
            }
        }
	}

    /**
     * The banner data is a JSON array of groups keyed by "type" 1 to 6. An empty "data" array
     * clears that slot, and unknown types are skipped. A group without "data" is treated like an
     * empty one.
     */
    private void loadBanners(String data) throws JSONException {
        if (!TextUtils.isEmpty(data)) {
            JSONArray bannerArray = new JSONArray(data);
            for (int i = 0; i < bannerArray.length(); i++) {
                JSONObject obj = bannerArray.getJSONObject(i);
                // A group with no "type" gets 0, which matches no case, so it changes nothing.
                int type = obj.optInt("type", 0);
                JSONArray dataArray = obj.optJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
					switch (type) {
						case 1:
							popupBanner = null;
							break;
						case 2:
							bannerList2 = null;
							break;
						case 3:
							bannerList3 = null;
							break;
						case 4:
							bannerList4 = null;
							break;
						case 5:
							bannerList5 = null;
							break;
						case 6:
							bannerList6 = null;
							break;
					}
                } else {
					// A non-empty group replaces its slot with a fresh list. Slots whose type does
					// not appear in the array keep their earlier contents.
					switch (type) {
						case 1:
							// Only the first entry of the popup group is used. Its "appskip" value
							// is stored through setType.
							popupBanner = settingConfig.buildBanner();
							JSONObject obj1 = dataArray.getJSONObject(0);
							popupBanner.setImgurl(obj1.optString("imgurl"));
							popupBanner.setInformation_url(obj1.optString("information_url"));
							popupBanner.setSkip(obj1.optString("skip"));
							popupBanner.setAdid(obj1.optString("adid"));
							popupBanner.setType(obj1.optString("appskip"));
							popupBanner.setButtonname(obj1.optString("buttonname"));
							popupBanner.setShow_time(obj1.optInt("show_time"));
							popupBanner.setShow_type(obj1.optInt("show_type"));
							popupBanner.setNativeTarget(obj1.optString("nativeTarget"));
							break;
						case 2:
							// Types 2 to 5 stamp their own number as the banner type and copy the
							// same five fields.
							bannerList2 = new ArrayList<SettingConfig.Banner>();
							for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
								SettingConfig.Banner b2 = settingConfig.buildBanner();
								b2.setType("2");
								b2.setImgurl(dataObj.optString("imgurl"));
								b2.setInformation_url(dataObj.optString("information_url"));
								b2.setSkip(dataObj.optString("skip"));
								b2.setAdid(dataObj.optString("adid"));
								b2.setNativeTarget(dataObj.optString("nativeTarget"));
								bannerList2.add(b2);
							}
							break;
						case 3:
							bannerList3 = new ArrayList<SettingConfig.Banner>();
							for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
								SettingConfig.Banner b3 = settingConfig.buildBanner();
								b3.setType("3");
								b3.setImgurl(dataObj.optString("imgurl"));
								b3.setInformation_url(dataObj.optString("information_url"));
								b3.setSkip(dataObj.optString("skip"));
								b3.setAdid(dataObj.optString("adid"));
								b3.setNativeTarget(dataObj.optString("nativeTarget"));
								bannerList3.add(b3);
							}
							break;
						case 4:
							bannerList4 = new ArrayList<SettingConfig.Banner>();
							for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
								SettingConfig.Banner b4 = settingConfig.buildBanner();
								b4.setType("4");
								b4.setImgurl(dataObj.optString("imgurl"));
								b4.setInformation_url(dataObj.optString("information_url"));
								b4.setSkip(dataObj.optString("skip"));
								b4.setAdid(dataObj.optString("adid"));
								b4.setNativeTarget(dataObj.optString("nativeTarget"));
								bannerList4.add(b4);
							}
							break;
						case 5:
							bannerList5 = new ArrayList<SettingConfig.Banner>();
							for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
								SettingConfig.Banner b5 = settingConfig.buildBanner();
								b5.setType("5");
								b5.setImgurl(dataObj.optString("imgurl"));
								b5.setInformation_url(dataObj.optString("information_url"));
								b5.setSkip(dataObj.optString("skip"));
								b5.setAdid(dataObj.optString("adid"));
								b5.setNativeTarget(dataObj.optString("nativeTarget"));
								bannerList5.add(b5);
							}
							break;
						case 6:
							// Type 6 sets no type, but it also copies timing, position, title and
							// start time.
							bannerList6 = new ArrayList<SettingConfig.Banner>();
							for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObj = dataArray.getJSONObject(j);
								SettingConfig.Banner b6 = settingConfig.buildBanner();
								b6.setSkip(dataObj.optString("skip"));
								b6.setAdid(dataObj.optString("adid"));
								b6.setImgurl(dataObj.optString("imgurl"));
								b6.setInformation_url(dataObj.optString("information_url"));
								b6.setShow_time(dataObj.optInt("show_time"));
								b6.setShow_type(dataObj.optInt("show_type"));
								b6.setPosition(dataObj.optInt("position"));
								b6.setTitle(dataObj.optString("title"));
								b6.setStart_time(dataObj.optString("start_time"));
								b6.setNativeTarget(dataObj.optString("nativeTarget"));
								bannerList6.add(b6);
							}
							break;
					}
                }
            }
        }
    }


	public SettingConfig getConfig() {
		return getSettingConfig();
	}

	public SettingConfig.Banner getPopupBanner() {
		return popupBanner;
	}


	public ArrayList<SettingConfig.Banner> getBannerList6() {
		return bannerList6;
	}

    /**
     *
     * @param typeIdOrTypeName transport type id or transport type name
     * @return the matching name or id, "0" if the lookup cannot be made
     */
    public String lookupTypeName(String typeIdOrTypeName){
        String typeName = "0";
        if(transportTypeNames!=null && typeIdOrTypeName!=null
                && ! "".equals(typeIdOrTypeName)){

            // A non-empty key that is not in the map returns null rather than "0".
            return transportTypeNames.get(typeIdOrTypeName);
        }

        return typeName;
    }

    /** The transport type id of a transport name. */
    public String getTransportId(String typeName) {
        return lookupTypeName(typeName);
    }

    /** The transport type name of a transport id. */
    public String getTravelModeName(String typeId) {
        return lookupTypeName(typeId);
    }

    public boolean hasPopupBanner(){
		// A popup counts only if it has a non-empty image URL.
		return popupBanner != null && ! TextUtils.isEmpty(popupBanner.getImgurl());
	}

	public boolean isPopupNotCached(){

		boolean result = false;
		if(hasPopupBanner()){

			PathConfigruationHelper pathMag = new PathConfigruationHelper();
			// The image is expected under the Activity module directory, named by getFileName
			// applied to the image URL.
			File file = pathMag.getFile(context, PathConfigruationHelper.Module.Activity, pathMag.getFileName(popupBanner.getImgurl()));

			// Returns false when there is no popup at all, so this is true only for a popup whose
			// image is still missing.
			result = !file.exists();
		}

		return result;
	}

	public boolean shouldShowPopup(){
		// Shows the popup only once its image file is already on disk.
		return hasPopupBanner() && ! isPopupNotCached();
	}

    public String getCommonCity(){
        // Returns null if no common city was ever stored.
        return prefs.getString("commonCity", null);
    }

    public void setCommonCity(String comonCity){
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("commonCity", comonCity);
        edit.commit();
    }

    public String getCommonCities() {
        return getCommonCity();
    }

    public void setCommonCities(String commonCities) {
        setCommonCity(commonCities);
    }

	public boolean isZxqmmpEnabled(){
		// Defaults to false when the key was never written. No method in this class writes it.
		return prefs.getBoolean("isZxqmmp", false);
	}

	/**
	 * Each call overwrites the stored code, so only the first call after an upgrade returns true.
	 * On a fresh install the stored value defaults to 0, so the result is true unless the current
	 * code is 0.
	 */
	public boolean isAppVersionChanged() {
		int currVersionCode = AppHelper.getVersionCode();
		String KEY_LAST_VERSION_CODE = "preference_app_version_code";

		// 获得上一次的app版本号
		int lastVersionCode = prefs.getInt(KEY_LAST_VERSION_CODE, 0);
		// 覆盖本次新的app版本号
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_LAST_VERSION_CODE, currVersionCode);
		editor.commit();

		return lastVersionCode != currVersionCode;
	}

	public AgentHelpIndexConfig getAgentHelpIndexConfig() {
		// Loads once and then serves the in-memory copy. Stored JSON is preferred, with the
		// bundled asset as the fallback.
		if (agentHelpIndexConfig == null) {
			String jsonstr = prefs.getString("agentHelpIndexConfig", "");
			if (TextUtils.isEmpty(jsonstr)) {
				jsonstr = AssetReader.readAsset(context, "agentHelpIndexConfig");
			}
			AgentHelpIndexConfig config = JsonUtils.parseObject(jsonstr, AgentHelpIndexConfig.class);
			agentHelpIndexConfig = config;
		}
		return agentHelpIndexConfig;
	}

	public void setAgentHelpIndexConfig(AgentHelpIndexConfig agentHelpIndexConfig) {
		String KEY_CACHE_AGENTHELP = "agentHelpIndexConfig";
		// The config is persisted before it is cached in memory, so later calls and the next
		// launch see the same value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_CACHE_AGENTHELP, JsonUtils.toJson(agentHelpIndexConfig));
		editor.commit();
		this.agentHelpIndexConfig = agentHelpIndexConfig;
	}

	public AgentHelpIndexConfig getHelpConfig() {
		return getAgentHelpIndexConfig();
	}

	public void saveHelpConfig(AgentHelpIndexConfig config) {
		setAgentHelpIndexConfig(config);
	}

}
