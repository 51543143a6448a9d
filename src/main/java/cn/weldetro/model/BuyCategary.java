/*
 * Plain serializable holder pairing a name string with a url string.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class BuyCategary implements Serializable{
	public String name;
	public String url;
}
