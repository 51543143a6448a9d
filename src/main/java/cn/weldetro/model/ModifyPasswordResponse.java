package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * 修改密码请求返回值
 */
public class ModifyPasswordResponse extends BaseBean {

    /**
     * 成功默认返回此token值作为以后登录凭证
     */
    public String token;


}
