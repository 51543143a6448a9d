/*
 * Shows a courier the orders waiting to be picked up, one page at a time, for a chosen city and
 * position. It sends the courier from each row to a detail, pickup, purchase, accept-order or
 * payment screen. The no-argument loadNewData builds an address from the city tag on mTvLeftBtn
 * and the current or last known location. beginRefershData checks the network, and the
 * two-argument loadNewData then requests page 1. That request saves the city and coordinates into
 * entity so that loadMoreData asks for later pages with the same filters. A broadcast on
 * FLAG_RECEIVER_REFRESH_LIST is registered in onCreateView and unregistered in onDestroyView, and
 * it reloads the list; the fragment sends it itself after an order is accepted.
 */
package cn.weldetro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.RrkdConfig;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.NearOrders;
import cn.weldetro.model.Roler;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.adapter.WaitDeliverAdapter;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.message.MyCaseListV2Activity;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.myorder.MyOrderCanSongActivity;
import cn.weldetro.ui.myorder.ReceiveOrderActivity;
import cn.weldetro.ui.myshop.MyshopActivity;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;
import cn.weldetro.ui.nearby.NearByPinDanActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.ui.widget.PlayerButton_Neary;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;
import cn.weldetro.utils.Tools;

import com.baidu.location.BDLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要送货
 */
