/*
 * Shows a bottom-anchored dialog with three wheels (day, hour, minute) for picking a time slot in
 * quarter-hour steps. DaysEntities builds the list of days, each with hour rows and their minute
 * labels. It builds them either from fixed offsets applied to the current calendar or from a list
 * of DayLimit opening windows. The day wheel reads that list through DaysAdapter, and the hour and
 * minute wheels get fresh adapters whenever the selected day or hour changes. Day selection
 * records entity.currentEntity, which the hour listener then reads to fill minutes. getMinCalendar
 * repeats the window walk to find the earliest slot without opening the dialog.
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
import android.widget.LinearLayout.LayoutParams;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.DayLimit;
import cn.weldetro.model.TimeLimit;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;
import cn.weldetro.ui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewDateDialog extends Dialog {

	private OnBtnClickListener btnListener;
	private Button cancelButton, okButton;
	private Calendar c;
	private WheelView dayView, hourView, minuView;

	private DaysEntities entity;

	/**
	 * Offsets from now used only by the non-range builder; the day value lowers the number of days
	 * offered, so 0 shows three days and 2 shows one.
	 */
	private int extra_day = 0 ,extra_minite = 0 ,extra_hour = 0 ;

	public NewDateDialog(Context context, int theme,int day,int hour, int minite,
			OnBtnClickListener btnListener) {
		super(context, theme);
		this.btnListener = btnListener;
		this.extra_day = day;
		this.extra_hour=hour;
		this.extra_minite = minite;
	}

	public NewDateDialog(Context context, int theme,
						 OnBtnClickListener btnListener) {
		super(context, theme);
		this.btnListener = btnListener;
	}

	/**
	 * Chooses which DaysEntities constructor onCreate uses; only the DayLimit constructor sets it.
	 */
	boolean isRangeTime;
	private List<DayLimit> mDayLimits = new ArrayList<DayLimit>();

	public NewDateDialog(Context context, List<DayLimit> dayLimits,
						 OnBtnClickListener btnListener) {
		super(context, R.style.datedialog);
		isRangeTime = true;
		this.btnListener = btnListener;
		// The limits are copied into this dialog's own list; a null list leaves it empty, so the
		// dialog gets no dates and the OK button does nothing.
		mDayLimits.clear();
		if (dayLimits != null) {
			mDayLimits.addAll(dayLimits);
		}
	}



	/**
	 * Resolves to the (Context, int, listener) constructor with theme 0 and no listener, so
	 * neither button reports anything.
	 */
	public NewDateDialog(Context context) {
		this(context, 0,null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_date_dialog, null);
		setContentView(view);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The calendar is read once here; both the slot list and the date sent on OK are derived
		// from it.
		c = DateUtils.getNetCalendar();

		if (isRangeTime) {
			entity = new DaysEntities(this.c, mDayLimits);
		} else {
			entity = new DaysEntities(c, extra_day, extra_hour, extra_minite);
		}

		okButton = (Button) view.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens on an empty date list or when the selected hour row is the
				// rest-day label, so the dialog stays open in those cases.
				if (btnListener != null && !entity.dates.isEmpty()) {
					int dayId = dayView.getCurrentItem();
					int hourId = hourView.getCurrentItem();
					int minuId = minuView.getCurrentItem();
					DaysEntity ent = entity.dates.get(dayId);
					MyHours hour = ent.hours.get(hourId);
					if(!hour.hour.equals("店家今日休息")){
						String minu = hour.minus.get(minuId);
						int dayIndex =0;
						// Labels other than the three relative-day names give an offset of 0, so
						// they resolve to the base calendar's date.
						if(ent.dayName.equalsIgnoreCase("今天")){
							dayIndex = 0;
						}else if(ent.dayName.equalsIgnoreCase("明天")){
							dayIndex = 1;
						}else if(ent.dayName.equalsIgnoreCase("后天")){
							dayIndex = 2;
						}
						Calendar newCalendar = (Calendar) c.clone();
						newCalendar.add(Calendar.DAY_OF_YEAR, dayIndex);
						int year = newCalendar.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so the listener receives 0 for January.
						int month = newCalendar.get(Calendar.MONTH);
						int day = newCalendar.get(Calendar.DAY_OF_MONTH);

						// The hour and minute suffixes are stripped, so labels "09点" and "30分"
						// arrive as "09" and "30"; the cancel callback then also fires after every
						// accepted pick.
						btnListener.onOkClickListener(year, month, day,
								hour.hour.replace("点", ""), minu.replace("分", ""));
						btnListener.onCancelClickListener();
					}
				}
			}

		});
		cancelButton = (Button) view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnListener != null)
					btnListener.onCancelClickListener();
			}
		});

		dayView = (WheelView) view.findViewById(R.id.day);
		hourView = (WheelView) view.findViewById(R.id.hour);
		minuView = (WheelView) view.findViewById(R.id.minu);

		dayView.setVisibleItems(5);
		dayView.setViewAdapter(new DaysAdapter(getContext()));
		dayView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Events during a drag are ignored; onScrollingFinished redoes the same work once
				// the wheel settles.
				if (!scrollingDay) {
					try {
						DaysEntity day = entity.dates.get(newValue);
						LayoutParams layoutParams =(LayoutParams) hourView.getLayoutParams();
						// A rest day has only one empty minute entry, so the minute wheel is
						// hidden and the hour wheel takes its width by doubling its weight.
						if(day.isRecycle){
							minuView.setVisibility(View.GONE);
							layoutParams.weight = 2f;
						}else{
							minuView.setVisibility(View.VISIBLE);
							layoutParams.weight = 1f;
						}
						hourView.setLayoutParams(layoutParams);
						
						updateHour(hourView, day, newValue);
						// currentEntity must be set here because the hour listeners read it to
						// find the minute lists of the new day.
						entity.currentDayIndex = newValue;
						entity.currentDay = day.dayName;
						entity.currentEntity = day;

						decideToUpdateMinus(day);
					} catch (Throwable e) {

					}
				}
			}

		});

		if (!entity.dates.isEmpty()) {
			// Fills the hour and minute wheels for the initial day before any listener has run; it
			// does not touch minute-wheel visibility or hour weight.
			setHourView(hourView, entity.dates.get(dayView.getCurrentItem()), dayView.getCurrentItem());
		}

		dayView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Raised for the whole drag so the change listener above skips every intermediate
				// item.
				scrollingDay = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingDay = false;
				try {
					int newValue = dayView.getCurrentItem();
					DaysEntity day = entity.dates.get(newValue);
					LayoutParams layoutParams =(LayoutParams) hourView.getLayoutParams();
					if(day.isRecycle){
						minuView.setVisibility(View.GONE);
						layoutParams.weight = 2f;
					}else{
						minuView.setVisibility(View.VISIBLE);
						layoutParams.weight = 1f;
					}
					hourView.setLayoutParams(layoutParams);
					
					updateHour(hourView, day, newValue);
					entity.currentDayIndex = newValue;
					entity.currentDay = day.dayName;
					entity.currentEntity = day;

					decideToUpdateMinus(day);
				} catch (Throwable e) {
				}
			}
		});
		hourView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingHour) {
					try {
						// currentEntity is null until a day has been chosen, and then the hour
						// change is ignored.
						DaysEntity day = entity.currentEntity;
						if(day !=null)
						updateMinus(minuView, day.hours.get(newValue), minuView.getCurrentItem());
					} catch (Throwable e) {

					}
				}
			}
		});
		hourView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingHour = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingHour = false;
				try {
					DaysEntity day = entity.currentEntity;
					int index = hourView.getCurrentItem();
					updateMinus(minuView, day.hours.get(index), minuView.getCurrentItem());
				} catch (Throwable e) {

				}
			}
		});
		//注意这两个是有先后顺序的，自行分析
		dayView.setCurrentItem(1);
		// Hopping to item 1 and back to 0 gives the day-change listener a change to react to,
		// which sets the minute visibility and hour weight for the first day.
		dayView.setCurrentItem(0);
	}

	/**
	 * The daysEntity argument is not used; the day is looked up again from entity.dates by index,
	 * and any failure, such as an empty list, is swallowed.
	 */
	private void setHourView(WheelView hourView, DaysEntity daysEntity, int currentItem) {
		try {
			DaysEntity day =  entity.dates.get(currentItem);
			updateHour(hourView, day, currentItem);
			entity.currentDayIndex = currentItem;
			entity.currentDay = day.dayName;
			entity.currentEntity = day;

			decideToUpdateMinus(day);
		} catch (Throwable e) {

		}
	}

	/**
	 * Keeps the current minute index when the new hour has that many entries, otherwise restarts
	 * at the first minute rather than clamping to the last.
	 */
	protected void decideToUpdateMinus(DaysEntity day) {
		int currentHour = hourView.getCurrentItem();
		MyHours hourTmp = day.hours.get(currentHour);
		int currentMinuTmp = minuView.getCurrentItem();
		if(hourTmp != null){
			if((hourTmp.minus.size()-1) < currentMinuTmp){
					updateMinus(minuView, hourTmp, 0);
				}else{
					updateMinus(minuView, hourTmp, currentMinuTmp);
				}
				
				
		}
	}

	/**
	 * Replaces the adapter each call; an index past the end is clamped to the last item.
	 */
	protected void updateMinus(WheelView minu, MyHours hour, int currentItem) {
		ArrayList<String> minus = hour.minus;
		String[] item = minus.toArray(new String[0]);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), item);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		minu.setViewAdapter(adapter);

		// If the list is empty lastIndex is -1 and the wheel is set to item 0.
		int lastIndex = item.length -1;
		if (lastIndex < currentItem) {
			minu.setCurrentItem(lastIndex > 0 ? lastIndex : 0);
		} else {
			minu.setCurrentItem(currentItem);
		}
	}

	protected void updateHour(WheelView hourView, DaysEntity daysEntity, int currentItem) {
		ArrayList<MyHours> hour = daysEntity.hours;
		
		int len = hour.size();
		
		String[] item = new String[len];
		for (int i = 0; i < len; i++) {
			item[i] = hour.get(i).hour;
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), item);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		hourView.setViewAdapter(adapter);
		// The hour wheel keeps its index across days when it fits, so moving from a day with 24
		// rows to one with 10 lands on row 9.
		int currentHour = hourView.getCurrentItem();
		int lastIndex = item.length -1;
		if (lastIndex < currentHour) {
			hourView.setCurrentItem(lastIndex > 0 ? lastIndex : 0);
		} else {
			hourView.setCurrentItem(currentHour);
		}
	}

	/**
	 * Holds the selectable days plus the dialog's record of the current day; dates is filled once
	 * by a constructor and read by the wheels.
	 */
	public static class DaysEntities {
		
		public DaysEntity currentEntity;

		public int currentDayIndex;
		public String currentDay;
		public ArrayList<DaysEntity> dates = new ArrayList<DaysEntity>();
		/**
		 * Lets the first day built keep the computed first hour and minute; every later day starts
		 * at 00:00.
		 */
		boolean isFirst = true;

		public DaysEntities(Calendar calendar,  int dDay,int dHour, int dMinus) {
			int month = calendar.get(Calendar.MONTH) + 1;
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			
			// Days offered, counted back from the day after tomorrow; each 24 hours of overflow
			// below removes one more.
			int dayOfPlay = 3 - dDay;
			int firstMinu = minute + dMinus;
			int firstHour =hour+dHour;
			while(firstMinu>=60){
				firstHour++;
				firstMinu = firstMinu-60;
			}
			// A first minute past the last quarter moves to the next full hour, e.g. 10:50 becomes
			// 11:00.
			if(firstMinu >45){
				firstHour++;
				firstMinu = 0;
			}
			
			while(firstHour >= 24 ){
				// 每超过24小时少显示一天
				dayOfPlay = dayOfPlay -1;
				firstHour = firstHour-24;
			}

			// Worked case: at 22:40 with offsets 0/1/30, minutes reach 70, giving 24:10 and then
			// 00:10 with two days left, so the list starts at tomorrow 00 with minutes 15, 30, 45.
			if (dayOfPlay >= 1) {
				int firstMinuUse = firstMinu;
				String[] dayStr = { "今天", "明天", "后天" };
				for (int dayIndex = (3 - dayOfPlay); dayIndex < 3; dayIndex++) {

					DaysEntity object = new DaysEntity();
					object.dayName = dayStr[dayIndex];
					ArrayList<MyHours> hours = object.hours;
					if (isFirst) {
						isFirst = false;
					} else {
						firstHour = 0 ;
						firstMinuUse = 0 ;
					}
					// The loop starts one hour early so that hour can hold the as-soon-as-possible
					// row; that row appears only when all three days remain and is skipped
					// otherwise.
					for (int hourOfDay = (firstHour >= 1 ? (firstHour -1) : 0); hourOfDay < 24; hourOfDay++) {
						MyHours h = new MyHours();
						if (firstHour >= 0) {
							if(hourOfDay == firstHour-1){
								if(dayOfPlay == 3){
									h.hour = "尽快送达";
								}else{
									continue;
								}
								
							}else if (hourOfDay == firstHour){
								firstMinuUse = firstMinu ;
								h.hour = String.format("%02d点", hourOfDay);
							}
							else{
								firstMinuUse = 0 ;
								h.hour = String.format("%02d点", hourOfDay);
							}
						}
						ArrayList<String> minus = h.minus;
						// Minutes step by 15 from the first minute and are rounded up by convert,
						// e.g. a start of 7 yields 7, 22, 37 shown as 15, 30, 45.
						for (int k = firstMinuUse; k <= 45; k += 15) {
							if("尽快送达".equals(h.hour)){
								minus.add("");
								break;
							}
							int tUse = convert(k);
							minus.add(String.format("%02d分",tUse));
						}
						hours.add(h);
					}
					dates.add(object);
				}
			}

		}

		/**
		 * Builds days from consecutive limits; entries with the same day name as the previous
		 * entity are merged into it.
		 */
		public DaysEntities(Calendar calendar, List<DayLimit> dayLimits) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			List<DaysEntity> daysEntities = new ArrayList<DaysEntity>();
			for (int d = 0; d < dayLimits.size(); d++) {
				DayLimit dayLimit = dayLimits.get(d);
				String day = dayLimit.dayName;
				DaysEntity object = null;
				ArrayList<MyHours> hourses = null;
				if (daysEntities.size() > 0 && day.equals(daysEntities.get(daysEntities.size() - 1).dayName)) {
					object = daysEntities.get(daysEntities.size() - 1);
					hourses = object.hours;
				} else {
					object = new DaysEntity();
					hourses = new ArrayList<MyHours>();
				}
				// A rest day gets a single row with the closed label and one empty minute, and is
				// flagged so the dialog hides the minute wheel.
				if (dayLimit.isRestDay) {
					object.dayName = day;
					object.isRecycle = true;
					MyHours myHours = new MyHours();
					myHours.hour = "店家今日休息";
					hourses.add(myHours);
					myHours.minus = new ArrayList<String>();
					myHours.minus.add("");
					object.hours = hourses;
					dates.add(object);
					daysEntities.add(object);
				} else {
					int modCount = 0;
					for (TimeLimit timeLimit : dayLimit.timeLimits) {
						// The start offset may push past the hour, e.g. 9:40 plus 30 minutes gives
						// hour 10, minute 10.
						int startHour = timeLimit.startHour + (timeLimit.startMinute + timeLimit.offsetStartMinute) / 60;
						int startMinute = (timeLimit.startMinute + timeLimit.offsetStartMinute) % 60;

						int nowOffsetHour = hour + (timeLimit.offsetStartMinute + minute) / 60;

						int endHour = getOffsetHour(timeLimit.endHour, timeLimit.endMinute, timeLimit.offsetEndMinute);
						int endMinute = getOffsetMinute(timeLimit.endMinute, timeLimit.offsetEndMinute);

						if (dayLimit.isToday) {
							// For today a window already under way starts from now plus the offset
							// instead, e.g. at 10:20 with offset 30 it starts at 10:50.
							if (timeLimit.startHour < hour || (timeLimit.startHour == hour && timeLimit.startMinute < minute)) {
								startHour = hour + (timeLimit.offsetStartMinute + minute) / 60;
								startMinute = (timeLimit.offsetStartMinute + minute) % 60;
							}
							double endTime = (float) timeLimit.endHour + ((float) timeLimit.endMinute / 60.0);
							double startTime = (float) calendar.get(Calendar.HOUR_OF_DAY) + ((float) calendar.get(Calendar.MINUTE) / 60.0);
							// Compares the raw window end with the current time, so a window
							// ending less than an hour from now is dropped entirely.
							if (endTime - startTime < 1) {
								continue; // 这个时段不能下单了
							}
						}

						for (int hh = startHour ; hh <= endHour; hh++) {
							// Hours past midnight spill into the next limit: the current day is
							// stored, the next DayLimit is taken and labels wrap with hh%24; on
							// the last limit the walk stops at 24.
							if(hh >= 24){
								if(d == dayLimits.size() -1 ){
									break;
								}else if(hh/24 > modCount){
									modCount++;
									if (hourses.size() > 0) {
										object.dayName = day;
										object.hours = hourses;
										if (!daysEntities.contains(object)) {
											dates.add(object);
											daysEntities.add(object);
										}
									}
									dayLimit = dayLimits.get(d + modCount);
									day = dayLimit.dayName;
									object = new DaysEntity();
									hourses = new ArrayList<MyHours>();
								}
							}
							ArrayList<String> minus = new ArrayList<String>();
							for (int mm = 0; mm <= 45; mm += 15) {
								// Only the start hour is trimmed below the start minute, and only
								// today's end hour above the end minute; in the 10:50 case hour 10
								// keeps no minutes.
								if ((hh == startHour && mm < startMinute) || (dayLimit.isToday && endHour == hh && mm > endMinute)) {
									continue;
								}
								int tUse = convert(mm);
								minus.add(String.format("%02d分",tUse));
							}
							// An hour with no quarter left is not added, so the first row in the
							// 10:50 case is 11.
							if (minus.size() > 0) {
								MyHours h = new MyHours();
								h.hour = String.format("%02d点", hh%24);
								h.minus = minus;
								hourses.add(h);
							}
						}
					}
					if (hourses.size() > 0) {
						object.dayName = day;
						object.hours = hourses;
						if (!daysEntities.contains(object)) {
							dates.add(object);
							daysEntities.add(object);
						}
					}
				}
			}
		}
	}

	/**
	 * Rounds a minute up to the next quarter within the hour: 1–14 give 15, 16–29 give 30, 31–44
	 * give 45, above 45 gives 0 and exact quarters stay.
	 */
	public static int convert(int t){
		if(t > 0 && t<15){
			t = 15;
		}
		if(t > 15 && t < 30){
			t = 30;
		}
		if(t > 30 && t<45){
			t =45;
		}
		if(t > 45){
			t = 0;
		}
		return t;
	}

	// 返回最早可选的时间点，没有可选时间时返回null
	public static Calendar getMinCalendar(List<DayLimit> limits) {
		// Walks the limits exactly like the range constructor and returns at the first minute that
		// would be listed, so the result matches the first row the dialog would offer.
		Calendar calendar = DateUtils.getNetCalendar();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		for (int d = 0; d < limits.size(); d++) {
			DayLimit dayLimit = limits.get(d);
			if (!dayLimit.isRestDay) {
				String day = dayLimit.dayName;
				int modCount = 0;
				for (TimeLimit timeLimit : dayLimit.timeLimits) {
					int startHour = timeLimit.startHour + (timeLimit.startMinute + timeLimit.offsetStartMinute) / 60;
					int startMinute = (timeLimit.startMinute + timeLimit.offsetStartMinute) % 60;

					int nowOffsetHour = hour + (timeLimit.offsetStartMinute + minute) / 60;

					int endHour = getOffsetHour(timeLimit.endHour, timeLimit.endMinute, timeLimit.offsetEndMinute);
					int endMinute = getOffsetMinute(timeLimit.endMinute, timeLimit.offsetEndMinute);

					if (dayLimit.isToday) {
						if (timeLimit.startHour < hour || (timeLimit.startHour == hour && timeLimit.startMinute < minute)) {
							startHour = hour + (timeLimit.offsetStartMinute + minute) / 60;
							startMinute = (timeLimit.offsetStartMinute + minute) % 60;
						}
						double endTime = (float) timeLimit.endHour + ((float) timeLimit.endMinute / 60.0);
						double startTime = (float) calendar.get(Calendar.HOUR_OF_DAY) + ((float) calendar.get(Calendar.MINUTE) / 60.0);
						if (endTime - startTime < 1) {
							continue; // 这个时段不能下单了
						}
					}

					for (int hh = startHour ; hh <= endHour; hh++) {
						if(hh >= 24){
							if(d == limits.size() -1 ){
								break;
							}else if(hh/24 > modCount){
								modCount++;
								dayLimit = limits.get(d + modCount);
								day = dayLimit.dayName;
							}
						}
						ArrayList<String> minus = new ArrayList<String>();
						for (int mm = 0; mm <= 45; mm += 15) {
							if ((hh == startHour && mm < startMinute) || (dayLimit.isToday && endHour == hh && mm > endMinute)) {
								continue;
							}
							int tUse = convert(mm);
							minus.add(String.format("%02d分",tUse));
							int dayIndex =0;
							if(day.equalsIgnoreCase("今天")){
								dayIndex = 0;
							}else if(day.equalsIgnoreCase("明天")){
								dayIndex = 1;
							}else if(day.equalsIgnoreCase("后天")){
								dayIndex = 2;
							}
							// The day offset comes from the label, and hour and minute are set on
							// the fetched calendar; seconds and milliseconds are left as read.
							calendar.add(Calendar.DAY_OF_YEAR, dayIndex);
							calendar.set(Calendar.HOUR_OF_DAY, hh % 24);
							calendar.set(Calendar.MINUTE, mm);
							return calendar;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * One hour row: its label and the minute labels listed under it; rest and as-soon-as-possible
	 * rows hold a single empty minute.
	 */
	public static class MyHours {
		public String hour;

		public ArrayList<String> minus = new ArrayList<String>();

	}

	/**
	 * One selectable day with its name and hour rows; isRecycle marks a rest day, whose minute
	 * wheel is hidden.
	 */
	public static class DaysEntity {
		// 休息日
		public boolean isRecycle;
		public String dayName;
		public ArrayList<MyHours> hours = new ArrayList<MyHours>();
	}

	/**
	 * Reads entity.dates on each call, so it shows whatever list onCreate built before the adapter
	 * was attached.
	 */
	private class DaysAdapter extends AbstractWheelTextAdapter {

		protected DaysAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return entity.dates.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			String strItem = null;
			strItem = entity.dates.get(index).dayName;
			return strItem;
		}
	}

	/**
	 * Wraps into 0–59 even for negative sums, e.g. 0 minus 30 gives 30.
	 */
	private static int getOffsetMinute(int minute, int offsetMinute) {
		int result = (minute + offsetMinute) % 60;
		if (result < 0) {
			result += 60;
		}
		return result;
	}

	/**
	 * Borrows an hour when the minute sum is negative and not a whole hour, e.g. 12:00 minus 30
	 * gives 11, and minus 90 gives 10.
	 */
	private static int getOffsetHour(int hour, int minute, int offsetMinute) {
		int result = hour + (minute + offsetMinute) / 60;
		if ((minute + offsetMinute) % 60 < 0) {
			result--;
		}
		return result;
	}

	/**
	 * Set while a wheel is dragged so its change listener stays idle until scrolling finishes.
	 */
	private boolean scrollingDay = false;
	private boolean scrollingHour = false;

	public interface OnBtnClickListener {
		/**
		 * month is zero-based; hour and minute are two-digit strings without their unit suffix.
		 */
		void onOkClickListener(int year, int month, int day, String hour, String minute);

		void onCancelClickListener();
	}
}
