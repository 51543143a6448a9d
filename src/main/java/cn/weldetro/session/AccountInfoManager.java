/*
 * Keeps the signed-in account as one MyAccount object in memory and mirrors it as a single JSON
 * string under one key of the default SharedPreferences. The constructor reloads that string
 * through readUserConfig and parseJson. Each setter, and save(), changes the in-memory object and
 * then rewrites the whole string. While the broadcast receiver is registered, each account-change
 * broadcast sends the last known location to the server; a successful reply is handed to the
 * application's user-info manager and then pushed to this Observable's observers. Unrelated
 * summary values from saveC10info share the same preferences file under their own keys.
 */
package cn.weldetro.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.model.ImageEntity;
import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoManager extends Observable {
	private static final String TAG = "AccountInfoManager";
	public static final int ACCOUNT_DISPLAYED = 0;
	public static final int ACCOUNT_KEYBACK = 1;
	public static final int ACCOUNT_QUIT = 2;
	public static final int ACCOUNT_HOMEBACK = 3;
	/**
	 * Static, so every instance shares one value; the instance getter and setter below read and
	 * write this same field. It starts at ACCOUNT_QUIT until something sets it.
	 */
	public static int accountDeviceStat = AccountInfoManager.ACCOUNT_QUIT;
	private MyAccount myAccount;
	private Context context;
	private SharedPreferences preferences;
	private MyaccountChangeListener accountChangeReceiver;
	/**
	 * The one preferences key that holds the serialized account; readUserConfig reads it and
	 * saveAccountCache overwrites it.
	 */
	private String ACCOUNT_CACHE = "AccountCache";
	/**
	 * One client per manager, reused by every refresh request that the receiver sends.
	 */
	private RrkdHttpClient bbHttpClient=new RrkdHttpClient();
	public int getAccountDeviceStat() {
		return accountDeviceStat;
	}
	public void setAccountDeviceStat(int accountDeviceStat) {
		AccountInfoManager.accountDeviceStat = accountDeviceStat;
	}
	/**
	 * Order matters here: preferences must be assigned before readUserConfig, because
	 * readCacheString uses it, and myAccount must exist before parseJson fills it. On a first run
	 * the cache is empty, so the account stays blank.
	 */
	public AccountInfoManager(Context context) {
		this.context = context;
		myAccount = new MyAccount();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		readUserConfig();
	}
	
	/**
	 * Pair each call with unRegAccountListener on the same context. The action string must match
	 * the one that senders broadcast, or onReceive never runs.
	 */
	public void regAccountListener() {
		accountChangeReceiver=new MyaccountChangeListener();
		IntentFilter intentFilter=new IntentFilter("cn.weldetro.cnmmp.account.change");
		context.registerReceiver(accountChangeReceiver, intentFilter);
		
	}

	/**
	 * The null check makes a repeated call do nothing. Clearing the field lets regAccountListener
	 * register a fresh receiver later.
	 */
	public void unRegAccountListener() {
		if (accountChangeReceiver!=null) {
			context.unregisterReceiver(accountChangeReceiver);
			accountChangeReceiver=null;
		}
		
	}

	/**
	 * An inner (non-static) class, so it can use the outer manager's context, bbHttpClient,
	 * setChanged and notifyObservers.
	 */
	class MyaccountChangeListener extends BroadcastReceiver{
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// Failures and progress callbacks are ignored; only a status-200 reply changes
			// anything.
			RrkdHttpStringResponse responseHandler=new RrkdHttpStringResponse() {
				@Override
				public void onFailure(int statusCode, String responseString) {
				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {
					// Any exception while parsing or saving is swallowed, and observers are then
					// not notified at all for that reply.
					try {
						JSONObject json=new JSONObject(responseString);
						MyAccount account=MyAccount.parserJson(json);
						// Username and token on the parsed reply are overwritten with the values
						// the user-info manager already holds. Saving it therefore keeps the
						// current session credentials, whatever the reply carried.
						account.setUsername( RrkdApplication.getInstance().getRrkdUserInfoManager().getUserName());
						account.setToken(RrkdApplication.getInstance().getRrkdUserInfoManager().getToken());
						RrkdApplication.getInstance().getRrkdUserInfoManager().save(account);
						// Observable.notifyObservers does nothing unless setChanged was called
						// first. Observers receive the parsed MyAccount as the argument.
						AccountInfoManager.this.setChanged();
						AccountInfoManager.this.notifyObservers(account);
					} catch (Exception e) {
					}
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}
			};
			JSONObject json=new JSONObject();
			try {
				// Coordinates are stored as strings; for example, a longitude of 121.5 becomes
				// "121.5". If lon was put before an exception, it is still sent without lat.
				BDLocation loc=RrkdApplication.getInstance().getLocationManager().getLastLocation();
				json.put("lon", ""+loc.getLongitude());
				json.put("lat", ""+loc.getLatitude());
			} catch (Exception e) { // also before the first fix (no last location): asked without a position
				e.printStackTrace();
			}
			// The request goes out even when the location block failed, with whatever the json
			// object holds by then.
			RrkdHttpTools.C9_requestAccountindex(context, bbHttpClient, json, responseHandler);
		}
    }
	/**
	 * A missing or empty cache string leaves myAccount untouched, so it keeps its constructor
	 * defaults.
	 */
	public void readUserConfig() {
		String cacheStr = readCacheString(ACCOUNT_CACHE, "");
		if (!TextUtils.isEmpty(cacheStr)) {
			parseJson(cacheStr);
		}
	}

	

	/**
	 * Reads each field by key into the existing myAccount. optString returns "" for an absent key,
	 * except where a default is given: rcode "", sendrank "0.00%", getmoney and capital "0",
	 * travelmode 0. If the string is not valid JSON, nothing is set. Any exception after that
	 * stops the remaining fields, and the ones already set stay.
	 */
	private void parseJson(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			myAccount.setRcode(obj.optString("rcode", ""));
			myAccount.setMycsnum(obj.optString("mycsnum"));
			myAccount.setIsinbusinesscircle(obj.optString("inbusinesscircle"));
			myAccount.setIsanswer(obj.optString("isanswer"));
		 	myAccount.setInvitedExpresserNum(obj.optString("invitedExpresserNum"));
			myAccount.setCreditstatus(obj.optString("creditstatus"));
			myAccount.setAbnum(obj.optString("abnum"));
			myAccount.setAllnum(obj.optString("allnum"));
			myAccount.setBalance(obj.optString("balance"));
			myAccount.setCourierallnum(obj.optString("courierallnum"));
			myAccount.setCourierdelivernum(obj.optString("courierdelivernum"));
			myAccount.setCourierfingetrnum(obj.optString("courierfingetrnum"));
			myAccount.setCouriergimg(obj.optString("couriergimg"));
			myAccount.setCouriergname(obj.optString("couriergname"));
			myAccount.setCouriergscore(obj.optString("couriergscore"));
			myAccount.setSincerityimg(obj.optString("sincerityimg"));
			myAccount.setSincerity(obj.optString("sincerity"));
			myAccount.setCourierwaitgetnum(obj.optString("courierwaitgetnum"));
			myAccount.setCourierwaitsignnum(obj
					.optString("courierwaitsignnum"));
			myAccount.setDgcdein(obj.optString("dgcdein"));
			myAccount.setDgchorder(obj.optString("dgchorder"));
			myAccount.setDgcwait(obj.optString("dgcwait"));
			myAccount.setDgdein(obj.optString("dgdein"));
			myAccount.setDghorder(obj.optString("dghorder"));
			myAccount.setDgrelease(obj.optString("dgrelease"));
			myAccount.setDgwait(obj.optString("dgwait"));
			myAccount.setGender(obj.optString("gender"));
			myAccount.setHeadbigimgurl(obj.optString("headbigimgurl"));
			myAccount.setHeadimgurl(obj.optString("headimgurl"));
			myAccount.setIntegration(obj.optString("integration"));
			myAccount.setIslocate(obj.optString("islocate"));
			myAccount.setMobile(obj.optString("mobile"));
			myAccount.setMydgnum(obj.optString("mydgnum"));
			myAccount.setMygoodsnum(obj.optString("mygoodsnum"));
			myAccount.setName(obj.optString("name"));
			myAccount.setPassword(obj.optString("password"));
			myAccount.setSenderallnum(obj.optString("senderallnum"));
			myAccount.setSenderdelivernum(obj.optString("senderdelivernum"));
			myAccount.setSendergimg(obj.optString("sendergimg"));
			myAccount.setSendergname(obj.optString("sendergname"));
			myAccount.setSendergscore(obj.optString("sendergscore"));
			myAccount.setSendermeetnum(obj.optString("sendermeetnum"));
			myAccount.setSenderwaitgetnum(obj.optString("senderwaitgetnum"));
			myAccount.setSenderwaitsignnum(obj.optString("senderwaitsignnum"));
			myAccount.setSignerallnum(obj.optString("signerallnum"));
			myAccount.setSignerdelivernum(obj.optString("signerdelivernum"));
			myAccount.setSignerwaitsignnum(obj.optString("signerwaitsignnum"));
			myAccount.setToken(obj.optString("token"));
			myAccount.setUsername(obj.optString("username"));
			myAccount.setUserstatus(obj.optString("userstatus"));
			myAccount.setPrivileged(obj.optString("privileged"));
			myAccount.setIshavediscount(obj.optString("ishavediscount"));
			myAccount.setUserid(obj.optString("userid"));
			myAccount.setRegdate(obj.optString("regdate"));
			myAccount.setCourierrank(obj.optString("courierrank"));
			myAccount.setSendrank(obj.optString("sendrank","0.00%"));
			myAccount.setEvaluationscale(obj.optString("evaluationscale"));
			myAccount.setCouriernum(obj.optString("couriernum"));
			myAccount.setIdcard(obj.optString("idcard"));
			myAccount.setNick(obj.optString("nick"));
			myAccount.setMyalbum(obj.optString("myalbum"));
			myAccount.setInvitecode(obj.optString("invitecode"));
			// myalbum holds a JSON array as a string. The inner try means a malformed album skips
			// only the list, and the fields after it still load. Example:
			// [{"imgid":"7","imgurl":"u"}] gives one ImageEntity with "7", "u" and a null third
			// argument.
			try {
				if (!TextUtils.isEmpty(obj.optString("myalbum"))) {
					JSONArray arr = new JSONArray(obj.optString("myalbum"));
					List<ImageEntity> list = new ArrayList<ImageEntity>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jsonobj = arr.getJSONObject(i);
						ImageEntity entry = new ImageEntity(
								jsonobj.optString("imgid"),
								jsonobj.optString("imgurl"), null);
						list.add(entry);
					}
					myAccount.setMyalbumList(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			myAccount.setAge(obj.optString("age"));
			myAccount.setIshideage(obj.optString("ishideage"));
			myAccount.setCompanyname(obj.optString("companyname"));
			myAccount.setGoodstype(obj.optString("goodstype"));
			myAccount.setTimely(obj.optString("timely"));
			
			myAccount.setGetmoney(obj.optString("getmoney","0"));
			myAccount.setCapital(obj.optString("capital","0"));
			// optInt also converts a numeric string such as "2". A missing or non-numeric value
			// gives 0.
			myAccount.setTravelmode(obj.optInt("travelmode",0));
			myAccount.setCanreceiveregion(obj.optString("canreceiveregion",""));
			
			myAccount.setToday_money(obj.optString("today_money", ""));
			myAccount.setToday_ordersnum(obj.optString("today_ordersnum", ""));
			myAccount.setAll_money(obj.optString("all_money", ""));
			myAccount.setAll_ordersnum(obj.optString("all_ordersnum", ""));
			myAccount.setCourier_date(obj.optString("courier_date", ""));
			
			myAccount.setEmergency_contact(obj.optString("emergency_contact", ""));
			myAccount.setEmergency_phone(obj.optString("emergency_phone", ""));
			myAccount.setNextsincerity(obj.optString("nextsincerity", ""));
			
		} catch (Exception e) {
		}
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		// Every setter in this class writes through: it updates the in-memory object and then
		// persists the whole account synchronously.
		myAccount.setUsername(userName);
		saveAccountCache(myAccount);
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return myAccount.getUsername();
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return myAccount.getPassword();
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		myAccount.setPassword(password);
		saveAccountCache(myAccount);
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return myAccount.getToken();
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		myAccount.setToken(token);
		saveAccountCache(myAccount);
	}

	public String getUserstatus() {
		return myAccount.getUserstatus();
	}

	public void setPrivileged(String privileged) {
		myAccount.setPrivileged(privileged);
		saveAccountCache(myAccount);
	}

	public String getPrivileged() {
		return myAccount.getPrivileged();
	}

	public void setIshavediscount(String ishavediscount) {
		myAccount.setIshavediscount(ishavediscount);
		saveAccountCache(myAccount);
	}

	public String getIshavediscount() {
		return myAccount.getIshavediscount();
	}

	public void setUserstatus(String userstatus) {
		myAccount.setUserstatus(userstatus);
		saveAccountCache(myAccount);
	}

	public String getCreditStatus() {
		return myAccount.getCreditstatus();
	}

	public void setCreditStatus(String creditstatus) {
		myAccount.setCreditstatus(creditstatus);
		saveAccountCache(myAccount);
	}
	
	/**
	 * Returns true only when userstatus parses to 6. An empty value, a value with any non-digit
	 * character, or any other number gives false. isDigitsOnly guards parseInt against signs and
	 * letters. Example: "06" passes the check, parses to 6 and returns true, while "-6" returns
	 * false. getUserstatus() reads the same myAccount field as userstat.
	 */
	public boolean isExpresser(){
		boolean isExpresser=false;
		String userstat=myAccount.getUserstatus();
		if (!TextUtils.isEmpty(userstat)&&TextUtils.isDigitsOnly(userstat)) {
			switch (Integer.parseInt(getUserstatus())) {
			case 0:
				isExpresser=false;
	            break;
			case 1:
				isExpresser=false;
				break;
			case 2:
				isExpresser=false;
				break;
			case 3:
				isExpresser=false;
				break;
			case 4:
				isExpresser=false;
				break;
            case 5:
            	isExpresser=false;
				break;
            case 6:
            	isExpresser=true;
				break;
			default:
				
				break;
			}	
		}else {
			isExpresser=false;
		}
		return isExpresser;
	}

	public String getInvitedExpresserNum() {
		return myAccount.getInvitedExpresserNum();
	}

	public void setInvitedExpresserNum(String invitedExpresserNum) {
		myAccount.setInvitedExpresserNum(invitedExpresserNum);
		saveAccountCache(myAccount);
	}

	/**
	 * Each of the three setters persists separately, so this writes the cache three times. Every
	 * other field, such as balance or mobile, stays in memory and in the cache.
	 */
	public void clearAccount() {
		setUserName("");
		setPassword("");
		setToken("");
	}

	/**
	 * Copies fields one by one into the existing object rather than replacing it, so references
	 * from getMyAccount stay valid and see the new values. A field not copied here keeps its
	 * previous value. The result is persisted once, at the end.
	 */
	public void save(MyAccount account) {

		myAccount.setAbnum(account.getAbnum());
		myAccount.setAllnum(account.getAllnum());
		myAccount.setBalance(account.getBalance());
		myAccount.setPrivileged(account.getPrivileged());
		// checktime, iswithdrawal and iswithdrawpwd are copied here but not read by parseJson.
		// After a restart they therefore hold whatever a fresh MyAccount starts with. A new
		// MyAccount field survives a restart only if parseJson reads it, and is merged only if
		// this method copies it.
		myAccount.setChecktime(account.getChecktime());
		myAccount.setIswithdrawal(account.isIswithdrawal());
		myAccount.setIshavediscount(account.getIshavediscount());
		myAccount.setCourierallnum(account.getCourierallnum());
		myAccount.setCourierdelivernum(account.getCourierdelivernum());
		myAccount.setCourierfingetrnum(account.getCourierfingetrnum());
		myAccount.setCouriergimg(account.getCouriergimg());
		myAccount.setCouriergname(account.getCouriergname());
		myAccount.setCouriergscore(account.getCouriergscore());
		myAccount.setCourierwaitgetnum(account.getCourierwaitgetnum());
		myAccount.setCourierwaitsignnum(account.getCourierwaitsignnum());
		myAccount.setSincerityimg(account.getSincerityimg());
		myAccount.setSincerity(account.getSincerity());
		myAccount.setDgcdein(account.getDgcdein());
		myAccount.setDgchorder(account.getDgchorder());
		myAccount.setDgcwait(account.getDgcwait());
		myAccount.setDgdein(account.getDgdein());
		myAccount.setDghorder(account.getDghorder());
		myAccount.setDgrelease(account.getDgrelease());
		myAccount.setDgwait(account.getDgwait());
		myAccount.setGender(account.getGender());
		myAccount.setHeadbigimgurl(account.getHeadbigimgurl());
		myAccount.setHeadimgurl(account.getHeadimgurl());
		myAccount.setIntegration(account.getIntegration());
		myAccount.setIslocate(account.getIslocate());
		myAccount.setMobile(account.getMobile());
		myAccount.setMydgnum(account.getMydgnum());
		myAccount.setMygoodsnum(account.getMygoodsnum());
		myAccount.setName(account.getName());
		myAccount.setPassword(account.getPassword());
		myAccount.setSenderallnum(account.getSenderallnum());
		myAccount.setSenderdelivernum(account.getSenderdelivernum());
		myAccount.setSendergimg(account.getSendergimg());
		myAccount.setSendergname(account.getSendergname());
		myAccount.setSendergscore(account.getSendergscore());
		myAccount.setSendermeetnum(account.getSendermeetnum());
		myAccount.setSenderwaitgetnum(account.getSenderwaitgetnum());
		myAccount.setSenderwaitsignnum(account.getSenderwaitsignnum());
		myAccount.setSignerallnum(account.getSignerallnum());
		myAccount.setSignerdelivernum(account.getSignerdelivernum());
		myAccount.setSignerwaitsignnum(account.getSignerwaitsignnum());
		myAccount.setToken(account.getToken());
		myAccount.setUsername(account.getUsername());
		myAccount.setUserstatus(account.getUserstatus());
		myAccount.setUserid(account.getUserid());
		myAccount.setRegdate(account.getRegdate());
		myAccount.setCourierrank(account.getCourierrank());
		myAccount.setSendrank(account.getSendrank());
		myAccount.setEvaluationscale(account.getEvaluationscale());
		myAccount.setCouriernum(account.getCouriernum());
		myAccount.setIdcard(account.getIdcard());
		myAccount.setNick(account.getNick());
		myAccount.setMyalbum(account.getMyalbum());
		
		myAccount.setAge(account.getAge());
		myAccount.setIshideage(account.getIshideage());
		myAccount.setCompanyname(account.getCompanyname());
		myAccount.setGoodstype(account.getGoodstype());
		myAccount.setTimely(account.getTimely());
		// myalbum is set a second time here, after the copy above, together with the parsed album
		// list, so the string and the list come from the same source account.
		myAccount.setMyalbum(account.getMyalbum());
		myAccount.setMyalbumList(account.getMyalbumList());
		
		myAccount.setIsanswer(account.getIsanswer());
		myAccount.setMycsnum(account.getMycsnum());
		myAccount.setIsinbusinesscircle(account.getIsinbusinesscircle());
		myAccount.setRcode(account.getRcode()); 
		myAccount.setInvitecode(account.getInvitecode());
		
	 	myAccount.setGetmoney(account.getGetmoney());
		myAccount.setCapital(account.getCapital());
		myAccount.setTravelmode(account.getTravelmode());
		myAccount.setCanreceiveregion(account.getCanreceiveregion());
		
		myAccount.setToday_money(account.getToday_money());
		myAccount.setToday_ordersnum(account.getToday_ordersnum());
		myAccount.setAll_money(account.getAll_money());
		myAccount.setAll_ordersnum(account.getAll_ordersnum());	
		myAccount.setCourier_date(account.getCourier_date());
		myAccount.setEmergency_contact(account.getEmergency_contact());
		myAccount.setEmergency_phone(account.getEmergency_phone());
		myAccount.setNextsincerity(account.getNextsincerity());
		myAccount.setIswithdrawpwd(account.getIswithdrawpwd());

		saveAccountCache(myAccount);
	}

	/**
	 * Serializes the whole object every time, so a single setter call rewrites every cached
	 * account field.
	 */
	private void saveAccountCache(MyAccount account) {
		saveCache(ACCOUNT_CACHE, MyAccount.toJsonString(account));

	}

	/**
	 * commit() writes synchronously and blocks the calling thread until the preferences file is
	 * saved. All three saveCache overloads behave this way.
	 */
	public void saveCache(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public void saveCache(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void saveCache(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * A missing key reads as "". Every summary getter below relies on this and returns "" until
	 * saveC10info has run.
	 */
	public String readCacheString(String key) {
		return preferences.getString(key, "");
	}

	public String readCacheString(String key, String deflaut) {
		return preferences.getString(key, deflaut);
	}

	/**
	 * A missing key reads as 0.
	 */
	public int readCacheInt(String key) {
		return preferences.getInt(key, 0);
	}

	/**
	 * A missing key reads as false.
	 */
	public boolean readCacheBoolean(String key) {
		return preferences.getBoolean(key, false);
	}
	
	public boolean readCacheBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
	

	
	/**
	 * Each value goes to its own top-level key with its own commit, so this makes nine writes. A
	 * failure part-way leaves the earlier keys already stored. These keys sit beside the account
	 * JSON and are not touched by clearAccount.
	 */
	public void saveC10info(String timeStart, String timeend, String assignnum,
			String sendnum, String assignallprice, String sendallprice,
			String senderpay, String recepay, String onlinepay) {
		saveCache("timestart", timeStart);
		saveCache("timeend", timeend);
		saveCache("assignnum", assignnum);
		saveCache("assignallprice", assignallprice);
		saveCache("senderpay", senderpay);
		saveCache("recepay", recepay);
		saveCache("onlinepay", onlinepay);
		saveCache("sendnum", sendnum);
		saveCache("sendallprice", sendallprice);
	}
	
	
	public String getTimestart() {
		return readCacheString("timestart");
	}

	public String getTimeend() {
		return readCacheString("timeend");
	}

	public String getAssignnum() {
		return readCacheString("assignnum");
	}

	public String getAssignallprice() {
		return readCacheString("assignallprice");
	}

	public String getSenderpay() {
		return readCacheString("senderpay");
	}

	public String getRecepay() {
		return readCacheString("recepay");
	}

	public String getOnlinepay() {
		return readCacheString("onlinepay");
	}

	public String getSendnum() {
		return readCacheString("sendnum");
	}

	public String getSendallprice() {
		return readCacheString("sendallprice");
	}

	/**
	 * Returns the live object, not a copy. Changes made through its own setters are not persisted
	 * until a manager setter or save() rewrites the cache.
	 */
	public MyAccount getMyAccount() {
		return myAccount;
	}

	/**
	 * Replaces the reference without writing the cache, so stored data stays as before until the
	 * next manager setter or save() serializes the new object.
	 */
	public void setMyAccount(MyAccount myAccount) {
		this.myAccount = myAccount;
	}
	
}
