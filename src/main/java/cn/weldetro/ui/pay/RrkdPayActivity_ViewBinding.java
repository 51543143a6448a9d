/*
 * Looks up each required view of the payment screen in a source view by resource ID and stores it
 * in the matching field of the target activity, then sets those fields back to null on unbind. The
 * constructor must run before the activity touches any of these fields. Unbind may run only once
 * after that, because it clears the stored activity reference before it clears the fields.
 */
package cn.weldetro.ui.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.ui.widget.MyRadioGroup;

public class RrkdPayActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; null means the bindings have already been
     * cleared.
     */
    private RrkdPayActivity boundActivity;

    public RrkdPayActivity_ViewBinding(RrkdPayActivity target, View source) {
        boundActivity = target;
        // findRequiredViewAsType throws instead of returning null when the ID is not found under
        // source or the view has another type, and the quoted field name goes into that error. A
        // missing view therefore stops binding at that line, leaving the fields above it set.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
        target.cb0 = Utils.findRequiredViewAsType(source, R.id.cb_0, "field 'cb0'", RadioButton.class);
        target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'cb1'", RadioButton.class);
        target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'cb3'", RadioButton.class);
        target.cb4 = Utils.findRequiredViewAsType(source, R.id.cb_4, "field 'cb4'", RadioButton.class);
        // This amount group is bound as the custom MyRadioGroup, while rgPayType below is a plain
        // RadioGroup.
        target.rgChoiceMoney = Utils.findRequiredViewAsType(source, R.id.rg_choice_money, "field 'rgChoiceMoney'", MyRadioGroup.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.inpuntMoney = Utils.findRequiredViewAsType(source, R.id.inpunt_money, "field 'inpuntMoney'", ClearableEditText.class);
        target.llMoneyInput = Utils.findRequiredViewAsType(source, R.id.ll_moneyInput, "field 'llMoneyInput'", LinearLayout.class);
        target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
        target.rbZfb = Utils.findRequiredViewAsType(source, R.id.rb_zfb, "field 'rbZfb'", RadioButton.class);
        target.rbWx = Utils.findRequiredViewAsType(source, R.id.rb_wx, "field 'rbWx'", RadioButton.class);
        target.rbYl = Utils.findRequiredViewAsType(source, R.id.rb_yl, "field 'rbYl'", RadioButton.class);
        target.rgPayType = Utils.findRequiredViewAsType(source, R.id.rg_pay_type, "field 'rgPayType'", RadioGroup.class);
        target.tvMoneyinfo = Utils.findRequiredViewAsType(source, R.id.tv_moneyinfo, "field 'tvMoneyinfo'", TextView.class);
        target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    }

    @Override
    public void unbind() {
        RrkdPayActivity target = boundActivity;
        // A second call to unbind fails here rather than quietly nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        boundActivity = null;

        // Nulling each field drops the activity's references to the views, so the view hierarchy
        // can be freed even while the activity object lives on; code that reads these fields after
        // unbind will get null.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvSubtitle = null;
        target.cb0 = null;
        target.cb1 = null;
        target.cb3 = null;
        target.cb4 = null;
        target.rgChoiceMoney = null;
        target.textView = null;
        target.inpuntMoney = null;
        target.llMoneyInput = null;
        target.textView2 = null;
        target.rbZfb = null;
        target.rbWx = null;
        target.rbYl = null;
        target.rgPayType = null;
        target.tvMoneyinfo = null;
        target.tvConfirm = null;
    }
}
