package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Flags for whether the send and receive addresses lie inside the service area.
 */
public class CheckSphereAreaResponse extends BaseBean{
    /**
     * sendarea : true
     * receivearea : false
     * sendaddress : 某某地址
     */

    public boolean sendarea;
    public boolean receivearea;
    public String sendaddress;

}
