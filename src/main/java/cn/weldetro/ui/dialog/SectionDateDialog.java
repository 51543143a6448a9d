/*
 * Shows a bottom-anchored dialog with three linked wheels for day, hour and minute, offering
 * quarter-hour slots between a start time and that time plus a span of hours. DaysEntities builds
 * the whole choice tree up front: day entries that hold hour entries, which hold minute labels.
 * Moving the day wheel rebuilds the hour list and then the minute list, and moving the hour wheel
 * rebuilds the minute list; each keeps its current index when that index still fits. The OK button
 * turns the selected labels back into a year, month and day plus hour and minute strings for
 * OnBtnClickListener.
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
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;
import cn.weldetro.ui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SectionDateDialog extends Dialog {
	private Button okButton;
	private Button cancelButton;
	private OnBtnClickListener btnListener;
	private static final int OFFSET_HOUR = 4;
	/**
	 * Span in hours from the start time to the last offered slot; 0 offers only the start hour.
	 */
	private int sectionHour = 0;
	private Date dateTime;

	private Calendar mStartCalendar;
	private WheelView dayView;
	private WheelView hourView;
	private WheelView minuView;
	/**
	 * Choice tree built in onCreate. The wheel indices point straight into its dates, hours and
	 * minus lists, and its current* fields track the selected day for the hour listeners.
	 */
	private DaysEntities entity;

	public SectionDateDialog(Context context, int theme,
			OnBtnClickListener listener) {
		super(context, theme);
		this.btnListener = listener;
	}

	public SectionDateDialog(Context context, int theme, Date dateTime,
			int sectionHour, OnBtnClickListener listener) {
		super(context, theme);
		this.btnListener = listener;
		this.dateTime = dateTime;
		this.sectionHour = sectionHour;
	}

	/**
	 * Uses theme 0 and no listener, so neither button calls anything. With no start time and span
	 * 0, the range is the rest of the current hour in quarter steps.
	 */
	public SectionDateDialog(Context context) {
		this(context, 0, null);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mainView = inflater.inflate(R.layout.new_date_dialog, null);
		this.setContentView(mainView);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		mStartCalendar = Calendar.getInstance();
		// without a given start time the current time is used
		if (dateTime != null) {
			mStartCalendar.setTime(dateTime);
		}

		// Must run before the wheels are wired, since DaysAdapter and every listener read entity.
		entity = new DaysEntities(mStartCalendar, sectionHour);

		okButton = (Button) mainView.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (btnListener != null) {
					int dayId = dayView.getCurrentItem();
					int hourId = hourView.getCurrentItem();
					int minuId = minuView.getCurrentItem();

					// Wheel indices map one to one onto entity.dates, the day's hours and the
					// hour's minus lists, because the adapters were built from those same lists.
					DaysEntity ent = entity.dates.get(dayId);
					MyHours hour = ent.hours.get(hourId);
					// An hour entry carrying this fixed marker label returns without calling the
					// listener.
					if (hour.hour.equals("店家今日休息")) {
						return;
					}

					String minu = hour.minus.get(minuId);
					// i-value: 0-今天，1-明天，2-后天, 3-其他
					int i;
					if (ent.dayName.equalsIgnoreCase("今天"))
						i = 0;
					else if (ent.dayName.equalsIgnoreCase("明天"))
						i = 1;
					else if (ent.dayName.equalsIgnoreCase("后天"))
						i = 2;
					else
						i = 3;

					// The date is worked out from now plus the day offset. Any other day name is
					// the date of the end time, the start time plus the span.
					Calendar newCalendar = Calendar.getInstance();
					if (i == 3) {
						newCalendar = (Calendar) mStartCalendar.clone();
						newCalendar.add(Calendar.HOUR_OF_DAY, sectionHour);
					} else
						newCalendar.add(Calendar.DAY_OF_YEAR, i);
					// Calendar.MONTH is zero-based, so January reaches the listener as 0.
					int year = newCalendar.get(Calendar.YEAR);
					int month = newCalendar.get(Calendar.MONTH);
					int day = newCalendar.get(Calendar.DAY_OF_MONTH);

					// Hour and minute go out as their labels with the unit suffix stripped, so the
					// label for 9 o'clock arrives as 09.
					btnListener.onOkClickListener(year, month, day,
							hour.hour.replace("点", ""),
							minu.replace("分", ""));
					// After every accepted choice the cancel callback is also called, the same one
					// the cancel button triggers.
					btnListener.onCancelClickListener();
				}
			}
		});

		cancelButton = (Button) mainView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (btnListener != null) {
					btnListener.onCancelClickListener();
				}
			}
		});

		// 日，时，分
		dayView = (WheelView) mainView.findViewById(R.id.day);
		hourView = (WheelView) mainView.findViewById(R.id.hour);
		minuView = (WheelView) mainView.findViewById(R.id.minu);

		// Five day rows are shown, though entity never holds more than two days.
		dayView.setVisibleItems(5);

		// Days
		dayView.setViewAdapter(new DaysAdapter(getContext()));

		// Hour
		dayView.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While the day wheel is dragged or flung, change events are ignored;
				// onScrollingFinished repeats this same work once at the end.
				if (!scrollingDay) {
					try {
						DaysEntity day = entity.dates.get(newValue);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourView
								.getLayoutParams();
						// A day flagged isRecycle hides the minute wheel and doubles the hour
						// wheel's weight so it takes the freed width.
						if (day.isRecycle) {
							minuView.setVisibility(View.GONE);
							layoutParams.weight = 2.0F;
						} else {
							minuView.setVisibility(View.VISIBLE);
							layoutParams.weight = 1.0F;
						}
						hourView.setLayoutParams(layoutParams);

						// 更新hour列表
						updateHour(hourView, day, newValue);
						// The current* fields are set only after updateHour. decideToUpdateMinus
						// then reads the hour wheel's clamped index, so the minutes come from the
						// new day.
						entity.currentDayIndex = newValue;
						entity.currentDay = day.dayName;
						entity.currentEntity = day;
						// 更新minus列表
						decideToUpdateMinus(day);
					} catch (Throwable ex) {
					}
				}
			}
		});
		// Fills the hour and minute wheels for the day wheel's starting item before any scrolling
		// listener exists.
		setHourView(hourView, entity.dates.get(dayView
				.getCurrentItem()), dayView.getCurrentItem());
		dayView.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingFinished(WheelView wheel) {
				// Cleared before the update so the change listener works again for later
				// programmatic moves.
				scrollingDay = false;
				try {
					int newValue = dayView.getCurrentItem();
					DaysEntity day = entity.dates.get(newValue);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hourView
							.getLayoutParams();
					if (day.isRecycle) {
						minuView.setVisibility(View.GONE);
						layoutParams.weight = 2.0F;
					} else {
						minuView.setVisibility(View.VISIBLE);
						layoutParams.weight = 1.0F;
					}
					hourView.setLayoutParams(layoutParams);

					// 更新hour列表
					updateHour(hourView, day, newValue);
					entity.currentDayIndex = newValue;
					entity.currentDay = day.dayName;
					entity.currentEntity = day;

					// 更新minus列表
					decideToUpdateMinus(day);
				} catch (Throwable ex) {
				}
			}

			public void onScrollingStarted(WheelView wheel) {
				scrollingDay = true;
			}
		});

		// Hour view
		hourView.addChangingListener(new OnWheelChangedListener() {

			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				if (!scrollingHour) {
					try {
						// currentEntity is the day last applied by the day wheel, so hour changes
						// read that day's hours.
						DaysEntity day = entity.currentEntity;
						if (day != null) {
							MyHours hour = day.hours.get(newValue);
							// 更新minus列表
							updateMinus(minuView, hour, minuView
									.getCurrentItem());
						}
					} catch (Throwable ex) {
					}
				}
			}
		});
		hourView.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingFinished(WheelView wheel) {
				scrollingHour = false;
				try {
					DaysEntity day = entity.currentEntity;
					int index = hourView.getCurrentItem();
					MyHours hour = day.hours.get(index);
					// 更新minus列表
					updateMinus(minuView, hour, minuView.getCurrentItem());
				} catch (Throwable ex) {
				}
			}

			public void onScrollingStarted(WheelView wheel) {
				scrollingHour = true;
			}
		});
		// Moving to item 1 and back to 0 makes the day wheel report a change to item 0. That runs
		// the listener above, so the minute wheel visibility and hour weight are applied for the
		// first day.
		dayView.setCurrentItem(1);
		dayView.setCurrentItem(0);

	}

	/**
	 * Same refresh as the day wheel listeners, without the weight and visibility step; any
	 * failure, such as an out-of-range index, is swallowed.
	 */
	private void setHourView(WheelView hourView,
			DaysEntity daysEntity, int currentItem) {

		try {
			DaysEntity day = entity.dates.get(currentItem);
			// 更新hour列表
			updateHour(hourView, day, currentItem);
			entity.currentDayIndex = currentItem;
			entity.currentDay = day.dayName;
			entity.currentEntity = day;

			// 更新minus列表
			decideToUpdateMinus(day);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Keeps the minute index when the new hour still has that many entries and otherwise goes back
	 * to the first slot, so index 3 against a two-entry list becomes 0, not 1. Expects hourView to
	 * already hold the new day's adapter and a valid index.
	 */
	protected void decideToUpdateMinus(DaysEntity day) {

		int currentHour = hourView.getCurrentItem();
		MyHours hourTmp = day.hours.get(currentHour);
		int currentMinuTmp = minuView.getCurrentItem();
		if (hourTmp != null) {
			if (hourTmp.minus.size() - 1 < currentMinuTmp)
				updateMinus(minuView, hourTmp, 0);
			else
				updateMinus(minuView, hourTmp, currentMinuTmp);
		} else {
			return;
		}
	}

	/**
	 * Replaces the minute adapter and clamps the wanted index to the last entry; an empty list
	 * gives index -1, which the ternary turns into 0.
	 */
	protected void updateMinus(WheelView minu, MyHours hour, int currentItem) {

		ArrayList<String> minus = hour.minus;
		String[] itm = minus.toArray(new String[] {});
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), itm);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		minu.setViewAdapter(adapter);
		int index = itm.length - 1;
		if (index < currentItem)
			minu.setCurrentItem(index > 0 ? index : 0);
		else
			minu.setCurrentItem(currentItem);
	}

	/**
	 * Rebuilds the hour wheel from the day's labels and keeps its current index clamped to the
	 * last hour, so index 5 on a day with three hours becomes 2.
	 */
	protected void updateHour(WheelView hourView, DaysEntity day,
			int dayIndex) {
		ArrayList<MyHours> hour = day.hours;
		int count = hour.size();
		String[] daysL = new String[count];

		for (int i = 0; i < count; i++) {
			daysL[i] = hour.get(i).hour;
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				getContext(), daysL);
		adapter.setItemResource(R.layout.country_layout);
		adapter.setItemTextResource(R.id.country_name);
		hourView.setViewAdapter(adapter);
		int currentHour = hourView.getCurrentItem();
		int index = daysL.length - 1;
		if (index < currentHour)
			hourView.setCurrentItem(index > 0 ? index : 0);
		else
			hourView.setCurrentItem(currentHour);
	}

	/**
	 * true-表示正在滚动 false-表示没有滚动
	 */
	private boolean scrollingDay = false;
	/**
	 * Same flag for the hour wheel, letting its change listener skip work mid-scroll.
	 */
	private boolean scrollingHour = false;

	/**
	 * Day wheel adapter that reads entity on each call, so count and labels follow entity.dates.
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

		public int getItemsCount() {
			return entity.dates.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return entity.dates.get(index).dayName;
		}
	}

	public static class DaysEntities {

		public ArrayList<DaysEntity> dates;
		public int currentDayIndex;
		public DaysEntity currentEntity;
		public String currentDay;

		/**
		 * Builds one or two days from calendar, the start, and dHour, the span. index ends as the
		 * count of extra days: it becomes 1 when the end hour passes midnight, and only the first
		 * index+1 day labels are used.
		 */
		public DaysEntities(Calendar calendar, int dHour) {
			dates = new ArrayList<DaysEntity>();

			Calendar currentCalendar = Calendar.getInstance();

			int month = calendar.get(Calendar.MONTH);
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minu = calendar.get(Calendar.MINUTE);
			int[] hourRange = { hour + dHour, dayOfMonth };
			int index = 0;
			int minus = minu;
			// past the last quarter: start at the next full hour
			if (minus > 45) {
				minus = 0;
				hour += 1;
				hourRange[0] = hour + dHour;
			}

			// A start after 23:45 has just been pushed to hour 24, which wraps to hour 0 here.
			if (hour >= 24) {
				hour = 0;
				hourRange[0] = hour + dHour;
			}

			// Example: start 22:50 with span 3 becomes hour 23 with minutes from 0; the end is 26,
			// so index becomes 1 and the end hour 2.
			if (hourRange[0] >= 24) {
				index++;
				hourRange[0] = hourRange[0] - 24;
			}

			String start = DateUtils.dateToStr(currentCalendar.getTime(),
					"yyyy-MM-dd");
			Calendar end = (Calendar) calendar.clone();
			end.add(Calendar.HOUR_OF_DAY, dHour);
			String endTime = DateUtils.dateToStr(end.getTime(), "yyyy-MM-dd");
			// dayDif is the absolute result of DateUtils.getTwoDay for today's date and the end's
			// date, both as yyyy-MM-dd strings, and it picks the label set below.
			long dayDif = Math.abs(DateUtils.getTwoDay(start, endTime));
			String[] days;
			// For example, dayDif 0 with index 0 yields only the today label, and dayDif above 2
			// labels the end day by its MM-dd date.
			if (dayDif == 0L) {
				String[] strDays = { "今天", "明天" };
				days = strDays;
			} else if (dayDif == 1L) {
				if (index == 0) {
					String[] strDays = { "明天" };
					days = strDays;
				} else {
					String[] strDays = { "今天", "明天" };
					days = strDays;
				}
			} else if (dayDif == 2L) {
				if (index == 0) {
					String[] strDays = { "后天" };
					days = strDays;
				} else {
					String[] strDays = { "明天", "后天" };
					days = strDays;
				}
			} else {
				if (index == 0) {
					String[] strDays = { DateUtils.dateToStr(end.getTime(),
							"MM-dd") };
					days = strDays;
				} else {
					String[] strDays = { "后天", DateUtils.dateToStr(end.getTime(),
							"MM-dd") };
					days = strDays;
				}
			}

			for (int i = 0; i <= index; i++) {
				DaysEntity object = new DaysEntity();
				object.dayName = days[i];
				// Single day: hours run from the start hour to the end hour inclusive. The first
				// hour offers quarters from the start minute on, the last up to the first quarter
				// at or after that minute, and middle hours offer all four.
				if (index == 0) {
					// Example: start 10:20 with span 2 gives hour 10 with 30 and 45, hour 11 with
					// all four quarters, and hour 12 with 00, 15 and 30.
					for (int j = hour; j <= hourRange[0]; j++) {
						MyHours hours = new MyHours();
						hours.hour = String.format("%02d点", j);
						// With span 0 the start and end hour coincide, and this first-hour branch
						// wins.
						if (j == hour) {
							for (int k = minus; k <= 45; k += 15) {
								hours.minus.add(String.format("%02d分",
										convert(k)));
							}
						} else if (j == hourRange[0]) {
							for (int k = 0; k <= minus + 14; k += 15) {
								hours.minus.add(String.format("%02d分",
										convert(k)));
							}
						} else {
							for (int k = 0; k <= 45; k += 15) {
								hours.minus.add(String.format("%02d分",
										convert(k)));
							}
						}
						object.hours.add(hours);
					}
				} else {
					// First of two days: runs from the start hour to 23, and the end hour falls on
					// the next day.
					if (i == 0) {
						for (int j = hour; j < 24; j++) {
							MyHours hours = new MyHours();
							hours.hour = String.format("%02d点", j);
							if (j == hour) {
								for (int k = minus; k <= 45; k += 15) {
									hours.minus.add(String.format("%02d分",
											convert(k)));
								}
							} else {
								for (int k = 0; k <= 45; k += 15) {
									hours.minus.add(String.format("%02d分",
											convert(k)));
								}
							}
							object.hours.add(hours);
						}
					} else {
						// Second day: runs from midnight to the end hour, with the last hour cut
						// as in the single-day case.
						for (int j = 0; j <= hourRange[0]; j++) {
							MyHours hours = new MyHours();
							hours.hour = String.format("%02d点", j);
							if (j == hourRange[0]) {
								for (int k = 0; k <= minus + 14; k += 15) {
									hours.minus.add(String.format("%02d分",
											convert(k)));
								}
							} else {
								for (int k = 0; k <= 45; k += 15) {
									hours.minus.add(String.format("%02d分",
											convert(k)));
								}
							}
							object.hours.add(hours);
						}
					}
				}
				dates.add(object);
			}
		}
	}

	/**
	 * Rounds a minute up to the next quarter: 20 becomes 30 and 35 becomes 45, exact quarters
	 * stay, and anything above 45 maps to 0.
	 */
	public static int convert(int time) {

		int t = time;
		if (time > 0 && time < 15) {
			t = 15;
		}
		if (time > 15 && time < 30) {
			t = 30;
		}
		if (time > 30 && time < 45) {
			t = 45;
		}
		if (time > 45) {
			t = 0;
		}
		return t;
	}

	/**
	 * One hour row: its label and the minute labels offered under it.
	 */
	public static class MyHours {

		public String hour;

		public ArrayList<String> minus = new ArrayList<String>();
	}

	/**
	 * One day row: its label, its hours, and the flag that hides the minute wheel.
	 */
	public static class DaysEntity {

		public ArrayList<MyHours> hours = new ArrayList<MyHours>();
		public String dayName;
		public boolean isRecycle;
	}

	/**
	 * Hour and minute arrive as two-digit strings without their unit; year, month and day come
	 * from Calendar fields.
	 */
	public interface OnBtnClickListener {
		public void onOkClickListener(int pYear, int pMonth, int pDay,
				String pHour, String pMinus);

		public void onCancelClickListener();
	}

}
