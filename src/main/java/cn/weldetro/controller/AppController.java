/*
 * Static navigation helpers that build intents for the web view, main and order detail screens,
 * unwind the stack to the main screen, and send an account broadcast. The extra keys are string
 * literals written here, so each target activity has to read exactly the same keys. None of the
 * helpers keeps any state.
 */
package cn.weldetro.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.activity.AppActivityManager;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.webview.WebViewActivity;

public class AppController {
        
        /**
         * 
         * @param activity 
         * @param titleID title ID
         * @param url web url
         */
        public static void startWebViewActivity(Activity activity, int titleID, String url) {
            // The cast makes the call resolve to the Context overload below rather than calling
            // this method again.
            startWebViewActivity((Context)activity, titleID, url);
        }
        
        public static void startWebViewActivity(Context activity, int titleID, String url) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            // The title is passed as a resource id (an int), not as text, so the receiver must
            // resolve it itself.
            intent.putExtra("extral_title", titleID);
            intent.putExtra("extral_web_url", url);
            activity.startActivity(intent);
        }
        
        public static void startMainActivity(Activity activity) {
            Intent i = new Intent(activity, MainActivity2.class);
            // With CLEAR_TOP, an existing MainActivity2 in the task has the activities above it
            // cleared instead of a second copy being stacked. NEW_TASK lets the start proceed
            // outside the current task when needed.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(i);
            // The caller is finished so that it does not stay in the back stack behind the main
            // screen.
            activity.finish();
        }
        
        /**
         *  跳转到OrderDetailActivity
         */
        public static void startOrderDetailActivity(Context context, String goodsId, int titleType){
            Intent intent = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtra("extra_order_id", goodsId);
            intent.putExtra("extra_title_type", titleType);
            // This helper always sends user type "1"; callers cannot choose another value.
            intent.putExtra("extra_usertype", "1");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        /**
         * 返回首页
         */
        public static void backHomePage() {
            AppActivityManager rrkdActivityManager = RrkdApplication.getInstance().getRrkdActivityManager();
            // Unwinds through the application-wide activity manager to MainActivity2. It needs no
            // Context, but RrkdApplication.getInstance() must already be set.
            rrkdActivityManager.returnTo(MainActivity2.class);
        }
        
        public static void sendBroadcastToAccount(Context context) {
            // An implicit broadcast with a fixed action string, so only receivers registered for
            // that exact action get it. It carries no extras.
            Intent in = new Intent("cn.weldetro.account.c9");
            context.sendBroadcast(in);                
        }
}
