/*
 * Shows a paged list of purchase entries fetched over HTTP, filtered by the list type given to
 * newInstance. onCreate copies that type into the shared BuyEntities object, whose list also backs
 * the adapter built in onActivityCreated, where the first load starts. Pull-down refresh requests
 * page 1 and loadMore requests the page after the current one; both hand the parsed page to that
 * object and tell the adapter to redraw. Tapping a row opens the detail activity, and one result
 * code from it triggers a fresh load through the handler.
 */
package cn.weldetro.ui.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.BuyEntities;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MyRrkdPullToRefreshListFragment;
import cn.weldetro.utils.RrkdHttpTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShoppingListFragment extends MyRrkdPullToRefreshListFragment {
	protected String TAG = MyShoppingListFragment.class.getSimpleName();

	/**
	 * Argument key under which newInstance stores the list type and onCreate reads it back.
	 */
	private static final String LIST_TYPE = "extra_list_type";

	/**
	 * Request code that ties the detail activity's result back to onActivityResult.
	 */
	private static final int REQUESTCODE_LIST = 9981;
	
	private MyShopListAdapter listAdapter;

	/**
	 * Holds the list type, paging state and entry list; created with the fragment, so it exists
	 * before onCreate sets the type.
	 */
	private BuyEntities entity = new BuyEntities();

	/**
	 * 静态方法，装载 MyShoppingListFragment，并传递列表类型参数
	 * 
	 * @param ListtType
	 **/
	public static MyShoppingListFragment newInstance(String ListtType) {
		MyShoppingListFragment f = new MyShoppingListFragment();

		Bundle args = new Bundle();
		args.putString(LIST_TYPE, ListtType);
		// Arguments survive the fragment being recreated by the system, unlike fields set
		// directly.
		f.setArguments(args);

		return f;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = null;

		if (getArguments() != null) {
			type = getArguments().getString(LIST_TYPE);
		}
		// A missing argument leaves the type null, which converType maps to state "1".
		entity.setType(type);
	}
	
	/**
	 * Message 0 reloads from page 1; onActivityResult posts it rather than calling loadNewData
	 * directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadNewData();
				break;
			default:
				break;
			}
		};
	};

	/** 上拉加载更多 **/
	@Override
	protected void loadMore() {
		Logger.i(TAG, "loadMore ----------------------  ");
		// 当前状态判断
		if (entity != null && entity.getCurrentStat() == CURRENT_STAT_FULL) {
			return;
		}

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
				// The footer is updated with the paging state after every request ends, whether it
				// succeeded or failed.
				listViewFooterHandler.sendEmptyMessage(entity.getCurrentStat());

			}

			@Override
			public void onSuccess200(int statusCode, String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONArray array = json.getJSONArray("data");
					ArrayList<BuyEntry> list = BuyEntities.parseJson(array);
					// Missing paging fields default to 0 here, while the refresh path defaults the
					// page index to 1.
					int pageCount = json.optInt("pagecount", 0);
					int currentPageIndex = json.optInt("pageindex", 0);
	
					entity.addList(list, pageCount, currentPageIndex);
	
					listAdapter.notifyDataSetChanged();
	
				} catch (Exception e) {
				}
	
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String response) {

			}
		};

		try {
			JSONObject doc = new JSONObject();
			String type = entity.getType();
			String intType = converType(type);
			doc.put("state", intType);
			// Requests the page after the last one stored: with page 2 stored, "3" is sent, as a
			// string like the state.
			int pageIndex = entity.getCurrentPageIndex() + 1;
			doc.put("pageindex", "" + pageIndex);

			RrkdHttpTools.H10_requestMyshoplist(getActivity(), bbHttpClient, doc, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 下拉刷新 **/
	@Override
	protected void loadNewData() {
		
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onFinish() {
				// Any exception from showing the list is swallowed, so a finished request cannot
				// crash the fragment here.
				mPullRefreshListView.onRefreshComplete();
				try {
					setListShown(true);
				}catch (IllegalStateException e) {
					
				}catch (Throwable e) {
					
				}  
			}

			@Override
			public void onSuccess200(int statusCode, String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONArray array = json.getJSONArray("data");
					ArrayList<BuyEntry> list = BuyEntities.parseJson(array);
					int pageCount = json.optInt("pagecount", 0);
					int currentPageIndex = json.optInt("pageindex", 1);

					entity.addList(list, pageCount, currentPageIndex);

					listAdapter.notifyDataSetChanged();
					
					try {
						setListShown(true);
					}catch (IllegalStateException e) {
						
					}catch (Throwable e) {
						
					} 
					
					// On this path the footer is updated only after a response parses; a failed
					// refresh leaves it unchanged.
					listViewFooterHandler.sendEmptyMessage(entity.getCurrentStat());
				

				} catch (Exception e) {
				}

			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String response) {

			}
		};

		try {
			JSONObject doc = new JSONObject();
			String type = entity.getType();
			String intType = converType(type);
			doc.put("state", intType);
			// A refresh always starts again from page 1.
			doc.put("pageindex", "1");

			RrkdHttpTools.H10_requestMyshoplist(getActivity(), bbHttpClient,
					doc, responseHandler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 将列表类型转换为请求所用的状态值：pending 或空为 "1"，completed 为 "2"，其余为 "0"
	 */
	private String converType(String type) {
		// The comparison is case-sensitive, so "Pending" maps to "0", not "1".
		return TextUtils.isEmpty(type) ? "1" : (type.equals("pending") ? "1"
				: type.equals("completed") ? "2" : "0");
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 只支持下拉
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 初始化适配器
		listAdapter = new MyShopListAdapter(getActivity(), entity.getEntity());

		mPullRefreshListView.setAdapter(listAdapter);

		loadNewData();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's id is the row's data index, so it indexes getItem directly.
		int p = (int) id;
		BuyEntry be = (BuyEntry) listAdapter.getItem(p);
		int type = be.getUserstate();
		Intent mIntent = new Intent(getActivity(),
				MyshopActivity.class);
		mIntent.putExtra("extral_id", be.getBuyid());
		mIntent.putExtra("extral_open_mode",
				"MyShoppingListActivity");
		// The user state is sent as a string, so 1 becomes "1".
		mIntent.putExtra("extral_book_type", "" +type);
		mIntent.putExtra("INTENT_EXTRA_FROM_TYPE",
				"MyShoppingListActivity.class");
		startActivityForResult(mIntent, REQUESTCODE_LIST);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact result code for this request triggers the reload; any other result
		// leaves the list as it is.
		if (requestCode == REQUESTCODE_LIST && resultCode == 11983) {
			handler.sendEmptyMessage(0);
		}
	}
	
}
