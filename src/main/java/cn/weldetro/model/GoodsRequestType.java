/*
 * Constant-only interface whose three codes run from 0 to 2, each documented on its constant.
 */
package cn.weldetro.model;

public interface GoodsRequestType {


    /**
     * 0:用户取消订单
     */
    public static final int TYPE_CANCEL = 0;

    /**
     * 1:待配送员接单
     */
    public static final int TYPE_WAIT_PENDING = 1;

    /**
     * 2:已完成
     */
    public static final int TYPE_COMPLETE = 2;

}
