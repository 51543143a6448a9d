/*
 * Holds one timed event's device id, event id, start date and duration as strings. Construction
 * records the current time, and setDuration takes milliseconds.
 */
package cn.weldetro.stats.events;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.DeviceIdHelper;

public class TimedEvent extends BaseEvent {
	protected String deviceId;
	protected String eventId;
	protected String date;
	protected String duration;	// in seconds
	
	public void setDate(long date) {
		this.date = DateUtils.formatDate(date);
	}

	public void setDuration(long duration) {
		// Integer division drops the remainder, so 1999 ms is stored as "1".
		this.duration = String.valueOf(duration / 1000);
	}
	
	public TimedEvent(String eventId) {
		this(DeviceIdHelper.getDeviceId2(RrkdApplication.getInstance()), eventId);
	}
	
	public TimedEvent(String deviceId, String eventId) {
		this.deviceId = deviceId;
		this.eventId = eventId;
		setDate(System.currentTimeMillis());
	}
}
