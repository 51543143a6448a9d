/*
 * Binds the four view fields of TipSheetDialog.ViewHolder to the views with matching ids under
 * source, and nulls them again on unbind. Each lookup fails with an exception if its id is missing
 * or has another view type.
 */
package cn.weldetro.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class TipSheetDialog$ViewHolder_ViewBinding implements Unbinder {
  private TipSheetDialog.ViewHolder target;

  public TipSheetDialog$ViewHolder_ViewBinding(TipSheetDialog.ViewHolder target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.et_money = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'et_money'", EditText.class);
  }

  @Override
  public void unbind() {
    TipSheetDialog.ViewHolder target = this.target;
    // The target is dropped after the first unbind, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvConfirm = null;
    target.rvContent = null;
    target.et_money = null;
  }
}
