/*
 * Serializable image slot holding an id, a url and deleted and empty flags. The RecyclingImageView
 * is transient, so it is dropped on serialization and comes back null. isEmpty starts true and
 * neither constructor clears it.
 */
package cn.weldetro.model;

import cn.weldetro.ui.widget.RecyclingImageView;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isDeleted = false;
	public boolean isEmpty = true;
	public transient RecyclingImageView imageView;
	public String imgid;
	public String imgurl;

	public ImageEntity() {
	}

	public ImageEntity(String id, String url, RecyclingImageView img) {
		this.imageView = img;
		this.imgid = id;
		this.imgurl = url;
	}
}
