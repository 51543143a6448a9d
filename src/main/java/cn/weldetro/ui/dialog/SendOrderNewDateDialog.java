/*
 * Shows a bottom-anchored picker dialog with three linked wheels (day, hour, minute), whose
 * choices are built in 15-minute steps between a start and an end time, plus one extra entry
 * labelled with freeTxt. DaysEntities turns the two dates into a list of DaysEntity days, each day
 * holds MyHours hours, and each hour holds minute labels. The day wheel reads that list through
 * DaysAdapter, while the hour and minute wheels get a fresh ArrayWheelAdapter whenever their
 * parent selection changes. Changing the day rebuilds the hours and then the minutes. Changing the
 * hour rebuilds the minutes from mDaysEntities.currentEntity, which the day-side code must set
 * first. The OK button maps the three indices back to a year, month, day and two-digit hour and
 * minute strings for OnBtnClickListener.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.FastconfigResponse;
import cn.weldetro.ui.widget.wheel.OnWheelChangedListener;
import cn.weldetro.ui.widget.wheel.OnWheelScrollListener;
import cn.weldetro.ui.widget.wheel.WheelView;
import cn.weldetro.ui.widget.wheel.adapters.AbstractWheelTextAdapter;
import cn.weldetro.ui.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SendOrderNewDateDialog extends Dialog {
	/**
	 * 确定按钮监听器接口
	 *
	 */
	public interface OnBtnClickListener{
		/**
		 * 确定回调
		 */
		void onOkClickListener(int year, int month, int day, String hour,
								   String minue);

		/**
		 * 取消按钮回调
		 */
		void onCancelClickListener();
	}
	private Button cancelButton;
	private Button okButton;
	private WheelView dayView;
	private WheelView hourView;
	private WheelView minuView;
	private OnBtnClickListener btnListener;
	/**
	 * Built once in the constructor. Its dates list backs all three wheels, and DaysAdapter is
	 * handed the same list object.
	 */
	private DaysEntities mDaysEntities;
	/**
	 * True while the day wheel is being dragged. The changed listener then does nothing, and the
	 * rebuild runs once when scrolling finishes.
	 */
	private boolean scrollingDay = false;

	/**
	 * Same role as scrollingDay, but for the hour wheel's listeners.
	 */
	private boolean scrollingHour = false;
	/**
	 * Label of the extra freeTxt hour entry. The OK handler compares the selected hour label with
	 * it to decide whether to report an empty hour and minute.
	 */
	private String mFreeTimeTxt;
	/** 下单时间倒叙*/
	private boolean mReverse;

	/**
	 * Uses the three-argument DaysEntities, which puts the freeTxt entry first on the first day
	 * with an empty minute. mReverse stays false, so the earliest day is selected.
	 */
	public SendOrderNewDateDialog(Context context, Date startDate,
									  Date endDate, String freeTxt, OnBtnClickListener btnListener) {
		super(context, R.style.datedialog);
		this.btnListener=btnListener;
		mDaysEntities=new DaysEntities(startDate, endDate, freeTxt);
		mFreeTimeTxt=freeTxt;
	}

	/**
	 * Uses the four-argument DaysEntities, whose minute labels carry a price suffix and whose
	 * freeTxt entry goes last. With reverse true every wheel starts on its last item, so that
	 * entry is preselected.
	 */
	public SendOrderNewDateDialog(Context context, Date startDate,
			Date endDate, String freeTxt, String freeType, boolean reverse,
			OnBtnClickListener btnListener) {
		super(context, R.style.datedialog);
		this.btnListener = btnListener;
		mDaysEntities = new DaysEntities(startDate, endDate, freeTxt, freeType);
		mFreeTimeTxt = freeTxt;
		mReverse = reverse;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    LayoutInflater inflater = (LayoutInflater) getContext().
	    getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	    View view=inflater.inflate(R.layout.new_date_dialog,null);
	    setContentView(view);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		Window dialogWindow = getWindow();
		// Anchors the dialog to the bottom edge at full width, with its height sized to the
		// content.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		okButton=(Button) view.findViewById(R.id.button_ok);
		// Neither button dismisses the dialog here; closing it is left to the listener.
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnListener!=null) {
					// The indices map straight into the nested lists: dayId into dates, hourId
					// into that day's hours, minuteId into that hour's minus list.
					int dayId=dayView.getCurrentItem();
					int hourId=hourView.getCurrentItem();
					int minuteId=minuView.getCurrentItem();
					DaysEntity ent= mDaysEntities.dates.get(dayId);
					MyHours selectedHour=ent.hours.get(hourId);
					// The freeTxt entry is matched by its label rather than its position, so the
					// check works whether it sits first or last.
					if (selectedHour.hour.equals(mFreeTimeTxt)) {
						if (btnListener!=null) {
							// Month is the zero-based Calendar.MONTH value. Hour and minute are
							// empty strings for the freeTxt entry.
							btnListener.onOkClickListener(ent.year, ent.month, ent.day, "", 
									"");
						}
					}else {
						// Labels are reduced to digits: hour "09点" becomes "09", and minute "15分"
						// or "15分(+3元)" becomes "15" by keeping its first two characters.
						String selectedMinute =selectedHour.minus.get(minuteId);
						if (btnListener!=null) {
							btnListener.onOkClickListener(ent.year, ent.month, ent.day, 
									selectedHour.hour.replace("点", ""), selectedMinute.substring(0, 2));
						}
					}
					
				}
			}
		});
		cancelButton=(Button) view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (btnListener!=null) {
					btnListener.onCancelClickListener();
				}
			}
		});
		
		dayView=(WheelView) view.findViewById(R.id.day);
		hourView=(WheelView) view.findViewById(R.id.hour);
		minuView=(WheelView) view.findViewById(R.id.minu);
        //-------------------天    
        dayView.setVisibleItems(5);
        DaysAdapter daysAdapter=new DaysAdapter(getContext(), mDaysEntities.dates);
        dayView.setViewAdapter(daysAdapter);
        // Skipped while the wheel is dragged. Otherwise it rebuilds hours for the new day first,
        // because setMinusView reads the hour wheel's updated index, and it stores the current-day
        // state before rebuilding the minutes.
        dayView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingDay) {
					try {
						DaysEntity day=mDaysEntities.dates.get(newValue);
						updateHour(hourView, day, newValue);
						mDaysEntities.currentDayIndex=newValue;
						mDaysEntities.currentDay=day.dayName;
						mDaysEntities.currentEntity=day;
						setMinusView(day);
					} catch (Throwable e) {
						
						e.printStackTrace();
					}
				}
			}
		});
        dayView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingDay=true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Repeats the onChanged work once the drag ends, using the wheel's final item
				// because the changes during the drag were ignored.
				scrollingDay=false;
				try {
					int newValue=dayView.getCurrentItem();
					DaysEntity day=mDaysEntities.dates.get(newValue);
					updateHour(hourView, day, newValue);
					mDaysEntities.currentDayIndex=newValue;
					mDaysEntities.currentDay=day.dayName;
					mDaysEntities.currentEntity=day;
					setMinusView(day);
				} catch (Throwable e) {
					
					e.printStackTrace();
				}
			}
		});
        // With reverse, the last day is selected. updateHour and updateMinus then land on the
        // final slot, which is where the four-argument constructor puts the freeTxt entry.
        if (mReverse) {
			ArrayList<DaysEntity> dates = mDaysEntities.dates;
			int dayCurrentItem = dates.size() - 1;
			dayView.setCurrentItem(dayCurrentItem);
		} else {
			dayView.setCurrentItem(0);
		}
        //---------------------小时
        setHourView(hourView,mDaysEntities.dates.get(dayView.getCurrentItem()),dayView.getCurrentItem());
        hourView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingHour) {
					
					try {
						DaysEntity day=mDaysEntities.currentEntity;
						// currentEntity is null until day-side code has run; in that case no
						// rebuild happens.
						if (day!=null) {
							// Passes the current minute index so updateMinus can keep it if the
							// new hour has that many minutes, or clamp it if not.
							updateMinus(minuView, day.hours.get(newValue), minuView.getCurrentItem());
						}
						
					} catch (Throwable e) {
						
						e.printStackTrace();
					}
				}
			}
		});
        hourView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingHour=true;
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingHour=false;
				try {
					DaysEntity day=mDaysEntities.currentEntity;
					int index=hourView.getCurrentItem();
					updateMinus(minuView, day.hours.get(index), minuView.getCurrentItem());
				} catch (Throwable e) {
					
					e.printStackTrace();
				}
			}
		});
        
	}
	
	/**
	 * Runs the same steps as the day listeners for the initial selection. Any error is printed and
	 * swallowed, leaving the wheels as they were.
	 */
	private void setHourView(WheelView hourView2, DaysEntity daysEntity,
			int currentItem) {
		try {
			updateHour(hourView2, daysEntity, currentItem);
			mDaysEntities.currentDayIndex=currentItem;
			mDaysEntities.currentDay=daysEntity.dayName;
			mDaysEntities.currentEntity=daysEntity;
			setMinusView(daysEntity);
		} catch (Throwable e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Called after updateHour, so the hour wheel's index is already valid for this day. A minute
	 * index past the new hour's list is replaced by 0. For example, moving from an hour with four
	 * minutes at index 3 to one with two minutes passes 0, while index 1 would be kept.
	 * updateMinus then applies the reverse rule.
	 */
	protected void setMinusView(DaysEntity daysEntity) {
		int currentHour=hourView.getCurrentItem();
		MyHours hourTmp=daysEntity.hours.get(currentHour);
		//-------------------分
		int currentMinuTmp=minuView.getCurrentItem();
		if (hourTmp!=null) {
			if ((hourTmp.minus.size()-1)<currentMinuTmp) {
				updateMinus(minuView,hourTmp,0);
					
			}else {
				updateMinus(minuView,hourTmp,currentMinuTmp);
			}
		}
	}
	
	/**
	 * Rebuilds the hour wheel from the day's hour labels, then picks an index. An old index past
	 * the end is clamped to the last item, or to 0 for an empty list; reverse mode always picks
	 * the last item; otherwise the old index is kept. For example, index 5 on a day with 3 hours
	 * becomes 2.
	 */
	protected void updateHour(WheelView hourView2, DaysEntity daysEntity,
			int currentItem) {
		ArrayList<MyHours> hour=daysEntity.hours;
		int len=hour.size();
		String [] item=new String[len];
		for (int i = 0; i < len; i++) {
			item[i]=hour.get(i).hour;
			
		}
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), item);
        adapter.setItemResource(R.layout.layout_date_dialog_item);
        adapter.setItemTextResource(R.id.tv_name);
        adapter.setTextSize(14);
        hourView2.setViewAdapter(adapter);
        int currentHour=hourView2.getCurrentItem();
		int lastIndex = item.length - 1;
		if (lastIndex < currentHour) {
			if (lastIndex < 0) {
				lastIndex = 0;
			}
			hourView2.setCurrentItem(lastIndex);
		} else if (mReverse) {
			hourView2.setCurrentItem(lastIndex);
		} else {
			hourView2.setCurrentItem(currentHour);
		}
	}

	/**
	 * Applies the same selection rule to the minute wheel: a minuteIndex past the end clamps to
	 * the last item, reverse picks the last item, and otherwise minuteIndex is kept.
	 */
	protected void updateMinus(WheelView minueView2, MyHours myHours, int minuteIndex) {
		List<String> minus = myHours.minus;
		String[] item = minus.toArray(new String[0]);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getContext(), item);
		adapter.setItemResource(R.layout.layout_date_dialog_item);
		adapter.setItemTextResource(R.id.tv_name);
		adapter.setTextSize(14);
		minueView2.setViewAdapter(adapter);
		int lastIndex = item.length - 1;
		if (lastIndex < minuteIndex) {
			if (lastIndex <= 0) {
				lastIndex = 0;
			}
			minueView2.setCurrentItem(lastIndex);
		} else if (mReverse) {
			minueView2.setCurrentItem(lastIndex);
		} else {
			minueView2.setCurrentItem(minuteIndex);
		}
	}
	
	/**
	 * Holds the day list built from a time range, plus the selection state (index, name and entity
	 * of the current day) that the day listeners update and the hour listeners read.
	 */
	public class DaysEntities{

		public ArrayList<DaysEntity> dates=new ArrayList<DaysEntity>();
		
		public String currentDay;
		
		public int currentDayIndex=0;
		
		public DaysEntity currentEntity;

		/**
		 * The start is rounded up and the end rounded down to a quarter hour. For example, 10:07
		 * to 11:52 becomes 10:15 to 11:45: 90 minutes, count 6, so the loop adds 7 slots,
		 * 10:15 through 11:45.
		 */
		public DaysEntities(Date startDate,Date endDate,String freeTxt){

			Calendar calendar0 = Calendar.getInstance();
			calendar0.setTime(startDate);
			calendar0.set(Calendar.SECOND, 0);
			warpingMinus(calendar0);
			long start = calendar0.getTimeInMillis();
			Calendar calendar1 = Calendar.getInstance();
			calendar1.setTime(endDate);
            //新下单页面把预约时间的秒数都减为0
			calendar1.set(Calendar.SECOND, 0);
			warpingMinusUp(calendar1);
			long end = calendar1.getTimeInMillis();
			
			
			// calendar is the same object as calendar0, so the loop advances the rounded start
			// time in place.
			Calendar calendar=calendar0;
			// -12 matches no real day of month or hour, so the first slot always opens a new day
			// and a new hour.
			int ld=-12;
			int lh=-12;
			DaysEntity currentDayEntity=null;
			MyHours cureentHour=null;
			//每15分钟为一次
			long distanceS=(end-start)/1000;
			// Counts the 15-minute steps between the rounded times; the loop then adds count + 1
			// slots, both ends included. If the end rounds below the start, no slot is added:
			// 10:07 to 10:10 gives 10:15 and 10:00, so count is -1.
			long count = distanceS/60/15;
			for (int i = 0; i <= count; i++) {
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int h=calendar.get(Calendar.HOUR_OF_DAY);
				int m=calendar.get(Calendar.MINUTE);
				//---日期
				if (ld!=day) {
					int year=calendar.get(Calendar.YEAR);
					int month=calendar.get(Calendar.MONTH);
					ld=day;
					currentDayEntity=new DaysEntity();
					currentDayEntity.dayName=getDayName(day);
					currentDayEntity.day=day;
					currentDayEntity.month=month;
					currentDayEntity.year=year;
					dates.add(currentDayEntity);
					
				}
				//---小时
				if (lh!=h) {
					lh=h;
					cureentHour = new MyHours();
					cureentHour.hour = String.format("%02d点", h);
					currentDayEntity.hours.add(cureentHour);
				}
				//---分钟
				if (cureentHour == null) {
					cureentHour = new MyHours();
				}
                cureentHour.minus.add(String.format("%02d分", m));
				// Calendar.add carries the overflow into the hour, day and month fields.
				calendar.add(Calendar.MINUTE, 15);
				
			}
			//不计费时间放在当前列表最前面
			MyHours hour=new MyHours();
			hour.hour=freeTxt;
			hour.minus.add("");
			int size=dates.size();
			// With no slots, a day is created that holds only the freeTxt hour. Its day, month and
			// year stay 0, and its dayName stays null.
			if (size==0) {
				currentDayEntity=new DaysEntity();
				currentDayEntity.hours.add(hour);
				dates.add(currentDayEntity);
			}else {
				// Inserted at index 0 so it appears as the first hour of the first day. Its single
				// empty minute gives the minute wheel one item.
				dates.get(0).hours.add(0,hour);
			}
		}

        /**
         * @param freeType 不计费项在分钟列中显示的文字
         */
        public DaysEntities(Date startDate,Date endDate,String freeTxt,String freeType){

            Calendar calendar0 = Calendar.getInstance();
            calendar0.setTime(startDate);
            //新下单页面把预约时间的秒数都减为0
            calendar0.set(Calendar.SECOND, 0);
            warpingMinus(calendar0);
            long start = calendar0.getTimeInMillis();


            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(endDate);
            //新下单页面把预约时间的秒数都减为0
            calendar1.set(Calendar.SECOND, 0);
            warpingMinusUp(calendar1);
            long end = calendar1.getTimeInMillis();


            Calendar calendar=calendar0;

            int ld=-12;
            int lh=-12;
            DaysEntity currentDayEntity=null;
            MyHours cureentHour=null;
            //每15分钟为一次
            long distanceS=(end-start)/1000;
            int count = (int) (distanceS/60/15);
            for (int i = 0; i <= count; i++) {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int h=calendar.get(Calendar.HOUR_OF_DAY);
                int m=calendar.get(Calendar.MINUTE);
                //---日期
                if (ld!=day) {
                    int year=calendar.get(Calendar.YEAR);
                    int month=calendar.get(Calendar.MONTH);
                    ld=day;
                    currentDayEntity=new DaysEntity();
                    currentDayEntity.dayName=getDayName(day);
                    currentDayEntity.day=day;
                    currentDayEntity.month=month;
                    currentDayEntity.year=year;
                    dates.add(currentDayEntity);

                }
                //---小时
                if (lh!=h) {
                    lh=h;
                    cureentHour=new MyHours();
                    cureentHour.hour=String.format("%02d点", h);
                    currentDayEntity.hours.add(cureentHour);
                }
                //---分钟
                if (cureentHour==null) {
                    cureentHour=new MyHours();
                }
                // The price suffix depends on the minutes left until the last slot. With count 6,
                // slot i=0 is looked up with 90 minutes and the last slot with 0.
                cureentHour.minus.add(String.format("%02d分", m)+ getSaveDateCount((count-i)*15));
                calendar.add(Calendar.MINUTE, 15);

            }
            //不计费时间放在最后一天的末尾
            MyHours hour=new MyHours();
            hour.hour=freeTxt;
            // freeType is the only minute of the freeTxt hour, so it is the text the minute wheel
            // shows for that entry.
            hour.minus.add(freeType);
            int size=dates.size();
            if (size==0) {
                currentDayEntity=new DaysEntity();
                currentDayEntity.hours.add(hour);
                dates.add(currentDayEntity);
            }else {
                // Appended after the last day's hours, which is why reverse mode preselects it.
                dates.get(dates.size()-1).hours.add(hour);
            }
        }

		/**
		 * Rounds the minute up to the next quarter hour; exact quarters (0, 15, 30, 45) are left
		 * unchanged. Minutes 46 to 59 become :00 of the next hour, and Calendar.add carries into
		 * the next day when needed, so 23:50 becomes 00:00 of the following day.
		 */
		private void warpingMinus(Calendar calendar0) {
			int minuteTemp = calendar0.get(Calendar.MINUTE);
			if (minuteTemp > 0 && minuteTemp < 15) {
				calendar0.set(Calendar.MINUTE, 15);
			} else if (minuteTemp > 15 && minuteTemp < 30) {
				calendar0.set(Calendar.MINUTE, 30);
			} else if (minuteTemp > 30 && minuteTemp < 45) {
				calendar0.set(Calendar.MINUTE, 45);
			} else if (minuteTemp > 45 && minuteTemp < 60) {
				calendar0.set(Calendar.MINUTE, 0);
				calendar0.add(Calendar.HOUR_OF_DAY, 1);
			}
		}

		/**
		 * Rounds the minute down to the previous quarter hour, so 11:52 becomes 11:45. Exact
		 * quarters are left unchanged.
		 */
		private void warpingMinusUp(Calendar calendar0) {
			int minuteTemp = calendar0.get(Calendar.MINUTE);
			if (minuteTemp > 0 && minuteTemp < 15) {
				calendar0.set(Calendar.MINUTE, 0);
			} else if (minuteTemp > 15 && minuteTemp < 30) {
				calendar0.set(Calendar.MINUTE, 15);
			} else if (minuteTemp > 30 && minuteTemp < 45) {
				calendar0.set(Calendar.MINUTE, 30);
			} else if (minuteTemp > 45 && minuteTemp < 60) {
				calendar0.set(Calendar.MINUTE, 45);
			}
		}
		
		/**
		 * Compares only the day-of-month number with today, tomorrow and the day after, giving 今天,
		 * 明天 or 后天. Any other day is shown as a two-digit number followed by 号, so 7 becomes 07号.
		 */
		private String getDayName(int sday) {
			String s = "";
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (day == sday) {
				s = "今天";
			} else {
				calendar.add(Calendar.DAY_OF_MONTH, +1);
				if (calendar.get(Calendar.DAY_OF_MONTH) == sday) {
					s = "明天";
				} else {
					calendar.add(Calendar.DAY_OF_MONTH, +1);
					if (calendar.get(Calendar.DAY_OF_MONTH) == sday) {
						s = "后天";
					} else {
						s = String.format("%02d号", sday);
					}
				}
			}
			return s;
		}

        /**
         * Returns the fee suffix for the first configured range whose start and end, both
         * inclusive, contain minus, formatted as (+price元). With no matching range it returns an
         * empty string, so the label is just the minute.
         */
        private String getSaveDateCount(int minus) {
            String value = "";
            FastconfigResponse.OnTimeFeeConfigBean onTimeFeeConfigBean = RrkdApplication.getInstance().getRrkdSettingConfigManager().getOnTimeFeeConfigBean();
            List<FastconfigResponse.OnTimeFeeConfigBean.TimePriceConfigBean> timePriceConfig = onTimeFeeConfigBean.getTimePriceConfig();
            for (FastconfigResponse.OnTimeFeeConfigBean.TimePriceConfigBean item : timePriceConfig) {
                if (minus >= item.getStartValue() && minus <= item.getEndValue()) {
                    value = "(+" + item.getIntervalPrice() + "元)";
                    break;
                }
            }
            return value;
        }
	}
	
	/**
	 * 具体时间实体
	 *
	 */
	public static class MyHours{
		public String hour;
		public List<String> minus=new ArrayList<String>();
	}
	
	/**
	 * 日期实体
	 *
	 */
	public static class DaysEntity{
		public String dayName;
		public int day;
		public int month;
		public int year;
		
		public ArrayList<MyHours> hours=new ArrayList<MyHours>();
	}
	
	/**
	 * Day wheel adapter over the same list object as mDaysEntities.dates. Each row shows that
	 * day's dayName in the shared item layout with 14-size text.
	 */
	private class DaysAdapter extends AbstractWheelTextAdapter{
		
		public List<DaysEntity> dates=new ArrayList<DaysEntity>();
		
		protected DaysAdapter(Context context,List<DaysEntity> dates) {
			super(context, R.layout.layout_date_dialog_item, NO_RESOURCE);
			this.dates=dates;
			 setItemTextResource(R.id.tv_name);
		     setTextSize(14);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View v=super.getItem(index, cachedView, parent);
			return v;
		}

		@Override
		public int getItemsCount() {
			return dates.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return dates.get(index).dayName;
		}

	}

}
