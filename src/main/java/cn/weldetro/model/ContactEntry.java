/*
 * Plain Serializable bean for one phone contact: an int id, name, number, an optional photo id, an
 * int status and an index label.
 */
package cn.weldetro.model;

import java.io.Serializable;

/**
 * A phone contact: its id, name, number, photo id, invite status and index label.
 */
public class ContactEntry implements Serializable {
    private int id;
    private String name;
    private String num;
    /**
     * A boxed Long, so unlike the int fields it can be null when the contact has no photo;
     * unboxing it then throws.
     */
    private Long photoid;
    /**
     * Reads 0 until set.
     */
    private int status;
    private String lable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public Long getPhotoid() {
        return photoid;
    }

    public void setPhotoid(Long photoid) {
        this.photoid = photoid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
}
