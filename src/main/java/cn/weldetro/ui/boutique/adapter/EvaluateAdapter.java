/*
 * Binds each order product as an EvaluateItem: its name, and an edit box whose text is written
 * straight back into the item as the user types. Rows are recycled, so each edit box keeps its
 * current watcher in its tag.
 */
package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.ViewHolder;
import cn.weldetro.ui.adapter.base.BaseListAdapter;
import cn.weldetro.ui.boutique.model.EvaluateItem;
import cn.weldetro.utils.SystemListenerManage;

import java.util.List;

/** The products of an order, each with the evaluation the user writes for it. */
public class EvaluateAdapter extends BaseListAdapter<Object> {

    public EvaluateAdapter(Context context, List<Object> items) {
        super(context, items);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_boutique_evaluate;
    }

    @Override
    protected void bindView(ViewHolder holder, Object row) {
        final EvaluateItem item = (EvaluateItem) row;
        ((TextView) holder.findView(R.id.tv_goods_name)).setText(item.getName());
        EditText text = holder.findView(R.id.et_evaluation);
        // The old watcher is removed before setText. Otherwise setting this item's text would
        // write it into the previous row's item, and watchers would pile up on the box.
        if (text.getTag() instanceof TextWatcher) {
            text.removeTextChangedListener((TextWatcher) text.getTag());
        }
        text.setText(item.getEvaluation());
        TextWatcher watcher = new SystemListenerManage.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                item.setEvaluation(s.toString());
            }
        };
        text.addTextChangedListener(watcher);
        text.setTag(watcher);
    }
}
