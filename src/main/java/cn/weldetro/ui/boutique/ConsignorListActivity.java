/*
 * Lists the user's saved consignees and returns the one tapped to the screen that started this
 * one. onCreate asks the server for the list by the user id from the app-wide LocationInfo.
 * ConsignorListCallback fills the shared consignors list and binds a new ConsignorAdapter to it. A
 * row click puts the chosen consignee's id, name and phone into the result intent under
 * "consignor_id", "consignor" and "phone", then finishes, which ClearingActivity reads for request
 * code 0.
 */
package cn.weldetro.ui.boutique;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.ConsignorItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsignorListActivity extends SimpleActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	ListView consignorListView;
	/**
	 * The one list behind the adapter and the row clicks, so a row position is also an index into
	 * it.
	 */
	List<ConsignorItem> consignors = new ArrayList<ConsignorItem>();
	ConsignorAdapter adapter = null;

	private void findViews(){
		backLayout       = (RelativeLayout)findViewById(R.id.id_consignor_back_btn);
		backLayout.setOnClickListener(new BackClickListener(ConsignorListActivity.this));
		consignorListView = (ListView)findViewById(R.id.lv_product);
		consignorListView.setOnItemClickListener(new ConsignorItemClickListener(ConsignorListActivity.this));
	}
	
	/**
	 * Sends only the user id; the answer goes to ConsignorListCallback.
	 */
	public void requestConsignors(String userId){
		ConsignorListCallback callback = new ConsignorListCallback(ConsignorListActivity.this);
		JSONObject json = new JSONObject();
		try {
			json.put("userid", userId);
			RequestUtils.getConsignorList(ConsignorListActivity.this, requestClient, json , callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_consignor_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consignors);
		findViews();
		LocationInfo userInfo = RrkdApplication.getInstance().getLocationInfo();
		requestConsignors(userInfo.getUserId());
	}

	/** The back button. */
	static class BackClickListener extends FinishClickListener {
		BackClickListener(ConsignorListActivity screen) {
			super(screen);
		}
	}

	/** The chosen consignee goes back to the clearing screen. */
	static class ConsignorItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final ConsignorListActivity screen;

		ConsignorItemClickListener(ConsignorListActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The position indexes consignors directly, because the adapter is built on that same
			// list.
			ConsignorItem item = screen.consignors.get(position);
			android.content.Intent data = new android.content.Intent();
			data.putExtra("consignor_id", item.id);
			data.putExtra("consignor", item.name);
			data.putExtra("phone", item.phone);
			// The keys match those that ClearingActivity reads in onActivityResult.
			screen.setResult(RESULT_OK, data);
			screen.finish();
		}
	}

	/** The user's saved consignees, listed. */
	static class ConsignorListCallback extends BoutiqueCallback<ConsignorListActivity> {
		ConsignorListCallback(ConsignorListActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			org.json.JSONArray data = answer.getJSONArray("data");
			// Cleared before refilling, so a repeated answer does not duplicate rows; an empty
			// "data" array leaves the list empty.
			screen.consignors.clear();
			for (int i = 0; i < data.length(); i++) {
				ConsignorItem item = new ConsignorItem();
				item.id = data.getJSONObject(i).optString("id");
				item.name = data.getJSONObject(i).optString("name");
				item.phone = data.getJSONObject(i).optString("phone");
				item.address = data.getJSONObject(i).optString("address");
				screen.consignors.add(item);
			}
			// A new adapter is bound on every answer, over the refilled list.
			screen.adapter = new ConsignorAdapter(screen);
			screen.consignorListView.setAdapter(screen.adapter);
		}
	}

	/** The consignees: name, phone, address. */
	static class ConsignorAdapter extends cn.weldetro.ui.adapter.base.BaseListAdapter<ConsignorItem> {
		ConsignorAdapter(ConsignorListActivity screen) {
			super(screen, screen.consignors);
		}

		@Override
		protected int getItemLayoutId() {
			return R.layout.adapter_boutique_consignor;
		}

		@Override
		protected void bindView(cn.weldetro.common.ui.adapter.ViewHolder holder, ConsignorItem item) {
			((android.widget.TextView) holder.findView(R.id.tv_name)).setText(item.name + "  " + item.phone);
			((android.widget.TextView) holder.findView(R.id.tv_address)).setText(item.address);
		}
	}
}
