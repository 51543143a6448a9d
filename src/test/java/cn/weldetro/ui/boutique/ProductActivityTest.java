package cn.weldetro.ui.boutique;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;

import backend.BackendServer;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old boutique mall: nearby shops, a shop's goods into the cart, the cart checked out, the order received and rated. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    private Activity next(Activity from) throws Exception {
        ProgramHost.run(Duration.ofSeconds(1));
        return host.follow(from, host.screens.size() + 1);
    }

    private static void tapRow(ListView list, int position) {
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void goodsAreBoughtFromTheCartAndTheOrderIsRated() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        Activity products = host.start(new Intent(main, ProductActivity.class));
        ListView shops = (ListView) products.findViewById(R.id.product_list_view);
        assertEquals(3, shops.getAdapter().getCount());
        tapRow(shops, 0);
        Activity shop = next(products);
        assertEquals("鲜果坊", ((TextView) shop.findViewById(R.id.id_shop_title_text)).getText().toString());
        tapRow((ListView) shop.findViewById(R.id.lv_goods), 0);
        Activity goods = next(shop);
        assertEquals("红富士苹果", ((TextView) goods.findViewById(R.id.edit_user_name)).getText().toString());
        ListView rows = (ListView) goods.findViewById(R.id.listViewgoods);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.btn_add_cart).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        row.findViewById(R.id.btn_add_cart).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("购物车2件", ((TextView) goods.findViewById(R.id.txt_collecter_name)).getText().toString());

        goods.findViewById(R.id.membership_bg).performClick();
        Activity cart = next(goods);
        ExpandableListView lines = (ExpandableListView) cart.findViewById(R.id.expand_list_subs);
        assertEquals(1, lines.getExpandableListAdapter().getGroupCount());
        cart.findViewById(R.id.submit_btn).performClick();
        Activity clearing = next(cart);
        assertEquals(ClearingActivity.class, clearing.getClass());
        ((EditText) clearing.findViewById(R.id.id_address_choose_text)).setText("1号楼");
        clearing.findViewById(R.id.id_footer_submit_text).performClick();
        Activity orders = next(clearing);
        assertEquals(OrderActivity.class, orders.getClass());
        String id = ((OrderActivity) orders).orders.get(0).orderNo;
        JSONObject order = server.order(id);
        assertEquals(0, order.getIntValue("ispay"));
        // the goods (2 x 6.5) and the delivery from the shop (about 1 km: 10), as the clearing screen showed
        assertEquals(23.0, order.getDoubleValue("allmoney"), 0.001);
        assertEquals("合计：￥23.0", ((TextView) clearing.findViewById(R.id.id_caltotal)).getText().toString());

        // WeChat tells the server the order is paid; the user receives it and rates it
        server.paidOutside(id);
        host.destroy(orders);
        orders = host.start(new Intent(main, OrderActivity.class));
        ListView list = (ListView) orders.findViewById(R.id.listview_order);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_action).performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(10, server.order(id).getIntValue("status"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_action).performClick();
        Activity rate = next(orders);
        assertEquals(OrderPingjiaActivity.class, rate.getClass());
        ListView products2 = (ListView) rate.findViewById(R.id.listview_evaluate);
        ((EditText) products2.getAdapter().getView(0, null, products2).findViewById(R.id.et_evaluation)).setText("很甜");
        rate.findViewById(R.id.btn_right).performClick();
        ProgramHost.run(Duration.ofSeconds(2));
        assertEquals(true, server.order(id).getBooleanValue("evaluated"));
    }
}
