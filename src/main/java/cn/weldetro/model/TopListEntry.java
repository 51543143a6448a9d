/*
 * Holds one ranking row: amount, rank, user name, avatar link and a flag marking the current user.
 * parseJson builds a list of these from a JSON array and fills each field through its setter. A
 * missing or null field becomes 0 or an empty string. If any element fails to parse, the whole
 * list is dropped.
 */
package cn.weldetro.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 排行榜实体
 */
public class TopListEntry {
    private int DeliveryAmount;
    private int Rank;
    private String UserName;
    private String headimgurl;
    private int isme;

    public TopListEntry() {

    }

    /**
     * Reads each array element in order into a new entry. A null array or a wrong element type
     * throws inside the try block, and the method then returns an empty list.
     */
    public static ArrayList<TopListEntry> parseJson(JSONArray jsonArray) {
        ArrayList<TopListEntry> entityList = new ArrayList<TopListEntry>(12);
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                TopListEntry entry = new TopListEntry();
                // isNull is true both for a missing key and for JSON null, so both cases give 0. A
                // value that cannot be read as an int throws and ends the whole parse.
                entry.setDeliveryAmount(jo.isNull("DeliveryAmount") ? 0 : jo.getInt("DeliveryAmount"));
                entry.setRank(jo.isNull("Rank") ? 0 : jo.getInt("Rank"));
                entry.setUserName(jo.isNull("UserName") ? "" : jo.getString("UserName"));
                entry.setHeadimgurl(jo.isNull("headimgurl") ? "" : jo.getString("headimgurl"));
                // Stored as an int flag exactly as sent.
                entry.setIsme(jo.isNull("isme") ? 0 : jo.getInt("isme"));
                entityList.add(entry);
            }
        } catch (Exception e) {
            // Replaces any rows parsed so far. For example, if the third element is bad, the
            // caller receives an empty list, not the first two rows.
            entityList = new ArrayList<TopListEntry>(12);
        }
        return entityList;
    }

    public int getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getIsme() {
        return isme;
    }

    public int getRank() {
        return Rank;
    }

    public String getUserName() {
        return UserName;
    }


    public void setDeliveryAmount(int DeliveryAmount) {
        this.DeliveryAmount = DeliveryAmount;
    }


    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setIsme(int isme) {
        this.isme = isme;
    }


    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

}
