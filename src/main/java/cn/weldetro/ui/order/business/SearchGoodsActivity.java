/*
 * Lets the user type a goods name and hands it back to the calling screen as an activity result.
 * setContentLayout builds the field and the search button. initViews needs nameEdit to exist
 * already, because it prefills the field and attaches the keyboard's search action to it. Both the
 * button and that keyboard action end in onClick, so the check and the result are built in one
 * place.
 */
package cn.weldetro.ui.order.business;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.ui.base.SimpleActivity;

/**
 * 搜索商品: the goods name to look for in the goods list. Starts with the name of the extra
 * "tmpGoods"; the search button returns the trimmed name as "tmpGoods" with "type" 0.
 */
public class SearchGoodsActivity extends SimpleActivity implements View.OnClickListener {

    private EditText nameEdit;

    @Override
    protected View createTitleBar() {
        return createActionBar("搜索商品");
    }

    @Override
    protected void setContentLayout() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.HORIZONTAL);
        nameEdit = new EditText(this);
        nameEdit.setSingleLine(true);
        nameEdit.setHint("请输入商品名称");
        nameEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 lets the field take all the width the button leaves free.
        content.addView(nameEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(this);
        content.addView(searchButton);
        setContentView(content);
    }

    @Override
    protected void initViews() {
        String name = getIntent().getStringExtra("tmpGoods");
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            // Moves the cursor after the prefilled text, so typing appends to the old name instead
            // of inserting before it.
            nameEdit.setSelection(name.length());
        }
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Sends the keyboard's search key through the button's handler; returning true
                    // marks the action as handled.
                    onClick(v);
                    return true;
                }
                // Any other editor action is left to the default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimming first means a name of only spaces counts as empty and gets the toast, not a
        // result.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入商品名称");
            return;
        }
        Intent data = new Intent();
        data.putExtra("tmpGoods", name);
        data.putExtra("type", 0);
        setResult(RESULT_OK, data);
        // setResult must come before finish so the caller receives RESULT_OK together with the
        // extras.
        finish();
    }
}
