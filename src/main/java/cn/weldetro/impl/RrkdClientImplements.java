/*
 * Declares the base client interface, whose single member is a no-argument helloWorld callback.
 */
package cn.weldetro.impl;

public interface RrkdClientImplements {
    public void helloWorld();
}
