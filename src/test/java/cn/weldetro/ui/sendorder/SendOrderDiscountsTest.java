/*
 * Robolectric tests for the two discounts on the send tab, checked through the total on screen,
 * the server's requests, the user's balance and the paid order's detail. Every test starts from
 * pricedTab, which fills both addresses and the goods and checks a price of 10. The red packet
 * path goes through RedPacketActivity, whose share outcome is driven by the static
 * ShareSDK.setSharesComplete flag. The coupon path goes through CouponWebViewActivity. There the
 * page is fetched and its coupon call is replayed on the registered JavaScript bridge.
 */
package cn.weldetro.ui.sendorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.SendOrderRequest;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.SendOrderResponse;
import cn.weldetro.ui.dialog.WheelDialog;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.webview.CouponWebViewActivity;
import cn.weldetro.ui.widget.RedPacketView2;
import cn.weldetro.ui.widget.wheelview.AbstractWheel;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The send tab's discounts: the red packet got by sharing the order, and a coupon chosen on the coupon page. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderDiscountsTest {
    /**
     * A fresh host for each test, closed in close.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
        // Resets the static share outcome so that a success set in one test does not carry into
        // the next. cancelledShareGivesNoRedPacket never sets it and depends on this false value.
        ShareSDK.setSharesComplete(false);
    }

    /** A send tab with both addresses and the goods given, priced at 10. */
    private Activity pricedTab() throws Exception {
        Activity main = host.enterMain();
        SendOrderFragmentTest.giveAddress(main, true, SendOrderFragmentTest.address("人民广场", 31.2304, 121.4737, "张三", "13800000001"));
        SendOrderFragmentTest.giveAddress(main, false, SendOrderFragmentTest.address("外滩", 31.2400, 121.4900, "李四", "13900000002"));
        SendOrderFragmentTest.fillGoods(host, main);
        // A base price of 10 that every later total builds on.
        assertEquals("￥10.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        return main;
    }

    /** Taps the tab's share entry and starts the red packet screen it opens. */
    private Activity openRedPacket(Activity main) throws Exception {
        main.findViewById(R.id.cl_share).performClick();
        // The share entry starts the red packet screen as an ordinary activity. It is started
        // through the host from the intent the tab queued.
        Activity packet = host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(RedPacketActivity.class, packet.getClass());
        return packet;
    }

    @Test
    public void sharedRedPacketAndTipMakeTheTotalChargedFromTheBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        // Signs in with a balance of 100; later balances subtract the total charged from it.
        ProgramHost.signIn("13800000001", "100");
        ShareSDK.setSharesComplete(true);
        Activity main = pricedTab();
        Activity packet = openRedPacket(main);
        RedPacketView2 card = (RedPacketView2) packet.findViewById(R.id.RedPacketView);
        // The first tap shares. After a second the card reports shared, and the server has
        // received getShareRedBag with the order's city.
        card.openButton.performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertTrue(card.isShared());
        assertEquals("上海市", OrderDetailTest.last(server, "getShareRedBag").param("city"));
        // Tapping again once shared closes the screen with the packet's value, 2, as its result.
        card.openButton.performClick();

        assertTrue(packet.isFinishing());
        assertEquals("2", shadowOf(packet).getResultIntent().getStringExtra("redbacket_money"));
        // The result is fed into the send tab by hand, using the intent the tab started for it.
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent, shadowOf(packet).getResultCode(),
                shadowOf(packet).getResultIntent());
        ProgramHost.run(Duration.ofMillis(500));
        // 10 minus the red packet of 2 gives 8.
        assertEquals("￥8.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());

        main.findViewById(R.id.tv_fee).performClick();
        WheelDialog tip = (WheelDialog) ShadowDialog.getLatestDialog();
        ((AbstractWheel) tip.findViewById(R.id.wheelview)).setCurrentItem(3);
        tip.findViewById(R.id.btn_ensure).performClick();
        ((EditText) main.findViewById(R.id.edit_remarks)).setText("轻拿轻放");
        assertEquals("￥11.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        main.findViewById(R.id.tv_2_pay).performClick();
        Intent confirmed = shadowOf(main).getNextStartedActivity();
        // Row 0 of the pay sheet is the balance.
        Activity confirm = SendOrderPayActivityTest.pay(host, confirmed, 0);

        assertEquals("￥11.0", ((TextView) confirm.findViewById(R.id.tv_payment_money)).getText().toString());
        assertEquals("3.0元", ((TextView) confirm.findViewById(R.id.tv_jiajia)).getText().toString());
        assertEquals("轻拿轻放", OrderDetailTest.last(server, "sendOrder").param("promptcontent"));
        // 100 minus the 11 charged leaves 89.
        assertEquals("89.0", server.user("13800000001").getString("balance"));
        View detail = host.follow(confirm, host.screens.size() + 1).getWindow().getDecorView(); // the paid order's detail
        // The detail splits the 11 into a fee of 10, a red packet of minus 2 and a tip of 3.
        assertEquals("￥10.00", OrderDetailTest.fee(detail, "跑腿费用 "));
        assertEquals("-￥2.00", OrderDetailTest.fee(detail, "红包抵扣"));
        assertEquals("￥3.00", OrderDetailTest.fee(detail, "打赏小费 "));

        // the red packet served that order: the same order sent again is refused
        final String[] answer = new String[1];
        // Rebuilds the request from the same OrderEntry the tab put in the confirm intent, so it
        // still carries the red packet that was used.
        SendOrderRequest again = new SendOrderRequest((OrderEntry) confirmed.getSerializableExtra("order_entry"), null);
        again.setHandler(new ResponseCallback<SendOrderResponse>() {
            @Override public void onSuccess(SendOrderResponse r) {
                answer[0] = "published " + r.goodsid;
            }

            @Override public void onFailure(int statusCode, String error) {
                answer[0] = error;
            }
        });
        again.send(null);
        ProgramHost.until(() -> answer[0] != null);
        assertEquals("红包不可用", answer[0]);
    }

    @Test
    public void cancelledShareGivesNoRedPacket() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // The share flag stays false here, so the share is cancelled and the packet screen stays
        // open.
        Activity packet = openRedPacket(pricedTab());
        RedPacketView2 card = (RedPacketView2) packet.findViewById(R.id.RedPacketView);
        card.openButton.performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals("分享被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isShared());
        assertFalse(packet.isFinishing());
        // No request in the server's log may be getShareRedBag.
        for (BackendServer.Call call : server.received) {
            assertFalse("getShareRedBag".equals(call.param("reqName")));
        }
    }

    @Test
    public void couponChosenOnTheServersCouponPageLowersTheTotalCharged() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = pricedTab();
        assertEquals("请选择优惠劵", ((TextView) main.findViewById(R.id.tv_coupon_show)).getText().toString());
        main.findViewById(R.id.tv_coupon).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity page = host.start(open);
        assertEquals(CouponWebViewActivity.class, page.getClass());
        WebView web = find(page.getWindow().getDecorView());
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The coupon page is loaded with the current fare (fright 10.0) and the city, so the
        // server can list only coupons that fit.
        assertEquals("10.0", loaded.getQueryParameter("fright"));
        assertEquals("上海市", loaded.getQueryParameter("city"));

        // the page lists the user's one coupon fitting a fright of 10 (coupons.json); tapping it hands it to the bridge
        String html = new Scanner(new URL(new URI(shadowOf(web).getLastLoadedUrl()).toASCIIString()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Captures the single-quoted argument of each fun1FromAndroid_coupon call in the page.
        Matcher coupons = Pattern.compile("fun1FromAndroid_coupon\\('([^']+)'\\)").matcher(html);
        assertTrue(coupons.find());
        assertTrue(html.contains("跑腿立减券"));
        // The argument sits HTML-escaped in the page, so &quot; is turned back into quotes to get
        // the JSON the bridge receives.
        String chosen = coupons.group(1).replace("&quot;", "\"");
        // A second match would mean more than one coupon was listed.
        assertFalse(coupons.find());
        Object bridge = shadowOf(web).getJavascriptInterface("myObj");
        Method choose = bridge.getClass().getDeclaredMethod("fun1FromAndroid_coupon", String.class);
        choose.setAccessible(true);
        // The page's script does not run in this test, so the tap is reproduced by calling the
        // myObj bridge method reflectively with the same argument. setAccessible covers a bridge
        // class or method that is not public.
        choose.invoke(bridge, chosen);
        ProgramHost.run(Duration.ofMillis(300));
        assertTrue(page.isFinishing());
        // Hands the page's result to the tab with the intent that opened it.
        shadowOf(main).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ProgramHost.run(Duration.ofMillis(500));

        // 10 less the coupon's 3 gives 7.
        assertEquals("￥7.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("已优惠3.0元", ((TextView) main.findViewById(R.id.tv_coupon_show)).getText().toString());
        main.findViewById(R.id.tv_2_pay).performClick();
        Activity confirm = SendOrderPayActivityTest.pay(host, shadowOf(main).getNextStartedActivity(), 0);
        assertEquals("￥7.0", ((TextView) confirm.findViewById(R.id.tv_payment_money)).getText().toString());
        // The coupon_number of the chosen coupon must reach the sendOrder request as couponnumber.
        assertEquals(JSON.parseObject(chosen).getString("coupon_number"), OrderDetailTest.last(server, "sendOrder").param("couponnumber"));
        // 100 minus the 7 charged leaves 93.
        assertEquals("93.0", server.user("13800000001").getString("balance"));
        View detail = host.follow(confirm, host.screens.size() + 1).getWindow().getDecorView();
        assertEquals("￥3.00", OrderDetailTest.fee(detail, "优惠金额 "));
        assertEquals("￥7.00", ((TextView) detail.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    /**
     * Depth-first search returning the first WebView in child order, or null if the tree has none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
