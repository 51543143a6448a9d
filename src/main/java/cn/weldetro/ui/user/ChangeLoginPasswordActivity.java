/*
 * Lets a signed-in user change the login password. Both password fields reject any character from
 * the CJK and punctuation blocks that isChineseChar tests, an eye button switches both fields
 * between masked and plain text, and the confirm button checks lengths before sending MD5 hashes
 * of both passwords. Each field's TextWatcher saves the current text into its buffer field in
 * beforeTextChanged. In onTextChanged it puts that saved text back when lastChineseCharIndex finds
 * a blocked character. restoreCursorPositions is shared by both watchers and the eye toggle, and
 * on a successful reply the returned token is written into the stored user before the screen
 * closes.
 */
package cn.weldetro.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.http.task.ChangeLoginPasswordTask;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.model.ChangeLoginPasswordResponseBean;
import cn.weldetro.model.User;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

import java.lang.Character.UnicodeBlock;

public class ChangeLoginPasswordActivity extends SimpleActivity {

    ActionBarLayout actionBarLayout;

    /**
     * Text of the new-password field as it was just before the latest edit; it is put back when
     * that edit brings in a blocked character.
     */
    public String newPasswordBuffer;
    ImageView clearOldPasswordButton;
    /**
     * Same role as newPasswordBuffer, for the old-password field.
     */
    public String oldPasswordBuffer;
    Button confirmButton;
    EditText oldPasswordInput;
    EditText newPasswordInput;

