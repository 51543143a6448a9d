/*
 * Looks up seven views of PayOrderActivity's layout by id and assigns them to the activity's
 * fields, with no click handlers attached. unbind nulls those fields and the stored target, and
 * throws if it is called a second time.
 */
package cn.weldetro.ui.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class PayOrderActivity_ViewBinding implements Unbinder {
  private PayOrderActivity target;

  public PayOrderActivity_ViewBinding(PayOrderActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the string
    // names the field in that error.
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    target.tv_pay_money = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tv_pay_money'", TextView.class);
    target.tv_pay_time = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tv_pay_time'", TextView.class);
    target.tv_price_detail = Utils.findRequiredViewAsType(source, R.id.tv_price_detail, "field 'tv_price_detail'", TextView.class);
    target.ib_close = Utils.findRequiredViewAsType(source, R.id.ib_close, "field 'ib_close'", ImageButton.class);
    target.tv_payname_tip = Utils.findRequiredViewAsType(source, R.id.tv_payname_tip, "field 'tv_payname_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    PayOrderActivity target = this.target;
    // The stored target doubles as the bound flag: once unbind nulls it, any further call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_submit = null;
    target.recycler_view = null;
    target.tv_pay_money = null;
    target.tv_pay_time = null;
    target.tv_price_detail = null;
    target.ib_close = null;
    target.tv_payname_tip = null;
  }
}
