/*
 * Holds version info: a numeric version, download and patch paths, notes, a name and a
 * forced-update flag kept as an int.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class AndroidVersionResponse extends BaseBean {

    public int version; // 版本号
    public String downloadpath; // 安装包下载地址
    public String remark;   // 更新信息
    public int isforcedupdate;  // 是否强制升级
    public String name;     // 版本名称
    public String androidpatch; // 补丁包地址
}
