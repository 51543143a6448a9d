/*
 * Shows a pull-to-refresh list of nearby orders for one city and lets the user decline an order,
 * play its voice note, open its detail screen, or accept it. The city comes from the saved setting
 * or from a location search. It is turned into an Address with coordinates and passed to
 * loadNewData, which fetches page 1 into the shared NearOrders entity that backs the adapter.
 * loadMoreData then fetches later pages using the city and coordinates stored on that entity.
 * Accepting runs through submitOrder, which checks login and courier status, may start a per-row
 * countdown in DealDownTimer, and asks for confirmation before calling submit, submit_shop or
 * submit_cansong by datatype. A successful accept sends FLAG_RECEIVER_REFRESH_LIST, which this
 * fragment's own receiver turns into a page-1 reload.
 */
package cn.weldetro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.adapter.FightNewDeal;
import cn.weldetro.ui.base.BaiMapSimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.courier.AccessCourierInfoActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.courier.StudyActivity;
import cn.weldetro.ui.courier.WriteCourierInfoActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.message.MyCaseListV2Activity;
import cn.weldetro.ui.myorder.MyOrderCanSongActivity;
import cn.weldetro.ui.nearby.BaiMapSimpleFragment;
import cn.weldetro.ui.nearby.NearByExpressActivity;
import cn.weldetro.ui.nearby.NearByPinDanActivity;
import cn.weldetro.ui.nearby.NearByShoppingDetail;
import cn.weldetro.ui.nearby.NearBypressCanSong;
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
 * Relies on BaiMapSimpleFragment for currentAddress, rrkdLocationManager, bbListView, footer,
 * footerRefresher, bbHttpClient and helpers such as createSimpleOkCacelDialog, getCurrentAddress,
 * countMsg and onFinishedRefresh. The fragment registers itself as the list's click, refresh and
 * last-item listener.
 */
public class FightForDealsFragment extends BaiMapSimpleFragment implements View.OnClickListener,AdapterView.OnItemClickListener{


	private static final String TAG = FightForDealsFragment.class.getSimpleName();
	/**
	 * Broadcast action that triggers a page-1 reload through refreshListRecevier.
	 * NotityNearbyListInfo sends it after each successful accept, and any other sender of this
	 * action causes the same reload.
	 */
	public static final String FLAG_RECEIVER_REFRESH_LIST = "cn.com.rrkd.nearby.refresh";

	private Dialog submitDialog;
	/**
	 * Its list is handed to the adapter by reference in onCreateView. Every change must therefore
	 * mutate that same list (clearAllData, addList, remove, clear) and be followed by
	 * notifyDataSetChanged.
	 */
	private NearOrders entity = new NearOrders();
	private TextView textView12, btn_right_login;
	protected FightNewDeal adapter;
	private View emptyView, process_view, right_btns;
	/**
	 * Gates the reload in setUserVisibleHint, which reloads only while this is false. It is set
	 * true on view creation, on view destruction and before explicit reloads. It is cleared after
	 * a successful page-1 load and whenever a detail screen is opened.
	 */
	private boolean fg = false;
	protected Dialog progressDialog;
	private RrkdLocationManager locationManager;
	private Dialog sbDialog2;
	/**
	 * Page size sent with both the page-1 request and the load-more requests.
	 */
	private static final int pagesize = 18;

	private TextView mTvLeftBtn;

	/**
	 * A RESULT_OK for this request code removes mNearOrderEntry from the list without reloading.
	 */
	private static final int REQUESTCODE_SIGNCODEing = 10008;
	/**
	 * Used when a designated order's detail screen is opened; a RESULT_OK for it reloads the list
	 * through loadCityData.
	 */
	private static final int REQUESTCODE_refresh = 10009;

