/*
 * Adds goods through the goods list's "+" form and checks that they show after a refresh. The test
 * signs in and enters the main screen first so the travel-mode config is loaded. It then fills the
 * form with the 电瓶车 mode, a weight and a price, and saves. Finally it triggers a refresh and reads
 * the first data row's name, type and weight.
 */
package cn.weldetro.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The goods book (nothing starts it: a plain intent): goods added through its "+" form, with a travel mode of the fetched config, show in its list after a pull-down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsListTest {

    @Test
    public void addedGoodsShowInTheList() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000152", "0");
        ProgramHost host = new ProgramHost();
        host.enterMain(); // the launcher fetches the config, with its travel modes
        GoodsListActivity list = (GoodsListActivity) host.start(new Intent(ProgramHost.app(), GoodsListActivity.class));
        list.findViewById(R.id.iv_aclright).performClick();
        // The next screen started from the list is the add form.
        Activity form = host.follow(list, host.screens.size() + 1);
        // The goods type is read off the form, so the row checks need not hard-code it.
        String type = ((TextView) form.findViewById(R.id.tv_gdetailtype)).getText().toString();
        form.findViewById(R.id.tv_gdetailstype).performClick();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The mode is chosen by its label's index, so the order of the config's modes does not
        // matter.
        shadowOf(modes).clickOnItem(java.util.Arrays.asList(shadowOf(modes).getItems()).indexOf("电瓶车"));
        ((EditText) form.findViewById(R.id.et_grealgweight)).setText("2.5");
        ((EditText) form.findViewById(R.id.et_grealgjiage)).setText("30");
        form.findViewById(R.id.btn_gsave).performClick();
        // Saving opens a confirm dialog, and tv_box2 confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_box2).performClick();
        ProgramHost.until(form::isFinishing);

        // Calling onRefresh with null stands in for the pull-down gesture.
        list.onRefresh(null);
        ListView rows = ((cn.weldetro.ui.widget.SwipeGoodsPullRefreshListView) list.findViewById(R.id.lv_goods)).getRefreshableView();
        // The adapter's count includes headers and footers, so one more than those means at least
        // one goods row has loaded.
        ProgramHost.until(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // Laying the list out first gives getChildAt real rows to return.
        ProgramHost.snapshot(list);
        TextView name = (TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_goods_name);
        assertEquals(type, name.getText().toString());
        // The type line joins the goods type and the chosen mode with a space.
        assertEquals(type + " 电瓶车", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_goods_type)).getText().toString());
        // The weight typed as 2.5 shows with the 千克 unit.
        assertEquals("重量：2.5千克", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_goods_weight)).getText().toString());
    }
}
