/*
 * Looks up the fragment's code input box, error text and resend text by id on creation, and nulls
 * those fields on unbind. All three lookups are required, so a layout lacking any id fails at
 * construction; calling unbind twice throws. No click listeners are attached here.
 */
package cn.weldetro.ui.main.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

import com.tuo.customview.VerificationCodeView;

public class VerifyCodeFragment_ViewBinding implements Unbinder {
  private VerifyCodeFragment target;

  public VerifyCodeFragment_ViewBinding(VerifyCodeFragment target, View source) {
    this.target = target;

    target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", VerificationCodeView.class);
    target.tvErrormsg = Utils.findRequiredViewAsType(source, R.id.tv_errormsg, "field 'tvErrormsg'", TextView.class);
    target.tvReGetCode = Utils.findRequiredViewAsType(source, R.id.tv_reGetCode, "field 'tvReGetCode'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifyCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icv = null;
    target.tvErrormsg = null;
    target.tvReGetCode = null;
  }
}
