/*
 * Shows a red packet that must be shared before it can be opened, and hands the opened packet back
 * to the caller. The open button first shares the share config from the intent. When the share
 * completes, the view is marked shared and loadRedPacket asks the server for the packet. Its money
 * and code go into fields that a later tap returns with RESULT_OK. The cancel button and Back
 * return RESULT_CANCELED, and clicks and share outcomes are logged as stats events whose IDs
 * depend on the order type read in initData.
 */
package cn.weldetro.ui.sendorder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.ShareRedBagRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.BaseRedPacketActivity;
import cn.weldetro.model.OpenRedPacketResp;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.session.RrkdAccountManager;
import cn.weldetro.session.RrkdLocationManager;
import cn.weldetro.stats.EventTracker;
import cn.weldetro.stats.activity.ActionParams;
import cn.weldetro.stats.events.EventLabels;
import cn.weldetro.ui.base.FadeInAndOutActivity;
import cn.weldetro.ui.widget.RedPacketView2;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.Serializable;
import java.util.HashMap;

public class RedPacketActivity extends FadeInAndOutActivity{
    private ImageView cancelButton;
    private RedPacketView2 redPacketView;
    /**
     * Null when the launching intent carries no config; shareRedPacket then only shows a toast.
     */
    private BaseRedPacketActivity.ShareRedPacketConfig shareConfig;
    /**
     * Empty means no packet is held; the open button returns a result only when both this and the
     * code are non-empty.
     */
    private String redBagMoney = "";
    private String redBagCode = "";
    /**
     * Defaults to 1 when the extra is absent. Values 1, 2 and 3 pick the stats event IDs, and any
     * other value leaves the ID empty.
     */
    private int orderType;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Serializable serialize = intent.getSerializableExtra("ShareRedPacketConfig");
            if (null!=serialize) {
                this.shareConfig = (BaseRedPacketActivity.ShareRedPacketConfig) serialize;
            }

            orderType = intent.getIntExtra("order_type", 1);
        }
    }

    @Override
    protected View initTitleBar() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_packet);

        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        redPacketView = (RedPacketView2) findViewById(R.id.RedPacketView);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finishWithoutAnim();
            }
        });

        // The same button either shares or returns the packet, depending on the view's shared
        // flag.
        redPacketView.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True once a share has completed on this screen; until then every tap starts a
                // new share.
                boolean isShake = redPacketView.isShared();

                if (isShake)
                {
                    // Shared but no packet yet (the request is still running, failed, or returned
                    // blanks): the tap retries the request instead of closing.
                    if (TextUtils.isEmpty(redBagMoney) || TextUtils.isEmpty(redBagCode)) {
                        loadRedPacket();
                        return;
                    }
                    Intent intent=new Intent();
                    // Both extras hold the packet returned by a completed request.
                    intent.putExtra("redbacket_money", redBagMoney);
                    intent.putExtra("redbacket_code", redBagCode);
                    setResult(Activity.RESULT_OK, intent);
                    finishWithoutAnim();
                }
                else
                {
                    shareRedPacket();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finishWithoutAnim();
    }

    // 分享红包
    private void shareRedPacket() {
        // Reported before the config check, so a tap is counted even when there is nothing to
        // share.
        reportClickEvent();
        if (null == shareConfig) {
            showToast("暂无分享内容");
            return;
        }
        PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // The shared flag is set before the packet is requested, so the next tap requests
                // the packet again if this request fails.
                redPacketView.setIsShare(true);
                redPacketView.updateView();

                loadRedPacket();

                // Logged right after the request is started, without waiting for its outcome.
                reportShareResult(true);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                    showToast("分享出错：" + action +"  "+ throwable.getMessage());
                } else {
                    showToast("分享出错：" + action);
                }
                reportShareResult(false);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showToast("分享被取消");
                reportShareResult(false);
            }
        };
        // Shares to the Wechat platform through ShareUtils; the outcome comes back through the
        // listener above.
        ShareUtils.shareTextWithImage(this, "Wechat", false,
                shareConfig.title, shareConfig.content, shareConfig.target_url, shareConfig.icon,
                listener);
    }


    private void loadRedPacket() {

        // Cleared first so that a packet from an earlier request is never returned while this one
        // runs or after it fails.
        redBagMoney = "";
        redBagCode = "";

        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        RrkdLocationManager locationManager = RrkdApplication.getInstance().getLocationManager();

        // Returns with no message and no request; the fields stay empty, so the next tap on open
        // tries again.
        if (accountManager == null || locationManager == null) {
            return;
        }

        User user = accountManager.getCurrentUser();
        if (user == null) {
            // Opens login instead of requesting; after login, tapping open again sends the
            // request.
            Navigator.openLogin(this);
            return;
        }
        Address location = locationManager.getCurrentAddress();
        if (location == null) {
            showToast("缺少位置信息");
            return;
        }

        showProgressDialog();

        ShareRedBagRequest task = new ShareRedBagRequest(user.getUid(), location.getCity());
        task.setHandler(new ResponseCallback<OpenRedPacketResp>() {
            @Override
            public void onSuccess(OpenRedPacketResp openRedPacketResp) {
                // The fields and the view are updated on the UI thread; a tap only sees the new
                // packet after this runnable has run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tempRedBagMoney = openRedPacketResp.getRedBagMoney();
                        String tempRedBagCode = openRedPacketResp.getRedBagCode();

                        // Both values are required; if either is blank, the fields stay empty from
                        // the reset above and only a toast appears.
                        if (!TextUtils.isEmpty(tempRedBagMoney) && !TextUtils.isEmpty(tempRedBagCode)) {
                            redBagCode = tempRedBagCode;
                            redBagMoney = tempRedBagMoney;
                            redPacketView.setMoney(redBagMoney);
                        }
                        else
                        {
                            showToast("获取红包失败,请重试");
                        }
                    }
                });

                dismissProgressDialog();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("获取红包失败： " + msg);
                dismissProgressDialog();
            }
        });
        task.send(this);
    }

    // 统计点击事件来源
    private void reportClickEvent() {
        String activityID = "";
        // Example: orderType 2 gives RRKS_Count_TakePop_Click, while orderType 5 gives an empty ID
        // that is still sent.
        if (orderType == 1) {
            activityID = "RRKS_Count_GivePop_Click";
        }
        else if (orderType == 2) {
            activityID = "RRKS_Count_TakePop_Click";
        }
        else if (orderType == 3) {
            activityID = "RRKS_Count_BuyPop_Click";
        }

        ActionParams params = new ActionParams(activityID);
        params.addParam("actPage", EventLabels.getLabel(activityID));
        params.addParam("actTime", DateUtils.getCurrentTime());
        EventTracker.onEvent(params);
    }

    // 统计分享来源
    private void reportShareResult(boolean isSuccess) {
        String activityID = "";
        if (orderType == 1) {
            activityID = "RRKS_Count_GivePop_Success";
        }
        else if (orderType == 2) {
            activityID = "RRKS_Count_TakePop_Success";
        }
        else if (orderType == 3) {
            activityID = "RRKS_Count_BuyPop_Success";
        }

        ActionParams params = new ActionParams(activityID);
        params.addParam("actPage", EventLabels.getLabel(activityID));
        params.addParam("actShareTime", DateUtils.getCurrentTime());
        // The outcome is sent as the string true or false.
        params.addParam("actShareSuccess", String.valueOf(isSuccess));
        EventTracker.onEvent(params);
    }
}
