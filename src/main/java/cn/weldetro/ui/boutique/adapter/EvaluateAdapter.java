package cn.weldetro.ui.boutique.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.boutique.model.EvaluateItem;

import java.util.List;

/** The products of an order, each with the evaluation the user writes for it. */
public class EvaluateAdapter extends BaseAdapter {
    private final Context context;
    private final List<Object> items;

    public EvaluateAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : View.inflate(context, R.layout.adapter_boutique_evaluate, null);
        final EvaluateItem item = (EvaluateItem) items.get(position);
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText(item.getName());
        EditText text = (EditText) view.findViewById(R.id.et_evaluation);
        if (text.getTag() instanceof TextWatcher) {
            text.removeTextChangedListener((TextWatcher) text.getTag());
        }
        text.setText(item.getEvaluation());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setEvaluation(s.toString());
            }
        };
        text.addTextChangedListener(watcher);
        text.setTag(watcher);
        return view;
    }
}
