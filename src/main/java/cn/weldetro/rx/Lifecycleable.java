/*
 * Exposes the BehaviorSubject that lifecycle callbacks feed and stream binding reads.
 */
package cn.weldetro.rx;

public interface Lifecycleable<E> {
    io.reactivex.subjects.BehaviorSubject<E> getLifecycleSubject();
}
