/*
 * Each page builds its view, then asks the server for the user's orders. It fills its one text
 * view with describe of the order whose "orderno" equals the host activity's "order_no" extra.
 * Subclasses only supply describe; the request and the lookup stay here.
 */
package cn.weldetro.ui.boutique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** A page of the boutique order detail: the order of the screen's "order_no", found among the user's orders. */
abstract class OrderPartFragment extends Fragment {
    private TextView text;

    /** What this page tells of the order. */
    protected abstract String describe(JSONObject order);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boutique_order_part, container, false);
        text = (TextView) view.findViewById(R.id.tv_order_part);
        // This is read from the activity's intent, so every page of the same screen looks up the
        // same order.
        final String orderNo = getActivity().getIntent().getStringExtra("order_no");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", RrkdApplication.getInstance().getLocationInfo().getUserId());
            params.put("page", 1);
            // A JSONException here is only printed; the request still goes out with whatever
            // fields were set.
            params.put("pagesize", "100");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.requestOrders(getActivity(), new RrkdHttpClient(), params, new BoutiqueCallback<Fragment>(this) {
            @Override
            protected void onAnswer(JSONObject answer) throws JSONException {
                for (int i = 0; i < answer.getJSONArray("data").length(); i++) {
                    JSONObject order = answer.getJSONArray("data").getJSONObject(i);
                    // Every order is checked. With several matches the last one's text stays, and
                    // with none the layout's own text is kept.
                    if (order.optString("orderno").equals(orderNo) && text != null) {
                        text.setText(describe(order));
                    }
                }
            }
        });
        return view;
    }
}
