/*
 * Lists the locally stored messages of one category, chosen by the msg_type Intent extra, and
 * reloads them whenever the message content URI reports a change. initData reads the type and
 * registers a ContentObserver whose onChange calls initLoad again; onDestroy unregisters it.
 * initLoad turns off paging and pull-to-refresh and copies the DAO's list for the type into
 * messageData, which the adapter shares. A tap on msgt 1 or 2 runs the JSON-driven navigation and
 * marks the message read, and a tap on msgt 3 opens CaseMsgDetailListActivity for that group. A
 * right-side item action asks for confirmation before deleting.
 */
package cn.weldetro.ui.message;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.MessageAdapterV2;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.base.SimpleListActivity;
import cn.weldetro.ui.dialog.DialogFactory;
import cn.weldetro.ui.dialog.SimpleOkCacelDialog;
import cn.weldetro.ui.message.dao.MessageDao;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCaseListV2Activity extends SimpleListActivity {

    /**
     * These constants both pick the list and title and, through getMsgt, pick what a tap does.
     */
    public static final int TYPE_SYSTEM = 1; //系统消息
    public static final int TYPE_ORDER = 3;//订单消息
    public static final int TYPE_PARTY = 4;
    public static final String EXTRA_MSG_TYPE = "msg_type";

    private int mMsgType;

    /**
     * The adapter holds this list itself, so initLoad refills it in place.
     */
    List<MessageEntry> messageData = new ArrayList<>();
    private MessageAdapterV2 mAdapter;
    private ContentObserver contentObserver;
    private MessageDao mMessageDao;

    @Override
    protected boolean initActionBar() {
        // The title stays empty for any type not matched below, including the -1 that initData
        // gives a missing extra.
        String mTitle = "";
        switch (mMsgType) {
            case TYPE_SYSTEM:
                mTitle = "系统消息";
                break;
            case TYPE_ORDER:
                mTitle = "订单消息";
                break;
            case TYPE_PARTY:
                mTitle = "优惠活动";
                break;
            default:
                break;
        }
        return super.initActionBar(mTitle);
    }

    @Override
    protected void initData() {
        // A missing extra gives -1, which also yields an empty title.
        mMsgType = getIntent().getIntExtra(EXTRA_MSG_TYPE, -1);
        mMessageDao = new MessageDao(this);
        // The observer is registered here and is unregistered in onDestroy.
        registerObserver();
    }

    @Override
    public View createEmptyView() {
        return ViewUtils.getEmptyView(this, R.string.empty_msg);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(int page) {

    }

    @Override
    public RecyclerBaseAdapter createAdapter() {
        mAdapter = new MessageAdapterV2(this, messageData);
        // The right-side action on a row only opens a confirmation dialog; the row is deleted only
        // when the user confirms.
        mAdapter.setOnRightItemClickListener(new MessageAdapterV2.onRightItemClickListener() {
            @Override
            public void onRightItemClick(MessageEntry entry) {
                showDeleteDialog(entry);
            }
        });
        return mAdapter;
    }

    @Override
    protected void initLoad() {
        // With both turned off, the empty onRefresh and onLoadMore have nothing that triggers them
        // from the list.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        if (RrkdApplication.getInstance().isLoggedIn()) {
            // On a not-logged-in user, or a null result from the DAO, the previous rows stay as
            // they are.
            List<MessageEntry> list = mMessageDao.loadMessages(mMsgType);
            if (list != null) {
                messageData.clear();
                messageData.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    private void registerObserver() {
        // new Handler() binds to the Looper of the thread that runs initData, so onChange and the
        // initLoad it calls run on that thread.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                initLoad();
            }
        };
        // true also reports changes on URIs below MESSAGE_URI, so any of them triggers a full
        // reload.
        getContentResolver().registerContentObserver(MessageColumn.MESSAGE_URI, true, contentObserver);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field after unregistering keeps a second onDestroy from unregistering
        // again.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        super.onDestroy();
    }

    private void viewSystemMsgDetail(MessageEntry entry) {
        String extral = entry.getExpand();
        if (!TextUtils.isEmpty(extral)) {
            try {
                JSONObject json = new JSONObject(extral);
                int jt = json.optInt("jt");
                json.optString("gid");
                // Codes 3 and 4, which the detail screen handles, have no branch here, so they do
                // nothing in this list.
                switch (jt) {
                    case 1://进内部页面
                        String urls = json.optString("url");
                        if (!TextUtils.isEmpty(urls)) {
                            startWebActivity(R.string.view_detail, urls);
                        }
                        break;
                    case 2://进外链页面
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            startWebActivity(R.string.view_detail, url);
                        }
                        break;
                    case 6://进充值记录
                        openActivity(this, MyMoneyActivity.class);
                        break;
                    case 8:
                        Intent intentv = new Intent(this, WebViewActivity.class);
                        intentv.putExtra("extral_title", R.string.more_help);
                        intentv.putExtra("extral_web_url", HttpRequestClient.URL_G1);
                        startActivity(intentv);
                        break;
                    case 9://优惠活动
                        Intent intent_t = new Intent(this, PrivilegeActivity.class);
                        startActivity(intent_t);
                        break;
                    case 10:// 附近商家优惠活动  进入商家详情
                        Intent intent_shop = new Intent(this, NearbyMerchantDetailActivity.class);
                        String bid = json.optString("gid");
                        intent_shop.putExtra("bid", bid);
                        startActivity(intent_shop);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This runs after the JSON branch, even if parsing failed, but only when the message is
        // still unread (isRead 0).
        if (entry.getIsRead() == 0) {
            mMessageDao.markRead(entry.getId());
        }
    }

    private void viewMyMsgDetail(MessageEntry e) {
        Intent mInten = new Intent(this, CaseMsgDetailListActivity.class);
        Bundle mBundle = new Bundle();
        mInten.putExtra(CaseMsgDetailListActivity.EXTRA_GID, e.getGid());
        mInten.putExtra(CaseMsgDetailListActivity.EXTRA_GN, e.getGn());
        // The message's msgt becomes the detail screen's type; for example, a tap on a msgt 3 row
        // sends 3, so the detail label uses the purchase-number prefix.
        mInten.putExtra(CaseMsgDetailListActivity.EXTRA_TYPE, e.getMsgt());
        mInten.putExtras(mBundle);
        startActivity(mInten);
    }

    @Override
    public void onItemClick(View view, Object model) {
        MessageEntry entry = (MessageEntry) model;
        // msgt 2 is routed the same way as system messages; TYPE_PARTY (4) and all other values do
        // nothing on tap.
        switch (entry.getMsgt()) {
            case TYPE_SYSTEM:
            case 2:
                //系统消息单独详情
                viewSystemMsgDetail(entry);
                break;
            case TYPE_ORDER:
                viewMyMsgDetail(entry);
                break;
            default:
                break;
        }


    }

    private void showDeleteDialog(final MessageEntry entry) {
        DialogFactory.createSimpleOkCacelDialog(
                this,
                R.string.ok,
                new SimpleOkCacelDialog.AbstractOkCancelClickListener() {
                    @Override
                    public void onLeftClickListener(int operation, Object data, Object reserve) {
                        // Deletion runs only in the left-button callback; this method never
                        // reloads the list itself, and any refresh comes through the content
                        // observer.
                        mMessageDao.deleteMsg(entry);
                    }

                },
                R.string.cancel,
                R.string.msg_delete,
                R.string.rrkd_tip).show();
    }


}
