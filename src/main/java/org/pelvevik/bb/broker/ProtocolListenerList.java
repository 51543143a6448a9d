/*
 * Passes each protocol message and each resync call to every consumer it holds, keyed weakly so a
 * consumer nothing else references can be garbage collected without being removed. Add and remove
 * build a fresh map and swap it in, so a dispatch loop already walking the old key set is not
 * disturbed when those calls happen.
 */
package org.pelvevik.bb.broker;

import java.util.WeakHashMap;

public class ProtocolListenerList {
    /**
     * One shared placeholder value, since only the keys matter and the map works as a weak set.
     */
    private static final Object dummy = new Object();

    private WeakHashMap<Consumer, Object> items;

    public ProtocolListenerList() {
        items = new WeakHashMap<Consumer, Object>();
    }

    public void addMessageConsumer(Consumer consumer) {
        WeakHashMap<Consumer, Object> newItems = new WeakHashMap<Consumer, Object>();
        for (Consumer p: items.keySet()) {
            newItems.put(p, dummy);
        }
        newItems.put(consumer, dummy);
        items = newItems;
    }

    public void onMessage(ProtocolMessage msg) {
        for (Consumer p: items.keySet()) {
            p.onMessage(msg);
        }
    }

    public void removeMessageConsumer(Consumer consumer) {
        WeakHashMap<Consumer, Object> newItems = new WeakHashMap<Consumer, Object>();
        for (Consumer p: items.keySet()) {
            // Compares by identity, so only this exact instance is dropped.
            if (p != consumer) {
                newItems.put(p, dummy);
            }
        }
        items = newItems;
    }

    public void resync() {
        for (Consumer p: items.keySet()) {
            p.resync();
        }
    }

}
