/*
 * Edits one profile field chosen by the integer "type" extra and sends it to the server. Type 1 is
 * the nickname, type 3 is the name, and type 2 is the age together with a hide-age flag. bindData
 * reads the extras that initData stores and the views that initView looks up. Both request kinds
 * share one callback. On success, that callback puts the trimmed text into the locally saved User,
 * returns it to the caller with RESULT_OK and closes the screen.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ModifyMeansRequest;
import cn.weldetro.data.task.UserInfoStateRequest;
import cn.weldetro.model.ModifyMyMeansRequest;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ClearableEditText;

/**
 * 我的资料
 */
public class ModifyProfileActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Defaults to -1 when the extra is absent. Any value other than 1, 2 or 3 makes the submit
     * button do nothing.
     */
    private int type;

    private String value;

    /**
     * Kept as a string. Only the exact text "true" checks the box. A null or empty value hides the
     * whole age row.
     */
    private String hideAge;

    private ClearableEditText inputValue;

    private RelativeLayout ageLayout;

    private CheckBox hideAgeCheckBox;

    @Override
    protected View createTitleView() {
        return createSimpleTitle("我的资料");
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        type = it.getIntExtra("type", -1);
        value = it.getStringExtra("value");
        hideAge = it.getStringExtra("ishideage");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_modifyprofile);

        ageLayout = (RelativeLayout) findViewById(R.id.rl_age);

        inputValue = (ClearableEditText) findViewById(R.id.inpunt_value);
        hideAgeCheckBox = (CheckBox) findViewById(R.id.cb_ishideage);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // The age row is made visible first and then hidden again below when no hide-age string
        // was passed in.
        ageLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(hideAge)) {
            if("true".equals(hideAge)){
                hideAgeCheckBox.setChecked(true);
            }else{
                hideAgeCheckBox.setChecked(false);
            }
            // Only the option row and its divider follow the account manager's setting. The
            // checkbox state is still set and is still sent for type 2.
            if(RrkdApplication.getInstance().getAccountManager().shouldHideAgeOption()){
                findViewById(R.id.ll_1).setVisibility(View.GONE);
                findViewById(R.id.v_1).setVisibility(View.GONE);
            }else{
                findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                findViewById(R.id.v_1).setVisibility(View.VISIBLE);
            }
        } else {
            ageLayout.setVisibility(View.GONE);
        }
        inputValue.setText(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.btn_submit:
            // The text is trimmed, and an empty result is still submitted.
            String text = inputValue.getText().toString().trim();
            switch (type) {
                case 1:
                    // The field not being edited is left null in the request, as with name here
                    // and nick in type 3.
                    updateNickOrName(text, null);
                    break;
                case 2:
                    // A checked box sends 1 and an unchecked box sends 2. For example, a checked
                    // box with the text "25" calls updateAge(1, "25").
                    int isshow = (hideAgeCheckBox.isChecked() ? 1 : 2);
                    updateAge(isshow,text);
                    break;
                case 3:
                    updateNickOrName(null, text);
                    break;
            }
            break;
        }
    }

    private void updateNickOrName(String nick, String name) {

        ModifyMyMeansRequest request = new ModifyMyMeansRequest();
        request.nick = nick;
        request.name = name;

        ModifyMeansRequest task = new ModifyMeansRequest(request);
        task.setCallback(httpCallback);
        task.execute(this);

    }

    private void updateAge(int isshow, String age) {
        UserInfoStateRequest task = new UserInfoStateRequest(isshow, age);
        task.setCallback(httpCallback);
        task.execute(this);
    }

    /**
     * Shared by updateNickOrName and updateAge. It shows the loading indicator on start, hides it
     * on finish, and passes failures to handleError.
     */
    private ResponseCallback<BaseBean> httpCallback = new ResponseCallback<BaseBean>() {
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
            // The input is read again when the response arrives rather than reusing the submitted
            // text.
            String value = inputValue.getText().toString().trim();

            /* 直接本地更新 */
            Intent intent = new Intent();
            intent.putExtra("value", value);
            // Added as a boolean extra, while initData reads "ishideage" as a string.
            intent.putExtra("ishideage", hideAgeCheckBox.isChecked());
            intent.putExtra("type", type);
            setResult(RESULT_OK, intent);

            // The same type switch picks the field to update. Type 2 stores the text as the age.
            User account = RrkdApplication.getInstance().getAccountManager().getUser();
            switch (type) {
                case 1:
                    account.setNick(value);
                    break;
                case 2:
                    account.setAge(value);
                    break;
                case 3:
                    account.setName(value);
                    break;
                // For any other type the result is still set and the user is saved unchanged.
                default:
                    break;
            }
            RrkdApplication.getInstance().getAccountManager().saveUser(account);
            // setResult has already run, so the caller receives RESULT_OK together with the extras
            // above.
            closePage();
        }

        @Override
        public void onFailure(int statusCode, String error) {
            handleError(statusCode,error);
        }

    };

}
