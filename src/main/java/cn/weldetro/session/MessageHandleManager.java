/*
 * Takes one incoming push message, plays a sound and vibration, and decides from its msgType and
 * jt how to present it: a confirm dialog, a system notification, a broadcast to receivers in the
 * app, or a dialog followed by a notification. handlePushMessage hands the message to showMessage,
 * which asks getShowType for a mode (2, 3 or 4). showMessage then calls showPopupMessage,
 * showNotification or sendBroadcastMessage, and each of these switches again on msgType and jt to
 * pick the concrete action. The dialog field is shared between showDialog and its click listeners.
 * Every notification goes through one NotificationManager under a single id.
 */
package cn.weldetro.session;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.PushMessage;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.DialogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息推送处理类
 */
public class MessageHandleManager {

    /**
     * Used for system services, starting activities, sending broadcasts, building dialogs and
     * creating pending intents.
     */
    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Holds the confirm dialog that showDialog put up most recently, or null. Every click listener
     * dismisses it and sets it back to null, so later checks in the listeners find nothing left to
     * dismiss.
     */
    private Dialog dialog = null;
    // 构造函数
    public MessageHandleManager(Context context) {
        this.context = context;
        // Fetched once here; all four notification builders post through this one instance.
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }



    /**
     * 处理推送过来的消息
     *
     * @param pushMessage
     */
    @SuppressWarnings("null")
    public void handlePushMessage(PushMessage pushMessage) {
        // A count of 0 or less drops the message before any sound, vibration or display happens.
        if (pushMessage.getCount() < 1) {
            return;
        }

        Logger.debug("RrkdMessageHandleManager", "handlePushMessage");
        Logger.debug(" [state] --- handlePushMessage: begin displaymsg : " + pushMessage.toString());

        // Sound and vibration run for every message that passes the count check, including
        // messages that end up as a broadcast only and show nothing.
        NotifyAlerter mediaPlay = RrkdApplication.getInstance().getCacheManager();
        mediaPlay.playSound();
        mediaPlay.vibrate();

        int msgType = pushMessage.getMsgType();
        Logger.debug("RrkdMessageHandleManager", "msgType:" + msgType);
        // The switch has only a default branch, so every msgType reaches showMessage. A
        // RuntimeException thrown while choosing or showing, such as one from a message with no
        // body, is caught and logged here instead of reaching the caller.
        switch (msgType) {
            default:
                try {
                    showMessage(pushMessage);
                    Logger.debug(" [state] --- handlePushMessage: display message success");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    Logger.debug(" [state] --- handlePushMessage: display message wrong");
                }
                break;
        }
    }

    /**
     * 展示消息的详情
     *
     * @param pushMessage 消息对象
     */
    private void showMessage(PushMessage pushMessage) {
        // Mode 1 shows a dialog, 2 shows a notification, 3 sends a broadcast, and 4 shows a dialog
        // and then a notification. Any other value does nothing.
        int playShowType = getShowType(pushMessage);
        Logger.debug("RrkdMessageHandleManager", "playShowType:" + playShowType);
        switch (playShowType) {
            case 1:
                showPopupMessage(pushMessage);
                break;
            case 2:
                showNotification(pushMessage);
                break;
            case 3:
                sendBroadcastMessage(pushMessage);
                break;
            case 4:
                showPopupMessage(pushMessage);
                showNotification(pushMessage);
                break;
            default:
                break;
        }
    }

