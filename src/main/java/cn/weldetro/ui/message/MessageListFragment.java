/*
 * Shows one tab of the message center, choosing its content by the type argument: type 0 lists
 * banners from the settings manager, and any other type lists the current user's stored messages
 * read through MessageDao. initData marks all of the user's messages read and reads the type, and
 * buildAdapter then uses it to create the matching adapter. Each adapter's data observer switches
 * the page between the empty view and the content. loadData registers a ContentObserver on the
 * message URI so that changes reload the list, and onDestroy removes it. Item clicks branch on the
 * type and, for messages, on the jt field of the entry's expand JSON.
 */
package cn.weldetro.ui.message;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.PageLoadingLayout;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.api.AppUrls;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.adapter2.BaseDataAdapter;
import cn.weldetro.ui.adapter.OfficialMessageAdapter;
import cn.weldetro.ui.adapter.OrderMessageAdapter;
import cn.weldetro.ui.base.RecyclerListFragment;
import cn.weldetro.ui.message.dao.MessageDao;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.ui.widget.SpaceItemDecoration;
import cn.weldetro.utils.EmptyViews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心列表Fragment
 **/
public class MessageListFragment extends RecyclerListFragment<MessageEntry> {

    /* 消息列表类型，0 显示后台配置的Banner，其余显示本地消息 */
    private int type;
    /**
     * Set only when type is not 0; clicks for types 1 to 3 read their items from it.
     */
    private OrderMessageAdapter messageAdapter;
    /**
     * Set only when type is 0; the banner click reads its items from it.
     */
    private OfficialMessageAdapter bannerAdapter;
    private MessageDao messageDao;
    /**
     * Created in loadData and unregistered in onDestroy; it reloads the list whenever the message
     * URI reports a change.
     */
    private ContentObserver messageObserver;

    /**
     * Static factory: the type travels in the arguments Bundle so it survives the
     * fragment being recreated, where a constructor field would be lost.
     */
    public static MessageListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MessageListFragment pageFragment = new MessageListFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    protected void initData() {
        // Marks read every message of the current user, across all types, as soon as a tab of the
        // message center is set up.
        messageDao = new MessageDao(getActivity());
        // 进入消息中心，标记当前用户的消息为已读
        messageDao.markAllRead();
        // A missing argument gives -1, which takes the message branch of buildAdapter;
        // loadMessages(-1) builds no query and returns null, so refreshData leaves the list empty.
        // buildAdapter reads this field, so it must be set before the adapter is created.
        type = getArguments().getInt("type", -1);
    }

    @Override
    protected BaseListAdapter2 createAdapter() {
        return buildAdapter();
    }

