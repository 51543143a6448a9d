/*
 * Collects a password, an optional inviter phone and an optional head photo, then sends them in a
 * RegisterRequest. The next button is enabled only once the password has at least 6 characters.
 * Picking a photo shows it at once and uploads it, and the URL the server returns is stored in
 * headUrl for the later submit. On success, if a user is logged in, the main screen opens, the
 * returned token is stored on that user and this page closes; the skip link only opens the main
 * screen.
 */
package cn.weldetro.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ImageUploadRequest;
import cn.weldetro.data.task.RegisterRequest;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.model.User;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.retrofit.bean.resbean.ResTokenBean;
import cn.weldetro.ui.base.SimpleImageSelectActivity;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.image.TextChangeObservable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.functions.Consumer;

public class CompleteUserInfoActivity extends SimpleImageSelectActivity {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_jump)
    TextView tvJump;
    @BindView(R.id.iv_head)
    RoundedImageView ivHead;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_inviteUserPhone)
    EditText etInviteUserPhone;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.iv_next)
    TextView tvNext;
    /**
     * Stays empty until an upload succeeds, so submitting without a photo sends an empty string as
     * the head URL.
     */
    private String headUrl = "";

    @Override
    protected void initData() {

    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_completeuserinfo);
    }

    @Override
    protected void initViews() {
        // Enables the next button only at 6 or more characters; "12345", for example, keeps it
        // disabled.
        TextChangeObservable.textChanges(etPassword)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) throws Exception {
                        if (text.length() >= 6) {
                            tvNext.setEnabled(true);
                        } else {
                            tvNext.setEnabled(false);
                        }
                    }
                });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitUserInfo();
            }
        });
    }

    @OnClick({R.id.iv_close, R.id.tv_jump, R.id.iv_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            case R.id.tv_jump:
                jumpToMain();
                break;
            case R.id.iv_head:
                // selectImage is given a fixed head.jpg path in the temp module folder.
                String fileName = PathConfigruationHelper.getFilePath(this, PathConfigruationHelper.Module.temp, "head.jpg");
                selectImage(fileName);
                break;
        }
    }

    /**
     * Does not close this page; the success path calls closePage after it.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity2.class);
        intent.putExtra("extra_boolean_data", true);
        startActivity(intent);
    }

    @Override
    protected void onImageSelected(String imagePath) {
        String uri = imagePath;
        if (!uri.startsWith("file://") && !uri.startsWith("http://")) uri = "file://" + imagePath;
        ImageConfigs.cacheOptions(false);
        ImageLoader.getInstance().displayImage(uri, ivHead);
        uploadHeadImage(imagePath);

    }

    private void uploadHeadImage(String imagePath) {
        ImageUploadRequest uploadPicTask = new ImageUploadRequest(imagePath);
        uploadPicTask.setHandler(new ResponseCallback<HttpState>() {

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(HttpState data) {
                // Only a successful upload sets headUrl, and each later success replaces the
                // earlier URL.
                headUrl = data.getUrl();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failed upload leaves headUrl unchanged, so a photo shown only on screen is not
                // sent with the profile.
                dismissProgressDialog();
            }
        });
        uploadPicTask.uploadFiles(this);
    }

    private void submitUserInfo() {
        String pass = etPassword.getText().toString();
        // Only emptiness is checked here; the 6-character minimum comes from the next button being
        // disabled.
        if (TextUtils.isEmpty(pass)) {
            showToast("密码不能为空");
            return;
        }

        String invitecode = etInviteUserPhone.getText().toString();
        // The password is sent as its MD5 hash; the invite text may be empty.
        RegisterRequest fillUserInfoTask = new RegisterRequest(MD5Util.MD5Encode(pass), invitecode, headUrl);
        fillUserInfoTask.setHandler(new ResponseCallback<ResTokenBean>() {
            @Override
            public void onSuccess(ResTokenBean response) {
                User loginedUser = RrkdApplication.getInstance().getAccountManager().getUser();
                // With no logged-in user, the response is ignored and the page stays open.
                if (loginedUser != null) {
                    jumpToMain();
                    loginedUser.setToken(response.getToken());
                    closePage();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // The server's error text is shown as it is.
                showToast(error);
            }
        });
        fillUserInfoTask.send(this);
    }
}