    private int getShowType(PushMessage pushMessage) {
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        int what = pushMessage.getMsgType();
        // Starts at 2, so a msgType that is not listed below, such as 4, keeps mode 2 and goes to
        // showNotification.
        int playShowType = 2;

        switch (what) { // 设置推送消息展示方式

            case 1: // 对内通知
                // The foreground check only changes the result when jt is 12. The jt 14/15/16 test
                // comes after it and overrides either branch. For example, msgType 1 with jt 15 in
                // the foreground gets 2 here and then 3.
                if (isAppInForeground(context) && jt == 12) {// 前台运行时弹窗并通知
                    playShowType = 4;
                } else {// 仅以notification形式展现信息
                    playShowType = 2;
                }
                if (14 == jt || 15 == jt || 16 == jt) {// 仅发广播，不弹窗
                    playShowType = 3;
                }
                break;
            case 2: // 用户通知
                // For msgType 2, only jt 13 and jt 12 become broadcasts. Any other jt keeps mode 2
                // and produces an order notification.
                if (jt == 13) {//若scanCode
                    playShowType = 3;
                } else if (jt == 12) {//若orderPayment
                    playShowType = 3;
                }
                break;
            case 3:
                playShowType = 3;

                break;
            case 5: // 附近单广播
                playShowType = 2;
                break;
            // Types 9 and 10 are both sent as broadcasts, and sendBroadcastMessage builds the same
            // assign intent for each.
            case 9: // 发送指派单通知
                Logger.info("RrkdMessageHandleManager", "发送指派单通知");
                playShowType = 3;
                break;
            case 10: // 发送强制指派单通知
                Logger.info("RrkdMessageHandleManager", "发送强制指派单通知");
                playShowType = 3;
                break;
            default:
                break;
        }
        return playShowType;
    }

