/*
 * Checks that the top-up and withdrawal result screens show the values handed to them in the data
 * extra, and that the top-up screen's button finishes it. One host per test instance is closed
 * after each test.
 */
package cn.weldetro.ui.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.BankInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The top-up and withdrawal result pages, which set their layout in their own onCreate after the base's. */
@RunWith(RobolectricTestRunner.class)
public class SuccessPagesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, released in close.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void resultPagesShowWhatTheyAreHanded() throws Exception {
        ProgramHost.signIn("13800000401", "0");
        Activity recharge = host.start(new Intent(ProgramHost.app(), RechargeSuccessActivity.class).putExtra("data", "12.50"));
        assertEquals("成功充值12.50元", ((TextView) recharge.findViewById(R.id.recharge_successInfo)).getText().toString());
        recharge.findViewById(R.id.report_submit).performClick();
        assertTrue(recharge.isFinishing());

        BankInfo bank = new BankInfo();
        bank.setBankName("农业银行");
        bank.setCardno("6228480012345678");
        bank.setCashAmount("30.00");
        Activity withdrawal = host.start(new Intent(ProgramHost.app(), WithdrawalSuccessActivity.class).putExtra("data", bank));
        // Of the card number 6228480012345678 only the last four digits, 5678, appear, followed by
        // a newline and the amount after ￥.
        assertEquals("农业银行尾号5678\n￥30.00", ((TextView) withdrawal.findViewById(R.id.getmoney_success_bankinfo)).getText().toString());
    }
}
