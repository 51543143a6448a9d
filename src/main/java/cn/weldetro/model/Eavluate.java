/*
 * Holds one evaluation record built from a JSON object: time, text, type and score as strings,
 * plus two count fields that parsing never fills. parseJson turns a JSONArray into a list of these
 * records. Each element becomes one record, so the output order follows the input order. An
 * element that is not a JSON object is skipped after its stack trace is printed, so the list can
 * be shorter than the array.
 */
package cn.weldetro.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Eavluate implements Serializable {

    private static final long serialVersionUID = 3216830464852860468L;
    private String allnum;
    private String couriernum;
    private String evaluatetime;// 评价时间
    private String evaluatetxt;// 评价内容
    private String evatype;// 评价类型
    private String score;

    /**
     * Returns a new list, which is empty for an empty array. Missing keys read as "" through
     * optString, except evatype, which defaults to "1", and score, which defaults to "0".
     */
    public static ArrayList<Eavluate> parseJson(JSONArray jsonArray) {
        ArrayList<Eavluate> list = new ArrayList<Eavluate>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            Eavluate mLocalOrder;
            try {
                mLocalOrder = new Eavluate();
                // getJSONObject throws JSONException when element i is not an object; the catch
                // then drops only that element and the loop goes on.
                JSONObject jo = jsonArray.getJSONObject(i);
                mLocalOrder.setEvaluatetime(jo.optString("evaluatetime"));
                mLocalOrder.setEvaluatetxt(jo.optString("evaluatetxt"));
                mLocalOrder.setEvatype(jo.optString("evatype", "1"));
                mLocalOrder.setScore(jo.optString("score", "0"));
                list.add(mLocalOrder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * allnum and couriernum are set only through their setters, so records made by parseJson leave
     * them null.
     */
    public String getAllnum() {
        return allnum;
    }

    public String getCouriernum() {
        return couriernum;
    }

    public String getEvaluatetime() {
        return evaluatetime;
    }

    public String getEvaluatetxt() {
        return evaluatetxt;
    }

    public String getEvatype() {
        return evatype;
    }

    public String getScore() {
        return score;
    }

    public void setAllnum(String allnum) {
        this.allnum = allnum;
    }

    public void setCouriernum(String couriernum) {
        this.couriernum = couriernum;
    }

    public void setEvaluatetime(String evaluatetime) {
        this.evaluatetime = evaluatetime;
    }

    public void setEvaluatetxt(String evaluatetxt) {
        this.evaluatetxt = evaluatetxt;
    }

    public void setEvatype(String evatype) {
        this.evatype = evatype;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
