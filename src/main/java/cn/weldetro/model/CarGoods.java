package cn.weldetro.model;

import java.io.Serializable;

/**
 * A shopping cart line; Serializable so it can be passed between components.
 */
public class CarGoods implements Serializable {

	/**
	 * Boxed Integer, so it may be null.
	 */
	public Integer id;// 购物车表ID
	public String comment;// 商品属性
	public String goodId;// 商品ID
	public int number;// 商品数量
	public double price;// 商品价格
	public String shopId;// 店铺ID
	public int status;// 标记是否选中在同一店铺结算
	public String goodName;// 商品名字
	public String goodPicture;// 商品头像

}