    /**
     * 半屏幕展示消息
     *
     * @param pushMessage 待展示消息
     */
    private void showPopupMessage(PushMessage pushMessage) {
        // Only msgType 1 can produce a dialog; popups for any other type are silently skipped.
        int msgType = pushMessage.getMsgType();
        switch (msgType) {
            case 1:
                showDialog(pushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * Notification展示消息
     *
     * @param pushMessage
     */
    private void showNotification(PushMessage pushMessage) {
        // Each supported msgType (1, 2, 3, 5) has its own builder; any other type posts nothing.
        int msgType = pushMessage.getMsgType();
        switch (msgType) {
            case 1:
                showWebNotification(pushMessage);
                break;
            case 2:
                showOrderNotification(pushMessage);
                break;
            case 3:
                showDeliveryNotification(pushMessage);
                break;
            case 5:
                showNearbyNotification(pushMessage);
                break;
            default:
                break;
        }
    }

    /**
     * 发送广播消息
     *
     * @param pushMessage 待展示消息
     */
    private void sendBroadcastMessage(PushMessage pushMessage) {
        // The action is chosen from the msgType and jt pair. A pair that is not listed, such as
        // msgType 1 with jt 12, sends nothing.
        int msgType = pushMessage.getMsgType();
        int jt = pushMessage.getMsg().getJt();
        switch (msgType) {
            case 1:
                if (16 == jt) {
                    // These three intents carry no package restriction. The scan-code and assign
                    // intents below call setPackage so that they stay inside this app.
                    context.sendBroadcast(new Intent("action_filter_courier_verified"));
                } else if (14 == jt) {
                    context.sendBroadcast(new Intent("action_filter_courier_info_verified"));
                } else if (15 == jt) {
                    context.sendBroadcast(new Intent("action_filter_courier_answer_verified"));
                }
                break;
            case 2:
                if (jt == 13) {//若scanCode
                    Intent intent = new Intent("action_scan_code");
                    String goodsId = pushMessage.getMsg().getGid();
                    // The goodsId extra is added only when gid is non-empty, so a receiver sees it
                    // missing rather than empty.
                    if (!TextUtils.isEmpty(goodsId)) {
                        intent.putExtra("goodsId", goodsId);
                    }
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                } else if (jt == 12) {//若orderPayment
                    context.sendBroadcast(new Intent("action_order_payment_success"));
                }
                break;
            case 3:
                // msgType 3 goes through LocalBroadcastManager, so only receivers registered with
                // it in this process get these intents. Only jt 23 and 24 send anything.
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                if (jt == 23) {
                    Intent intent = new Intent("cn.weldetro.new.bidding");
                    localBroadcastManager.sendBroadcast(intent);
                } else if (jt == 24) {
                    Intent intent = new Intent("cn.weldetro.new.bidding.cancel");
                    localBroadcastManager.sendBroadcast(intent);
                }
                break;
            case 9:// 指派消息
                MessageEntry massage = pushMessage.getMsg();
                // Types 9 and 10 share the action "cn.weldetro.order.assign" and the "message" extra,
                // so receivers cannot tell them apart by the intent alone.
                Intent deliveryInfoIntent = new Intent("cn.weldetro.order.assign");
                // The MessageEntry object itself is the extra, so receivers read it back as the
                // entry rather than as separate fields.
                deliveryInfoIntent.putExtra("message", massage);
                deliveryInfoIntent.setPackage(context.getPackageName());
                context.sendBroadcast(deliveryInfoIntent);
                break;
            case 10:// 强制指派消息
                MessageEntry forceAssignMessage = pushMessage.getMsg();
                Intent forceAssingDeliveryInfoIntent = new Intent("cn.weldetro.order.assign");
                forceAssingDeliveryInfoIntent.putExtra("message", forceAssignMessage);
                forceAssingDeliveryInfoIntent.setPackage(context.getPackageName());
                context.sendBroadcast(forceAssingDeliveryInfoIntent);
                break;
            default:
                break;
        }

    }

    /**
     * 半屏dialog展示消息
     *
     * @param pushMessage
     */
    private void showDialog(final PushMessage pushMessage) {
        // jt picks the dialog's positive action: 2 opens the message URL in WebViewActivity and 3
        // opens MainActivity2. Any other jt shows no dialog.
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        String content = "";
        if (pushMessage != null && pushMessage.getMsg() != null) {
            content = pushMessage.getMsg().getContent();
        }
        switch (jt) {
            case 2:// 打开网页
                View.OnClickListener RightOnClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each listener dismisses and clears the shared field before doing its
                        // work, so the field never keeps pointing at a closed dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        String url = pushMessage.getMsg().getUrl();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("extral_web_url", url);
                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };
                View.OnClickListener LeftOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                };
                // Both dialog variants use the same three string resources and show the message
                // content as the body. The field is overwritten without dismissing any dialog
                // already showing.
                dialog = DialogUtils.showConfirmDialog(context, R.string.mmp21, RightOnClickListener, R.string.mmp22, LeftOnClickListener, content, R.string.mmp23);
                dialog.show();
                break;
            case 3:// 打开首页
                View.OnClickListener Right = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Intent intent = new Intent(context, MainActivity2.class);
                        context.startActivity(intent);
                    }
                };
                View.OnClickListener Left = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                };
                dialog = DialogUtils.showConfirmDialog(context, R.string.mmp21, Right, R.string.mmp22, Left, content, R.string.mmp23);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Notification网页消息展示
     *
     * @param pushMessage
     */
    private void showWebNotification(PushMessage pushMessage) {
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        Notification notification = null;
        PendingIntent pi = null;
        // Only jt 2 with a non-empty URL creates a pending intent. Otherwise pi stays null and the
        // check below posts nothing.
        switch (jt) {
            case 2:// 打开网页
                String url = pushMessage.getMsg().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // 这个intent是打开网页
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extral_web_url", url);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the
                    // same component and replaces its extras. Tapping an older web notification
                    // therefore opens the newest URL.
                    pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                break;
            default:
                break;
        }
        if (pushMessage != null && pi != null) {
            String title = "您有新的消息";
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher).setContentIntent(
                    pi).setAutoCancel(true).setLights(Color.BLUE, 500, 1000).build();
            // All four notification paths use id 9527, so each new notification replaces the
            // previous one from this class and only the latest stays visible.
            notificationManager.notify(9527, notification);
        }
    }

    /**
     * Notification有人下单消息展示
     *
     * @param pushMessage
     */
    private void showOrderNotification(PushMessage pushMessage) {
        Notification notification = null;
        PendingIntent pi = null;
        try {
            // The expand field is parsed as JSON. If parsing or building the intent throws, the
            // exception is swallowed, pi stays null and no notification is posted.
            JSONObject expandObj = new JSONObject(pushMessage.getMsg().getExpand());
            // A missing gid falls back to an empty string, which is still passed on to the
            // navigator.
            String expandGid = expandObj.optString("gid", ""); // 跳转gid
            int expandGType = expandObj.optInt("gtype", 500); // 单子类型
            // Differs from showDeliveryNotification only in passing 1 instead of 3 as the last
            // argument. Both share request code 0, so the newest order's extras win for either.
            Intent i = Navigator.buildOrderDetailTransitIntent(context, expandGid, 1);
            pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
        }
        if (pushMessage != null && pi != null) {
            String title = "您有新的消息";
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher).setContentIntent(
                    pi).setAutoCancel(true).setLights(Color.BLUE, 500, 1000).build();
            notificationManager.notify(9527, notification);
        }
    }

    /**
     * Notification接单消息展示
     *
     * @param pushMessage
     */
    private void showDeliveryNotification(PushMessage pushMessage) {
        Notification notification = null;
        PendingIntent pi = null;
        try {
            JSONObject expandObj = new JSONObject(pushMessage.getMsg().getExpand());
            String expandGid = expandObj.optString("gid", ""); // 跳转gid
            int expandGType = expandObj.optInt("gtype", 500); // 单子类型
            // Same flow as showOrderNotification, but passes 3 as the last argument to
            // buildOrderDetailTransitIntent.
            Intent i = Navigator.buildOrderDetailTransitIntent(context, expandGid, 3);
            pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
        }
        if (pushMessage != null && pi != null) {
            String title = "您有新的消息";
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher).setContentIntent(
                    pi).setAutoCancel(true).setLights(Color.BLUE, 500, 1000).build();
            notificationManager.notify(9527, notification);
        }
    }

    /**
     * Notification展示附近单信息
     *
     * @param pushMessage
     */
    @SuppressWarnings("null")
    private void showNearbyNotification(PushMessage pushMessage) {
        int jt = pushMessage.getMsg().getJt();
        int dt = pushMessage.getMsg().getDt();
        Notification notification = null;
        PendingIntent pi = null;
        // jt 3, 4 and 7 build a notification that opens MainActivity2 and also send the nearby
        // broadcast. Any other jt does neither.
        switch (jt) {
            case 3:
            case 4:
            case 7:
                try {
                    // 这个intent是打开页面,来实现启动
                    Intent intent = new Intent(context, MainActivity2.class);
                    // setFlags replaces any earlier flags. CLEAR_TOP finishes activities above an
                    // existing MainActivity2 in its task instead of stacking a new copy above
                    // them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The broadcast is outside the try, so it is sent even if creating the pending
                // intent failed. It has no package set, unlike the assign broadcasts.
                Intent nearopen = new Intent("cn.weldetro.newmsg_nearby");
                context.sendBroadcast(nearopen);
                break;
            default:
                break;
        }

        if (pushMessage != null && pi != null) {
            String title = "您有新的消息";
            String content = "";
            if (pushMessage.getMsg() != null) {
                content = pushMessage.getMsg().getContent();
            }
            notification = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(content).setSmallIcon(R.drawable.ic_launcher).setContentIntent(
                    pi).setAutoCancel(true).setLights(Color.BLUE, 500, 1000).build();
            notificationManager.notify(9527, notification);
        }
    }

    /**
     * 本地handler，处理登录失效
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what 10198 is acted on: it shows a toast on the application context and logs
            // out; every other what is ignored. Because the Handler is built with no Looper
            // argument, it binds to the Looper of the thread that creates this manager, so
            // construction needs a thread that has one.
            switch (message.what) {
                case 10198: // 账号在其他设备上登录
                    ToastUtil.showToast(AppHelper.getApplication(), "账号在其他设备上登录或登录失效！");
                    RrkdApplication.getInstance().logout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 程序是否在前台运行
     *
     * @return
     */
    private boolean isAppInForeground(Context context) {
        // The app counts as foreground when the top activity of the first task returned belongs to
        // this package. An empty task list yields false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            // The comparison is by package name only, so any activity of this app on top counts as
            // foreground.
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                Logger.info("RrkdMessageHandleManager", "应用运行在前台");
                return true;
            }
        }
        Logger.info("RrkdMessageHandleManager", "应用运行在后台");
        return false;
    }

}
