package cn.weldetro.model;

public interface ShopType {
	/**
	 * 0 means no filter by shop kind.
	 */
	int ALL = 0;// 所有

	/** 是否线上商店1是0不是 */
	int ONLINE_SHOP = 1;// 线上商店
}
