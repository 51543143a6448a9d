package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.adapter.EvaluateAdapter;
import cn.weldetro.ui.boutique.model.EvaluateGroup;
import cn.weldetro.ui.boutique.model.EvaluateItem;
import cn.weldetro.ui.boutique.bean.LocationInfo;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**订单评价
 *
 */
public class OrderPingjiaActivity extends SimpleActivity implements View.OnClickListener{
	RelativeLayout backLayout;
	RadioButton submitButton,cancelButton;
	List<EvaluateGroup> commentGroups;

	ListView evaluateList;
	EvaluateAdapter evaluateAdapter;

	Dialog loadingDialog;

	String orderId;

	List<Map<String,String>> evaluateItems = new ArrayList<Map<String,String>>();

	private void findViews(){
		backLayout=(RelativeLayout)this.findViewById(R.id.myesert_title_lily);
		evaluateList = (ListView)this.findViewById(R.id.listview_evaluate);
		submitButton = (RadioButton)this.findViewById(R.id.btn_right);
		cancelButton = (RadioButton)this.findViewById(R.id.btn_error);
		cancelButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);


		// orderId must be set before findViews runs, which onCreate does from the intent extra
		// "order_id".
		loadEvaluation(orderId);
	}

	public void loadEvaluation(String orderId){
		EvaluateLoadCallback callback = new EvaluateLoadCallback(this);

		JSONObject params = new JSONObject();
		try {
			params.put("orderid", orderId);
			RequestUtils.requestEvaluation(this, requestHelper, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submitEvaluation(String orderId,String userId,JSONObject evaluateData){
		EvaluateSubmitCallback callback = new EvaluateSubmitCallback(this);
		JSONObject params = new JSONObject();
		try {
			// Evaluations map product id to its text; products left without a text are not
			// included.
			params.put("pidarr", evaluateData);
			params.put("oid", orderId);
			params.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestUtils.requestSubmitEvaluation(this,requestHelper, params, callback);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.myesert_title_lily:
			finish();
			break;
		case R.id.btn_error:
			finish();
			break;
		case R.id.btn_right:			
				//遍历evaluateGroup的EvaluateItem看是否已被评价
					if (evaluateAdapter == null || commentGroups == null || commentGroups.isEmpty()) break;
					evaluateAdapter.notifyDataSetChanged();
					
					JSONObject jObj = new JSONObject();
					// Only the first group is read; submit does nothing until commentGroups is
					// loaded and non-empty.
					for(int j=0;j<commentGroups.get(0).getItems().size();j++){
						// Items with an empty evaluation are skipped, so submitting with nothing
						// filled in sends an empty object.
						if(!TextUtils.isEmpty(((EvaluateItem) commentGroups.get(0).getItems().get(j)).getEvaluation())){
							try {
								jObj.put(((EvaluateItem) commentGroups.get(0).getItems().get(j)).getProductId(),
										((EvaluateItem) commentGroups.get(0).getItems().get(j)).getEvaluation());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}				
					LocationInfo li = RrkdApplication.getInstance().getLocationInfo();
					//提交当前订单评价信息
					submitEvaluation(orderId,li.getUserId(),jObj);
			break;
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_boutique_order_pingjia);
		orderId = getIntent().getStringExtra("order_id");
		findViews();

	}

	/** The order's products, each with a box for its evaluation. */
	static class EvaluateLoadCallback extends BoutiqueCallback<OrderPingjiaActivity> {
		EvaluateLoadCallback(OrderPingjiaActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) throws JSONException {
			org.json.JSONArray data = answer.getJSONArray("data");
			EvaluateGroup group = new EvaluateGroup();
			for (int i = 0; i < data.length(); i++) {
				JSONObject o = data.getJSONObject(i);
				group.getItems().add(new EvaluateItem(o.optString("pid"), o.optString("name"), o.optString("evaluation")));
			}
			screen.commentGroups = new ArrayList<EvaluateGroup>();
			screen.commentGroups.add(group);
			screen.evaluateAdapter = new EvaluateAdapter(screen, group.getItems());
			screen.evaluateList.setAdapter(screen.evaluateAdapter);
		}
	}

	/** The evaluation is kept: the screen closes. */
	static class EvaluateSubmitCallback extends BoutiqueCallback<OrderPingjiaActivity> {
		EvaluateSubmitCallback(OrderPingjiaActivity screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(JSONObject answer) {
			android.widget.Toast.makeText(screen, "评价成功", android.widget.Toast.LENGTH_SHORT).show();
			screen.finish();
		}
	}
}