    /**
     * Creates an empty adapter of the kind the type needs and keeps it in bannerAdapter or
     * messageAdapter so refreshData and onItemClick can reach it; the other field stays null.
     */
    protected BaseDataAdapter buildAdapter() {
        BaseDataAdapter adapter;
        if (type == 0) {
            List<SettingConfig.Banner> list = new ArrayList<>();
            bannerAdapter = new OfficialMessageAdapter(getActivity(), list);
            // After each notifyDataSetChanged the page shows the empty view when no banners are
            // left, and the list otherwise.
            bannerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (bannerAdapter.getItemCount() == 0) {
                        getPageLoadingLayout().showEmpty();
                    } else {
                        getPageLoadingLayout().showContent();
                    }
                }
            });
            adapter = bannerAdapter;
        } else {
            List<MessageEntry> list = new ArrayList<>();
            messageAdapter = new OrderMessageAdapter(getActivity(), list);
            // Same switch for messages: a load that returns 0 rows shows the empty view, and 1 or
            // more rows show the list.
            messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (messageAdapter.getItemCount() == 0) {
                        getPageLoadingLayout().showEmpty();
                    } else {
                        getPageLoadingLayout().showContent();
                    }
                }
            });
            adapter = messageAdapter;
        }
        return adapter;
    }

    @Override
    protected void onRecyclerViewReady(XRecyclerView recyclerView) {
        // Paging and pull gestures are all off because refreshData loads the whole list at once;
        // this is why loadFirstPage and loadPage are empty.
        recyclerView.setPullLoadAutoEnable(false);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setPullLoadMoreEnable(false);
        PageLoadingLayout pageLoadingView = getPageLoadingLayout();
        // This empty view is what the adapter observers show when a load returns no items;
        // showContent keeps it hidden until the first load.
        pageLoadingView.setEmptyView((ViewGroup) EmptyViews.createEmptyViewWithIcon(getActivity(), R.drawable.ic_empty_nomsg, "暂无消息"));
        pageLoadingView.showContent();
        recyclerView.addItemDecoration(new SpaceItemDecoration(5, 10));
    }

    @Override
    protected void loadFirstPage() {
    }

    @Override
    protected void loadPage(int pageIndex) {
    }

    @Override
    protected void loadData() {
        // Registering before the first refresh means any change notified on the message URI from
        // this point on reloads the list.
        registerObserver();
        getPageLoadingLayout().setBackgroundColor(getResources().getColor(R.color.common_layout_bg));
        refreshData();
    }

    private void refreshData() {
        if (type == 0) {
            // Banners come from the settings manager, not the database; a null list is replaced by
            // an empty one, so the adapter is cleared and the empty view is shown.
            ArrayList<SettingConfig.Banner> adList = RrkdApplication.getInstance().getSettingsManager().getBannerList6();
            if (adList == null) {
                adList = new ArrayList<>();
            }
            if (bannerAdapter != null && adList != null) {
                bannerAdapter.setData(adList);
                bannerAdapter.notifyDataSetChanged();
            }
        } else {
            // 刷新数据
            List<MessageEntry> list = messageDao.loadMessages(type);
            // A null list, from a type that has no query, leaves the adapter's current data
            // unchanged.
            if (messageAdapter != null && list != null) {
                messageAdapter.setData(list);
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    private void registerObserver() {
        // new Handler() binds to the looper of the thread running loadData, so onChange and the
        // refresh it triggers run on that thread.
        messageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                refreshData();
            }
        };
        // Passing true also reports changes on URIs beneath MESSAGE_URI, not only on the URI
        // itself.
        getActivity().getContentResolver().registerContentObserver(MessageColumn.MESSAGE_URI, true, messageObserver);
    }

    @Override
    public void onDestroy() {
        getActivity().getContentResolver().unregisterContentObserver(messageObserver);
        super.onDestroy();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Type 1 handles every jt action and marks the item read. Types 2 and 3 share one list and
        // only open order details. Type 0 opens banners.
        switch (type) {
            case 1:
                MessageEntry item = messageAdapter.getItem(position);
                handleMessageClick(item);
                break;
            case 2:
            case 3:
                // 跳到订单详情页面
                MessageEntry item1 = messageAdapter.getItem(position);
                handleSimpleAction(item1);
                break;
            case 0:
                // callback is notified before the banner opens, whether or not the banner has a
                // link.
                if (callback != null) {
                    // 通知回调
                    callback.onResultMessage(0, null);
                }
                SettingConfig.Banner banner = bannerAdapter.getItem(position);
                openBanner(banner);
                break;
            default:
                break;
        }
    }

    private void openBanner(SettingConfig.Banner banner) {
        // Banners without a skip link do nothing on click; the others open in the web page screen
        // titled with the app name.
        if (TextUtils.isEmpty(banner.getSkip())) {
            return;
        }
        Navigator.openWebPage(getActivity(), R.string.app_name, banner.getSkip());
    }

    private void handleMessageClick(MessageEntry item) {
        String expand = item.getExpand();
        if (!TextUtils.isEmpty(expand)) {
            try {
                // optInt gives 0 and optString gives an empty string when a key is missing, so an
                // entry without jt falls to the default branch and does nothing.
                JSONObject json = new JSONObject(expand);
                int jt = json.optInt("jt");
                String gid = json.optString("gid");
                switch (jt) {
                    // Codes 1 and 2 both open the url field with the view-detail title; an empty
                    // url is ignored.
                    case 1:
                        // url
                        String urls = json.optString("url");

                        if (!TextUtils.isEmpty(urls)) {
                            openWebView(R.string.view_detail, urls);
                        }
                        break;
                    case 2:
                        // url
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            openWebView(R.string.view_detail, url);
                        }
                        break;
                    case 3:
                        // Codes 3 and 4 both open the order with id gid, passing 1 or 3
                        // respectively to openOrderDetailTransit.
                        Navigator.openOrderDetailTransit(getActivity(), gid, 1);
                        break;
                    case 4:
                        Navigator.openOrderDetailTransit(getActivity(), gid, 3);
                        break;
                    case 6:
                        openActivity(getActivity(), MyMoneyActivity.class);
                        break;
                    case 8:
                        // 帮助中心
                        Intent intentv = new Intent(getActivity(), WebViewActivity.class);
                        intentv.putExtra("extral_title", R.string.more_help);
                        intentv.putExtra("extral_web_url", AppUrls.HELP_URL);
                        startActivity(intentv);
                        break;
                    case 9:
                        Intent intent_t = new Intent(getActivity(), PrivilegeActivity.class);
                        startActivity(intent_t);
                        break;
                    case 10://商家详情
                        Intent intent_shop = new Intent(getActivity(), NearbyMerchantDetailActivity.class);
                        // The same gid value is read again and sent under the bid extra.
                        String bid = json.optString("gid");
                        intent_shop.putExtra("bid", bid);
                        startActivity(intent_shop);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Malformed expand text is only logged; the read mark below still runs.
                e.printStackTrace();
            }
        }
        // 点击过后，展示为已读
        if (item.getIsRead() == 0) {
            // Only unread items are updated, which avoids a needless write on every click.
            messageDao.markRead(item.getId());
        }
    }

    /**
     * 处理订单类消息的点击，打开订单详情
     */
    private void handleSimpleAction(MessageEntry item) {
        // Only jt 3 and 4 lead anywhere; unlike handleMessageClick, this never marks the item
        // read.
        String expand = item.getExpand();
        if (!TextUtils.isEmpty(expand)) {
            try {
                JSONObject json = new JSONObject(expand);
                int jt = json.optInt("jt");
                String gid = json.optString("gid");
                switch (jt) {
                    case 3:
                        Navigator.openOrderDetailTransit(getActivity(), gid, 1);
                        break;
                    case 4:
                        Navigator.openOrderDetailTransit(getActivity(), gid, 3);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
