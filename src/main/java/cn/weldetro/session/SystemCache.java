/*
 * Holds app-wide values in memory: an image cache, three string maps, a banner URL, a photo name
 * and several UI flags. Nothing here is persisted. Getters hand out the live objects, so a change
 * made through them is seen by every holder of this instance.
 */
package cn.weldetro.session;

import cn.weldetro.utils.ImageCache;

import java.util.HashMap;

public class SystemCache {
	/**
	 * Created eagerly with the holder. setImageCache replaces the reference; it does not merge the
	 * two caches.
	 */
	private ImageCache imageCache = new ImageCache();

	private int NOTIFICATION_ID_BASE ;

	private int NOTIFICATION_ID_CUSTOM ; 
	private int NOTIFICATION_ID_MEDIA ;  

	/**
	 * Getters return these maps themselves, not copies. Setters swap the reference, so a caller
	 * that got the map earlier keeps the old one.
	 */
	private HashMap<String, String> mailsMap =new HashMap<String, String>();;
	private HashMap<String, String> linesMap =new HashMap<String, String>();;
	private HashMap<String, String> buyMap = new HashMap<String, String>();;

	private String competBannerImgurl;
	private String photoName;
	
	// 竞标开关
	private boolean iscompet = false;
	
	// 默认显示小秘书菜单
	private boolean isShowChat = true;
	
	//(-1未知)
    private int isLocCity = -1;

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public HashMap<String, String> getMailsMap() {
		return mailsMap;
	}

	public void setMailsMap(HashMap<String, String> mailsMap) {
		this.mailsMap = mailsMap;
	}

	public HashMap<String, String> getLinesMap() {
		return linesMap;
	}

	public void setLinesMap(HashMap<String, String> linesMap) {
		this.linesMap = linesMap;
	}

	public HashMap<String, String> getBuyMap() {
		return buyMap;
	}

	public void setBuyMap(HashMap<String, String> buyMap) {
		this.buyMap = buyMap;
	}



	public String getCompetBannerImgurl() {
		return competBannerImgurl;
	}

	public void setCompetBannerImgurl(String competBannerImgurl) {
		this.competBannerImgurl = competBannerImgurl;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}


	public boolean isIscompet() {
		return iscompet;
	}

	public void setIscompet(boolean iscompet) {
		this.iscompet = iscompet;
	}

	public boolean isShowChat() {
		return isShowChat;
	}

	public void setShowChat(boolean isShowChat) {
		this.isShowChat = isShowChat;
	}

	/**
	 * Only -1 has a meaning fixed here; any other value comes from callers.
	 */
	public int getIsLocCity() {
		return isLocCity;
	}

	public void setIsLocCity(int isLocCity) {
		this.isLocCity = isLocCity;
	}

}
