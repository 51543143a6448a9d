/*
 * Callback with no arguments, used to signal that an observed source has changed.
 */
package org.pelvevik.bb.observers;

public interface IObserver {
	void changed();
}
