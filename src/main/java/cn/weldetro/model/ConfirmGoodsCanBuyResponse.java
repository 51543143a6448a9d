/*
 * Holds a reply that gives, for each goods option id, whether it is still on sale; resultMap and
 * both nested types are Serializable.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购买商品确认订单，识别商品属性是否下架
 */
public class ConfirmGoodsCanBuyResponse extends BaseBean {


    public ResultMapBean resultMap;

    public static class ResultMapBean implements Serializable {


        public List<InfoBean> info;
    }

    public static class InfoBean implements Serializable {
        /**
         * id : 1
         * status : 0
         */

        public int id;
        public int status;//0 下架 1 上架
    }
}
