/*
 * Static helpers that open the app's screens by building an Intent, filling extras under string
 * keys and starting it, either plainly or for a result. Several methods reuse the same keys such
 * as "id" and "type" with different meanings per target screen. There is no shared state, so each
 * call stands alone. The class also sets up a customer-service session, returns to the main screen
 * through the app-wide activity manager, and sends logout and city-change broadcasts.
 */
package cn.weldetro.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.activity.AppActivityManager;
import cn.weldetro.model.BMSelectCourierResponse;
import cn.weldetro.ui.bmang.BPayActivity;
import cn.weldetro.ui.image.ImageBrowseActivity;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.orderdetail.CancleBuyOrderActivity;
import cn.weldetro.ui.orderdetail.CancleOrderActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTransitActivity;
import cn.weldetro.ui.pay.AddMoneyActivity;
import cn.weldetro.ui.sendorder.HelpFightOrderListActivity;
import cn.weldetro.ui.sendorder.OrderRemarkActivity;
import cn.weldetro.ui.sendorder.SendHelpCourierDetailActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.webview.ShareWebActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields, so the extra key strings in each method are the only link to the screen that
 * reads them; renaming a key here without changing the receiver silently drops that value.
 */
public class Navigator {

    /**
     * Delegates with index 0, so callers that don't pick a position get the first one.
     */
    public static void openMySendList(Context context) {
        openMySendList(context, 0);
    }

    /**
     * The list screen reads currentIndex under "index".
     */
    public static void openMySendList(Context context, int currentIndex) {
        Intent intent = new Intent(context, MySendListActivity.class);
        intent.putExtra("index", currentIndex);
        context.startActivity(intent);
    }

    /**
     * Differs from openAddMoney2 only by the extra "mode" = 1.
     */
    public static void openAddMoney(Context context, String orderno,
                                    int addmoneyType) {
        Intent intent = new Intent(context, AddMoneyActivity.class);
        intent.putExtra("id", orderno);
        intent.putExtra("type", addmoneyType);
        intent.putExtra("mode", 1);
        context.startActivity(intent);
    }

    /**
     * Omits "mode", so the receiver falls back to whatever default it uses for a missing extra.
     */
    public static void openAddMoney2(Context context, String orderno,
                                     int addmoneyType) {
        Intent intent = new Intent(context, AddMoneyActivity.class);
        intent.putExtra("id", orderno);
        intent.putExtra("type", addmoneyType);
        context.startActivity(intent);
    }

