/*
 * Lets the user file an exception report for one goods or buy order. onCreate reads the order id,
 * state and exceptionType from the intent, shows the button layout for that pair and reads the
 * last known location. Every click goes through ExceptionClickListener, and type buttons go to
 * selectTypeButton, which keeps one highlighted selectedButton and expands or collapses its option
 * group. Submitting runs validateInput and then submitReport, which fills the JSON through
 * fillAbnormalType and posts it to the goods or buy endpoint depending on state.
 * ReportSubmitCallback shows the reply and closes the screen with RESULT_OK on success.
 */
package cn.weldetro.ui.exceptionreport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.ExceptionSubmintActTemp;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import android.app.Activity;

// 异常申报页面
public class ExceptionRreportActivity extends SimpleActivity {
	/**
	 * Assigned in bindViews. The click listener compares the clicked view to it by reference, so
	 * bindSubmitListener must run after bindViews.
	 */
	Button submitButton;
	EditText remarkEditText;

	ExceptionClickListener clickListener;
	// 关联的货或者单的id
	String orderId;
	// 送货的类型 1为送货类型,2为购买类型
	int state = 1;
	// 异常申报界面形式
	int exceptionType = 1;
	/**
	 * Sent as "lon" and "lat". They stay "0.0" when the location helper has no last location;
	 * otherwise they hold the coordinate as text, e.g. 30.5 becomes "30.5".
	 */
	String longitude = "0.0";
	String latitude = "0.0";
	/**
	 * The one highlighted type button. It is null until the first type click, and validateInput
	 * treats null as no selection.
	 */
	Button selectedButton = null;
	/**
	 * Each entry pairs a type button with its optional option layout and radio group. Only state 1
	 * fills this list, so lookups for state 2 buttons return null.
	 */
	ArrayList<ExceptionSubmintActTemp> exceptionTypeItems;
	// 是否显示定位异常选项
	private boolean isLocationException;
	private Animation showAnimation = null;
	private Animation hideAnimation = null;
	// 是否其他原因
	boolean isOtherReason = false;

	/**
	 * Creates the listener and the empty group list before onCreate runs, because initTypeViews
	 * wires views to the listener and adds entries to the list.
	 */
	public ExceptionRreportActivity() {
		super();
		this.clickListener = new ExceptionClickListener(this);
		this.exceptionTypeItems = new ArrayList<ExceptionSubmintActTemp>();
	}

	// 根据按钮找到对应的组
	private ExceptionSubmintActTemp findTempByButton(View btn) {
		// Linear search by reference; it returns the first entry whose button is the same view, or
		// null when the view was never registered.
		ExceptionSubmintActTemp result = null;
		for (int i = 0; i < this.exceptionTypeItems.size(); i++) {
			if (btn == this.exceptionTypeItems.get(i).button) {
				result = this.exceptionTypeItems.get(i);
				break;
			}
		}
		return result;
	}

	// 选择类型按钮,把上次选定的按钮恢复,刚选的高亮
	private void selectTypeButton(View btn) {
		// Clicking the button that is already selected does nothing, so its open group and checked
		// option stay as they are.
		if (this.selectedButton == null || this.selectedButton != btn) {
			// The remark box and submit button appear once any type has been chosen.
			findViewById(R.id.edittext_remark).setVisibility(View.VISIBLE);
			findViewById(R.id.exception_report_submit).setVisibility(View.VISIBLE);
			if (this.selectedButton != null) {
				this.selectedButton
						.setBackgroundResource(R.drawable.exceptionsubmit_bg);
				this.selectedButton.setTextColor(getResources().getColor(
						R.color.exception_fragment_content));
				// The previously selected button's group is reset: its checked option is cleared
				// and its layout collapsed, so returning to that button starts unchecked and
				// closed.
				ExceptionSubmintActTemp temp = findTempByButton(this.selectedButton);
				// 清除上次所选组的选中项并收起
				if (temp != null && temp.radioGroup != null
						&& temp.radioGroup.getCheckedRadioButtonId() != -1) {
					temp.radioGroup.clearCheck();
				}
				if (temp != null && temp.linearLayout != null
						&& temp.collStatue) {
					temp.linearLayout.setVisibility(View.GONE);
					temp.collStatue = false;
				}
			}
			this.selectedButton = (Button) btn;
			this.selectedButton
					.setBackgroundResource(R.drawable.exceptionsubmit_select_bg);
			this.selectedButton.setTextColor(getResources().getColor(
					R.color.exception_fragment_item_text_select));
			// 没有类型码的按钮展开其子选项
			ExceptionSubmintActTemp temp2 = findTempByButton(btn);
			// A tagless button carries no type code of its own, so its layout is expanded for a
			// coded radio option. For example, in state 1 type 2, picking a tagless
			// contact_user_fail shows receiver_layout. Picking contact_sender_fail next clears
			// receiver_group, hides receiver_layout and shows sender_layout.
			if (temp2 != null && this.selectedButton.getTag() == null
					&& temp2.linearLayout != null) {
				temp2.linearLayout.setVisibility(View.VISIBLE);
				temp2.collStatue = true;
			}
		}
	}

