/*
 * Drives the paying flow of a help order through the real screens. helpOrder publishes an order
 * through the program's own request, and the backend adds a courier's quote. choose then opens the
 * quote list from the main screen, taps the quote, confirms on the courier's profile and follows
 * to BPayActivity. Each test asserts on the backend's recorded calls and records, the screens that
 * were started and the toasts shown, running ProgramHost's clock between steps so requests and
 * timers complete.
 */
package cn.weldetro.ui.bmang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentHelpPublishOrderRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.HelpPublishAgentResponse;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A published help order with a courier's quote chosen: paying for it on BPayActivity. */
@RunWith(RobolectricTestRunner.class)
public class BPayActivityTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** Publishes a text help order through the program's own request (signed in with this balance); its id. */
    public static String helpOrder(String balance) throws Exception {
        ProgramHost.signIn("13800000001", balance);
        BuyEntry e = new BuyEntry();
        e.textOrVoiceOrder = 0;
        e.ordertext = "帮我排队";
        e.bmangType = "1";
        e.ContactPhone = "13800000001";
        e.province = e.city = "上海市";
        e.agreedAddr = "人民广场";
        e.agreedAddrLat = "31.2304";
        e.agreedAddrLon = "121.4737";
        // A one-element array serves as a holder the anonymous callback can write into.
        final String[] id = new String[1];
        AgentHelpPublishOrderRequest publish = new AgentHelpPublishOrderRequest(e);
        publish.setHandler(new ResponseCallback<HelpPublishAgentResponse>() {
            @Override public void onSuccess(HelpPublishAgentResponse r) {
                id[0] = r.getOrderId();
            }

            @Override public void onFailure(int statusCode, String error) {
                throw new AssertionError(error);
            }
        });
        publish.send(null);
        ProgramHost.until(() -> id[0] != null);
        return id[0];
    }

    /** The help order's quote list, opened from the main screen as the help tab does after publishing. */
    private Activity quoteList(String id) throws Exception {
        Activity main = host.enterMain();
        Navigator.openHelpFightOrderList(main, id, 1);
        // follow moves to the screen started from the given one; the count passed is one more than
        // the screens open now.
        return host.follow(main, host.screens.size() + 1);
    }

    /**
     * The chosen quote's pay screen, reached as the user does: the quote list (opened as the help tab does after
     * publishing), the courier's profile from its row, and the profile's 确定 (choiceCourier).
     */
    private Activity choose(String balance) throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = helpOrder(balance);
        // The quote is 30, so a balance of 100 leaves 70.0 after paying and a balance of 10 is
        // short.
        server.quote(id, "王五", 30);
        Activity list = quoteList(id);
        RecyclerView quotes = (RecyclerView) list.findViewById(R.id.rv_free_list);
        quotes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity profile = host.follow(list, host.screens.size() + 1);
        assertEquals("王五", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥30.0", ((TextView) profile.findViewById(R.id.tv_payment_money)).getText().toString());
        // No toast may appear before the profile's confirm button is pressed.
        assertNull(ShadowToast.getLatestToast());
        profile.findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        // After a courier is chosen the order status is 2, while a freshly published order has
        // status 1.
        assertEquals(2, server.order(id).getIntValue("status"));
        return host.follow(profile, host.screens.size() + 1);
    }

    @Test
    public void chosenCourierIsPaidFromTheBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity pay = choose("100");
        assertEquals(BPayActivity.class, pay.getClass());
        assertEquals("30.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());

        pay.findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        // The second btn_submit belongs to the payment sheet opened by the first tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        BackendServer.Call paid = OrderDetailTest.last(server, "agentHelpOrderPay");
        // paytype 4 is sent when paying from the balance; the short-balance test expects 5
        // instead.
        assertEquals("4", paid.param("paytype"));
        Intent detail = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("type", 0));
        assertEquals(1, server.order(detail.getStringExtra("id")).getIntValue("ispay"));
        // 100 minus the quote of 30 leaves 70.0.
        assertEquals("70.0", server.user("13800000001").getString("balance"));
    }

    @Test
    public void shortBalanceCannotBePickedAndTheSheetPaysByItsDefault() throws Exception {
        BackendServer server = ProgramHost.backend();
        Activity pay = choose("10");
        pay.findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) sheet.findViewById(R.id.recycler_view);
        // Taps the sheet's first row; with 10 against a price of 30 this must leave the default
        // choice in place, which the paytype below shows.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        assertEquals("5", OrderDetailTest.last(server, "agentHelpOrderPay").param("paytype"));
        // The balance stays 10, so nothing was taken from it.
        assertEquals("10", server.user("13800000001").getString("balance"));
    }

    /**
     * A fresh help order's quote list tells that no quote has come yet; after a courier's quote (its push), that there is one.
     * The refresh that the push brings leaves the running count on the time left, never 00:00 until its next tick.
     */
    @Test
    public void quoteListTellsTheStateOfTheQuotes() throws Exception {
        String id = helpOrder("100");
        Activity list = quoteList(id);
        TextView tips = (TextView) list.findViewById(R.id.tv_timer_tips);
        assertEquals("暂无帮手报价，请耐心等待", tips.getText().toString());

        TextView timer = (TextView) list.findViewById(R.id.tv_times);
        List<String> shown = new ArrayList<>();
        // Records every text the count shows from here on, so a brief 00:00 between ticks would be
        // caught.
        timer.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        ProgramHost.backend().quote(id, "王五", 30);
        // A push with jt 23, msgt 3 and this order's id as gid makes the open quote list refresh.
        cn.weldetro.ui.message.MessageBoxTest.push("有新报价", 9, "{\"jt\":23,\"msgt\":3,\"gid\":\"" + id + "\"}");
        ProgramHost.until(() -> !tips.getText().toString().startsWith("暂无"));
        assertEquals("已有帮手报价，更多报价陆续到来", tips.getText().toString());
        ProgramHost.run(Duration.ofSeconds(2));
        assertTrue(shown.toString(), !shown.isEmpty() && !shown.contains("00:00"));
        // About 2 s after the refresh, the minutes must still read 08 or 09.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("0[89]:\\d\\d"));
    }

    /** A quote list closed while its count runs: once closed, its count asks the server for the quotes no more. */
    @Test
    public void closedQuoteListAsksForNoMoreQuotes() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = helpOrder("100");
        Activity list = quoteList(id);
        list.findViewById(R.id.btn_left_img).performClick();
        assertTrue(list.isFinishing());
        // Only calls made after this count are checked, so requests sent while the list was open
        // are ignored.
        int asked = server.received.size();
        // Advances the main looper by 11 minutes, past the end of the count.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(11)); // past the count's end
        ProgramHost.run(Duration.ofSeconds(2));
        // Iterates over a copy of the new calls; every one must be a request other than
        // agentHelpQuoteLists.
        for (BackendServer.Call call : new ArrayList<>(server.received.subList(asked, server.received.size()))) {
            assertTrue(!"agentHelpQuoteLists".equals(call.param("reqName")));
        }
    }

    /** A courier's profile without skills, impressions, papers or photos says that there is nothing to show. */
    @Test
    public void courierProfileWithNothingToShowSaysSo() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = helpOrder("100");
        server.quote(id, "王五", 30);
        Activity list = quoteList(id);
        ((RecyclerView) list.findViewById(R.id.rv_free_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity profile = host.follow(list, host.screens.size() + 1);
        assertTrue(profile.findViewById(R.id.tv_nothing).isShown());
    }
}
