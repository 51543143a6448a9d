/*
 * Plain entity bean whose fields DbCarGoodsDao binds and reads by column position.
 */
package cn.weldetro.db.bean;

/**
 * A shopping cart row as DbCarGoodsDao stores it (one per cart entry of a shop).
 */
public class DbCarGoods {
    /**
     * Stays null until the row is inserted, when the DAO writes the SQLite row id back here; a
     * null id is what makes the DAO's hasKey false.
     */
    private Long id;
    private String comment;
    private String goodId;
    private String goodName;
    private String goodPicture;
    private String shopId;
    /**
     * number, price and status are primitives, so a new bean holds 0 for each and their columns
     * are NOT NULL; the text fields may be null and are then stored as NULL.
     */
    private int number;
    private double price;
    private int status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodPicture() {
        return goodPicture;
    }

    public void setGoodPicture(String goodPicture) {
        this.goodPicture = goodPicture;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
