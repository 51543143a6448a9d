package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Carries the same four share-text fields SettingConfig holds, but as public strings without
 * accessors.
 */
public class ShareResponse extends BaseBean {

    public String fastsharecontent;

    public String dgsharecontent;

    public String sharecontent;//wap分享

    public String sharetalkcontent;
}
