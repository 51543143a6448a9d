/*
 * Holds the small and large head image paths returned after upload; as the sample shows, these are
 * relative server paths.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/** 上传头像返回结果 */
public class UpLoadHeadImgResponse extends BaseBean {
    /**
     * smallheadimgurl : /Upload/UserHeadImg/201406/23/b02f180cb37c63f008f6bbe93ae7bbf2_201406232346263950149.png
     * bigheadimgurl : /Upload/UserHeadImg/201406/23/b02f180cb37c63f008f6bbe93ae7bbf2_201406232346265982853.png
     */
    public String smallheadimgurl;
    public String bigheadimgurl;


}
