/*
 * Lists the user's saved addresses page by page in a pull-refresh list whose rows have a
 * swipe-revealed delete view. onResume and pull refresh call loadNewData, which goes back to page
 * 1; reaching the last item calls loadMoreData for the page after the one the model last recorded.
 * Both go through requestAddressList, whose AddressListCallback adds the parsed page to the
 * Addresses model and notifies the adapter. The adapter reads that model's entity list directly,
 * and the callback then posts the model's state to footerRefresher. A row tap either returns the
 * entry to the caller or opens AddressEditActivity, and a confirmed delete posts the id and
 * reloads from page 1.
 */
package cn.weldetro.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.model.Addresses;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MapSwipeListActivity;
import cn.weldetro.ui.widget.AddressView;
import cn.weldetro.ui.widget.SwipePullRefreshListView;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends
		MapSwipeListActivity implements View.OnClickListener {

	AddressAdapter adapter;
	/**
	 * Holds the pages received so far. Its getEntity list is handed to the adapter once in
	 * onCreate, so the adapter sees new rows without being given a new list.
	 */
	Addresses addresses = new Addresses();
	/**
	 * Page sent in the next request; 1 means starting over.
	 */
	int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Set from the "isReturn" extra. It decides whether a row tap returns the entry to the caller
	 * or opens the editor.
	 */
	boolean isReturn;

	View footerView;

	private void requestAddressList() {
		
		// Read again on every request, so the flag is set before any row can be tapped.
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
	protected void loadMoreData() {

		// The next page comes from what the model last stored, not from pageIndex. For example,
		// after page 2 is stored this requests page 3.
		pageIndex = addresses.getCurrentPageIndex() + 1;

		requestAddressList();

	}

	protected void showDeleteConfirm(AddressEntry entry) {

		createSimpleOkCacelDialog(R.string.ok,

				new AddressDeleteConfirmListener(this, entry),

				R.string.cancel,

				new AddressDeleteCancelListener(this),

				R.string.delete_address, R.string.tip).show();
	}

	@Override
	protected void loadNewData() {

		// Page 1 is requested on every resume, on every pull refresh and after every successful
		// delete.
		pageIndex = 1;

		requestAddressList();

	}

	protected void deleteAddress(AddressEntry entry) {

		// The server needs only the id to delete an address.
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
		// Exit animation, paired with the enter animation set in onCreate.
		overridePendingTransition(R.anim.push_left_out2, R.anim.push_right_out1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_aclback:

			finish();

			break;
		case R.id.iv_aclright:

			// Opens a blank form. The list picks up the new address on return because onResume
			// reloads page 1.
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

		// The adapter gets the model's live list and the width of the swipe-revealed view, which
		// each row uses to size its delete button.
		adapter = new AddressAdapter(
				this, addresses.getEntity(), swipeListView.getRightViewWidth());

		swipeListView.setAdapter(adapter);

		swipeListView.setOnItemClickListener(new AddressItemClickListener(this));

		swipeListView.setOnLastItemVisibleListener(this);
		swipeListView.setOnRefreshListener(this);

		adapter.setOnRightViewClickListener(new AddressRightViewClickListener(this));

		// footer is the list's own loading view; the footerRefresher messages posted by the
		// callback act on it.
		footer = swipeListView.getFooterLoadingView();

		footerView = getLayoutInflater().inflate(
				R.layout.lv_rt_footer, null);

		TextView footerText = (TextView) footerView
				.findViewById(R.id.tv_footer_text);
		// Clears the caption of the inflated footer layout.
		footerText.setText("");

		// Enter animation, mirrored in finish.
		overridePendingTransition(R.anim.push_left_in2,
				R.anim.push_left_out2);
		
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Reloading on every resume picks up addresses added or changed in AddressEditActivity.
		loadNewData();
		
	}


	/** Address-book rows: an AddressView each, with the delete button of the given width. */
	static class AddressAdapter extends BaseAdapter {
		private final Context context;
		private final ArrayList<AddressEntry> entries;
		private final int rightWidth;
		private AddressView.onRightItemClickListener rightListener;

		AddressAdapter(Context context, ArrayList<AddressEntry> entries, int rightWidth) {
			this.context = context;
			this.entries = entries;
			this.rightWidth = rightWidth;
		}

		void setOnRightViewClickListener(AddressView.onRightItemClickListener listener) {
			rightListener = listener;
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused only when it is an AddressView; any other recycled view is
			// replaced by a new one.
			AddressView view = convertView instanceof AddressView ? (AddressView) convertView : new AddressView(context);
			view.setData(entries.get(position), rightWidth);
			// Set again on every bind because a recycled row may have been bound to another entry
			// before.
			view.setOnRightItemClickListener(rightListener);
			return view;
		}
	}

	/** A page of addresses ("data": addressid, name, mobile, province, city, county, address). */
	static class AddressListCallback extends RrkdHttpStringResponse {
		private final AddressListActivity activity;

		AddressListCallback(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			// Ends the pull-refresh indicator when the request finishes.
			activity.onFinishedRefresh();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				JSONArray array = json.optJSONArray("data");
				ArrayList<AddressEntry> list = new ArrayList<AddressEntry>();
				// A missing or non-array "data" gives an empty page rather than an error. Missing
				// fields in an item become 0 or "" through the opt getters.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					AddressEntry entry = new AddressEntry();
					entry.setAddressid(item.optInt("addressid"));
					entry.setName(item.optString("name"));
					entry.setMobile(item.optString("mobile"));
					entry.setProvince(item.optString("province"));
					entry.setCity(item.optString("city"));
					entry.setCounty(item.optString("county"));
					entry.setAddress(item.optString("address"));
					list.add(entry);
				}
				// pagecount and pageindex come from the reply. Without pageindex, the page that
				// was requested is used; for example, a reply to a request for page 3 that has no
				// pageindex is filed as page 3.
				activity.addresses.addList(list, json.optInt("pagecount", 0), json.optInt("pageindex", activity.pageIndex));
				activity.adapter.notifyDataSetChanged();
				// The model's current state is sent as the message code that tells the footer what
				// to show.
				activity.footerRefresher.sendEmptyMessage(activity.addresses.getCurrentStat());
			} catch (JSONException e) {
				// If the reply is not valid JSON, the list stays as it was.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** Confirmed: the address is deleted. */
	static class AddressDeleteConfirmListener implements View.OnClickListener {
		private final AddressListActivity activity;
		private final AddressEntry entry;

		AddressDeleteConfirmListener(AddressListActivity activity, AddressEntry entry) {
			this.activity = activity;
			this.entry = entry;
		}

		@Override
		public void onClick(View v) {
			activity.deleteAddress(entry);
		}
	}

	/** Not confirmed: the dialog closes and the address stays. */
	static class AddressDeleteCancelListener implements View.OnClickListener {
		private final AddressListActivity activity;

		AddressDeleteCancelListener(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/** A deleted address: the list is loaded again from page 1. */
	static class AddressDeleteCallback extends RrkdHttpStringResponse {
		private final AddressListActivity activity;

		AddressDeleteCallback(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			// Reloads from page 1 so the deleted row disappears.
			activity.loadNewData();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** Opened to pick ("isReturn"), a tap returns the address as "entry"; else it opens for editing. */
	static class AddressItemClickListener implements AdapterView.OnItemClickListener {
		private final AddressListActivity activity;

		AddressItemClickListener(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is fetched through the parent, which resolves the list's own positions.
			// Anything that is not an AddressEntry is ignored.
			Object item = parent.getItemAtPosition(position);
			if (!(item instanceof AddressEntry)) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("entry", (AddressEntry) item);
			if (activity.isReturn) {
				// The caller reads the chosen address from the "entry" extra of this result.
				activity.setResult(RESULT_OK, intent);
				activity.finish();
			} else {
				// AddressEditActivity.loadEntry reads the same "entry" extra, so the form opens
				// filled in.
				intent.setClass(activity, AddressEditActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/** The row's delete button asks before deleting. */
	static class AddressRightViewClickListener implements AddressView.onRightItemClickListener {
		private final AddressListActivity activity;

		AddressRightViewClickListener(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRightItemClick(View v, AddressEntry entry) {
			// Deletes only after the user confirms in a dialog.
			activity.showDeleteConfirm(entry);
		}
	}
}
