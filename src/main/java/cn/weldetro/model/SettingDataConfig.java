/*
 * Holds app settings taken from a configuration JSON, plus user toggles, and mirrors many of them
 * in the default SharedPreferences. The Context constructor binds the shared static preferences,
 * restores the last persisted values into fields, then re-parses the raw JSON cached under
 * A7_dataConfig. parserJsonString fills a fresh instance with scalar settings, night and surcharge
 * ranges, banner ads by type, goods, transport and profession lookups and agent rows. It then
 * writes selected values and the raw JSON back to preferences and hands the new instance to
 * RrkdApplication. Key lookups fall back to built-in goods and transport tables when no parsed map
 * exists, and every preference read or write goes through the static preferences, so the Context
 * constructor must have run first.
 */
package cn.weldetro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 【系统功能相关】从配置JSON解析并缓存的一些设置
 * 
 */
public class SettingDataConfig {
	private static final String TAG = "SettingDataConfig";
	/**
	 * Static, so one preferences handle is shared by every instance, including those made with the
	 * no-argument constructor; only the Context constructor assigns it.
	 */
	private static SharedPreferences preferences;
	/**
	 * Public and written directly by callers; parserJsonString persists both under the keys
	 * showpro and acurl.
	 */
	public boolean showpro;
	public String acurl;
	/**
	 * One ad list per banner type: home is type 2, send is type 3, buy is type 5. A null list
	 * means an empty banner slot or a config that has not been parsed.
	 */
	private ArrayList<AdEntry> homeAdList;
	private ArrayList<AdEntry> sendAdList;
	private ArrayList<AdEntry> buyAdList;
	/**
	 * Inner (non-static) class, so each instance belongs to an enclosing SettingDataConfig;
	 * parserJsonString creates them with the parsing object as the enclosing instance.
	 */
	public class ProfessionConfig{
		private String professionid;
		private String professionname;
		public String getProfessionid() {
			return professionid;
		}
		public String getProfessionname() {
			return professionname;
		}
		public void setProfessionid(String professionid) {
			this.professionid = professionid;
		}
		public void setProfessionname(String professionname) {
			this.professionname = professionname;
		}
	}
	/**
	 * isFloat comes from the isfloat key of each transporttype entry and defaults to false when
	 * the key is absent.
	 */
	public class TransportType{
		private String transporttypeid;
		private String transport;
		private boolean isFloat;
		public String getTransport() {
			return transport;
		}
		public String getTransporttypeid() {
			return transporttypeid;
		}
		public boolean isFloat() {
			return isFloat;
		}
		public void setFloat(boolean isFloat) {
			this.isFloat = isFloat;
		}
		public void setTransport(String transport) {
			this.transport = transport;
		}
		public void setTransporttypeid(String transporttypeid) {
			this.transporttypeid = transporttypeid;
		}
		
	}
	
	public class GoodsType{
		private String goodstypeid;
		private String goodstype;
		public String getGoodstype() {
			return goodstype;
		}
		public String getGoodstypeid() {
			return goodstypeid;
		}
		public void setGoodstype(String goodstype) {
			this.goodstype = goodstype;
		}
		public void setGoodstypeid(String goodstypeid) {
			this.goodstypeid = goodstypeid;
		}
		
	}
	/**
	 * One banner ad entry. The parser sets type to the banner type number as a string ("2" to
	 * "5"), and skip holds the entry's skip value.
	 */
	public class AdEntry{
		
