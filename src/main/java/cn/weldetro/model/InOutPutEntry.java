/*
 * One month's value in an income or output series, with the series maximum and a flag that says
 * whether its year should be shown. parseJson marks display true only on the first entry of each
 * run of the same year. It compares against the last year stored in static fields of
 * InOutputFragment, reading and updating them as it goes. Because that state lives outside the
 * call, one call continues the run left by the previous one. Any exception on an element drops
 * that element silently.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.ui.myprofile.InOutputFragment;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InOutPutEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean display;
    private double maxvalue;
    private String month;
    private double value;
    private String year;

    public static ArrayList<InOutPutEntry> parseJson(JSONArray joarray, double maxvalue, String type) {
        ArrayList<InOutPutEntry> list = new ArrayList<InOutPutEntry>(12);
        String s;
        for (int i = 0; i < joarray.length(); i++) {
            InOutPutEntry mInoutputEntry;
            try {
                s = "";
                // For example, if the tracked year is empty and the years come in as "x", "x",
                // "y", display comes out true, false, true, and the tracked year ends as "y".
                if (type.equals("income")) {
                    s = InOutputFragment.lastIncomeYear;
                } else if (type.equals("output")) {
                    s = InOutputFragment.lastOutputYear;
                }
                JSONObject jo = joarray.getJSONObject(i);
                mInoutputEntry = new InOutPutEntry();
                // A missing value reads as 0, and a missing month or year reads as "".
                mInoutputEntry.setValue(jo.optDouble("value", 0));
                mInoutputEntry.setMonth(jo.optString("month", ""));
                mInoutputEntry.setYear(jo.optString("year", ""));
                mInoutputEntry.setMaxvalue(maxvalue);
                // With no tracked year the entry is shown and starts a run. If its own year is "",
                // the tracked value stays empty, so the next entry is shown too.
                if (TextUtils.isEmpty(s)) {
                    mInoutputEntry.setDisplay(true);
                    if (type.equals("income")) {
                        InOutputFragment.lastIncomeYear = mInoutputEntry.getYear();
                    } else if (type.equals("output")) {
                        InOutputFragment.lastOutputYear = mInoutputEntry.getYear();
                    }
                } else {
                    if (mInoutputEntry.getYear().equals(s)) {
                        mInoutputEntry.setDisplay(false);
                    } else {// 换年了
                        mInoutputEntry.setDisplay(true);
                        if (type.equals("income")) {
                            InOutputFragment.lastIncomeYear = mInoutputEntry.getYear();
                        } else if (type.equals("output")) {
                            InOutputFragment.lastOutputYear = mInoutputEntry.getYear();
                        }
                    }
                }
                // Only reached when no exception occurred. A null type throws at equals, so each
                // element is dropped and the list comes back empty.
                list.add(mInoutputEntry);
            } catch (Exception e) {
            }
        }

        return list;
    }

    public double getMaxvalue() {
        return maxvalue;
    }

    public String getMonth() {
        return month;
    }

    public double getValue() {
        return value;
    }

    public String getYear() {
        return year;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setMaxvalue(double maxvalue) {
        this.maxvalue = maxvalue;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setYear(String year) {
        this.year = year;
    }


}