    ImageView showPasswordButton;
    /**
     * False at start, so both fields begin masked; each tap of showPasswordButton flips it.
     */
    boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_changeloginpassword);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {

        confirmButton = (Button) findViewById(R.id.bt_confirmChange);
        oldPasswordInput =  (EditText) findViewById(R.id.et_oldPassword);
        newPasswordInput =  (EditText) findViewById(R.id.et_newPassword);
        clearOldPasswordButton = (ImageView) findViewById(R.id.iv_delete);
        showPasswordButton = (ImageView) findViewById(R.id.iv_seePassword);
    }

    @Override
    protected View createActionBar() {
        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle("修改密码", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return actionBarLayout;
    }

    @Override
    protected void initEvents() {
        bindOldPasswordListeners();
        bindPasswordListeners();
        bindSubmitListener();
    }

    /**
     * 绑定显示密码及输入新密码的相关监听器
     */
    private void bindPasswordListeners() {
        showPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Masking is switched for both fields together, and the icon follows: closed eye
                // while masked, open eye while shown.
                if (passwordVisible == true) {
                    passwordVisible = false;
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setImageResource(R.drawable.icon_close_eye);
                } else {
                    passwordVisible = true;
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    showPasswordButton.setImageResource(R.drawable.icon_eye);
                }
                // Changing the input type can leave the caret away from the end, so both carets
                // are moved back to the end of their text.
                restoreCursorPositions();
            }

        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text is skipped. Otherwise a blocked character anywhere in the new text,
                // not just the one typed, reverts the whole edit: with buffer "ab" and new text
                // "abc中", the index is 3, so the field goes back to "ab".
                if (s != null && s.length() > 0) {
                    int sindex = lastChineseCharIndex(s);
                    if (sindex != -1) {
                        // setText re-enters this watcher, so beforeTextChanged first stores the
                        // rejected text into the buffer, and then the restored text is checked; it
                        // passes if it holds no blocked character.
                        newPasswordInput.setText(newPasswordBuffer);
                        restoreCursorPositions();
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before every change, including the one made by setText above, so the buffer
                // always holds the text from just before the most recent change.
                newPasswordBuffer = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


    /**
     * Places the caret at the end of each field that has text; empty fields are skipped since
     * there is nothing to move past.
     */
    private void restoreCursorPositions() {
        String oldPassword = oldPasswordInput.getText().toString();
        if (oldPassword != null && !oldPassword.isEmpty())
            oldPasswordInput.setSelection(oldPassword.length());
        String newPassword = newPasswordInput.getText().toString();
        if (newPassword != null && !newPassword.isEmpty())
            newPasswordInput.setSelection(newPassword.length());
    }


    /**
     * 绑定输入原密码的相关监听器
     */
    private void bindOldPasswordListeners() {
        // Hidden at start because the old-password field begins empty; the watcher below shows it
        // once text appears.
        clearOldPasswordButton.setVisibility(View.GONE);
        clearOldPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher, which hides this button again.
                oldPasswordInput.setText("");
            }
        });
        oldPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same revert rule as the new-password watcher; in addition, the clear button is
                // shown whenever the changed text is non-empty and hidden when it is empty.
                if (s != null && s.length() > 0) {
                    int sindex = lastChineseCharIndex(s);
                    if (sindex != -1) {
                        oldPasswordInput.setText(oldPasswordBuffer);
                        restoreCursorPositions();
                    }
                    clearOldPasswordButton.setVisibility(View.VISIBLE);


                } else {
                    clearOldPasswordButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                oldPasswordBuffer = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void bindSubmitListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so lengths count only what lies between the first and
                // last non-space: "  abc123 " becomes "abc123", length 6, which passes the 6–15
                // check. The new password is read only after the old one passes.
                String oldPassowrd = oldPasswordInput.getText().toString().trim();
                if (oldPassowrd == null || oldPassowrd.isEmpty())
                    showMessage("请输入旧密码");
                else if (oldPassowrd.length() < 6 || oldPassowrd.length() > 15) {
                    showMessage("\"请输入6-15位密码\"");
                } else {
                    String newPassword = newPasswordInput.getText().toString().trim();
                    if (newPassword == null || newPassword.isEmpty())
                        showMessage("请输入新密码");
                    else if (newPassword.length() < 6 || newPassword.length() > 15) {
                        showMessage("\"请输入6-15位新密码\"");
                    } else {
                        // Only the MD5Util hashes are sent; the plain strings are replaced before
                        // the task is built.
                        oldPassowrd = MD5Util.MD5Encode(oldPassowrd);
                        newPassword = MD5Util.MD5Encode(newPassword);
                        ChangeLoginPasswordTask changeLoginPasswordTask = new ChangeLoginPasswordTask(oldPassowrd, newPassword);
                        changeLoginPasswordTask.setCallback(new RrkdHttpResponseHandler<ChangeLoginPasswordResponseBean>() {
                            @Override
                            public void onStart() {
                                showProgressMessage(getString(R.string.loading));
                            }

                            @Override
                            public void onFinish() {
                                hideProgress();
                            }

                            @Override
                            public void onSuccess(ChangeLoginPasswordResponseBean changeLoginPasswordResponseBean) {
                                // A reply can arrive with success false, and then the server's msg
                                // is shown. The screen closes in both cases, while onFailure only
                                // shows a toast and leaves it open for another try.
                                if (changeLoginPasswordResponseBean.success) {
                                    showMessage("修改密码成功!");
                                    // Replaces the stored user's token with the one in the reply
                                    // and saves the user through the account manager.
                                    User user = RrkdApplication.getInstance().getAccountManager().getUser();
                                    user.setToken(changeLoginPasswordResponseBean.token);
                                    RrkdApplication.getInstance().getAccountManager().saveUser(user);
                                } else {
                                    showMessage(changeLoginPasswordResponseBean.msg);
                                }
                                finish();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                Toast.makeText(ChangeLoginPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                        changeLoginPasswordTask.sendPost(ChangeLoginPasswordActivity.this);
                    }
                }
            }
        });
    }


    /**
     * 返回最后一个中文字符的位置，没有则返回 -1
     */
    public int lastChineseCharIndex(CharSequence sequence) {
        // Scans the whole string instead of stopping at the first match, so the result is the
        // highest matching index: "a中b文" gives 3 and "abc" gives -1. Callers only compare the
        // result against -1.
        String sposition = sequence.toString();
        int index = -1;
        char[] charsInput = sposition.toCharArray();
        for (int i = 0; i < sposition.length(); i++) {
            if (isChineseChar(charsInput[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 判断某个字符是否是中文符号
     */
    public boolean isChineseChar(char c) {
        // Also counts general punctuation and half/full-width forms, so full-width letters and
        // curly quotes are rejected as well as ideographs.
        UnicodeBlock ub = UnicodeBlock.of(c);
        if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.GENERAL_PUNCTUATION
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }


}
