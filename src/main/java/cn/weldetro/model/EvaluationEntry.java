/*
 * Plain evaluation record with an int evatype, unlike the string type in Eavluate. It has no
 * parser, so callers fill it through its setters.
 */
package cn.weldetro.model;

//评论
public class EvaluationEntry {
    private String allnum;
    private String couriernum;
    /**
     * Reads as 0 until it is set.
     */
    private int evatype;
    private String evaluatetime;
    private String evaluatetxt;
    private String score;

    public String getAllnum() {
        return allnum;
    }

    public String getCouriernum() {
        return couriernum;
    }

    /**
     * getEvaType and getEvatype read the same field, and setEvaType and setEvatype write it, so a
     * write through either setter is seen by both getters.
     */
    public int getEvaType() {
        return evatype;
    }

    public String getEvaluatetime() {
        return evaluatetime;
    }

    public String getEvaluatetxt() {
        return evaluatetxt;
    }

    public int getEvatype() {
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

    public void setEvaType(int evatype) {
        this.evatype = evatype;
    }

    public void setEvaluatetime(String evaluatetime) {
        this.evaluatetime = evaluatetime;
    }

    public void setEvaluatetxt(String evaluatetxt) {
        this.evaluatetxt = evaluatetxt;
    }

    public void setEvatype(int evatype) {
        this.evatype = evatype;
    }

    public void setScore(String score) {
        this.score = score;
    }


}