		private String adid;
		private String imgurl;
		private String skip;
		private String type;
		public String getAdid() {
			return adid;
		}
		public String getImgurl() {
			return imgurl;
		}
		public String getSkip() {
			return skip;
		}
		public String getType() {
			return type;
		}
		public void setAdid(String adid) {
			this.adid = adid;
		}
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}
		public void setSkip(String skip) {
			this.skip = skip;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
	
	/**
	 * Night-delivery settings read from the dgnightconfig object; when that object is absent the
	 * initial values 10, 50 and 30 below stay in place.
	 */
	private boolean isnight;
	private int  dgmin = 10;
	public int getDgmin() {
		return dgmin;
	}

	public void setDgmin(int dgmin) {
		this.dgmin = dgmin;
	}

	public int getDgmax() {
		return dgmax;
	}

	public void setDgmax(int dgmax) {
		this.dgmax = dgmax;
	}

	public int getDgstart() {
		return dgstart;
	}

	public void setDgstart(int dgstart) {
		this.dgstart = dgstart;
	}

	/**
	 * Initial maximum and start for the dgnightconfig range; note the parser uses 20 rather than
	 * 30 when the object exists but has no start key.
	 */
	private int  dgmax = 50;
	private int dgstart = 30;
	
	public boolean isIsnight() {
		return isnight;
	}

	public void setIsnight(boolean isnight) {
		this.isnight = isnight;
	}

	public ArrayList<AdEntry> getHomeAdList() {
		return homeAdList;
	}

	public void setHomeAdList(ArrayList<AdEntry> homeAdList) {
		this.homeAdList = homeAdList;
	}

	public ArrayList<AdEntry> getSendAdList() {
		return sendAdList;
	}

	public void setSendAdList(ArrayList<AdEntry> sendAdList) {
		this.sendAdList = sendAdList;
	}

	public ArrayList<AdEntry> getBuyAdList() {
		return buyAdList;
	}

	public void setBuyAdList(ArrayList<AdEntry> buyAdList) {
		this.buyAdList = buyAdList;
	}

	private String[] profesconfList;//快递员职业配置列表
	private String  [] goodsTypeList;//配送物品列表
	private String[] transtypeList;//配送交通工具列表
	/**
	 * Each new instance starts with empty lists, and parserJsonString only appends to them, so a
	 * freshly parsed instance holds exactly the entries of one config.
	 */
	private ArrayList<GoodsType> arrayGoodstype=new ArrayList<GoodsType>();
	private ArrayList<TransportType> arrayTranstype=new ArrayList<TransportType>();
	private ArrayList<ProfessionConfig> arrayProfesconf=new ArrayList<ProfessionConfig>();
	/**
	 * Initial -1 is never observed through the getter, which always reloads the value from
	 * preferences with a default of 0.
	 */
	private  int rangeversion = -1;
	private boolean isNotifyAddress = true;
	private boolean isNotifySound = true;
	private boolean isNotifyVibrate = true;
	/**
	 * Kept in memory only, unlike the notification flags next to it; every new instance starts
	 * with true.
	 */
	private boolean isNeedReLoadAd=true;
	/**
	 * Time value for banner rolling. It starts at 4000, is restored from the cached string in the
	 * constructor, and becomes 4 when a parsed config lacks rolltime.
	 */
	private int rolltime=4000;
	private boolean dgactivity;
	private boolean showjpdg;
	private String dgactivityimg;
	/**
	 * Range for the fastaddmoneyconfig object; 0, 20 and 0 apply when the object is missing, and
	 * the same values are the parser's per-key defaults.
	 */
	private int ddmin =0;
	private int ddmax = 20;
	private int ddstart=0;
	public int getDdmin() {
		return ddmin;
	}

	public void setDdmin(int ddmin) {
		this.ddmin = ddmin;
	}

	public int getDdmax() {
		return ddmax;
	}

	public void setDdmax(int ddmax) {
		this.ddmax = ddmax;
	}

	public int getDdstart() {
		return ddstart;
	}

	public void setDdstart(int ddstart) {
		this.ddstart = ddstart;
	}

	/**
	 * Touches no preferences; instances made this way rely on an earlier Context construction
	 * having set the static preferences.
	 */
	public SettingDataConfig(){

	}
	
	/**
	 * Binds the static preferences to the default shared preferences of the given context, loads
	 * the last saved values, then re-parses the cached raw config.
	 */
	public SettingDataConfig(Context appContext){
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// rolltime is cached as a string. Only an all-digit value is used: "4000" gives 4000,
		// while "", "-5" or "4s" fall back to 4000.
		String cachetime = readCacheString("rolltime");
		if(!TextUtils.isEmpty(cachetime) &&cachetime.matches("^\\d+$") ){
			rolltime = Integer.parseInt(cachetime);
		}else{
			rolltime=4000;
		}
		warnGoodsid=readCacheString("warnGoodsid");
		// Keys with a trailing underscore match those written by parserJsonString, so these four
		// values come from the last successful parse; absent keys give false and 120.
		iscourierpf=readCacaheBool("iscourierpf_", false);
		courierpf=readCacaheLong("courierpf_", 120);
		isuserpf=readCacaheBool("isuserpf_", false);
		userpf=readCacaheLong("userpf_", 120);
		androidversion=readCacheString("androidversion");
		iosversion=readCacheString("iosversion");
		floatingproportion=readCacheString("floatingproportion");
		floatingprice=readCacheString("floatingprice");
		iscourierpunish=readCacheString("iscourierpunish");
		issendpunish=readCacheString("issendpunish");
		// Notification toggles default to on when the user has never changed them; their setters
		// write these same keys.
		isNotifyAddress = readCacaheBool("isNotifyAddress",true);
		isNotifySound = readCacaheBool("isNotifySound",true);
		isNotifyVibrate = readCacaheBool("isNotifyVibrate",true);
	    // Download flags default to false and isFirstLoad to true, so a first launch sees nothing
	    // downloaded.
	    isDownLoadAd=readCacaheBool("isDownLoadAd", false);
	    isDownLoadWelcome=readCacaheBool("isDownLoadWelcome", false);
	    isDownLoadIndex=readCacaheBool("isDownLoadIndex", false);
	    isDownLoadSend=readCacaheBool("isDownLoadSend", false);
	    isDownLoadJpdg=readCacaheBool("isDownLoadJpdg", false);
	    isDownLoadDg=readCacaheBool("isDownLoadDg", false);
		isFirstLoad=readCacaheBool("isFirstLoad", true);
		professionid=readCacheString("professionid");
		professionname=readCacheString("professionname");
		androidverremark=readCacheString("androidverremark");
		androidversioncode=readCacheString("androidversioncode");
		downloadpath=readCacheString("downloadpath");
		androidpatch=readCacheString("androidpatch");
		// Integer settings default to 0 here; parserJsonString uses 1 as the signtype default when
		// parsing.
		isforcedupdate=readCacheInt("isforcedupdate",0);
		banner = readCacheString("banner");
		welcomeurl=readCacheString("welcomeurl");
		welcomepath=readCacheString("welcomepath");
		welcomeid=readCacheString("welcomeid");
		signtype=readCacheInt("signtype",0);
		rrkdcourier=readCacheString("rrkdcourier");
		// Parses the raw JSON saved by the last successful parse. The returned object is not kept;
		// a successful parse publishes it through RrkdApplication.setSettingDataConfig, while this
		// instance keeps the values read above.
		parserJsonString(getDefaultConfig());
	}
	

	/**
	 * Replaces transtypeMap with a built-in two-way table in which ids map to names and names map
	 * to ids, so "5" gives 电瓶车 and 电瓶车 gives "5".
	 */
	private void initLocalData() {
		transtypeMap=new HashMap<String, String>();
		transtypeMap.put("自行车", "1");
		transtypeMap.put("电瓶车", "5");
		transtypeMap.put("摩托车", "6");
		transtypeMap.put("驾车", "7");
		transtypeMap.put("地铁", "8");
		transtypeMap.put("公交", "9");
		transtypeMap.put("步行", "10");
		transtypeMap.put("1", "自行车");
		transtypeMap.put("5", "电瓶车");
		transtypeMap.put("6", "摩托车");
		transtypeMap.put("7", "驾车");
		transtypeMap.put("8", "地铁");
		transtypeMap.put("9", "公交");
		transtypeMap.put("10", "步行");
	}

	/*
	 * 获取默认物品分类
	 */
	private void initTypeData() {
		// Overwrites goodsTypeList with six built-in names, whose order differs from the numeric
		// order of their ids.
		goodsTypeList=new String[6];
		goodsTypeList[0]="休闲食品";
		goodsTypeList[1]="生鲜果蔬";
		goodsTypeList[2]="办公/居家";
		goodsTypeList[3]="其他";
		goodsTypeList[4]="鲜花";
		goodsTypeList[5]="蛋糕";

		// Reuses an existing map, so entries already parsed from a config stay in it; built-in
		// pairs with the same key replace them.
		if(goodsTypeMap==null){
			goodsTypeMap=new HashMap<String, String>();
		}
		goodsTypeMap.put("18", "休闲食品");
		goodsTypeMap.put("16", "生鲜果蔬");
		goodsTypeMap.put("21", "办公/居家");
		goodsTypeMap.put("22", "其他");
		goodsTypeMap.put("20", "鲜花");
		goodsTypeMap.put("23", "蛋糕");
		goodsTypeMap.put("休闲食品", "18");
		goodsTypeMap.put("生鲜果蔬", "16");
		goodsTypeMap.put("办公/居家", "21");
		goodsTypeMap.put("其他", "22");
		goodsTypeMap.put("鲜花", "20");
		goodsTypeMap.put("蛋糕", "23");
	}
	private ArrayList<SubType> subtypelist;
	private AgentObject[] agenttype;
	private String androidpatch;
	private String androidversion;
	private String androidversioncode;
	private String androidverremark;
	private String buttonname;
	private String sharecontent;
	private String dgsharecontent;
	private String fastsharecontent;
	private String sharetalkcontent;
	private String appskip;
	private String invitetext;
	private String comonCity;
	private int signtype;
	/**
	 * Filled from the fastdefault object when present; otherwise they stay 0.
	 */
	public int cost;
	public int weight;
	/**
	 * Reads the commonCity preference directly rather than the comonCity field, and returns null
	 * when nothing was stored.
	 */
	public String getComonCity() {
		
		return preferences.getString("commonCity", null);
	}

	public int getSigntype() {
		return signtype;
	}

	public void setSigntype(int signtype) {
		this.signtype = signtype;
	}

	/**
	 * commit() writes to storage synchronously before returning, so a read right after sees the
	 * new city.
	 */
	public void setComonCity(String cityname) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("commonCity", cityname);
		editor.commit();
	}
	/**
	 * Returns "" instead of null when no normal city has been stored.
	 */
	public String getNormalCity() {
		return preferences.getString("normalCity", "");
	}

