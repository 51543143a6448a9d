/*
 * Connects CompleteInfoActivity's annotated fields and click handler to its inflated layout. The
 * constructor looks up each required view by id under the source view, casts it to the field's
 * type and assigns it to the activity. The address row and the close icon each get a debounced
 * click listener that forwards to onViewClicked. unbind reverses this by clearing the fields and
 * detaching both listeners, and it may be called only once.
 */
package cn.weldetro.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;
import cn.weldetro.ui.widget.ItemInfoView;

public class CompleteInfoActivity_ViewBinding implements Unbinder {
  private CompleteInfoActivity target;

  /**
   * Held only so unbind can detach the click listeners attached in the constructor.
   */
  private View itemAddressView;
  private View closeIconView;

  public CompleteInfoActivity_ViewBinding(final CompleteInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_titleInfo, "field 'tvTitleInfo'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    // The address row is looked up as a plain View first so the same reference serves as both the
    // field and the click source.
    view = Utils.findRequiredView(source, R.id.item_address, "field 'itemAddress' and method 'onViewClicked'");
    target.itemAddress = Utils.castView(view, R.id.item_address, "field 'itemAddress'", ItemInfoView.class);
    itemAddressView = view;
    // The debounced listener drops repeated taps that arrive before the current click has been
    // handled, so the selector is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.itemHousenumber = Utils.findRequiredViewAsType(source, R.id.item_housenumber, "field 'itemHousenumber'", ItemInfoView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", ItemInfoView.class);
    target.itemPhonenum = Utils.findRequiredViewAsType(source, R.id.item_phonenum, "field 'itemPhonenum'", ItemInfoView.class);
    target.llCommonaddress = Utils.findRequiredViewAsType(source, R.id.ll_commonaddress, "field 'llCommonaddress'", LinearLayout.class);
    target.rvCommonAddress = Utils.findRequiredViewAsType(source, R.id.rv_commonAddress, "field 'rvCommonAddress'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompleteInfoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleInfo = null;
    target.tvConfirm = null;
    target.itemAddress = null;
    target.itemHousenumber = null;
    target.itemName = null;
    target.itemPhonenum = null;
    target.llCommonaddress = null;
    target.rvCommonAddress = null;

    itemAddressView.setOnClickListener(null);
    itemAddressView = null;
    closeIconView.setOnClickListener(null);
    closeIconView = null;
  }
}
