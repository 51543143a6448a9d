/*
 * Robolectric tests of the buy home page, shown in a bare FragmentActivity instead of the main
 * pager. boughtApples() places a paid order through the program's publish request so the page has
 * one purchase record. showHome() adds the fragment synchronously and runs the looper so its
 * requests are answered before views are read. Tests check the adverts, categories, records and
 * tags, follow the last tag to the shop list and a shop, recreate the search screen, and release
 * the voice button by a cancel.
 */
package cn.weldetro.ui.boutique.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.ui.MainFragmentFactory;
import cn.weldetro.ui.boutique.ShopActivity;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.boutique.ShopListActivity;
import cn.weldetro.ui.boutique.ShopRulesTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.publish.myshop.BuyFormsTest;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's home (the main pager's buy page): advertisings, categories, purchase records; its last tag opens the shops. */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyHomeFragmentTest {
    /**
     * Per test; it tracks screens followed from the bare activity and is closed after each test.
     */
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** A paid buy order of two apples from 鲜果坊, through the program's publish request. */
    private static void boughtApples() throws Exception {
        // Two apples from the shop rules' fixture, filled out so the publish request is accepted.
        BuyEntry e = ShopRulesTest.apples(2);
        e.province = e.city;
        e.ordertype = 1;
        e.ContactName = "张三";
        e.ContactPhone = "13800000002";
        e.commoditydata.get(0).commodityname = "红富士苹果";
        e.commoditydata.get(0).shopid = "101";
        // Sent as the signed-in user; with the balance of 100 from signIn the order comes back
        // paid (ispay 1), so it counts as a purchase record.
        assertEquals(1, OrderDetailTest.send(new AgentPublishRequest(e)).ispay);
    }

    /** The home fragment shown in a bare FragmentActivity, the looper then run for these seconds; the activity. */
    private static FragmentActivity showHome(Fragment home, int seconds) throws Exception {
        // setup() creates, starts and resumes the activity so the fragment added to it goes
        // through its whole startup.
        FragmentActivity pager = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so getView() is not null when showHome returns.
        pager.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Running the looper lets the page's requests go out and their answers fill the lists.
        ProgramHost.run(java.time.Duration.ofSeconds(seconds));
        return pager;
    }

    @Test
    public void homeListsAdvertisingsCategoriesAndRecordsAndOpensTheShops() throws Exception {
        // Sign-in and the main screen come before the purchase so that boughtApples sends as this
        // user.
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        host.enterMain();
        boughtApples();
        // The factory's shop fragment, the one the main pager shows.
        Fragment home = MainFragmentFactory.createFragment(MainFragmentFactory.KEY_SHOP_FRAGMENT);
        FragmentActivity pager = showHome(home, 3);

        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView records = (RecyclerView) home.getView().findViewById(R.id.recycler_view_courier);
        // Only the one purchase placed above is listed; its row reads 买了 followed by the goods
        // name.
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("买了红富士苹果", ((TextView) records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(4, ((RecyclerView) home.getView().findViewById(R.id.recycler_view_buy_category)).getAdapter().getItemCount());
        RecyclerView tags = (RecyclerView) home.getView().findViewById(R.id.recycler_view_category);
        // Five tags, the last (position 4) opening the shop list.
        assertEquals(5, tags.getAdapter().getItemCount());

        tags.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The shop list is started from the bare activity, so the host follows from pager.
        Activity shops = host.follow(pager, host.screens.size() + 1);
        assertEquals(ShopListActivity.class, shops.getClass());
        // Row 1 of the shop list is 鲜果坊, the shop id 101 that the apples order used.
        ShopActivityTest.list(shops.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity shop = host.follow(shops, host.screens.size() + 1);
        assertEquals(ShopActivity.class, shop.getClass());
        assertEquals("101", shop.getIntent().getStringExtra("shopid"));
    }

    /** The home's search screen, turned (recreated): it keeps one history pane and one result pane. */
    @Test
    public void turnedSearchScreenKeepsOnePaneOfEach() throws Exception {
        // The search screen needs no sign-in, only the backend for its requests.
        ProgramHost.backend();
        org.robolectric.android.controller.ActivityController<cn.weldetro.ui.search.SearchActivity> search =
                Robolectric.buildActivity(cn.weldetro.ui.search.SearchActivity.class).setup();
        ProgramHost.run(java.time.Duration.ofSeconds(1));
        // recreate() destroys the activity and builds a new one from its saved state; its looper
        // runs again before the fragments are counted.
        search.recreate();
        ProgramHost.run(java.time.Duration.ofSeconds(1));
        // Fragments the manager restores and any the activity adds again are both counted, so two
        // means one history pane and one result pane.
        assertEquals(2, search.get().getSupportFragmentManager().getFragments().size());
        // The controller is not tracked by the host, so the activity is torn down here.
        search.pause().stop().destroy();
    }

    /**
     * On a phone with its storage in and the microphone allowed, the home's voice button held for two seconds and
     * then taken over by the page (a cancelled gesture, not a lift): the recording ends and opens the voice form.
     */
    @Test
    public void cancelledHoldOfTheVoiceButtonOpensTheVoiceForm() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800003904", "100");
        host.enterMain();
        Fragment home = new HelpBuyHomeFragment(); // not the factory's: it keeps one for the next test
        FragmentActivity pager = showHome(home, 1);
        // Grants the recording permission to the bare activity so the button starts recording
        // instead of asking.
        BuyFormsTest.allowRecording(pager);

        View hold = home.getView().findViewById(R.id.btn_voice_publish);
        // The button is held and the gesture ends with ACTION_CANCEL, as when a parent takes the
        // touch over.
        BuyFormsTest.hold(hold, MotionEvent.ACTION_CANCEL);
        // getNextStartedActivity returns null when nothing was started, which the message below
        // names.
        Intent form = shadowOf(pager).getNextStartedActivity();
        assertNotNull("the cancelled hold opens nothing", form);
        assertEquals(PubliShopFeeTextOrVoiceActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the recorded file's path.
        assertNotNull(form.getStringExtra("voice_path"));
    }
}