	private ImageView mImage_view;
	private PlayerButton_Neary vPlayButton;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so it exists only while the
	 * view does. It uses the no-argument loadNewData, which reloads page 1 without the full-screen
	 * progress view.
	 */
	private BroadcastReceiver refreshListRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadNewData();
		}
	};

	/**
	 * Passed to getCurrentAddress when no city is saved. In onAddressResult, a city already stored
	 * on mTvLeftBtn's tag replaces the located one, so a city the user picked wins over the
	 * geocoded city.
	 */
	private BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener = new BaiMapSimpleActivity.MyOwnSearchListenrer() {
		@Override
		public void searchStarted() {
			// Posting to textView1 queues the text change on the view's UI thread instead of
			// touching the view from the callback directly.
			textView1.post(new Runnable() {
				@Override
				public void run() {
					textView1.setText("定位中....");
				}
			});
		}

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
		public void onAddressResult(Address address) {
			
			if (null != mTvLeftBtn && null != mTvLeftBtn.getTag()) {
				address.setCity((String)mTvLeftBtn.getTag());
			}
			
			dispCurrentCity(address.getCity());
			beginRefershData(address, true);
		}
	};  

	/**
	 * Track the row whose voice note is playing so its button icon can be reset when another row
	 * starts; -1 means no row has played yet.
	 */
	int lastPosition = -1;
	PlayerButton_Neary lastV, late;

	/**
	 * Last page index requested by scroll loading. loadNewData resets it to 1, and loadMoreData
	 * sends a request only when the next page differs from it.
	 */
	private int nextPage = 1;
	NearOrderEntry mNearOrderEntry;

	/**
	 * Message resource for the courier-status dialog; dispNMmpDlg overwrites it from the user
	 * status before building the dialog.
	 */
	int dlgMessageRes = R.string.mmp35;

	TextView textView1;
	
	int userstatus;
	
	/**
	 * One countdown runs at a time: lastDownTimer is the entry currently counting, and
	 * mDealDownTimer ticks it.
	 */
	DealDownTimer mDealDownTimer = new DealDownTimer();
	NearOrderEntry lastDownTimer = null;
	
	/**
	 * Routes a row button tap from the adapter to submitOrder with that row's datatype.
	 */
	FightNewDeal.ICoallBack callback = new FightNewDeal.ICoallBack() {
		
		@Override
		public void onClickButton(int datatype, NearOrderEntry nearOrderEntry) {
			submitOrder(datatype, nearOrderEntry);
		}
	};




	@Override
	public void onResume() {
		super.onResume();
		
		// msg_num is found in onViewCreated, so this badge update depends on that having run
		// before onResume.
		int count = countMsg();
		if(count > 0){
			msg_num.setText(String.valueOf(count));
			msg_num.setVisibility(View.VISIBLE);
		}else{
			msg_num.setVisibility(View.INVISIBLE);
		}
		
		// Re-reads the city on every resume so a change saved elsewhere shows on the left button.
		initNormalCity();
		
	}

	/**
	 * Prefers the saved city and falls back to the city of currentAddress. The tag holds the full
	 * name used in requests, and the text holds the shortened form. If neither source has a city,
	 * the button is left unchanged.
	 */
	protected void initNormalCity(){
		
		String city = RrkdApplication.getInstance().getSettingDataConfig()
				.getNormalCity();
		if (!TextUtils.isEmpty(city)) {
			String tmpCity =  Tools.converCity2ShortString(city);
			mTvLeftBtn.setText(tmpCity);
			mTvLeftBtn.setTag(city);
		}else{
			
			if(null!=currentAddress && !TextUtils.isEmpty(currentAddress.getCity())){
				mTvLeftBtn.setText(Tools.converCity2ShortString(currentAddress.getCity() ) );
				mTvLeftBtn.setTag(currentAddress.getCity());
			}
			
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView; each view creation registers the
		// receiver once.
		getActivity().unregisterReceiver(refreshListRecevier);
		fg = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Reloads on becoming visible only once the view exists (textView1 is set in
			// onCreateView) and fg is false, that is, after a previous load succeeded or after a
			// detail screen was opened.
			if (!fg && textView1 != null) {
				loadCityData();
			}
		} else {
			// On being hidden, stops playback, releases the shared media player and clears the
			// adapter's playing row so no row still shows as playing.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_fight_deal, container,false);
		// Inflated without a parent and attached only when the server reports pagecount 0, through
		// setEmptyView.
		emptyView = inflater.inflate(R.layout.empty_view, null);
		textView12 = (TextView) emptyView.findViewById(R.id.textView12);
		emptyView.findViewById(R.id.textView1).setVisibility(View.GONE);
		// Default empty-list text; a non-empty msg from the server replaces it in loadNewData.
		textView12.setText(R.string.mmp24_fightfordeal);
		textView1 = (TextView) v.findViewById(R.id.textView1);
		btn_right_login = (TextView) v.findViewById(R.id.btn_right_login);
		btn_right_login.setOnClickListener(this);
		right_btns = v.findViewById(R.id.right_btns);
		right_btns.setOnClickListener(this);
		mTvLeftBtn = (TextView) v.findViewById(R.id.btn_left);
		mTvLeftBtn.setOnClickListener(this);
		setTitleInfo(v,"接单");
		process_view = v.findViewById(R.id.process_view);
		
		bbListView = (BBListView) v.findViewById(R.id.mylist);
		// The adapter shares entity's list rather than a copy; see the entity field.
		adapter = new FightNewDeal(getActivity(), entity.getEntity());
		adapter.setonClick(callback);
		bbListView.setAdapter(adapter);
		bbListView.setOnItemClickListener(this);
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);
		// Pull-down refresh only. Later pages come from the last-item-visible callback, which
		// calls loadMoreData.
		bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);
		// The footer's state is driven by messages to footerRefresher whose what field is
		// entity.getCurrentStat().
		footer = bbListView.getFooterLoadingView();
		// Keeps setUserVisibleHint from starting a reload before the first load begun in
		// onActivityCreated has succeeded.
		fg = true;
		
		IntentFilter filter = new IntentFilter(FLAG_RECEIVER_REFRESH_LIST);
		getActivity().registerReceiver(refreshListRecevier, filter);
		
		adapter.setOnAdapterItemClickListener( new FightNewDeal.onAdapterClickListener() {
			
			@Override
			public void onPlayItemClick(View v, int position) {
				play(v,position);
			}
			
			@Override
			public void onCancelClick(View v, int position) {
				cancelOrder(v, position);
			}
			
			@Override
			public void onAcceptClick(View v, int position) {
				acceptOrder(v, position);
			}
		});
		
		// Creates the single progress dialog that the cancel and submit handlers reuse. If
		// creation throws, the error is swallowed and the field stays null, which each handler
		// checks before showing or dismissing it.
		try {
			
			if (progressDialog == null) {
				progressDialog = 
						createProgressDialog();
			}
			
		}catch(OutOfMemoryError error){
			
		}catch(Exception ex){
			
		}catch(Throwable err){
			
		}
		
		return v;
	}

	/**
	 * Asks for confirmation before declining: the OK listener calls cancel for the row's entry,
	 * and the cancel listener does nothing.
	 */
	private void cancelOrder(View v, final int position) {
		final NearOrderEntry noe = (NearOrderEntry)adapter.getItem(position);
		Dialog  cancelDlg = createSimpleOkCacelDialog(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(noe);
			}
		}, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, R.string.myorder_cancel, R.string.rrkd_tip);
		
		cancelDlg.show();
	}

	/**
	 * Sends the decline request for one entry. On HTTP 200 it reloads the list; both failure
	 * callbacks are empty, so a failed decline shows no message.
	 */
	private void cancel(final NearOrderEntry nearOrderEntry) {
		
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {
				if (!getActivity().isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}
			
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onFinish() {
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception ex){
					
				}
			}
			
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					// Reloads so the list matches the server's state after the decline.
					loadCityData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			

			@Override
			public void onFailure(int statusCode, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, String responseString,
					int state) {
				
			}
		};
		try {
			JSONObject json = new JSONObject();
			// Pin-dan entries (datatype 4) are identified by packsid and all other datatypes by
			// goodsid, matching the id choice in onItemClick.
			if(nearOrderEntry.getDatatype() == 4){
				json.put("packsid", nearOrderEntry.getPacksid());
			}else{
				json.put("goodsid", nearOrderEntry.getGoodsId());
			}
			RrkdHttpTools.C35_declineFast(getActivity(), bbHttpClient, json, responseHandler);

		} catch (Exception e) {
		}
	}

	/**
	 * Same path as the row callback, using the entry's own datatype.
	 */
	private void acceptOrder(View v, int position) {
		NearOrderEntry noe = (NearOrderEntry)adapter.getItem(position);
		submitOrder(noe.getDatatype(), noe);
	}

	/**
	 * Wires the row's player button callbacks, then plays the entry's voice note. A null or empty
	 * URL only shows a failure toast. Here position indexes entity's list directly, unlike
	 * onItemClick, which subtracts one.
	 */
	private void play(final View v, final int position) {
		
		vPlayButton = (PlayerButton_Neary)v;
		vPlayButton.setOneClickListener(new PlayerButton_Neary.Player_CompletionListeners() {
			@Override
			public void one_ItemClick(int position) {
				
				// One callback clears the adapter's playing row and the other marks the given
				// position as playing; both redraw the list.
				adapter.setPlayer_positon(-1);
				adapter.notifyDataSetChanged();
                    
			}

			@Override
			public void OnpauseOrstart(int position) {
				adapter.setPlayer_positon(position);
				adapter.notifyDataSetChanged();
			}
		});
		NearOrderEntry orderData = (NearOrderEntry)entity.getEntity().get(position);
		if(orderData.getVoiceurl() !=null && !orderData.getVoiceurl().equals("")){
			
			try {
				
					// Switching to a different row resets the previous row's icon to the pause
					// drawable and releases the shared player before recording the new row.
					// Tapping the same row again skips this, so play acts on the existing player.
					if(lastPosition != position){
						if(!(lastPosition == -1) && lastV != null){
							Drawable left =getResources().getDrawable(R.drawable.nearby_new_pause);
							lastV.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
						}
						RrkdApplication.getInstance().cleanMediaPlayerInstence();
							lastPosition = position;    
							lastV = (PlayerButton_Neary)v;
							adapter.setPlayer_positon(position);
					}
				// After the block above, position and lastPosition are equal whenever the row
				// changed.
				vPlayButton.play(orderData.getVoiceurl(), position, lastPosition);
			}catch(Exception e){
				
			}
			
		}else{
			Toast.makeText(getActivity(), "播放录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the current note and sets its icon to the pause drawable so the row does not look
		// as if it were still playing after the pause.
		if (vPlayButton != null) {
			vPlayButton.onPause();
			Drawable left =getResources().getDrawable(R.drawable.nearby_new_pause);
			vPlayButton.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// The first load of the list starts here, once the host activity exists.
		loadCityData();
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Without network it only hides the progress view. Without a saved city it starts a location
	 * search handled by mySearchListener. Otherwise it builds an Address from the saved city and
	 * takes coordinates from currentAddress, or from the last location fix when there is no
	 * currentAddress. If neither is available, lat and lng keep Address's defaults. isnew is true,
	 * so the full progress view is shown.
	 */
	private void loadCityData(){

		if(NetworkUtils.isNetworkAvailable(getActivity())){
			
			String city = RrkdApplication.getInstance()
					.getSettingDataConfig().getNormalCity();
			if (TextUtils.isEmpty(city)) {
				getCurrentAddress(mySearchListener);
			} else {
				Address address = new Address();
				address.setCity(city);
				if(null == currentAddress){
					BDLocation bdl = rrkdLocationManager.getLastLocation();
					if(null != bdl){
						address.setLat(bdl.getLatitude());
						address.setLng(bdl.getLongitude());
					}
				}else{
					address.setLat(currentAddress.getLat());
					address.setLng(currentAddress.getLng());
				}
				fg = true;
				beginRefershData(address, true);
			}
			
		}else{
			showProgressView(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The left button opens the city picker, whose result is handled in onActivityResult under
		// CityListActivity.REQUEST_CODE. The right button opens the message list.
		switch (v.getId()) {

		case R.id.btn_left:
			if(!isDetached()){
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				startActivityForResult(intent,
						CityListActivity.REQUEST_CODE);
			}
			break;

		case R.id.right_btns:
			if(!isDetached()){
				Intent intent  = new Intent(getActivity(), MyCaseListV2Activity.class);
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

		// dispCurrentCity stores the picked full city name on the tag, and the tag is then read
		// back so the request uses the full name rather than the shortened text.
		if (requestCode == CityListActivity.REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			dispCurrentCity(data
					.getStringExtra(CityListActivity.EXTRA_CITY));
			Address address = new Address();
			String city = (String)mTvLeftBtn.getTag();
			address.setCity(city);
			if(null == currentAddress){
				BDLocation bdl = rrkdLocationManager.getLastLocation();
				if(null != bdl){
					address.setLat(bdl.getLatitude());
					address.setLng(bdl.getLongitude());
				}
			}else{
				address.setLat(currentAddress.getLat());
				address.setLng(currentAddress.getLng());
			}
			
			fg = true;
			beginRefershData(address, true);
		
		} else if (requestCode == REQUESTCODE_SIGNCODEing
				&& resultCode == Activity.RESULT_OK) {
			// Drops the entry from the shared list by List.remove(Object), then redraws the list;
			// no request is sent.
			entity.getEntity().remove(mNearOrderEntry);
			adapter.notifyDataSetChanged();
		}else if(REQUESTCODE_refresh == requestCode && resultCode == Activity.RESULT_OK){
			loadCityData();
		}
		
		
	}

	/**
	 * The tag keeps the full city name for requests, and the text shows the shortened form from
	 * Tools.converCity2ShortString.
	 */
	private void dispCurrentCity(String city) {

		String tmpCity =  Tools.converCity2ShortString(city);
		mTvLeftBtn.setTag(city);
		mTvLeftBtn.setText(tmpCity);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Shows the pull indicator, empties the shared list and records the new city on entity.
	 */
	private void loadOtherCityList(String city) {

		Address address = new Address();
		
		address.setCity(city);

		bbListView.setRefreshing(true);

		entity.clearAllData();

		entity.setCityName(city);

	}

	/**
	 * Does nothing when process_view is missing or the fragment is detached.
	 */
	private void showProgressView(boolean show) {
		if(null != process_view && !isDetached()){
			if (show) {
				process_view.setVisibility(View.VISIBLE);
			} else {
				process_view.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Click positions are one ahead of entity indices, so clicking position 1 opens element 0.
		NearOrderEntry express = (NearOrderEntry) entity.getEntity().get(position - 1);
		
		// Picks the detail screen by datatype: 1, 2, 3 and 4 each open their own activity, and
		// other datatypes do nothing. For types 1 and 4, a designated order is opened for
		// REQUESTCODE_refresh so that a RESULT_OK reloads the list. Clearing fg lets the next
		// visibility change reload the list.
		if(express.getDatatype() == 1){
			if(!isDetached()){
				Intent intent = new Intent(getActivity(), NearByExpressActivity.class);
				intent.putExtra("extral_id", express.getGoodsId());
				intent.putExtra("ReceiveDistance", express.getReceiveDistance());
				intent.putExtra("SendDistance", express.getSendDistance());
				fg=false;
				if (express.isDesignated()) {
					startActivityForResult(intent, REQUESTCODE_refresh);
				} else {
					startActivity(intent);
				}
			}
		}else if (express.getDatatype() == 2) {
			if(!isDetached()){
				Intent intent = new Intent(getActivity(), NearByShoppingDetail.class);
				intent.putExtra("extral_id", express.getGoodsId());
				// 收货的距离
				intent.putExtra("ReceiveDistance", express.getReceiveDistance());
				// 发货地的距离
				intent.putExtra("SendDistance", express.getSendDistance());
				fg=false;
				startActivity(intent);
			}
		}else if(express.getDatatype() == 3){
			Intent intent = new Intent(getActivity(), NearBypressCanSong.class);
			intent.putExtra("extral_id", express.getGoodsId());
			// 收货的距离
			intent.putExtra("ReceiveDistance", express.getReceiveDistance());
			// 发货地的距离
			intent.putExtra("SendDistance", express.getSendDistance());
			fg=false;
			startActivity(intent);
		}else if( express.getDatatype() == 4){
			Intent intent = new Intent(getActivity(), NearByPinDanActivity.class);
			intent.putExtra("extral_id", express.getPacksid());
			fg=false;
			if (express.isDesignated()) {
				startActivityForResult(intent, REQUESTCODE_refresh);
			} else {
				startActivity(intent);
			}
		}
		
	}

	/**
	 * Skips the request when no activity is attached. Without network it shows the bad-network
	 * message instead of loading.
	 */
	private void beginRefershData(Address address,boolean isnew){
		
		if(null != getActivity()){
			
			if(!NetworkUtils.isNetworkAvailable(getActivity()))	{
				displayMsg( R.string.rrkd_net_bad);
			}else{
				loadNewData(address, isnew);
			}
			
		}
		
	}
	
	@Override
	protected void loadNewData() {

		RrkdApplication.getInstance().cleanMediaPlayerInstence();
		adapter.setPlayer_positon(-1);
		
		Address address = new Address();
		String city = (String)mTvLeftBtn.getTag();
		address.setCity(city);
		if (null != currentAddress) {
			address.setLat(currentAddress.getLat());
			address.setLng(currentAddress.getLng());
		} else {
			BDLocation bdl = rrkdLocationManager.getLastLocation();
			if (null != bdl) {
				address.setLat(bdl.getLatitude());
				address.setLng(bdl.getLongitude());
			}
		}
		beginRefershData(address,false);
		
	}

	

	/**
	 * Always requests page 1 and reports to the listed callbacks. When isnew is true, the
	 * full-screen progress view is shown at start and hidden at finish.
	 */
	protected void loadNewData(final Address address,final boolean isnew) {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				textView1.post(new Runnable() {
					@Override
					public void run() {
						textView1.setText("人人快递努力加载中...");
					}
				});
				
				if(isnew){
					showProgressView(isnew);
				}

			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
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
				if(isnew){
					showProgressView(false);
				}

			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				try {
					JSONObject json = new JSONObject(responseString);
					int pageCount = json.optInt("pagecount");
					// For a non-empty result, the page is handed to entity together with the page
					// count and index. The request's city and coordinates are stored on entity so
					// loadMoreData can repeat them; a latitude of 31.2 is stored as "31.2".
					if (pageCount > 0 && !json.isNull("data")) {
						int currentPageIndex = json.optInt("pageindex");
						JSONArray jsonArray = json.getJSONArray("data");

						ArrayList<NearOrderEntry> tmpList = NearOrderEntry.parseJson(jsonArray);
						entity.addList(tmpList, pageCount, currentPageIndex);
						entity.setLat(""+address.getLat());
						entity.setLon(""+address.getLng());
						entity.setCityName(address.getCity());
						
					} else {
						// pagecount 0 means no orders: the list is emptied, the empty view is
						// attached and a non-empty server msg replaces its text. A positive
						// pagecount with null data changes nothing before the redraw.
						if (pageCount == 0) {
							
							String msg = json.optString("msg");
							
							if (!TextUtils.isEmpty(msg)) {
								textView12.setText(msg);
							}
							
							entity.getEntity().clear();
							bbListView.setEmptyView(emptyView);
							textView1.setVisibility(View.INVISIBLE);
						}
					}
					adapter.notifyDataSetChanged();
					// Sends entity's current state to footerRefresher so the footer matches
					// whether more pages remain.
					Message msg = footerRefresher.obtainMessage();
					int currentStat = entity.getCurrentStat();
					msg.what = currentStat;
					footerRefresher.sendMessage(msg);
					onStartRefresh();
					// Allows the next visibility change to reload again.
					fg=false;
					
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
			// Resets scroll paging: islodingmore is set true and nextPage to 1 so the first scroll
			// to the end can request page 2.
			json.put("pageindex", "1");
			json.put("city", address.getCity());
			json.put("lon", ""+address.getLng());
			json.put("lat", ""+address.getLat());
			json.put("pagesize", pagesize);
			entity.setIslodingmore(true);
			nextPage = 1;
			if(null != getActivity()){
				RrkdHttpTools.E5_requestNearbyExpressList(getActivity(), bbHttpClient, json,
						responseHandler);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	

	@Override
	protected void loadMoreData() {
		// 11980: 没有更多数据
		if (entity.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {

			if (entity.isIslodingmore()) {

				RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResponseProgress(int bytesWritten, int totalSize) {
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
							// Records the page the server returned, so the same next page is not
							// requested twice.
							nextPage = currentPageIndex;
							entity.addList(tmpList, pageCount, currentPageIndex);
							adapter.notifyDataSetChanged();
							Message msg = footerRefresher.obtainMessage();
							int currentStat = entity.getCurrentStat();
							// An empty page forces the footer to the full state even if entity's
							// own state differs.
							if (null == tmpList || tmpList.size() <= 0) {
								currentStat = EntryConstnt.CURRENT_STAT_FULL;
							}
							msg.what = currentStat;
							footerRefresher.sendMessage(msg);
							entity.setIslodingmore(true);

						} catch (Exception e) {
							// Success, a parse failure and onFailure all set islodingmore back to
							// true, so a failed page can be retried on the next scroll.
							entity.setIslodingmore(true);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String responseString) {
						entity.setIslodingmore(true);
					}
				};
				try {
					JSONObject json = new JSONObject();
					// One past the page entity last stored; after page 1 loads, this requests "2".
					// The city and coordinates come from entity, as set by the last page-1 load.
					int next = entity.getCurrentPageIndex() + 1;
					json.put("pageindex", "" + next);
					json.put("city", entity.getCityName());
					json.put("lon", entity.getLon());
					json.put("lat", entity.getLat());
					json.put("pagesize", pagesize);

					// nextPage holds the last page loaded by scrolling. A request
					// is sent only when the page to ask for differs from it, so a page already
					// fetched is not requested twice. islodingmore is cleared until a response or
					// failure sets it again, which blocks overlapping requests.
					if (nextPage != next) {
						if(null != getActivity()){
							RrkdHttpTools.D41_nearbyList(getActivity(), bbHttpClient, json,
									responseHandler);
						}
						entity.setIslodingmore(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Starts the search through the superclass. If there is no last location fix, it offers a
	 * dialog whose OK button opens the city picker; the cancel listener is null.
	 */
	@Override
	protected void searchCurrentAddress(
			BaiMapSimpleActivity.MyOwnSearchListenrer mySearchListener) {
		super.searchCurrentAddress(mySearchListener);
		BDLocation lastLocation = rrkdLocationManager.getLastLocation();
		if(null == lastLocation){
			
			Dialog dlg = createSimpleOkCacelDialog(
					R.string.ok, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(!isDetached()){
								Intent intent = new Intent(getActivity(),
										CityListActivity.class);
								startActivityForResult(intent,
										CityListActivity.REQUEST_CODE);
							}
						}
					}, R.string.cancel, null, R.string.neary_tip,
					R.string.rrkd_tip);
			dlg.show();
		}
	}


	/**
	 * Builds the loading dialog, which cannot be dismissed by touching outside it.
	 */
	private Dialog createProgressDialog() {
		Dialog dlg = new Dialog(getActivity(), R.style.rrkddlg_custom);
		dlg.setContentView(R.layout.custom_progress_dialog);
		dlg.setCanceledOnTouchOutside(false);
		((TextView) dlg.findViewById(R.id.dialogText))
				.setText(R.string.loading);
		return dlg;
	}
	


	/**
	 * Sends an accept with the given paytype. The id field depends on datatype: goodsid for 1,
	 * buyid for 2 and packsid for 4. Datatype 2 uses the H9 request and the others use E2.
	 */
	private void submit(final String type,final int datatype, final String goodsId, final String packsid, final String phone) {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (!getActivity().isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFinish() {
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception ex){
					
				}
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {

				try {
					RrkdApplication.getInstance().getC9();
					
					JSONObject json = new JSONObject(responseString);
					// A missing tn becomes "", which updataUi treats as the non-UnionPay path.
					int state = json.optInt("state");
					String tn = json.optString("tn", "");
					updataUi(state,tn,phone);
					
					if (vPlayButton!= null) {
						vPlayButton.stop();
					}
					// After a successful accept, stops any playing note and broadcasts the refresh
					// action, which reloads this list through refreshListRecevier.
					NotityNearbyListInfo();
					
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {

			}

			@Override
			public void onFailure(int statusCode, String responseString,int state) {
				// State 4 opens the courier-status dialog. Every other failure shows the server's
				// text through DisDialog_First_Order, which shows nothing for empty text.
				if (state == 4) {//需要申请成为快递员
					dlgMessageRes = R.string.mmp58;
					dispNMmpDlg();
				} else {
					if (statusCode == -200) {
						DisDialog_First_Order(responseString);
					} else {
						DisDialog_First_Order(responseString);
					}
				}
			}
		};
		try {
			JSONObject json = new JSONObject();
			json.put("paytype", type);
			
			if (datatype == 1) {
				json.put("goodsid", goodsId);
			} else if (datatype == 2) {
				json.put("buyid", goodsId);
			} else if (datatype == 4) {
				json.put("packsid", packsid);
			}
			
			if (datatype == 2) {
				RrkdHttpTools.H9_requestNearbyMyshopAccept(getActivity(),
						bbHttpClient, json, responseHandler);
			} else {
				RrkdHttpTools.E2_requestNearybyExpressAcceptSubmit(getActivity(),
						bbHttpClient, json, responseHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Single-button dialog with an int message. A title of 0 falls back to rrkd_tip. The button
	 * dismisses the dialog before running okListener, and the key listener consumes Back, so only
	 * the button closes the dialog.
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
				if (null != dlg && dlg.isShowing()) {
					dlg.dismiss();
					if (okListener != null) {
						okListener.onClick(v);
					}
				}
			}
		});
		dlg.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		return dlg;
	}

	/**
	 * Same as the int version but with a string message and no key listener, so Back keeps the
	 * default Dialog handling.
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
				if (null != dlg && dlg.isShowing()) {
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
	 * ACTION_CALL places the call directly instead of opening the dialer, which Android allows
	 * only with the CALL_PHONE permission.
	 */
	protected void phoneMmp(String mobile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + mobile));
		startActivity(intent);
	}

	/**
	 * Shows the contact dialog only for a non-empty phone; its button calls phoneMmp.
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
	 * Same as dispPhoneDialog but with the mmp42_c message.
	 */
	protected void dispPhoneDialog_shop(final String phone) {
		if (!TextUtils.isEmpty(phone)) {
			Dialog dlg = createSimpleOkDialog(R.string.mmp40,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!TextUtils.isEmpty(phone)){
							phoneMmp(phone);
							}
						}
					}, R.string.mmp42_c, R.string.mmp41);

			dlg.show();
		}
	}

	/**
	 * With an empty tn, state 0 shows the phone dialog, 1 offers a recharge screen, and 2 shows a
	 * failure dialog; other states show nothing. With a non-empty tn, only state 3 acts, by
	 * starting UnionPay payment with that tn.
	 */
	protected void updataUi(int state,String tn,String phone) {
		
		if(TextUtils.isEmpty(tn)){//非云闪付支付
			switch (state) {
			case 0: // 接单成功
				dispPhoneDialog(phone);
				break;
			case 1: // 余额不足
				// The later listener does nothing, and the right_now listener opens
				// RrkdPayActivity.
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
			case 2: // 接单失败
				dlg = createSimpleOkDialog(R.string.ikonw,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, R.string.not_enought_minerals,
						R.string.failed);
				dlg.show();
				break;

			default:
				break;
			}
		}else{//云闪付支付
			if(3 == state){
				payUnionMoney(tn);
			}
		
		}
	}

	//云闪付支付
	private void payUnionMoney(String tn){
		// Starts UnionPay payment for the server-issued tn in the mode set by
		// RrkdConfig.PAY_MODULE.
		UPPayAssistEx.startPayByJAR(getActivity(),
				PayActivity.class, null, null, tn,
				RrkdConfig.PAY_MODULE);
	}
	
	/**
	 * A null or empty status counts as 0. A non-numeric status makes Integer.parseInt throw
	 * NumberFormatException. Statuses 0–2, 3–4 and 5 each select a message, and any other value
	 * keeps the previous dlgMessageRes. The message is read only after the switch, so this order
	 * is required.
	 */
	protected void dispNMmpDlg() {
		
		String status = RrkdApplication.getInstance()
				.getRrkdUserInfoManager().getUserstatus();
		
		if (null == status||"".equals(status)) {
			userstatus=0;
		}else {
			userstatus=Integer.parseInt(status);
		}

		switch (userstatus) {
		case 0:
		case 1:
		case 2:
			dlgMessageRes=R.string.mmp58;
			break;
		case 3:
		case 4:
			dlgMessageRes=R.string.mmp_apply;
			break;
		case 5:
			dlgMessageRes=R.string.mmp_access;
			break;
		}
		Dialog dlg = createSimpleOkCacelDialog(R.string.ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						// Uses the same grouping as the message switch: 0–2 open the study screen
						// when isanswer is "0" and the apply screen otherwise, 3–4 open the info
						// form and 5 opens the access screen. Other statuses do nothing.
						switch (userstatus) {
						case 0:
						case 1:
						case 2:
							if ("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer())) {
								intent = new Intent(getActivity(),
										StudyActivity.class);
								startActivity(intent);
							} else {
								intent = new Intent(getActivity(),
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:
						case 4:
							intent = new Intent(getActivity(),
									WriteCourierInfoActivity.class);
							startActivity(intent);
							break;
						case 5:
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
				}, dlgMessageRes, 0);
		dlg.show();
	}
	
	/**
	 * Shows the server-supplied failure text in a single-button dialog, and shows nothing when the
	 * text is empty.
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
	
	/*
	 * 点击接单按钮
	 */
	private void submitOrder(int datatype, NearOrderEntry nearOrderEntry) {

		// Read before the login check; goodsid, packsid and phone are captured by the dialog
		// listeners below.
		String iscp = nearOrderEntry.getIscp();
		String goodsid = nearOrderEntry.getGoodsId();
		String packsid = nearOrderEntry.getPacksid();
		String goodscost = nearOrderEntry.getGoodscost();
		final String phone = nearOrderEntry.getPhone();
		
		// Users who are not logged in only get a toast and the login screen. Logged-in users who
		// are not couriers get the courier-status dialog.
		if (!RrkdApplication.getInstance().isLoggedIn()) { // 需要登录
			Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			
			boolean isExpresser = RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser();
			
			if (!isExpresser) {
				dispNMmpDlg();
			} else {
				
				// Datatype 3 and designated orders skip the countdown and go straight to
				// confirmation.
				if( datatype == 3 || nearOrderEntry.isDesignated()){
					
				}else{
					
					// A countdown of max+1 marks an idle row: the first tap starts that row's
					// countdown and returns without submitting. A row still counting returns at
					// once. Only at 0 does a tap reach the confirmation dialog. For example, with
					// max 3 the entry starts at 4, the ticks lower it 4→3→2→1→0 over about three
					// seconds, and the next tap proceeds.
					if(nearOrderEntry.getCountdown() == nearOrderEntry.getMaxCountdown() + 1 && nearOrderEntry.getCountdown() >0){
						
						// Stops the previous entry's ticks and resets it to idle, both directly
						// and through message 1, so only one row counts down at a time.
						if(null != lastDownTimer){
							mDealDownTimer.removeMessages(0);
							mDealDownTimer.sendEmptyMessage(1);
						}
						
						if(null != lastDownTimer){
							lastDownTimer.setCountdown(lastDownTimer.getMaxCountdown() + 1);
						}
						
						if(null != adapter && null != lastDownTimer){
							adapter.notifyDataSetChanged();
						}
						
						lastDownTimer = nearOrderEntry;
						mDealDownTimer.setDealDownTimer(lastDownTimer);
						mDealDownTimer.sendEmptyMessage(0);
						return;
					}else if(nearOrderEntry.getCountdown() > 0){
						return;
					}
					
				}
				
				// For types 1 and 4, iscp "0" and "1" send paytype "1", while "2" and "3" send
				// their own value, each with its own prompt. Any other iscp shows no dialog.
				switch (datatype) {
				case 1://快递
				case 4://拼单
					String content;
					if (iscp.equals("0")) {
						content = "是否接单?";
						sbDialog2 = createSimpleOkCacelDialog(R.string.yes,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submit("1", datatype, goodsid, packsid, phone);
									}
								}, R.string.no, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (null != sbDialog2 && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}
						sbDialog2.show();
					} else if (iscp.equals("1")) {
						
						content = String.format(
								getResources().getString(
										R.string.mmp78_2),
								goodscost);
						sbDialog2 = createSimpleOkCacelDialog(
								R.string.yes, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submit("1", datatype, goodsid, packsid, phone);
									}
								}, R.string.no, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (null != sbDialog2 && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}
						sbDialog2.show();
						
					} else if (iscp.equals("2")) {
						
						content = String.format(
								getResources().getString(
										R.string.mmp80_2),
										goodscost);
						sbDialog2 = createSimpleOkCacelDialog(
								R.string.yes, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submit("2", datatype, goodsid, packsid, phone);
									}
								}, R.string.no, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (null != sbDialog2 && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}
						sbDialog2.show();
						} else if (iscp.equals("3")) {
						content = String.format(
								getResources().getString(
										R.string.mmp80_3),
										goodscost);
						sbDialog2 = createSimpleOkCacelDialog(
								R.string.yes, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										submit("3", datatype, goodsid, packsid, phone);
									}
								}, R.string.no, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, content, R.string.mmp43);
						if (null != sbDialog2 && sbDialog2.isShowing()) {
							sbDialog2.dismiss();
						}
						sbDialog2.show();
					}
					break;
				case 2 :
					
					// For type 2, a recommended product with a non-zero iscp goes through submit
					// with iscp as the paytype. An iscp outside 1–3 leaves the prompt empty. All
					// other type-2 cases go through submit_shop.
					if (1 == nearOrderEntry.getIsRecomProd()) {// 有推荐产品
						if (!"0".equals(iscp)) {//不是免费
							String recomProdTips = "";
							String payType = iscp;
							if (iscp.equals("1")) {
								recomProdTips = String.format(
										getResources().getString(
												R.string.mmp78_2),
												goodscost);
							} else if (iscp.equals("2")) {
								recomProdTips = String.format(
										getResources().getString(
												R.string.mmp80_2),
												goodscost);
							} else if (iscp.equals("3")) {
								recomProdTips = String.format(
										getResources().getString(
												R.string.mmp80_3),
												goodscost);
							}
							sbDialog2 = createSimpleOkCacelDialog(R.string.yes,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											submit(payType, datatype,
													goodsid, packsid, phone);
										}
									}, R.string.no, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}, recomProdTips, R.string.mmp43);
							sbDialog2.show();
						} else {// 推荐产品免费
							if (RrkdApplication.getInstance().isLoggedIn()) {
								String string = "是否接单？";
								submitDialog = createSimpleOkCacelDialog(
										R.string.yes, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												submit_shop(goodsid, phone);
											}
										}, R.string.no, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}, string, 0);
								submitDialog.show();
							} else {
								Toast.makeText(getActivity(), "亲，您还没有登录哦。",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						}
					} else { // 无推荐产品
						if (RrkdApplication.getInstance().isLoggedIn()) {
							String string = "是否接单？";
							submitDialog = createSimpleOkCacelDialog(R.string.yes,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											submit_shop(goodsid, phone);
										}
									}, R.string.no, new View.OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}, string, 0);
							submitDialog.show();
						} else {
							Toast.makeText(getActivity(), "亲，您还没有登录哦。",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						}
					}
					break;
				case 3 ://餐送
					if (RrkdApplication.getInstance().isLoggedIn()) {
						String string = "是否接单?";
						submitDialog = createSimpleOkCacelDialog(R.string.yes,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Fetches the location manager only on confirmation so
										// submit_cansong can read the latest fix.
										locationManager =  RrkdApplication.getInstance().getLocationManager();
										submit_cansong(goodsid, phone);
									}
								}, R.string.no, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}, string, 0);
						submitDialog.show();
					} else {
						Toast.makeText(getActivity(), "亲，您还没有登录哦。", Toast.LENGTH_LONG)
								.show();
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
					}
					break;
					

				default:
					break;
				}
			}
		}
	}

	
	/**
	 * Sends the accept for datatype 3 with the last location. lat and lng stay 0 when there is no
	 * manager or no fix, or when getLocType() is 162 or more.
	 */
	private void submit_cansong(final String goodsId,final String phone) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {
				if (!getActivity().isFinishing() && progressDialog != null) {
					progressDialog.show();
				}
			}
			
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onFinish() {
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception ex){
					
				}
			}
			
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {

					RrkdApplication.getInstance().getC9();
					
					// Parsing checks that the body is JSON; a JSONException skips the toast, the
					// navigation and the refresh.
					JSONObject json = new JSONObject(responseString);
					Toast.makeText(getActivity(), "抢单成功", Toast.LENGTH_SHORT)
							.show();
					// Opens the order screen for the accepted goods with jump set to 9.
					Intent intent = new Intent(getActivity(),
							MyOrderCanSongActivity.class);
					intent.putExtra("extral_id", goodsId);
					intent.putExtra("jump", 9);
					startActivity(intent);
					if (null != vPlayButton) {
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
			public void onFailure(int statusCode, String responseString,
					int state) {
				if (state == 4) {//需要申请成为快递员
					dlgMessageRes = R.string.mmp58;
					dispNMmpDlg();
				} else {
					if (statusCode == -200) {
						DisDialog_First_Order(responseString);
					} else {
						DisDialog_First_Order(responseString);
					}
				}
			}
		};
		double lat = 0 , lng = 0;
		try {
			if(null != locationManager){
				BDLocation location = locationManager.getLastLocation();
				if(null != location && location.getLocType() < 162){
					lat = location.getLatitude();
					lng = location.getLongitude();
				}
			}
			JSONObject json = new JSONObject();
			json.put("lon", lng);//经度
			json.put("lat", lat);//纬度
			json.put("goodsid", goodsId);
			RrkdHttpTools.L15_requestNearbyMyshop(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception e) {
		}
	}
	//刷新附近订单
	private void NotityNearbyListInfo() {
		// The broadcast also reaches this fragment's own receiver, which reloads page 1.
		Intent newMsgIntent = null;
		if (newMsgIntent == null) {
			newMsgIntent = new Intent();
		}
		newMsgIntent.setAction(FLAG_RECEIVER_REFRESH_LIST);
		getActivity().sendBroadcast(newMsgIntent);
	}
	
	/**
	 * Accepts a shop order by buyid through the H9 request; the response's state chooses the
	 * dialog.
	 */
	private void submit_shop(final String goodsid,final String phone) {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			
			@Override
			public void onStart() {

				if (!getActivity().isFinishing() && progressDialog != null) {
					progressDialog.show();
				}

			}
			
			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}
			
			@Override
			public void onFinish() {
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}catch(Exception ex){
					
				}
			}
			
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {

					RrkdApplication.getInstance().getC9();
					
					JSONObject json = new JSONObject(responseString);
					// A missing state defaults to 0, which is treated as success.
					int state = json.optInt("state", 0);
					updateDialogbyMyshopState(state,phone);
					if (null != vPlayButton) {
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
			public void onFailure(int statusCode, String responseString,
					int state) {
				if (state == 4) {//需要申请成为快递员
					dlgMessageRes = R.string.mmp58;
					dispNMmpDlg();
				} else {
					if (statusCode == -200) {
						DisDialog_First_Order(responseString);
					} else {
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
	
	/**
	 * 0 shows the phone dialog, 1 the recharge dialog and 2 the courier dialog; any other state
	 * shows nothing.
	 */
	protected void updateDialogbyMyshopState(int state,String phone) {
		switch (state) {
		case 0: // 接单成功
			dispPhoneDialog_shop(phone);
			break;
		case 1:  //余额不足
			showPoorDialog();
			break;
		case 2: //不是快递员
			showNotExpresserDialog();
			break;
		
		}
	}
	
	private void showPoorDialog(){
		Dialog dlg = createSimpleOkCacelDialog(R.string.nearby_shop_poor_dlg_right,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RrkdPayActivity.class);
						startActivity(intent);
					}
				}, R.string.nearby_shop_poor_dlg_left, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}, R.string.nearby_shop_poor_dlg_content, 0);
		dlg.show();
	}
	
	/**
	 * Parses the status into a local variable, so the userstatus field is not changed. Unlike
	 * dispNMmpDlg, statuses 3 to 5 all open CourierInfoActivity.
	 */
	private void showNotExpresserDialog(){
		Dialog dlg = createSimpleOkCacelDialog(R.string.nearby_shop_expresser_dlg_right,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						
						String status = RrkdApplication.getInstance()
								.getRrkdUserInfoManager().getUserstatus();
						
						int userstatus;
						if (null == status || "".equals(status)) {
							userstatus=0;
						}else {
							userstatus = Integer.parseInt(status);
						}

						switch (userstatus) {
						case 0:
						case 1:
						case 2:
							if ("0".equals(RrkdApplication.getInstance()
									.getRrkdUserInfoManager().getMyAccount()
									.getIsanswer())) {
								intent = new Intent(getActivity(),
										StudyActivity.class);
								startActivity(intent);
							} else {
								intent = new Intent(getActivity(),
										ApplyCourierActivity.class);
								startActivity(intent);
							}
							break;
						case 3:
						case 4:
						case 5:
							intent = new Intent(getActivity(),
									CourierInfoActivity.class);
							startActivity(intent);
							break;
						}
					}
			}, R.string.nearby_shop_expresser_dlg_left, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, R.string.nearby_shop_expresser_dlg_content, 0);
		dlg.show();
	}
	
	/**
	 * Badge showing the count from countMsg; assigned in onViewCreated.
	 */
	TextView msg_num = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		msg_num = (TextView)view.findViewById(R.id.msg_num);
		
	}

	/**
	 * Handler that runs the countdown on the looper of the thread that created the fragment.
	 * Message 0 redraws the list, lowers the entry's countdown by one and schedules the next tick
	 * in 1000 ms until the count reaches 0. Message 1 resets lastDownTimer to its idle value of
	 * max+1.
	 */
	@SuppressLint("HandlerLeak")
	protected class DealDownTimer extends Handler{
		
		NearOrderEntry mNearOrderEntry;
		
		protected void setDealDownTimer(NearOrderEntry nearOrderEntry){
			mNearOrderEntry = nearOrderEntry;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The redraw comes before the decrement, so each redraw shows the value before that
			// tick.
			if(mNearOrderEntry.getCountdown() > 0  && msg.what == 0){
				if(null != adapter){
					adapter.notifyDataSetChanged();
				}
				mNearOrderEntry.setCountdown(mNearOrderEntry.getCountdown() - 1);
				// Reschedules through the outer mDealDownTimer, which is this same handler
				// instance.
				mDealDownTimer.sendEmptyMessageDelayed(0, 1000);
			}else if(msg.what == 1){
				lastDownTimer.setCountdown(lastDownTimer.getMaxCountdown() + 1);
				if(null != adapter){
					adapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}
	
}
