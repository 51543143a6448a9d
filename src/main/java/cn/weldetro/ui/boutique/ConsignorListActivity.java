package cn.weldetro.ui.boutique;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.ConsignorItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's saved consignors. Tapping an item is handled by ConsignorItemClickListener, and
 * ClearingActivity receives the chosen one under request code 0.
 */
public class ConsignorListActivity extends SimpleActivity implements View.OnClickListener {
	private RelativeLayout backLayout;
	ListView consignorListView;
	List<ConsignorItem> consignors = new ArrayList<ConsignorItem>();
	ConsignorAdapter adapter = null;

	private void findViews(){
		backLayout       = (RelativeLayout)findViewById(R.id.id_consignor_back_btn);
		backLayout.setOnClickListener(new BackClickListener(ConsignorListActivity.this));
		consignorListView = (ListView)findViewById(R.id.lv_product);
		consignorListView.setOnItemClickListener(new ConsignorItemClickListener(ConsignorListActivity.this));
	}
	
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
		// This uses a new LocationInfo rather than the application's instance. The user id sent is
		// therefore whatever a fresh LocationInfo returns.
		LocationInfo userInfo = new LocationInfo();
		requestConsignors(userInfo.getUserId());
	}

}
