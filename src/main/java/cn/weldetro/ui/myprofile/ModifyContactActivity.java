/*
 * Lets the user edit an emergency contact name and phone number. Both fields start with the values
 * passed in the Intent, and the submit button sends their trimmed values in one update request.
 * Only a successful reply copies those values into the stored user and saves it through the
 * account manager. The screen stays open after either reply.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ModifyMeansRequest;
import cn.weldetro.model.ModifyMyMeansRequest;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;
import cn.weldetro.utils.LineBreakFilter;

public class ModifyContactActivity extends SimpleActivity implements View.OnClickListener {

    private ClearableEditText nameEdit;
    private ClearableEditText telEdit;
    private String originalName;
    private String originalTel;

    @Override
    protected View createTitleBar () {
        return setupActionBar("紧急联络人");
    }

    @Override
    protected void readExtras () {
        Intent it = getIntent();
        originalName = it.getStringExtra("name");
        originalTel = it.getStringExtra("tel");
    }

    @Override
    protected void setupContentView () {
        setContentView(R.layout.activity_modifycontact);
        nameEdit = (ClearableEditText) findViewById(R.id.et_name);
        telEdit = (ClearableEditText) findViewById(R.id.et_tel);
        // The submit button is the only view wired to onClick, so the switch there acts only on
        // its id.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData () {
        // A missing extra gives null, which the text views show as empty.
        nameEdit.setText(originalName);
        telEdit.setText(originalTel);

        // One filter array is shared by both fields, and setFilters replaces any filters they
        // already had.
        InputFilter[] filters = { new LineBreakFilter(this, "\n") };
        nameEdit.setFilters(filters);
        telEdit.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitContact();
                break;
            default:
                break;
        }
    }

    private void submitContact(){
        ModifyMyMeansRequest request = new ModifyMyMeansRequest();
        // Trimmed values are sent even when empty; nothing here checks them first.
        request.emergency_phone = telEdit.getText().toString().trim();
        request.emergency_contact = nameEdit.getText().toString().trim();
        saveContact(request);
    }

    private void saveContact(final ModifyMyMeansRequest request){
        ModifyMeansRequest task = new ModifyMeansRequest(request);
        task.setHandler(new ResponseCallback<BaseBean>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseBean response) {
                // The request is final, so this callback writes back exactly the values that were
                // sent, not whatever the fields hold now.
                User account = RrkdApplication.getInstance().getAccountManager().getUser();
                account.setEmergency_contact(request.emergency_contact);
                account.setEmergency_phone(request.emergency_phone);
                // Saving after the setters keeps the account manager's stored user in step with
                // what the server accepted.
                RrkdApplication.getInstance().getAccountManager().saveUser(account);
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
        task.send(this);
    }
}
