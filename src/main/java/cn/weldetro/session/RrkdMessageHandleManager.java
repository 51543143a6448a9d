/*
 * Turns incoming push messages into alerts, dialogs, status-bar notifications or in-app
 * broadcasts, and also handles taps in the message box and forced-logout notices.
 * handlePushMessage plays vibration and sound. playImpl then asks playShowType for a display mode
 * based on the message type and its jt sub-type, and dispatches to the dialog, notification or
 * broadcast path, each of which switches on the message type again. The only mutable state shared
 * between calls is mPushDialog, which the dialog click listeners dismiss and clear.
 * handleMessageBoxJump parses a stored message's JSON extras to open an order detail screen, and
 * handleSingleLogin hands a notice to a Handler that shows a toast and logs the user out.
 */
package cn.weldetro.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.controller.AppController;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.PushMessage;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.DialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理
 */
public class RrkdMessageHandleManager {
    private static final String TAG = "RrkdMessageHandleManager";
    /**
     * Context used for every system-service lookup, broadcast, PendingIntent and activity start in
     * this manager.
     */
    private final Context mContext;
    /**
     * Fetched once in the constructor and shared by both notification builders.
     */
    private final NotificationManager mNotificationManager;

    /******************* 消息版式,使用最新的消息类型 ***********pt******************/
    public static final int MSG_TYPE_SYSTEM = 1; // 系统消息
    public static final int MSG_TYPE_ORDER = 2; // 订单消息
    public static final int MSG_TYPE_MYSHOP = 3; // 我的商店消息
    public static final int MSG_TYPE_CHAT = 4; // 我的聊天消息
    public static final int MSG_TYPE_NEARBY = 5; // 附近信息
    public static final int MSG_TYPE_CANSONG = 7; // 帅哥求送消息
    public static final int MSG_TYPE_SYSTEM_TQ = 9; // 天气信息
    public static final int MSG_TYPE_SYSTEM_SHOP = 10; // 推荐商家信息
    public static final int MSG_TYPE_SYSTEM_INVITATION = 12; // 邀请好友信息
    /**
     * Compared against the jt sub-type in handleMessageBoxJump, not against the message type; it
     * shares the value 3 with MSG_TYPE_MYSHOP.
     */
    public static final int MSG_TYPE_ASSIGN_ORDER = 3; // 指派订单
    /**
     * Shares the value 9 with MSG_TYPE_SYSTEM_TQ, so a push whose msgType is 9 goes down the
     * assignment broadcast path in playShowType and playShowBroadcast.
     */
    public static final int MSG_TYPE_ASSIGN=9; // 指派订单

    public static final int MSG_TYPE_ASSIGN_MYSHOP = 4; // 指派订单
    /**
     * Shares the value 10 with MSG_TYPE_SYSTEM_SHOP; as a msgType it selects the same assignment
     * broadcast as MSG_TYPE_ASSIGN.
     */
    public static final int MSG_TYPE_MANDATORY_ASSIGN = 10;// 强制指派订单
    public static final int MSG_TYPE_ASSIGN_PINDAN = 11;// 强制指派拼单
    /**
     * Matched against the jt of order messages. The invitation check for system messages uses
     * MSG_TYPE_SYSTEM_INVITATION, which is also 12.
     */
    public static final int MSG_TYPE_ORDER_PAYMENT_SUCCESS = 12;// 订单支付成功推送
    public static final int MSG_TYPE_ORDER_SCAN_CODE = 13;// 订单生成成功后扫码取货推送