	// 填充异常类型
	protected JSONObject fillAbnormalType(JSONObject object)
			throws JSONException {
		// Mutates and returns the same object; submitReport ignores the return value and relies on
		// the mutation. A null object is returned untouched.
		if (object != null) {
			// 第一种
			if (state == 1) {
				ExceptionSubmintActTemp decoratedTemp = findTempByButton(this.selectedButton);
				// 如果选中的按钮带有类型码
				if (this.selectedButton != null
						&& this.selectedButton.getTag() != null) {
					// A tagged button's tag is the "abtype" value. Comparing it with the
					// exception_code_other string decides isOtherReason.
					object.put("abtype", this.selectedButton.getTag()
							.toString());
					if (getResources().getString(R.string.exception_code_other)
							.equals(this.selectedButton.getTag().toString())) {
						isOtherReason = true;
					} else {
						isOtherReason = false;
					}
				}
				// 有选中RadioButton时
				else if (decoratedTemp.radioGroup.getCheckedRadioButtonId() != -1) {
					String typecode = decoratedTemp.radioGroup
							.findViewById(
									decoratedTemp.radioGroup
											.getCheckedRadioButtonId()).getTag()
							.toString();
					object.put("abtype", typecode);
					if (getResources().getString(R.string.exception_code_other)
							.equals(typecode)) {
						isOtherReason = true;
					} else {
						isOtherReason = false;
					}
				}
				// 第二种
			} else if (state == 2) {
				// In state 2, only a tagged selected button supplies "abtype", and isOtherReason
				// is always cleared.
				isOtherReason = false;
				if (this.selectedButton != null
						&& this.selectedButton.getTag() != null) {
					object.put("abtype", this.selectedButton.getTag()
							.toString());
				}
			}
		}
		return object;
	}

	/**
	 * Must run before bindSubmitListener and submitReport, which read submitButton and
	 * remarkEditText.
	 */
	protected void bindViews() {
		this.remarkEditText = (EditText) findViewById(R.id.edittext_remark);
		this.submitButton = (Button) findViewById(R.id.exception_report_submit);
		findViewById(R.id.iv_back).setOnClickListener(clickListener);
	}

