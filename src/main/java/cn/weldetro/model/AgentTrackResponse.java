/*
 * Holds the tracking of one buy order: flowdata lists who did what and when as text, and trackdata
 * lists timestamped latitude and longitude points.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class AgentTrackResponse extends BaseBean {

    public String buyid;
    /**
     * person : 您
     * handeldate : 06-1609:10
     * content : 发布订单
     */

    public List<FlowdataBean> flowdata;

    public List<TrackdataBean> trackdata;

    public static class FlowdataBean {
        public String person;
        public String handeldate;
        public String content;
    }

    public static class TrackdataBean {
        public double lat;
        public double lon;
        public String insertdate;
    }
}
