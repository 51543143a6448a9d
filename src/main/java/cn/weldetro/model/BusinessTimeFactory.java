/*
 * Turns a shop's weekly hours into up to three DayLimit entries, for today and the next two days.
 * Each entry holds a label, a weekday, a rest flag and TimeLimit slots carrying the given start
 * and end minute offsets. Today's slots come from the separate businessTimes list; the two later
 * days use the slots of their own weekly entry.
 */
package cn.weldetro.model;

import cn.weldetro.common.math.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusinessTimeFactory {

    public static List<DayLimit> transformBusinessTimeToDayLimit(List<ShopDetailBean.BusinessTime> businessTimes
            , List<ShopDetailBean.BusinessHours> businessHourList
            , int offsetStartMinute
            , int offsetEndMinute) {
        String[] day_txts = new String[]{"今天", "明天", "后天"};

        List<DayLimit> dayLimits = new ArrayList<>();

        Calendar calendar = DateUtils.getCalendar();

        // Calendar gives Sunday 1 to Saturday 7; subtracting 1 and mapping 0 to 7 yields Monday 1
        // to Sunday 7.
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (currentWeek == 0) {
            currentWeek = 7;
        }
        // 当日营业时间
        if (null == businessHourList) {
            // A null weekly list returns an empty result, even when businessTimes has slots.
            return dayLimits;
        }
        // Indexes the weekly list as if entry 0 were Monday; a missing entry marks today as a rest
        // day.
        DayLimit todayLimit = new DayLimit(day_txts[0], currentWeek, (currentWeek - 1) < businessHourList.size() ?
                businessHourList.get(currentWeek - 1).isRestDay : true,
                transformBusinessTimeToTimeLimit(businessTimes, offsetStartMinute, offsetEndMinute));
        todayLimit.isToday = true;
        dayLimits.add(todayLimit);

        // 后两天营业时间
        for (int i = 0; i < 2; i++) {
            // The 0-based index of each following day: on Saturday (6) it is 6 then 0, and on
            // Sunday (7) it is 0 then 1. Days past the list end are skipped, so fewer than three
            // entries can come back.
            int currentDate = (currentWeek + i) % 7;
            if (currentDate < businessHourList.size()) {
                ShopDetailBean.BusinessHours businessHourse = businessHourList.get(currentDate);
                boolean isResetToday = (businessHourse.businessHoursDetails == null ||
                        businessHourse.businessHoursDetails.size() == 0);
                DayLimit dayLimit = new DayLimit(day_txts[i + 1], businessHourse.week, isResetToday ||
                        businessHourse.isRestDay,
                        transformBusinessTimeToTimeLimit(businessHourse.businessHoursDetails,
                                offsetStartMinute, offsetEndMinute));
                dayLimits.add(dayLimit);
            }
        }
        return dayLimits;
    }

    private static List<TimeLimit> transformBusinessTimeToTimeLimit(List<ShopDetailBean.BusinessTime> businessTimes,
                                                                    int offsetStartMinute, int offsetEndMinute) {
        List<TimeLimit> timeLimits = new ArrayList<>();
        if (businessTimes != null) {
            for (ShopDetailBean.BusinessTime businessTime : businessTimes) {
                // parseOpenTime must run before the hour and minute getters are read.
                businessTime.parseOpenTime();
                TimeLimit timeLimit = new TimeLimit(businessTime.getOpenHour(),
                        businessTime.getOpenMinute(), businessTime.getCloseHour(), businessTime.getCloseMinute());
                timeLimit.offsetStartMinute = offsetStartMinute;
                timeLimit.offsetEndMinute = offsetEndMinute;
                timeLimits.add(timeLimit);
            }
        }
        return timeLimits;
    }

}
