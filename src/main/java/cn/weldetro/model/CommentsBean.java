/*
 * One goods option; originalPrice is a boxed Double and may be null, unlike price.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class CommentsBean implements Serializable {
	public String comment;

	public Double originalPrice;

	public double price;
	public int number;
	public boolean isSelected;
}
