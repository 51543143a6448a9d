/*
 * One score record: order number, date, remark and score value. Setting the date also splits it
 * into day and time parts, and a display flag holds view state outside the parsed data.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.model.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserScore extends BaseBean {

    /** 订单号 */
    public String ordernum;

    public String date;

    /** 备注获取到的积分类型/扣除积分 */
    public String remark;

    /** 积分值 */
    public int score;

    private boolean display;
    public String day = "";
    public String time = "";

    /**
     * Used by fastjson when filling the date field. The value is split on each single whitespace
     * character, and day and time are set only when exactly two parts result, as with "<day>
     * <time>". Two spaces in a row give three parts (the middle one empty), so day and time keep
     * their previous values, which are empty strings by default.
     */
    @JSONField
    public void setDate(String date) {
        this.date = date;
        if (!TextUtils.isEmpty(date)) {
            String[] str = date.split("\\s");
            if (str.length == 2) {
                this.day = str[0];
                this.time = str[1];
            }
        }
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isDisplay() {
        return display;
    }
}
