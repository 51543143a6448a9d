/*
 * Receiver of protocol messages, with a separate resync callback that takes no arguments.
 */
package org.pelvevik.bb.broker;

public interface Consumer {

	public void onMessage(ProtocolMessage msg);
	public void resync();
}
