package cn.weldetro.ui.order.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.ui.publish.myshop.PubliMyshopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older goods catalogue that the home screen opens: the city's goods, one goods' detail, and its buy button. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOrderGoodsListActivityTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void goodsOfTheCityOpenTheirDetailAndItsBuyButtonOpensTheBuyForm() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        // the launcher loads the config (with the shop categories) on the way in; the list as the home screen opens it
        Activity main = host.enterMain();
        // The intent is built from the main screen, the same way the home screen opens this list.
        Activity list = host.start(new Intent(main, BusinessOrderGoodsListActivity.class));
        ListView goods = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.mylist)).getRefreshableView();
        // the list's header, the six goods of the shops of 上海市 and the footer
        assertEquals(8, goods.getAdapter().getCount());
        // Position 1 is the first goods row, because position 0 is the list's header.
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        // The test expects exactly one more screen, the goods' detail.
        Activity info = host.follow(list, host.screens.size() + 1);
        assertEquals(BusinessOrderGoodInfoActivity.class, info.getClass());
        assertEquals("红富士苹果", ((TextView) info.findViewById(R.id.biz_shop_name)).getText().toString());
        assertEquals("鲜果坊", ((TextView) info.findViewById(R.id.tv_shop_name)).getText().toString());
        // the price's unit and the shop's hours (open all day)
        assertEquals("/500克", ((TextView) info.findViewById(R.id.detail_good_company)).getText().toString());
        assertEquals("00:00-24:00", ((TextView) info.findViewById(R.id.value_mmp_time)).getText().toString());
        info.findViewById(R.id.detail_good_gnna_buy).performClick();
        Intent buy = shadowOf(info).getNextStartedActivity();
        assertEquals(PubliMyshopActivity.class.getName(), buy.getComponent().getClassName());
        BuyEntry entry = (BuyEntry) buy.getSerializableExtra("extral_data");
        assertEquals("红富士苹果", entry.title);
        assertEquals("南京东路100号", entry.getBuyaddress());

        // sorted by 价格最低 from the list's own menu: the cheapest goods (赣南脐橙, 5.0) first
        list.findViewById(R.id.distance_id).performClick();
        ListView sorts = (ListView) shadowOf(ProgramHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Position 2 of the popup menu is 价格最低; the backend receives it as sortid "3".
        sorts.performItemClick(null, 2, 2);
        backend.BackendServer server = ProgramHost.backend();
        // The test first waits for the re-sorted request to reach the backend, then allows a
        // second for its answer to refill the adapter.
        ProgramHost.until(() -> "3".equals(cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "bizShopList").param("sortid")));
        ProgramHost.run(java.time.Duration.ofSeconds(1));
        // Index 1 again skips the header row.
        assertEquals("赣南脐橙", ((GoodsEntry) goods.getAdapter().getItem(1)).getTitle());
    }
}
