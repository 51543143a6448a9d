package cn.weldetro.model;

import cn.weldetro.retrofit.bean.BaseIndexTagBean;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One money record of the account detail: the older list (typename, money, handeldate, month) and the
 * newer one (description, amount, date, months) name its fields differently.
 */
public class MoneyInfoEntry implements BaseIndexTagBean {
    public String typename;
    public String money;
    public String handeldate;
    public String month;
    public String description;
    public String amount;
    public String date;
    public String months;
    public boolean display;

    /**
     * Reads the money records (typename, money, handeldate, month). display marks the first record
     * of each month, which shows the month header.
     */
    public static ArrayList<MoneyInfoEntry> parseJson(JSONArray array) {
        ArrayList<MoneyInfoEntry> list = new ArrayList<MoneyInfoEntry>();
        // A null array gives an empty list, never null.
        if (array == null) {
            return list;
        }
        String lastMonth = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects are skipped, so the list can be shorter than the array.
            if (json == null) {
                continue;
            }
            MoneyInfoEntry e = new MoneyInfoEntry();
            e.typename = json.optString("typename");
            e.money = json.optString("money");
            e.handeldate = json.optString("handeldate");
            e.month = json.optString("month");
            // optString gives "" for a missing key, so month is never null. lastMonth starts null,
            // so the first record always shows a header. Only the record just before is compared,
            // so the records must come grouped by month, or a month shows its header again.
            e.display = !e.month.equals(lastMonth);
            lastMonth = e.month;
            list.add(e);
        }
        return list;
    }

    /** The month header of the sticky list. */
    @Override
    public String getTag() {
        return months;
    }
}
