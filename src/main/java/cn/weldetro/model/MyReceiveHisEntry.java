/*
 * Serializable record for one entry of a received-goods history list, built from a JSON array by
 * the static parseJson and then read through getters. parseJson fills each JSON-backed field with
 * opt calls, so missing keys fall back to fixed defaults instead of failing. It also attaches a
 * PlayStateModle only to entries whose voiceurl is non-empty. The setters do no checking and do
 * not link fields, so playStateModle and voiceurl stay in step only for objects that parseJson
 * produced.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.common.modules.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveHisEntry implements Serializable {

    private static final long serialVersionUID = -1906097754081065406L;
    private final static String TAG = MyReceiveHisEntry.class.getSimpleName();
    private String goodsid;// | 货物id号码
    private int datatype;// | 数据类型
    private String status;// | 货物状态
    private String statustxt;// | 货物状态描述
    private String goodsmoney;// | 货物酬金数
    private String phone;// | 用户手机号
    private String distance_show;// | 距离描述
    /**
     * Null unless voiceurl was non-empty when parseJson built this entry; it holds the voice clip
     * path and its playback state.
     */
    private PlayStateModle playStateModle;

    private String voicetime;// | 语音时长
    private String voiceurl;// | 语音连接
    private boolean isrecomprod;// | 是否为推荐的商家商品
    private boolean isnight;// 夜间自加钱
    private boolean isactivity;// 活动自加钱

    private int usertype;// 发布人的类型
    private int fasttype;// 发布人的类型
    private String abnormaltxt;//异常备注
    // 信用基本信息
    private String integrity;// | 完整度
    private String scoring;// | 评分
    private String sendaddress;// | 寄货地址
    private String receiveaddress;// | 收货地址
    private String handletimetxt;// | 处理时间描述
    /**
     * Raw value from the "handletime" key, kept beside handletimetxt; both get an empty string
     * when their key is absent.
     */
    private String handletime;
    private int collecttype;// 物品类别
    private String packsid;
    private String packsreceiveaddress;

    /**
     * Requires a non-null array, since length() is called unguarded; an empty array yields an
     * empty list. A JSONException, for example an element that is not a JSON object, stops the
     * loop and is logged, and the entries parsed before it are still returned.
     */
    public static ArrayList<MyReceiveHisEntry> parseJson(JSONArray jsonArray) {
        ArrayList<MyReceiveHisEntry> dataList;
        MyReceiveHisEntry dataEntry;

        dataList = new ArrayList<MyReceiveHisEntry>();
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObj = jsonArray.getJSONObject(i);
                    dataEntry = new MyReceiveHisEntry();

                    // Each setter takes the JSON value, or a fixed default when the key is missing
                    // or not convertible: strings default to "", booleans to false, datatype,
                    // fasttype and collecttype to 1, and usertype to 3.
                    dataEntry.setGoodsid(tempObj.optString("goodsid", ""));
                    dataEntry.setDatatype(tempObj.optInt("datatype", 1));
                    dataEntry.setStatus(tempObj.optString("status", ""));
                    dataEntry.setStatustxt(tempObj.optString("statustxt", ""));
                    dataEntry.setGoodsmoney(tempObj.optString("goodsmoney", ""));
                    dataEntry.setPhone(tempObj.optString("phone", ""));
                    dataEntry.setDistance_show(tempObj.optString("distance_show", ""));
                    dataEntry.setVoicetime(tempObj.optString("voicetime", ""));
                    dataEntry.setVoiceurl(tempObj.optString("voiceurl", ""));
                    dataEntry.setIsrecomprod(tempObj.optBoolean("isrecomprod", false));
                    dataEntry.setIsnight(tempObj.optBoolean("isnight", false));
                    dataEntry.setIsactivity(tempObj.optBoolean("isactivity", false));
                    dataEntry.setUsertype(tempObj.optInt("usertype", 3));
                    dataEntry.setFasttype(tempObj.optInt("fasttype", 1));
                    dataEntry.setAbnormaltxt(tempObj.optString("abnormaltxt",""));
                    dataEntry.setIntegrity(tempObj.optString("integrity", ""));
                    dataEntry.setScoring(tempObj.optString("scoring", ""));
                    dataEntry.setSendaddress(tempObj.optString("sendaddress", ""));
                    dataEntry.setReceiveaddress(tempObj.optString("receiveaddress", ""));
                    dataEntry.setHandletimetxt(tempObj.optString("handletimetxt", ""));
                    dataEntry.setHandletime(tempObj.optString("handletime", ""));
                    dataEntry.setCollecttype(tempObj.optInt("collecttype",1));

                    // These two use the one-argument optString, so a missing key gets the
                    // library's own default rather than one given here.
                    dataEntry.setPacksid(tempObj.optString("packsid"));
                    dataEntry.setPacksreceiveaddress(tempObj.optString("packsreceiveaddress"));

                    // TextUtils.isEmpty treats both null and "" as empty, so no player model is
                    // made for entries without a voice clip.
                    if (!TextUtils.isEmpty(dataEntry.getVoiceurl()))
                    {
                        PlayStateModle playStateModle = new PlayStateModle();
                        playStateModle.setPath(dataEntry.getVoiceurl());
                        // Every new model starts at play state 0, with the clip URL as its path.
                        playStateModle.setPlayState(0);
                        dataEntry.setPlayStateModle(playStateModle);
                    }
                    dataList.add(dataEntry);
                }
            }
        } catch (JSONException e) {
            // Prints the stack trace and also logs the message under this class's tag.
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
        }

        return dataList;
    }


    public String getAbnormaltxt() {
        return abnormaltxt;
    }

    public int getCollecttype() {
        return collecttype;
    }

    public int getDatatype() {
        return datatype;
    }

    public String getDistance_show() {
        return distance_show;
    }

    public int getFasttype() {
        return fasttype;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public String getGoodsmoney() {
        return goodsmoney;
    }

    public String getHandletime() {
        return handletime;
    }

    public String getHandletimetxt() {
        return handletimetxt;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getPacksid() {
        return packsid;
    }

    public String getPacksreceiveaddress() {
        return packsreceiveaddress;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * May return null for entries without a voice URL, so callers must check before using it to
     * play the clip.
     */
    public PlayStateModle getPlayStateModle() {
        return playStateModle;
    }

    public String getReceiveaddress() {
        return receiveaddress;
    }

    public String getScoring() {
        return scoring;
    }

    public String getSendaddress() {
        return sendaddress;
    }

    public String getStatus() {
        return status;
    }

    public String getStatustxt() {
        return statustxt;
    }

    public int getUsertype() {
        return usertype;
    }

    public String getVoicetime() {
        return voicetime;
    }

    public String getVoiceurl() {
        return voiceurl;
    }

    public boolean isIsactivity() {
        return isactivity;
    }

    public boolean isIsnight() {
        return isnight;
    }

    public boolean isIsrecomprod() {
        return isrecomprod;
    }

    public void setAbnormaltxt(String abnormaltxt) {
        this.abnormaltxt = abnormaltxt;
    }

    public void setCollecttype(int collecttype) {
        this.collecttype = collecttype;
    }

    public void setDatatype(int datatype) {
        this.datatype = datatype;
    }

    public void setDistance_show(String distance_show) {
        this.distance_show = distance_show;
    }

    public void setFasttype(int fasttype) {
        this.fasttype = fasttype;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public void setGoodsmoney(String goodsmoney) {
        this.goodsmoney = goodsmoney;
    }

    public void setHandletime(String handletime) {
        this.handletime = handletime;
    }

    public void setHandletimetxt(String handletimetxt) {
        this.handletimetxt = handletimetxt;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

    public void setIsactivity(boolean isactivity) {
        this.isactivity = isactivity;
    }

    public void setIsnight(boolean isnight) {
        this.isnight = isnight;
    }

    public void setIsrecomprod(boolean isrecomprod) {
        this.isrecomprod = isrecomprod;
    }

    public void setPacksid(String packsid) {
        this.packsid = packsid;
    }

    public void setPacksreceiveaddress(String packsreceiveaddress) {
        this.packsreceiveaddress = packsreceiveaddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Setting this does not change voiceurl, and setVoiceurl does not rebuild it.
     */
    public void setPlayStateModle(PlayStateModle playStateModle) {
        this.playStateModle = playStateModle;
    }

    public void setReceiveaddress(String receiveaddress) {
        this.receiveaddress = receiveaddress;
    }

    public void setScoring(String scoring) {
        this.scoring = scoring;
    }

    public void setSendaddress(String sendaddress) {
        this.sendaddress = sendaddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatustxt(String statustxt) {
        this.statustxt = statustxt;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public void setVoicetime(String voicetime) {
        this.voicetime = voicetime;
    }

    /**
     * Only stores the string; the PlayStateModle path that parseJson set is not updated.
     */
    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }
}
