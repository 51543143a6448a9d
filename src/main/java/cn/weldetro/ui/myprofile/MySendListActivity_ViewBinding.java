/*
 * Binds MySendListActivity's views by id into its fields. Clicks on the close icon and on the
 * order-type text go to target.onViewClicked through debouncing listeners. The clickable views are
 * also kept here so unbind can detach their listeners. unbind can succeed only once.
 */
package cn.weldetro.ui.myprofile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class MySendListActivity_ViewBinding implements Unbinder {
  private MySendListActivity target;

  private View closeView;

  private View orderTypeView;

  public MySendListActivity_ViewBinding(final MySendListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the given text, when the id is not
    // in the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The content, cover and title views are bound only as fields and get no click handling.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.flcover=Utils.findRequiredViewAsType(source, R.id.fl_cover, "field 'flcover'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_orderType, "field 'tvorderType' and method 'onViewClicked'");
    target.tvorderType = Utils.castView(view, R.id.tv_orderType, "field 'tvorderType'", TextView.class);
    orderTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MySendListActivity target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.flContent = null;
    target.flcover = null;
    target.tvTitle = null;
    target.tvorderType = null;

    // The listeners are removed through the views kept here, because the target's fields were
    // nulled above.
    closeView.setOnClickListener(null);
    closeView = null;
    orderTypeView.setOnClickListener(null);
    orderTypeView = null;
  }
}
