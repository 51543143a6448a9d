package cn.weldetro.ui.boutique;

import static org.junit.Assert.assertEquals;
import static cn.weldetro.ui.orderdetail.OrderDetailTest.answer;

import cn.weldetro.ProgramHost;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.ConfirmGoodsCanBuyRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.ConfirmGoodsCanBuyResponse;
import cn.weldetro.model.PublishAgentResponse;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the cart's check and the buy order rest on: stock, the shop of each goods, the balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    /** A buy order of this many apples (10101) from the shop 101, paid from the balance. */
    public static BuyEntry apples(int count) {
        // Delivered about 0.9 km from the send point (0.0066 degrees north and 0.0053 degrees east
        // at latitude 31), which costs 10.
        BuyEntry e = new BuyEntry();
        e.city = "上海市";
        e.address = "人民大道200号";
        e.receivelat = 31.2304;
        e.receivelon = 121.4737;
        e.sendlat = 31.2370;
        e.sendlon = 121.4790;
        e.paytype = 4;
        BuyEntry.CommoditydData apples = new BuyEntry.CommoditydData();
        apples.commodityid = 10101;
        apples.agentcount = count;
        e.commoditydata = new ArrayList<>(Arrays.asList(apples));
        return e;
    }

    @Test
    public void cartCheckTellsSoldOutAndForeignGoodsAndTheOrderNeedsStockAndBalance() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000003", "20");
        ConfirmGoodsCanBuyResponse checked = (ConfirmGoodsCanBuyResponse) answer(
                new ConfirmGoodsCanBuyRequest("101", Arrays.asList("10101", "10103", "10201"), true));
        // One status for each goods, in the order of the request.
        assertEquals(1, checked.resultMap.info.get(0).status);
        assertEquals(3, checked.resultMap.info.get(1).status);
        assertEquals(2, checked.resultMap.info.get(2).status);
        checked = (ConfirmGoodsCanBuyResponse) answer(new ConfirmGoodsCanBuyRequest("999", Arrays.asList("10101"), true));
        // The shop 999 is not one of the backend's shops.
        assertEquals(6, checked.resultMap.info.get(0).status);

        // 51 apples is more than the stock, so nothing is published.
        assertEquals("您购买的商品太火爆，部分已售罄", answer(new AgentPublishRequest(apples(51))));
        // 10 for the delivery and 13 for the goods: more than the balance of 20, so the order waits for its pay
        PublishAgentResponse unpaid = (PublishAgentResponse) answer(new AgentPublishRequest(apples(2)));
        assertEquals(0, unpaid.ispay);
        assertEquals(4, unpaid.state);
        // An unpaid order takes nothing from the balance.
        assertEquals("20", server.user("13800000003").getString("balance"));
        assertEquals(200, server.order(unpaid.buyid).getIntValue("status"));
    }
}
