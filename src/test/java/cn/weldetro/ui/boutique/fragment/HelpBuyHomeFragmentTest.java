package cn.weldetro.ui.boutique.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.ui.MainFragmentFactory;
import cn.weldetro.ui.boutique.ShopActivity;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.boutique.ShopListActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's home (the main pager's buy page): advertisings, categories, purchase records; its last tag opens the shops. */
@RunWith(RobolectricTestRunner.class)
public class HelpBuyHomeFragmentTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** A paid buy order of two apples from 鲜果坊, through the program's publish request. */
    private static void boughtApples() throws Exception {
        BuyEntry e = new BuyEntry();
        e.province = e.city = "上海市";
        e.address = "人民大道200号";
        e.receivelat = 31.2304;
        e.receivelon = 121.4737;
        e.sendlat = 31.2370;
        e.sendlon = 121.4790;
        e.paytype = 4;
        e.ordertype = 1;
        e.ContactName = "张三";
        e.ContactPhone = "13800000002";
        BuyEntry.CommoditydData apples = new BuyEntry.CommoditydData();
        apples.commodityid = 10101;
        apples.agentcount = 2;
        apples.commodityname = "红富士苹果";
        apples.shopid = "101";
        e.commoditydata = new ArrayList<>();
        e.commoditydata.add(apples);
        final PublishAgentResponse[] paid = new PublishAgentResponse[1];
        AgentPublishRequest publish = new AgentPublishRequest(e);
        publish.setHandler(new ResponseCallback<PublishAgentResponse>() {
            @Override public void onSuccess(PublishAgentResponse r) {
                paid[0] = r;
            }

            @Override public void onFailure(int statusCode, String error) {
                throw new AssertionError(error);
            }
        });
        publish.send(null);
        ProgramHost.until(() -> paid[0] != null);
        assertEquals(1, paid[0].ispay);
    }

    @Test
    public void homeListsAdvertisingsCategoriesAndRecordsAndOpensTheShops() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        host.enterMain();
        boughtApples();
        FragmentActivity pager = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment home = MainFragmentFactory.createFragment(MainFragmentFactory.KEY_SHOP_FRAGMENT);
        pager.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        ProgramHost.run(java.time.Duration.ofSeconds(3));

        assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView records = (RecyclerView) home.getView().findViewById(R.id.recycler_view_courier);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("买了红富士苹果", ((TextView) records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(4, ((RecyclerView) home.getView().findViewById(R.id.recycler_view_buy_category)).getAdapter().getItemCount());
        RecyclerView tags = (RecyclerView) home.getView().findViewById(R.id.recycler_view_category);
        assertEquals(5, tags.getAdapter().getItemCount());

        tags.findViewHolderForAdapterPosition(4).itemView.performClick();
        Activity shops = host.follow(pager, host.screens.size() + 1);
        assertEquals(ShopListActivity.class, shops.getClass());
        ShopActivityTest.list(shops.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity shop = host.follow(shops, host.screens.size() + 1);
        assertEquals(ShopActivity.class, shop.getClass());
        assertEquals("101", shop.getIntent().getStringExtra("shopid"));
    }
}
