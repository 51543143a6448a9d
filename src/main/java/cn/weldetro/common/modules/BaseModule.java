package cn.weldetro.common.modules;

import android.content.Context;

public class BaseModule extends ContextModule implements IModule {

    private Context mContext;

    public BaseModule() {
    }

    /**
     * Ordering matters: the ContextModule base handles the context first, and only then does
     * setup() store it here for getContext().
     */
    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        setup(context);
    }

    @Override
    public void setup(Context applicationContext) {
        mContext = applicationContext;
    }

    @Override
    public void release() {
    }

    public Context getContext() {
        return mContext;
    }

}
