/*
 * Shows one shop's goods as a pull-to-refresh list of two-item rows, under a header with the shop
 * logo, goods count and a collapsible introduction. The shop id and name come from the launching
 * Intent. onCreate builds the header and the adapter, then requests page 1. Each reply is parsed
 * into TwinsShopGoods pairs and merged into the shared TwinsShopGoodCollect. Its page index and
 * state drive the footer handler and decide whether loadMoreData asks for the next page. The
 * currentPage field stops a page from being requested twice while a load-more request is still
 * pending.
 */
package cn.weldetro.ui.order.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.BaseEntities;
import cn.weldetro.model.EntryConstnt;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.BaiMapSimpleListActivity;
import cn.weldetro.ui.widget.BBListView;
import cn.weldetro.ui.widget.RemoteImageView;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.bb.huang.ui.widget.BBImageView;
import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessOrderShopListActivity extends
		BaiMapSimpleListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final static String TAG = "BusinessOrderShopListActivity";
	private String shopid;
	private String shopname;
	/**
	 * Set from the Intent and then overwritten by the shop name in each page-1 reply, so the info
	 * screen and goods detail get the server's name.
	 */
	private String shopname2;
	private ShopGoodsAdapter adapter;
	private PopupWindow popupWindow;

	/**
	 * One list row: two goods entries shown side by side, so the adapter works on pairs rather
	 * than single goods.
	 */
	public static class TwinsShopGoods {
		public GoodsEntry[] twins = new GoodsEntry[2];

		public TwinsShopGoods(GoodsEntry left, GoodsEntry right) {
			twins[0] = left;
			twins[1] = right;
		}

		/**
		 * Parses the flat goods array into GoodsEntry objects, then converts that list into rows
		 * through the adapter's converter.
		 */
		public static ArrayList<TwinsShopGoods> parseJson(JSONArray array) {
			ArrayList<GoodsEntry> list = GoodsEntry.parseJson(array);
			ArrayList<TwinsShopGoods> realList = ShopGoodsAdapter
					.converToTwins(list);
			return realList;
		}
	}

	/**
	 * Paged store of goods rows, following the same paging rules as GoodsEntities but holding
	 * pairs. The activity keeps a single instance whose list the adapter reads.
	 */
	public static class TwinsShopGoodCollect extends BaseEntities {

		protected ArrayList<TwinsShopGoods> entityList = new ArrayList<TwinsShopGoods>();

		public ArrayList<TwinsShopGoods> getEntity() {
			return entityList;
		}

		public void addList(ArrayList<TwinsShopGoods> collection, int pageCount,
				int currentPageIndex) {
			// A page index of 1 or less, including 0 from a missing key and -1, counts as a
			// refresh and drops everything loaded so far.
			switch (currentPageIndex <= 1 ? ADDED_BY_REFRESH : ADDED_BY_LOADMORE) {
			case ADDED_BY_REFRESH:
				// to top refresh
				clearAllData();
				break;
			case ADDED_BY_LOADMORE:
				// to bottom add
				break;
			}
			addListByPage(collection, pageCount, currentPageIndex);
		}

		protected void addListByPage(ArrayList<TwinsShopGoods> collection,
				int pageCount, int currentPageIndex) {
			entityList.addAll(collection);
			// -1 means the caller does not know the page, so the inherited counter advances
			// instead. After the refresh branch has cleared it, that takes it from 0 to 1.
			if (currentPageIndex == -1) {
				this.currentPageIndex++;
			} else {
				this.currentPageIndex = currentPageIndex;
			}
			this.pageCount = pageCount;
			// Example: pageCount 3 and index 1 give MORE, and index 3 gives FULL. An index above
			// pageCount leaves the previous state unchanged.
			if (pageCount == currentPageIndex) {
				currentStat = CURRENT_STAT_FULL;
			} else if (pageCount > currentPageIndex) {
				currentStat = CURRENT_STAT_MORE;
			}
			// A zero page count means EMPTY, whatever the index comparison set.
			if (pageCount == 0) {
				currentStat = CURRENT_STAT_EMPTY;
			}
		}

		public void setEntity(ArrayList<TwinsShopGoods> entries) {
			entityList = entries;
		}

		public void clearAllData() {
			entityList.clear();
			pageCount = 0;
			currentPageIndex = 0;
			currentStat = CURRENT_STAT_EMPTY;
		}

		public int getDataCounts() {
			return entityList.size();
		}

		public static ArrayList<TwinsShopGoods> parseJson(JSONArray array) {
			return TwinsShopGoods.parseJson(array);
		}
	}

	private View header;
	private TextView shop_title_num;
	private RemoteImageView shop_title_logo;
	private TextView textView_introduce;
	private ImageView image_null_data;
	private CheckBox introduceToggle;
	private View process_view;
	private ImageLoader mImageLoader;

	private static final String IMAGE_CACHE_DIR = "goodsDetailImageBig123";

	private View emptyView;

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_order_shop_list);

		initDataFromIntent();
		process_view = findViewById(R.id.process_view);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.right_btn).setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Subtracts seven row paddings from the screen width and halves the rest for each of the
		// two items. Example: 1080 px wide with 20 px padding gives 940, so items are 470 wide and
		// 352 high, with integer division rounding down.
		width = width
				- getResources().getDimensionPixelSize(R.dimen.shop_list_padding)
				* 7;
		itemWidth = width / 2;
		// items keep a 4:3 aspect ratio
		itemHeight = itemWidth * 300 / 400;
		int logo_w = getResources().getDimensionPixelSize(R.dimen.shop_logo_h);

		bbListView = (BBListView) findViewById(R.id.mylist);
		bbListView.setOnItemClickListener(this);
		bbListView.setOnLastItemVisibleListener(this);
		bbListView.setOnRefreshListener(this);
		bbListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		bbListView.setShowIndicator(false);
		footer = bbListView.getFooterLoadingView();

		emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
		emptyView.findViewById(R.id.textView12)
				.setVisibility(View.INVISIBLE);
		header = LayoutInflater.from(this).inflate(
				R.layout.business_order_shop_titlte_item, null);
		textView_introduce = (TextView) header
				.findViewById(R.id.textView_introduce);
		// This checkbox expands and collapses the introduction text. Its listener sets the line
		// limit, and clicks on the text are routed to it.
		introduceToggle = (CheckBox) header.findViewById(R.id.mmp_mmp_mmp);

		introduceToggle
				.setOnCheckedChangeListener(introduceToggleListener);
		textView_introduce.setMaxLines(2);
		textView_introduce.setClickable(true);
		textView_introduce.setOnClickListener(introduceToggleClick);
		shop_title_num = (TextView) header.findViewById(R.id.shop_title_num);
		bbListView.getRefreshableView().addHeaderView(header);
		mImageLoader = ImageLoader.getInstance();

		// The adapter holds the collection's own list object, so addList changes followed by
		// notifyDataSetChanged show up without passing a new list.
		adapter = new ShopGoodsAdapter(this, entity.getEntity(), itemWidth,
				itemHeight);

		bbListView.setAdapter(adapter);
		// true shows the full-screen progress view, which only this first load does.
		// Pull-to-refresh goes through loadNewData() with false.
		beginRefershData(true);
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onStop() {
		super.onStop();
	};

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse of the slide-up animation used on entry.
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private CompoundButton.OnCheckedChangeListener introduceToggleListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecked means expanded: 999 lines lifts the limit in practice, while checked
			// restores the two-line preview.
			if (isChecked == false) {
				textView_introduce.setMaxLines(999);
			} else {
				textView_introduce.setMaxLines(2);
			}
		}

	};

	private View.OnClickListener introduceToggleClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Flipping the checkbox fires introduceToggleListener, so tapping the text behaves
			// like tapping the toggle.
			boolean checked = introduceToggle.isChecked();
			if (checked) {
				introduceToggle.setChecked(false);
			} else {
				introduceToggle.setChecked(true);
			}
		}
	};

	/**
	 * Created with the activity, before onCreate runs, so the adapter can take its list there.
	 */
	private TwinsShopGoodCollect entity = new TwinsShopGoodCollect();

	private void initDataFromIntent() {
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		shopname = intent.getStringExtra("shopname");
		// Titles the screen with the name from the Intent. Later replies update the field but not
		// this title.
		setTitleInfo(shopname);
	}

	@Override
	protected void loadNewData() {
		beginRefershData(false);
	}

	private void beginRefershData(boolean isnew) {
		// When offline, no request is made. The refresh indicator is still ended so the pull
		// gesture does not hang.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			displayMsg(R.string.rrkd_net_bad);
			onFinishedRefresh();
		} else {
			loadNewData(isnew);
		}
	}

	private void showProgressView(boolean flag) {
		if (flag) {
			process_view.setVisibility(View.VISIBLE);
		} else {
			process_view.setVisibility(View.GONE);
		}
	}

	/**
	 * Always asks for page 1, so a reply whose pageindex is 1 or less clears the list before
	 * adding the new rows.
	 */
	private void loadNewData(final boolean isnew) {
		final RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

			@Override
			public void onStart() {
				if (isnew) {
					showProgressView(isnew);
				}
			}

			@Override
			public void onFinish() {
				// Runs on both success and failure, so the pull-to-refresh indicator always stops.
				onFinishedRefresh();
				if (isnew) {
					showProgressView(false);
				}
			}

			@Override
			public void onSuccess200(int statusCode, String content) {
				Logger.i(TAG, content);
				try {
					JSONObject json = new JSONObject(content);
					// If "data" is missing, getJSONArray throws and the catch below skips every
					// update, leaving the shop name, logo and list as they were.
					JSONArray jsonArray = json.getJSONArray("data");
					shopname = json.optString("shopname");
					loadlogo(json.optString("shoplogo"));
					updateShopCount(json.optString("shopcount"));
					ArrayList<TwinsShopGoods> tmpList = TwinsShopGoodCollect
							.parseJson(jsonArray);
					int pageCount = json.optInt("pagecount");
					int currentPageIndex = json.optInt("pageindex");
					entity.addList(tmpList, pageCount, currentPageIndex);
					// Resets the load-more guard, so after a refresh the next page can be
					// requested again.
					currentPage = 1;
					// The empty view is attached only once the server reports zero pages.
					if (pageCount == 0) {
						bbListView.setEmptyView(emptyView);
					}
					adapter.notifyDataSetChanged();
					// The footer handler receives the collection's current state (EMPTY, MORE or
					// FULL) as the message code.
					Message msg = footerRefresher.obtainMessage();
					int currentStat = entity.getCurrentStat();
					msg.what = currentStat;
					footerRefresher.sendMessage(msg);
					onStartRefresh();
					// Set last, after the list has been updated.
					updateIntroduce(json.optString("introduce"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int progress, int total) {
			}

			@Override
			public void onFailure(int statusCode, String content) {
				// Hides the progress view here too, because onFinish only hides it when isnew is
				// true.
				showProgressView(false);

			}

		};

		try {
			JSONObject json = new JSONObject();
			json.put("pageindex", "1");
			json.put("shopid", shopid);
			RrkdHttpTools.K4_requestBizShopList(this, bbHttpClient, json,
					responseHandler);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	protected void updateIntroduce(String introduce) {
		this.textView_introduce.setText(introduce);
		// Shows the expand toggle only when the introduction runs past the two-line preview.
		if (this.textView_introduce.getLineCount() <= 2) {
			this.introduceToggle.setVisibility(View.GONE);

		} else {
			this.introduceToggle.setVisibility(View.VISIBLE);
		}

	}

	protected void loadlogo(String logoUrl) {
		// mImageLoader is only checked for null here. The image itself is loaded by the
		// application-wide loader.
		if (mImageLoader != null && !TextUtils.isEmpty(logoUrl)) {
			String url = logoUrl;
			// Only absolute http or https URLs are loaded. Other values leave the header logo
			// unchanged.
			if (url.startsWith("http")) {

				DisplayImageOptions options = RrkdApplication.getInstance()
						.getDisplayImageOptions(R.drawable.bns_default_shop_logo);
				RrkdApplication
						.getInstance()
						.getImageLoader()
						.displayImage(
								url,
								(BBImageView) header
										.findViewById(R.id.shop_title_logo),
								options);

			}

		}

	}

	private int itemWidth;
	private int itemHeight;

	/**
	 * Puts the raw shopcount string from the reply into the header, with no formatting.
	 */
	protected void updateShopCount(String shopcount) {
		shop_title_num.setText(shopcount);
	}

	/**
	 * The last page index requested by load-more, or 1 after a refresh. It stops the same page
	 * from being fetched twice.
	 */
	private int currentPage = 1;

	@Override
	protected void loadMoreData() {
		// Any state other than FULL, including EMPTY, still allows a request.
		if (entity.getCurrentStat() != EntryConstnt.CURRENT_STAT_FULL) {
			final RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess200(int statusCode, String content) {
					Logger.i(TAG, content);
					try {
						JSONObject json = new JSONObject(content);
						JSONArray jsonArray = json.getJSONArray("data");
						ArrayList<TwinsShopGoods> tmpList = TwinsShopGoodCollect
								.parseJson(jsonArray);
						int pageCount = json.optInt("pagecount");
						int currentPageIndex = json.optInt("pageindex");
						entity.addList(tmpList, pageCount, currentPageIndex);
						if (pageCount == 0) {
							bbListView.setEmptyView(emptyView);
						}
						adapter.notifyDataSetChanged();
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
				public void onResponseProgress(int progress, int total) {
				}

				@Override
				public void onFailure(int statusCode, String content) {
					// Rolls the guard back to the last page that loaded, so the next scroll
					// retries the same page. Example: loaded page 2, request for page 3 fails,
					// currentPage becomes 2, so 3 is requested again.
					currentPage = entity.getCurrentPageIndex();
				}

			};

			try {
				JSONObject json = new JSONObject();
				// The next page is one past the last index stored by addList. Example: index 2
				// gives a request for page 3, and a second scroll before the reply still computes
				// 3, so it is skipped.
				int curent = entity.getCurrentPageIndex() + 1;
				json.put("pageindex", "" + curent);
				json.put("shopid", shopid);
				// 防止同一页面加载
				if (currentPage != curent) {
					RrkdHttpTools.K4_requestBizShopList(this, bbHttpClient,
							json, responseHandler);
					currentPage = curent;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;

		case R.id.right_btn:
			Intent intent = new Intent(BusinessOrderShopListActivity.this,
					BusinessOrderShopInfoActivity.class);
			intent.putExtra("shopid", shopid);
			// Passes the name from the latest page-1 reply, if one arrived, not necessarily the
			// one from the Intent.
			intent.putExtra("shopname", shopname);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Opens the goods detail screen for one entry. It first stamps the entry with this shop's id
	 * and name and marks the screen with type 1.
	 */
	public void clickItem(View view, GoodsEntry good) {
		Intent intent = new Intent(BusinessOrderShopListActivity.this,
				BusinessOrderGoodInfoActivity.class);
		Logger.d(TAG, good.toString());
		good.setShopname(shopname);
		good.setShopid(shopid);
		intent.putExtra("goodsEntry", good);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

}
