/*
 * Describes another user's profile as a set of public String fields plus an album list, all filled
 * by parserFromJson from one JSON object. Scalar fields come straight from optString, and albums
 * come from the myalbum array. Any exception during parsing makes the method return null rather
 * than a half-filled user.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUser implements Serializable {

    public String balance;//余额
    public String courierrank;//邮递员等级
    public String couriergscore;//邮递员信誉分
    public String couriergimg;//邮递员信誉分图标 0：信 1：良 2：优 3：皇冠 4：金冠 5：钻冠 6：至尊
    //            userstatus：0初级，1中级，2高级，3源代码，4合伙人，5骑士
//            gender：0男，1女
//            islocate：0不是，1是
    public String evaluationscale;//好评率
    /**
     * Stored as the raw string from the goodstype key; no splitting of the multi-select value
     * happens here.
     */
    public String goodstype;//物品类型。多选，数字类型–0：文件 1:体积 2:液体 3:易碎品 4:食品 5:其它 6:液体易碎 7：液体食品 8：易碎品食品 9液体易碎品食品 10
    public String gender;//性别
    public String integration;//我的积分
    public String ishideage;//是否隐藏年龄，0不是，1是
    public String mobile;//手机号
    public String name;//名字
    public String regdate;//注册时间
    public String couriernum;
    public String companyname;//公司名称
    public String nick;//昵称

    public String idcard;//'0 未上传 1上传'
    public String islocate;//是否位置公开 1公开 0不公开
    public String couriergname;
    public String sendergscore;//发件人信誉分
    public String sendergimg;
    public String sendergname;
    public String sincerity;
    public String sincerityimg;
    public String sendrank;//发件人等级
    public String timely;
    public String userid;//用户id
    public String headimgurl;//头像
    /**
     * No key is read for this field, so after parserFromJson it stays null.
     */
    public String headbigimgurl;//大头像
    public String userstatus;//用户状态 0初级，1中级，2高级，3源代码，4合伙人，5骑士

    /**
     * Capacity 4 is only a starting size, and the list grows for larger albums.
     */
    public ArrayList<Myalbum> myalbums=new ArrayList<Myalbum>(4);//相册
    /**
     * Fixed serial identity: changing it breaks reading profiles serialized under the old value.
     */
    private static final long serialVersionUID = -4164465253920740449L;

    /**
     * Always returns a new instance or null. A null argument throws inside the try and comes back
     * as null.
     */
    public static OtherUser parserFromJson(JSONObject jsonObject){
        OtherUser otherUser;
        try {
            otherUser=new OtherUser();
            // Absent keys become empty strings, not errors. Apart from a null argument, only the
            // album loop can throw.
            otherUser.userid=jsonObject.optString("userid");
            otherUser.timely=jsonObject.optString("timely");
            otherUser.courierrank=jsonObject.optString("courierrank");
            otherUser.sendrank=jsonObject.optString("sendrank");
            otherUser.goodstype=jsonObject.optString("goodstype");
            otherUser.evaluationscale=jsonObject.optString("evaluationscale");
            otherUser.headimgurl=jsonObject.optString("headimgurl");
            otherUser.name = jsonObject.optString("name");
            otherUser.userstatus = jsonObject.optString("userstatus");
            otherUser.gender=jsonObject.optString("gender");
            otherUser.mobile=jsonObject.optString("mobile");
            otherUser.couriergscore=jsonObject.optString("couriergscore");
            otherUser.couriergimg=jsonObject.optString("couriergimg");
            otherUser.sincerity=jsonObject.optString("sincerity");
            otherUser.sincerityimg =jsonObject.optString("sincerityimg");
            otherUser.couriergname = jsonObject.optString("couriergname");
            otherUser.sendergscore = jsonObject.optString("sendergscore");
            otherUser.sendergimg=jsonObject.optString("sendergimg");
            otherUser.sendergname = jsonObject.optString("sendergname");
            otherUser.balance=jsonObject.optString("balance");
            otherUser.integration=jsonObject.optString("integration");
            otherUser.balance=jsonObject.optString("balance");
            otherUser.integration=jsonObject.optString("integration");
            otherUser.islocate=jsonObject.optString("islocate");
            otherUser.ishideage=jsonObject.optString("ishideage");
            otherUser.nick = jsonObject.optString("nick");
            otherUser.regdate=jsonObject.optString("regdate");
            otherUser.idcard=jsonObject.optString("idcard");
            otherUser.couriernum=jsonObject.optString("couriernum");
            otherUser.companyname=jsonObject.optString("companyname");

            otherUser.myalbums.clear();
            // optJSONArray gives null when "myalbum" is missing or not an array. The album list
            // then stays empty.
            JSONArray jsonArray=jsonObject.optJSONArray("myalbum");
            for (int i=0;jsonArray!=null && i<jsonArray.length();i++){
                // The cast throws ClassCastException for a non-object element, and the catch then
                // discards the whole user, not just that album.
                JSONObject itemObj = (JSONObject) jsonArray.get(i);
                Myalbum myalbum=new Myalbum();
                // imgid maps to uid and imgurl maps to url, and missing keys give empty strings.
                myalbum.uid=itemObj.optString("imgid");
                myalbum.url=itemObj.optString("imgurl");
                otherUser.myalbums.add(myalbum);
            }
        } catch (Exception e) {
            otherUser=null;
        }

        return otherUser;

    }

    /**
     * A plain holder with public fields, filled only by parserFromJson. It implements
     * Serializable itself.
     */
    public static class Myalbum implements Serializable {
        /**
         * Holds the imgid value from the album JSON.
         */
        public String uid;//唯一标识
        public String url;//图片路径
    }
}
