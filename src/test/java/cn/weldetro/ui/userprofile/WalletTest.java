/*
 * Checks the wallet screens against the test backend. Each test seeds a signed-in user with a
 * balance, sometimes places and pays orders through OrderDetailTest, then opens MyMoneyActivity or
 * a related screen through a fresh ProgramHost and reads what is shown. texts() flattens a view
 * tree into the strings it displays, which lets the tests check lists inside view pagers without
 * knowing their layout. Server traffic is checked through BackendServer.received: a test takes a
 * mark before an action and scans only the calls made after it.
 */
package cn.weldetro.ui.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.AddMoneyPayRequest;
import cn.weldetro.data.task.RecallGoodsRequest;
import cn.weldetro.ui.main.IncomeAndExpenditureActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.pay.RrkdPayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet: balances from the server, and the income and expense lists behind it. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Depth-first walk that appends the text of every shown TextView, in child order. isShown()
     * leaves out hidden views and views under hidden parents, so only what the user would see is
     * collected; a leaf that is not a TextView adds nothing.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void walletShowsBalanceAndItsMovements() throws Exception {
        // The seeded balance 120.5 must appear as 120.50 in the large figure but unchanged in the
        // detail line and in the account object.
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13300001111", "120.5");
        ProgramHost host = new ProgramHost();
        Activity wallet = host.start(new Intent(ProgramHost.app(), MyMoneyActivity.class));
        // Polls until the figure is no longer empty, which shows the balance has been filled in.
        ProgramHost.until(() -> !"".equals(((TextView) wallet.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals("120.50", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("120.5", ((TextView) wallet.findViewById(R.id.tv_canuse_detail)).getText().toString());
        assertEquals("120.5", RrkdApplication.getInstance().getAccountManager().getUser().getBalance());

        wallet.findViewById(R.id.tv_IncomeAndExpenditure).performClick();
        Intent open = shadowOf(wallet).getNextStartedActivity();
        assertEquals(IncomeAndExpenditureActivity.class.getName(), open.getComponent().getClassName());
        // Takes the call count before the details screen starts, so the later scan sees only the
        // requests that screen made.
        int mark = server.received.size();
        Activity details = host.start(open);
        ProgramHost.snapshot(details);
        List<String> shown = new ArrayList<>();
        texts(details.findViewById(R.id.vp_content), shown);
        // The first page must list a 充值 entry and +120.50, the amount of the seeded balance.
        assertTrue(shown.toString(), shown.contains("充值"));
        assertTrue(shown.toString(), shown.contains("+120.50"));
        // The expense page loads when it is turned to, and is empty.
        ((android.support.v4.view.ViewPager) details.findViewById(R.id.vp_content)).setCurrentItem(2);
        // Runs the clock a second, so the page just turned to can request its data and render it.
        ProgramHost.run(Duration.ofSeconds(1));
        ProgramHost.snapshot(details);
        shown.clear();
        texts(details.findViewById(R.id.vp_content), shown);
        assertTrue(shown.toString(), shown.contains("暂无收支明细"));
        List<String> types = new ArrayList<>();
        // Iterates under the list's lock, so backend threads cannot append during the scan;
        // subList is a live view over the same list.
        synchronized (server.received) {
            for (BackendServer.Call c : server.received.subList(mark, server.received.size())) {
                // Only myaccount requests count, and their type parameter is collected.
                if ("myaccount".equals(c.param("reqName"))) {
                    types.add(c.param("type"));
                }
            }
        }
        // Types 0, 1 and 2 must all have been requested after the mark; containsAll also accepts
        // duplicates and other types.
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList("0", "1", "2")));
    }

    /** The income and expense list's page of all movements, as the wallet opens it. */
    static List<String> allMovements(ProgramHost host, Activity wallet) throws Exception {
        // Shared with WithdrawalTest. It reads the pager right after start with no poll, so it
        // relies on start having let the list load.
        wallet.findViewById(R.id.tv_IncomeAndExpenditure).performClick();
        Activity details = host.start(shadowOf(wallet).getNextStartedActivity());
        List<String> shown = new ArrayList<>();
        texts(details.findViewById(R.id.vp_content), shown);
        return shown;
    }

    @Test
    public void paymentTipAndRefundShowAsMovements() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13300002222", "100");
        // Places a paid order; the -10.00 payment expected below is its price.
        String id = OrderDetailTest.order(4);
        // Adds 5.0 to the order's price, and the recall that follows, with reason 无人接单, refunds
        // the order.
        OrderDetailTest.send(new AddMoneyPayRequest(id, "1", "5.0", "4"));
        OrderDetailTest.send(new RecallGoodsRequest(id, "", "", "无人接单"));
        ProgramHost host = new ProgramHost();
        List<String> shown = allMovements(host, host.start(new Intent(ProgramHost.app(), MyMoneyActivity.class)));

        // The +15.00 refund is the 10.00 payment plus the 5.00 addition, and each label carries
        // the order id.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("支付订单" + id, "-10.00",
                "订单加价" + id, "-5.00", "取消订单退款" + id, "+15.00")));
    }

    @Test
    public void topUpHandsTheTradeToUnionPayAndLeavesTheBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13300003333", "20");
        ProgramHost host = new ProgramHost();
        Activity wallet = host.start(new Intent(ProgramHost.app(), MyMoneyActivity.class));
        wallet.findViewById(R.id.tv_charge).performClick();
        // The pay screen is the next screen after the wallet.
        Activity pay = host.follow(wallet, host.screens.size() + 1);
        assertEquals(RrkdPayActivity.class, pay.getClass());
        // Choosing this option and confirming leads to a unionpaypurchase request and to the
        // payment activity below.
        pay.findViewById(R.id.rb_yl).performClick();
        pay.findViewById(R.id.tv_confirm).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        // The last unionpaypurchase call must carry total_fee 200.0.
        assertEquals("200.0", OrderDetailTest.last(server, "unionpaypurchase").param("total_fee"));
        Intent upPay = shadowOf(pay).getNextStartedActivity();
        assertEquals(com.unionpay.uppay.PayActivity.class.getName(), upPay.getComponent().getClassName());
        // The trade number handed to the payment activity must start with tnR.
        assertTrue(upPay.getStringExtra("tn").startsWith("tnR"));
        // The server balance stays at 20, because only the trade was created and no payment result
        // came back.
        assertEquals("20", server.user("13300003333").getString("balance"));
    }

    /** The older account screen (as the message screens open it) shows the balance the main screen refreshed after a payment. */
    @Test
    public void olderAccountScreenShowsTheRefreshedBalance() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13300005555", "66.60");
        OrderDetailTest.order(4); // 10.00 paid from the balance
        ProgramHost host = new ProgramHost();
        // Running the main screen first is what refreshes the balance that the older account
        // screen reads.
        host.enterMain();
        Activity account = host.start(new Intent(ProgramHost.app(), MyAccountActivity.class));
        String shown = ((TextView) account.findViewById(R.id.tv_integration)).getText().toString();
        // 66.60 − 10.00 = 56.6, shown without a trailing zero; endsWith allows a label before the
        // figure.
        assertTrue(shown, shown.endsWith("56.6"));
    }

    @Test
    public void weekPaymentsAndMonthFiguresCountAPaidOrder() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13300004444", "100");
        String id = OrderDetailTest.order(4);
        ProgramHost host = new ProgramHost();
        // Both screens are started before anything is read.
        Activity payments = host.start(new Intent(ProgramHost.app(), MyMoneyDetailActivity.class));
        Activity month = host.start(new Intent(ProgramHost.app(), MyMoneyMonthActivity.class));
        List<String> shown = new ArrayList<>();
        texts(payments.findViewById(R.id.mymoneydetailus_pager), shown);

        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("支付订单" + id, "-10.00")));
        // The one paid order counts as 1单 and 10元 on the month screen.
        assertEquals("1单", ((TextView) month.findViewById(R.id.sendnum)).getText().toString());
        assertEquals("10元", ((TextView) month.findViewById(R.id.sendallprice)).getText().toString());
    }

    /** After the screen is made anew (a rotation), picking the month asks the payments of the month again. */
    @Test
    public void monthPickedAfterRotationReloadsThePayments() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13300005555", "100");
        // Built with a controller rather than the host, so that recreate() can rebuild the
        // activity as a rotation does.
        org.robolectric.android.controller.ActivityController<MyMoneyDetailActivity> payments = org.robolectric.Robolectric
                .buildActivity(MyMoneyDetailActivity.class, new Intent(ProgramHost.app(), MyMoneyDetailActivity.class)).setup();
        ProgramHost.run(Duration.ofSeconds(1));
        // After recreate, get() returns the new instance, so the clicks below go to the rebuilt
        // screen.
        payments.recreate();
        ProgramHost.run(Duration.ofSeconds(1));
        // Only calls from this index on are scanned.
        int before = server.received.size();
        // These two clicks choose the month, which must trigger a fresh payments request.
        payments.get().findViewById(R.id.action_btn).performClick();
        payments.get().findViewById(R.id.my_detail_month).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        boolean asked = false;
        for (int i = before; i < server.received.size(); i++) {
            BackendServer.Call c = server.received.get(i);
            // A call matches when it is myIncomeExpendDetail with listtype paylist and period 3; a
            // single match is enough to set asked.
            asked |= "myIncomeExpendDetail".equals(c.param("reqName")) && "paylist".equals(c.param("listtype")) && "3".equals(c.param("period"));
        }
        assertTrue(asked);
    }
}
