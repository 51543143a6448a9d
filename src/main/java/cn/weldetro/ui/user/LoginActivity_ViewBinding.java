/*
 * Binds views found under a source view into the fields of a LoginActivity and routes taps on four
 * of them to its single onViewClicked handler. The constructor looks each view up by id and fails
 * at once if one is absent or has the wrong type, so the layout must hold all five ids. Each
 * clickable view is also kept here so that unbind can later detach its listener. unbind clears
 * both the activity's fields and these references, and may run only once per binding.
 */
package cn.weldetro.ui.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;
    /**
     * These four references exist only so unbind can remove the click listeners; the container is
     * not clickable and so is not kept.
     */
    private View leftTitleView;
    private View rightTitleView;
    private View ivBackView;
    private View ivCloseView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;
        // The description text goes into the error raised when the id is missing, naming both the
        // field and the handler that needed it.
        View view = Utils.findRequiredView(source, R.id.left_title, "field 'leftTitle' and method 'onViewClicked'");
        target.leftTitle = Utils.castView(view,R.id.left_title, "field 'leftTitle'", TextView.class);
        leftTitleView = view;
        // The debouncing listener drops a rapid repeat tap, so one quick double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.right_title, "field 'rightTitle' and method 'onViewClicked'");
        target.rightTitle = Utils.castView(view,R.id.right_title, "field 'rightTitle'", TextView.class);
        rightTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The container is only looked up and cast, with no click handler attached.
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivback' and method 'onViewClicked'");
        target.ivback = Utils.castView(view,R.id.iv_back, "field 'ivback'", ImageView.class);
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivclose' and method 'onViewClicked'");
        target.ivclose = Utils.castView(view,R.id.iv_close, "field 'ivclose'", ImageView.class);
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Because target is set to null on the next line, a second call lands here and throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftTitle = null;
        target.rightTitle = null;
        target.flContainer = null;
        target.ivback = null;
        target.ivclose = null;

        // Removing the listeners matters because each anonymous listener holds the activity, which
        // would keep it reachable through the views.
        leftTitleView.setOnClickListener(null);
        leftTitleView = null;
        rightTitleView.setOnClickListener(null);
        rightTitleView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
