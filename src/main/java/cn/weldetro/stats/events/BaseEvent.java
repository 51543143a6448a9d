/*
 * Common empty supertype for the event classes in this package.
 */
package cn.weldetro.stats.events;

public class BaseEvent {
}
