package cn.weldetro.ui.adapter2;

import android.content.Context;

import cn.weldetro.common.ui.adapter.BaseListAdapter2;

import java.util.List;

/**
 * The list adapter of the newer screens: BaseListAdapter2, whose layout hook its subclasses call
 * getLayoutId or getLayoutResId.
 */
public abstract class BaseDataAdapter<T> extends BaseListAdapter2<T> {

    /**
     * Passes straight through to BaseListAdapter2; rows and layout come from subclasses.
     */
    public BaseDataAdapter(Context context) {
        super(context);
    }

    public BaseDataAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
