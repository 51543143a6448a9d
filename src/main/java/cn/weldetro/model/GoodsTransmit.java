/*
 * Serializable description of an item to send, with optional money and weight as whole numbers.
 * Category and transport choice each come as display text plus an id, together with image
 * references.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class GoodsTransmit implements Serializable {
	public String goodsTypeId;//"PFR|06|1|472582",
	public String goodsType;//"万能品类",
	public String[] images;
	public String transport;//"自下而上",
	public String transportId;//"PFR|06|1|219658",
	public int money;//"0",//选填
	public int weight;//"0",//选填
}
