/*
 * Lets the user write a remark, optionally built by tapping preset options, and returns it to the
 * caller as an activity result. initViews lays the options out in a four-column grid, and initData
 * prefills the box from the "remark_" extra. The title bar's right button calls submitRemark,
 * which either toasts on empty input or sets RESULT_OK with the text under "return_data" and
 * closes.
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.ui.adapter.RemarkAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.AutoGridLayoutManager;
import cn.weldetro.ui.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RemarkActivity extends SimpleActivity {

    private EditText remarkInput;

    private RecyclerView optionsRecycler;

    private RemarkAdapter optionAdapter;

    @Override
    protected View createTitleView() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitle("添加备注", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        actionbarLayout.setRightTextButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRemark();
            }
        });
        actionbarLayout.setRightTextButtonTextColor(getResources().getColor(R.color.common_theme));
        return actionbarLayout;
    }

    @Override
    protected void readIntentExtras() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_remarker);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        optionsRecycler = (RecyclerView) findViewById(R.id.recycler_view);
        optionsRecycler.setHasFixedSize(false);
        // Spacing of 10dp converted to pixels for the screen density, used between the cells of a
        // four-column grid.
        optionsRecycler.addItemDecoration(new SpaceItemDecoration((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 4));
        optionsRecycler.setLayoutManager(new AutoGridLayoutManager(this, 4, android.support.v7.widget.LinearLayoutManager.VERTICAL, false));
        // Ten option labels, each ending with its index from 0 to 9.
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            items.add("选项" + i);
        }
        optionAdapter = new RemarkAdapter(this, items);
        optionsRecycler.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new BaseListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Appends the tapped option to the trimmed current text with no separator; for
                // example "abc " followed by a tap gives "abc" immediately followed by the option
                // text.
                remarkInput.setText(remarkInput.getText().toString().trim() + optionAdapter.getData().get(position).toString());
                // Moves the cursor to the end so typing continues after the appended option.
                remarkInput.setSelection(remarkInput.getText().length());
            }
        });
    }

    @Override
    protected void initData() {
        String remark = getIntent().getStringExtra("remark_");
        if (remark != null) {
            remarkInput.setText(remark);
        }
    }

    private void submitRemark() {
        String remark = remarkInput.getText().toString().trim();
        // Whitespace-only input counts as empty, so the screen stays open with a toast and no
        // result is set.
        if (TextUtils.isEmpty(remark)) {
            showToast("请填写备注");
        } else {
            Intent intent = new Intent();
            intent.putExtra("return_data", remark);
            setResult(RESULT_OK, intent);
            goBack();
        }
    }
}
