package cn.weldetro.retrofit.bean.resbean;

import cn.weldetro.model.base.BaseBean;

/**
 * A reply that carries a new login token (register, settings).
 */
public class ResTokenBean extends BaseBean {
    /**
     * Null when a reply carries no token.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
