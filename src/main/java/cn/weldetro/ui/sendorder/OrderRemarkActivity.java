/*
 * Lets the user edit an order remark and toggle preset tags, then returns the combined text to the
 * caller. The starting remark comes from the "data" extra and the tags come from the settings
 * config. Selected tags are kept in selectedTags in click order, and both the click handler and
 * the adapter's convert read that list. Commit joins text and tags and finishes with RESULT_OK,
 * while the left action just goes back.
 */
package cn.weldetro.ui.sendorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.AppConfig;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.session.SettingManager;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class OrderRemarkActivity extends SimpleActivity implements BaseListAdapter2.OnItemClickListener {
    private EditText inputView;
    private RecyclerView tagListView;

    /**
     * Selected tags in click order, matched by string value, so identical entries share one
     * selection state.
     */
    private ArrayList<String> selectedTags = new ArrayList<>();

    private TagAdapter tagAdapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_remark);

        String remark = getIntent().getStringExtra("data");

        inputView = (EditText) findViewById(R.id.InputView);
        tagListView = (RecyclerView) findViewById(R.id.TagGridView);

        inputView.setText(remark);

        // Four columns with 6dp spacing between tags.
        tagListView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        int itemSpacing = DensityUtils.dp2px(context, 6.0F);
        tagListView.addItemDecoration(new SpaceItemDecoration(itemSpacing, 4));

        SettingManager configManager = ((RrkdApplication) getApplication()).getSettingsManager();
        SettingConfig config = configManager.getSettingConfig();
        List<String> tagList = config.getOrderRemarkLists();

        // Built-in sample tags are used when the config has no list, or when it is empty and debug
        // is enabled; an empty list outside debug hides the grid.
        if (tagList == null || (tagList.size() == 0 && AppConfig.debugEnabled)) {
            tagList = new ArrayList<String>() {
                {
                    add("Test1");
                    add("易碎物品");
                    add("垃圾食品");
                    add("火锅底料");
                    add("生鲜");
                    add("小吃");
                    add("速冻食品");
                }
            };
        }

        if (tagList == null || tagList.size() == 0) {
            tagListView.setVisibility(View.GONE);
        } else {
            tagListView.setVisibility(View.VISIBLE);
            tagAdapter = new TagAdapter(this, tagList);
            tagAdapter.setOnItemClickListener(this);
            tagListView.setAdapter(tagAdapter);
        }
    }

    @Override
    protected View createActionBar() {
        ActionBarLayout actionbarLayout = new ActionBarLayout(this);
        actionbarLayout.setTitleAndLeftAction(R.string.Title_OrderRemark, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        actionbarLayout.setRightTextButton(R.string.Action_Commit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });
        return actionbarLayout;
    }

    private void sendResult() {
        Intent intent = new Intent();
        String result = inputView.getText().toString();

        // Text and tags are joined with full-width commas, which leaves exactly one trailing
        // separator that is then cut. Example: text 快点 with tags 生鲜 and 小吃 becomes 快点，生鲜，小吃; empty
        // text and no tags stays empty.
        if (!TextUtils.isEmpty(result)) {
            result += "，";
        }
        for (String tag : selectedTags) {
            result += (tag + "，");
        }

        // 去掉末尾多余的分隔符
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        intent.putExtra("data", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListeners() {

    }

    private boolean isTagSelected(String tag) {
        return selectedTags.contains(tag);
    }

    private void updateTagSelection(String tag, boolean selected) {
        if (selected) {
            selectedTags.add(tag);
        } else {
            selectedTags.remove(tag);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        String item = tagAdapter.getItem(position);
        boolean isSelected = isTagSelected(item);

        // Toggles the clicked view directly; convert applies the same state again from
        // selectedTags whenever a holder is rebound.
        View target = v.findViewById(R.id.TagView);
        target.setActivated(!isSelected);

        updateTagSelection(item, !isSelected);
    }

    private class TagAdapter extends BaseDataAdapter<String> {

        public TagAdapter(Context context, List<String> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_remark_tag;
        }

        @Override
        protected void convert(CommonViewHolder holder, String s) {
            holder.setText(R.id.TagView, s);
            // The activated state mirrors selectedTags, so recycled holders show the right
            // selection.
            holder.getView(R.id.TagView).setActivated(isTagSelected(s));
        }
    }
}
