/*
 * Handles broadcasts from the push SDK by branching on the integer "action" extra. One action
 * carries a payload: it is parsed into a PushMessage, an arrival receipt is uploaded, the message
 * is stored through the content resolver and MessageDbHelper, and an in-app broadcast announces
 * it. The other action carries a client id: it is saved on the account manager and, if a user is
 * logged in, registered with the server and then bound as an alias through PushManager. Every
 * helper reads the context field, which onReceive assigns first.
 */
package cn.weldetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldetro.RrkdConfig;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.data.task.Requests;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.db.MessageDbHelper;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.PushMessage;
import cn.weldetro.session.RrkdAccountManager;

import com.igexin.sdk.PushManager;

public class GtPushReceiver extends BroadcastReceiver {

    private static final String TAG = GtPushReceiver.class.getName();

    /**
     * Holds the context of the latest broadcast; insertMessage, bindClient and uploadLog all read
     * it, so it must be assigned before any of them runs.
     */
    private Context context;//上下文

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored entirely, and the context field is left as it was.
        if (bundle != null) {

            this.context = context;
            Logger.log(TAG, "onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传（payload）数据
                    byte[] payload = bundle.getByteArray("payload");
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Logger.log(TAG, "pushMessage:" + data);
                    handlePushData(data);
                    break;
                case 10002:
                    // 获取clientid
                    String cid = bundle.getString("clientid");
                    Logger.print(" [ClientID] : " + cid);
                    Logger.log(TAG, "Got ClientID:" + cid);
                    RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
                    String clientid = accountManager.getGtClientId();
                    // The stored id is only overwritten when the new one is non-empty and differs,
                    // so a repeated delivery of the same id causes no write.
                    if (!TextUtils.isEmpty(cid) && !cid.equals(clientid)) {
                        accountManager.setGtClientId(cid);
                    }
                    //如果已经登录，则请求关联
                    if (accountManager.isLoggedIn()) {
                        bindClient(cid, accountManager.getUser().getUsername());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handlePushData(String data) {
        String msg = "";
        String log = "";
        PushMessage pushMessage = null;
        try {
            log = log + "【推送到达数据：】" + "\n";
            msg = msg + "【推送到达数据：】" + data + "\n";
            if (!TextUtils.isEmpty(data)) {//透传数据非空
                pushMessage = PushMessage.parser(data);
                log = log + "【解析成功数据：】" + "\n";
                msg = msg + "【解析成功数据：】" + pushMessage.toString() + "\n";
            }

        } catch (Exception e) {
            // On a parse failure the accumulated log text is replaced by the raw data followed by
            // the exception message, so the receipt carries the failing input.
            log = data + e.getMessage();
        } finally {
            Logger.print(" [message] : " + msg);
            // Because this runs in finally, a receipt is sent for every payload, with pushMessage
            // still null when the data was empty or could not be parsed.
            uploadLog(pushMessage, log);
        }

        if (pushMessage != null) {
            //存储数据库
            Uri uri = insertMessage(pushMessage);

            // The count is set, the message is stored in MessageDbHelper and the broadcast is sent
            // only when the content-resolver insert returned a row uri; a push without a
            // MessageEntry stops here.
            if (uri != null) {
                int num = 1;
                pushMessage.setCount(num);
                MessageDbHelper.insertMessage(pushMessage);

                Intent intent = new Intent();
                intent.setAction("cn.weldetro.mmp.newmsg");
                // Restricting the intent to this package keeps the new-message broadcast inside
                // the app; receivers get a count of 1 and the message type.
                intent.setPackage(context.getPackageName());
                intent.putExtra("num", num);
                intent.putExtra("type", pushMessage.getMsgType());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 把推送内容对象存入数据库
     */
    private Uri insertMessage(PushMessage pushMessage) {
        // Stays null when the push carries no MessageEntry, and the content resolver is then never
        // called.
        Uri uri = null;
        MessageEntry message = pushMessage.getMsg();
        if (message != null) {
            uri = context.getContentResolver().insert(MessageColumn.MESSAGE_URI,
                    message.toContentValues());
        }
        return uri;
    }

    /**
     * Posts the client id and username to the server, and binds the alias only in the success
     * callback; that callback reads the username again from the account manager rather than using
     * the parameter, and failures are dropped without a retry.
     */
    private void bindClient(String clientid, String username) {
        HttpRequestTask task = new HttpRequestTask();
        task.setCallback(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                //向个推推送服务器绑定username，之后可以根据username进行消息推送
                PushManager.getInstance().bindAlias(AppHelper.getApplication(), RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {

            }
        });

        task.addParam("clientId", clientid);
        task.addParam("username", username);

        task.setUrl("http://" + RrkdConfig.host("pushservice.courier.example") + "/external/phone/setUserClient");
        task.execute(context, false);
    }

    /**
     * 上传透传消息到达日志
     */
    private void uploadLog(PushMessage pushMessage, String msg) {
        // The ids start empty and stay empty when no parsed message exists; the username stays
        // empty when there is no account manager or no user.
        String gid = "";
        String msgid = "";
        String username = "";

        if (pushMessage != null && pushMessage.getMsg() != null) {
            gid = gid + pushMessage.getMsg().getGid();
            msgid = msgid + pushMessage.getMsg().getMsgid();
        }
        RrkdAccountManager accountManager = RrkdApplication.getInstance().getAccountManager();
        if (accountManager != null && accountManager.getUser() != null) {
            username = accountManager.getUser().getUsername();
        }

        Requests.ReceiptCollectRequest task = new Requests.ReceiptCollectRequest(gid, msgid, msg, username);
        task.send(context);
    }
}
