/*
 * Base module that stores the Context passed to attachContext so subclasses can read it through
 * getContext; the Context is null until attachContext runs.
 */
package cn.weldetro.common.modules;

import android.content.Context;

/**
 * Module中会出现android的context
 */
public class ContextModule implements Module {
    private Context context;

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
