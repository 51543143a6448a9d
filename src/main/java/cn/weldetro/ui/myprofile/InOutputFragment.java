/*
 * Shows income or expense history as a paged list, chosen by a type string passed through
 * newInstance. onCreate builds a header whose title and background depend on that type, and
 * onActivityCreated attaches the header and the adapter before loading page 1. loadNewData and
 * loadMore post the same request with listtype 1 or 2 and a page size of 10. Each parses the reply
 * into entries and appends them through entity, whose page state decides whether loadMore sends
 * another request.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.InOutPutEntities;
import cn.weldetro.model.InOutPutEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.MyRrkdPullToRefreshListFragment;
import cn.weldetro.utils.RrkdHttpTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收支统计页面
 */
public class InOutputFragment extends MyRrkdPullToRefreshListFragment {
	protected String TAG = InOutputFragment.class.getSimpleName();
	private static final String LIST_TYPE = "extra_list_type";

	private InOutPutAdapter listAdapter;
	private RelativeLayout rl_input;
	private TextView tv_top_title, tv_total_income;
	private View inoutput_list_header;
	/**
	 * Holds the list type, the loaded entries and the paging state that both load paths and the
	 * adapter share.
	 */
	private InOutPutEntities entity = new InOutPutEntities();
	public static String lastIncomeYear, lastOutputYear;

	public static InOutputFragment newInstance(String type) {
		InOutputFragment f = new InOutputFragment();
		Bundle b = new Bundle();
		b.putString(LIST_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String listType = null;
		if (getArguments() != null) {
			listType = getArguments().getString(LIST_TYPE);
		}
		entity.setType(listType);
		inoutput_list_header = LayoutInflater.from(getActivity()).inflate(
				R.layout.inoutput_list_header, null);
		rl_input = (RelativeLayout) inoutput_list_header
				.findViewById(R.id.rl_input);
		tv_top_title = (TextView) inoutput_list_header
				.findViewById(R.id.tv_top_title);
		tv_total_income = (TextView) inoutput_list_header
				.findViewById(R.id.tv_total_income);
		// The header is styled here and again on each first-page success. A type other than these
		// two keeps the layout's defaults.
		if (listType.equals("income")) {
			rl_input.setBackgroundResource(R.drawable.bg_income_top);
			tv_top_title.setText("接单总收入（元）");
			
		} else if (listType.equals("output")) {
			rl_input.setBackgroundResource(R.drawable.bg_output_top);
			tv_top_title.setText("发单总支出（元）");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Pull-to-refresh gestures are disabled, and the first page is requested directly below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listAdapter = new InOutPutAdapter(getActivity(), entity.getEntity());
		mPullRefreshListView.getRefreshableView().setDivider(null);
		// The header is added before setAdapter, which is the order older ListView versions
		// require for header views.
		mPullRefreshListView.getRefreshableView().addHeaderView(
				inoutput_list_header);
		mPullRefreshListView.setAdapter(listAdapter);
		loadNewData();
	}

	/**
	 * Maps the type string to the request code. output gives 2, while income, empty, null or any
	 * other text gives 1.
	 */
	private int converType(String txt) {
		int type = 1;
		if (!TextUtils.isEmpty(txt)) {
			if (txt.equals("income")) {
				type = 1;
			} else if (txt.equals("output")) {
				type = 2;
			}
		}
		return type;
	}

	@Override
	protected void loadNewData() {
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onFinish() {
				// Ends the refresh indicator once the request finishes.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					
					JSONObject json = new JSONObject(responseString);
					JSONArray array = json.getJSONArray("data");
					// total falls back to "0" and maxvalue to 100 when the reply omits them.
					// maxvalue is passed to parseJson as the scale for every bar.
					String total = json.optString("total", "0");
					if (entity.getType().equals("income")) {
						rl_input.setBackgroundResource(R.drawable.bg_income_top);
						tv_top_title.setText("接单总收入（元）");
						
					} else if (entity.getType().equals("output")) {
						rl_input.setBackgroundResource(R.drawable.bg_output_top);
						tv_top_title.setText("发单总支出（元）");
					}
					tv_total_income.setText(total);
					int maxvalue = json.optInt("maxvalue", 100);
					ArrayList<InOutPutEntry> list = InOutPutEntities.parseJson(
							array, maxvalue, entity.getType());
					int pageCount = json.optInt("pagecount", 0);
					int currentPageIndex = json.optInt("pageindex", 1);
					// Paging fields default to 0 pages and page 1 when missing. addList records
					// them so that loadMore can ask for the following page.
					entity.addList(list, pageCount, currentPageIndex);
					listAdapter.notifyDataSetChanged();
					setListShown(true);
					// The footer handler receives the entity's state code after the list is shown.
					listViewFooterHandler.sendEmptyMessage(entity
							.getCurrentStat());
				} catch (Exception e) {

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
			String type = entity.getType();
			json.put("listtype", converType(type));
			// The first page is always requested as page "1", with ten rows.
			json.put("pageindex", "1");
			json.put("pagesize", 10);
			RrkdHttpTools.C34_MyIncomeExpendDetail(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadMore() {
		if (entity != null) {
			// 11980: no more pages to load
			if (entity.getCurrentStat() == CURRENT_STAT_FULL) {
				return;
			}
		}
		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
				// On this path the footer is updated after both success and failure, while the
				// first-page path updates it only on success.
				listViewFooterHandler.sendEmptyMessage(entity
						.getCurrentStat());
			}

			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONArray array = json.getJSONArray("data");
					int maxvalue = json.optInt("maxvalue", 100);
					ArrayList<InOutPutEntry> list = InOutPutEntities.parseJson(
							array, maxvalue, entity.getType());
					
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
			public void onFailure(int statusCode, String responseString) {
			}
		};
		try {
			JSONObject json = new JSONObject();
			String type = entity.getType();
			json.put("listtype", converType(type));
			// The next page is one past the last index stored by addList: after page 1 loads, this
			// asks for page 2, sent as a string.
			int pageIndex = entity.getCurrentPageIndex() + 1;
			json.put("pageindex", pageIndex + "");
			json.put("pagesize", 10);
			RrkdHttpTools.C34_MyIncomeExpendDetail(getActivity(), bbHttpClient,
					json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