    /**
     * SubMsgType
     */
    /** 系统无跳转 */
    public static final int MSG_TYPE_SYSTEM_NOJUMP = 1;
    /** 系统跳转去web页面 */
    public static final int MSG_TYPE_SYSTEM_JUMPWEB = 2;
    /** 附近跳转我的订单界面 */
    public static final int MSG_TYPE_SYSTEM_JUMP_NEARBY_ORDER = 3;
    /** 附近跳转我的店铺更多界面 */
    public static final int MSG_TYPE_SYSTEM_JUMP_NEARBY_MYSHOP = 4;
    /** 跳转骑手状态界面 */
    public static final int MSG_TYPE_SYSTEM_JUMP_EXPRESSER_STATE = 5;
    /** 跳转我的账户 */
    public static final int MSG_TYPE_SYSTEM_JUMP_MYACCOUNT = 6;
    /** 跳转主界面帅哥送 */
    public static final int MSG_TYPE_SYSTEM_JUMP_NEARBY_CANSONG = 7;
    /** 跳转积天赋 */
    public static final int MSG_TYPE_SYSTEM_JUMP_JT = 8;
    public static final int MSG_TYPE_SYSTEM_JUMP_NEARY_PINDAN = 11;//订单详细状态
    /**
     * The courier values 14, 15 and 16 are jt sub-types of system messages. playShowType turns
     * each into SHOW_BROADCAST, and playShowBroadcast maps each to its own action string.
     */
    public static final int MSG_TYPE_SYSTEM_COURIER_INFO_VERIFIED = 14;// 快递员信息认证
    public static final int MSG_TYPE_SYSTEM_COURIER_ANSWER_VERIFIED = 15;// 快递员答题解锁
    public static final int MSG_TYPE_SYSTEM_COURIER_VERIFIED = 16;// 快递员审核

    /**  消息展示方式：不显示/dialog/通知栏/广播/全部 *****/
    private static final int SHOW_NOTHIND = 0; // 什么也不显示
    private static final int SHOW_DLG = 1;// 显示dialog
    private static final int SHOW_NOTIFY = 2;// 显示通知栏
    private static final int SHOW_BROADCAST = 3;// 显示广播
    private static final int SHOW_ALL = 4;// 显示全部

    /** 通知ID */
    private static final int NOTIFICATION_ID_BASE = 9527;

    /**
     * Message.what code that the handler below matches to run the forced logout.
     */
    private static final int NOTIFI_SINGLE_LOGIN = 10198;//单点登录

    /**
     * Dialog built by processSystemMessageDialog. Both of its button listeners dismiss it and set
     * this field to null, and a later push simply overwrites the reference.
     */
    private Dialog mPushDialog;

    /**
     * The notification manager is resolved here from the given context, so every later call works
     * through that same context.
     */
    public RrkdMessageHandleManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 接收推送消息处理
     *
     * @param pushMessage
     */
    public void handlePushMessage(PushMessage pushMessage) {
        // A message whose count is below 1 is dropped before any sound, log entry or display.
        if (pushMessage.getCount() < 1) {
            return;
        }
        Logger.i(TAG, "handlePushMessage");
        Logger.writePushLog(" [state] --- handlePushMessage: begin displaymsg : " + pushMessage.toString());

        //播放声音和振动
        RrkdMediaPlay mediaPaly = RrkdApplication.getInstance().getRrkdMediaPlay();
        // Vibration and sound fire for every message that passes the count check, before a display
        // mode is chosen. Messages that end up showing nothing still alert the user.
        mediaPaly.playVibrate();
        mediaPaly.playDidiSound();
        int msgType = pushMessage.getMsgType();
        Logger.i(TAG, "msgType:" + msgType);
        // The switch has only a default branch, so every msgType takes the same path.
        switch (msgType){
            default:
                // A RuntimeException thrown while choosing or showing the message is caught here.
                // One example is a NullPointerException when getMsg() is null, because
                // playShowType calls getJt() on it directly. The failure only adds a line to the
                // push log.
                try {
                    playImpl(pushMessage);
                    Logger.writePushLog(" [state] --- handlePushMessage: display message success");
                }catch (RuntimeException e){
                    e.printStackTrace();
                    Logger.writePushLog(" [state] --- handlePushMessage: display message wrong");
                }
                break;
        }

    }

