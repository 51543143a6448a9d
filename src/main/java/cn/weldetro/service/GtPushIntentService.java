/*
 * Receives events from the push SDK: payload messages while logged in, and the device's client id.
 * A payload is parsed into a PushMessage, a receipt report is sent whatever the parse outcome, and
 * a parsed message is stored, handed to MessageHandleManager and announced by broadcast. A
 * received client id is cached in the account manager and, for a logged-in user, uploaded to the
 * server, whose success binds the username as the push alias.
 */
package cn.weldetro.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.weldetro.RrkdConfig;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.data.task.Requests;
import cn.weldetro.db.MessageDbHelper;
import cn.weldetro.model.PushMessage;
import cn.weldetro.session.MessageHandleManager;
import cn.weldetro.session.RrkdAccountManager;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GtPushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

        // Messages arriving while logged out are dropped with no receipt report.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            byte[] payload = gtTransmitMessage.getPayload();
            // Decodes the bytes with the platform default charset.
            String pushMessage = new String(payload);

            Logger.info("GTIntentService", "pushMessage:" + pushMessage);

            handlePushData(pushMessage);
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> clientid = " + clientId);

        Logger.debug(" [ClientID] : " + clientId);

        Logger.info("GTIntentService", "Got ClientID:" + clientId);

        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        String getClientId = accountManager.getGtClientId();
        // Only a non-empty id that differs from the cached one replaces it; the upload below uses
        // the received id either way.
        if (!TextUtils.isEmpty(clientId) && !clientId.equals(getClientId)) {
            accountManager.setGtClientId(clientId);
        }

        if (accountManager.isLoggedIn()) {
            uploadClientId(clientId, accountManager.getUser().getUsername());
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    private void handlePushData(String pushData) {

        // message gathers the full text for the debug log while pushLog keeps only short markers
        // for the receipt; a parse error replaces pushLog with the raw data plus the error text.
        String message = "";
        String pushLog = "";
        PushMessage pushMessage = null;
        try {
            pushLog += "【推送到达数据：】\n";
            message += "【推送到达数据：】" + pushData + "\n";
            if (!TextUtils.isEmpty(pushData)) {
                pushMessage = PushMessage.parser(pushData);
                pushLog += "【解析成功数据：】\n";
                message += "【解析成功数据：】" + pushMessage.toString() + "\n";
            }

        } catch (Exception e) {
            // After a parse failure pushMessage stays null, so only the report below runs and
            // nothing is stored.
            pushLog = pushData + e.getMessage();
        } finally {

            Logger.debug(" [message] : " + message);
            // Sits in finally, so a receipt goes out even for empty or unparsable data; without a
            // parsed message the gid and msgid are sent empty.
            reportPushLog(pushMessage, pushLog);
        }

        if (pushMessage != null) {

            // A null uri from the insert ends handling here, with no handler call and no
            // broadcast.
            Uri uri = MessageDbHelper.insertMessage(pushMessage);
            if (uri != null) {
                // The count is fixed at 1 per message, and the same value goes out as the
                // broadcast's num extra.
                int num = 1;
                pushMessage.setCount(num);
                new MessageHandleManager(getApplicationContext()).handlePushMessage(pushMessage);

                Intent intent = new Intent();
                intent.setAction("cn.weldetro.mmp.newmsg");
                intent.putExtra("num", num);
                intent.putExtra("type", pushMessage.getMsgType());
                sendBroadcast(intent);
            }
        }
    }

    private void uploadClientId(String clientId, String username) {

        HttpRequestTask task = new HttpRequestTask();
        task.setHandler(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String responseStr) {
                // Reads the username again when the reply arrives instead of reusing the uploaded
                // one.
                PushManager.getInstance().bindAlias(AppHelper.getApplication(), RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });

        task.putParam("clientId", clientId);
        task.putParam("username", username);
        task.setUrl("http://" + RrkdConfig.host("pushservice.example") + "/external/phone/setUserClient");
        task.execute(this, false);

    }

    private void reportPushLog(PushMessage pushMessage, String pushData) {
        String gid = "";
        String msgid = "";
        String username = "";
        // Both the message and its msg are checked, because the report also runs after failed
        // parses.
        if (pushMessage != null && pushMessage.getMsg() != null) {
            gid = "" + pushMessage.getMsg().getGid();
            msgid = "" + pushMessage.getMsg().getMsgid();
        }

        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        // With no account manager or user, the username is sent empty.
        if (accountManager != null && accountManager.getUser() != null) {
            username = accountManager.getUser().getUsername();
        }
        Requests.ReceiptCollectRequest task = new Requests.ReceiptCollectRequest(gid, msgid, pushData, username);
        task.execute(this);
    }
}