public class WaitDeliverFragment extends BaiMapSimpleFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "WaitDeliverFragment";

	/**
	 * Action string used both by NotityNearbyListInfo when sending and by refreshListRecevier when
	 * listening, so any broadcast with this action, from here or elsewhere, reloads page 1.
	 */
	public static final String FLAG_RECEIVER_REFRESH_LIST = "cn.com.rrkd.nearby.refresh";
	/** 页码大小 **/
	private static final int pagesize = 18;

	/** 列表数据 **/
	private NearOrders entity = new NearOrders();
	/**
	 * Inflated without a parent and attached to the list only when a load reports zero pages or
	 * when removing a purchased entry leaves the list empty.
	 */
	private View emptyView;
	private TextView textView12;
	/**
	 * Status line that shows a loading text while a first-page request runs, is cleared when it
	 * finishes, and is hidden when the list is empty.
	 */
	TextView textView1;
	/**
	 * Progress view switched by showProgressView; it is shown only for first-page loads, never for
	 * loadMoreData.
	 */
	private View process_view;
	private ImageView mImage_view;

	/** 登录按钮 **/
	private TextView btn_right_login;
	/**
	 * City button: its text holds the shortened city name and its tag holds the full city string,
	 * and the tag is what every list request sends as "city".
	 */
	private TextView mTvLeftBtn;
	/**
	 * Confirmation dialog for accepting a datatype 3 order; its OK button calls submit_cansong.
	 */
	private Dialog submitDialog;
	/**
	 * Payment prompt shown for datatype 1 or 4 entries whose status is "12".
	 */
	private Dialog sbDialog2;
	/** 列表适配器 **/
	protected WaitDeliverAdapter adapter;
	/**
	 * Button most recently passed to play; onPause pauses it and a successful accept-order
	 * response stops it.
	 */
	private PlayerButton_Neary vPlayButton;
	/**
	 * Null until the user confirms a datatype 3 order; submit_cansong sends 0,0 coordinates while
	 * it is null.
	 */
	private RrkdLocationManager locationManager;
	/**
	 * Button of the row that last started a clip, reset to the pause icon when a different row
	 * starts playing.
	 */
	PlayerButton_Neary lastV;
	PlayerButton_Neary late;
	/**
	 * Opens the message list; its badge count is refreshed in onResume.
	 */
	private View right_btns;
	/** 刷新列表广播接收者 **/
	private BroadcastReceiver refreshListRecevier = new BroadcastReceiver() {
		// Any broadcast that matches the filter reloads page 1 with the current city and location.
		@Override
		public void onReceive(Context context, Intent intent) {
			loadNewData();
		}
	};

	/** 抢单后获取的Entry **/
	NearOrderEntry mNearOrderEntryOk;

	/**
	 * Adapter position of the clip last started, with -1 meaning none yet; it is compared with the
	 * tapped position to tell a new row from a repeat tap.
	 */
	int lastPosition = -1;

	/**
	 * Runs after onCreateView and onViewCreated, so mTvLeftBtn, adapter and msg_num are already
	 * set. The unread badge takes its value from countMsg, and the whole view is hidden for anyone
	 * who is not a logged-in courier. The city label is restored, and only couriers trigger a
	 * reload, so other users never send a list request from here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int num = countMsg();
		if (num > 0) {
			msg_num.setVisibility(View.VISIBLE);
			msg_num.setText(Integer.toString(num));
		} else {
			msg_num.setVisibility(View.INVISIBLE);
		}
		// getView is non-null here because onCreateView always returns an inflated view.
		if (isExpresser())
			getView().setVisibility(View.VISIBLE);
		else
			getView().setVisibility(View.GONE);

		initNormalCity();

		if (isExpresser())
			loadNewData();
	}

	/**
	 * Assigned in onViewCreated; it stays null until then, and onResume reads it only after that
	 * point.
	 */
	TextView msg_num = null;

	/**
	 * 初始化普通用户的城市
	 */
	protected void initNormalCity() {
		mTvLeftBtn.setText(R.string.neary_city);
		mTvLeftBtn.setTag(null);
		String city = RrkdApplication.getInstance().getSettingDataConfig()
				.getNormalCity();
		String tmpCity = Tools.converCity2ShortString(city);
		if (!TextUtils.isEmpty(city)) {
			mTvLeftBtn.setText(tmpCity);
			mTvLeftBtn.setTag(city);
		} else {
			// Falls back to the city of currentAddress only when the network is up and an address
			// is already known; otherwise the default label stays.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if (currentAddress != null) {
					dispCurrentCity(currentAddress.getCity());
				}
			}
		}
	}

	/**
	 * True only when the user is logged in and the user-info manager reports a courier; either
	 * check failing gives false.
	 */
	protected boolean isExpresser() {
		boolean isDeliver = true;

		if (!RrkdApplication.getInstance().isLoggedIn()) {
			isDeliver = false;
		} else if (!RrkdApplication.getInstance().getRrkdUserInfoManager()
				.isExpresser()) {
			isDeliver = false;
		}

		return isDeliver;
	}

	/**
	 * Unregistering here pairs with the registration in onCreateView, so the receiver does not
	 * outlive the view that loadNewData updates.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshListRecevier);
	}

	/**
	 * Inflates the list screen and the empty view, and connects the adapter, row callback, list
	 * listeners and refresh receiver. The adapter is built over the list from entity.getEntity().
	 * Later code changes that list and then calls notifyDataSetChanged to update the rows.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.activity_wait_deliver, container, false);
		emptyView = inflater.inflate(R.layout.empty_view, null);
		textView12 = (TextView) emptyView.findViewById(R.id.textView12);
		textView12.setText(R.string.mmp24_waitDeliver);
		// This hides the empty view's own textView1, which is a different view from the fragment's
		// textView1 found on the next line.
		emptyView.findViewById(R.id.textView1).setVisibility(View.GONE);
		textView1 = (TextView) v.findViewById(R.id.textView1);
		btn_right_login = (TextView) v.findViewById(R.id.btn_right_login);
		btn_right_login.setOnClickListener(this);
		right_btns = v.findViewById(R.id.right_btns);
		right_btns.setOnClickListener(this);
		mTvLeftBtn = (TextView) v.findViewById(R.id.btn_left);
		mTvLeftBtn.setOnClickListener(this);
		setTitleInfo(v, "待取货");
		process_view = v.findViewById(R.id.process_view);
		bbListView = (BBListView) v.findViewById(R.id.mylist);

		adapter = new WaitDeliverAdapter(getActivity(), entity.getEntity());
		// Row buttons such as accept, pick up and pay are handled by callback, not by onItemClick.
		adapter.setonClick(callback);
		bbListView.setAdapter(adapter);
		bbListView.setOnItemClickListener(this);
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);
		// Only pull-down from the top is enabled; further pages load through the last-item-visible
		// listener instead of a pull from the end.
		bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);

		footer = bbListView.getFooterLoadingView();

		// 注册刷新列表广播接收者
		IntentFilter filter = new IntentFilter(FLAG_RECEIVER_REFRESH_LIST);
		// Registered on the activity, so the receiver stays active while the view exists, even
		// when the fragment is not resumed.
		getActivity().registerReceiver(refreshListRecevier, filter);

		adapter.setOnAdapterItemClickListener(new WaitDeliverAdapter.onAdapterClickListener() {

			@Override
			public void onPlayItemClick(View v, int position) {
				play(v, position);
			}
		});

		return v;
	}

	/**
	 * 播放语音
	 * 
	 * @param v
	 * @param position
	 */
	private void play(View v, final int position) {

		vPlayButton = (PlayerButton_Neary) v;
		vPlayButton
				.setOneClickListener(new PlayerButton_Neary.Player_CompletionListeners() {
					@Override
					public void one_ItemClick(int position) {
						// Playback finished: no row stays marked as playing in the adapter.
						adapter.setPlayer_positon(-1);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void OnpauseOrstart(int position) {
						// Pause or resume marks this row as the playing one in the adapter.
						adapter.setPlayer_positon(position);
						adapter.notifyDataSetChanged();
					}
				});
		// The position indexes entity's list directly, so it must match the adapter's row
		// numbering.
		NearOrderEntry orderData = (NearOrderEntry) entity.getEntity().get(position);

		if (orderData.getVoiceurl() != null && !orderData.getVoiceurl().equals("")) {
			try {
				if (lastPosition != position) {
					if (lastPosition != -1) {
						if (lastV != null) {
							Drawable left = getResources().getDrawable(
									R.drawable.nearby_new_pause);
							lastV.setCompoundDrawablesWithIntrinsicBounds(left,
									null, null, null);
						}
					}
					RrkdApplication.getInstance()
							.cleanMediaPlayerInstence();
					lastPosition = position;
					lastV = (PlayerButton_Neary) v;
					adapter.setPlayer_positon(position);
				}

				// Because lastPosition was just set for a new row, both position arguments are
				// equal whenever this is reached.
				vPlayButton.play(orderData.getVoiceurl(), position, lastPosition);

			} catch (Exception e1) {
			}
		} else {
			Toast.makeText(getActivity(), "播放录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (vPlayButton != null) {
			vPlayButton.onPause();

			Drawable left = getResources().getDrawable(
					R.drawable.nearby_new_pause);
			vPlayButton.setCompoundDrawablesWithIntrinsicBounds(left, null,
					null, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			showProgressView(false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		msg_num = (TextView) view.findViewById(R.id.msg_num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if (!isDetached()) {
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				startActivityForResult(intent,
						CityListActivity.REQUEST_CODE);
			}
			break;
		case R.id.right_btns:
			if (!isDetached()) {
				Intent intent1 = new Intent(getActivity(),
						MyCaseListV2Activity.class);
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CityListActivity.REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			dispCurrentCity(data
					.getStringExtra(CityListActivity.EXTRA_CITY));
			Address address = new Address();
			String city = (String) mTvLeftBtn.getTag();
			address.setCity(city);
			if (currentAddress == null) {
				// 从baidu获取
				BDLocation bdl = rrkdLocationManager.getLastLocation();
				if (bdl != null) {
					address.setLat(bdl.getLatitude());
					address.setLng(bdl.getLongitude());
				}
			} else {
				address.setLat(currentAddress.getLat());
				address.setLng(currentAddress.getLng());
			}
			beginRefershData(address, true);

		} else if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 40004 && mNearOrderEntryOk != null) { // 成功领货
				entity.getEntity().remove(mNearOrderEntryOk);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 显示当前的城市
	 * 
	 * @param city
	 */
	private void dispCurrentCity(String city) {
		String tmpCity = Tools.converCity2ShortString(city);
		// 当前的城市展示
		mTvLeftBtn.setTag(city);
		mTvLeftBtn.setText(tmpCity);
	}

	/**
	 * 显示列表的view
	 * 
	 * @param show
	 *            true 表示要显示，false表示要隐藏
	 */
	private void showProgressView(boolean show) {
		if (process_view != null && !isDetached()) {
			if (show) {
				process_view.setVisibility(View.VISIBLE);
			} else {
				process_view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按订单类型打开对应的详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = (int) id;
		NearOrderEntry express = (NearOrderEntry) adapter.getItem(index);
		if (express.getDatatype() == 2) {// 去第三方购买界面
			Intent intent = new Intent(getActivity(), MyshopActivity.class);
			intent.putExtra("extral_id",
					express.getGoodsId());
			intent.putExtra("state", "1");
			intent.putExtra("roler",
					String.valueOf(Roler.DELIVER_ROLE));
			startActivityForResult(intent, 1111);
		} else if (express.getDatatype() == 1) {// 去买点东西界面

			Intent intent = new Intent(getActivity(), MyOrderActivity.class);
			intent.putExtra("extral_id",
					express.getGoodsId());
			intent.putExtra("usertype", "3");
			intent.putExtra("state", "4");
			intent.putExtra("roler",
					String.valueOf(Roler.DELIVER_ROLE));
			startActivityForResult(intent, 2222);
		} else if (express.getDatatype() == 4) {// 拼单
			Intent intent = new Intent(getActivity(), NearByPinDanActivity.class);
			intent.putExtra("extral_id",
					express.getPacksid());
			startActivity(intent);
		}

	}

	/**
	 * 数据的开始加载
	 */
	private void beginRefershData(Address address, boolean isnew) {
		if (getActivity() != null) {

			if (!NetworkUtils.isNetworkAvailable(getActivity())) {

				displayMsg(R.string.rrkd_net_bad);

			} else {
				loadNewData(address, isnew);
			}

		}
	}

	@Override
	protected void loadNewData() {
		RrkdApplication.getInstance().cleanMediaPlayerInstence();
		adapter.setPlayer_positon(-1);
		Address address = new Address();
		String city = (String) mTvLeftBtn.getTag();
		address.setCity(city);
		if (currentAddress != null) {
			address.setLat(currentAddress.getLat());
			address.setLng(currentAddress.getLng());
		} else {
			// 从baidu获取
			BDLocation bdl = rrkdLocationManager.getLastLocation();
			if (bdl != null) {
				address.setLat(bdl.getLatitude());
				address.setLng(bdl.getLongitude());
			}
		}
		beginRefershData(address, true);
	}

	/**
	 * Requests page 1 of the list for the given address. isnew controls only whether the progress
	 * view is shown; every caller shown passes true.
	 */
	protected void loadNewData(final Address address, final boolean isnew) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				// Posting through textView1 runs the text change on the UI thread, whichever
				// thread calls onStart.
				textView1.post(new Runnable() {

					@Override
					public void run() {
						textView1.setText("人人快递努力加载中...");
					}
				});

				// 如果是下拉刷新此时为false 。加载时为true
				if (isnew)
					showProgressView(isnew);
			}

			@Override
			public void onFinish() {
				// The pull-to-refresh state is ended on every completion, success or failure.
				onFinishedRefresh();
				textView1.post(new Runnable() {

					@Override
					public void run() {
						textView1.setText("");
					}
				});
				if (isnew)
					showProgressView(false);
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				try {
					JSONObject json = new JSONObject(responseString);
					// A missing "data" array throws here, so nothing below runs and the list is
					// left unchanged.
					JSONArray jsonArray = json.getJSONArray("data");
					ArrayList<NearOrderEntry> tmpList = NearOrderEntry
							.parseJson(jsonArray);

					int pageCount = json.optInt("pagecount");
					int currentPageIndex = json.optInt("pageindex");

					// pagecount and pageindex are passed through as the server sent them; optInt
					// yields 0 when either is absent.
					entity.addList(tmpList, pageCount, currentPageIndex);

					// Saving the request's city and coordinates lets loadMoreData ask for later
					// pages with exactly the same filters, even if the location changes later.
					entity.setLat(address.getLat() + "");
					entity.setLon(address.getLng() + "");
					entity.setCityName(address.getCity());

					// A pagecount of 0 means an empty result, so the empty view takes over and the
					// status line is hidden.
					if (pageCount == 0) {
						bbListView.setEmptyView(emptyView);
						textView1.setVisibility(View.INVISIBLE);
					}

					adapter.notifyDataSetChanged();

					// The footer state is sent as a message whose what field holds entity's
					// current state.
					Message msg = footerRefresher.obtainMessage();
					int currentStat = entity.getCurrentStat();
					msg.what = currentStat;
					footerRefresher.sendMessage(msg);

					onStartRefresh();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {

				// A failed first page hides progress, shows the server's message and ends the
				// refresh.
				showProgressView(false);
				dispFailMsg(statusCode, responseString);
				onFinishedRefresh();

			}

		};
		try {
			JSONObject json = new JSONObject();
			// pageindex and listtype are sent as strings and pagesize as the int 18; the
			// coordinates become strings by concatenation, so a latitude of 30.5 is sent as
			// "30.5".
			json.put("pageindex", "1");

			json.put("city", address.getCity());
			json.put("lon", address.getLng() + "");
			json.put("lat", address.getLat() + "");
			json.put("listtype", "1");
			json.put("pagesize", pagesize);

			// Resets paging so that loadMoreData may next ask for page 2. This happens before the
			// login check, so paging is reset even when no request is sent.
			entity.setIslodingmore(true);
			currentPage = 1;
			if (getActivity() != null
					&& RrkdApplication.getInstance().isLoggedIn()) {
				RrkdHttpTools.D42_takeDeliveryList(getActivity(),
						bbHttpClient, json, responseHandler);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Page number of the last request sent; loadMoreData sends nothing when the next page equals
	 * it.
	 */
	private int currentPage = 1;

	@Override
	protected void loadMoreData() {

		if (entity.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {

			if (!entity.isIslodingmore()) {
				return;
			}

			RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess200(int statusCode, String responseString) {

					try {
						JSONObject json = new JSONObject(responseString);
						JSONArray jsonArray = json.getJSONArray("data");
						ArrayList<NearOrderEntry> tmpList = NearOrderEntry
								.parseJson(jsonArray);

						int pageCount = json.optInt("pagecount");
						int currentPageIndex = json.optInt("pageindex");

						// Appending and the change of page index are left to entity.addList; the
						// footer message then reflects its new state.
						entity.addList(tmpList, pageCount, currentPageIndex);

						adapter.notifyDataSetChanged();

						Message msg = footerRefresher.obtainMessage();
						int currentStat = entity.getCurrentStat();
						msg.what = currentStat;
						footerRefresher.sendMessage(msg);

						entity.setIslodingmore(true);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					currentPage = entity.getCurrentPageIndex();
					entity.setIslodingmore(true);
				}

			};
			try {
				JSONObject json = new JSONObject();
				int curent = entity.getCurrentPageIndex() + 1;

				json.put("pageindex", "" + curent);

				// Filters come from entity, saved there by the last first-page success.
				json.put("city", entity.getCityName());
				json.put("lon", entity.getLon());
				json.put("lat", entity.getLat());
				json.put("listtype", "1");
				json.put("pagesize", pagesize);
				if (currentPage != curent) {
					if (getActivity() != null
							&& RrkdApplication.getInstance().isLoggedIn()) {
						RrkdHttpTools.D42_takeDeliveryList(getActivity(),
								bbHttpClient, json, responseHandler);
					}

					currentPage = curent;
					entity.setIslodingmore(false);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * After the base search, a missing location fix leads to a dialog whose OK opens the city
	 * picker with the same request code, so a chosen city flows through onActivityResult.
	 */
	@Override
	protected void searchCurrentAddress(
			BaiMapSimpleActivity.MyOwnSearchListenrer
					mySearchListener) {
		super.searchCurrentAddress(mySearchListener);
		BDLocation lastLocation = rrkdLocationManager.getLastLocation();
		if (lastLocation == null) {
			// 定位失败
			createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isDetached()) {

						Intent intent = new Intent(getActivity(),
								CityListActivity.class);
						startActivityForResult(intent,
								CityListActivity.REQUEST_CODE);
					}
				}
			}, R.string.cancel, null, R.string.neary_tip, R.string.rrkd_tip)
					.show();
		}
	}

	/**
	 * Builds, but does not show, a one-button dialog with a string-resource body. A title of 0
	 * falls back to rrkd_tip. The button dismisses the dialog before running okListener, which may
	 * be null, and it acts only while the dialog is showing.
	 */
	protected Dialog createSimpleOkDialog(int right,
			final View.OnClickListener okListener, final int content,
			final int title) {
		final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_single);
		dlg.setCanceledOnTouchOutside(false);

		TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(content);

		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		dialogLeftBtn.setText(right);

		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			}
		});

		return dlg;
	}

	/**
	 * Same as the resource version but with a plain string body, used for server messages and
	 * formatted text.
	 */
	@Override
	protected Dialog createSimpleOkDialog(int right,
			final View.OnClickListener okListener, final String content,
			final int title) {
		final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_single);
		dlg.setCanceledOnTouchOutside(false);

		TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(content);

		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		dialogLeftBtn.setText(right);

		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			}
		});

		return dlg;
	}

	/**
	 * Builds, but does not show, a dialog with a loading text that does not close on an outside
	 * touch.
	 */
	private Dialog createProgressDialog() {
		final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_progress_dialog);
		dlg.setCanceledOnTouchOutside(false);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(R.string.loading);

		return dlg;
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which on Android needs
	 * the CALL_PHONE permission.
	 */
	protected void phoneMmp(String mobile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 *            需要拨打的电话号码
	 */
	protected void dispPhoneDialog(final String phone) {
		final int dlgStr = R.string.mmp422;
		if (!TextUtils.isEmpty(phone)) {

			Dialog dlg = createSimpleOkDialog(R.string.mmp40,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							phoneMmp(phone);
						}
					}, dlgStr, R.string.mmp41);
			dlg.show();
		}
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 *            需要拨打的电话号码
	 */
	protected void dispPhoneDialog_shop(final String phone) {
		if (!TextUtils.isEmpty(phone)) {
			Dialog dlg = createSimpleOkDialog(R.string.mmp40,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(phone)) {
								phoneMmp(phone);
							}
						}
					}, R.string.mmp42_c, R.string.mmp41);
			dlg.show();
		}
	}

	/**
	 * Starts UnionPay for the transaction number tn in the mode set by RrkdConfig.PAY_MODULE.
	 */
	private void payUnionMoney(String tn) {
		UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null,
				null, tn, RrkdConfig.PAY_MODULE);
	}

	/**
	 * 更新UI界面
	 * 
	 * @param state
	 *            状态
	 * @param tn
	 *            支付流水号
	 * @param phone
	 *            需要拨打的电话号码
	 */
	protected void updataUi(int state, String tn, final String phone) {
		if (TextUtils.isEmpty(tn)) {
			switch (state) {
			case 0:
				dispPhoneDialog(phone);
				break;
			case 1:
				Dialog dlg = createSimpleOkCacelDialog(R.string.later,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, R.string.right_now, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										RrkdPayActivity.class);
								startActivity(intent);
							}
						}, R.string.chongzhi_tip, 0);
				dlg.show();
				break;
			case 2:
				Dialog dlg2 = createSimpleOkDialog(R.string.ikonw,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						}, R.string.not_enought_minerals, R.string.failed);
				dlg2.show();
				break;
			}
		} else {
			if (state == 3)
				payUnionMoney(tn);
		}
	}

	/**
	 * Set by dispNMmpDlg and read when its OK button is clicked, so the click uses the value from
	 * the latest call.
	 */
	int userstatus;

	/**
	 * 成为快递员向导
	 */
	protected void dispNMmpDlg() {
		String status = RrkdApplication.getInstance()
				.getRrkdUserInfoManager().getUserstatus();
		if (status == null || "".equals(status)) {
			userstatus = 0;
		} else {
			userstatus = Integer.parseInt(status);
		}

		switch (userstatus) {
		case 0:// 未学习问答
		case 1:// 答题正确 没交押金申请
		case 2:// 押金交过
			dialogMsgRes = R.string.mmp58;
			break;
		case 3:// 提交过申请
		case 4:// 预约状态
			dialogMsgRes = R.string.mmp_apply;
			break;
		case 5:// 正式状态
			dialogMsgRes = R.string.mmp_access;
			break;
		}

		Dialog dlg = createSimpleOkCacelDialog(R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (userstatus) {
						case 0:// 未学习问答
						case 1:// 答题正确 没交押金申请
						case 2:// 押金交过
							if ("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer())) {
								Intent intent = new Intent(getActivity(),
										StudyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:// 提交过申请
						case 4:// 预约状态
							Intent intent = new Intent(getActivity(),
									WriteCourierInfoActivity.class);
							startActivity(intent);
							break;
						case 5:// 正式状态
							Intent inten = new Intent(getActivity(),
									AccessCourierInfoActivity.class);
							startActivity(inten);
							break;
						}

					}
				}, R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, dialogMsgRes, 0);
		dlg.show();
	}

	/**
	 * Shows a server-supplied message under the mmp35 title; an empty or null message shows
	 * nothing.
	 */
	protected void DisDialog_First_Order(String content) {
		if (!TextUtils.isEmpty(content)) {

			Dialog dlg = createSimpleOkDialog(R.string.mmp59999,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, content, R.string.mmp35);
			dlg.show();
		}
	}

	/**
	 * Message resource for dispNMmpDlg's dialog; it starts as mmp35 and is overwritten by
	 * dispNMmpDlg and by the state-4 failure in submit_cansong.
	 */
	int dialogMsgRes = R.string.mmp35;

	/**
	 * 提交接单请求
	 */
	private void submit_cansong(final String goodsId, final String phone) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					RrkdApplication.getInstance().getC9();
					// An unparsable body throws JSONException, which skips the toast, the
					// navigation and the refresh.
					JSONObject json = new JSONObject(responseString);
					json.optInt("state", 0);

					Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getActivity(),
							MyOrderCanSongActivity.class);
					intent.putExtra("extral_id", goodsId);
					intent.putExtra("jump", 9);
					startActivity(intent);

					// 播放中
					if (vPlayButton != null) {
						vPlayButton.stop();
					}
					// 通知附近的列表刷新数据
					NotityNearbyListInfo();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString,
					int state) {

				if (state == 4) {
					dialogMsgRes = R.string.mmp58;
					dispNMmpDlg();
				} else if (statusCode == -200) {
					DisDialog_First_Order(responseString);
				} else {
					DisDialog_First_Order(responseString);
				}
			}
		};
		try {
			double lat = 0;
			double lng = 0;
			// The coordinates stay 0,0 unless locationManager is set and its last fix has a
			// location type below 162.
			if (locationManager != null) {
				BDLocation location = locationManager.getLastLocation();
				if (location != null && location.getLocType() < 162) {
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
			JSONObject json = new JSONObject();
			json.put("lon", lng);
			json.put("lat", lat);
			json.put("goodsid", goodsId);

			RrkdHttpTools.L15_requestNearbyMyshop(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception exception) {
		}
	}

	/** 提交抢单按钮动作，弹出提交Dialog；更新我的订单信息 **/
	WaitDeliverAdapter.ICoallBack callback = new WaitDeliverAdapter.ICoallBack() {
		String goodsId;
		String goodscost;
		String phone;
		String tn;
		String status;

		@Override
		public void onClickButton(final int datatype, NearOrderEntry nearOrderEntry) {
			goodsId = nearOrderEntry.getGoodsId();
			goodscost = nearOrderEntry.getGoodscost();
			phone = nearOrderEntry.getPhone();
			tn = nearOrderEntry.getTn(); // 支付凭证
			status = nearOrderEntry.getStatus();

			if (!RrkdApplication.getInstance().isLoggedIn()) {
				Toast.makeText(getActivity(), "亲，您还没有登录哦。",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (!RrkdApplication.getInstance()
					.getRrkdUserInfoManager().isExpresser()) {
				dispNMmpDlg();
			} else {
				switch (datatype) {
				case 1:
					if ("12".equalsIgnoreCase(status)) {
						String content = String.format(getResources()
								.getString(R.string.mmp80_2), goodscost);
						sbDialog2 = createSimpleOkCacelDialog(R.string.yes,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										UPPayAssistEx.startPayByJAR(
												getActivity(),
												PayActivity.class, null, null,
												tn, RrkdConfig.PAY_MODULE);
									}
								}, R.string.no, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (sbDialog2 != null && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}

						sbDialog2.show();
					} else {
						// Remembered so that a RESULT_OK for request 40004 in onActivityResult can
						// remove this entry from the list.
						mNearOrderEntryOk = nearOrderEntry;
						Intent intent = new Intent(getActivity(),
								ReceiveOrderActivity.class);
						intent.putExtra("goodsid",
								nearOrderEntry.getGoodsId());
						startActivityForResult(intent, 40004);
					}

					break;

				case 2:
					if (RrkdApplication.getInstance().isLoggedIn()) {
						purchased(goodsId, nearOrderEntry);
					} else {
						Toast.makeText(getActivity(), "亲，您还没有登录哦。",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 3:
					if (RrkdApplication.getInstance().isLoggedIn()) {
						submitDialog = createSimpleOkCacelDialog(R.string.yes,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The location manager is fetched only when the user
										// confirms, just before submit_cansong reads it.
										locationManager = RrkdApplication
												.getInstance()
												.getLocationManager();
										submit_cansong(goodsId, phone);

									}
								}, R.string.no, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}, "是否接单?", 0);
						submitDialog.show();
					} else {
						Toast.makeText(getActivity(), "亲，您还没有登录哦。",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					break;
				case 4:
					if ("12".equalsIgnoreCase(status)) {
						String content = String.format(getResources()
								.getString(R.string.mmp80_2), goodscost);
						sbDialog2 = createSimpleOkCacelDialog(R.string.yes,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										UPPayAssistEx.startPayByJAR(
												getActivity(),
												PayActivity.class, null, null,
												tn, RrkdConfig.PAY_MODULE);
									}
								}, R.string.no, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (sbDialog2 != null && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}

						sbDialog2.show();
					} else {
						mNearOrderEntryOk = nearOrderEntry;
						Intent intent = new Intent(getActivity(),
								ReceiveOrderActivity.class);
						intent.putExtra("goodsid",
								nearOrderEntry.getGoodsId());
						startActivityForResult(intent, 40004);
					}

					break;
				case 5:
					mNearOrderEntryOk = nearOrderEntry;
					Intent intent = new Intent(getActivity(),
							ReceiveOrderActivity.class);
					intent.putExtra("goodsid",
							nearOrderEntry.getGoodsId());
					startActivityForResult(intent, 40004);
					break;
				}
			}
		}
	};

	/**
	 * 通知附近列表刷新界面
	 */
	private void NotityNearbyListInfo() {
		Intent newMsgIntent = null;

		if (newMsgIntent == null)
			newMsgIntent = new Intent();

		newMsgIntent.setAction(FLAG_RECEIVER_REFRESH_LIST);

		getActivity().sendBroadcast(newMsgIntent);
	}

	/**
	 * 按人人代购和人人货栈交互状态显示对话框
	 * 
	 * @param state
	 *            状态
	 * @param phone
	 *            需要拨打的电话号码
	 */
	protected void updateDialogbyMyshopState(int state, String phone) {
		switch (state) {
		case 0: // 打电话
			dispPhoneDialog_shop(phone);

			break;
		case 1: // 押金不足
			showPoorDialog();
			break;
		case 2: // 不是有效的快递员
			showNotExpresserDialog();
			break;
		}
	}

	/**
	 * 显示快递员错误对话框
	 */
	private void showNotExpresserDialog() {
		Dialog dlg = createSimpleOkCacelDialog(
				R.string.nearby_shop_expresser_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String status = RrkdApplication.getInstance()
								.getRrkdUserInfoManager().getUserstatus();
						int userstatus;
						if (status == null || "".equals(status)) {
							userstatus = 0;
						} else {
							userstatus = Integer.parseInt(status);
						}
						switch (userstatus) {
						case 0:// 未学习问答
						case 1:// 答题正确 没交押金申请
						case 2:// 押金交过
							if ("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer())) {
								Intent intent = new Intent(getActivity(),
										StudyActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:// 提交过申请
						case 4:// 预约状态
						case 5:// 正式状态
							Intent intent = new Intent(getActivity(),
									CourierInfoActivity.class);
							startActivity(intent);
							break;
						}
					}
				}, R.string.nearby_shop_expresser_dlg_left,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}, R.string.nearby_shop_expresser_dlg_content, 0);
		dlg.show();
	}

	/**
	 * 押金不足
	 */
	private void showPoorDialog() {
		Dialog dlg = createSimpleOkCacelDialog(
				R.string.nearby_shop_poor_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RrkdPayActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_poor_dlg_left,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.nearby_shop_poor_dlg_content, 0);
		dlg.show();
	}

	/**
	 * Sends the purchase request with buyid and location. On success it removes that entry from
	 * the list and shows the empty view when nothing is left; on failure it shows the server's
	 * message. An error while building the request sends nothing.
	 */
	private void purchased(final String buyid, final NearOrderEntry myNearOrderEntry) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				if (adapter != null) {

					RrkdApplication.getInstance().getC9();

					entity.getEntity().remove(myNearOrderEntry);
					if (entity.getEntity() == null
							|| entity.getEntity().size() == 0) {
						bbListView.setEmptyView(emptyView);
						textView1.setVisibility(View.INVISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				dispFailMsg(statusCode, responseString);

			}

		};
		try {
			JSONObject json = new JSONObject();
			json.put("buyid", buyid);
			fillLocation(json);
			RrkdHttpTools.H3_requestAgentPurchased(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception exception) {
		}

	}

	/**
	 * Adds "lon" and "lat" as strings, using "0.0" for both when there is no fix; a longitude of
	 * 116.4 becomes "116.4". When rrkdLocationManager is null, neither key is added.
	 */
	protected void fillLocation(JSONObject json) throws JSONException {
		// fill location info
		if (rrkdLocationManager != null) {
			BDLocation loc = rrkdLocationManager.getLastLocation();
			String lon = "0.0";
			String lat = "0.0";
			if (loc != null) {
				lon = loc.getLongitude() + "";
				lat = loc.getLatitude() + "";
			}

			json.put("lon", lon);
			json.put("lat", lat);
		}
	}

}