    /**
     * Dispatches on the mode returned by playShowType. Each target method switches on msgType
     * again, so a mode has an effect only for types that target handles. SHOW_ALL runs the dialog
     * path first and the notification path second.
     */
    private void playImpl(PushMessage pushMessage) {
        int showtype = playShowType(pushMessage);
        Logger.i(TAG, "playShowType:" + showtype);
        switch (showtype) {
            case SHOW_DLG:
                playShowDialog(pushMessage);
                break;
            case SHOW_NOTIFY:
                playShowNotification(pushMessage);
                break;
            case SHOW_BROADCAST:
                playShowBroadcast(pushMessage);
                break;
            case SHOW_NOTHIND:
                break;
            case SHOW_ALL:
                playShowDialog(pushMessage);
                playShowNotification(pushMessage);
                break;
        }
    }

    /**
     * The mode starts as SHOW_NOTIFY and is changed only for the types listed, so any unlisted
     * msgType, such as MSG_TYPE_MYSHOP, gets the notification mode. Examples: msgType 1 with jt 16
     * gives SHOW_BROADCAST, msgType 2 with jt 13 gives SHOW_BROADCAST, and msgType 2 with jt 5
     * stays SHOW_NOTIFY.
     */
    private int playShowType(PushMessage pushMessage) {
        /** 0.不显示任何信息 1.显示dialog 2.显示通知单 3.显示广播 4.显示dialog和通知单 */
        int showtype = SHOW_NOTIFY;
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        int msgType = pushMessage.getMsgType();
        switch (msgType) {
            case MSG_TYPE_SYSTEM:
                // isApplicationBroughtToBackground returns true when this app's activity is on
                // top. SHOW_ALL is therefore chosen only for jt 12 while the app is in front; any
                // other system case gets SHOW_NOTIFY.
                if (isApplicationBroughtToBackground(mContext) &&
                                MSG_TYPE_SYSTEM_INVITATION == jt)// 邀请码单独处理
                {
                    showtype = SHOW_ALL;
                } else {
                    showtype = SHOW_NOTIFY;
                }
                // This check runs after the invitation check and overrides whatever mode it set,
                // so jt 14, 15 and 16 always end as SHOW_BROADCAST.
                if (MSG_TYPE_SYSTEM_COURIER_VERIFIED == jt || MSG_TYPE_SYSTEM_COURIER_ANSWER_VERIFIED == jt || MSG_TYPE_SYSTEM_COURIER_INFO_VERIFIED == jt) {
                    showtype = SHOW_BROADCAST;
                }
                break;
            case MSG_TYPE_ORDER:
                // Scan-code and payment-success order messages become broadcasts. Any other order
                // jt keeps SHOW_NOTIFY.
                if (jt == MSG_TYPE_ORDER_SCAN_CODE) {
                    showtype = SHOW_BROADCAST;
                } else if(jt == MSG_TYPE_ORDER_PAYMENT_SUCCESS) {
                    showtype = SHOW_BROADCAST;
                }
                break;
            case MSG_TYPE_NEARBY:
                showtype = SHOW_NOTIFY;
                break;
            case MSG_TYPE_ASSIGN:
                Logger.d(TAG, "发送指派单通知");
                showtype = SHOW_BROADCAST;
                break;
            case MSG_TYPE_MANDATORY_ASSIGN:
                Logger.d(TAG, "发送强制指派单通知");
                showtype = SHOW_BROADCAST;
                break;
            default:
                break;
        }
        return showtype;
    }

    /**
     * Only system messages have a dialog form; every other msgType is ignored here.
     */
    private void playShowDialog(PushMessage pushMessage) {

        int msgType = pushMessage.getMsgType();
        switch (msgType) {
            case MSG_TYPE_SYSTEM:
                processSystemMessageDialog(pushMessage);
                break;
            default:
                break;
        }

    }

