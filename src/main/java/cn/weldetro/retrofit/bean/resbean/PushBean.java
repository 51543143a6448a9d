package cn.weldetro.retrofit.bean.resbean;

import cn.weldetro.model.base.BaseBean;

/**
 * The user's system settings reply: whether notifications are pushed.
 */
public class PushBean extends BaseBean {
    private boolean ispush;

    public void setIspush(boolean ispush) {
        this.ispush = ispush;
    }

    /**
     * Named with get rather than is; together with the setter it still maps to ispush.
     */
    public boolean getIspush() {
        return ispush;
    }
}
