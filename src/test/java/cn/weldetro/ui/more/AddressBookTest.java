/*
 * Drives the older address list and edit screens against the test backend. A signed-in user opens
 * the list, taps add, fills the edit form and saves. A short phone number is refused first; a full
 * one finishes the edit screen, and its saveAddress call must carry a province. The list is then
 * reloaded until the entry shows, and that entry is resent through the older update task, after
 * which the list still holds one entry with the new street.
 */
package cn.weldetro.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.http.base.RrkdBaseTaskTest;
import cn.weldetro.http.task.UpdateAddressD3Task;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.ui.orderdetail.OrderDetailTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older address book and goods form: what is saved is listed, in the book the newer screens read too. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void addressIsSavedAndListed() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000201", "0");
        AddressListActivity list = (AddressListActivity) host.start(new Intent(ProgramHost.app(), AddressListActivity.class));
        list.findViewById(R.id.iv_aclright).performClick();
        // The add button should have opened exactly one screen more than those already open.
        Activity edit = host.follow(list, host.screens.size() + 1);
        assertEquals(AddressEditActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.et_addlxr)).setText("王五");
        ((EditText) edit.findViewById(R.id.et_addphone)).setText("1390000");
        edit.findViewById(R.id.et_addredit).performClick();
        Dialog region = ((AddressEditActivity) edit).addressAllDialog;
        // Confirms the region dialog as it first shows; the saveAddress check below proves a
        // province came from it.
        region.findViewById(R.id.confirmbtn).performClick();
        ((EditText) edit.findViewById(R.id.et_addradress)).setText("南京东路1号");
        edit.findViewById(R.id.btn_addrsave).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        // 1390000 has only seven digits, so the save is refused and the edit screen stays open for
        // the retry.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.et_addphone)).setText("13900000003");
        edit.findViewById(R.id.btn_addrsave).performClick();
        ProgramHost.until(edit::isFinishing);
        BackendServer.Call saved = OrderDetailTest.last(server, "saveAddress");
        assertTrue(saved.params.toString(), !saved.param("province").isEmpty());
        // Reloads by hand, then polls until the saved entry has arrived.
        list.loadNewData();
        ProgramHost.until(() -> list.addresses.getEntity().size() == 1);
        assertEquals("南京东路1号", list.addresses.getEntity().get(0).getAddress());
        assertEquals("王五", list.addresses.getEntity().get(0).getName());

        // the listed address edited and sent with the older task is saved under its id
        AddressEntry listed = list.addresses.getEntity().get(0);
        listed.setAddress("南京东路2号");
        RrkdBaseTaskTest.send(new UpdateAddressD3Task(listed));
        list.loadNewData();
        // Waits on object identity, because the old entry stays in the list until the reloaded
        // data replaces it.
        ProgramHost.until(() -> !list.addresses.getEntity().isEmpty() && list.addresses.getEntity().get(0) != listed);
        // A single entry means the update replaced the address under its id rather than adding a
        // second one.
        assertEquals(1, list.addresses.getEntity().size());
        assertEquals("南京东路2号", list.addresses.getEntity().get(0).getAddress());
    }
}
