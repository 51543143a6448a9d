/*
 * Plain holder for one order line as shown to the user: goods name, spec text, count, and
 * per-portion price kept as a string.
 */
package cn.weldetro.model;

public class GoodsItemBean {

    public String name;              // 商品名
    public String standard;         //规格
    public int count;                // 数量
    public String money;             // 每份价格

    public GoodsItemBean() {
        super();
    }

    public GoodsItemBean(String name, String standard, int count, String money) {
        this.name = name;
        this.standard = standard;
        this.count = count;
        this.money = money;
    }
}
