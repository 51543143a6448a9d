/*
 * Plain text and image settings for an order activity prompt, with no logic.
 */
package cn.weldetro.model;

public class OrderActivityConfig {

	public String button_text;
	public String title;
	public String content;
	public String show_img;
	public String share_order_activity;
}
