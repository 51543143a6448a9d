/*
 * Implements the callback interface with an empty helloWorld, so calling it has no effect.
 */
package cn.weldetro.instance;

import cn.weldetro.impl.MessageImplement;

/**
 * 描述：回调的方法提供
 */
public class MessageInstance implements MessageImplement{

    @Override
    public void helloWorld() {

    }
}
