/*
 * Holds only the token string from the password change reply.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * 返回新的token
 */

public class ChangeLoginPasswordResponseBean extends BaseBean {
    public String token;
}
