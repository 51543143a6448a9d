/*
 * Shows a list of remark strings, one per row, in the text view of adapter_remark. BaseDataAdapter
 * holds the list and calls convert for each row.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.ui.adapter2.BaseDataAdapter;

import java.util.List;

/**
 * @Description 备注适配器
 */

public class RemarkAdapter extends BaseDataAdapter<String> {

    public RemarkAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_remark;
    }

    @Override
    protected void convert(CommonViewHolder helper, String item) {
        helper.setText(R.id.textview, item);
    }



}
