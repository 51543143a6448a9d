/*
 * Mutable holder that pairs an image's id and URL with the view displaying it, along with a
 * deleted flag and an empty flag.
 */
package cn.weldetro.model;

import cn.weldetro.ui.widget.RecyclingImageView;

public class ImageEntry {
    public String imgid;
    public String imgurl;
    public RecyclingImageView imageView;
    /**
     * The fields are public, so callers may change them directly or through the setters; both
     * routes change the same state.
     */
    public boolean isDeleted = false;
    public boolean isEmpty = true;

    /**
     * The constructor leaves the flags at their defaults: not deleted, and empty until
     * setEmpty(false) is called.
     */
    public ImageEntry(String imgid, String imgurl, RecyclingImageView imageView) {
        this.imageView = imageView;
        this.imgid = imgid;
        this.imgurl = imgurl;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public RecyclingImageView getImageView() {
        return imageView;
    }

    public void setImageView(RecyclingImageView imageView) {
        this.imageView = imageView;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }
}