	public void setNormalCity(String cityname) {
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("normalCity", cityname);
		editor.commit();
	}
	public String getSharetalkcontent() {
		return sharetalkcontent;
	}
	private boolean iscourierpf;// 是否开启骑手评分
	private long courierpf;// 骑手评分间隔
	private boolean isuserpf;// 是否开启用户评分
	private long userpf;// 用户评分间隔
	private String welcomeurl;
	private String welcomepath;

	private String welcomeid;
	private String iosversion;
	private String floatingproportion;
	private String floatingprice;
	private String iscourierpunish;
	private String issendpunish;
	private boolean isDownLoadAd;
	private boolean isDownLoadWelcome;
	private boolean isDownLoadIndex;
	private boolean isDownLoadSend;
	private boolean isDownLoadJpdg;
	private boolean isDownLoadDg;
	private boolean isFirstLoad;
	private String professionid;
	private String professionname;
	private String rrkdcourier;

	public String[] getTranstypeList() {
		return transtypeList;
	}

	public void setTranstypeList(String[] transtypeList) {
		this.transtypeList = transtypeList;
	}
	/**
	 * Both maps hold pairs in both directions, ids to names and names to ids; if an id string
	 * equals some name, the later put wins.
	 */
	private Map<String, String> goodsTypeMap;
	private Map<String, String> transtypeMap;
	
	/**
	 * Only parserJsonString creates this map; there is no built-in fallback table for professions.
	 */
	private Map<String,String> profesconfMap;

	public AgentObject[] getAgenttype() {
		return agenttype;
	}

	public void setAgenttype(AgentObject[] agenttype) {
		this.agenttype = agenttype;
	}

	public String getAndroidpatch() {
		return androidpatch;
	}

	public void setAndroidpatch(String androidpatch) {
		this.androidpatch = androidpatch;
	}

	public String getAndroidverremark() {
		return androidverremark;
	}

	public void setAndroidverremark(String androidverremark) {
		this.androidverremark = androidverremark;
	}

	public String getAndroidversion() {
		return androidversion;
	}

	public void setAndroidversion(String androidversion) {
		this.androidversion = androidversion;
	}

	public String getAndroidversioncode() {
		return androidversioncode;
	}

	public void setAndroidversioncode(String androidversioncode) {
		this.androidversioncode = androidversioncode;
	}

	public String getAppskip() {
		return appskip;
	}

	public void setAppskip(String appskip) {
		this.appskip = appskip;
	}

	public ArrayList<GoodsType> getArrayGoodstype() {
		return arrayGoodstype;
	}

	public void setArrayGoodstype(ArrayList<GoodsType> arrayGoodstype) {
		this.arrayGoodstype = arrayGoodstype;
	}

	public ArrayList<ProfessionConfig> getArrayProfesconf() {
		return arrayProfesconf;
	}

	public void setArrayProfesconf(ArrayList<ProfessionConfig> arrayProfesconf) {
		this.arrayProfesconf = arrayProfesconf;
	}

	public ArrayList<TransportType> getArrayTranstype() {
		return arrayTranstype;
	}

	public void setArrayTranstype(ArrayList<TransportType> arrayTranstype) {
		this.arrayTranstype = arrayTranstype;
	}

	public String getButtonname() {
		return buttonname;
	}

	public void setButtonname(String buttonname) {
		this.buttonname = buttonname;
	}


	/**
	 * Always returns 0 regardless of configuration.
	 */
	@Deprecated
	public long getCoordtimerate() {
		return 0;
	}

	public void setSharetalkcontent(String sharetalkcontent) {
		this.sharetalkcontent = sharetalkcontent;
	}

	public long getCourierpf() {
		return courierpf;
	}

	public void setCourierpf(long courierpf) {
		this.courierpf = courierpf;
	}

	public long getUserpf() {
		return userpf;
	}

	public void setUserpf(long userpf) {
		this.userpf = userpf;
	}

	/**
	 * Returns the raw JSON text saved by the last successful parse, or "" when none was saved.
	 */
	public String getDefaultConfig() {
		return this.readCacheString("A7_dataConfig");
	}

	public String getFastsharecontent() {
		return fastsharecontent;
	}

