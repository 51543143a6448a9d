/*
 * Walks a bank-card withdrawal through NoBankInfoActivity after signing in on the older login
 * screen, whose account object these screens read. The first test starts with no cash password:
 * the next button leads to the set-password screen, whose result is fed back to the form by hand.
 * A wrong password then leaves the server balance as it was, and the right one lowers it and opens
 * the success screen with a BankInfo. The second test seeds a saved card and a cash password on
 * the server and withdraws to a newly typed card instead.
 */
package cn.weldetro.ui.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.BankInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A withdrawal to a bank card (NoBankInfoActivity, started as declared: nothing in the program opens it) with the cash password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    /**
     * Used by the helpers and the tests alike, and closed after each test.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Sets the text directly, so the field's own text handling still runs; the card-number
     * grouping check relies on this.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Signs in on the older login, which keeps the older account object that these screens read. */
    private void olderLogin(String mobile, String password) throws Exception {
        // Fills in the account and password, taps login, then waits until the login screen
        // finishes, which marks the sign-in as done.
        Activity login = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.login.LoginActivity.class));
        type(login, R.id.findpwd_reset_edit_account, mobile);
        type(login, R.id.findpwd_reset_edit_password, password);
        login.findViewById(R.id.activity_login_button_login).performClick();
        ProgramHost.until(login::isFinishing);
    }

    /** Types the password into the confirm dialog that the next button opens, and confirms it. */
    private static void confirmWith(Activity form, String password) {
        // The next button opens the confirm dialog, and the latest dialog is the one just shown,
        // so the lookup must follow the click directly.
        form.findViewById(R.id.getmoney2_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((TextView) confirm.findViewById(R.id.getmoney_dialog_pwd)).setText(password);
        confirm.findViewById(R.id.rightbutton).performClick();
    }

    @Test
    public void cashPasswordIsSetThenTheWithdrawalLowersTheBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        String mobile = "13300004444";
        // The server stores the MD5 of the login password, while the login screen is given the
        // plain one.
        server.addUser(mobile, MD5Util.MD5Encode("pass1234"), "100");
        olderLogin(mobile, "pass1234");

        Activity form = host.start(new Intent(ProgramHost.app(), NoBankInfoActivity.class));
        // The balance of 100 and the withdrawable 100 both come from the signed-in account.
        assertEquals("账户余额100元，可提现100", ((TextView) form.findViewById(R.id.getmoney2_cash)).getText().toString());
        form.findViewById(R.id.getmoney2_cashbank).performClick();
        // Accepts the bank dialog's default choice, which the success data later reports as 农业银行.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        type(form, R.id.getmoney2_input, "30");
        type(form, R.id.getmoney2_cashname, "张三");
        type(form, R.id.getmoney2_cardno, "6228480012345678");
        // The typed digits are shown in groups of four, while the BankInfo below carries them
        // without spaces.
        assertEquals("6228 4800 1234 5678", ((TextView) form.findViewById(R.id.getmoney2_cardno)).getText().toString());

        // no cash password yet: the notice leads to the screen that sets one
        form.findViewById(R.id.getmoney2_next).performClick();
        // With no cash password yet, the next button shows a notice whose right button starts the
        // set-password screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbutton).performClick();
        Intent setIntent = shadowOf(form).getNextStartedActivity();
        Activity set = host.start(setIntent);
        set.findViewById(R.id.btn_confirm_code).performClick();
        // The verification code is read from the backend once the code request has reached it.
        ProgramHost.until(() -> server.codeFor(mobile) != null);
        type(set, R.id.input_v_code, server.codeFor(mobile));
        type(set, R.id.InputloginPwd, "pass1234");
        type(set, R.id.inputSettingPwd, "123456");
        type(set, R.id.settingpwd_agin, "123456");
        set.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(set::isFinishing);
        // The set screen's result is delivered to the form by hand, so the form knows a password
        // now exists before the next confirm.
        shadowOf(form).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        confirmWith(form, "654321");
        // 654321 is not the 123456 just set, so the withdrawal is refused and the balance stays at
        // 100.
        ProgramHost.until(() -> "提现密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", server.user(mobile).getString("balance"));

        confirmWith(form, "123456");
        ProgramHost.until(form::isFinishing);
        // 100 − 30 leaves 70.0 on the server.
        assertEquals("70.0", server.user(mobile).getString("balance"));
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(WithdrawalSuccessActivity.class.getName(), result.getComponent().getClassName());
        BankInfo bank = (BankInfo) result.getSerializableExtra("data");
        // BankInfo carries the bank, the card number without spaces and the amount with two
        // decimals.
        assertEquals("农业银行 6228480012345678 30.00", bank.getBankName() + " " + bank.getCardno() + " " + bank.getCashAmount());
        // The withdrawal also shows in the wallet as a 提现 movement of -30.00.
        List<String> shown = WalletTest.allMovements(host, host.start(new Intent(ProgramHost.app(), MyMoneyActivity.class)));
        assertTrue(shown.toString(), shown.contains("提现") && shown.contains("-30.00"));
    }

    /** With a card saved, 提现到其他账户 shows the form for a new card, and the withdrawal goes to the card typed there. */
    @Test
    public void otherAccountWithdrawsToTheTypedCard() throws Exception {
        BackendServer server = ProgramHost.backend();
        String mobile = "13300005555";
        server.addUser(mobile, MD5Util.MD5Encode("pass1234"), "100");
        // The cash password and its flag are seeded directly, so no set-password notice appears
        // and confirmWith goes straight to the withdrawal.
        server.user(mobile).put("cashpwd", MD5Util.MD5Encode("123456"));
        server.user(mobile).put("iswithdrawpwd", "1");
        // One saved card, with a different bank and number from the card typed later.
        server.user(mobile).put("bankcards", new com.alibaba.fastjson.JSONArray().fluentAdd(new com.alibaba.fastjson.JSONObject()
                .fluentPut("bankcode", "102100099996").fluentPut("bankname", "工商银行").fluentPut("acctname", "李四").fluentPut("cardno", "6222020012345678")));
        olderLogin(mobile, "pass1234");

        Activity form = host.start(new Intent(ProgramHost.app(), NoBankInfoActivity.class));
        // Switches the form to another account, which shows the fields for a new card.
        form.findViewById(R.id.getmoney2_accounttype2).performClick();
        form.findViewById(R.id.getmoney2_cashbank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        type(form, R.id.getmoney2_input, "30");
        type(form, R.id.getmoney2_cashname, "张三");
        type(form, R.id.getmoney2_cardno, "6228480012345678");
        confirmWith(form, "123456");
        ProgramHost.until(form::isFinishing);

        assertEquals("70.0", server.user(mobile).getString("balance"));
        BankInfo bank = (BankInfo) shadowOf(form).getNextStartedActivity().getSerializableExtra("data");
        // The success data names the picked bank and the typed card, not the saved card.
        assertEquals("农业银行 6228480012345678 30.00", bank.getBankName() + " " + bank.getCardno() + " " + bank.getCashAmount());
    }
}
