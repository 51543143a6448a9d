package cn.weldetro.ui.boutique;

import org.json.JSONObject;

/** The order's tab "to pay": what is left to pay for it. */
public class OrderUnpaidFragment extends OrderPartFragment {
    @Override
    protected String describe(JSONObject order) {
        // Only an unpaid order (status 200) owes its total. Every other state shows 0.0.
        return "待付款：￥" + (order.optInt("status") == 200 ? order.optString("total") : "0.0") + "\n" + order.optString("statustext");
    }
}
