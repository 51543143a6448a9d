/*
 * Binds the tab strip and pager fields of IncomeAndExpenditureActivity to views in the source
 * view; neither field has a click handler. unbind clears both fields, may be called only once and
 * throws on a second call.
 */
package cn.weldetro.ui.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

import com.flyco.tablayout.SlidingTabLayout;

public class IncomeAndExpenditureActivity_ViewBinding implements Unbinder {
    private IncomeAndExpenditureActivity target;

    public IncomeAndExpenditureActivity_ViewBinding(IncomeAndExpenditureActivity target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if the id is missing or the view has a
        // different type.
        target.SlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.SlidingTabStrip, "field 'SlidingTabStrip'", SlidingTabLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    }

    @Override
    public void unbind() {
        IncomeAndExpenditureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call hit the exception above.
        this.target = null;

        target.SlidingTabStrip = null;
        target.vpContent = null;
    }
}
