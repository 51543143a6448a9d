/*
 * Collects an exception report for one goods id and posts it to the server. The user picks a type
 * from a list dialog and writes details, and may pick a delivery day and then a time. The date
 * listener stores the day in deliverTimeText and opens the time picker. The time listener joins
 * both parts into delayTime and shows it in the edit field. submit checks the fields in order and
 * sends them with the last known coordinates. While the request runs, ApplyExceptionCallback shows
 * the loading view, and on success it closes with RESULT_OK. onCreate builds the dialogs and finds
 * the views that every click handler uses.
 */
package cn.weldetro.ui.myorder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.dialog.DialogFactory;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.RequestUtils;

import com.amap.api.location.AMapLocation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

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
	 * Sent as strings. They keep "0.0" unless onCreate received an id and a last location exists.
	 */
	private String latitude = "0.0";
	private String longitude = "0.0";

	/**
	 * 显示日期时间的对话框
	 */
	private Dialog dateDialog;
	/**
	 * Package-private so the date listener can open it once a day is chosen; it is shown from
	 * nowhere else.
	 */
	Dialog timeDialog;
	/**
	 * Holds the "yyyy-MM-dd" part between the date callback and the time callback.
	 */
	String deliverTimeText;
	private DialogFactory dialogFactory;

	/**
	 * Field initializers run before onCreate, which is fine because the listeners only keep the
	 * activity reference until a dialog fires them.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new HandlerDatePickerDialogueDteSetListener(this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new HandlerTimePickerDialogueTimeSetListener(this);

	/**
	 * 提交申请
	 */
	private void submit()
	{
		// The checks stop at the first missing field, so only one toast appears per tap.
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
			// If building the JSON throws, the exception is only printed and no request is sent.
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

				// The reply goes to applyExceptionCallback, which handles loading, success and
				// failure.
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
				// A new list dialog is built on each tap from the same array that
				// HandlerClickListener indexes, so the position of the chosen item maps straight
				// to the value that is sent.
				AlertDialog dialog = (new AlertDialog.Builder(this)).
						setItems(R.array.exception_types_value, new HandlerClickListener(this)).create();
				dialog.show();
				break;
			case R.id.apply_exception_delay_time_edit:
				// Skips the tap if the dialog is missing or already up, so a double tap does not
				// stack two pickers; this starts the date-then-time chain.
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
		// requestFeature must come before any content is set, so it runs ahead of super.onCreate
		// and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_exception);
		setNavigationTitle(R.string.title_apply_exception);

		findViewById(R.id.navigationbar_back_btn).setOnClickListener(this);
		findViewById(R.id.apply_exception_submit_btn).setOnClickListener(this);

		dialogFactory = new DialogFactory();
		// Both pickers are created once and reused on every tap.
		dateDialog = dialogFactory.createDateDialog(this, dateSetListener);
		timeDialog = dialogFactory.createTimeDialog(this, timeSetListener);

		exceptionTypeView = (EditText) findViewById(R.id.exception_type_edit);
		remarkEdit = (EditText) findViewById(R.id.apply_exception_remark_edit);
		exceptionTypeView.setOnClickListener(this);
		delayTimeLayout = (RelativeLayout) findViewById(R.id.apply_exception_delay_time_layout);
		delayTimeEdit = (EditText) findViewById(R.id.apply_exception_delay_time_edit);
		delayTimeEdit.setOnClickListener(this);

		InputFilter[] filterArray = {
			new LineBreakFilter(this, "\n"),
		};
		remarkEdit.setFilters(filterArray);

		Intent intent = getIntent();
		// The key is "extral_id", spelled exactly as the caller must put it.
		goodsId = intent.getStringExtra("extral_id");

		// Coordinates are read only when an id arrived; otherwise the "0.0" defaults are sent.
		if (!TextUtils.isEmpty(goodsId))
		{
			// 获取当前位置坐标信息
			AMapLocation location = RrkdApplication.getInstance().getLocationHelper().getLastLocation();
			if (null != location)
			{
				// Concatenating with "" turns each double into its Java decimal text.
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
			}
		}
	}

	/** The day is kept, then the time picker asks for the hour. */
	static class HandlerDatePickerDialogueDteSetListener implements DatePickerDialog.OnDateSetListener
	{
		private final ApplyExceptionActivity activity;

		HandlerDatePickerDialogueDteSetListener(ApplyExceptionActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// monthOfYear is zero-based, hence the +1; for example, month 0 and day 5 give
			// "-01-05". The year is padded to four digits.
			activity.deliverTimeText = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
			activity.timeDialog.show();
		}
	}

	/** Day and time make the delivery time that is shown and sent. */
	static class HandlerTimePickerDialogueTimeSetListener implements TimePickerDialog.OnTimeSetListener
	{
		private final ApplyExceptionActivity activity;

		HandlerTimePickerDialogueTimeSetListener(ApplyExceptionActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// The suffix starts with a space; for example, hour 9 and minute 5 give " 09:05", so
			// delayTime reads "yyyy-MM-dd HH:mm".
			activity.delayTime = activity.deliverTimeText + String.format(Locale.CHINA, " %02d:%02d", hourOfDay, minute);
			activity.delayTimeEdit.setText(activity.delayTime);
		}
	}

	/** The report is taken: close the screen with RESULT_OK. */
	static class ApplyExceptionCallback extends RrkdHttpStringResponse
	{
		private final ApplyExceptionActivity activity;

		ApplyExceptionCallback(ApplyExceptionActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onStart()
		{
			activity.showLoading();
		}

		@Override
		public void onFinish()
		{
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString)
		{
			activity.showToast("提交成功");
			// The result is set before finish so that the caller receives RESULT_OK.
			activity.setResult(RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString)
		{
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize)
		{
		}
	}

	/** The chosen exception type is shown and sent as abtype. */
	static class HandlerClickListener implements DialogInterface.OnClickListener
	{
		private final ApplyExceptionActivity activity;

		HandlerClickListener(ApplyExceptionActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// which is the tapped position in the array shown by the dialog; that entry's text
			// becomes both the field text and abType.
			activity.abType = activity.getResources().getStringArray(R.array.exception_types_value)[which];
			activity.exceptionTypeView.setText(activity.abType);
		}
	}
}
