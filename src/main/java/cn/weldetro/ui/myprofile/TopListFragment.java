/*
 * Shows a pull-to-refresh ranking list whose kind comes from the "extra_list_type" argument.
 * onCreate stores that type in a TopListEntities object, onActivityCreated binds a TopListAdaper
 * over the entity's list and starts the first load, and loadNewData sends the ranking request. On
 * success, the JSON array named by the type is parsed into the same entity before the adapter and
 * list footer are refreshed. Only pull-down refresh is enabled, and loadMore does nothing.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.weldetro.model.TopListEntities;
import cn.weldetro.model.TopListEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.adapter.TopListAdaper;
import cn.weldetro.ui.base.MyRrkdPullToRefreshListFragment;
import cn.weldetro.utils.RrkdHttpTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopListFragment extends MyRrkdPullToRefreshListFragment {
	protected String TAG=TopListFragment.class.getSimpleName();
	private static final String LIST_TYPE="extra_list_type";
	/**
	 * The adapter is built over this entity's list, so results added here become visible after
	 * notifyDataSetChanged.
	 */
	private TopListEntities entity=new TopListEntities();
	private TopListAdaper listAdapter;

	static final private int RESULTCODE_REFRESH=90001;
	static final private int REQUESTCODE_LIST=10000;
	static final private int REQUESTCODE_SIGNCODE=10002;
	
	public static TopListFragment newInstance(String type) {
		TopListFragment f = new TopListFragment();
		Bundle args = new Bundle();
		args.putString(LIST_TYPE, type);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String type=null;
		// Without arguments the type stays null, and no array is read on load.
		if(getArguments()!=null){
			type=getArguments().getString(LIST_TYPE);
		}

		entity.setType(type);
	}

	@Override
	protected void loadNewData() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onSuccess200(int statusCode, String s) {
				try{

					JSONObject response=new JSONObject(s);
					// Starts empty so any type other than "sendrank" or "courierrank" yields an
					// empty list.
					JSONArray array=new JSONArray();
					if("sendrank".equals(entity.getType())){
						 array=response.getJSONArray(entity.getType());
					}else if("courierrank".equals(entity.getType())){
						array=response.getJSONArray(entity.getType());
					}
					ArrayList<TopListEntry>  list=TopListEntities.parseJson(array);
					// The whole ranking is handled as one page: both the page and the next page
					// are passed as 1.
					int nextPage=1;
					entity.addList(list, 1, nextPage);
					listAdapter.notifyDataSetChanged();
					setListShown(true);
					// The footer's state is taken from the entity after the new list is added.
					listViewFooterHandler.sendEmptyMessage(entity.getCurrentStat());
				}catch(Exception e){

				}

			}

			@Override
			public void onFailure(int statusCode, String s) {
				dispFailMsg(statusCode, s);
			}

			@Override
			public void onResponseProgress(int progress, int total) {

			}

			@Override
			public void onFinish() {

				// Ends the pull-to-refresh indicator when the request finishes.
				mPullRefreshListView.onRefreshComplete();

			}

		};
		// The parameters are empty; the type only picks which array of the response is read.
		JSONObject param = new JSONObject();
		try {
			RrkdHttpTools.C19_requestUserranking(getActivity(), bbHttpClient, param, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*根据数据排行修改为相应的文字*/
	private String converType (String type){
		if (TextUtils.isEmpty(type)) {
			return "1";
		}else if(type.equals("sendrank")){
			return "1";
		}else if(type.equals("courierrank")){
		   return "2";
		}
		
		return "0";
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void loadMore() {
		
		
	}

	
	/* 异步获取页面数据 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadNewData();
				break;
			}
		}

	};

	@Override
	public void onStart() {

		super.onStart();
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listAdapter=new TopListAdaper(this.getActivity(),this.entity.getEntity());
		mPullRefreshListView.setAdapter(listAdapter);
		
		// Runs after the adapter is set, so the success handler always has an adapter to notify.
		loadNewData();
	}
}