	/**
	 * Shows the layout for the state/exceptionType pair and puts clickListener on its type
	 * buttons. In state 1, each button is also registered in exceptionTypeItems with its layout
	 * and radio group, which selectTypeButton, validateInput and fillAbnormalType look up. The
	 * state 2 buttons are only wired for clicks. Values other than 1 or 2 show nothing.
	 */
	protected void initTypeViews() {
		if (state == 1) {// 送货
			if (exceptionType == 1) {// 第一种
				findViewById(R.id.exception_type_1_layouts).setVisibility(
						View.VISIBLE);
				Button denyHelpButton = (Button) findViewById(R.id.deny_help);
				denyHelpButton.setOnClickListener(this.clickListener);
				Button allGood = (Button) findViewById(R.id.all_good);
				allGood.setOnClickListener(this.clickListener);

				Button deliveryExceptionSubmit = (Button) findViewById(R.id.exception_submit);
				deliveryExceptionSubmit.setOnClickListener(this.clickListener);
				// deny_help and all_good get no layout or group, so selecting them expands
				// nothing; exception_submit opens delivery_exception_layout with radiogrou_types.
				this.exceptionTypeItems.add(new ExceptionSubmintActTemp(
						denyHelpButton, null, null));
				this.exceptionTypeItems.add(new ExceptionSubmintActTemp(
						allGood, null, null));
				this.exceptionTypeItems
						.add(new ExceptionSubmintActTemp(
								deliveryExceptionSubmit,
								(LinearLayout) findViewById(R.id.delivery_exception_layout),
								(RadioGroup) findViewById(R.id.radiogrou_types)));
			} else if (this.exceptionType == 2) {// 第二种
				findViewById(R.id.exception_type_2_layouts).setVisibility(
						View.VISIBLE);
				Button denyHelpButton = (Button) findViewById(R.id.contact_user_fail);
				denyHelpButton.setOnClickListener(this.clickListener);
				Button allGood = (Button) findViewById(R.id.contact_sender_fail);
				allGood.setOnClickListener(this.clickListener);
				Button diffcurtThanusage = (Button) findViewById(R.id.goods_difficult_than_usage);
				diffcurtThanusage.setOnClickListener(this.clickListener);

				Button exceptionSubmit = (Button) findViewById(R.id.other_prompt_audio);
				exceptionSubmit.setOnClickListener(this.clickListener);

				// location_exception is hidden unless the intent flag
				// "extra_is_location_exception", which defaults to true, allows it.
				View decoratedRadioGroup = findViewById(R.id.receiver_group);
				// 找到对应的RadiomButton
				RadioButton selectdButton1 = ((RadioButton) decoratedRadioGroup
						.findViewById(R.id.location_exception));
				// 当前面板上有该选项时才显示,否则不显示
				if (this.isLocationException) {
					selectdButton1.setVisibility(View.VISIBLE);
				} else {
					selectdButton1.setVisibility(View.GONE);
				}
				this.exceptionTypeItems.add(new ExceptionSubmintActTemp(
						denyHelpButton,
						(LinearLayout) findViewById(R.id.receiver_layout),
						(RadioGroup) findViewById(R.id.receiver_group)));

				this.exceptionTypeItems.add(new ExceptionSubmintActTemp(
						allGood,
						(LinearLayout) findViewById(R.id.sender_layout),
						(RadioGroup) findViewById(R.id.sender_group)));
				this.exceptionTypeItems
						.add(new ExceptionSubmintActTemp(
								diffcurtThanusage,
								(LinearLayout) findViewById(R.id.good_layout),
								(RadioGroup) findViewById(R.id.good_group)));
				this.exceptionTypeItems
						.add(new ExceptionSubmintActTemp(
								exceptionSubmit,
								(LinearLayout) findViewById(R.id.other_reason_layout),
								(RadioGroup) findViewById(R.id.other_reason_group)));

			}
		} else if (state == 2) {
			if (this.exceptionType == 1) {
				findViewById(R.id.all_good_deny_help_butltons_laout)
						.setVisibility(View.VISIBLE);
				Button usage = (Button) findViewById(R.id.usage_not_match);
				usage.setOnClickListener(this.clickListener);
				Button denyHelp = (Button) findViewById(R.id.merchant_close);
				denyHelp.setOnClickListener(this.clickListener);
				Button conatctFaile = (Button) findViewById(R.id.unknown_address_location_not_match);
				conatctFaile.setOnClickListener(this.clickListener);
				Button buyExceptionSubmit = (Button) findViewById(R.id.all_good_deny_help_submit);
				buyExceptionSubmit.setOnClickListener(this.clickListener);
			} else if (this.exceptionType == 2) {
				findViewById(R.id.pirckup_layout).setVisibility(View.VISIBLE);
				Button conatctFaile = (Button) findViewById(R.id.contact_faile);
				conatctFaile.setOnClickListener(this.clickListener);
				Button diffcurtThanusage = (Button) findViewById(R.id.product_condition_differ_from_i_told);
				diffcurtThanusage.setOnClickListener(this.clickListener);
				Button allGood = (Button) findViewById(R.id.change_delivery_time);
				allGood.setOnClickListener(this.clickListener);

				Button usage = (Button) findViewById(R.id.change_delivery_location);
				usage.setOnClickListener(this.clickListener);

				Button denyHelp = (Button) findViewById(R.id.others);
				denyHelp.setOnClickListener(this.clickListener);
			}
		}
	}

	protected void bindSubmitListener() {
		this.submitButton.setOnClickListener(clickListener);
	}

