/*
 * Source that accepts and drops observers to be told of changes.
 */
package org.pelvevik.bb.observers;

public interface IObservable {
    void addObserver(IObserver o);
    void removeObserver(IObserver o);
}
