/*
 * Describes one shop entry parsed from JSON: address, location, distance, logo, opening hours,
 * counts and up to three tags, all kept as strings. parseJson loops over an array and passes each
 * object to parserFromK2Json, keeping each result in input order. An element that is not an object
 * is skipped after its stack trace is printed. parserFromK2Json copies the fields with optString,
 * so missing keys read as "", and then reads the "tag" array into the three tag slots. A failure
 * while reading tags keeps the fields already copied and leaves the tags empty.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDianpuEntry implements Serializable {
    private String address;// 地址
    private String city;// 城
    private String county;// 区，县
    private String distance;// 距离
    private String logo;// logo地址
    private String openinghours;// 营业时间
    /**
     * These page values are stored per entry as text. GoodsDianpuEntities.addList takes its page
     * numbers as int arguments instead.
     */
    private String pagecount;// 总页数
    private String pageindex;// 当前页数
    private String shopid;// 商店id
    private String shopname;// 名字
    private String spcount;// 二级服务机构数量
    /**
     * The tags start as "" so that unfilled slots read as empty rather than null.
     */
    private String tg1 = "", tg2 = "", tg3 = "";// 3个标签
    private static final long serialVersionUID = -3701962790346464476L;

    /**
     * Returns a new list, which is empty for an empty array.
     */
    public static ArrayList<GoodsDianpuEntry> parseJson(JSONArray joarray) {
        int count = joarray.length();
        GoodsDianpuEntry entry;
        ArrayList<GoodsDianpuEntry> counrierChannelEntry = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            try {
                entry = parserFromK2Json(joarray.getJSONObject(i));
                if (entry != null) {
                    counrierChannelEntry.add(entry);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return counrierChannelEntry;
    }

    /**
     * Always returns a new object; a missing key gives "".
     */
    public static GoodsDianpuEntry parserFromK2Json(JSONObject jo) {
        GoodsDianpuEntry entry = new GoodsDianpuEntry();
        entry.setAddress(jo.optString("address"));
        entry.setCity(jo.optString("city"));
        entry.setCounty(jo.optString("county"));
        entry.setDistance(jo.optString("distance"));
        entry.setLogo(jo.optString("logo"));
        entry.setPagecount(jo.optString("pagecount"));
        entry.setPageindex(jo.optString("pageindex"));
        entry.setShopid(jo.optString("shopid"));
        entry.setShopname(jo.optString("shopname"));
        entry.setSpcount(jo.optString("spcount"));
        // The explicit "" default gives the same result as the one-argument optString.
        entry.setOpeninghours(jo.optString("openinghours", ""));
        try {
            // A missing or non-array "tag" makes getJSONArray throw; the catch below keeps every
            // field set above, and all three tags stay "".
            JSONArray jsonArray = jo.getJSONArray("tag");
            // The tag count decides how many slots are filled. With two tags, tg1 and tg2 are set
            // and tg3 stays "". A count of 0, or more than 3, matches no case, so all three slots
            // stay "" and not even the first three tags are kept.
            switch (jsonArray.length()) {
                case 1:
                    // get(...).toString() turns non-string tags into text; for example, the number
                    // 5 becomes "5".
                    entry.setTg1(jsonArray.get(0).toString());
                    break;
                case 2:
                    entry.setTg1(jsonArray.get(0).toString());
                    entry.setTg2(jsonArray.get(1).toString());
                    break;
                case 3:
                    entry.setTg1(jsonArray.get(0).toString());
                    entry.setTg2(jsonArray.get(1).toString());
                    entry.setTg3(jsonArray.get(2).toString());
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDistance() {
        return distance;
    }

    public String getLogo() {
        return logo;
    }

    public String getOpeninghours() {
        return openinghours;
    }

    public String getPagecount() {
        return pagecount;
    }

    public String getPageindex() {
        return pageindex;
    }

    public String getShopid() {
        return shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public String getSpcount() {
        return spcount;
    }

    public String getTg1() {
        return tg1;
    }

    public String getTg2() {
        return tg2;
    }

    public String getTg3() {
        return tg3;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOpeninghours(String openinghours) {
        this.openinghours = openinghours;
    }

    public void setPagecount(String pagecount) {
        this.pagecount = pagecount;
    }

    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setSpcount(String spcount) {
        this.spcount = spcount;
    }

    public void setTg1(String tg1) {
        this.tg1 = tg1;
    }

    public void setTg2(String tg2) {
        this.tg2 = tg2;
    }

    public void setTg3(String tg3) {
        this.tg3 = tg3;
    }
}
