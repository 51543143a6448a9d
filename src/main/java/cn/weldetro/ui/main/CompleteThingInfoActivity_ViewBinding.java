/*
 * Links CompleteThingInfoActivity's fields to views inside the given source view. Clicks on the
 * close button, the weight text and the confirm button are sent to the activity's onViewClicked.
 * The constructor looks up each id, checks the view's type and stores the view on the activity.
 * unbind undoes this once: it nulls the fields and detaches the three click listeners.
 */
package cn.weldetro.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class CompleteThingInfoActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings were already released.
     */
    private CompleteThingInfoActivity target;

    /**
     * Kept so unbind can remove the click listeners after the activity's fields have been nulled.
     */
    private View ivCloseView;
    private View tvThingWeightView;
    private View tvConfirmView;

    public CompleteThingInfoActivity_ViewBinding(CompleteThingInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message naming the field and the method when the id is
        // missing, so the layout must contain every bound id.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener swallows repeat clicks that come in quick succession, so a
        // double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType finds the view and casts it in one step, and fails if the view
        // has a different type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
        target.etCategory = Utils.findRequiredViewAsType(source, R.id.et_category, "field 'etCategory'", EditText.class);
        target.tvWeightTitle = Utils.findRequiredViewAsType(source, R.id.tv_weight_title, "field 'tvWeightTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_thingWeight, "field 'tvThingWeight' and method 'onViewClicked'");
        target.tvThingWeight = Utils.castView(view, R.id.tv_thingWeight, "field 'tvThingWeight'", TextView.class);
        tvThingWeightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvPriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_price_title, "field 'tvPriceTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.et_priceinfo = Utils.findRequiredViewAsType(source, R.id.et_priceinfo, "field 'et_priceinfo'", EditText.class);
        target.llcategory = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'llcategory'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CompleteThingInfoActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivClose = null;
        target.tvTitle = null;
        target.tvSubtitle = null;
        target.rvCategory = null;
        target.etCategory = null;
        target.tvWeightTitle = null;
        target.tvThingWeight = null;
        target.tvPriceTitle = null;
        target.tvConfirm = null;
        target.et_priceinfo = null;
        target.llcategory = null;

        // Detaching the listeners stops these views from holding the activity through the
        // anonymous listener classes.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvThingWeightView.setOnClickListener(null);
        tvThingWeightView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
