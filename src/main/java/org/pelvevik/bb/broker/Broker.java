/*
 * Contract for sending protocol messages and for adding or removing message consumers.
 */
package org.pelvevik.bb.broker;

public interface Broker {

	public void send(ProtocolMessage msg);

	public void addMessageConsumer(Consumer consumer);
	public void removeMessageConsumer(Consumer consumer);

}
