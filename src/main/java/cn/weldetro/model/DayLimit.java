/*
 * Describes one day's delivery availability: its name, week number, rest-day flag and its time
 * windows.
 */
package cn.weldetro.model;

import java.util.List;

/**
 * @Description: 描述配送的每日限制
 */
public class DayLimit {
	public boolean isToday;
	public String dayName;
	public int week;
	public boolean isRestDay;
	public List<TimeLimit> timeLimits;
	
	/**
	 * isToday is not set here and stays false unless it is assigned later.
	 */
	public DayLimit(String dayName, int week, boolean isRestDay, List<TimeLimit> timeLimits) {
		super();
		this.dayName = dayName;
		this.week = week;
		this.isRestDay = isRestDay;
		this.timeLimits = timeLimits;
	}

}
