package cn.weldetro.ui.boutique;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.sharesdk.framework.ShareSDK;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.UserAddressUpdateRequest;
import cn.weldetro.db.dao.DbCarGoodsDao;
import cn.weldetro.model.Address;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.BuyEntryFactory;
import cn.weldetro.model.CarGoods;
import cn.weldetro.ui.myprofile.MySendListActivity;
import cn.weldetro.ui.myprofile.MySendListTest;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.publish.myshop.PubliGoodsActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeVoiceMangActivity;
import cn.weldetro.ui.widget.RedPacketView2;
import cn.weldetro.ui.sendorder.SelectedOrderAddressActivity;
import cn.weldetro.ui.sendorder.SendOrderFragmentTest;

import com.alibaba.fastjson.JSONObject;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;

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
        ShareSDK.setSharesComplete(false);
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
        Address saved = SendOrderFragmentTest.address("人民广场", 31.2304, 121.4737, null, "13900000009");
        saved.setContactMan("李四");
        OrderDetailTest.send(new UserAddressUpdateRequest(saved));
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
        // the share red packet opens over the form first: shared and taken (2 off the delivery), the form is back on top
        ShareSDK.setSharesComplete(true);
        Intent share = shadowOf(publish).getNextStartedActivityForResult().intent;
        Activity packet = host.start(share);
        RedPacketView2 card = (RedPacketView2) packet.findViewById(R.id.RedPacketView);
        card.openButton.performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        card.openButton.performClick();
        shadowOf(publish).receiveResult(share, shadowOf(packet).getResultCode(), shadowOf(packet).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(publish);
        // the receiver is picked on the picker screen: a saved place, with the name and phone entered there
        publish.findViewById(R.id.tv_receive_address).performClick();
        Intent pick = shadowOf(publish).peekNextStartedActivityForResult().intent;
        Activity picker = host.follow(publish, host.screens.size() + 1);
        assertEquals(SelectedOrderAddressActivity.class, picker.getClass());
        picker.findViewById(R.id.rb_selected_history).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ProgramHost.snapshot(picker); // the screen laid out
        list(picker.findViewById(R.id.rv_selected_address)).findViewHolderForAdapterPosition(2).itemView.performClick(); // the saved place, after home and company
        ProgramHost.run(Duration.ofSeconds(1));
        ((EditText) picker.findViewById(R.id.et_name)).setText("张三");
        ((EditText) picker.findViewById(R.id.et_mobile)).setText("13800000002");
        ((EditText) picker.findViewById(R.id.et_selected_address_detail)).setText("3号楼201");
        ((EditText) picker.findViewById(R.id.et_selected_address_detail)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(publish).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(2));
        ProgramHost.snapshot(publish);
        ((ViewGroup) publish.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        Intent detail = shadowOf(publish).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject order = server.order(detail.getStringExtra("id"));
        assertEquals(1, order.getIntValue("ispay"));
        assertEquals("张三", order.getString("ContactName"));
        assertEquals("13800000002", order.getString("ContactPhone"));
        assertEquals("3号楼201", order.getString("receiveadditionaladdress"));
        // delivery from the shop (about 1 km: the send order's 10) less the red packet, and the goods: as the form showed
        assertEquals("￥21.00", ((TextView) publish.findViewById(R.id.tv_need_payment_money)).getText().toString());
        assertEquals(21.0, order.getDoubleValue("allmoney"), 0.001);
        assertEquals("79.0", server.user("13800000001").getString("balance"));
        assertEquals(0, cart.find("101").size());
        View shown = host.start(detail).getWindow().getDecorView();
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("-￥2.00", OrderDetailTest.fee(shown, "红包抵扣"));
        assertEquals("￥21.00", ((TextView) shown.findViewById(R.id.tv_pay_money)).getText().toString());

        // a second shop's cart (便利到家超市's 鲜牛奶) published as the form sends it: 我的订单 names each order's shop beside 买
        Activity milkShop = host.start(new Intent(list, ShopActivity.class).putExtra("shopid", "102"));
        ((ViewGroup) list(milkShop.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.layout_goods_buy_number)).getChildAt(2).performClick();
        shadowOf(milkShop).clearNextStartedActivities(); // the first form's red packet
        milkShop.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> shadowOf(milkShop).peekNextStartedActivity() != null);
        BuyEntry milk = new BuyEntry();
        BuyEntryFactory.updateBuyEntryByReceiveAddress(milk, saved);
        milk.paytype = 4;
        milk.commoditydata = BuyEntryFactory.createCommoditydDatasByCarGoodses(
                (ArrayList<CarGoods>) shadowOf(milkShop).getNextStartedActivity().getSerializableExtra("goodslist"));
        OrderDetailTest.send(new AgentPublishRequest(milk));
        View rows = host.start(new Intent(main, MySendListActivity.class)).getWindow().getDecorView();
        ProgramHost.until(() -> MySendListTest.shown(rows, "便利到家超市") != null);
        assertNotNull(MySendListTest.shown(rows, "鲜果坊"));
    }

    /** The help home's voice form (as PublishMangFragment opens it) charges the fee its slider was set to. */
    @Test
    public void nightFeeFormIsChargedTheFeeItSet() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        host.enterMain(); // the config: the fee's range
        java.io.File voice = java.io.File.createTempFile("voice", ".amr");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliShopFeeVoiceMangActivity.class).putExtra("voice_path", voice.getPath())
                .putExtra("voice_len", 6L).putExtra("buy_address", RrkdApplication.getInstance().getLocationManager().getCurrentAddress()));
        ((android.widget.SeekBar) form.findViewById(R.id.seekbar)).setProgress(30);
        ((ViewGroup) form.findViewById(R.id.bottom_layout)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(2));

        assertEquals("30", OrderDetailTest.last(server, "agentpublishinordinary").param("freight"));
        assertEquals("70.0", server.user("13800000001").getString("balance"));
    }

    /** Goods search (nothing opens it: the keyword comes in its intent): the shops selling the goods are listed and open. */
    @Test
    public void goodsSearchListsTheShopsSellingTheGoods() throws Exception {
        ProgramHost.backend();
        Activity main = host.enterMain();
        Activity search = host.start(new Intent(main, GoodsSearchActivity.class).putExtra("search_goods", "苹果"));
        list(search.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity shop = host.follow(search, host.screens.size() + 1);
        assertEquals("鲜果坊", ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString());
    }

    /** A nearby buy order's page (as a system message's row opens it): its agreement link opens the bank agreement under that title. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void agreementLinkOpensTheBankAgreementUnderItsTitle() throws Exception {
        ProgramHost.signIn("13800000551", "0");
        Activity form = cn.weldetro.ui.myshop.BuyOrderListTest.publish(host);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("extral_id");
        Activity page = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.nearby.NearByShoppingDetailActivity.class).putExtra("extral_id", id));
        page.findViewById(R.id.mp_agreement).performClick();
        Activity agreement = host.follow(page, host.screens.size() + 1);

        assertEquals(cn.weldetro.AppConstants.BANK_AGREEMENT_URL, agreement.getIntent().getStringExtra("extral_web_url"));
        assertNotNull(cn.weldetro.ui.myprofile.MySendListTest.shown(agreement.getWindow().getDecorView(), "银行卡预授权协议"));
    }

    /** The order form opened without goods in its list: it asks for goods and closes. */
    @Test
    public void orderFormWithoutGoodsAsksForThemAndCloses() throws Exception {
        ProgramHost.backend();
        Activity publish = host.start(new Intent(ProgramHost.app(), PubliGoodsActivity.class).putExtra("goodslist", new ArrayList<CarGoods>()));
        assertEquals("请选择商品!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertTrue(publish.isFinishing());
    }

    /** The order form opened with goods but without the shop's detail: it shows the goods, the shop's address left empty. */
    @Test
    public void orderFormWithoutTheShopDetailShowsTheGoods() throws Exception {
        ProgramHost.backend();
        Activity publish = host.start(new Intent(ProgramHost.app(), PubliGoodsActivity.class).putExtra("goodslist", apples(2)).putExtra("shopname", "鲜果坊"));
        assertNotNull(MySendListTest.shown(publish.getWindow().getDecorView(), "红富士苹果"));
        assertEquals("", ((TextView) publish.findViewById(R.id.tv_buy_address)).getText().toString());
    }

    /** The order form for a shop whose place can't be looked up (a detail without its position): the user is told why no cost comes. */
    @Test
    public void orderFormTellsWhenTheShopsPlaceCannotBeLookedUp() throws Exception {
        ProgramHost.backend();
        host.enterMain(); // the phone's location: the receiver the form starts with
        cn.weldetro.model.ShopDetailBean shop = new cn.weldetro.model.ShopDetailBean();
        shop.address = "南京东路100号";
        host.start(new Intent(ProgramHost.app(), PubliGoodsActivity.class).putExtra("goodslist", apples(1)).putExtra("shopname", "鲜果坊").putExtra("shopdetail", shop));
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("定位失败"));
    }

    /** The cart the order form gets: number 红富士苹果 at 6.5 each. */
    private static ArrayList<CarGoods> apples(int number) {
        CarGoods apple = new CarGoods();
        apple.goodName = "红富士苹果";
        apple.number = number;
        apple.price = 6.5;
        ArrayList<CarGoods> goods = new ArrayList<>();
        goods.add(apple);
        return goods;
    }
}