    /**
     * Routes by msgType to a type-specific builder. Types without a case, such as MSG_TYPE_CHAT,
     * post nothing here.
     */
    private void playShowNotification(PushMessage pushMessage) {

        int msgType = pushMessage.getMsgType();

        switch (msgType) {
            case MSG_TYPE_SYSTEM:
                processSystemMessageNotification(pushMessage);
                break;
            case MSG_TYPE_ORDER:
                processOrderMessageNotification(pushMessage);
                break;
            case MSG_TYPE_MYSHOP:
                procesShopOrderNotification(pushMessage);
                break;
            case MSG_TYPE_NEARBY:
                processNearbyNotification(pushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Sends in-app broadcasts so that running screens can react. The scan-code and assignment
     * intents are restricted to this package with setPackage.
     */
    private void playShowBroadcast(PushMessage pushMessage) {
        int msgType = pushMessage.getMsgType();
        MessageEntry message;
        switch (msgType){
            case MSG_TYPE_ORDER:// 订单扫码
                int jt = pushMessage.getMsg().getJt();
                if (jt == MSG_TYPE_ORDER_SCAN_CODE) {
                    // The goodsId extra is added only when gid is non-empty, so receivers must
                    // cope with a missing goodsId.
                    Intent intent = new Intent("action_scan_code");
                    String gid = pushMessage.getMsg().getGid();
                    if (!TextUtils.isEmpty(gid)) {
                        intent.putExtra("goodsId", gid);
                    }
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }else if(jt == MSG_TYPE_ORDER_PAYMENT_SUCCESS){
                    mContext.sendBroadcast(new Intent("action_order_payment_success"));
                }
                break;
            // Normal and forced assignments send the same action with the whole MessageEntry under
            // the extra "message".
            case MSG_TYPE_ASSIGN:// 指派订单通知
                message = pushMessage.getMsg();
                Intent intent = new Intent("cn.weldetro.order.assign");
                intent.putExtra("message", message);
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                break;
            case MSG_TYPE_MANDATORY_ASSIGN:// 强制指派订单
                message = pushMessage.getMsg();
                Intent intent2 = new Intent("cn.weldetro.order.assign");
                intent2.putExtra("message", message);
                intent2.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent2);
                break;
            case MSG_TYPE_SYSTEM:

                // Reuses the jt variable declared in the order case. All cases of a switch share
                // one scope, so it has to be assigned again here.
                jt = pushMessage.getMsg().getJt();
                // 信息更新成功通知，信息审核不通过通知，答题解锁小二配送通知
                if (MSG_TYPE_SYSTEM_COURIER_VERIFIED == jt) {
                    mContext.sendBroadcast(new Intent("action_filter_courier_verified"));
                } else if (MSG_TYPE_SYSTEM_COURIER_INFO_VERIFIED == jt) {
                    mContext.sendBroadcast(new Intent("action_filter_courier_info_verified"));
                } else if ( MSG_TYPE_SYSTEM_COURIER_ANSWER_VERIFIED == jt) {
                    mContext.sendBroadcast(new Intent("action_filter_courier_answer_verified"));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows an OK/cancel dialog only for jt 2 (open a web page) and jt 3 (open the main screen);
     * any other jt shows nothing. Both the positive and negative buttons dismiss mPushDialog
     * first.
     */
    private void processSystemMessageDialog(final PushMessage pushMessage) {
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        String content = "";
        if (pushMessage != null && pushMessage.getMsg() != null) {
            content = pushMessage.getMsg().getContent();
        }
        switch (jt) {
            case MSG_TYPE_SYSTEM_JUMPWEB:
                View.OnClickListener listener210 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before navigating so it does not stay over the
                        // new screen. Clearing the field lets a later push store a fresh dialog.
                        if (mPushDialog != null && mPushDialog.isShowing()) {
                            mPushDialog.dismiss();
                            mPushDialog = null;
                        }
                        // 跳到更多界面web
                        String webUrl = pushMessage.getMsg()
                                .getUrl();
                        Intent intent2 = new Intent(mContext,
                                WebViewActivity.class);
                        intent2.putExtra("extral_web_url", webUrl);
                        // Android requires NEW_TASK when an activity is started from a context
                        // that is not an Activity, and mContext is not guaranteed to be one.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent2);

                    }
                };
                View.OnClickListener listener211 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPushDialog != null && mPushDialog.isShowing()) {
                            mPushDialog.dismiss();
                            mPushDialog = null;
                        }

                    }
                };
                // The button labels and title come from string resources; the push content becomes
                // the dialog body.
                mPushDialog = DialogUtil.createSimpleOkCacelDialog(
                        mContext, R.string.mmp21, listener210,
                        R.string.mmp22, listener211, content,
                        R.string.mmp23);
                mPushDialog.show();
                break;
            case MSG_TYPE_SYSTEM_JUMP_NEARBY_ORDER:
                View.OnClickListener listener200 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPushDialog != null && mPushDialog.isShowing()) {
                            mPushDialog.dismiss();
                            mPushDialog = null;
                        }

                        // 主动推送过来的消息
                        Intent intent1 = new Intent(mContext,
                                MainActivity2.class);
                        mContext.startActivity(intent1);
                    }
                };
                View.OnClickListener listener201 = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPushDialog != null && mPushDialog.isShowing()) {
                            mPushDialog.dismiss();
                            mPushDialog = null;
                        }

                    }
                };
                mPushDialog = DialogUtil.createSimpleOkCacelDialog(
                        mContext, R.string.mmp21, listener200,
                        R.string.mmp22, listener201, content,
                        R.string.mmp23);
                mPushDialog.show();
                break;
            default:
                break;
        }

    }

    /**
     * Posts a notification only for jt 2 with a non-empty URL. In every other case penIntent stays
     * null and nothing is posted.
     */
    private void processSystemMessageNotification(PushMessage pushMessage) {
        PendingIntent penIntent = null;
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();

        switch (jt) {
            case MSG_TYPE_SYSTEM_JUMPWEB:
                // 跳到更多界面web
                String webUrl = pushMessage.getMsg().getUrl();
                if (!TextUtils.isEmpty(webUrl)) {
                    Intent intent2 = new Intent(mContext, WebViewActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("extral_web_url", webUrl);// 直接跳转到web页面
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this
                    // intent and replaces its extras, so a tap opens the URL from the latest such
                    // message.
                    penIntent = PendingIntent.getActivity(mContext, 0, intent2,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;

            default:
                break;
        }
        if (pushMessage != null && penIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            // Auto-cancel removes the notification when it is tapped. The LED blinks blue, 500 ms
            // on and 1000 ms off, on devices that support it.
            Notification noti = new NotificationCompat.Builder(mContext)
                    .setContentTitle("您有新的消息").setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(penIntent)
                    // 点击后关闭
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000).build();
            // Posting with the fixed id replaces any notification this manager showed before,
            // including one from processNearbyNotification.
            mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
        }
    }

    private void processOrderMessageNotification(PushMessage pushMessage) {
    }

    private void procesShopOrderNotification(PushMessage pushMessage) {
    }


    /**
     * Handles only jt 3, 4 and 7. Each builds a tap intent to MainActivity2 and broadcasts the
     * newmsg_nearby action; any other jt does nothing.
     */
    private void processNearbyNotification(PushMessage pushMessage) {
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();

        PendingIntent penIntent = null;
        switch (jt) {
            case MSG_TYPE_SYSTEM_JUMP_NEARBY_MYSHOP:
            case MSG_TYPE_SYSTEM_JUMP_NEARBY_ORDER:// 我的订单
            case MSG_TYPE_SYSTEM_JUMP_NEARBY_CANSONG:// 帅哥求送
                try {
                    // 跳到通知栏
                    Intent intent1 = new Intent(mContext, MainActivity2.class);
                    // CLEAR_TOP removes activities above an existing MainActivity2 in its task, so
                    // the tap brings that instance back instead of stacking another.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    penIntent = PendingIntent.getActivity(mContext, 0, intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The broadcast is sent even if building the PendingIntent threw. In that case
                // penIntent is null and no notification follows.
                mContext.sendBroadcast(new Intent("cn.weldetro.newmsg_nearby"));
                break;
            default:
                break;
        }
        if (pushMessage != null && penIntent != null) {
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            Notification noti = new NotificationCompat.Builder(mContext)
                    .setContentTitle("您有新的消息").setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(penIntent)
                    // 点击后关闭
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 500, 1000).build();
            mNotificationManager.notify(NOTIFICATION_ID_BASE, noti);
        }

    }

    /**
     * 栈顶Activity是否属于本应用（即应用运行在前台）
     *
     * @param context
     * @return
     */
    private boolean isApplicationBroughtToBackground(final Context context) {
        // Asks only for the single top running task and compares its top activity's package with
        // this app's. A true result means this app is in the foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        // An empty task list is treated the same as another app being on top, and returns false.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                Logger.d(TAG, "应用运行在前台");
                return true;
            }
        }
        Logger.d(TAG, "应用运行在后台");
        return false;
    }

    /**
     * 消息中心界面跳转，目前只处理订单类型的指派单和商家单
     *
     */
    public void handleMessageBoxJump(Activity context,MessageEntry message)
    {
        // Nothing happens when the expand text is null or empty.
        String msgExpand = message.getExpand();
        if (!TextUtils.isEmpty(msgExpand)) {

            try {
                // Example: expand {"msgt":1,"jt":3,"gid":"A1"} leads to
                // startOrderDetailActivity(context, "A1", 1).
                JSONObject expandJson = new JSONObject(msgExpand);
                // optInt returns 0 when jt is missing or not numeric, so such messages match no
                // case below.
                int jt = expandJson.optInt("jt");

                int ut = expandJson.optInt("ut", 0);

                int type = expandJson.optInt("msgt", 0);

                // Only msgt 1 (order messages) opens a screen; any other or missing msgt does
                // nothing.
                if (type== 1) {// 订单类型

                    String orderid = expandJson.optString("gid");

                    switch (jt) {
                        case RrkdMessageHandleManager.MSG_TYPE_ASSIGN_ORDER:
                            // The last argument selects the detail mode: 1 for an assigned order
                            // (jt 3) and 2 for a shop order (jt 4).
                            AppController.startOrderDetailActivity(context, orderid,1);
                            break;
                            //商家单
                        case  RrkdMessageHandleManager.MSG_TYPE_ASSIGN_MYSHOP:
                            AppController.startOrderDetailActivity(context, orderid,2);
                            break;
                        default:

                            break;
                    }

                }

            } catch (JSONException e) {

                // Malformed expand text is only printed to the stack trace, and no screen opens.
                e.printStackTrace();
            }

        }
    }
    /**
     * Wraps msg in a Bundle and sends it to the handler, so the toast and logout run on the
     * handler's thread no matter which thread calls this.
     */
    public void handleSingleLogin(String msg){
        Bundle b = new Bundle();
        b.putString("msg", msg);
        Message m = new Message();
        m.setData(b);
        m.what = NOTIFI_SINGLE_LOGIN;
        handler.sendMessage(m);
    }
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this manager. That thread must have a Looper, which usually means the main thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case NOTIFI_SINGLE_LOGIN:
                    // Shows a fixed notice first and then logs out through the application
                    // instance.
                    ToastUtil.showToast(AppHelper.getApplication(), "账号在其他设备上登录或登录失效！");
                    RrkdApplication.getInstance().logout();
                    break;
            }
        }
    };
}
