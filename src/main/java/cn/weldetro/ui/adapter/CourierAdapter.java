/*
 * Fills each courier row with a CourierDetailView bound to one CourierInfoEntry and shows that
 * entry's offer as the price. The selection listener given to the constructor is handed to every
 * row's view, so selection handling stays with the caller.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.CommonViewHolder;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.widget.CourierDetailView;

import java.util.List;

/**
 * 快递员列表
 */
public class CourierAdapter extends BaseDataAdapter<CourierInfoEntry> {
    private CourierDetailView.CourierSelectListener listener;
    private Context context;

    public CourierAdapter(Context context, List<CourierInfoEntry> dataList, CourierDetailView.CourierSelectListener listener) {
        super(context, dataList);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_help_courier;
    }

    @Override
    protected void convert(CommonViewHolder helper, CourierInfoEntry item) {
        CourierDetailView courierItem = (CourierDetailView) helper.getView(R.id.cdv_courier_detail);
        courierItem.setCourierDetail(item);
        // Price display is switched on for every row, with item.offer as the value.
        courierItem.setPriceVisible(true, item.offer);
        // When the adapter was built with a null listener, no selection listener is set on the
        // view.
        if (listener != null) {
            courierItem.setRightCourierSelectListener(listener);
        }
    }

}
