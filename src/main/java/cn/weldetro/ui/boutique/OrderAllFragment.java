package cn.weldetro.ui.boutique;

import org.json.JSONObject;

/** The order's tab "all": its shop, goods, total and state. */
public class OrderAllFragment extends OrderPartFragment {
    @Override
    protected String describe(JSONObject order) {
        // The result has four lines: shop, goods, total, and state with time. A missing field
        // reads as empty.
        return order.optString("shopname") + "\n" + order.optString("goods") + "\n合计：￥" + order.optString("total")
                + "\n" + order.optString("statustext") + "  " + order.optString("time");
    }
}
