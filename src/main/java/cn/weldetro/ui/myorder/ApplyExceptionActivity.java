package cn.weldetro.ui.myorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.DialogFactory;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for reporting an order exception: exception type, details and, when its row is shown, a
 * delivery time, sent together with the last known location.
 */
public class ApplyExceptionActivity extends SimpleActivity implements OnClickListener
{
	EditText exceptionTypeView;// 异常类型
	RelativeLayout delayTimeLayout;// 延迟送达时间布局
	EditText delayTimeEdit;// 延迟送达时间
	String abType;
	private EditText remarkEdit;// 异常详情
	String delayTime;
	private String goodsId;

	/**
	 * Stay "0.0" when there is no goods id or no last location, so the request always carries both
	 * coordinates.
	 */
	private String latitude = "0.0";
	private String longitude = "0.0";

	/**
	 * 显示日期时间的对话框
	 */
	private Dialog dateDialog;
	Dialog timeDialog;
	String deliverTimeText;
	private DialogFactory dialogFactory;

	private DatePickerDialog.OnDateSetListener dateSetListener = new HandlerDatePickerDialogueDteSetListener(this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new HandlerTimePickerDialogueTimeSetListener(this);

	/**
	 * 提交申请
	 */
	private void submit()
	{
		if (TextUtils.isEmpty(exceptionTypeView.getText()))
		{
			showToast("请选择异常类型！");
		}
		else if (TextUtils.isEmpty(remarkEdit.getText()))
		{
			showToast("请填写异常详情！");
		}
		else if ((delayTimeLayout.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(delayTime))
		{
			showToast("请选择送达时间！");
		}
		else
		{
			ApplyExceptionCallback applyExceptionCallback = new ApplyExceptionCallback(this);
			JSONObject param = new JSONObject();
			try
			{
				param.put("goodsid", goodsId);
				param.put("abtype", abType);
				param.put("remark", remarkEdit.getText().toString());
				param.put("delaytime", delayTime);
				param.put("lat", latitude);
				param.put("lon", longitude);

				// The request is sent only after all three checks pass; a JSONException is printed
				// and nothing is sent.
				RequestUtils.applyException(ApplyExceptionActivity.this, httpClient, param, applyExceptionCallback);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.navigationbar_back_btn:
				finish();
				break;
			case R.id.apply_exception_submit_btn:
				submit();
				break;
			case R.id.exception_type_edit:
				AlertDialog dialog = (new AlertDialog.Builder(this)).
						setItems(R.array.exception_types_value, new HandlerClickListener(this)).create();
				dialog.show();
				break;
			case R.id.apply_exception_delay_time_edit:
				// The dialog is built once in onCreate; this guard keeps a second tap from showing
				// it again while it is open.
				if ((null != dateDialog) && !dateDialog.isShowing())
				{
					dateDialog.show();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature must be requested before the content view is set, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_exception);
		setNavigationTitle(R.string.title_apply_exception);

		findViewById(R.id.navigationbar_back_btn).setOnClickListener(this);
		findViewById(R.id.apply_exception_submit_btn).setOnClickListener(this);

		dialogFactory = new DialogFactory();
		dateDialog = dialogFactory.createDateDialog(this, dateSetListener);
		timeDialog = dialogFactory.createTimeDialog(this, timeSetListener);

		exceptionTypeView = (EditText) findViewById(R.id.exception_type_edit);
		remarkEdit = (EditText) findViewById(R.id.apply_exception_remark_edit);
		exceptionTypeView.setOnClickListener(this);
		delayTimeLayout = (RelativeLayout) findViewById(R.id.apply_exception_delay_time_layout);
		delayTimeEdit = (EditText) findViewById(R.id.apply_exception_delay_time_edit);
		delayTimeEdit.setOnClickListener(this);

		// The remark field is given a LineBreakFilter with "\n".
		InputFilter[] filterArray = {
			new LineBreakFilter(this, "\n"),
		};
		remarkEdit.setFilters(filterArray);

		Intent intent = getIntent();
		goodsId = intent.getStringExtra("extral_id");

		// Location is read only for a non-empty goods id; otherwise both coordinates stay "0.0".
		if (!TextUtils.isEmpty(goodsId))
		{
			// 获取当前位置坐标信息
			AMapLocation location = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
			if (null != location)
			{
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
			}
		}
	}
}
