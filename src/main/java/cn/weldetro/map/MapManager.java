/*
 * Map module bound to the BaseModule lifecycle; setup and release defer entirely to the base
 * class.
 */
package cn.weldetro.map;

import android.content.Context;

import cn.weldetro.common.modules.BaseModule;

public class MapManager extends BaseModule {

    @Override
    public void setup(Context app) {
        super.setup(app);
    }

    @Override
    public void release() {
        super.release();
    }
}
