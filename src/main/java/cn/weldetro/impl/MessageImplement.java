/*
 * Declares a callback interface that redeclares its parent's no-argument helloWorld method without
 * adding anything.
 */
package cn.weldetro.impl;

/**
 * 描述：回调接口
 */
public interface MessageImplement extends RrkdClientImplements {
    @Override
    void helloWorld();
}
