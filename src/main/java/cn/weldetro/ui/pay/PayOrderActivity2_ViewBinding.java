/*
 * Binds the views of PayOrderActivity2's layout into that activity's fields, and sends clicks on
 * the submit button, price-detail text and close button to its onViewClicked method. The
 * constructor finds each view in source by id, casts it and stores it on target. It also keeps its
 * own reference to each clickable view, so unbind can remove their listeners later. unbind works
 * once: it clears the fields and listeners, and a second call throws.
 */
package cn.weldetro.ui.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class PayOrderActivity2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings have already been cleared.
   */
  private PayOrderActivity2 target;

  /**
   * Held separately from target.btn_submit so unbind can still remove the listener after it nulls
   * the activity's field.
   */
  private View viewBtnSubmit;

  private View viewTvPriceDetail;

  private View viewIbClose;

  public PayOrderActivity2_ViewBinding(final PayOrderActivity2 target, View source) {
    this.target = target;

    View view;
    // Throws, with this description in the message, if the layout has no view with this id, so a
    // missing view shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onViewClicked'");
    target.btn_submit = Utils.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    viewBtnSubmit = view;
    // All three listeners call the same onViewClicked, so the activity must tell them apart by the
    // clicked view's id; the debouncing base drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_pay_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tv_pay_money'", TextView.class);
    target.tv_pay_time = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tv_pay_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_price_detail, "field 'tv_price_detail' and method 'onViewClicked'");
    target.tv_price_detail = Utils.castView(view, R.id.tv_price_detail, "field 'tv_price_detail'", TextView.class);
    viewTvPriceDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_close, "field 'ib_close' and method 'onViewClicked'");
    target.ib_close = Utils.castView(view, R.id.ib_close, "field 'ib_close'", ImageButton.class);
    viewIbClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    PayOrderActivity2 target = this.target;
    // Guards against a double unbind, which would otherwise null already-null fields and fail on
    // the cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_submit = null;
    target.recycler_view = null;
    target.tv_pay_money = null;
    target.tv_pay_time = null;
    target.tv_price_detail = null;
    target.ib_close = null;

    // Clearing listeners drops the anonymous classes' hold on target, so the activity is not kept
    // alive by its views.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewTvPriceDetail.setOnClickListener(null);
    viewTvPriceDetail = null;
    viewIbClose.setOnClickListener(null);
    viewIbClose = null;
  }
}