    /**
     * The reply arrives in the caller's onActivityResult under requestCode.
     */
    public static void openOrderRemark(Activity context, String data, int requestCode) {
        Intent intent = new Intent(context, OrderRemarkActivity.class);
        intent.putExtra("data", data);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies each map entry into the intent as a Serializable extra under the same key; a null map
     * still opens login, just with no extras.
     */
    public static void openLoginForResult(Activity context, Map<String, Serializable> params, int requestCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (params != null) {
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The intent is built from the host activity but started through the fragment, so the support
     * library delivers the result to the fragment's own onActivityResult rather than only to the
     * activity's.
     */
    public static void openLoginForResult(Fragment context, Map<String, Serializable> params, int requestCode) {
        Intent intent = new Intent(context.getActivity(), LoginActivity.class);
        if (params != null) {
            for (String key : params.keySet()) {
                intent.putExtra(key, params.get(key));
            }
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The cast makes the call resolve to the Context overload; without it the call would bind to
     * this same method and recurse forever.
     */
    public static void openWebPage(Activity activity, int title, String url) {
        openWebPage((Context)activity, title, url);
    }

    public static void openWebPage(Context context, int title, String url) {
        // Passes a null type, which is still put under "type" and read back as null.
        openWebPage(context, title, url, null);
    }
    /**
     * A null context does nothing, and an empty or null url shows a toast instead of opening the
     * page; title is an int, such as a string resource id, not text.
     */
    public static void openWebPage(Context context, int title, String url,String type){
        if (context != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show(context,"");
            } else {
                Intent intent = new Intent(context, ShareWebActivity.class);
                intent.putExtra("extral_title", title);
                intent.putExtra("extral_web_url", url);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        }
    }

    public static void openWebPageForResult(Activity activity, Class tclass,
                                            int requestCode, int title, String url, HashMap<String, String> parameter) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builderUrl = new StringBuilder();
            builderUrl.append(url);
            if (parameter != null && !parameter.isEmpty()) {
                if (!url.contains("?")) {
                    builderUrl.append("?");
                }

                Set<Map.Entry<String, String>> entrySet = parameter.entrySet();
                for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it
                        .hasNext(); ) {
                    Map.Entry<String, String> me = it.next();
                    builderUrl.append("&").append(me.getKey()).append("=")
                            .append(me.getValue());
                }
            }
            Intent intent = new Intent(activity, tclass);
            intent.putExtra("extral_title", title);
            intent.putExtra("extral_web_url", builderUrl.toString());
            activity.startActivityForResult(intent, requestCode);
        }

    }

    public static void openWebPageForResult(Fragment activity, Class tclass,
                                            int requestCode, int title, String url, HashMap<String, String> parameter) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder builderUrl = new StringBuilder();
            builderUrl.append(url);
            if (parameter != null) {
                if (!url.contains("?")) {
                    builderUrl.append("?");
                }
                Set<Map.Entry<String, String>> entrySet = parameter.entrySet();
                for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it
                        .hasNext(); ) {
                    Map.Entry<String, String> me = it.next();
                    builderUrl.append("&").append(me.getKey()).append("=")
                            .append(me.getValue());
                }
            }
            Intent intent = new Intent(activity.getActivity(), tclass);
            intent.putExtra("extral_title", title);
            intent.putExtra("extral_web_url", builderUrl.toString());
            activity.startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Starts the main screen before finishing the caller, so the caller leaves the back stack and
     * Back from main doesn't return to it.
     */
    public static void openMainAndFinish(Activity context) {
        Intent intent = new Intent(context, MainActivity2.class);
        context.startActivity(intent);
        context.finish();
    }

    public static void openOrderDetailTransit(Context context, String orderNo, int userType) {
        // Uses the defaults from = 1 and finishtype = 0, the same values
        // buildOrderDetailTransitIntent hard-codes.
        openOrderDetailTransit(context, orderNo, userType, 1, 0);
    }

    public static void openOrderDetailTransit(Context context, String orderNo, int userType,int from,int finishtype) {
        Intent intent = new Intent(context, OrderDetailTransitActivity.class);
        intent.putExtra("id", orderNo);
        intent.putExtra("type", userType);
        intent.putExtra("user_type", from);
        intent.putExtra("flag", finishtype);
        context.startActivity(intent);
    }

    /**
     * Produces the same extras as the three-argument openOrderDetailTransit but returns the intent
     * unstarted, so the caller can start it later or wrap it, for example in a PendingIntent.
     */
    public static Intent buildOrderDetailTransitIntent(Context context, String orderNo, int userType) {
        Intent intent = new Intent(context, OrderDetailTransitActivity.class);
        intent.putExtra("id", orderNo);
        intent.putExtra("type", userType);
        intent.putExtra("user_type", 1);
        intent.putExtra("flag", 0);
        return intent;
    }

    public static void openServiceEvaluation(Context context, String orderno,
                                             int goodstype) {
        Intent intent = new Intent(context,
                ServiceEvaluationWebViewActivity.class);
        intent.putExtra("id", orderno);
        intent.putExtra("type", goodstype);
        context.startActivity(intent);
    }

    /**
     * Builds a JSON array with one {key, value} entry for each non-empty argument, in the order
     * account, real_name, order_id. Only the account and order_id entries also carry a "label"
     * field. For example, username "u1" with empty name and order gives a one-element array.
     */
    public static void openCustomerService(Context context, String username, String name, String order) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jb;
        if(!TextUtils.isEmpty(username)){
            jb = new JSONObject();
            jb.put("key", "account");
            jb.put("label", "");
            jb.put("value", username);
            jsonArray.add(jb);
        }

        if(!TextUtils.isEmpty(name)) {
            jb = new JSONObject();
            jb.put("key", "real_name");
            jb.put("value", name);
            jsonArray.add(jb);
        }
        if(!TextUtils.isEmpty(order)){
            jb = new JSONObject();
            jb.put("key", "order_id");
            jb.put("label", "");
            jb.put("value", order);
            jsonArray.add(jb);
        }
        YSFUserInfo userInfo = new YSFUserInfo();
        // userId is set from username even when it is empty, while the data string only lists the
        // fields that are present.
        userInfo.userId = username;
        userInfo.data = jsonArray.toJSONString();
        // The user info is registered before the service screen opens so that the session carries
        // these fields.
        Unicorn.setUserInfo(userInfo);

        Unicorn.openServiceActivity(context, "", null);
    }

