package cn.weldetro.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.model.Addresses;
import cn.weldetro.ui.adapter.AddressAdapter;
import cn.weldetro.ui.base.MapSwipeListActivity;
import cn.weldetro.ui.widget.SwipePullRefreshListView;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged, swipeable list of saved addresses; it reloads from page 1 every time it resumes.
 */
public class AddressListActivity extends
		MapSwipeListActivity implements View.OnClickListener {

	AddressAdapter adapter;
	Addresses addresses = new Addresses();
	int pageIndex = 1;
	private int pageSize = 10;
	boolean isReturn;

	View footerView;

	private void requestAddressList() {
		
		// Read again on every request, so the latest intent value is always used.
		isReturn = getIntent().getBooleanExtra("isReturn", false);

		AddressListCallback callback = new AddressListCallback(
				this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", pageSize);
			RequestUtils.getAddressList(this, requestKey, jsonObject, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadMore() {

		// The next page is taken from the page count the model last recorded, not from pageIndex,
		// so a request that fails does not skip a page.
		pageIndex = addresses.getCurrentPageIndex() + 1;

		requestAddressList();

	}

	protected void showDeleteConfirm(AddressEntry entry) {

		buildDialog(R.string.ok,

				new AddressDeleteConfirmListener(this, entry),

				R.string.cancel,

				new AddressDeleteCancelListener(this),

				R.string.delete_address, R.string.tip).show();
	}

	@Override
	protected void refreshList() {

		// Resets paging so the first response after a refresh starts from page 1.
		pageIndex = 1;

		requestAddressList();

	}

	protected void deleteAddress(AddressEntry entry) {

		int addressid = entry.getAddressid();

		AddressDeleteCallback callback = new AddressDeleteCallback(
				this);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("addressid", addressid);
			RequestUtils.deleteAddress(this, requestKey, jsonObject, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_left_out2, R.anim.push_right_out1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_aclback:

			finish();

			break;
		case R.id.iv_aclright:

			// Started with no extras, so the edit screen opens as a new, blank address.
			Intent intent = new Intent(this, AddressEditActivity.class);
			startActivity(intent);

			break;
		default:

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addt_acl);

		setTitleText(R.string.title_address_list);

		findViewById(R.id.iv_aclback).setOnClickListener(this);
		ImageView rightBtn = (ImageView) findViewById(R.id.iv_aclright);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setImageResource(R.drawable.user_center_add_order);
		rightBtn.setOnClickListener(this);

		swipeListView = (SwipePullRefreshListView) findViewById(R.id.lv_acluser);

		adapter = new AddressAdapter(
				this, addresses.getEntity(), swipeListView.getRightViewWidth());

		swipeListView.setAdapter(adapter);

		swipeListView.setOnItemClickListener(new AddressItemClickListener(this));

		swipeListView.setOnLastItemVisibleListener(this);
		swipeListView.setOnRefreshListener(this);

		adapter.setOnRightViewClickListener(new AddressRightViewClickListener(this));

		footer = swipeListView.getFooterLoadingView();

		// The footer is inflated with a null parent and its text cleared; it is not attached to
		// the list here.
		footerView = getLayoutInflater().inflate(
				R.layout.lv_rt_footer, null);

		TextView footerText = (TextView) footerView
				.findViewById(R.id.tv_footer_text);
		footerText.setText("");

		overridePendingTransition(R.anim.push_left_in2,
				R.anim.push_left_out2);
		
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Refreshing in onResume also reloads the list after coming back from adding or editing an
		// address.
		refreshList();
		
	}

}
