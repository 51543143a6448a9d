/*
 * Shows the stored messages of one order or purchase group, read from the local MessageDao for the
 * logged-in user, and marks that group read once it is loaded. initData reads the group id, group
 * number and type from the Intent; initView wires a static list to an adapter that shares mList;
 * initLoad writes the number label and either sends the user to the login page or loads. onStart
 * loads as well if no load has run yet and the user is now logged in. Tapping the first row parses
 * its JSON expand field and opens the page chosen by its "jt" code.
 */
package cn.weldetro.ui.message;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.controller.AppController;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.ui.adapter.CaseMsgDetailAdapter;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.message.dao.MessageDao;
import cn.weldetro.ui.myprofile.PrivilegeActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;
import cn.weldetro.ui.user.LoginNoteActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseMsgDetailListActivity extends SimpleActivity implements RecyclerBaseAdapter.OnItemClickListener<MessageEntry> {

    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_GN = "gn";
    public static final String EXTRA_TYPE = "type";

    /**
     * Queries and read-marking go through this DAO, keyed by username, group id and type.
     */
    private MessageDao mMessageDao;
    private String mGid, mGn;
    private int mType;
    /**
     * Set by the first loadMessages call, so the onStart check does not load a second time.
     */
    private boolean isLoadMessage;

    private TextView mTvCaseid;
    private XRecyclerView listview;
    private CaseMsgDetailAdapter mAdapter;
    private List<MessageEntry> mList = new ArrayList<>();

    @Override
    protected boolean initActionBar() {
        return super.initActionBar(R.string.casemsg_title);
    }

    @Override
    protected void initData() {
        mMessageDao = new MessageDao(this);
        Intent intent = getIntent();
        mGid = intent.getStringExtra(EXTRA_GID);
        mGn = intent.getStringExtra(EXTRA_GN);
        // A missing type becomes -1, which makes loadMessages return without querying.
        mType = intent.getIntExtra(EXTRA_TYPE, -1);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_case_msgdetail_list);

        listview = (XRecyclerView) findViewById(R.id.listview);
        mTvCaseid = (TextView) findViewById(R.id.tv_caseid);

        initListView();
    }

    private void initListView() {
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        listview.setRefreshProgressStyle(-1);
        listview.setLoadingMoreProgressStyle(-1);
        listview.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Paging and pull-to-refresh are both off, so rows change only when loadMessages refills
        // mList.
        listview.setLoadingMoreEnabled(false);
        listview.setPullRefreshEnabled(false);

        listview.setEmptyView(ViewUtils.getEmptyView(this).rootView);

        // The adapter holds mList itself, which is why loadMessages clears and refills it rather
        // than replacing it.
        mAdapter = new CaseMsgDetailAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        listview.setAdapter(mAdapter);
    }

    @Override
    protected void initLoad() {
        // Type 2 gets the order-number prefix and type 3 the purchase-number prefix; any other
        // type leaves the label as the layout sets it.
        if (mType == 2) {
            mTvCaseid.setText("订单编号：" + mGn);
        } else if (mType == 3) {
            mTvCaseid.setText("代购编号：" + mGn);
        }

        // A user who is not logged in is sent to the login page; isLoadMessage stays false, so a
        // later onStart can load once the user is logged in.
        if (!RrkdApplication.getInstance().isLoggedIn()) {
            toActivity(LoginNoteActivity.class);
        } else {
            loadMessages();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // load once if initLoad has not loaded the messages yet
        if (!isLoadMessage && RrkdApplication.getInstance().isLoggedIn()) {
            loadMessages();
        }
    }

    private void loadMessages() {
        // The flag is set before the guard, so a missing gid or a type of -1 still counts as
        // loaded and is never retried.
        isLoadMessage = true;

        if (mType == -1 || TextUtils.isEmpty(mGid)) return;

        // The account username is the first key of every DAO call below.
        String phoneNum = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
        mList.clear();
        // mList is the adapter's backing list and is refilled in place.
        mList.addAll(mMessageDao.getMessages(phoneNum, mGid, mType));
        mAdapter.notifyDataSetChanged();
        // Messages are queried before they are marked read, so this list is fetched before the
        // group's read state changes.
        mMessageDao.updateMessageToRead(phoneNum, mGid, mType);
    }


    @Override
    public void onItemClick(View view, MessageEntry model) {
        //点击header
        if (mList.indexOf(model) == 0) {
            String ext = model.getExpand();
            if (TextUtils.isEmpty(ext))
                return;

            try {
                JSONObject json = new JSONObject(ext);
                // optInt yields 0 when "jt" is absent, which falls to the default branch and does
                // nothing.
                int jt = json.optInt("jt");
                // This gid comes from the message's own JSON, not from the mGid extra.
                String gid = json.optString("gid");
                switch (jt) {
                    case 1://进内部页面

                        String urls = json.optString("url");
                        if (!TextUtils.isEmpty(urls)) {
                            // Codes 1 and 2 both open the same web screen; an empty "url" opens
                            // nothing.
                            startWebActivity(R.string.view_detail, urls);
                        }

                        break;
                    case 2://进外链页面
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            startWebActivity(R.string.view_detail, url);
                        }
                        break;
                    case 3://进代购详情
                        // Both detail codes pass the JSON gid, with 1 for code 3 and 2 for code 4.
                        AppController.startOrderDetailActivity(this, gid, 1);
                        break;
                    case 4://进订单详情
                        AppController.startOrderDetailActivity(this, gid, 2);
                        break;
                    case 6://进充值记录
                        openActivity(this, MyMoneyActivity.class);
                        break;
                    case 8:
                        Intent intentv = new Intent(this, WebViewActivity.class);
                        intentv.putExtra("extral_title", R.string.more_help);
                        // The address is the fixed URL_G1 constant, not a value from the JSON.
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
                        // The JSON gid is passed to the merchant screen under the "bid" key.
                        intent_shop.putExtra("bid", bid);
                        startActivity(intent_shop);
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                // A malformed expand string is only logged, and the tap does nothing.
                e.printStackTrace();
            }
        }

    }


}
