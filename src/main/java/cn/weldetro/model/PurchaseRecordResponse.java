/*
 * Nests the purchase-record reply in a ResultMap holding three lists (records, categories and tag
 * entries) plus a hasShop flag. Each element type is a plain public-field holder, and of the three
 * only CategoryBean implements Serializable.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class PurchaseRecordResponse extends BaseBean {


    public ResultMap resultMap;

    public static class ResultMap {

        public List<RecordsBean> records;
        public List<CategoryBean> categorys;
        public List<TaglistBean> taglist;

        public boolean hasShop;
    }

    public static class RecordsBean {
        public String pic;
        public String name;
        public String description;
        public String rechetime;
    }

    public static class CategoryBean implements Serializable {
        public int id;
        public int channel;
        public int type;
        public String name;
        /**
         * city, cityCode and statusDesc are typed Object, so a reader must check the runtime type
         * before casting any of them.
         */
        public Object city;
        public Object cityCode;
        public Object statusDesc;
        public String imgUrl;
        public String tags;
        public int status;
    }

    public static class TaglistBean {

        public String title;
        public String prodType;
        public String pic;
        public String content;
    }

}
