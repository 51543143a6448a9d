/*
 * Shows a dialog anchored to the bottom of the screen with three linked wheels, for picking a day,
 * an hour and a minute slot within a time range. The constructor builds a DateSchedule, which
 * turns the range into a tree of DayEntry rows, HourEntry rows and minute labels. onCreate binds
 * the day wheel to that tree. Each day change rebuilds the hour wheel, and each hour change
 * rebuilds the minute wheel. The chosen day is kept in the schedule's selectedDay, so the hour
 * listeners know which hours list to read. While a wheel is being scrolled, its change events are
 * skipped and confirm does nothing; the rebuild runs once when the scroll ends.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;
import cn.weldetro.ui.widget.wheelview.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheelview.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheelview.WheelVerticalView;
import cn.weldetro.ui.widget.wheelview.adapter.ArrayWheelAdapter;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期时间选择dialog
 */
public class DateTimeDialog extends Dialog{

    /**
     * Receives the picked slot. month is the Calendar.MONTH value, so it is zero-based. The hour
     * and minute arrive as two-digit strings, or as two empty strings when the free-time row was
     * picked.
     */
    public interface DateSelectListener{
        void onConfirm(int year,int month,int day,String time1,String time2);
        void onCancel();
    }

    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Created in onCreate and read by the listeners and the setup helpers, so they are null until
     * the dialog has been created.
     */
    private WheelVerticalView dayWheel, hourWheel,minuteWheel;

    /**
     * Built once in the constructor and never replaced; every wheel index maps straight into its
     * lists.
     */
    private DateSchedule dateSchedule;
    /**
     * Held so that a title set before onCreate can be applied once the views exist.
     */
    private CharSequence title;

    /**
     * True from scroll start to scroll finish on the day or hour wheel; while it is true, that
     * wheel's change events are skipped and taps on confirm are ignored.
     */
    private  boolean dayScrolling = false;
    private  boolean hourScrolling = false;
    /**
     * The free-time label; confirm compares the selected hour label with it to tell the free row
     * from a real hour.
     */
    private String noneText;
    /**
     * When true, each rebuilt wheel jumps to its last item instead of keeping its position, and
     * the day wheel starts on the last day.
     */
    private boolean reverse;
    /**
     * Uses 15-minute slots and puts a free-time row first on the first day; reverse stays false.
     */
    public DateTimeDialog(Context context,Date start,Date end,String txt,
                          DateSelectListener listener) {
        super(context, R.style.datedialog);
        this.listener = listener;
        dateSchedule = new DateSchedule(start,end,txt);
        noneText = txt;
    }

    /**
     * Uses slots of type minutes, with day labels built from format. freeType is the minute text
     * shown under free-time rows, and those rows appear only on the day labelled as today.
     */
    public DateTimeDialog(Context context, Date start,Date end, String txt, String freeType, int type, String format,
                              boolean reverse,DateSelectListener listener) {
         super(context, R.style.datedialog);
         this.listener = listener;
         dateSchedule = new DateSchedule(start,end,txt,freeType,type,format);
         noneText = txt;
         this.reverse = reverse;
    }


