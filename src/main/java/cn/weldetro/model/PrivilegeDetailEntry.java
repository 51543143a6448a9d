/*
 * Holds the detail view of one merchant privilege. The detail is built from a JSON object by
 * paseFormJsonObject and is otherwise a serializable bean with getters and setters. Every field is
 * a string copied from the JSON key of the same name, with an empty string when that key is
 * missing.
 */
package cn.weldetro.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PrivilegeDetailEntry implements Serializable {
    
    /**
     * Java serialization checks this value when reading a stored entry back; changing it breaks
     * reading entries serialized earlier.
     */
    private static final long serialVersionUID = 6378509516023492025L;
    

    private String moreprivilege;
    private String shopphotos;
    private String shopphone;
    private String openinghours;
    private String introduce;
    private String characteristic;
    private String recommendation;
    private String couriergimg;
    private String nextscore;
    private String nextdiscount;
	/**
	 * Kept as raw text; any structure inside it is left for the caller to parse.
	 */
	private String listdata;
	
	/**
	 * 解析
	 *
	 * @param object
	 * @return
	 *
	 */
	public static PrivilegeDetailEntry paseFormJsonObject(JSONObject object){
		// There is no try block here, so a null object throws NullPointerException to the caller
		// instead of yielding an empty entry.
		PrivilegeDetailEntry entry = new PrivilegeDetailEntry();
		entry.setMoreprivilege(object.optString("moreprivilege", ""));//更多特权
		entry.setShopphotos(object.optString("shopphotos", ""));//店铺照片
		entry.setShopphone(object.optString("shopphone", ""));//店铺电话
		entry.setOpeninghours(object.optString("openinghours", ""));//营业时间
		entry.setIntroduce(object.optString("introduce", ""));//店铺简介
		entry.setCharacteristic(object.optString("characteristic", ""));//店铺特色
		entry.setRecommendation(object.optString("recommendation",""));//店铺推荐
		// Copied like the other fields, with an empty string when the key is absent.
		entry.setCouriergimg(object.optString("couriergimg", ""));
		// optString turns numbers into text, so for example nextscore given as 12 is stored as
		// "12".
		entry.setNextscore(object.optString("nextscore", ""));//距下一特权等级评分
		entry.setNextdiscount(object.optString("nextdiscount", ""));//距下一特权等级优惠券
		entry.setListdata(object.optString("listdata", ""));
		
		return entry;
	} 
    
    public String getCharacteristic() {
        return characteristic;
    }
    public String getCouriergimg() {
        return couriergimg;
    }
    public String getIntroduce() {
        return introduce;
    }
	public String getListdata() {
		return listdata;
	}
    public String getMoreprivilege() {
        return moreprivilege;
    }
    public String getNextdiscount() {
        return nextdiscount;
    }
    public String getNextscore() {
        return nextscore;
    }
    public String getOpeninghours() {
        return openinghours;
    }
    public String getRecommendation() {
        return recommendation;
    }
    public String getShopphone() {
        return shopphone;
    }
    public String getShopphotos() {
        return shopphotos;
    }
    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }
    public void setCouriergimg(String couriergimg) {
        this.couriergimg = couriergimg;
    }
    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
	public void setListdata(String listdata) {
		this.listdata = listdata;
	}
    public void setMoreprivilege(String moreprivilege) {
        this.moreprivilege = moreprivilege;
    }
    public void setNextdiscount(String nextdiscount) {
        this.nextdiscount = nextdiscount;
    }
    public void setNextscore(String nextscore) {
        this.nextscore = nextscore;
    }
    public void setOpeninghours(String openinghours) {
        this.openinghours = openinghours;
    }
    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }
    public void setShopphone(String shopphone) {
        this.shopphone = shopphone;
    }
    public void setShopphotos(String shopphotos) {
        this.shopphotos = shopphotos;
    }


}
