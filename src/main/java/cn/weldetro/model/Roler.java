/*
 * Integer role codes: 1 for the delivery rider, 2 for the sender.
 */
package cn.weldetro.model;

public interface Roler {

    public static final int DELIVER_ROLE = 1; //骑士

    public static final int SENDOBJECT_ROLE = 2; //发件人
}
