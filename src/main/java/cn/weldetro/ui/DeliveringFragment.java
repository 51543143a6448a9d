/*
 * Shows a courier's list of orders that are out for delivery, fetched page by page from the server
 * for a city and a pair of coordinates, and lets the courier play an order's voice note, open its
 * details, report arrival and enter a sign code. onCreateView wires the list, the adapter and a
 * refresh broadcast receiver, and onActivityCreated starts a location lookup whose result reaches
 * mySearchListener and then beginRefershData and loadNewData(Address, boolean) for page one.
 * loadMoreData then asks for later pages, using the city, lat and lon that the first-page success
 * stored in entity. The adapter reads entity's list directly, so every change to entity is
 * followed by notifyDataSetChanged. Row button taps go through callback to requestExpress or
 * requestShop, and a reached express order moves on to FillSignCodeActivity, whose OK result
 * removes that order from the list.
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
import cn.weldetro.SystemConfig;
import cn.weldetro.RrkdConfig;
import cn.weldetro.model.Address;
import cn.weldetro.model.NearOrderEntry;
import cn.weldetro.model.NearOrders;
import cn.weldetro.model.Roler;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.adapter.DeliveringAdapter;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.exceptionreport.ExceptionRreportActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.message.MyCaseListV2Activity;
import cn.weldetro.ui.myorder.FillSignCodeActivity;
import cn.weldetro.ui.myorder.MyOrderActivity;
import cn.weldetro.ui.myorder.MyOrderCanSongActivity;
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

public class DeliveringFragment extends BaiMapSimpleFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "DeliveringFragment";
	/**
	 * Broadcast action for reloading the list. onCreateView registers refreshListRecevier for it
	 * and NotityNearbyListInfo sends it, so a successful accept call here also reloads this list.
	 */
	public static final String FLAG_RECEIVER_REFRESH_LIST = "cn.com.rrkd.nearby.refresh";
	private TextView mTvLeftBtn;
	private View emptyView;
	/**
	 * Holds the loaded orders and the paging state (current page index, load state, the loading
	 * flag, and the city, lat and lon of the last first-page load). The adapter is built over
	 * entity.getEntity(), so changes to this list appear only after notifyDataSetChanged.
	 */
	private NearOrders entity = new NearOrders();
	/**
	 * Set true in onCreateView, in onDestroyView and after a city is picked, and cleared after a
	 * successful first-page load. setUserVisibleHint hides the progress view for a missing network
	 * only while it is false.
	 */
	private boolean fg = false;
	/**
	 * submit_cansong reads a last fix from this only when it is non-null, and sends zero
	 * coordinates otherwise.
	 */
	private RrkdLocationManager locationManager;

	/**
	 * Any broadcast with FLAG_RECEIVER_REFRESH_LIST reloads page one, using the city held in
	 * mTvLeftBtn's tag.
	 */
	private BroadcastReceiver refreshListRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadNewData();
		}
	};

	/**
	 * Passed to getCurrentAddress. Both the start and finish callbacks post the same locating
	 * text, and posting runs the update on the view's UI thread.
	 */
	private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener =new BaiMapSimpleActivity.MyOwnSearchListenrer() {
		@Override
		public void searchFinished() {
			textView1.post(new Runnable() {
				@Override
				public void run() {
					textView1.setText("定位中....");
				}
			});
		}

		@Override
		public void searchStarted() {
			textView1.post(new Runnable() {
				@Override
				public void run() {
					textView1.setText("定位中....");
				}
			});
		}

		@Override
		public void onAddressResult(Address address) {
			// A city already held in the tag (from the saved normal city or an earlier pick)
			// replaces the located city. The located coordinates are kept, but the list stays on
			// the chosen city.
			if(mTvLeftBtn!=null&&mTvLeftBtn.getTag()!=null){
				address.setCity((String)mTvLeftBtn.getTag());
			}
			dispCurrentCity(address.getCity());
			beginRefershData(address, true);
		}
	};
	TextView textView1;
	private TextView btn_right_login;
	private View process_view;

	private PlayerButton_Neary vPlayButton;
	/**
	 * lastV and lastPosition remember the voice button that played last, so play can reset its
	 * icon when another row is tapped. A lastPosition of -1 means nothing has played yet.
	 */
	PlayerButton_Neary lastV;
	PlayerButton_Neary late;
	int lastPosition = -1;
	private ImageView mImage_view;
	private Dialog sbDialog2;
	protected DeliveringAdapter adapter;
	private View right_btns;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected Dialog progressDialog;

	/**
	 * Updates the unread badge, hides the whole fragment view unless the user is a logged-in
	 * courier, and resets the city. The city is reset before loadNewData so the tag holds the city
	 * that the request sends.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int count = countMsg();
		if(count>0){
			msg_num.setText(String.valueOf(count));
			msg_num.setVisibility(View.VISIBLE);
		}else {
			msg_num.setVisibility(View.INVISIBLE);
		}
		if(isExpresser())
			getView().setVisibility(View.VISIBLE);
		else
			getView().setVisibility(View.GONE);
		initNormalCity();
		if(isExpresser()) {
			loadNewData();
		}
	}
	/**
	 * The tag keeps the full city name for requests, and the text shows the short form. The tag is
	 * cleared first, so with no saved city and no currentAddress it stays null and loadNewData
	 * sends a null city, which JSONObject.put treats as removing the "city" key.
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
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if (currentAddress != null) {
					dispCurrentCity(currentAddress.getCity());
				}
			}
		}
	}


	/**
	 * True only when the user is logged in and the user-info manager reports a courier. onResume
	 * uses it both to hide the view and to skip loading.
	 */
	protected boolean isExpresser() {
		if(!RrkdApplication.getInstance().isLoggedIn()){
			//未登陆
			return false;
		}
		if(!RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser()){
			//非快递员
			return false;
		}
		return true;
	}

	/**
	 * Unregisters the receiver registered in onCreateView, so each created view has exactly one
	 * matching registration.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshListRecevier);
		fg = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 此处的onCreateView方法可能还未执行，先判断对应的View是否初始化
			if (!fg) {
				if (textView1 != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
					showProgressView(false);
				}
			}
		} else {// 不可见
			if (vPlayButton != null) {
				vPlayButton.stop();
				RrkdApplication.getInstance().cleanMediaPlayerInstence();
				if (adapter != null) {
					adapter.setPlayer_positon(-1);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_wait_deliver, container, false);
		// Inflated without a parent because it is only attached as the list's empty view when the
		// server reports zero pages.
		emptyView = inflater.inflate(R.layout.empty_view, null);
		textView12 = (TextView) emptyView.findViewById(R.id.textView12);
		textView12.setText(R.string.mmp24_delivering);
		emptyView.findViewById(R.id.textView1).setVisibility(View.GONE);
		textView1 = (TextView) v.findViewById(R.id.textView1);
		// 定位等待...

		btn_right_login = (TextView) v.findViewById(R.id.btn_right_login);
		btn_right_login.setOnClickListener(this);
		right_btns = v.findViewById(R.id.right_btns);
		right_btns.setOnClickListener(this);
		mTvLeftBtn = (TextView) v.findViewById(R.id.btn_left);
		mTvLeftBtn.setOnClickListener(this);
		mTvLeftBtn.setText(R.string.neary_city);
		setTitleInfo(v,"送货中");

		process_view = v.findViewById(R.id.process_view);
		bbListView = (BBListView) v.findViewById(R.id.mylist);

		// The adapter shares entity's list instead of a copy, so loads that add to entity show up
		// after notifyDataSetChanged.
		adapter=new DeliveringAdapter(getActivity(), entity.getEntity());
		adapter.setonClick(callback);
		bbListView.setAdapter(adapter);
		bbListView.setOnItemClickListener(this);
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);

		bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);
		footer = bbListView.getFooterLoadingView();
		fg = true;
		// This registration is paired with the unregister in onDestroyView.
		IntentFilter filter = new IntentFilter(FLAG_RECEIVER_REFRESH_LIST);
		getActivity().registerReceiver(refreshListRecevier, filter);
		adapter.setOnAdapterItemClickListener(new DeliveringAdapter.onAdapterClickListener() {
			@Override
			public void onPlayItemClick(View v, int position) {
				play( v,  position);
			}
		});
		// If creating the dialog fails, the failure is swallowed and progressDialog stays null.
		// Every request handler checks for null before showing or dismissing it.
		try {
			if ( progressDialog == null) {
				progressDialog = createProgressDialog();
			}
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		} catch (Throwable e) {

		}
		return v;
	}
	/**
	 * Keeps the tapped button in vPlayButton so onPause, the hidden state and the accept calls can
	 * stop it. Trace: tapping row 2 first sets lastPosition to 2; tapping row 5 then resets row
	 * 2's icon to the pause drawable, sets lastPosition to 5, clears the shared player and marks
	 * row 5 in the adapter; tapping row 5 again skips that block and calls play directly.
	 */
	private void play(View v,int position){
		vPlayButton = (PlayerButton_Neary) v;

		// Completion resets the adapter's playing row to -1, while pause or start marks the given
		// row, and each redraws the list.
		vPlayButton.setOneClickListener(new PlayerButton_Neary.Player_CompletionListeners() {
			@Override
			public void one_ItemClick(int position) {
				adapter.setPlayer_positon(-1);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void OnpauseOrstart(int position) {
				adapter.setPlayer_positon(position);
				adapter.notifyDataSetChanged();
			}
		});
		NearOrderEntry orderData = entity.getEntity().get(position);

		// An order with a null or empty voice URL shows a failure toast and plays nothing.
		// Exceptions thrown during playback are swallowed.
		if (orderData.getVoiceurl() != null && !orderData.getVoiceurl().equals("")) {
			try {
				//inform adapter now do which voice button operation
				if(lastPosition!=position){//
					if(lastPosition==-1){//第一次播放
						lastPosition=position;
						lastV=(PlayerButton_Neary)v;
					}else {
						if(lastV!=null){
							Drawable left = this.getResources().getDrawable(
									R.drawable.nearby_new_pause);//改变上一个button的状态
							lastV.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						}
						lastPosition=position;
						lastV=(PlayerButton_Neary)v;
					}
					RrkdApplication.getInstance().cleanMediaPlayerInstence();//停止其他播放按钮
					adapter.setPlayer_positon(position);//刷新当前的播放按钮
				}

				vPlayButton.play(orderData.getVoiceurl(), position, lastPosition);
			} catch (Exception e) {
			}

		} else {
			Toast.makeText(getActivity(), "播放录音失败", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		if (vPlayButton != null) {
			vPlayButton.onPause();//停止播放
			Drawable left = this.getResources().getDrawable(
					R.drawable.nearby_new_pause);//恢复播放按钮的状态
			vPlayButton.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			getCurrentAddress(mySearchListener);
		} else {
			showProgressView(false);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:// 点击城市名称
				if (!isDetached()) {
					Intent intent = new Intent(getActivity(), CityListActivity.class);
					startActivityForResult(intent, CityListActivity.REQUEST_CODE);
				}
				break;
			case R.id.right_btns:
				if (!isDetached()) {
					Intent intent = new Intent(getActivity(), MyCaseListV2Activity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a city is picked, coordinates come from the current address, or else from the last
		// location fix. If neither exists, the Address keeps its default lat and lng. The city
		// field takes the picked city.
		if (requestCode == CityListActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			dispCurrentCity(data.getStringExtra(CityListActivity.EXTRA_CITY));
			Address address = new Address();
			address.setCity(data.getStringExtra(CityListActivity.EXTRA_CITY));
			
			if (null == currentAddress) {
				BDLocation bdl = rrkdLocationManager.getLastLocation();
				if (bdl != null) {
					address.setLat(bdl.getLatitude());
					address.setLng(bdl.getLongitude());
				}
			} else {
				address.setLat(currentAddress.getLat());
				address.setLng(currentAddress.getLng());
			}
			 fg = true;
			beginRefershData(address, true);
		} else if(requestCode==REQUESTCODE_SIGNCODEing&&resultCode==Activity.RESULT_OK){
			entity.getEntity().remove(mNearOrderEntry);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 根据地址改变当前城市
	 * @param city
	 */
	private void dispCurrentCity(String city) {
		// The tag receives the full name, which the loaders send to the server, and the button
		// shows the shortened name.
		String tmpCity = Tools.converCity2ShortString(city);
		mTvLeftBtn.setTag(city);
		mTvLeftBtn.setText(tmpCity);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Clears all loaded orders, stores the city in entity and puts the list into its refreshing
	 * state.
	 */
	private void loadOtherCityList(String city) {
		Address address = new Address();
		address.setCity(city);

		bbListView.setRefreshing(true);
		entity.clearAllData();
		entity.setCityName(city);
	}

	/**
	 * Does nothing before onCreateView has set process_view or after the fragment is detached.
	 */
	private void showProgressView(boolean show) {
		if (process_view == null || isDetached()) {
			return;
		}
		if (show) {
			process_view.setVisibility(View.VISIBLE);
		} else {
			process_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index=(int) id;
		NearOrderEntry express= (NearOrderEntry) adapter.getItem(index);
		if(express.getDatatype()==2){//商品
			Intent intent=new Intent(getActivity(),MyshopActivity.class);
			intent.putExtra("extral_id", express.getGoodsId());
			intent.putExtra("state", "9");
			intent.putExtra("roler", String.valueOf(Roler.DELIVER_ROLE));
			startActivityForResult(intent, 1111);
		}else if(express.getDatatype()==1){
			Intent intent=new Intent(getActivity(),MyOrderActivity.class);
			intent.putExtra("extral_id", express.getGoodsId());
			intent.putExtra("usertype", "3");
			intent.putExtra("state", "9");
			intent.putExtra("roler", String.valueOf(Roler.DELIVER_ROLE));
			startActivityForResult(intent,2222);
		}else if(express.getDatatype()==4){//拼单
			Intent intent=new Intent(getActivity(),NearByPinDanActivity.class);
			intent.putExtra("extral_id",express.getPacksid());
			startActivity(intent);
		}

	}

	private void beginRefershData(Address address, boolean isnew) {
		// Does nothing without an attached activity. When offline, it shows the bad-network
		// message instead of requesting.
		if (getActivity() != null) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					displayMsg(R.string.rrkd_net_bad);
				
			} else {
				loadNewData(address, isnew);
			}
		}
	}

	@Override
	protected void loadNewData() {//下拉刷新
		RrkdApplication.getInstance().cleanMediaPlayerInstence();
		adapter.setPlayer_positon(-1);
		Address address = new Address();
		String city = (String) mTvLeftBtn.getTag();
		address.setCity(city);
		if (currentAddress != null) {
			address.setLat(currentAddress.getLat());
			address.setLng(currentAddress.getLng());
		} else {
			BDLocation bdl = rrkdLocationManager.getLastLocation();
			if (bdl != null) {
				address.setLat(bdl.getLatitude());
				address.setLng(bdl.getLongitude());
			}
		}
		beginRefershData(address, true);
	}

	protected void loadNewData(final Address address, final boolean isnew) {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				textView1.post(new Runnable() {
					@Override
					public void run() {
						textView1.setText("人人快递努力加载中...");
					}
				});
				if (isnew) {
					showProgressView(isnew);
				}
			}

			@Override
			public void onFinish() {
				onFinishedRefresh();
				textView1.post(new Runnable() {
					@Override
					public void run() {
						textView1.setText("");
					}
				});
				if (isnew) {
					showProgressView(false);
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				try {
					JSONObject json = new JSONObject(responseString);
					JSONArray jsonArray = json.getJSONArray("data");

					ArrayList<NearOrderEntry> tmpList = NearOrderEntry.parseJson(jsonArray);
					int pageCount = json.optInt("pagecount");
					int currentPageIndex = json.optInt("pageindex");
					entity.addList(tmpList, pageCount, currentPageIndex);
					entity.setLat(address.getLat()+"");
					entity.setLon(address.getLng()+"");
					entity.setCityName(address.getCity());

					// A page count of 0 means no orders, so the empty view is attached and the
					// status text is hidden.
					if (pageCount == 0) {
						bbListView.setEmptyView(emptyView);
						textView1.setVisibility(View.INVISIBLE);
					}
					adapter.notifyDataSetChanged();
					// footerRefresher receives entity's load state as the message's what, so the
					// footer can show more-to-load or full.
					Message msg = footerRefresher.obtainMessage();
					int currentStat = entity.getCurrentStat();
					msg.what = currentStat;
					footerRefresher.sendMessage(msg);

					onStartRefresh();
					fg = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				showProgressView(false);
				dispFailMsg(statusCode, responseString);
				onFinishedRefresh();

			}
		};

		try {
			JSONObject json = new JSONObject();
			json.put("pageindex", "1");
			json.put("city", address.getCity());
			json.put("lon", address.getLng()+"");
			json.put("lat", address.getLat()+"");
			json.put("listtype", "2");
			json.put("pagesize",pagesize);
			currentPage = 1;
			entity.setIslodingmore(true);
			if(getActivity()!=null&&RrkdApplication.getInstance().isLoggedIn()) {
				RrkdHttpTools.D42_takeDeliveryList(getActivity(), bbHttpClient, json, responseHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent as the page size with every list request.
	 */
	private static final int pagesize=18;
	/**
	 * Page number of the most recent list request, used to avoid sending the same page twice.
	 */
	private int currentPage=1;
	@Override
	protected void loadMoreData() {
		if (entity.getCurrentStat() == EntryConstnt.CURRENT_STAT_FULL
				|| !entity.isIslodingmore()) {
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
					ArrayList<NearOrderEntry> tmpList = NearOrderEntry.parseJson(jsonArray);
					int pageCount = json.optInt("pagecount");
					int currentPageIndex = json.optInt("pageindex");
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
			json.put("city", entity.getCityName());
			json.put("lon", entity.getLon());
			json.put("lat", entity.getLat());
			json.put("listtype", "2");
			json.put("pagesize",pagesize);
			// If currentPage already equals the computed page, for example because a success did
			// not advance entity's index, nothing is sent and the loading flag stays as it was.
			if (currentPage!=curent) {
				if(getActivity()!=null&&RrkdApplication.getInstance().isLoggedIn()) {
					RrkdHttpTools.D42_takeDeliveryList(getActivity(), bbHttpClient,
							json, responseHandler);
				}
				currentPage=curent;
				entity.setIslodingmore(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void searchCurrentAddress(BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener) {
		super.searchCurrentAddress(mySearchListener);
		BDLocation lastLocation = rrkdLocationManager.getLastLocation();
		if (lastLocation == null) {

			Dialog dlg = createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isDetached()) {
						Intent intent = new Intent(getActivity(), CityListActivity.class);
						startActivityForResult(intent, CityListActivity.REQUEST_CODE);
					}
				}
			}, R.string.cancel, null, R.string.neary_tip, R.string.rrkd_tip);
			dlg.show();
		}

	}


	private Dialog submitDialog;
	private TextView textView12;
	private Dialog sureSended;
	/**
	 * A loading dialog that touches outside it cannot dismiss, shown by the request handlers while
	 * a call runs.
	 */
	private Dialog createProgressDialog() {
		Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_progress_dialog);
		dlg.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(R.string.loading);
		return dlg;
	}

	/**
	 * Sends paytype and goodsid. On success, the response's state and tn choose the follow-up in
	 * updataUi, playback stops and the refresh broadcast goes out.
	 */
	private void submit(String type,String goodsId,final String phone){
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (!getActivity().isFinishing()&&progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception e){}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					RrkdApplication.getInstance().getC9();
					JSONObject json = new JSONObject(responseString);
					int state=json.optInt("state");
					String tn = json.optString("tn", "");
					updataUi(state, tn,phone);
					if(vPlayButton!=null){
						vPlayButton.stop();
					}

					NotityNearbyListInfo();
				} catch (Exception e) {
				}

			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString,int state){

				// Failure state 4 sets the message to mmp58 and opens the courier-status dialog.
				// Any other failure shows the server's text in a single-button dialog.
				if(state==4){
					str=R.string.mmp58;
					dispNMmpDlg();
				}else{
					if(statusCode==-200){
						DisDialog_First_Order(responseString);
					}else {
						DisDialog_First_Order(responseString);
					}
				}
			}
		};
		try {
			JSONObject json = new JSONObject();
			json.put("paytype",type);
			json.put("goodsid", goodsId);
			RrkdHttpTools.E2_requestNearybyExpressAcceptSubmit(getActivity(), bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A one-button dialog, with a title of 0 falling back to rrkd_tip. The button dismisses the
	 * dialog and then calls OkListener only if the dialog was still showing, so a second tap does
	 * nothing.
	 */
	protected Dialog createSimpleOkDialog(int right, final View.OnClickListener OkListener, int content, int title) {
		final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_single);
		dlg.setCanceledOnTouchOutside(false);
		TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(content);
		/** 添加左键 */
		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		dialogLeftBtn.setText(right);
		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					if (OkListener != null) {
						OkListener.onClick(v);
					}
				}

			}
		});
		return dlg;
	}
	@Override
	protected Dialog createSimpleOkDialog(int right, final View.OnClickListener OkListener, String content, int title) {
		final Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_dialog_single);
		dlg.setCanceledOnTouchOutside(false);
		TextView dialogTitle = (TextView) dlg.findViewById(R.id.dialogTitle);
		dialogTitle.setText(title == 0 ? R.string.rrkd_tip : title);

		TextView tv = (TextView) dlg.findViewById(R.id.dialogText);
		tv.setText(content);
		/** 添加左键 */
		TextView dialogLeftBtn = (TextView) dlg.findViewById(R.id.dialogLeftBtn);
		dialogLeftBtn.setText(right);
		dialogLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
					if (OkListener != null) {
						OkListener.onClick(v);
					}
				}

			}
		});
		return dlg;
	}
	protected void phoneMmp(String mobile) {
		// Uses the call action, which dials the number directly rather than opening the dialer,
		// and on Android this needs the CALL_PHONE permission.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}
	protected void dispPhoneDialog(final String phone){

		int dlgStr = R.string.mmp422;
		if (!TextUtils.isEmpty(phone)) {
			final Dialog dlg = createSimpleOkDialog(R.string.mmp40, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					phoneMmp(phone);
				}
			}, dlgStr, R.string.mmp41);
			dlg.show();
		}
	}


	protected void dispPhoneDialog_shop(final String phone) {
		if (!TextUtils.isEmpty(phone)) {
			final Dialog dlg = createSimpleOkDialog(R.string.mmp40, new View.OnClickListener() {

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


	protected void updataUi(int state,String tn,final String phone) {

		if(TextUtils.isEmpty(tn)){
			switch (state) {
				case 0:
					dispPhoneDialog(phone);
					break;
				case 1://充值
					Dialog dlg = createSimpleOkCacelDialog(R.string.later, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//啥都不做
								}
							},
							R.string.right_now,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), RrkdPayActivity.class);
									startActivity(intent);
								}
							}, R.string.chongzhi_tip, 0);
					dlg.show();
					break;
				case 2:
					Dialog dlg2 = createSimpleOkDialog(R.string.ikonw, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//啥都不做
						}
					}, R.string.not_enought_minerals, R.string.failed);
					dlg2.show();
					break;
			}
		}else{
			if(state==3){
				payUnionMoney(tn);
			}
		}
	}

	/**
	 * 银联支付
	 * @param tn
	 */
	private void payUnionMoney(String tn) {
		String payMode = RrkdConfig.PAY_MODULE;
		UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null, tn, payMode);
	}

	/**
	 * Read by the dialog's click listener when the user clicks, so it must keep the status that
	 * dispNMmpDlg parsed.
	 */
	int userstatus;
	/**
	 * Message resource shown by dispNMmpDlg. A status outside 0 to 5 leaves it unchanged, whether
	 * that is the initial mmp35 or the mmp58 set by a failure handler.
	 */
	int str=R.string.mmp35;
	protected void dispNMmpDlg(){
		// An empty or null status counts as 0, while a non-numeric one makes Integer.parseInt
		// throw NumberFormatException. Statuses 0 to 2 lead to the study screen when isanswer is
		// "0" and to the apply screen otherwise, 3 and 4 to the info form, and 5 to the
		// access-info screen.
		String status = RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();
		if(status != null && !"".equals(status)){
			userstatus = Integer.parseInt(status);
		}else{
			userstatus = 0;
		}
		switch (userstatus)
		{
			case 0:
			case 1:
			case 2:
				str=R.string.mmp58;break;
			case 3:
			case 4:
				str=R.string.mmp_apply;break;
			case 5:
				str=R.string.mmp_access;break;
			default:
				break;
		}
		Dialog dlg = createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (userstatus) {
					case 0:
					case 1:
					case 2:
						if("0".equals(RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount().getIsanswer())){
							Intent intent1 = new Intent(getActivity(), StudyActivity.class);
							startActivity(intent1);
						}else{
							Intent intent1 = new Intent(getActivity(), ApplyCourierActivity.class);
							startActivity(intent1);
						}
						break;
					case 3:
					case 4:
					{
						Intent intent1 = new Intent(getActivity(), WriteCourierInfoActivity.class);
						startActivity(intent1);
					}
						break;
					case 5:
					{
						Intent inten = new Intent(getActivity(), AccessCourierInfoActivity.class);
						startActivity(inten);
					}
						break;
				}
			}
		}, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, str, 0);
		dlg.show();
	}
	protected void DisDialog_First_Order(String content) {
		// Shows the server's text in a single-button dialog, and nothing when the text is empty.
		if (!TextUtils.isEmpty(content)) {
			Dialog dlg = createSimpleOkDialog(R.string.mmp59999, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, content
					, R.string.mmp35);
			dlg.show();
		}
	}


	 Dialog dlg2;
	protected void showTips(String content) {
		// Builds the dialog once and afterwards only replaces its text, so repeated tips reuse one
		// dialog rather than stacking new ones.
		if (dlg2 == null) {
			dlg2 = createSimpleOkDialog(R.string.mmp36, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dlg2 != null && dlg2.isShowing())
								dlg2.dismiss();
						}
					}
					, content, R.string.mmp35);
		} else {
			TextView textView = (TextView) dlg2.findViewById(R.id.dialogText);
			textView.setText(content);
		}
		dlg2.show();

	}
	Dialog exceptiondialog;
	protected void showDistanceExceptionTips(String content) {
		// Builds a new two-button dialog on each call. The second button opens an exception report
		// for mNearOrderEntry, and the dialog is shown only while the activity is not finishing.
		exceptiondialog =  createSimpleOkCacelDialog(R.string.okay, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exceptiondialog != null && exceptiondialog.isShowing())
					exceptiondialog.dismiss();
			}
		}, R.string.exception_report_title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != mNearOrderEntry) {
					deliverExcepReport(mNearOrderEntry);
				}
			}
		}, content, R.string.exc_report_going_no_get_excetion);
		if (!getActivity().isFinishing()) {
			exceptiondialog.show();
		}
	}
	/**
	 * 送货到点
	 */
	protected void requestExpress(final NearOrderEntry nearOrderEntry) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (!getActivity().isFinishing()&&progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				nearOrderEntry.setReached(true);
				adapter.notifyDataSetChanged();
				requestSignCode(nearOrderEntry,true);
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString, String dealdata) {
				try {
					JSONObject object = new JSONObject(dealdata);
					int status = object.optInt("state");
					if(1==status){
						showDistanceExceptionTips(responseString);
					}else {
						showTips(responseString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showTips(responseString);
				}
			}
		};

		try {
			JSONObject json = new JSONObject();
			json.put("goodsid", nearOrderEntry.getGoodsId());
			fillLocation(json);
			RrkdHttpTools.D13_requestCourierarrivegoods(getActivity(), bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 商城到点
	 */
	protected void requestShop(final NearOrderEntry nearOrderEntry) {   //集成购物的 到达

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (!getActivity().isFinishing()&&progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				// Setting reached changes the row's button, and callback checks the same flag on
				// the next tap.
				nearOrderEntry.setReached(true);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString, String dealdata) {
				try {
					JSONObject object = new JSONObject(dealdata);
					int status = object.optInt("state");
					if(1==status){
						showDistanceExceptionTips(responseString);
					}else {
						showTips(responseString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showTips(responseString);
				}
			}
		};

		try {
			JSONObject json = new JSONObject();
			json.put("buyid", nearOrderEntry.getGoodsId());
			fillLocation(json);
			RrkdHttpTools.H4_requestAgentPleaseSing(getActivity(), bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 到达地点作经纬度上传
	 * @param json
	 * @throws JSONException
	 */
	protected void fillLocation(JSONObject json) throws JSONException {
		// Sends "0.0" for both values when there is no fix, and adds neither key when the location
		// manager is null.
		RrkdLocationManager rrkdLocationManager = RrkdApplication.getInstance().getLocationManager();
		if (rrkdLocationManager != null) {
			BDLocation loc = rrkdLocationManager.getLastLocation();
			String lon = "0.0";
			String lat = "0.0";
			if(loc != null) {
				lon = loc.getLongitude() + "";
				lat = loc.getLatitude() + "";
			}
			json.put("lon", lon);
			json.put("lat", lat);
		}
	}


	/**
	 * Request code matched in onActivityResult to remove the signed order.
	 */
	private static final int REQUESTCODE_SIGNCODEing =10008;
	/**
	 * The order being acted on, set by callback and requestSignCode. onActivityResult and the
	 * exception dialog read it later, so it must be set before either screen opens.
	 */
	NearOrderEntry mNearOrderEntry;
	/**
	 * isCount is true right after a fresh arrival report and false when a reached order's button
	 * is tapped again.
	 */
	protected void requestSignCode(NearOrderEntry nearOrderEntry,boolean isCount){
		mNearOrderEntry = nearOrderEntry;
		//签收码
		Intent intent = new Intent(getActivity(), FillSignCodeActivity.class);
		intent.putExtra("extral_id", nearOrderEntry.getGoodsId());
		intent.putExtra("isCount",isCount);
		startActivityForResult(intent, REQUESTCODE_SIGNCODEing);
	}

	/**
	 * Accepts an order by goodsid plus coordinates. The coordinates are used only when a fix
	 * exists and its type code is below 162; otherwise both are sent as 0.
	 */
	private void submit_cansong(final String goodsId,final String phone){
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (!getActivity().isFinishing()&&progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception e){}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					RrkdApplication.getInstance().getC9();
					JSONObject json = new JSONObject(responseString);
					json.optInt("state", 0);
					// On success, shows a toast, opens the order screen with jump 9, stops
					// playback and broadcasts the list refresh.
					Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(getActivity(),MyOrderCanSongActivity.class);
					intent.putExtra("extral_id", goodsId);
					intent.putExtra("jump", 9);
					startActivity(intent);

					if(vPlayButton!=null){
						vPlayButton.stop();
					}
					NotityNearbyListInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onFailure(int statusCode, String responseString) {


			}

			@Override
			public void onFailure(int statusCode, String responseString, int state) {
				if(state==4){
					str=R.string.mmp58;
					dispNMmpDlg();
				}else{
					if(statusCode==-200){
						DisDialog_First_Order(responseString);
					}else {
						DisDialog_First_Order(responseString);
					}
				}
			}
		};
		double lat=0;
		double lng=0;
		try {
			if(locationManager != null){
				BDLocation location = locationManager.getLastLocation();
				if(location != null && location.getLocType() < 162){
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
			JSONObject json = new JSONObject();
			json.put("lon", lng);
			json.put("lat", lat);
			json.put("goodsid",goodsId);
			RrkdHttpTools.L15_requestNearbyMyshop(getActivity(), bbHttpClient, json, responseHandler);
		} catch (Exception e) {
		}
	}

	private void NotityNearbyListInfo() {
		// Sends the refresh action, which this fragment's own receiver also catches and answers by
		// reloading page one.
		Intent newMsgIntent = null;
		if (newMsgIntent == null) {
			newMsgIntent = new Intent();
		}
		newMsgIntent.setAction(FLAG_RECEIVER_REFRESH_LIST);
		getActivity().sendBroadcast(newMsgIntent);
	}

	/**
	 * Accepts a goods order by buyid. On success, the response's state, defaulting to 0 when
	 * missing, picks the dialog in updateDialogbyMyshopState.
	 */
	private void submit_shop(String goodsid, final String phone) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onStart() {
				if (!getActivity().isFinishing()&&progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				try{
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception e){}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					RrkdApplication.getInstance().getC9();
					JSONObject json = new JSONObject(responseString);
					int state = json.optInt("state", 0);
					updateDialogbyMyshopState(state,phone);
					if(vPlayButton!=null){
						vPlayButton.stop();
					}
					NotityNearbyListInfo();

				} catch (Exception e) {
				}


			}

			@Override
			public void onFailure(int statusCode, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, String responseString,int state){

				if(state==4){
					str=R.string.mmp58;
					dispNMmpDlg();
				}else{
					if(statusCode==-200){
						DisDialog_First_Order(responseString);
					}else {
						DisDialog_First_Order(responseString);
					}
				}
			}
		};
		try {
			JSONObject json = new JSONObject();
			json.put("buyid", goodsid);
			RrkdHttpTools.H9_requestNearbyMyshopAccept(getActivity(), bbHttpClient, json, responseHandler);
		} catch (Exception e) {
		}
	}

	protected void updateDialogbyMyshopState(int state, final String phone) {
		// States outside 0 to 2 show no dialog.
		switch (state) {
			case 0://是快递员
				dispPhoneDialog_shop(phone);
				break;
			case 1://余额不足
				showPoorDialog();
				break;
			case 2://不是快递员
				showNotExpresserDialog();
				break;
			default:
				break;
		}
	}

	private void showPoorDialog() {
		// The right button opens the top-up screen, and the left button only closes the dialog.
		Dialog dlg = createSimpleOkCacelDialog(R.string.nearby_shop_poor_dlg_right,//充值
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), RrkdPayActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_poor_dlg_left,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}
				, R.string.nearby_shop_poor_dlg_content, 0);
		dlg.show();

	}

	private void showNotExpresserDialog() {
		Dialog dlg = createSimpleOkCacelDialog(R.string.nearby_shop_expresser_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty or null status counts as 0. Statuses 0 to 2 go to the study or
						// apply screen depending on isanswer, 3 to 5 open the courier info screen,
						// and others do nothing.
						String status = RrkdApplication.getInstance().getRrkdUserInfoManager().getUserstatus();
						int userstatus;
						if(status != null && !"".equals(status)){
							userstatus = Integer.parseInt(status);
						}else{
							userstatus = 0;
						}
						switch (userstatus) {
							case 0:
							case 1:
							case 2:

								if("0".equals(RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount().getIsanswer())) {
									Intent intent1 = new Intent(getActivity(), StudyActivity.class);
									startActivity(intent1);
								}else{
									Intent intent1 = new Intent(getActivity(), ApplyCourierActivity.class);
									startActivity(intent1);
								}
								break;
							case 3:

							case 4:

							case 5:
								Intent intent1 = new Intent(getActivity(), CourierInfoActivity.class);
								startActivity(intent1);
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

	private void deliverExcepReport(NearOrderEntry mNearOrderEntry) {
		// Opens the exception report with excep 2 and the order's datatype passed as state.
		Intent intent=new Intent(getActivity(),ExceptionRreportActivity.class);
		intent.putExtra("extral_id", mNearOrderEntry.getGoodsId());
		intent.putExtra("excep", 2);
		intent.putExtra("state", mNearOrderEntry.getDatatype());
		startActivity(intent);
	}
	/**
	 * Assigned in onViewCreated, which runs after onCreateView and before onResume reads it to
	 * show the unread count.
	 */
	TextView msg_num;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		msg_num = (TextView) view.findViewById(R.id.msg_num);
	}
	/**
	 * Stores the tapped order first, so later result handlers act on it. Logged-out users are sent
	 * to the login screen. A reached express order (datatype 1) goes straight to the sign code
	 * with isCount false; otherwise datatype 1 reports an express arrival, 2 reports a goods
	 * arrival, and other types do nothing.
	 */
	DeliveringAdapter.ICoallBack callback = new DeliveringAdapter.ICoallBack() {
		@Override
		public void onClickButton(NearOrderEntry nearOrderEntry) {
			mNearOrderEntry = nearOrderEntry;

			if(!RrkdApplication.getInstance().isLoggedIn()) {
				Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else {
				if(mNearOrderEntry.isReached()&&nearOrderEntry.getDatatype()==1){
					requestSignCode(mNearOrderEntry, false);
				}else {
					if (nearOrderEntry.getDatatype() == 1) {
						requestExpress(mNearOrderEntry);
					} else if (nearOrderEntry.getDatatype() == 2) {
						requestShop(mNearOrderEntry);
					}
				}
			}
		}
		
	};
}
