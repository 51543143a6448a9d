/*
 * Contract for modules, each given a Context through attachContext.
 */
package cn.weldetro.common.modules;

import android.content.Context;

/**
 * 模块定义接口
 */
public interface Module {

    public void attachContext(Context context);

}