    private DateSelectListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_datetime, null);
        setContentView(dialogView);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // Anchors the dialog to the bottom edge at full screen width, with a height that wraps the
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = (TextView)dialogView.findViewById(R.id.tv_title);
        // Applies a title given through setTitle before onCreate; if there is none, the view keeps
        // the visibility set in its layout.
        if(!(TextUtils.isEmpty(title))){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        confirmButton = (Button)dialogView.findViewById(R.id.btn_ensure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a scroll is dropped, because the hour or minute wheel may still
                // hold items for the previous day.
                if(dayScrolling) return;
                if(hourScrolling) return;
                if(listener!=null){
                    // These indexes are valid positions in the schedule lists, because every
                    // adapter is built from those lists in order.
                    int dayId = dayWheel.getCurrentItem();
                    int hourId = hourWheel.getCurrentItem();
                    int minu = minuteWheel.getCurrentItem();

                    DayEntry ent = dateSchedule.days.get(dayId);
                    HourEntry hour = ent.hours.get(hourId);
                    // The free-time row reports empty hour and minute strings instead of reading
                    // its minute list.
                    if(hour.label.equals(noneText)){
                        if (listener != null){
                            listener.onConfirm(ent.year,ent.month,ent.day,"","");
                        }
                    }else {
                        // For example, an hour label "09点" and a minute "15分" are reported as "09"
                        // and "15".
                        String minute = hour.minutes.get(minu);
                        if (listener != null)
                            listener.onConfirm(ent.year,ent.month,ent.day,hour.label.replace("点",""),minute.substring(0,2));
                    }
                }

            }
        });
        // Like confirm, cancel only calls the listener; neither button dismisses the dialog.
        cancelButton = (Button)dialogView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onCancel();
            }
        });

        dayWheel  = (WheelVerticalView)dialogView.findViewById(R.id.day);
        hourWheel  = (WheelVerticalView)dialogView.findViewById(R.id.hour);
        minuteWheel = (WheelVerticalView)dialogView.findViewById(R.id.minu);
        dayWheel.setVisibleItems(5);
        // The adapter holds the schedule's own days list, so its item count and labels come
        // straight from it.
        dayWheel.setViewAdapter(new DayWheelAdapter(getContext(),dateSchedule.days));
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Handles changes that arrive while no scroll is running. It rebuilds the hour
                // wheel for the new day, records the selection, and then refits the minute wheel.
                // The order matters because syncMinuteWheel reads the hour wheel's new position.
                if (!dayScrolling) {
                    try {
                        DayEntry daysEntity = dateSchedule.days.get(newValue);
                        setupHours(hourWheel, daysEntity, newValue);
                        dateSchedule.selectedDayIndex = newValue;
                        dateSchedule.selectedDayLabel = daysEntity.label;
                        dateSchedule.selectedDay = daysEntity;
                        syncMinuteWheel(daysEntity);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

            }
        });
        dayWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                dayScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // The flag is cleared first so that change events work again. The rebuild skipped
                // during the scroll then runs once for the final day.
                dayScrolling = false;
                try{
                    int newValue = dayWheel.getCurrentItem();
                    DayEntry daysEntity = dateSchedule.days.get(newValue);
                    setupHours(hourWheel,daysEntity,newValue);
                    dateSchedule.selectedDayIndex = newValue;
                    dateSchedule.selectedDayLabel = daysEntity.label;
                    dateSchedule.selectedDay = daysEntity;
                    syncMinuteWheel(daysEntity);
                }catch (Throwable th){
                    th.printStackTrace();
                }
            }
        });

        // Chooses the starting day: the last one in reverse mode, otherwise the first.
        if (reverse){
            ArrayList<DayEntry> dates = dateSchedule.days;
            int dayCurrentItem = dates.size() - 1;
            dayWheel.setCurrentItem(dayCurrentItem);
        }else {
            dayWheel.setCurrentItem(0);
        }


        // Builds the hour and minute wheels for the starting day directly. The hour listeners are
        // registered only after this call, so they play no part in this setup.
        updateHourWheel(hourWheel, dateSchedule.days.get(dayWheel.getCurrentItem()), dayWheel.getCurrentItem());
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // Refits the minute wheel to the new hour and keeps the minute index where
                // setupMinutes allows it. selectedDay is null only before the first day setup has
                // succeeded.
                if (!hourScrolling) {
                    try {
                        DayEntry daysEntity = dateSchedule.selectedDay;

                        if (daysEntity != null) {
                            setupMinutes(minuteWheel, daysEntity.hours.get(newValue), minuteWheel.getCurrentItem());
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        });
        hourWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                hourScrolling = true;
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                hourScrolling = false;
                try{
                    // Reads the hours of the day recorded in selectedDay, so it depends on a day
                    // setup having run first.
                    DayEntry daysEntity = dateSchedule.selectedDay;
                    int index = hourWheel.getCurrentItem();
                    setupMinutes(minuteWheel, daysEntity.hours.get(index), minuteWheel.getCurrentItem());
                }catch (Throwable th){
                    th.printStackTrace();
                }
            }
        });

    }

    /**
     * Only delegates; on the first call the base Dialog runs onCreate before showing.
     */
    @Override
    public void show(){
        super.show();
    }

    @Override
    public void setTitle(int titleId){
        // Resolves the string now, so onCreate can apply it if the views do not exist yet.
        title = getContext().getResources().getString(titleId);
        if(titleView!=null)
        {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setTitle(CharSequence title){
        this.title = title;
        // Before onCreate, only the stored value changes.
        if(titleView!=null)
        {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Runs the same steps as the day listeners for the starting day; any error is printed and
     * swallowed.
     */
    private void updateHourWheel(AbstractWheel hourView, DayEntry daysEntity, int currentItem){
        try {
            setupHours(hourView, daysEntity, currentItem);
            dateSchedule.selectedDayIndex = currentItem;
            dateSchedule.selectedDayLabel = daysEntity.label;
            dateSchedule.selectedDay = daysEntity;
            syncMinuteWheel(daysEntity);
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * Refits the minute wheel to the hour now selected on the hour wheel. It keeps the minute
     * index if the new hour has that many slots, and otherwise goes back to the first one. For
     * example, index 3 ("45分") under an hour with two slots resets to 0. Call it only after
     * setupHours, because it reads the hour wheel's position.
     */
    protected void syncMinuteWheel(DayEntry daysEntity){
        int currentHour = hourWheel.getCurrentItem();
        HourEntry hourTmp = daysEntity.hours.get(currentHour);
        int currentMinuTmp = minuteWheel.getCurrentItem();
        if(hourTmp==null) return;
        int size = hourTmp.minutes.size()-1;
        if(size<currentMinuTmp){
            setupMinutes(minuteWheel, hourTmp, 0);
        }else{
            setupMinutes(minuteWheel,hourTmp,currentMinuTmp);
        }
    }

    /**
     * Gives the hour wheel a new adapter with the labels of the given day's hours, in list order.
     * The wheel keeps its index when the new list is long enough and otherwise moves to the last
     * hour; for example, index 5 under a day with three hours becomes 2. In reverse mode it always
     * moves to the last hour.
     */
    protected void setupHours(AbstractWheel hourView, DayEntry daysEntity, int currentItem){
        ArrayList<HourEntry> hour = daysEntity.hours;
        int len = hour.size();
        String[] item = new String[len];

        for(int  i =0 ;i<len;i++)
        {
            HourEntry hourEntry = hour.get(i);
            item[i] = hourEntry.label;
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), item);
        adapter.setItemResource(R.layout.layout_date_dialog_item);
        adapter.setItemTextResource(R.id.tv_name);
        adapter.setTextSize(14);
        hourView.setViewAdapter(adapter);
        int currentHour = hourView.getCurrentItem();
        int lastIndex = item.length - 1;
        if(lastIndex<currentHour){
            // An empty hour list gives a last index of -1, which is clamped to 0.
            if(lastIndex<0) lastIndex = 0;
            hourView.setCurrentItem(lastIndex);
        }
        else {
            if (reverse){
                hourView.setCurrentItem(lastIndex);
            }else {
                hourView.setCurrentItem(currentHour);
            }
        }
    }

    /**
     * Works like setupHours, but on one hour's minute labels and with the wanted index passed in.
     * That index is kept when it is in range and otherwise replaced by the last index; reverse
     * mode always picks the last index.
     */
    protected void setupMinutes(AbstractWheel minueView,HourEntry hour, int currentItem){
        List<String> minus = hour.minutes;
        String[] item = minus.toArray(new String[]{});
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), item);
        adapter.setItemResource(R.layout.layout_date_dialog_item);
        adapter.setItemTextResource(R.id.tv_name);
        adapter.setTextSize(14);
        minueView.setViewAdapter(adapter);
        int lastIndex = item.length - 1;

        if(lastIndex<currentItem){
            if(lastIndex <= 0) lastIndex = 0;
            minueView.setCurrentItem(lastIndex);
        }
        else {
            if (reverse){
                minueView.setCurrentItem(lastIndex);
            }else {
                minueView.setCurrentItem(currentItem);
            }
        }
    }

    /**
     * Feeds the day list to the wheel and shows each DayEntry's label in the shared item layout.
     */
    private class DayWheelAdapter extends WheelAdapter {
        public List<DayEntry> days = new ArrayList<DayEntry>();
        protected DayWheelAdapter(Context context,List<DayEntry> dates) {
            super(context, R.layout.layout_date_dialog_item,0);
            // Keeps the caller's list itself, so it always reflects the schedule's days.
            days =dates;
            setItemTextResource(R.id.tv_name);
            setTextSize(14);
        }

        @Override
        public View getItem(int index, View view, ViewGroup viewGroup) {
            View v = super.getItem(index,view,viewGroup);
            return v;
        }

        @Override
        public int getItemsCount() {
            return days.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
           return days.get(index).label;
        }
    }

    /**
     * One selectable day. month holds the Calendar.MONTH value, so January is 0. hours is in wheel
     * order and includes any free-time row. A day made only for the free row has a null label and
     * zero date fields.
     */
    public static class DayEntry{
        public String label;
        public  int year;
        public int month;
        public int day;
        public ArrayList<HourEntry> hours = new ArrayList<HourEntry>();
    }


    /**
     * One hour row. label is either an hour such as "09点" or the free-time text. minutes holds
     * minute labels such as "15分", or the single entry of a free row.
     */
    public static class HourEntry {
        public String label;
        public List<String> minutes = new ArrayList<String>();
    }


    /**
     * Turns a start and end time into the day, hour and minute tree the wheels show, and records
     * the dialog's current day selection.
     */
    public class DateSchedule {
        /**
         * Written by the day listeners and updateHourWheel; the hour listeners read selectedDay.
         */
        public int selectedDayIndex;
        public DayEntry selectedDay;
        public String selectedDayLabel;
        public ArrayList<DayEntry> days = new ArrayList<DayEntry>();


        /**
         * Builds 15-minute slots from the start rounded up to the end rounded down, both with
         * seconds cleared. A slot starts a new DayEntry when its day of month changes and a new
         * HourEntry when its hour changes, then adds its minute label. A free-time row labelled
         * none, with one empty minute, then goes first on the first day, or on a day of its own
         * when no slot was made. For example, start 10:07 and end 10:10 become 10:15 and 10:00;
         * the count is -1, so only the free day remains.
         */
        public DateSchedule(Date start,Date endDate,String none){
            Calendar starCal = Calendar.getInstance();
            starCal.setTime(start);
            starCal.set(Calendar.SECOND, 0);
            roundUpTo15(starCal);
            long time =  starCal.getTimeInMillis();

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(endDate);
            cal1.set(Calendar.SECOND, 0);
            roundDownTo15(cal1);
            long endTime = cal1.getTimeInMillis();

            int prevDay = 0, prevHour = -1;
            // Number of interval steps between the rounded start and end; the loop's inclusive
            // bound emits one slot more. Example: 10:00 to 11:00 gives 4, so the loop runs 5
            // times, 10:00 through 11:00.
            long minus = (endTime - time) / 1000 / 60 / 15;

            DayEntry daysEntity = null;
            HourEntry myHours = null;
            for (int i = 0; i <= minus; i++) {
                int day = starCal.get(Calendar.DAY_OF_MONTH);
                int hour = starCal.get(Calendar.HOUR_OF_DAY);
                int minute = starCal.get(Calendar.MINUTE);

                // prevDay starts at 0 and prevHour at -1, which no DAY_OF_MONTH or hour equals, so
                // the first slot always creates a DayEntry and an HourEntry, midnight's too.
                if(prevDay!=day){
                    int year = starCal.get(Calendar.YEAR);
                    int month = starCal.get(Calendar.MONTH);
                    daysEntity = new DayEntry();
                    // Gives the today, tomorrow or day-after label when the day of month matches,
                    // otherwise the day number.
                    daysEntity.label = dayLabel(day);
                    daysEntity.day = day;
                    daysEntity.month = month;
                    daysEntity.year = year;
                    days.add(daysEntity);
                }
                if(prevHour!=hour){
                    myHours = new HourEntry();
                    // For example, hour 9 gives "09点", which confirm turns back into "09".
                    myHours.label = String.format("%02d点",hour);
                    daysEntity.hours.add(myHours);

                }
                // Not reached: the first slot always creates an HourEntry.
                if(myHours==null){
                    myHours = new HourEntry();
                }
                // After rounding, every minute is a quarter hour, so the labels run from "00分" to
                // "45分".
                myHours.minutes.add(String.format("%02d分",minute));
                prevDay = day;
                prevHour = hour;
                // Calendar.add carries over hour, day, month and year boundaries.
                starCal.add(Calendar.MINUTE,15);
            }
            // Created after the loop so it can be inserted at index 0 of the first day, above that
            // day's first real hour.
            HourEntry freeTime = new HourEntry();
            freeTime.label = none;
            freeTime.minutes.add("");
            int size = days.size();
            if(size==0){
                DayEntry freeDay = new DayEntry();
                freeDay.hours.add(freeTime);
                days.add(freeDay);
            }else {
                DayEntry firstDay = days.get(0);
                firstDay.hours.add(0,freeTime);
            }

        }

        /**
         * Walks the slots the same way, but with an interval of minuTime minutes. A null end means
         * two days after start. Slots are built only when the count is above zero, so a range
         * holding a single slot yields none. With no slots, one day holding the free row is used;
         * otherwise a free row goes only at the top of the day labelled as today.
         */
        public DateSchedule(Date start, Date endDate, String none,String freeType,int minuTime,String format){
            Calendar starCal = Calendar.getInstance();
            starCal.setTime(start);
            starCal.set(Calendar.SECOND, 0);
            roundUpToInterval(starCal,minuTime);
            long time =  starCal.getTimeInMillis();


            Calendar cal1 = Calendar.getInstance();
            if(endDate==null){
                cal1.setTime(start);
                cal1.add(Calendar.DATE,2);
            }else{
                cal1.setTime(endDate);
                cal1.set(Calendar.SECOND, 0);

            }
            roundDownToInterval(cal1,minuTime);
            long endTime = cal1.getTimeInMillis();

            int prevDay = 0, prevHour = -1;
            // For example, with 30-minute slots, start 10:10 rounds to 10:30 and end 11:20 rounds
            // to 11:00. That gives a count of 1, so the loop makes the slots 10:30 and 11:00.
            int minus = (int) ((endTime - time) / 1000 / 60 / minuTime);

            DayEntry daysEntity = null;
            HourEntry myHours = null;
            HourEntry freeTime = new HourEntry();
            freeTime.label = none;
            freeTime.minutes.add(freeType);
            if(TextUtils.isEmpty(none)&&!TextUtils.isEmpty(freeType)){
            }
            if (minus > 0) {
                for (int i = 0; i <= minus; i++) {
                    int day = starCal.get(Calendar.DAY_OF_MONTH);
                    int hour = starCal.get(Calendar.HOUR_OF_DAY);
                    int minute = starCal.get(Calendar.MINUTE);
                    if (prevDay != day) {
                        int year = starCal.get(Calendar.YEAR);
                        int month = starCal.get(Calendar.MONTH);
                        daysEntity = new DayEntry();
                        daysEntity.label = formattedDayLabel(day,format);
                        daysEntity.day = day;
                        daysEntity.month = month;
                        daysEntity.year = year;
                        // Relies on formattedDayLabel returning exactly this text for today; every
                        // other day gets the DateUtils format.
                        if ("今天".equals(daysEntity.label)) {
                            HourEntry todayFreeTime = new HourEntry();
                            todayFreeTime.label = none;
                            todayFreeTime.minutes.add(freeType);
                            daysEntity.hours.add(todayFreeTime);
                        }
                        days.add(daysEntity);
                    }
                    if (prevHour != hour) {
                        myHours = new HourEntry();
                        myHours.label = String.format("%02d点", hour);
                        daysEntity.hours.add(myHours);
                    }
                    if (myHours == null) {
                        myHours = new HourEntry();
                    }
                    myHours.minutes.add(String.format("%02d分", minute));
                    prevDay = day;
                    prevHour = hour;
                    starCal.add(Calendar.MINUTE, minuTime);
                }
            } else {
                // Reached when the count is zero or below, so days is always empty here.
                int size = days.size();
                if(size==0){
                    DayEntry freeDay = new DayEntry();
                    freeDay.hours.add(freeTime);
                    days.add(freeDay);
                }
            }


        }

        // Rounds the minute up to the next quarter hour.
        private void roundUpTo15(Calendar c){
            int minuteTemp = c.get(Calendar.MINUTE);
            // Minutes already on 0, 15, 30 or 45 match no branch and stay as they are. For
            // example, 10:52 becomes 11:00.
            if(minuteTemp>0&&minuteTemp<15){
                c.set(Calendar.MINUTE,15);
            }else if(minuteTemp>15&&minuteTemp<30){
                c.set(Calendar.MINUTE,30);
            } else if(minuteTemp>30&&minuteTemp<45){
                c.set(Calendar.MINUTE,45);
            } else if(minuteTemp>45&&minuteTemp<60){
                c.set(Calendar.MINUTE, 0);
                c.add(Calendar.HOUR_OF_DAY, 1);
            }
        }

        // Rounds the minute up to the next multiple of the interval.
        private void roundUpToInterval(Calendar c,int imu){
            // An interval below 1 leaves the time unrounded.
            if(imu<1)return;
            int minuteTemp = c.get(Calendar.MINUTE);

            // Each window is open at both ends, so exact multiples stay. With an interval of 10,
            // minute 23 falls in window 3 (20 to 30) and becomes 30. Minute 55 falls in the last
            // window and becomes minute 0 of the next hour.
            for(int i = 1;i <=  60 / imu;i++)
                if(minuteTemp>(i-1) * imu&&minuteTemp<imu*i){
                    if(i==60/imu){
                        c.set(Calendar.MINUTE,0);
                        c.add(Calendar.HOUR_OF_DAY,1);
                    }else{
                        c.set(Calendar.MINUTE,imu*i);
                    }
                }

        }

        // Rounds the minute down to the previous quarter hour.
        private void roundDownTo15(Calendar c){
            int minuteTemp = c.get(Calendar.MINUTE);
            // Exact quarter hours stay as they are; for example, 10:52 becomes 10:45.
            if(minuteTemp>0&&minuteTemp<15){
                c.set(Calendar.MINUTE,0);
            }else if(minuteTemp>15&&minuteTemp<30){
                c.set(Calendar.MINUTE,15);
            } else if(minuteTemp>30&&minuteTemp<45){
                c.set(Calendar.MINUTE,30);
            } else if(minuteTemp>45&&minuteTemp<60){
                c.set(Calendar.MINUTE,45);
            }
        }

        // Rounds the minute down to the previous multiple of the interval.
        private void roundDownToInterval(Calendar c,int imu){
            if(imu<1)return;
            int minuteTemp = c.get(Calendar.MINUTE);
                // With an interval of 10, minute 37 lies between 30 and 40 and becomes 30; exact
                // multiples stay.
                for(int i = 0;i<60/imu;i++){
                    if(minuteTemp>i*imu&&minuteTemp<(i+1)*imu){
                        c.set(Calendar.MINUTE,imu*i);
                    }
                }
        }

        /**
         * Matches the day of month against today and the next two days to give the three relative
         * labels. Any other day gets its two-digit number followed by "号".
         */
        private String dayLabel(int sday){
            Calendar c = Calendar.getInstance();
            int today = c.get(Calendar.DAY_OF_MONTH);
            if(today==sday){
                return "今天";
            }
            // Adding a day carries into the next month, so day 31 can be followed by day 1.
            c.add(Calendar.DAY_OF_MONTH, 1);
            today = c.get(Calendar.DAY_OF_MONTH);
            if(today==sday){
                return "明天";
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
            today = c.get(Calendar.DAY_OF_MONTH);
            if(today==sday){
                return "后天";
            }
            return  String.format("%02d号",sday);
        }

        /**
         * Today gives the fixed today text. A day of month matching one of the next four days is
         * formatted by DateUtils.format with the pattern in time. Any other day gets its two-digit
         * number followed by "号".
         */
        private String formattedDayLabel(int sday,String time){
            Calendar c = Calendar.getInstance();
            int today = c.get(Calendar.DAY_OF_MONTH);
            String value;
            if(today==sday){
                value = "今天";
            }
            else {
                c.add(Calendar.DAY_OF_MONTH, 1);
                if(c.get(Calendar.DAY_OF_MONTH)==sday){
                    value = DateUtils.format(c.getTimeInMillis(),time);
                }
                else {
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    if(c.get(Calendar.DAY_OF_MONTH)==sday){
                        value = DateUtils.format(c.getTimeInMillis(),time);
                    }
                    else {
                        c.add(Calendar.DAY_OF_MONTH, 1);
                        if(c.get(Calendar.DAY_OF_MONTH)==sday){
                            value = DateUtils.format(c.getTimeInMillis(),time);
                        }
                        else {
                            c.add(Calendar.DAY_OF_MONTH, 1);
                            if(c.get(Calendar.DAY_OF_MONTH)==sday){
                                value = DateUtils.format(c.getTimeInMillis(),time);
                            }
                            else {
                                value = String.format("%02d号",sday);
                            }
                        }
                    }
                }
            }
            return value;
        }
    }


}
