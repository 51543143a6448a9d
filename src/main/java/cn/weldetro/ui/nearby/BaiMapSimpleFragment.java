/*
 * Supplies a current address to callers and offers pull-to-refresh hooks and route navigation for
 * fragments built on it. In onCreate it takes the location manager, the cached address and the
 * GeoCoder from the application, and registers itself for reverse-geocode results.
 * getCurrentAddress answers from the cached address when there is one; otherwise
 * searchCurrentAddress stores the listener and reverse-geocodes the last location, and
 * onGetReverseGeoCodeResult fills the cache and calls that listener back. startBaiduMap uses that
 * lookup when no start address is given, then launches the external map app or NavigationActivity.
 */
package cn.weldetro.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleFragment;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.ui.base.BaiMapSimpleActivity.MyOwnSearchListenrer;
import cn.weldetro.ui.map.NavigationActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.utils.NetworkUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.io.File;
import java.net.URISyntaxException;

public class BaiMapSimpleFragment extends SimpleFragment implements OnLastItemVisibleListener,
		OnRefreshListener,OnGetGeoCoderResultListener {

    protected static final String TAG = "BaiMapSimpleFragment";
	protected BBListView bbListView;
	protected View footer;
	
    protected GeoCoder mGeoCoder;
    
    /**
     * Seeded from the location manager's cache in onCreate and replaced after each successful
     * reverse geocode; while it is non-null, getCurrentAddress answers without any lookup.
     */
    protected Address currentAddress;
    
    /**
     * 经纬度转地址完成响应事件监听
     */
    private MyOwnSearchListenrer currentMySearchListener;
    
    protected RrkdLocationManager rrkdLocationManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rrkdLocationManager = RrkdApplication.getInstance().getLocationManager();
        currentAddress = rrkdLocationManager.getCurrentCacheAddress();
        
        // 初始化GeoCoder模块, 注册事件监听
        mGeoCoder = RrkdApplication.getInstance().getRrkdGeoCoder(); 
        // Registering this fragment routes reverse-geocode results to onGetReverseGeoCodeResult,
        // which depends on rrkdLocationManager having been set above.
        mGeoCoder.setOnGetGeoCodeResultListener(this);
    }

	/**
	 * On the cached path, searchStarted, onAddressResult and searchFinished all run at once on the
	 * caller's thread. The normal-city setting is filled only when it is empty, so a city already
	 * stored is kept.
	 */
	protected void getCurrentAddress(MyOwnSearchListenrer mySearchListener){
		if(currentAddress != null){
		    mySearchListener.searchStarted();
		    mySearchListener.onAddressResult(currentAddress);
		    mySearchListener.searchFinished();
		    String nomorlCity = RrkdApplication.getInstance().getSettingDataConfig().getNormalCity();
		    if(TextUtils.isEmpty(nomorlCity) ){
                RrkdApplication.getInstance().getSettingDataConfig().setNormalCity(currentAddress.getCity());
            }
		} else {
		    searchCurrentAddress(mySearchListener);
		}
	}
	
    private void setCurrentMyOwnSearchListenrer(MyOwnSearchListenrer mMySearchListener){
        currentMySearchListener = mMySearchListener;
    }
    private final MyOwnSearchListenrer getCurrentMyOwnSearchListenrer(){
        return currentMySearchListener;
    }
	/**
	 * Returns without any callback when detached. When offline it only shows a message, so the
	 * listener gets no searchStarted and no searchFinished. With no last location it gets a
	 * started/finished pair and no address.
	 */
	protected void searchCurrentAddress(MyOwnSearchListenrer mySearchListener){
	    if(getActivity() == null){
	        return ;
	    }
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            displayMsg("网络不可用");
            return;
        }
        mySearchListener.searchStarted();
        BDLocation lastLocation = rrkdLocationManager.getLastLocation();
        
        if(lastLocation == null ){
            mySearchListener.searchFinished();
            return;
        }
        // The listener must be stored before the request, because the result callback reads it
        // back from this field.
        setCurrentMyOwnSearchListenrer(mySearchListener);
        // 根据最后定位的经纬度反查地址
        LatLng ptCenter = new LatLng((lastLocation.getLatitude()), (lastLocation.getLongitude()));
        // The result arrives later, through onGetReverseGeoCodeResult.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

	/**
	 * Maps list states to the footer: MORE shows it, while FULL and EMPTY hide it. Other codes are
	 * ignored. footer is dereferenced without a null check, so it must be set before any of these
	 * messages arrive.
	 */
	protected Handler footerRefresher = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EntryConstnt.CURRENT_STAT_FULL:
				Logger.i(TAG, "CURRENT_STAT_FULL ---- ");
				footer.setVisibility(View.GONE);
				break;
			case EntryConstnt.CURRENT_STAT_MORE:
				footer.setVisibility(View.VISIBLE);
				Logger.i(TAG, "CURRENT_STAT_MORE ---- ");
				break;
			case EntryConstnt.CURRENT_STAT_EMPTY:
				footer.setVisibility(View.GONE);
				Logger.i(TAG, "CURRENT_STAT_EMPTY ---- ");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Empty here; onRefresh calls it, and only when the network is available.
	 */
	protected void loadNewData() {
	}

	/**
	 * Empty here; onLastItemVisible calls it, and only when the network is available.
	 */
	protected void loadMoreData() {
	}
	

	protected void onFinishedRefresh() {
		if (bbListView != null) {
			// The pull-to-refresh header is closed 500 ms later rather than at once.
			bbListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					bbListView.onRefreshComplete();
				}
			}, 500);
		}
	}

	/**
	 * Sets the header's last-updated label to the current date and time in abbreviated form. Does
	 * nothing while the list or the activity is missing.
	 */
	protected void onStartRefresh() {
		if (bbListView == null || getActivity() == null) {
			return;
		}
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		bbListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onLastItemVisible() {   //上拉更多
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadMoreData();
		} else {
			displayMsg(R.string.rrkd_net_bad);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			loadNewData();
		} else {
			displayMsg(R.string.rrkd_net_bad);
		}
	}

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        try {
			final MyOwnSearchListenrer mySearchListener = getCurrentMyOwnSearchListenrer();
			// On a failed result, searchFinished is called when a listener is stored.
			if(result == null || result.error != ERRORNO.NO_ERROR){
				Logger.e(TAG, "baidu search current addres error " + (result == null ? null : result.error));
				if (mySearchListener != null) {
					mySearchListener.searchFinished();
				}
				return ;
			}
			if (mySearchListener != null) {
			    // The coordinates come from the last location, not from the geocode result.
			    BDLocation lastLocation = rrkdLocationManager.getLastLocation();
			    final Address address = new Address();
			    AddressComponent component = result.getAddressDetail();
			    // Street and street number are joined, with a null part becoming empty. For
			    // example, street "Renmin Road" with a null number gives "Renmin Road".
			    address.setAddress(String.format("%s%s", 
			            (component.street == null ? "" : component.street) ,
			            (component.streetNumber == null ? "" : component.streetNumber)));
			    address.setProvince(component.province);
			    address.setCity(component.city);
			    address.setCounty(component.district);
			    address.setLat(lastLocation.getLatitude());
			    address.setLng(lastLocation.getLongitude());
			    Logger.i(TAG, address.toString());
			    // The copy becomes the cache, so later getCurrentAddress calls answer
			    // synchronously; the original goes to the location manager and the listener.
			    currentAddress = new Address(address);
			    String nomorlCity = RrkdApplication.getInstance().getSettingDataConfig().getNormalCity();
			    if(TextUtils.isEmpty(nomorlCity) ){
			        RrkdApplication.getInstance().getSettingDataConfig().setNormalCity(currentAddress.getCity());
			    }
			    Logger.d(TAG, currentAddress.toString());
			    if(rrkdLocationManager != null){
			    	rrkdLocationManager.updateAddress(address);
			    }
			    // onAddressResult is posted to the UI thread, so searchFinished below can reach
			    // the listener before the address does.
			    if(getActivity() != null){
				    getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mySearchListener.onAddressResult(address);
						}
					});
			    }
			}
			if (mySearchListener != null) {
				mySearchListener.searchFinished();
			}
		} catch (Exception e) {
		}
        
    }
    
    /**
     * Holds the destination between a startBaiduMap call made without a start address and the
     * retry that follows once an address arrives.
     */
    private Address mEndaddress;
    
    private void setEndaddress(Address endAddress) {
		this.mEndaddress = endAddress;
	}

	private Address getEndaddress() {
		return mEndaddress;
	}

	/**
	 * Used by startBaiduMap when no search has stored a listener: once an address arrives it
	 * retries navigation to the saved end address.
	 */
	private final MyOwnSearchListenrer navSearchListener = new MyOwnSearchListenrer() {
		@Override
		public void onAddressResult(Address address) {
			try {
				startBaiduMap(address, getEndaddress());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void searchStarted() {
		}

		@Override
		public void searchFinished() {
		}
	};

	/**
	 * With no start address, this only records the destination and requests the current address.
	 * Navigation does not start in that call; without a stored listener it starts once the address
	 * arrives.
	 */
	protected void startBaiduMap(Address cur, Address navAimAddress)
			throws URISyntaxException {
		if(cur == null){
			setEndaddress(navAimAddress);
			// A listener stored by an earlier search takes precedence over navSearchListener, so
			// only navSearchListener re-enters this method.
			getCurrentAddress(currentMySearchListener != null ? currentMySearchListener : navSearchListener);
		} else {
			 // When the app is present, this builds a direction intent URI in driving mode. Origin
			 // and destination are each province, city, county and address joined with no
			 // separator. Otherwise NavigationActivity receives both addresses as serializable
			 // extras under "current_address" and "aim_address".
			 if(isInstallByread("com.baidu.BaiduMap")){
				 StringBuilder sb = new StringBuilder();
                 String src = cur.getProvince() + cur.getCity() + cur.getCounty() + cur.getAddress();
                 String dest = navAimAddress.getProvince() + navAimAddress.getCity() 
                         + navAimAddress.getCounty() + navAimAddress.getAddress();
                 sb.append("intent://map/direction?origin=name:")
                 .append(src)
                 .append("&destination=").append(dest)
                 .append("&mode=driving&region=")
                 .append("&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                 Intent intent = Intent.getIntent(sb.toString());
                 startActivity(intent);
             } else {
                 Intent intentBaidu = new Intent(getActivity(), NavigationActivity.class);
                 Bundle bundle = new Bundle();
                 bundle.putSerializable("current_address",cur);
                 bundle.putSerializable("aim_address",navAimAddress);
                 intentBaidu.putExtras(bundle);
                 startActivity(intentBaidu);
             }
			 // The saved destination is cleared once either launch has been started.
			 setEndaddress(null);
		}
	}
	
	
    /**
     * 判断应用程序是否已经安装
     */
    protected boolean isInstallByread(String packageName) {
        boolean flag = false;
        File file = new File("/data/data/" + packageName);
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }
}