	// 校验输入
	protected boolean validateInput() {
		// Returns true only when a type is chosen. In state 1, the choice must be a tagged button
		// or its group must have a checked option. In state 2, the tag must not be empty, and an
		// empty tag fails without a message. all_good_deny_help_submit and
		// change_delivery_location also need a non-empty remark.
		boolean result = false;
		if (this.selectedButton == null) {// 没有选择上相应的按钮
			showMessage("请选择异常类型！");
		} else {
			// 第一种
			if (state == 1) {
				ExceptionSubmintActTemp decoratedTemp = findTempByButton(this.selectedButton);
				if (this.selectedButton.getTag() == null
						&& decoratedTemp.radioGroup.getCheckedRadioButtonId() == -1) {
					showMessage("请选择异常类型！");
					return result;
				}
			// 第二种
			} else if (state == 2) {
				if (this.selectedButton.getTag().equals("")) {
					return result;
				}
				if ((this.selectedButton.getId() == R.id.all_good_deny_help_submit || this.selectedButton
						.getId() == R.id.change_delivery_location)
						&& TextUtils.isEmpty(this.remarkEditText.getText()
								.toString())) {
					showMessage("异常内容不能为空！");
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Builds the body from abtype, an optional remark, lon and lat. State 1 then adds goodsid and
	 * calls reportGoodsException; state 2 adds buyid and calls reportBuyException; any other state
	 * sends nothing. A JSONException from fillAbnormalType or a put is printed, and the remaining
	 * steps are skipped.
	 */
	protected void submitReport() {
		ReportSubmitCallback callback = new ReportSubmitCallback(this);
		try {
			// 组装异常参数json对象
			JSONObject object = new JSONObject();
			fillAbnormalType(object);
			String remark = this.remarkEditText.getText().toString();
			// An empty remark is left out of the JSON rather than sent as an empty string.
			if (!TextUtils.isEmpty(remark)) {
				object.put("remark", remark);
			}
			object.put("lon", this.longitude);
			object.put("lat", this.latitude);
			// 根据异常申报的方式修改参数。当前发单
			if (state == 1) {
				object.put("goodsid", this.orderId);
				RequestUtils.reportGoodsException(this, httpClient, object,
						callback);
			} else if (state == 2) {// 当前购买
				object.put("buyid", this.orderId);
				RequestUtils.reportBuyException(this, httpClient, object, callback);
			}
			Logger.d("ExceptionRreportActivity", "异常申报submit 参数 = "
					+ object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intent extras: "extral_id" is the goods or buy id, "state" picks the kind of order (default
	 * 1) and "excep" picks the layout (default 1).
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_exception_report);
		setTitleText(R.string.title_activity_report_abnormal);
		this.orderId = getIntent().getStringExtra("extral_id");
		this.isLocationException = getIntent().getBooleanExtra(
				"extra_is_location_exception", true);
		this.state = getIntent().getIntExtra("state", 1);
		this.exceptionType = getIntent().getIntExtra("excep", 1);
		// finish() only marks the activity to close; onCreate keeps running, so the views below
		// are still bound.
		if (TextUtils.isEmpty(this.orderId)) {
			showMessage("订单号为空");
			finish();
		}
		// Order matters: bindViews assigns submitButton, which bindSubmitListener then wires.
		bindViews();
		initTypeViews();
		bindSubmitListener();
		// Uses the helper's last location instead of waiting for a new one; without it both
		// coordinates remain "0.0".
		AMapLocation location = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
		if (location != null) {
			latitude = location.getLatitude() + "";
			longitude = location.getLongitude() + "";
		}
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.topdown_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.topdown_hide);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back closes the screen, the submit button sends the report once the input is valid, and
	 * every other button selects its exception type.
	 */
	static class ExceptionClickListener implements View.OnClickListener {
		private final ExceptionRreportActivity activity;

		ExceptionClickListener(ExceptionRreportActivity activity) {
			this.activity = activity;
		}

		/**
		 * Back is matched by id and submit by reference, so any other view given this listener is
		 * handled as a type button.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_back) {
				activity.finish();
			} else if (v == activity.submitButton) {
				if (activity.validateInput()) {
					activity.submitReport();
				}
			} else {
				activity.selectTypeButton(v);
			}
		}
	}

	/**
	 * Shows the server's message for the exception report; on success the screen closes with RESULT_OK.
	 */
	static class ReportSubmitCallback extends RrkdHttpStringResponse {
		private final ExceptionRreportActivity activity;

		ReportSubmitCallback(ExceptionRreportActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// The server's "msg" replaces the default text. A body that is not JSON keeps the
			// default, and the report still counts as submitted.
			String msg = "异常申报已提交";
			try {
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// Failure display is handed to the base activity's dispFailMsg with the raw status and
			// body.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
