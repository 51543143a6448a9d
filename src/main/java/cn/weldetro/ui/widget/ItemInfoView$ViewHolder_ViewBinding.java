/*
 * Butter Knife binding for ItemInfoView.ViewHolder. The constructor looks up the five child views
 * of the inflated layout by id and assigns them to the holder's fields. unbind() sets those fields
 * back to null.
 */
package cn.weldetro.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class ItemInfoView$ViewHolder_ViewBinding implements Unbinder {
  private ItemInfoView.ViewHolder target;

  public ItemInfoView$ViewHolder_ViewBinding(ItemInfoView.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, so a
    // mismatched layout fails at bind time.
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.etMiddle = Utils.findRequiredViewAsType(source, R.id.et_middle, "field 'etMiddle'", EditText.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.v1 = Utils.findRequiredView(source, R.id.v_1, "field 'v1'");
    target.ivRightAction = Utils.findRequiredViewAsType(source, R.id.iv_right_action, "field 'ivRightAction'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemInfoView.ViewHolder target = this.target;
    // A second unbind() call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeft = null;
    target.etMiddle = null;
    target.ivRight = null;
    target.v1 = null;
    target.ivRightAction = null;
  }
}
