package cn.weldetro.model;

/**
 * An opening time range; the offsets (minutes) narrow it for delivery times.
 */
public class TimeLimit {
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int offsetStartMinute;
    public int offsetEndMinute;

    /**
     * The offsets are not set here; they stay 0 until assigned, so the range is not narrowed.
     */
    public TimeLimit(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }
}
