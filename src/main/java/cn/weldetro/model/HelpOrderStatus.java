/*
 * Integer status codes for a help order, 0 to 5 in sequence from cancelled to finished, plus 200
 * for unpaid outside that sequence.
 */
package cn.weldetro.model;

public interface HelpOrderStatus {
    public static final int CANCELED = 0;
    public static final int PUBLISHED = 1;
    public static final int WAITING_HELP = 2;
    public static final int STARTED = 3;
    public static final int WAITING_COMMIT = 4;
    public static final int FINISHED = 5;
    public static final int UNPAY = 200;//未支付


}
