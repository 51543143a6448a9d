/*
 * Holds four agent-type slots as separate numbered name and icon-URL fields, each with its own
 * getter and setter. Slot n's name belongs with imgUrl_n. A slot that is never set stays null, so
 * a row with fewer than four types shows up as null later slots.
 */
package cn.weldetro.model;

/**
 * One row of four agent types (name and icon each) of the data config.
 */
public class SubType {
    private String name_1;
    private String imgUrl_1;
    private String name_2;
    private String imgUrl_2;
    private String name_3;
    private String imgUrl_3;
    private String name_4;
    private String imgUrl_4;

    public String getName_1() {
        return name_1;
    }

    public void setName_1(String name_1) {
        this.name_1 = name_1;
    }

    public String getImgUrl_1() {
        return imgUrl_1;
    }

    public void setImgUrl_1(String imgUrl_1) {
        this.imgUrl_1 = imgUrl_1;
    }

    public String getName_2() {
        return name_2;
    }

    public void setName_2(String name_2) {
        this.name_2 = name_2;
    }

    public String getImgUrl_2() {
        return imgUrl_2;
    }

    public void setImgUrl_2(String imgUrl_2) {
        this.imgUrl_2 = imgUrl_2;
    }

    public String getName_3() {
        return name_3;
    }

    public void setName_3(String name_3) {
        this.name_3 = name_3;
    }

    public String getImgUrl_3() {
        return imgUrl_3;
    }

    public void setImgUrl_3(String imgUrl_3) {
        this.imgUrl_3 = imgUrl_3;
    }

    public String getName_4() {
        return name_4;
    }

    public void setName_4(String name_4) {
        this.name_4 = name_4;
    }

    public String getImgUrl_4() {
        return imgUrl_4;
    }

    public void setImgUrl_4(String imgUrl_4) {
        this.imgUrl_4 = imgUrl_4;
    }
}
