/*
 * Butter Knife binding for SettingActivity. The constructor looks up the checkbox and the logout
 * text view, and puts a debouncing click listener on eight views that all forward to
 * onViewClicked. Each clicked view is kept in a field so that unbind can remove its listener.
 * unbind also nulls the activity's bound fields. It works once; a second call throws.
 */
package cn.weldetro.ui.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null value here marks the bindings as
     * already cleared.
     */
    private SettingActivity target;
    private View closeView;
    private View aboutView;
    private View questionView;
    private View commonAddressView;
    private View notifyView;
    private View invoiceView;
    private View loginoutView;
    private View personInfoView;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted description when the id is missing, so the layout
        // must contain every id used in this constructor.
        target.switchNotify = Utils.findRequiredViewAsType(source, R.id.switch_notify, "field 'switchNotify'", CheckBox.class);
        // tv_loginout is both a bound field and a click target, so a single lookup feeds the cast
        // and the listener.
        View view = Utils.findRequiredView(source, R.id.tv_loginout, "field 'tvloginout' and method 'onViewClicked'");
        target.tvloginout = Utils.castView(view, R.id.tv_loginout, "field 'tvloginout'", TextView.class);
        loginoutView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a fast
        // double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rl_notify gets a listener like the others, even though onViewClicked has no case for its
        // id.
        view = Utils.findRequiredView(source, R.id.rl_notify, "method 'onViewClicked'");
        notifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_commonAddress, "method 'onViewClicked'");
        commonAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_invoice, "method 'onViewClicked'");
        invoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_question, "method 'onViewClicked'");
        questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_about, "method 'onViewClicked'");
        aboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_person_info, "method 'onViewClicked'");
        personInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // target is cleared right after this check, so any later call trips it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchNotify = null;
        target.tvloginout = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into the activity.
        loginoutView.setOnClickListener(null);
        loginoutView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        notifyView.setOnClickListener(null);
        notifyView = null;
        commonAddressView.setOnClickListener(null);
        commonAddressView = null;
        invoiceView.setOnClickListener(null);
        invoiceView = null;
        questionView.setOnClickListener(null);
        questionView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
        personInfoView.setOnClickListener(null);
        personInfoView = null;
    }
}
