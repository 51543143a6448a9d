/*
 * A Robolectric test that seeds two privilege records on the test backend for a signed-in user,
 * opens the privilege list and follows one row through to the store's photos. shownTexts gathers
 * the visible TextViews under the window, and the test reads the list's texts from them and keeps
 * the row holding the first store's name. Clicking that row must start the store screen with the
 * record's bid. The store's image then opens a pager with two pages.
 */
package cn.weldetro.ui.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.image.ImageDetailActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privilege records (opened from a type-9 system message): the first page shows at once, rows open their store and its photos. */
@RunWith(RobolectricTestRunner.class)
public class PrivilegeTest {

    /**
     * Recurses depth-first, adding a TextView before visiting its children, so texts arrive in
     * layout order. For a view that is not a ViewGroup the loop condition fails at once, which
     * ends the recursion. The caller's list is filled in place and returned.
     */
    private static List<TextView> shownTexts(View v, List<TextView> into) {
        if (v instanceof TextView && v.isShown()) {
            into.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void firstPageOfTheUsersPrivilegesShowsAndOpensTheStore() throws Exception {
        ProgramHost.signIn("13500001111", "0");
        // The records are put on the backend user before the list starts, so the list's first load
        // returns both of them.
        ProgramHost.backend().user("13500001111").put("privileges", JSON.parseArray(
                "[{flowid:1,bid:'M1',business:'和平西点',address:'黄浦区南京东路200号',date:'2024-03-01',privilege:'满30减5'},"
                + "{flowid:2,bid:'B8',business:'街角咖啡',address:'静安区愚园路2号',date:'2024-03-02',privilege:'九折'}]"));
        ProgramHost host = new ProgramHost();
        Activity list = host.start(new Intent(ProgramHost.app(), PrivilegeActivity.class));
        List<String> texts = new ArrayList<>();
        TextView store = null;
        for (TextView t : shownTexts(list.getWindow().getDecorView(), new ArrayList<>())) {
            texts.add(t.getText().toString());
            // Keeps the last TextView that matches, and stays null if the store name never shows,
            // in which case the row click below would throw.
            store = "和平西点".equals(t.getText().toString()) ? t : store;
        }
        assertTrue(texts.toString(), texts.contains("街角咖啡") && texts.contains("满30减5"));
        // the list's footer shows no stray text
        assertFalse(texts.toString(), texts.contains("提示") || texts.contains("xrecyclerview_footer_progressbar"));

        ((View) store.getParent()).performClick();
        // This only takes the recorded intent, so the store screen is started by hand through
        // host.start.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NearbyMerchantDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("M1", open.getStringExtra("bid"));

        Activity merchant = host.start(open);
        assertEquals("和平西点", ((TextView) merchant.findViewById(R.id.tv_shopname)).getText().toString());
        merchant.findViewById(R.id.iv_shop).performClick();
        Activity photos = host.start(shadowOf(merchant).getNextStartedActivity());
        assertEquals(ImageDetailActivity.class, photos.getClass());
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
        host.close();
    }
}
