package cn.weldetro.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.ui.main.CompleteInfoActivityTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;

import backend.BackendServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting a saved address (here the empty home slot of the contact form) in the address editor, its place found in the
 * picker by the district's name.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {
    /**
     * Each test gets its own host, and close() runs after every test.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** The rows of the picker's search list that show a place, by title (the list's refresh header shows none). */
    private static Map<String, View> rows(RecyclerView list) {
        // Insertion order keeps the list's on-screen order, so keySet() compares titles top to
        // bottom. A repeated title keeps its first position but maps to the later row.
        Map<String, View> rows = new LinkedHashMap<String, View>();
        // Only attached children are visited, so the list must be laid out first or rows off
        // screen are missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.select_address_title);
            if (title != null) {
                rows.put(title.getText().toString(), list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The contact form's empty home slot (row 0 of its common-address list, 家庭地址) tapped at 480x800. */
    @Test
    public void emptyHomeSlotIsSetWithAPickedPlaceAndContact() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity form = CompleteInfoActivityTest.openForm(host);
        // Without layout, findViewHolderForAdapterPosition would find no holder for row 0.
        ProgramHost.snapshot(form); // lays the form out at 480x800
        View slot = ((RecyclerView) form.findViewById(R.id.rv_commonAddress)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("家庭地址", ((TextView) slot.findViewById(R.id.tv_user_defined_address)).getHint().toString());
        slot.performClick();
        // The screen the tap opens is the one after those already open.
        Activity editor = host.follow(form, host.screens.size() + 1);
        assertEquals(EditAddressActivity.class, editor.getClass());
        ProgramHost.snapshot(editor);
        // The phone row must have a height and end within the 800 px screen.
        assertTrue(editor.findViewById(R.id.item_phonenum).getBottom() <= 800 && editor.findViewById(R.id.item_phonenum).getHeight() > 0);
        editor.findViewById(R.id.tv_confirm).performClick();
        // Confirming before any place is picked is refused with a toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        CompleteInfoActivityTest.field(editor, R.id.item_address).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectedOrderAddressActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = host.start(pick);
        EditText keyword = (EditText) picker.findViewById(R.id.et_selected_address_name);
        RecyclerView found = (RecyclerView) picker.findViewById(R.id.view_selected_address_listview);
        picker.findViewById(R.id.tv_selected_address_title).performClick();
        ProgramHost.until(() -> found.getAdapter().getItemCount() > 0); // opening searches the title's place: its answer comes before the typed word's
        keyword.setText("闵行"); // a district's name finds the district's places
        ProgramHost.until(() -> rows(found).containsKey("虹桥火车站"));
        // Exactly one place is expected for 闵行, not just the one sought.
        assertEquals("[虹桥火车站]", rows(found).keySet().toString());
        keyword.setText("黄浦");
        // This waits on the adapter's count because rows only exist after layout, which the
        // snapshot below gives.
        ProgramHost.until(() -> found.getAdapter().getItemCount() == 3);
        ProgramHost.snapshot(picker); // lays the list out at 480x800
        assertEquals("[人民广场, 大世界, 外滩]", rows(found).keySet().toString());
        rows(found).get("外滩").performClick();
        // The picker's result is handed to the editor by hand, as Robolectric does not deliver it.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("外滩", CompleteInfoActivityTest.field(editor, R.id.item_address).getText().toString());
        CompleteInfoActivityTest.field(editor, R.id.item_name).setText("李四");
        // Ten digits, one short of a mobile number: refused, and the editor stays open.
        CompleteInfoActivityTest.field(editor, R.id.item_phonenum).setText("1390000000");
        editor.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        CompleteInfoActivityTest.field(editor, R.id.item_phonenum).setText("13900000002");
        editor.findViewById(R.id.tv_confirm).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        BackendServer.Call saved = OrderDetailTest.last(server, "userAddressUpdate");
        // The home slot, row 0, is saved as addressType 1. The editor's result carries the same
        // type and a new id.
        assertEquals("1", saved.param("addressType"));
        assertEquals("李四", saved.param("contactman"));
        assertEquals("外滩", saved.param("title"));
        assertTrue(editor.isFinishing());
        Address home = (Address) shadowOf(editor).getResultIntent().getSerializableExtra("EDIT_ADDRESS");
        assertFalse(home.getAddressId().isEmpty());
        assertEquals(1, home.getAddressType());
    }

    /** A city chosen on the city list (the main screen opens it bare): the editor's picker lists its first place under 附近. */
    @Test
    public void pickerListsTheChosenCitysPlacesNearby() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000606", "0"); // no home address saved
        Activity form = CompleteInfoActivityTest.openForm(host);
        ProgramHost.snapshot(form); // lays the form out at 480x800
        ((RecyclerView) form.findViewById(R.id.rv_commonAddress)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity editor = host.follow(form, host.screens.size() + 1);
        // Two cities in turn, so the picker must follow each latest choice and not only the first.
        for (String[] city : new String[][] {{"北京市", "天安门"}, {"广州市", "越秀公园"}}) {
            android.widget.ListView list = (android.widget.ListView) host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.city.CityListActivity.class))
                    .findViewById(R.id.listView_city);
            for (int at = 0; at < list.getAdapter().getCount(); at++) {
                // Items that are not a City are skipped; only the row with the wanted name is
                // clicked.
                if (list.getAdapter().getItem(at) instanceof cn.weldetro.model.City && city[0].equals(((cn.weldetro.model.City) list.getAdapter().getItem(at)).getName())) {
                    list.performItemClick(null, at, list.getAdapter().getItemId(at));
                }
            }
            CompleteInfoActivityTest.field(editor, R.id.item_address).performClick();
            // A fresh picker is opened each round from the editor's latest started intent.
            Activity picker = host.start(shadowOf(editor).getNextStartedActivity());
            RecyclerView nearby = (RecyclerView) picker.findViewById(R.id.rv_selected_address); // 附近, as it opens
            ProgramHost.until(() -> nearby.getAdapter().getItemCount() > 0);
            ProgramHost.snapshot(picker); // lays the list out
            assertEquals("[" + city[1] + "]", rows(nearby).keySet().toString());
        }
    }
}
