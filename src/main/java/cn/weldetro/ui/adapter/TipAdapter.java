/*
 * Binds tip options into dialog rows, adding 元 after every tip except the one in the first row and
 * setting each row's selected state from its bean. The selected tip is held separately through a
 * getter and setter that binding does not read.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.retrofit.bean.resbean.ResTipBean;

import java.util.List;

/**
 * 选择小费适配器
 */
public class TipAdapter extends BaseListAdapter2<ResTipBean> {

    /**
     * Binding ignores this value and uses each bean's isIsselected flag instead.
     */
    private ResTipBean selectedTip;


    public TipAdapter(Context context, List<ResTipBean> data) {
        super(context,data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tip_item;
    }

    @Override
    protected void bindItem(CommonViewHolder helper, ResTipBean item) {
        // Position 0 shows the tip text alone; for example, a tip "5" in a later row shows "5元".
        if (helper.getAdapterPosition() == 0) {
            ((TextView) helper.getView(R.id.item_tip)).setText(item.getTip());
        } else {
            ((TextView) helper.getView(R.id.item_tip)).setText(item.getTip() + "元");
        }
        ((TextView) helper.getView(R.id.item_tip)).setSelected(item.isIsselected());

    }

    public ResTipBean getSelectedTip() {
        return selectedTip;
    }

    public void setSelectedTip(ResTipBean selresTipBean) {
        this.selectedTip = selresTipBean;
    }
}
