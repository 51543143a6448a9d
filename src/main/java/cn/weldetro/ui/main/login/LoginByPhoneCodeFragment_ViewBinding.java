/*
 * Binds the fragment's views from a root view into its fields and sends taps on tvNext and
 * llLoginbyweixin to the single onViewClicked method; unbind undoes both steps. Every lookup is
 * required, so a layout missing one of these ids fails at construction.
 */
package cn.weldetro.ui.main.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class LoginByPhoneCodeFragment_ViewBinding implements Unbinder {
  private LoginByPhoneCodeFragment target;

  /**
   * Clicked views are kept here, apart from the target's fields, so unbind can still detach their
   * listeners after those fields are nulled.
   */
  private View viewLlLoginbyweixin;

  private View viewTvNext;

  public LoginByPhoneCodeFragment_ViewBinding(final LoginByPhoneCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.viewline = Utils.findRequiredView(source, R.id.viewline, "field 'viewline'");
    target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    target.llAgreen = Utils.findRequiredViewAsType(source, R.id.ll_agreen, "field 'llAgreen'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    // The debouncing listener ignores a second click arriving right after the first; both views
    // call the same onViewClicked, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAgreenment = Utils.findRequiredViewAsType(source, R.id.tv_agreenment, "field 'tvAgreenment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_loginbyweixin, "field 'llLoginbyweixin' and method 'onViewClicked'");
    target.llLoginbyweixin = Utils.castView(view, R.id.ll_loginbyweixin, "field 'llLoginbyweixin'", LinearLayout.class);
    viewLlLoginbyweixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPhoneCodeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.viewline = null;
    target.cbAgreement = null;
    target.llAgreen = null;
    target.tvNext = null;
    target.tvAgreenment = null;
    target.llLoginbyweixin = null;

    // Each listener holds the fragment, so removing it lets the views stop referencing the
    // fragment.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewLlLoginbyweixin.setOnClickListener(null);
    viewLlLoginbyweixin = null;
  }
}
