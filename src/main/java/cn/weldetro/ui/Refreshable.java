/*
 * Declares a single no-argument refresh callback for implementers.
 */
package cn.weldetro.ui;

public interface Refreshable {
    void refresh();
}
