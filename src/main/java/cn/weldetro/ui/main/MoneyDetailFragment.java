/*
 * Shows a paged list of money entries of one type, fetched from the server with MyAccountRequest.
 * Each response also updates the logged-in user's balance and capital. newInstance stores the type
 * in arguments, initData reads it back into moneyType, and each request built in loadPage2 sends
 * it along with the page number. loadFirstPage, loadPage and loadData all end in loadPage2.
 */
package cn.weldetro.ui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.data.task.MyAccountRequest;
import cn.weldetro.model.MoneyInfoEntry;
import cn.weldetro.model.MyAccountResponse;
import cn.weldetro.model.User;
import cn.weldetro.ui.adapter.MoneyInfoAdapter;
import cn.weldetro.ui.base.RecyclerListFragment;
import cn.weldetro.ui.widget.StickyHeaderDecoration;
import cn.weldetro.utils.EmptyViews;

public class MoneyDetailFragment extends RecyclerListFragment<MoneyInfoEntry>  implements XRecyclerView.LoadingListener{
	/**
	 * Stays at the int default 0 until initData reads the arguments, so loadPage2 must not run
	 * before that.
	 */
	private int moneyType;
	/**
	 * The type goes into arguments under "mtype" so it survives fragment re-creation.
	 */
	public static MoneyDetailFragment newInstance(int moneyType) {
		Bundle args = new Bundle();
		MoneyDetailFragment f = new MoneyDetailFragment();
		args.putInt("mtype", moneyType);
		f.setArguments(args);

		return f;
	}
	@Override
	protected BaseListAdapter2 createAdapter() {
		return new MoneyInfoAdapter(getActivity());
	}
	@Override
	public void loadFirstPage() {
		loadPage2(1);
	}
	@Override
	public void loadNextPage() {

	}
	@Override
	protected void loadPage(int pageIndex) {
		loadPage2(pageIndex);
	}

	@Override
	public void onItemClick(View v, int pos) {

	}

	@Override
	public void onItemLongClick(View v, int pos) {

	}

	@Override
	protected void initData() {
		moneyType = getArguments().getInt("mtype"); 
	}
	@Override
	protected void loadData() {
		// The empty view is installed before the first request, so it is already in place if page
		// 1 returns no entries.
		getPageLoadingLayout().setEmptyView(
				(ViewGroup) EmptyViews.createEmptyViewWithIcon(getActivity(),
						R.drawable.icon_sz_kong, "暂无收支明细"));

		loadPage2(1);
		// The decoration is added once here; RecyclerView keeps every decoration added, so adding
		// it on each load would stack duplicate headers.
		recyclerView.addItemDecoration(new StickyHeaderDecoration(getActivity(), adapter.getData(), 1));
	}

	private void loadPage2(final int page) {
		MyAccountRequest task = new MyAccountRequest(page, moneyType);
		task.setHandler(new ResponseCallback<MyAccountResponse>() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				dismissLoading();
				stopRefreshAndLoad();
			}

			@Override
			public void onSuccess(MyAccountResponse data) {
				
						// The User from the account manager is changed in place, so any code
						// holding that same object sees the new values; both amounts are stored as
						// strings.
						User user = RrkdApplication.getInstance().getAccountManager().getUser();
						 user.setBalance(String.valueOf(data.balance));
						 user.setCapital(String.valueOf(data.withdrawalamount));
						// Page 1 and the later pages both replace the list (setData). The
						// total passed is pagecount times 10, so 3 pages give 30.
						if (page == 1) {
							// 刷新
					setData(data.data, data.pagecount * 10);
						} else {
							// 加载
					setData(data.data, data.pagecount * 10);
						}
					}
			@Override
			public void onFailure(int statusCode, String error) {
				onLoadError(error);
				dismissLoading();
			}
		});
		task.send(this);
	}

}
