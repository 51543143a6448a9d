/*
 * Provides a form for creating or editing one address. onCreate binds the four fields and then
 * calls loadEntry, which fills them from an AddressEntry passed as the "entry" extra or starts
 * from a blank entry. Tapping the region box opens a region dialog, and its DatePickCallback
 * stores province, city and county on the activity. Tapping save runs the empty checks in order,
 * then posts the fields as JSON through RequestUtils.saveAddress. A 200 reply closes the form.
 */
package cn.weldetro.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.AddressAllDialog;
import cn.weldetro.ui.widget.AddressSelectListener2;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditActivity extends SimpleActivity implements
		View.OnClickListener {
	/** 联系人 */
	private EditText nameEdit;
	/** 手机号码 */
	private EditText mobileEdit;
	/** 所在地区 */
	EditText regionEdit;
	/** 详细地址 */
	private EditText detailEdit;

	/** 保存 */
	private Button submitButton;

	/** 地址 */
	private AddressEntry entry;
	/**
	 * Province, city and county sent on save. loadEntry sets them from an existing entry and
	 * DatePickCallback sets them from the dialog; for a new address they stay null until a region
	 * is picked.
	 */
	String province;
	String city;
	String county;
	
	/**
	 * Created on the first tap of the region box and reused on later taps, so the dialog keeps its
	 * state between openings.
	 */
	protected AddressAllDialog addressAllDialog;

	private void loadEntry() {

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Any extras bundle is treated as an edit, so it must carry "entry": the lines below
			// call its getters directly.
			entry = (AddressEntry) bundle.getSerializable("entry");
			nameEdit.setText(entry.getName());
			mobileEdit.setText(entry.getMobile());
			// Written as "province city county" with single spaces, the same format
			// DatePickCallback uses.
			regionEdit.setText(entry.getProvince() + " " + entry.getCity()
					+ " " + entry.getCounty());
			detailEdit.setText(entry.getAddress());
			province = entry.getProvince();
			city = entry.getCity();
			county = entry.getCounty();
		}

		else {

			// A new address still sends this entry's addressid on save, which is whatever
			// AddressEntry holds by default.
			entry = new AddressEntry();

		}

	}

	private boolean checkNotEmpty(EditText edit, String msg) {

		boolean flag = true;

		// Whitespace-only text counts as empty, so "  " fails just like "". The toast appends the
		// fixed suffix to the field label.
		if ("".equals(edit.getText().toString().trim())) {

			Toast.makeText(this, msg + "不能为空。", Toast.LENGTH_LONG).show();

			// Moves the cursor to the failing field so the user lands on it.
			edit.requestFocus();

			flag = false;

		}

		return flag;
	}

	private AddressAllDialog createRegionDialog() {
		
		AddressAllDialog dialog = new AddressAllDialog(this, R.style.region_dialog,
				new DatePickCallback(this), null);
		return dialog;
	}

	private void validateForm() {

		// && stops at the first empty field, so only one toast shows. For example, with the name
		// filled and the mobile empty, the mobile label is reported and the region and detail
		// fields are not checked.
		if (checkNotEmpty(nameEdit, "联系人") && checkNotEmpty(mobileEdit, "手机号码")
				&& checkNotEmpty(regionEdit, "所在地区")
				&& checkNotEmpty(detailEdit, "详细地址")) {

			saveAddress();

		}

	}

	private void saveAddress() {

		// Its onSuccess200 finishes the activity. On failure the form stays open and dispFailMsg
		// reports why.
		TitleBarBackCallback callback = new TitleBarBackCallback(this);
		JSONObject jsonObject = new JSONObject();
		try {

			// Tells the server which address to update.
			jsonObject.put("addressid", entry.getAddressid());
			// Name, mobile and detail are sent untrimmed; checkNotEmpty trimmed them only for its
			// test.
			jsonObject.put("name", nameEdit.getText().toString());
			jsonObject.put("mobile", mobileEdit.getText().toString());
			// These come from the loaded entry or from the region picked in the dialog, not from
			// the text of the region box.
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("county", county);
			jsonObject.put("address", detailEdit.getText().toString());
			RequestUtils.saveAddress(this, requestKey, jsonObject, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When the result for request code 10001 is OK, the returned Address replaces the region
		// text with province, city, county and detail joined with no separators. The province,
		// city and county fields that are sent on save keep their previous values.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			Address address = (Address) data.getSerializableExtra("address");
			regionEdit.setText(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_aclback:

			finish();

			break;
		case R.id.btn_addrsave:

			validateForm();

			break;
		case R.id.et_addredit:

			// Built lazily so the dialog costs nothing until the region box is first tapped.
			if (addressAllDialog == null) {

				addressAllDialog = createRegionDialog();
			}

			addressAllDialog.show();

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, so it comes before
		// super.onCreate and setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addt_addredit);

		setTitleText(R.string.title_address_edit);

		findViewById(R.id.iv_aclback).setOnClickListener(this);

		nameEdit = (EditText) this.findViewById(R.id.et_addlxr);
		mobileEdit = (EditText) this.findViewById(R.id.et_addphone);
		regionEdit = (EditText) this.findViewById(R.id.et_addredit);
		detailEdit = (EditText) this.findViewById(R.id.et_addradress);

		submitButton = (Button) this.findViewById(R.id.btn_addrsave);

		submitButton.setOnClickListener(this);
		regionEdit.setOnClickListener(this);

		// Runs last because it writes into the views bound above.
		loadEntry();
	}

	/** The region picked in the dialog: kept for the request and shown in the region box. */
	static class DatePickCallback implements AddressSelectListener2 {
		private final AddressEditActivity activity;

		DatePickCallback(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAddressSelected(String province, String city, String county) {
			// Writes straight into the activity's fields, which saveAddress reads later.
			activity.province = province;
			activity.city = city;
			activity.county = county;
			activity.regionEdit.setText(province + " " + city + " " + county);
		}
	}

	/** The address is saved: close the form. */
	static class TitleBarBackCallback extends RrkdHttpStringResponse {
		private final AddressEditActivity activity;

		TitleBarBackCallback(AddressEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// showLoading and hideLoading bracket the save request.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			activity.showToast("保存成功");
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