    public static void openImageBrowse(Context context, String url) {
        // Wraps the single url as a one-element array, shown at index 0 with deletion off.
        openImageBrowse(context, 0, false, new String[]{url});
    }

    public static void openImageBrowse(Context context, int index, boolean doDelete, ArrayList<String> urls) {
        Intent it = new Intent(context, ImageBrowseActivity.class);
        it.putExtra("image_selected_index", index);
        it.putStringArrayListExtra("image_urls", urls);
        it.putExtra("image_delete", doDelete);
        context.startActivity(it);
    }

    /**
     * putStringArrayListExtra needs an ArrayList, and Arrays.asList returns a fixed-size list of
     * another type, so the varargs are copied into a new ArrayList. Calling with no urls yields an
     * empty list.
     */
    public static void openImageBrowse(Context context, int index, boolean doDelete, String ...urls) {
        ArrayList<String> listUrls = new ArrayList<String>();
        if (urls.length == 1) {
            listUrls.add(urls[0]);
        } else {
            listUrls = new ArrayList<String>(Arrays.asList(urls));
        }
        Intent it = new Intent(context, ImageBrowseActivity.class);
        it.putExtra("image_selected_index", index);
        it.putStringArrayListExtra("image_urls", listUrls);
        it.putExtra("image_delete", doDelete);
        context.startActivity(it);
    }

    public static void openPay(Context ctx, BMSelectCourierResponse bmSelectCourierResponse) {
        Intent it = new Intent(ctx, BPayActivity.class);
        // This putExtra overload compiles only because BMSelectCourierResponse is Serializable or
        // Parcelable, and the pay screen reads it back under "orderInfo_courierInfo".
        it.putExtra("orderInfo_courierInfo", bmSelectCourierResponse);
        ctx.startActivity(it);
    }

    public static void openSendHelpCourierDetail(final Context context, String orderNo, String quoteId) {
        Intent intent = new Intent(context, SendHelpCourierDetailActivity.class);
        // The bundle is merged into the extras, so the receiver reads "orderId" and "quoteId"
        // exactly as if they had been put one by one.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderNo);
        bundle.putString("quoteId", quoteId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    public static void openHelpFightOrderList(Context context, String orderId, int sourcePage) {
        Intent i = new Intent(context, HelpFightOrderListActivity.class);
        // Here "id" carries an order id and "type" the source page, unlike the goods type the
        // cancel screens read under "type".
        i.putExtra("id", orderId);
        i.putExtra("type",sourcePage);
        context.startActivity(i);
    }

    public static void openCancelOrder(Context context, int goodsType,
                                       int status, String goodsid) {
        // "status" is passed only to the general cancel screen; the buy-order variant below sends
        // no status.
        Intent it = new Intent(context, CancleOrderActivity.class);
        it.putExtra("type", goodsType);
        it.putExtra("status", status);
        it.putExtra("id", goodsid);
        context.startActivity(it);
    }

    public static void openCancelBuyOrder(Context context, int goodsType, String goodsid) {
        Intent it = new Intent(context, CancleBuyOrderActivity.class);
        it.putExtra("type", goodsType);
        it.putExtra("id", goodsid);
        context.startActivity(it);
    }


    /**
     * 返回主界面
     */
    public static void returnToMainActivity() {
        // Obtains the app-wide activity manager from the application singleton, which needs no
        // Context, and lets it bring back MainActivity2.
        AppActivityManager baseActivityManager = RrkdApplication
                .getInstance().getRrkdActivityManager();
        baseActivityManager.returnTo(MainActivity2.class);
    }

    public static void openMainTab(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity2.class);
        // CLEAR_TOP with SINGLE_TOP means that if MainActivity2 is already in the task, the
        // activities above it are closed and the existing instance gets the intent via
        // onNewIntent, with the tab under "type", instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", tab);
        context.startActivity(intent);
    }

    /**
     * 发送登出广播
     */
    public static void broadcastUserLogout(Context context) {
        //退出时发出广播
        context.sendBroadcast(new Intent("cn.weldetro.user_logout"));
    }

    /**
     * 发送切换城市广播
     */
    public static void broadcastCityChange(Context context) {
        // Implicit broadcast that only receivers registered for this exact action string will get;
        // it carries no extras.
        context.sendBroadcast(new Intent("cn.weldetro.city_change"));
    }
}
