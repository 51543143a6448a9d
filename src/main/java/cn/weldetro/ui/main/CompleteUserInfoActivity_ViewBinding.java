/*
 * Attaches CompleteUserInfoActivity's fields to views found in the source view. Clicks on the
 * close button, the skip text and the head image are routed to onViewClicked. The next button is
 * bound as a field only, because the activity sets its click listener itself. unbind may run once:
 * it nulls each field and removes the three listeners.
 */
package cn.weldetro.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class CompleteUserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what the second-call check tests.
     */
    private CompleteUserInfoActivity target;

    private View ivCloseView;
    private View tvJumpView;
    private View ivHeadView;

    public CompleteUserInfoActivity_ViewBinding(CompleteUserInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each required view must exist in the layout, or the lookup fails with a message naming
        // the field and the method.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
        target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        ivCloseView = view;
        // The debouncing listener drops repeat clicks that come in quick succession, so a double
        // tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_jump, "field 'tvJump' and method 'onViewClicked'");
        target.tvJump = Utils.castView(view, R.id.tv_jump, "field 'tvJump'", TextView.class);
        tvJumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
        target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", RoundedImageView.class);
        ivHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.etInviteUserPhone = Utils.findRequiredViewAsType(source, R.id.et_inviteUserPhone, "field 'etInviteUserPhone'", EditText.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        // The field tvNext is bound from the id iv_next, and the cast requires that view to be a
        // TextView.
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'tvNext'", TextView.class);
    }

    @Override
    public void unbind() {
        CompleteUserInfoActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivClose = null;
        target.tvTitle = null;
        target.tvJump = null;
        target.ivHead = null;
        target.etPassword = null;
        target.etInviteUserPhone = null;
        target.tvHint = null;
        target.tvNext = null;

        // Removing the listeners drops the views' references back to the activity.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvJumpView.setOnClickListener(null);
        tvJumpView = null;
        ivHeadView.setOnClickListener(null);
        ivHeadView = null;
    }
}
