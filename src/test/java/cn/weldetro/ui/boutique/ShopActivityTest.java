package cn.weldetro.ui.boutique;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.dao.DbCarGoodsDao;
import cn.weldetro.model.Address;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.publish.myshop.PubliGoodsActivity;

import com.alibaba.fastjson.JSONObject;

import backend.BackendServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The current shop: the city's shops, a shop's goods into the cart, the cart published as a buy order and paid. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** The first list under the view. */
    public static RecyclerView list(View view) {
        return first(view, RecyclerView.class);
    }

    /** The first view of this type under the view (or the view itself), or null. */
    public static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void goodsGoIntoTheCartAndAreOrderedAndPaid() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        Activity list = host.start(new Intent(main, ShopListActivity.class).putExtra("title", "购买更多"));
        list(list.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity shop = host.follow(list, host.screens.size() + 1);
        assertEquals("鲜果坊", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
        // two of the first goods (红富士苹果, 6.5 each): into the cart, kept in the cart's table when the shop is left
        ViewGroup number = (ViewGroup) list(shop.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.layout_goods_buy_number);
        number.getChildAt(2).performClick();
        number.getChildAt(2).performClick();
        host.destroy(shop);
        DbCarGoodsDao cart = RrkdApplication.getInstance().getSessionHelper().getCarGoodsDao();
        assertEquals(2, cart.find("101").get(0).getNumber());

        shop = host.start(new Intent(list, ShopActivity.class).putExtra("shopid", "101"));
        assertEquals("￥13.00", ((TextView) shop.findViewById(R.id.tv_money)).getText().toString());
        shop.findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        Activity publish = host.follow(shop, host.screens.size() + 1);
        assertEquals(PubliGoodsActivity.class, publish.getClass());
        publish.findViewById(R.id.tv_receive_address).performClick();
        Address receiver = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
        receiver.setTitle("人民广场");
        receiver.setName("张三");
        receiver.setMobile("13800000002");
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_key", receiver));
        ProgramHost.run(Duration.ofSeconds(2));
        ((ViewGroup) publish.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        Intent detail = shadowOf(publish).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject order = server.order(detail.getStringExtra("id"));
        assertEquals(1, order.getIntValue("ispay"));
        // delivery from the shop (about 1 km: the send order's 10) and the goods
        assertEquals(23.0, order.getDoubleValue("allmoney"), 0.001);
        assertEquals("77.0", server.user("13800000001").getString("balance"));
        assertEquals(0, cart.find("101").size());
    }
}
