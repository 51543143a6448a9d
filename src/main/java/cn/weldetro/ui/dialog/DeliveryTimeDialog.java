/*
 * Offers a bottom-aligned picker for a delivery time, with wheels for day, hour and quarter
 * minute, and passes the chosen date and time to a listener. In onCreate a TimeTable is built from
 * the current time, either plus fixed delays or from a list of DayLimit opening windows; it holds
 * day entries, each with hour labels and their minute strings. Turning the day wheel rebuilds the
 * hour wheel and then the minute wheel, turning the hour wheel rebuilds the minute wheel, and both
 * share the table's selected day. findNextAvailableTime applies the window rules without any UI
 * and returns the earliest slot.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.DayLimit;
import cn.weldetro.model.TimeLimit;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;
import cn.weldetro.ui.widget.wheelview.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheelview.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheelview.WheelVerticalView;
import cn.weldetro.ui.widget.wheelview.adapter.ArrayWheelAdapter;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeliveryTimeDialog extends Dialog{

	private Button confirmButton;
	private Button cancelButton;
	private WheelVerticalView dayWheel;
	private WheelVerticalView hourWheel;
	private WheelVerticalView minuteWheel;
	
	private Calendar calendar;
	private int day = 0; //延迟天数
	private int minute = 0; //延迟分钟
	private int hour = 0; //延迟小时
	/**
	 * While set, the matching changing listener ignores events, so the wheels are rebuilt once
	 * when the drag ends rather than on every item passed.
	 */
	private boolean dayScrolling = false;
	private boolean hourScrolling = false;
	private List<DayLimit> dayLimits = new ArrayList<DayLimit>();
	/**
	 * Built in onCreate, so it is null until the dialog is first created; every listener and the
	 * day adapter read it.
	 */
	private TimeTable timeTable;
	
	public interface OnDateSelectedListener{
		void onDateSelected(int year,int month, int day, String hour, String minu);
		void onCancel();
	}
	
	private OnDateSelectedListener listener;
	
	/**
	 * Delay mode: the first selectable time is now plus these day, hour and minute delays, counted
	 * over at most today, tomorrow and the day after.
	 */
	public DeliveryTimeDialog(Context context, int theme,int day, int hour, int minite,
			OnDateSelectedListener listener) {
		super(context, theme);
		this.listener = listener;
		this.day = day;
		this.hour = hour;
		this.minute = minite;
	}
	
	boolean useDayLimits;
	/**
	 * Window mode: a null list is treated as empty, which leaves the table without days, so the
	 * wheels stay empty and confirm does nothing. The entries are copied into this dialog's own
	 * list.
	 */
	public DeliveryTimeDialog(Context context, List<DayLimit> dayLimits, OnDateSelectedListener listener){
		super(context, R.style.datedialog);
		useDayLimits = true;
		this.listener = listener;
		this.dayLimits.clear();
		if(dayLimits != null){
			this.dayLimits.addAll(dayLimits);
		}
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// initial view
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_date_dialog, null);
        setContentView(view);
        // 获得dialog的window窗口
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        // 设置window的对齐方式
        window.setGravity(Gravity.BOTTOM);
        // 设置window的长和宽,一定要设置这个属性
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // The current time from DateUtils is the base for both table modes and for the date
        // returned on confirm.
        calendar = DateUtils.getCalendar();
        
        if(useDayLimits){
        	timeTable = new TimeTable(calendar, dayLimits);
        }else{
        	timeTable = new TimeTable(calendar, day, hour, minute);
        }
        
        confirmButton = (Button)view.findViewById(R.id.btn_ensure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty table means there is nothing to choose, so the click is ignored.
				if(listener != null && !timeTable.days.isEmpty()){
					int dayId = dayWheel.getCurrentItem();
					int hourId = hourWheel.getCurrentItem();
					int minuId = minuteWheel.getCurrentItem();
					
					DayEntry ent = timeTable.days.get(dayId);
					HourEntry hour = ent.hours.get(hourId);
					
					//休息日
					if(hour.label.equals("店家今日休息")){
						// The rest-day hour entry carries no time, so confirming on it returns
						// without calling the listener and the dialog stays open.
						return;
					}
					String minu = hour.minutes.get(minuId);
					
					// Day names other than the three known ones fall back to an offset of zero,
					// that is today's date.
					int dayIndex =0;
					if (ent.name.equalsIgnoreCase("今天")) {
						dayIndex = 0;
					}else if (ent.name.equalsIgnoreCase("明天")) {
						dayIndex = 1;
					}else if(ent.name.equalsIgnoreCase("后天")){
						dayIndex = 2;
					}
					
					Calendar newCalendar =(Calendar) calendar.clone();
					newCalendar.add(Calendar.DAY_OF_YEAR, dayIndex);
					int year = newCalendar.get(Calendar.YEAR);
					int month = newCalendar.get(Calendar.MONTH);
					int day = newCalendar.get(Calendar.DAY_OF_MONTH);
					// Month is Calendar's zero-based value; hour and minute go out as their labels
					// with the unit sign stripped, so "09点" and "15分" become "09" and "15".
					listener.onDateSelected(year, month, day, hour.label.replace("点",""), minu.replace("分", ""));
					// Closing is left to the listener: nothing in this class dismisses the dialog.
					listener.onCancel();
				}
			}
		});
        cancelButton = (Button)view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCancel();
				}
			}
		});
        dayWheel = (WheelVerticalView) view.findViewById(R.id.day);
        hourWheel = (WheelVerticalView) view.findViewById(R.id.hour);
        minuteWheel = (WheelVerticalView) view.findViewById(R.id.minu);
        
        dayWheel.setVisibleItems(5); // Number of items
		DayWheelAdapter adapter = new DayWheelAdapter(getContext());
		adapter.setTextSize(14);
		dayWheel.setViewAdapter(adapter);
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				try {
					// Only changes made while no drag is running are handled here, such as
					// setCurrentItem calls; drags are handled once in onScrollingFinished.
					if (!dayScrolling) {
						DayEntry day = timeTable.days.get(newValue);
						LinearLayout.LayoutParams layoutParams;
						layoutParams = (LinearLayout.LayoutParams) hourWheel.getLayoutParams();
						// A rest day has no minutes to pick, so the minute wheel is hidden and the
						// hour wheel takes its width by doubling its weight.
						if (day.isRestDay) {
							minuteWheel.setVisibility(View.GONE);
							layoutParams.weight = 2;
			
						} else {
							minuteWheel.setVisibility(View.VISIBLE);
							layoutParams.weight = 1;
                            					       
						}
						hourWheel.setLayoutParams(layoutParams);
						// The hour wheel must be rebuilt before refreshMinutes runs, because
						// refreshMinutes reads the hour wheel's new position to pick the minutes.
						setHourItems( hourWheel, day, newValue);
						timeTable.selectedDayIndex = newValue;
						timeTable.selectedDayName = day.name;
						timeTable.selectedDay = day;
						refreshMinutes(day);

					}

				} catch (Throwable e) {
				}
			}

		});
		
		//绑定小时轮
		bindHourWheel( hourWheel,   null, dayWheel.getCurrentItem());


		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				dayScrolling = true;

			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				dayScrolling = false;
				// Repeats the change handling for the item the drag stopped on, since changes
				// during the drag were skipped.
				try {
					int newValue = dayWheel.getCurrentItem();
					DayEntry day = timeTable.days.get(newValue);
					LinearLayout.LayoutParams layoutParams;
					layoutParams = (LinearLayout.LayoutParams) hourWheel.getLayoutParams();
					if (day.isRestDay) {
						minuteWheel.setVisibility(View.GONE);
						layoutParams.weight = 2;
			
					} else {
						minuteWheel.setVisibility(View.VISIBLE);
						layoutParams.weight = 1;
                 					       
					}
					hourWheel.setLayoutParams(layoutParams);
					setHourItems( hourWheel, day, newValue);
					timeTable.selectedDayIndex = newValue;
					timeTable.selectedDayName = day.name;
					timeTable.selectedDay = day;
					refreshMinutes(day);

				}
				catch (Throwable e) {
				}
				
				
			}
		});

		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				if (!hourScrolling) {
					try {
						// selectedDay is set by the day handlers; before that there is no day to
						// take minutes from.
						DayEntry day = timeTable.selectedDay;
						if (day == null) return;
						
						// The minute position is carried over, clamped by setMinuteItems to the
						// new hour's last minute.
						setMinuteItems( minuteWheel, day.hours.get(newValue), minuteWheel.getCurrentItem());
					} catch (Throwable e) {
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

				try {
					DayEntry day = timeTable.selectedDay;
					int index = hourWheel.getCurrentItem();
					setMinuteItems( minuteWheel, day.hours.get(index),minuteWheel.getCurrentItem());
					
					

				} catch (Throwable e) {
				}

			}
		});
        // Stepping to item 1 and back ends on the first day through a change of item while no drag
        // runs, so the changing listener rebuilds hours and minutes for it.
        dayWheel.setCurrentItem(1);
        dayWheel.setCurrentItem(0);
        
    }
    
	
	
    /**
     * Fills the hour and minute wheels for the day at currentItem and records it as selected; any
     * failure, such as an empty table, is swallowed and leaves the wheels unfilled.
     */
    private void bindHourWheel(WheelVerticalView hourView, DayEntry daysEntity,int currentItem) {
		try{
		DayEntry day = timeTable.days.get(currentItem);
		setHourItems(hourView, day, currentItem);
		timeTable.selectedDayIndex = currentItem;
		timeTable.selectedDayName = day.name;
		timeTable.selectedDay = day;
		refreshMinutes(day);

		}catch(Throwable e){
		}
	}
    
    
    
    

	/**
	 * Keeps the minute wheel's position when the current hour still has that many minutes, else
	 * goes back to the first minute; e.g. position 3 under an hour with only "45分" resets to 0.
	 */
	protected void refreshMinutes(DayEntry day) {
		int currentHour = hourWheel.getCurrentItem();
		HourEntry hourTmp = day.hours.get(currentHour);
		final int currentMinuTmp = minuteWheel.getCurrentItem();
		if (hourTmp != null) {
			if (hourTmp.minutes.size() - 1 < currentMinuTmp) {
				setMinuteItems(minuteWheel, hourTmp, 0);
			} else {
				setMinuteItems(minuteWheel, hourTmp, currentMinuTmp);
			}
		}
	}
    
    
    
	/**
	 * Replaces the minute wheel's adapter with the hour's minute strings and selects currentItem,
	 * or the last item when currentItem is past the end; an empty list selects 0.
	 */
	protected void setMinuteItems(WheelVerticalView minu, HourEntry hour,
			int currentItem) {
		ArrayList<String> minus = hour.minutes;
		String[] item = minus.toArray(new String[0]);

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), item);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		adapter.setTextSize(14);
		minu.setViewAdapter(adapter);
		int lastIndex = item.length - 1;
		if (lastIndex < currentItem) {
			if (lastIndex <= 0) {
				lastIndex = 0;
			}
			minu.setCurrentItem(lastIndex);
		} else {
			minu.setCurrentItem(currentItem);
		}
	}

    
    
    
    /**
     * Builds the hour wheel from the day's labels; the position kept is the wheel's own current
     * item, clamped to the last label, so switching days keeps the same row when it exists.
     */
    protected void setHourItems(WheelVerticalView hourView, DayEntry daysEntity,int currentItem) {
		ArrayList<HourEntry> hour = daysEntity.hours;
		int len = hour.size();
		String[] item = new String[len];
		for (int i = 0; i < len; i++) {
			item[i] = hour.get(i).label;
		}

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), item);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		adapter.setTextSize(14);
		hourView.setViewAdapter(adapter);
		int currentHour = hourView.getCurrentItem();
		int lastIndex = item.length - 1;
		if (lastIndex < currentHour) {
			if (lastIndex < 0) {
				lastIndex = 0;
			}
			hourView.setCurrentItem(lastIndex);
		} else {
			hourView.setCurrentItem(currentHour);
		}
	}
    
		
    /**
     * Reads names and count straight from timeTable.days, so the day wheel shows whatever table
     * onCreate built.
     */
    private class DayWheelAdapter extends WheelAdapter {
        /**
         * Constructor
         */
        protected DayWheelAdapter(Context context) {
        	 super(context, R.layout.layout_date_dialog_item, 0);

        	setItemTextResource(R.id.tv_name);
            setTextSize(14);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return timeTable.days.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return timeTable.days.get(index).name;
        }
    }
    
    
    
    /**
     * A rest day holds one hour entry labelled as the shop's day off, with a single empty minute.
     */
    public static class DayEntry{
    	public String name;
    	public boolean isRestDay;
    	public ArrayList<HourEntry> hours = new ArrayList<DeliveryTimeDialog.HourEntry>();
    }
    
    public static class HourEntry{
    	public String label;
    	public ArrayList<String> minutes = new ArrayList<String>();
    }
    
    /**
     * selectedDay, selectedDayName and selectedDayIndex are written by the dialog's day handlers,
     * not by the constructors.
     */
    public static class TimeTable{
    	public DayEntry selectedDay;
    	public String selectedDayName;
    	public int selectedDayIndex;
    	public ArrayList<DayEntry> days = new ArrayList<DeliveryTimeDialog.DayEntry>();
    	/**
    	 * Builds up to three days named today, tomorrow and the day after. The first slot is now
    	 * plus the delays: minutes carry into hours, a minute past 45 moves to the next full hour,
    	 * and each 24 hours drops one day from the front. E.g. at 10:07 with a 30 minute delay and
    	 * no day delay the first slot is 10:37, so today gets an immediate-delivery row, hour 10
    	 * with only "45分", then 11 to 23 with all four quarters.
    	 */
    	public TimeTable (Calendar calendar, int extra_day, int dHour, int dMinus) {
    		int month = calendar.get(Calendar.MONTH) + 1;
    		int day_ofMonth = calendar.get(Calendar.DAY_OF_MONTH);
    		int hour = calendar.get(Calendar.HOUR_OF_DAY);
    		int minute = calendar.get(Calendar.MINUTE);

    		// dayOfPlay is how many of the three named days remain; extra_day 1 starts the list at
    		// tomorrow.
    		int dayOfPlay = 3 - extra_day; 
    		int firstMinu = minute + dMinus;
    		int firstHour = hour + dHour;
    		while(firstMinu >= 60){
    			firstHour++;
    			firstMinu -= 60;
    		}
    		if(firstMinu > 45){
    			firstMinu = 0;
    			firstHour++;
    		}
    		while(firstHour >= 24){
    			dayOfPlay --;
    			firstHour -= 24;
    		}
    		
    		// A delay reaching past the third day leaves the table without days.
    		if(dayOfPlay < 1){
    			return;
    		}
    		
    		int firstMinuUse = firstMinu;
    		String[] dayStr = new String[]{"今天", "明天", "后天"};

    		for(int i = 3 - dayOfPlay; i < 3; i++){
    			DayEntry object = new DayEntry();
    			object.name = dayStr[i];
    				// Only the first built day starts at the computed hour; later days start at
    				// midnight with minute 0.
    				if (firstDay) {
    					firstDay = false;
    					
    				}else{
    					firstHour = 0;
    					firstMinuUse = 0;
    				}
    				
    				ArrayList<HourEntry> hours = object.hours;
    				
    				int hourStart = 0;
    				// Starting one hour early leaves room for the immediate-delivery row just
    				// before the first bookable hour.
    				if (firstHour - 1 >= 0) {
    					hourStart = firstHour - 1;

    				}
    				for (int j = hourStart; j < 24; j++) {
    					HourEntry max_hour = new HourEntry();
    					if (firstHour >= 0) {
    						if (j == firstHour - 1) {  // 立即送达
    						
    							// That row exists only when the list starts today, that is when no
    							// whole day was added; otherwise the hour is skipped.
    							if(dayOfPlay == 3){
    								max_hour.label = "立即送达";
    								
    							}else{
    								continue;
    							}
    							
    						
    						
    						} else if (j == firstHour) { 
    							firstMinuUse = firstMinu;
    							max_hour.label = String.format("%02d点", j);
    						} else {
    							firstMinuUse = 0;
    							max_hour.label = String.format("%02d点", j);
    						}
    					}
    					ArrayList<String> minus = max_hour.minutes;
    					// Quarters from the starting minute up to 45, rounded up by roundMinute;
    					// the immediate row gets one empty minute instead.
    					for (int t = firstMinuUse; t <= 45; t += 15) {
    						if("立即送达".equals(max_hour.label)){
    							minus.add("");
    							break;
    						}
    						int tUse = roundMinute(t);
    						minus.add(String.format("%02d分", tUse));
    					}
    					hours.add(max_hour);
    				}

    				
    				days.add(object);
    	}
    }
    
    /**
     * Read only by the delay constructor; field initialisers run before the constructor body, so
     * it starts true for each table.
     */
    boolean firstDay = true;
    
    /**
     * Builds days from the opening windows in list order. Each window's start and end are shifted
     * by its offsets; for today a start already passed moves to now plus the start offset, and a
     * window whose unshifted end is under one hour away is dropped. E.g. at 10:20, window 09:00 to
     * 14:00 with start offset 30 starts at 10:50, so hour 10 has no quarter left and is dropped,
     * 11 to 13 get four quarters, and 14 gets only "00分".
     */
    public TimeTable(Calendar calendar, List<DayLimit> dayLimits){
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		List<DayEntry> daysEntities = new ArrayList<DayEntry>();
		for(int d = 0; d < dayLimits.size(); d ++){
			DayLimit dayLimit = dayLimits.get(d);
			String day = dayLimit.dayName;
			DayEntry object;
			ArrayList<HourEntry> hours;
			//合并同一天的时间
			if(daysEntities.size() > 0 && day.equals(daysEntities.get(daysEntities.size() - 1).name)){
				// Hours that run past midnight are filed under the following DayLimit's name, so
				// when that DayLimit comes up it appends to the entry already made instead of
				// starting a second one.
				object = daysEntities.get(daysEntities.size() - 1);
				hours = object.hours;
				
			}else{
				object = new DayEntry();
		        hours = new ArrayList<HourEntry>();
			}
			if(dayLimit.isRestDay){
				object.name = day;
				object.isRestDay = true;
				HourEntry myHours = new HourEntry();
				myHours.label = "店家今日休息";
				hours.add(myHours);
				myHours.minutes = new ArrayList<String>();
				myHours.minutes.add("");
				object.hours = hours;

				days.add(object);
				daysEntities.add(object);
				continue;
			}
			int preCount = 0;
			for(TimeLimit timeLimit : dayLimit.timeLimits){
				// Start-minute overflow carries into the hour, e.g. 09:50 with offset 20 becomes
				// 10:10.
				int startHour = timeLimit.startHour + (timeLimit.startMinute + timeLimit.offsetStartMinute) / 60;
				int startMinute = (timeLimit.startMinute + timeLimit.offsetStartMinute) % 60;
				int tmp = (timeLimit.offsetStartMinute + minute);
				int curHour = hour + tmp / 60;
				
				int endHour = computeEndHour(timeLimit.endHour, timeLimit.endMinute, timeLimit.offsetEndMinute);
				int endMinute = normalizeMinute(timeLimit.endMinute, timeLimit.offsetEndMinute);
				
				if(dayLimit.isToday){
					if(timeLimit.startHour < hour ||
							(timeLimit.startHour == hour && timeLimit.startMinute < minute)){
						startHour = hour + (timeLimit.offsetStartMinute + minute) / 60;
						startMinute = (timeLimit.offsetStartMinute + minute) % 60;
					}
					//判断结束时间是否已经过去，或者剩余不到一个小时
					double endTime =  timeLimit.endHour + (float)timeLimit.endMinute / 60.0;
					double currentTime =  calendar.get(Calendar.HOUR_OF_DAY)+ (float)calendar.get(Calendar.MINUTE) / 60.0;
					if(endTime - currentTime < 1){
						continue;
					}
				}
				for(int j = startHour; j <= endHour; j++){
					// Hours past 23 belong to the next DayLimit: on the last DayLimit they are cut
					// off; otherwise, at each new multiple of 24, the hours so far are stored
					// under the current day and building goes on in a fresh entry for
					// dayLimits.get(d + preCount), labelled j % 24.
					if(j >= 24){
						if(d == dayLimits.size() - 1){
							break;
						}
						if((j / 24) > preCount){
							preCount++;
							//某条时间分界已经全部添加完毕
							if(hours.size() > 0){
								object.name = day;
								object.hours = hours;
								// DayEntry has no equals of its own, so contains checks identity
								// and keeps a merged entry from being added twice.
								if(!daysEntities.contains(object)){
						        	days.add(object);
						        	daysEntities.add(object);
						        }
							}
							
							//下一条时间分界
							dayLimit = dayLimits.get(d + preCount);
							day = dayLimit.dayName;
							object = new DayEntry();
							hours = new ArrayList<HourEntry>();
						}
					}
					ArrayList<String> minus = new ArrayList<String>();
					for (int t = 0; t <= 45; t += 15) {
						if(j == startHour && t < startMinute){
							continue;
						}
						if(dayLimit.isToday && endHour == j && t > endMinute){
							continue;
						}
						int tUse = roundMinute(t);
						minus.add(String.format("%02d分", tUse));
					}						
				
					// Hours left with no quarter are not listed.
					if(minus.size() > 0){
						HourEntry h = new HourEntry();
						h.label = String.format("%02d点", j % 24);
						h.minutes = minus;
						hours.add(h);
					}
				}
				
			}
			
	        if(hours.size() > 0){
	        	object.name = day;
				object.hours = hours;
				if(!daysEntities.contains(object)){
		        	days.add(object);
		        	daysEntities.add(object);
		        }
	        }
	        
	       
	        
		}
    }
    }
    /**
     * Minute part of minute plus offset, kept in 0..59 even for negative offsets: 22:00 with
     * offset -30 gives -30 % 60 = -30, which becomes 30.
     */
    private static int normalizeMinute(int minute, int offsetMinute) {
		int offset = (minute + offsetMinute) % 60;
			if(offset < 0){
				offset += 60;
			}
			
			return offset;
	}

	/**
	 * Hour part of the same sum; Java division truncates toward zero, so a negative remainder
	 * takes one more hour off: 22:00 with -30 gives 22 + 0 - 1 = 21, and with -90 gives 22 - 1 - 1
	 * = 20.
	 */
	private static int computeEndHour(int hour, int minute, int offsetMinute) {
		int offset = hour + (minute + offsetMinute) / 60;
		if((minute + offsetMinute) % 60 < 0){
			offset -= 1;
		}
		return offset;
	}
    /**
     * Rounds a minute up to the next quarter, e.g. 37 to 45; anything over 45 becomes 0 without
     * touching the hour, and 0, 15, 30 and 45 stay as they are.
     */
    public static int roundMinute(int time){
    		if(time > 0 && time < 15){
    			time = 15;
    		}
    		if(time > 15 && time < 30){
    			time = 30;
    		}
    		if(time > 30 && time < 45){
    			time = 45;
    		}
    		if(time > 45){
    			time = 0;
    		}
    		
    		return time;
    	
    }
    
    /**
     * Returns the earliest slot the window constructor of TimeTable would list, as today's date
     * plus 0, 1 or 2 days by day name, with the hour and quarter set and seconds left as now; rest
     * days are skipped, and null comes back when no window yields a slot.
     */
    public static Calendar findNextAvailableTime(List<DayLimit> dayLimits){
    	Calendar calendar = DateUtils.getCalendar();
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		for(int d = 0; d < dayLimits.size(); d ++){
			DayLimit dayLimit = dayLimits.get(d);
			if(dayLimit.isRestDay){
				continue;
			}
			String day = dayLimit.dayName;
			int preCount = 0;
			for(TimeLimit timeLimit : dayLimit.timeLimits){
				int startHour = timeLimit.startHour + (timeLimit.startMinute + timeLimit.offsetStartMinute) / 60;
				int startMinute = (timeLimit.startMinute + timeLimit.offsetStartMinute) % 60;
				int tmp = (timeLimit.offsetStartMinute + minute);
				int curHour = hour + tmp / 60;
				
				int endHour = computeEndHour(timeLimit.endHour, timeLimit.endMinute, timeLimit.offsetEndMinute);
				int endMinute = normalizeMinute(timeLimit.endMinute, timeLimit.offsetEndMinute);
				
				if(dayLimit.isToday){
					if(timeLimit.startHour < hour ||
							(timeLimit.startHour == hour && timeLimit.startMinute < minute)){
						startHour = hour + (timeLimit.offsetStartMinute + minute) / 60;
						startMinute = (timeLimit.offsetStartMinute + minute) % 60;
					}
					//判断结束时间是否已经过去，或者剩余不到一个小时
					double endTime =  timeLimit.endHour + (float)timeLimit.endMinute / 60.0;
					double currentTime =  calendar.get(Calendar.HOUR_OF_DAY)+ (float)calendar.get(Calendar.MINUTE) / 60.0;
					if(endTime - currentTime < 1){
						continue;
					}
				}
				for(int j = startHour; j <= endHour; j++){
					if(j >= 24){
						if(d == dayLimits.size() - 1){
							break;
						}
						if((j / 24) > preCount){
							preCount++;
							
							//下一条时间分界
							dayLimit = dayLimits.get(d + preCount);
							// After midnight the day name, and so the day offset, comes from the
							// following DayLimit.
							day = dayLimit.dayName;
						}
					}
					ArrayList<String> minus = new ArrayList<String>();
					// The first quarter that passes both filters is the answer.
					for (int t = 0; t <= 45; t += 15) {
						if(j == startHour && t < startMinute){
							continue;
						}
						if(dayLimit.isToday && endHour == j && t > endMinute){
							continue;
						}
						int tUse = roundMinute(t);
						minus.add(String.format("%02d分", tUse));
						int dayIndex =0;
						if (day.equalsIgnoreCase("今天")) {
							dayIndex = 0;
						}else if (day.equalsIgnoreCase("明天")) {
							dayIndex = 1;
						}else if(day.equalsIgnoreCase("后天")){
							dayIndex = 2;
						}
						
						calendar.add(Calendar.DAY_OF_YEAR, dayIndex);
						calendar.set(Calendar.HOUR_OF_DAY, j % 24);
						calendar.set(Calendar.MINUTE, t);
				
						return calendar;
					}						
				
					
				}
				
			}

	       
	        
		}
    	
		return null;
    	
    }
}
