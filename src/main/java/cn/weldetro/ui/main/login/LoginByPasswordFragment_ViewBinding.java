/*
 * Finds the login-by-password views in a root view and assigns them to the fragment's fields. Taps
 * on tv_findPassword and ll_loginbyweixin are routed to the fragment's onViewClicked. unbind
 * clears the fields and detaches both listeners, and may be called only once.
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

public class LoginByPasswordFragment_ViewBinding implements Unbinder {

    private LoginByPasswordFragment target;
    /**
     * Kept only so unbind can remove the two click listeners after the fragment's fields are
     * cleared.
     */
    private View findPasswordView;
    private View weixinLoginView;

    /**
     * Each id must exist in source with the requested type, otherwise the lookup throws with the
     * quoted description, so this constructor and the layout must agree.
     */
    public LoginByPasswordFragment_ViewBinding(final LoginByPasswordFragment target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        // viewline and viewline2 are plain View fields, so no cast is needed.
        target.viewline = Utils.findRequiredView(source, R.id.viewline, "field 'viewline'");
        target.etPass = Utils.findRequiredViewAsType(source, R.id.et_pass, "field 'etPass'", EditText.class);

        View view = Utils.findRequiredView(source, R.id.tv_findPassword, "field 'tvFindPassword' and method 'onViewClicked'");
        target.tvFindPassword = Utils.castView(view, R.id.tv_findPassword, "field 'tvFindPassword'", TextView.class);
        findPasswordView = view;
        // The debouncing listener drops a repeat tap that arrives before it re-arms; the fragment
        // picks its action from the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.viewline2 = Utils.findRequiredView(source, R.id.viewline2, "field 'viewline2'");
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);

        view = Utils.findRequiredView(source, R.id.ll_loginbyweixin, "field 'llLoginbyweixin' and method 'onViewClicked'");
        target.llLoginbyweixin = Utils.castView(view, R.id.ll_loginbyweixin, "field 'llLoginbyweixin'", LinearLayout.class);
        weixinLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.tvAgreenment = Utils.findRequiredViewAsType(source, R.id.tv_agreenment, "field 'tvAgreenment'", TextView.class);
        target.cbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'cbAgreement'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginByPasswordFragment target = this.target;
        // A second call throws here instead of acting on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.viewline = null;
        target.etPass = null;
        target.tvFindPassword = null;
        target.viewline2 = null;
        target.tvLogin = null;
        target.llLoginbyweixin = null;
        target.tvAgreenment = null;
        target.cbAgreement = null;

        // The anonymous listeners hold the fragment, so they are detached before the view
        // references are dropped.
        findPasswordView.setOnClickListener(null);
        findPasswordView = null;
        weixinLoginView.setOnClickListener(null);
        weixinLoginView = null;
    }
}
