/*
 * Holds one user's statistics for today: order count, distance, online time, income and online
 * state. parseJson fills all five fields from one JSON text. If the text is malformed, it prints
 * the error and keeps the earlier values. The state constants give the meaning of is_online.
 */
package cn.weldetro.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classname:        UserTodayTotal
 * Description:      今日统计动态数
 */
public class UserTodayTotal {

    /**
     * Values of is_online: 0 is offline and 1 is online. The field starts at -1 before any parse.
     */
    public static final int STATE_OFF_LINE = 0;
    public static final int STATE_ON_LINE = 1;

    public static final String KEY_ALL_COUNTS = "key_all_counts";
    public static final String KEY_DISTANCE = "key_distance";
    public static final String KEY_ON_LINE_TIME = "key_on_line_time";
    public static final String KEY_TODAY_MONEY = "key_today_money";
    public static final String KEY_STATE = "key_state";

    // 接单数量
    private String all_counts;
    // 全部里程
    private String distance;
    // 在线时长
    private int on_line_time;
    // 今日收入
    private String today_money;
    // 在线状态 1在线 0离线
    private int is_online = -1;

    public UserTodayTotal() {
    }


    public String getAll_counts() {
        return all_counts;
    }

    public String getDistance() {
        return distance;
    }

    public int getIs_online() {
        return is_online;
    }

    public int getOn_line_time() {
        return on_line_time;
    }

    public String getToday_money() {
        return today_money;
    }

    /**
     * Overwrites every field at once. A missing string key gives an empty string, and a missing
     * int key gives 0.
     */
    public void parseJson(String json_data) {
        try {
            // Malformed text throws here, before any field is assigned, so the object keeps its
            // previous values.
            JSONObject json = new JSONObject(json_data);
            this.all_counts = json.optString("all_counts");
            this.distance = json.optString("distance");
            this.on_line_time = json.optInt("on_line_time", 0);
            this.today_money = json.optString("today_money");
            // A missing key gives 0, which equals STATE_OFF_LINE. The initial -1 therefore remains
            // only if no parse has succeeded.
            this.is_online = json.optInt("is_online");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setAll_counts(String all_counts) {
        this.all_counts = all_counts;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIs_online(int is_online) {
        this.is_online = is_online;
    }

    public void setOn_line_time(int on_line_time) {
        this.on_line_time = on_line_time;
    }

    public void setToday_money(String today_money) {
        this.today_money = today_money;
    }


    /**
     * Includes all five fields. Quotes mark the string fields so empty values stay visible.
     */
    @Override
    public String toString() {
        return "UserTodayTotal{" +
                "all_counts='" + all_counts + '\'' +
                ", distance='" + distance + '\'' +
                ", on_line_time=" + on_line_time +
                ", today_money='" + today_money + '\'' +
                ", is_online=" + is_online +
                '}';
    }
}
