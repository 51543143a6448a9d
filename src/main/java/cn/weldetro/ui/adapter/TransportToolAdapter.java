/*
 * Shows transport types as a grid with at most one highlighted entry, held in checkedGoodsType.
 * Entries are matched by getTransporttypeid rather than by object identity, so an equal-id object
 * from elsewhere still highlights the row. Both select overloads set the choice and then call
 * notifyDataSetChanged, so every row is redrawn with the new colours.
 */
package cn.weldetro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cn.weldetro.R;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.ui.adapter.base.BaseRecyclerAdapter;
import cn.weldetro.ui.adapter.base.RecyclerViewHolder;

import java.util.List;

public class TransportToolAdapter extends BaseRecyclerAdapter<SettingConfig.TransportType> {
    // -----------------------------------------------------------------------------------------------------
    // Fields
    public SettingConfig.TransportType checkedGoodsType;

    // -----------------------------------------------------------------------------------------------------
    // Constructors
    public TransportToolAdapter(Context context, List<SettingConfig.TransportType> items) {
        super(context, items);
    }

    // -----------------------------------------------------------------------------------------------------
    // Override Methods
    @Override protected int onBindItemViewResId() {
        return R.layout.adapter_trans_tools_item;
    }

    @Override protected void onBindItemViewData(RecyclerViewHolder holder, SettingConfig.TransportType item) {
        holder.setText(R.id.gridItem, item.getTransport());
        // Selected rows get white text and the pressed background; all others get grey text and
        // the normal background.
        if (checkedGoodsType != null && checkedGoodsType.getTransporttypeid().equals(item.getTransporttypeid())) {
            holder.setTextColor(R.id.gridItem, Color.WHITE);
            holder.setBackgroundRes(R.id.gridItem, (R.drawable.goodsinfo_bg_press));
        } else {
            holder.setTextColor(R.id.gridItem, mContext.getResources().getColor(R.color.color_666666));
            holder.setBackgroundRes(R.id.gridItem, R.drawable.goodsinfo_bg);
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // Methods
    public void select(int position) {
        // position must lie within the list, because List.get throws for an out-of-range index. An
        // empty or null list leaves the selection unchanged.
        if (mDataList != null && mDataList.size() != 0) {
            checkedGoodsType = mDataList == null ? null : mDataList.get(position);
            notifyDataSetChanged();
        }
    }

    public void select(String goodsTypeId) {
        if (mDataList != null) {
            // An empty id or "0" first defaults to the first entry. The loop below can still
            // override it when some entry's id matches exactly.
            if ((TextUtils.isEmpty(goodsTypeId) || goodsTypeId.equals("0")) && !mDataList.isEmpty()) {
                checkedGoodsType = mDataList.get(0);
            }
            // The first entry with an equal id wins. An id with no match keeps the earlier
            // selection, for example an id of "9" among "1" to "3" changes nothing.
            for (SettingConfig.TransportType entry : mDataList) {
                if (entry.getTransporttypeid().equals(goodsTypeId)) {
                    checkedGoodsType = entry;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public SettingConfig.TransportType getSelectItem() {
        return checkedGoodsType;
    }

    // Unmatched transport names keep the "unlimited" icon
    private int getTransNormalResId(String trans) {
        // Returns -1 for a null or empty name, distinct from any drawable id.
        int resId = R.drawable.icon_unlimited;
        if (TextUtils.isEmpty(trans)) {
            resId = -1;
        } else if (trans.equals("自行车")) {
            resId = R.drawable.icon_bike;
        } else if (trans.equals("电瓶车")) {
            resId = R.drawable.icon_tram;
        } else if (trans.equals("摩托车")) {
            resId = R.drawable.icon_motor;
        } else if (trans.equals("公共交通")) {
            resId = R.drawable.icon_bus;
        } else if (trans.equals("驾车")) {
            resId = R.drawable.icon_car;
        }
        return resId;
    }

    // Unmatched transport names keep the "unlimited" icon
    private int getTransSelectedResId(String trans) {
        // Same scheme as getTransNormalResId, but with the selected icon set and its own list of
        // names.
        int resId = R.drawable.icon_unlimited_s;
        if (TextUtils.isEmpty(trans)) {
            resId = -1;
        } else if (trans.equals("步行")) {
            resId = R.drawable.icon_walk_s;
        } else if (trans.equals("电瓶车")) {
            resId = R.drawable.icon_tram_s;
        } else if (trans.equals("公共交通")) {
            resId = R.drawable.icon_bus_s;
        } else if (trans.equals("驾车")) {
            resId = R.drawable.icon_car_s;
        }
        return resId;
    }
}
