/*
 * Holds one shop's detail data as a serializable bean and decides whether the shop is open at a
 * given moment. The data covers location, names, images, rating, goods and business hours.
 * isOpenTime walks the shop's time windows and asks each BusinessTime to parse its open and close
 * strings (such as "17:00" in the sample) into cached hour and minute integers. It then compares
 * the given clock time against those integers. Parsing happens once per window object, so later
 * checks reuse the cached values.
 */
package cn.weldetro.model;

import android.text.TextUtils;

import cn.weldetro.common.math.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ShopDetailBean  implements Serializable {

    /**
     * lgt : 0
     * address : 北京%#~!@`./!@\u0026amp;\u0026amp;nbsp;!\u0026lt;
     * logoPic :
     * shopName : 4刚刚
     * lat : 0
     * addressDetail :
     * banner : bet
     * id : 0
     */

    public double lat;
    public double lgt;
    public String address;
    public String banner;
    public String id;
    public String logoPic;
    public String shopName;
    public String addressDetail;
    public List<BusinessHours> businessHours;
    public int realCommentNum;
    public List<GoodsListBean> goodsList;
    public int reachetime;
    public double distance;
    public float stars;
    public boolean isOpen;//是否营业
    public List<BusinessTime> businessHoursDetails;
    public String district;// 二级地址

    /**
     * Returns false when isOpen is off or the window list is null or empty. Returns true at once
     * when any window reached so far lacks an open or close string. Otherwise returns true only if
     * the time lies strictly inside some window, since both bounds are exclusive. Example: for
     * 17:00–23:00, 17:00 gives h == oh and m == bm, so r1 is false; 17:01 and 22:59 pass, and
     * 23:00 fails r2. Synchronized on this bean, while parsing also locks each window.
     */
    public synchronized  boolean isOpenTime(Calendar nowCalendar){
        if (businessHoursDetails == null || businessHoursDetails.size() == 0 || !isOpen) {
            return false;
        }
        boolean result = false;
        for (BusinessTime businessTime : businessHoursDetails) {
            if (TextUtils.isEmpty(businessTime.openTime) || TextUtils.isEmpty(businessTime.closeTime)) {
                return true;
            }
            boolean r1 = true;
            boolean r2 = true;
            //计算营业时间
            businessTime.parseOpenTime();
            int h = nowCalendar.get(Calendar.HOUR_OF_DAY);
            int m = nowCalendar.get(Calendar.MINUTE);
            int oh = businessTime.getOpenHour();
            int bm = businessTime.getOpenMinute();
            int em = businessTime.getCloseMinute();

            int eh = businessTime.getCloseHour();

            if (h > oh || (h == oh && m > bm)) {//开始营业时间
                r1 = true;
            }else {
                r1 = false;
            }
            if (h < eh || (h == eh && m < em)) {//结束营业时间
                r2 = true;
            }else {
                r2 = false;
            }

            if (r1 && r2) {//处于营业时间
                result = true;
                break;
            }
        }
        return result;

    }

    /**
     * openTime : 17:00
     * createTime : 1501564720000
     * id : 3
     * oID : 2
     * closeTime : 23:00
     */

    public static class BusinessTime  implements  Serializable{

        public int id;
        public int oID;
        public String openTime;
        public String closeTime;

        public long createTime;
        /**
         * Cache filled by parseOpenTime; null means that side has not been parsed yet.
         */
        private Integer openHour;
        private Integer openMinute;
        private Integer closeHour;
        private Integer closeMinute;

        public Integer getOpenHour() {
            return openHour;
        }

        public Integer getOpenMinute() {
            return openMinute;
        }

        public Integer getCloseHour() {
            return closeHour;
        }

        public Integer getCloseMinute() {
            return closeMinute;
        }

        /**
         * Parses each side only while its hour is still null, so repeated calls are cheap.
         * Synchronized so concurrent callers do not fill the same cache twice.
         */
        public  synchronized  void parseOpenTime(){
            if (openHour == null) {
                Date openTimeDate = DateUtils.parseTime(openTime);
                Calendar openTimeCalendar = Calendar.getInstance();
                openTimeCalendar.setTime(openTimeDate);
                openHour = openTimeCalendar.get(Calendar.HOUR_OF_DAY);
                openMinute = openTimeCalendar.get(Calendar.MINUTE);
            }
            if (closeHour == null) {
                Date closeTimeDate = DateUtils.parseTime(closeTime);
                Calendar closeTimeCalendar = Calendar.getInstance();
                closeTimeCalendar.setTime(closeTimeDate);
                closeHour = closeTimeCalendar.get(Calendar.HOUR_OF_DAY);
                closeMinute = closeTimeCalendar.get(Calendar.MINUTE);

                // Maps a close time in hour 0 to 24:00, so the "before close" test in isOpenTime
                // accepts every hour up to midnight. Example: 17:00–00:00 becomes 17:00–24:00, and
                // 23:30 passes h < 24. The minute is forced to 0 even when the close time had
                // minutes past midnight.
                if (closeHour == 0) {// 时间到0点
                    closeHour = 24;
                    closeMinute = 0;
                }
            }

        }

    }

    /**
     * One weekday entry with its rest-day flag and its own time windows; isOpenTime reads the
     * outer businessHoursDetails list, not these.
     */
    public static class BusinessHours  implements  Serializable{
        public int week;
        public boolean isRestDay;
        public List<BusinessTime> businessHoursDetails;

    }

}
