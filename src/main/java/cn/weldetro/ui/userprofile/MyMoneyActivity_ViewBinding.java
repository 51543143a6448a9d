/*
 * Wires MyMoneyActivity to its layout. The constructor looks up five text views into the
 * activity's fields. It gives four views a debouncing click listener that forwards to
 * onViewClicked, and keeps those four views so unbind can detach them. unbind clears the fields
 * and listeners and may run only once per binding.
 */
package cn.weldetro.ui.userprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class MyMoneyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private MyMoneyActivity target;

  /**
   * These four view references are kept only so unbind can remove their listeners.
   */
  private View viewClose;

  private View viewCharge;

  private View viewInvoice;

  private View viewIncomeAndExpenditure;

  public MyMoneyActivity_ViewBinding(final MyMoneyActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error that is raised when the id is missing
    // from the layout or has the wrong type.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvCanuse = Utils.findRequiredViewAsType(source, R.id.tv_canuse, "field 'tvCanuse'", TextView.class);
    target.tvNotuse = Utils.findRequiredViewAsType(source, R.id.tv_notuse, "field 'tvNotuse'", TextView.class);
    target.tvcanusedetail = Utils.findRequiredViewAsType(source, R.id.tv_canuse_detail, "field 'tvcanusedetail'", TextView.class);
    target.tvnotusedetail = Utils.findRequiredViewAsType(source, R.id.tv_notuse_detail, "field 'tvnotusedetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    viewClose = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not run the
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views forward to the same method, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_charge, "method 'onViewClicked'");
    viewCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invoice, "method 'onViewClicked'");
    viewInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_IncomeAndExpenditure, "method 'onViewClicked'");
    viewIncomeAndExpenditure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyMoneyActivity target = this.target;
    // A second call to unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later unbind fails fast.
    this.target = null;

    target.tvMoney = null;
    target.tvCanuse = null;
    target.tvNotuse = null;
    target.tvcanusedetail = null;
    target.tvnotusedetail = null;

    // Each listener captures the activity, so removing it drops that reference from the view.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCharge.setOnClickListener(null);
    viewCharge = null;
    viewInvoice.setOnClickListener(null);
    viewInvoice = null;
    viewIncomeAndExpenditure.setOnClickListener(null);
    viewIncomeAndExpenditure = null;
  }
}
