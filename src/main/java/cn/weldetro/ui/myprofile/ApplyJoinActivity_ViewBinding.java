/*
 * Connects ApplyJoinActivity's annotated view fields to views in its layout and releases them
 * again. The constructor looks up each id under the given root view and assigns the result to the
 * matching field. unbind clears every one of those fields and may be called only once per binding.
 */
package cn.weldetro.ui.myprofile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.weldetro.R;

public class ApplyJoinActivity_ViewBinding implements Unbinder {
    private ApplyJoinActivity target;

    public ApplyJoinActivity_ViewBinding( ApplyJoinActivity target , View source ) {
        this.target = target;

        // Each lookup throws if the id is absent under source or, for typed lookups, if the view
        // is not of the given class; the quoted field text names the field in that error.
        target.mCityTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_city, "field 'mCityTv'", TextView.class );
        target.mCityEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_city, "field 'mCityEt'", EditText.class);
        target.mNameTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_name, "field 'mNameTv'", TextView.class );
        target.mNameEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_name, "field 'mNameEt'", EditText.class );
        target.mPhoneTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_phone, "field 'mPhoneTv'", TextView.class );
        target.mPhoneEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_phone, "field 'mPhoneEt'", EditText.class );
        target.mSizeTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_size, "field 'mSizeTv'", TextView.class );
        target.mSizeEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_size, "field 'mSizeEt'", EditText.class );
        target.mMoneyTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_money, "field 'mMoneyTv'", TextView.class);
        target.mMoneyEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_money, "field 'mMoneyEt'", EditText.class );
        target.mIntroduceTv = Utils.findRequiredViewAsType ( source, R.id.tv_apply_join_introduce, "field 'mIntroduceTv'", TextView.class );
        target.mIntroduceEt = Utils.findRequiredViewAsType ( source, R.id.et_apply_join_introduce, "field 'mIntroduceEt'",  EditText.class);
        // Views used only for visibility or click handling are bound as plain View, with no type
        // check.
        target.mSubmitView = Utils.findRequiredView ( source, R.id.tv_apply_join_submit, "field 'mSubmitView'");

        target.mInputRootView = Utils.findRequiredView ( source, R.id.cl_apply_join_input_root, "field 'mInputRootView'");
        target.mDoneView = Utils.findRequiredView ( source, R.id.cl_apply_join_done, "field 'mDoneView'");
        target.mFailedView = Utils.findRequiredView ( source, R.id.cl_apply_join_failed, "field 'mFailedView'");
        target.mReSubmitView = Utils.findRequiredView ( source, R.id.tv_apply_join_re_submit, "field 'mReSubmitView'");
    }

    @Override
    public void unbind() {
        ApplyJoinActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding must be released
        // exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding also drops its own reference to the activity.
        this.target = null;

        target.mCityTv = null;
        target.mCityEt = null;
        target.mNameTv = null;
        target.mNameEt = null;
        target.mPhoneTv = null;
        target.mPhoneEt = null;
        target.mSizeTv = null;
        target.mSizeEt = null;
        target.mMoneyTv = null;
        target.mMoneyEt = null;
        target.mIntroduceTv = null;
        target.mIntroduceEt = null;
        target.mSubmitView = null;

        target.mInputRootView = null;
        target.mDoneView = null;
        target.mFailedView = null;
        target.mReSubmitView = null;
    }
}