	public void setFastsharecontent(String fastsharecontent) {
		this.fastsharecontent = fastsharecontent;
	}

	public String getDgsharecontent() {
		return dgsharecontent;
	}

	public void setDgsharecontent(String dgsharecontent) {
		this.dgsharecontent = dgsharecontent;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getDownloadPath() {
		return downloadpath;
	}

	public void setDownloadPath(String downloadpath) {
		this.downloadpath = downloadpath;
	}

	public String getFloatingprice() {
		return floatingprice;
	}

	public void setFloatingprice(String floatingprice) {
		this.floatingprice = floatingprice;
	}

	public String getFloatingproportion() {
		return floatingproportion;
	}

	public void setFloatingproportion(String floatingproportion) {
		this.floatingproportion = floatingproportion;
	}

	/**
	 * Falls back to the six built-in names when nothing was parsed or the parsed goodstype array
	 * was empty.
	 */
	public String[] getGoodsTypeList() {

		if (goodsTypeList == null || goodsTypeList.length == 0) {
			initTypeData();
		}
		return goodsTypeList;
	}

	public void setGoodsTypeList(String[] goodsTypeList) {
		this.goodsTypeList = goodsTypeList;
	}

	public String getGoodsTypeValueByKey(String goodsTypeKey) {// 根据KEY返回对应的配送物品值，KEY为空时返回"0"
		String goodsType = null;
		if (goodsTypeKey == null
				|| "".equals(goodsTypeKey)) {
			goodsType = "0";
		} else {
			// Lazily installs the built-in table, so "18" gives 休闲食品 even before any config is
			// parsed. A key that is in neither direction of the map returns null, not "0".
			if (goodsTypeMap == null) {
				initTypeData();
			}
			goodsType = goodsTypeMap.get(goodsTypeKey);
		}
		return goodsType;
	}
	public String getTranstypeValueByKey(String transtypeKey) {//根据KEY返回对应的配送工具值，KEY为空时返回"0"
		String transType = null;
		if(transtypeKey==null||"".equals(transtypeKey)){
			transType="0";
		}else{
			// Installs the built-in table only when no map exists; a parsed map, even one lacking
			// the key, is used as is and yields null for unknown keys.
			if (transtypeMap == null) {
				initLocalData();
			}
			transType = transtypeMap.get(transtypeKey);		
			}
		return transType;
	}
	public String getProfesconfValueByKey(String profesconfKey) {//根据KEY返回对应的职业值，KEY为空时返回"0"
		String profesconf = null;
		if(profesconfKey==null||"".equals(profesconfKey)){
			profesconf="0";
		}else{	
			// Uses profesconfMap as parsed; on an instance that has not parsed a config the map
			// was never created, so this needs a parsed instance.
			profesconf= profesconfMap.get(profesconfKey);		
		}
		return profesconf;
	}

	public String getIosversion() {
		return iosversion;
	}

	public void setIosversion(String iosversion) {
		this.iosversion = iosversion;
	}

	public boolean getIscourierpf() {
		return iscourierpf;
	}

	public void setIscourierpf(boolean iscourierpf) {
		this.iscourierpf = iscourierpf;
	}

	public String getIscourierpunish() {
		return iscourierpunish;
	}

	public void setIscourierpunish(String iscourierpunish) {
		this.iscourierpunish = iscourierpunish;
	}

	public String getIssendpunish() {
		return issendpunish;
	}

	public void setIssendpunish(String issendpunish) {
		this.issendpunish = issendpunish;
	}

	public boolean getIsuserpf() {
		return isuserpf;
	}

	public void setIsuserpf(boolean isuserpf) {
		this.isuserpf = isuserpf;
	}

	public String getProfessionid() {
		return professionid;
	}

	public void setProfessionid(String professionid) {
		this.professionid = professionid;
	}

	public String getProfessionname() {
		return professionname;
	}

	public void setProfessionname(String professionname) {
		this.professionname = professionname;
	}

	public String getRrkdcourier() {
		return rrkdcourier;
	}

	public void setRrkdcourier(String rrkdcourier) {
		this.rrkdcourier = rrkdcourier;
	}

	public String[] getProfesconfList() {
		return profesconfList;
	}

	public void setProfesconfList(String[] profesconfList) {
		this.profesconfList = profesconfList;
	}

	public ArrayList<SubType> getSubtypelist() {
		return subtypelist;
	}

	public void setSubtypelist(ArrayList<SubType> subtypelist) {
		this.subtypelist = subtypelist;
	}
	
	/**
	 * Reloads from preferences on every call, so a value given to setRangeversion is replaced on
	 * the next read; 0 when nothing is cached. The parser caches this key before anything else.
	 */
	public int getRangeversion() {
		rangeversion = readCacheInt("rangeversion", 0);
		return rangeversion;
	}

	public void setRangeversion(int rangeversion) {
		this.rangeversion = rangeversion;
	}

	public int getRolltime() {
		return rolltime;
	}

	public void setRolltime(int rolltime) {
		this.rolltime = rolltime;
	}
	public String getWelcomeid() {
		return welcomeid;
	}

	public void setWelcomeid(String welcomeid) {
		this.welcomeid = welcomeid;
	}

	public String getWelcomepath() {
		return welcomepath;
	}

	public void setWelcomepath(String welcomepath) {
		this.welcomepath = welcomepath;
	}

	public String getWelcomeurl() {
		return welcomeurl;
	}

	public void setWelcomeurl(String welcomeurl) {
		this.welcomeurl = welcomeurl;
	}
	private String downloadpath;
	private int isforcedupdate;
	public int getIsforcedupdate() {
		return isforcedupdate;
	}

	public void setIsforcedupdate(int isforcedupdate) {
		this.isforcedupdate = isforcedupdate;
	}

	public boolean isNeedReLoadAd() {
		return isNeedReLoadAd;
	}

	public void setNeedReLoadAd(boolean isNeedReLoadAd) {
		this.isNeedReLoadAd = isNeedReLoadAd;
	}
	
	public boolean isNotifyAddress() {
		return isNotifyAddress;
	}

	/**
	 * Updates the field and the isNotifyAddress preference, which the Context constructor reads
	 * back on the next start.
	 */
	public void setNotifyAddress(boolean isnotifyaddress) {
		isNotifyAddress = isnotifyaddress;
		saveCacheBool("isNotifyAddress", isnotifyaddress);

	}

	public boolean isNotifySound() {
		return isNotifySound;
	}

	public void setNotifySound(boolean isNotifySound) {
		this.isNotifySound = isNotifySound;
		saveCacheBool("isNotifySound",isNotifySound);
	}

	public boolean isNotifyVibrate() {
		return isNotifyVibrate;
	}

	public void setNotifyVibrate(boolean isNotifyVibrate) {
		this.isNotifyVibrate = isNotifyVibrate;
		saveCacheBool("isNotifyVibrate",isNotifyVibrate);
	}

	public boolean isDownLoadAd() {
		return isDownLoadAd;
	}

	/**
	 * Each download-flag setter writes its own preference key; the getters return the field loaded
	 * at construction.
	 */
	public void setDownLoadAd(boolean isDownLoadAd) {
		this.isDownLoadAd = isDownLoadAd;
		saveCacheBool("isDownLoadAd", isDownLoadAd);
	}

	public boolean isDownLoadWelcome() {
		return isDownLoadWelcome;
	}

	public void setDownLoadWelcome(boolean isDownLoadWelcome) {
		this.isDownLoadWelcome = isDownLoadWelcome;
		saveCacheBool("isDownLoadWelcome", isDownLoadWelcome);
	}

	public boolean isFirstLoad() {
		return isFirstLoad;
	}

	public void setFirstLoad(boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
		saveCacheBool("isFirstLoad", isFirstLoad);
	}

	public String getInvitetext() {
		return invitetext;
	}

	/**
	 * Held only in preferences with no backing field, so each call reads storage and defaults to
	 * false.
	 */
	public boolean isIsZxqmmp() {
		return readCacaheBool("isZxqmmp", false);
	}

	public void setIsZxqmmp(boolean iszxqmmp) {
		saveCacheBool("isZxqmmp", iszxqmmp);
	}

	public boolean isDgactivity() {
		return dgactivity;
	}

	public void setDgactivity(boolean dgactivity) {
		this.dgactivity = dgactivity;
	}

	public String getDgactivityimg() {
		return dgactivityimg;
	}

	public void setDgactivityimg(String dgactivityimg) {
		this.dgactivityimg = dgactivityimg;
	}

	public boolean isShowjpdg() {
		return showjpdg;
	}

	public void setShowjpdg(boolean showjpdg) {
		this.showjpdg = showjpdg;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public ArrayList<AdEntry> getJpAdList() {
		return jpAdList;
	}

	public void setJpAdList(ArrayList<AdEntry> jpAdList) {
		this.jpAdList = jpAdList;
	}

	private String banner;
	private ArrayList<AdEntry> jpAdList;
	public boolean isDownLoadIndex() {
		return isDownLoadIndex;
	}

	public void setDownLoadIndex(boolean isDownLoadIndex) {
		this.isDownLoadIndex = isDownLoadIndex;
		saveCacheBool("isDownLoadIndex", isDownLoadIndex);
	}

	public boolean isDownLoadSend() {
		return isDownLoadSend;
	}

	public void setDownLoadSend(boolean isDownLoadSend) {
		this.isDownLoadSend = isDownLoadSend;
		saveCacheBool("isDownLoadSend", isDownLoadSend);
	}

	public boolean isDownLoadJpdg() {
		return isDownLoadJpdg;
	}

	public void setDownLoadJpdg(boolean isDownLoadJpdg) {
		this.isDownLoadJpdg = isDownLoadJpdg;
		saveCacheBool("isDownLoadJpdg", isDownLoadJpdg);
	}

	public boolean isDownLoadDg() {
		return isDownLoadDg;
	}

	public void setDownLoadDg(boolean isDownLoadDg) {
		this.isDownLoadDg = isDownLoadDg;
		saveCacheBool("isDownLoadDg", isDownLoadDg);
	}

	/**
	 * Reloads from preferences on every call, so the result reflects the last setWarnGoodsid made
	 * through any instance; "" when unset.
	 */
	public String getWarnGoodsid() {
		warnGoodsid=readCacheString("warnGoodsid");
		return warnGoodsid;
	}

	public void setWarnGoodsid(String warnGoodsid) {
		this.warnGoodsid = warnGoodsid;
		this.saveCache("warnGoodsid", warnGoodsid);
	}
	private String warnGoodsid;
	/**
	 * Builds a new instance from the JSON, persists selected values and the raw text, and
	 * publishes it to RrkdApplication. Empty input returns the application's current instance
	 * unchanged. On failure the partly filled object is returned and nothing after the point of
	 * failure is saved or published.
	 */
	public  SettingDataConfig /* 解析Json */parserJsonString(String json) {
		
		// A fresh object receives the parsed values, so this instance's fields are not changed;
		// only the shared preferences are written through this.
		SettingDataConfig setSysDatCon = new SettingDataConfig();

		if (TextUtils.isEmpty(json)) {
			setSysDatCon=RrkdApplication.getInstance().getSettingDataConfig();
		} else {
			try {
				JSONObject obj = new JSONObject(json);
				// optInt returns 0 when the key is missing or not numeric, so {"rangeversion":7}
				// caches 7 and {} caches 0. The value is saved at once, before any later step can
				// fail.
				String version = obj.optInt("rangeversion",0) + "";
				setSysDatCon.setRangeversion(Integer.parseInt(version));
				this.saveCacheInt("rangeversion", Integer.parseInt(version));
				setSysDatCon.setRolltime(obj.optInt("rolltime", 4));
				setSysDatCon.setIscourierpf(obj.optBoolean("iscourierpf", false));
				setSysDatCon.setCourierpf(obj.optLong("courierpf", 120));
				setSysDatCon.setIsuserpf(obj.optBoolean("isuserpf", false));
				setSysDatCon.setUserpf(obj.optLong("userpf", 120));
				setSysDatCon.setAndroidversion(obj.optString("androidversion"));
				setSysDatCon.setIosversion(obj.optString("iosversion"));
				setSysDatCon.setFloatingproportion(obj.optString("floatingproportion"));
				setSysDatCon.setFloatingprice(obj.optString("floatingprice"));
				setSysDatCon.setIscourierpunish(obj.optString(
						"iscourierpunish", "0"));
				setSysDatCon.setIssendpunish(obj.optString("issendpunish", "0"));
				setSysDatCon.setProfessionid(obj.optString("professionid"));
				setSysDatCon.setProfessionname(obj.optString("professionname"));
				setSysDatCon.setAndroidverremark(obj.optString("androidverremark"));
				setSysDatCon.setAndroidversioncode(obj.optString("androidversioncode"));
				setSysDatCon.setDownloadPath(obj.optString("downloadpath"));
				setSysDatCon.setAndroidpatch(obj.optString("androidpatch"));
				setSysDatCon.setIsforcedupdate(obj.optInt("isforcedupdate", 0));
				setSysDatCon.setFastsharecontent(obj.optString("fastsharecontent"));
				setSysDatCon.setDgsharecontent(obj.optString("dgsharecontent"));
				setSysDatCon.setSharecontent(obj.optString("sharecontent"));
				setSysDatCon.setSharetalkcontent(obj.optString("sharetalkcontent"));
				// Assigned straight to fields because no setters are used for them; dgactivityimg
				// stays null when the key is absent.
				setSysDatCon.dgactivity=obj.optBoolean("dgactivity", false);
				setSysDatCon.dgactivityimg=obj.optString("dgactivityimg", null);
				setSysDatCon.showjpdg=obj.optBoolean("showjpdg", false);
				setSysDatCon.invitetext = obj.optString("invitetext", "");
				// Without a dgnightconfig object the new instance keeps its initial 10, 50 and 30;
				// with one, each missing key takes the default given here.
				JSONObject dgnightconfig=obj.optJSONObject("dgnightconfig");
				if(dgnightconfig!=null){
					setSysDatCon.isnight=dgnightconfig.optBoolean("isnight", false);
					setSysDatCon.dgmin=dgnightconfig.optInt("min", 10);
					setSysDatCon.dgmax=dgnightconfig.optInt("max", 50);
					setSysDatCon.dgstart=dgnightconfig.optInt("start", 20);
				}
				JSONObject dgfatmoneyconfig=obj.optJSONObject("fastaddmoneyconfig");
				if(dgfatmoneyconfig!=null){
					setSysDatCon.ddmin=dgfatmoneyconfig.optInt("min", 0);
					setSysDatCon.ddmax=dgfatmoneyconfig.optInt("max", 20);
					setSysDatCon.ddstart=dgfatmoneyconfig.optInt("start", 0);
				}
				// The banner array must be present: if it is absent, optJSONArray gives null, the
				// length call throws, and control jumps to the catch before any cache write.
				JSONArray  banner=obj.optJSONArray("banner");
				for (int i = 0; i < banner.length(); i++) {
					JSONObject obj_temp=banner.getJSONObject(i);
					int type=obj_temp.optInt("type",0);
					JSONArray data=obj_temp.optJSONArray("data");
					// An empty or missing "data" array clears that slot. Type 1 blanks the welcome
					// fields to "". Types 2 to 5 set their ad list to null, so callers must treat
					// null as "no ads". Unknown types are ignored.
					if(data==null || data.length()==0){
						switch (type) {
						case 1:
							setSysDatCon.welcomeurl="";
							setSysDatCon.welcomepath="";
							setSysDatCon.welcomeid="";
							setSysDatCon.appskip="";
							setSysDatCon.buttonname="";
							break;
						case 2:
							setSysDatCon.homeAdList=null;
							break;
						case 3:
							setSysDatCon.sendAdList=null;
							break;
						case 4:
							setSysDatCon.jpAdList=null;
							break;
						case 5:
							setSysDatCon.buyAdList=null;
							break;
						default:
							break;
						}
						continue;	
					}
					// Each type builds a new list from every element of data, so a later banner
					// entry with the same type replaces an earlier one.
					switch (type) {
					case 1:
						// Only the first element of data is used for the welcome screen; further
						// elements are ignored.
						JSONObject obj_dat=data.getJSONObject(0);
						setSysDatCon.welcomeurl=obj_dat.optString("imgurl");
						setSysDatCon.welcomepath=obj_dat.optString("skip");
						setSysDatCon.welcomeid=obj_dat.optString("adid");
						setSysDatCon.appskip=obj_dat.optString("appskip");
						setSysDatCon.buttonname=obj_dat.optString("buttonname");
						break;
					case 2:
						setSysDatCon.homeAdList=new ArrayList<AdEntry>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject obj_dat_sub=data.getJSONObject(j);
							AdEntry adEntry=new AdEntry();
							// The type tag is stored as the string form of the banner type,
							// matching the list it is placed in.
							adEntry.setType("2");
							adEntry.setImgurl(obj_dat_sub.optString("imgurl"));
							adEntry.setSkip(obj_dat_sub.optString("skip"));
							adEntry.setAdid(obj_dat_sub.optString("adid"));
							setSysDatCon.homeAdList.add(adEntry);
						}
						break;
					case 3:
						setSysDatCon.sendAdList=new ArrayList<AdEntry>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject obj_dat_sub=data.getJSONObject(j);
							AdEntry adEntry=new AdEntry();
							adEntry.setType("3");
							adEntry.setImgurl(obj_dat_sub.optString("imgurl"));
							adEntry.setSkip(obj_dat_sub.optString("skip"));
							adEntry.setAdid(obj_dat_sub.optString("adid"));
							setSysDatCon.sendAdList.add(adEntry);
						}
						break;
					case 4:
						setSysDatCon.jpAdList=new ArrayList<AdEntry>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject obj_dat_sub=data.getJSONObject(j);
							AdEntry adEntry=new AdEntry();
							adEntry.setType("4");
							adEntry.setImgurl(obj_dat_sub.optString("imgurl"));
							adEntry.setSkip(obj_dat_sub.optString("skip"));
							adEntry.setAdid(obj_dat_sub.optString("adid"));
							setSysDatCon.jpAdList.add(adEntry);
						}
						break;
					case 5:
						setSysDatCon.buyAdList=new ArrayList<AdEntry>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject obj_dat_sub=data.getJSONObject(j);
							AdEntry adEntry=new AdEntry();
							adEntry.setType("5");
							adEntry.setImgurl(obj_dat_sub.optString("imgurl"));
							adEntry.setSkip(obj_dat_sub.optString("skip"));
							adEntry.setAdid(obj_dat_sub.optString("adid"));
							setSysDatCon.buyAdList.add(adEntry);
						}
						break;
					default:
						break;
					}
				}
				// getJSONArray throws when goodstype is missing, which skips the remaining parsing
				// and all cache writes.
				JSONArray goodstype = obj.getJSONArray("goodstype");
				// The name array is sized to the JSON array, so index i of goodsTypeList matches
				// entry i of arrayGoodstype.
				setSysDatCon.goodsTypeList = new String[goodstype.length()];
				setSysDatCon.goodsTypeMap=new HashMap<String, String>();
				for (int i = 0; i < goodstype.length(); i++) {
					GoodsType goodsType=new GoodsType();
					JSONObject jb = goodstype.getJSONObject(i);
					goodsType.setGoodstypeid(jb.optString("goodstypeid"));
					goodsType.setGoodstype(jb.optString("goodstype"));
					setSysDatCon.arrayGoodstype.add(goodsType);
					setSysDatCon.goodsTypeList[i] = jb.optString("goodstype");
					// Both directions are stored: {"goodstypeid":"18","goodstype":"休闲食品"} adds
					// 18→休闲食品 and 休闲食品→18.
					setSysDatCon.goodsTypeMap.put(jb.optString("goodstypeid"), jb.optString("goodstype"));
					setSysDatCon.goodsTypeMap.put(jb.optString("goodstype"), jb.optString("goodstypeid"));
				}
				// Same layout as goodstype: a required array parsed into an object list, a name
				// array by position and a two-way id/name map.
				JSONArray transport = obj.getJSONArray("transporttype");
				setSysDatCon.transtypeList = new String[transport.length()];
				setSysDatCon.transtypeMap=new HashMap<String, String>();
				for (int i = 0; i < transport.length(); i++) {
					TransportType transportType=new TransportType();
					JSONObject jb = transport.getJSONObject(i);
					transportType.setTransporttypeid(jb.optString("transporttypeid"));
					transportType.setTransport(jb.optString("transport"));
					transportType.setFloat(jb.optBoolean("isfloat", false));
					setSysDatCon.arrayTranstype.add(transportType);
					setSysDatCon.transtypeList[i] = jb.optString("transport");
					setSysDatCon.transtypeMap.put(jb.optString("transporttypeid"), jb.optString("transport"));
					setSysDatCon.transtypeMap.put(jb.optString("transport"), jb.optString("transporttypeid"));
				
				}
				// Required like the two arrays above; it alone fills profesconfMap, which
				// getProfesconfValueByKey depends on.
				JSONArray professionconfig = obj.getJSONArray("professionconfig");
				setSysDatCon.profesconfList = new String[professionconfig.length()];
				setSysDatCon.profesconfMap=new HashMap<String, String>();
				for (int i = 0; i < professionconfig.length(); i++) {
					ProfessionConfig professionConfig=new ProfessionConfig();
					JSONObject jb = professionconfig.getJSONObject(i);
					professionConfig.setProfessionid(jb.optString("professionid"));
					professionConfig.setProfessionname(jb.optString("professionname"));
					setSysDatCon.arrayProfesconf.add(professionConfig);
					setSysDatCon.profesconfList[i] = jb.optString("professionname");
					setSysDatCon.profesconfMap.put(jb.optString("professionid"), jb.optString("professionname"));
					setSysDatCon.profesconfMap.put(jb.optString("professionname"), jb.optString("professionid"));
				}
				JSONArray agent = obj.getJSONArray("agenttype");
				setSysDatCon.agenttype = new AgentObject[agent.length()];
				setSysDatCon.subtypelist = new ArrayList<SubType>();
				for (int i = 0; i < agent.length(); i++) {
					JSONObject jb = agent.getJSONObject(i);
					String name = "";
					// Prefers the lowercase name key and falls back to Name when name is empty or
					// missing.
					if (!TextUtils.isEmpty(jb.optString("name"))) {
						name = jb.optString("name", "");
					} else {
						name = jb.optString("Name", "");
					}
					String img = jb.optString("img");
					AgentObject agentob=new AgentObject();
					agentob.setName(name);
					agentob.setImg(img);
					setSysDatCon.agenttype[i]=agentob;
				}			
				
				// Packs agents into rows of four for subtypelist, using at most the first eight.
				// needbreak is set when a row reaches the capped count, and the loop stops after
				// adding that row. These rows read only the lowercase name key.
				boolean needbreak = false;
		
				// n is the number of rows rounded up: 6 agents give 6/4 = 1 with remainder 2, so n
				// = 2.
				int n = agent.length() / 4;
				if (agent.length() % 4 > 0)
					n++;
				// count1 is the number of agents placed, capped at 8. Tracing 6 agents: row 0
				// fills slots 0 to 3, row 1 fills 4 and 5, slot 6 equals count1 and ends the loop.
				// With 10 agents, rows 0 and 1 fill slots 0 to 7, and row 2 is added with no names
				// set before the loop stops.
				int count1 = 8;
				if (agent.length() < 8)
					count1 = agent.length();
				for (int i = 0; i < n; i++) {
					SubType sup = new SubType();
					// A slot index equal to count1 marks the end; a slot beyond it stays unset,
					// and only indices below count1 are read from the array.
					if (count1 == i * 4) {
						needbreak = true;
					} else {
						if (count1 > i * 4) {
							JSONObject agent1 = agent.getJSONObject(i * 4);
							sup.setName_1(agent1.optString("name"));
							sup.setImgUrl_1(agent1.optString("img"));
						}
					}
					if (count1 == i * 4 + 1) {
						needbreak = true;
					} else {
						if (count1 > i * 4 + 1) {
							JSONObject agent2 = agent.getJSONObject(i * 4 + 1);
							sup.setName_2(agent2.optString("name"));
							sup.setImgUrl_2(agent2.optString("img"));
						}
					}
					if (count1 == i * 4 + 2) {
						needbreak = true;
					} else {
						if (count1 > i * 4 + 2) {
							JSONObject agent3 = agent.getJSONObject(i * 4 + 2);
							sup.setName_3(agent3.optString("name"));
							sup.setImgUrl_3(agent3.optString("img"));
						}
					}
					if (count1 == i * 4 + 3) {
						needbreak = true;
					} else {
						if (count1 > i * 4 + 3) {
							JSONObject agent4 = agent.getJSONObject(i * 4 + 3);
							sup.setName_4(agent4.optString("name"));
							sup.setImgUrl_4(agent4.optString("img"));
						}
					}
					setSysDatCon.subtypelist.add(sup);
					if (needbreak)
						break;
				}
				// signtype defaults to 1 here, while the Context constructor uses 0 when nothing
				// was cached.
				setSysDatCon.setSigntype(obj.optInt("signtype", 1));
				setSysDatCon.setRrkdcourier(obj.optString("rrkdcourier",""));
				JSONObject fastdefault = obj.optJSONObject("fastdefault");
				if(fastdefault!=null){
					setSysDatCon.cost=fastdefault.optInt("cost", 0);
					setSysDatCon.weight=fastdefault.optInt("weight", 0);
				}
				// Cache writes run only after every required array parsed, so a failed parse
				// leaves the previously saved raw JSON for the next start.
				this.saveCache("A7_dataConfig", json);	
				// rolltime is saved as a decimal string, the digits-only form the Context
				// constructor accepts.
				this.saveCache("rolltime", setSysDatCon.getRolltime() + "");
				this.saveCacheBool("dgactivity", setSysDatCon.isDgactivity());
				this.saveCache("dgactivityimg", setSysDatCon.getDgactivityimg());
				this.saveCacheBool("showjpdg", setSysDatCon.isShowjpdg());
				// The trailing underscore keys are the ones the Context constructor reads back.
				this.saveCacheBool("iscourierpf_", setSysDatCon.getIscourierpf());
				this.saveCacheLong("courierpf_", setSysDatCon.getCourierpf());
				this.saveCacheBool("isuserpf_", setSysDatCon.getIsuserpf());
				this.saveCacheLong("userpf_", setSysDatCon.getUserpf());
				this.saveCache("androidversion", setSysDatCon.getAndroidversion());
				this.saveCache("iosversion", setSysDatCon.getIosversion());
				this.saveCache("welcomeurl", setSysDatCon.getWelcomeurl());
				this.saveCache("welcomepath", setSysDatCon.getWelcomepath());
				this.saveCache("floatingproportion", setSysDatCon.getFloatingproportion());
				this.saveCache("floatingprice", setSysDatCon.getFloatingprice());
				this.saveCache("iscourierpunish", setSysDatCon.getIscourierpunish());
				this.saveCache("issendpunish", setSysDatCon.getIssendpunish());
				this.saveCache("professionid", setSysDatCon.getProfessionid());
				this.saveCache("professionname", setSysDatCon.getProfessionname());
				this.saveCache("androidverremark", setSysDatCon.getAndroidverremark());
				this.saveCache("androidversioncode", setSysDatCon.getAndroidversioncode());
				this.saveCache("downloadpath", setSysDatCon.getDownloadPath());
				this.saveCache("androidpatch", setSysDatCon.getAndroidpatch());
				this.saveCacheInt("isforcedupdate", setSysDatCon.getIsforcedupdate());
				this.saveCacheBool("showpro", setSysDatCon.showpro);
				this.saveCache("acurl", setSysDatCon.acurl);
				this.saveCacheInt("signtype", setSysDatCon.getSigntype());
				this.saveCache("rrkdcourier", setSysDatCon.getRrkdcourier());
				// Publishing comes last, so the application-wide instance is replaced only after a
				// complete parse.
				RrkdApplication.getInstance().setSettingDataConfig(setSysDatCon);	
			
			} catch (Exception e) {
				// The exception is only printed; the caller still receives the partly filled
				// object built so far.
				e.printStackTrace();
			}

		}
		return setSysDatCon;
	}


	public boolean readCacaheBool(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/** Same as readCacaheLong. */
	public long getLong(String key, long defaultValue) {
		return readCacaheLong(key, defaultValue);
	}

	/** The transport name of a transport id (same lookup as getTranstypeValueByKey). */
	public String getTranstypeName(String transtypeKey) {
		return getTranstypeValueByKey(transtypeKey);
	}

	public long readCacaheLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	private int readCacheInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * Missing strings come back as "", so string fields restored in the constructor are "" rather
	 * than null when never saved.
	 */
	private String readCacheString(String key) {
		return preferences.getString(key, "");
	}

	/**
	 * Writes go through SharedPreferenceUtil with a type tag that selects the value kind, against
	 * the same static preferences the reads use.
	 */
	public void saveCacheBool(String key, boolean value) {
		SharedPreferenceUtil.getInstance().saveValue(preferences, key, value,
				SharedPreferenceUtil.ValType.Boolean);
	}

	public void saveCacheLong(String key, long value) {
		SharedPreferenceUtil.getInstance().saveValue(preferences, key, value,
				SharedPreferenceUtil.ValType.Long);
	}

	private void saveCache(String key, String value) {
		SharedPreferenceUtil.getInstance().saveValue(preferences, key, value,
				SharedPreferenceUtil.ValType.String);
	}

	private void saveCacheInt(String key, int n) {
		SharedPreferenceUtil.getInstance().saveValue(preferences, key, n, SharedPreferenceUtil.ValType.Int);
	}

	/**
	 * Always returns false regardless of configuration.
	 */
	@Deprecated
	public boolean isSharedLocation() {
		return false;
	}

	/**
	 * Prints only the rating, version, welcome and floating-price fields, labelled
	 * SystemDataConfig.
	 */
	@Override
	public String toString() {
		return "SystemDataConfig [iscourierpf=" + iscourierpf
				+ ", courierpf=" + courierpf + ", isuserpf=" + isuserpf
				+ ", userpf=" + userpf + ", androidversion=" + androidversion
				+ ", iosversion=" + iosversion + ", welcomeurl=" + welcomeurl
				+ ", floatingproportion=" + floatingproportion
				+ ", floatingprice=" + floatingprice + "]";

	}
	
	
}
