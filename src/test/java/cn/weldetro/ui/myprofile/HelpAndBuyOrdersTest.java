package cn.weldetro.ui.myprofile;

import static cn.weldetro.ui.myprofile.MySendListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.data.task.AgentHelpOrderPayRequest;
import cn.weldetro.data.task.AgentPublishRequest;
import cn.weldetro.data.task.SelectCourierRequest;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.BuyEntryFactory;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.player.PlayerManager;
import cn.weldetro.player.VoicePlayer;
import cn.weldetro.ui.boutique.ShopActivityTest;
import cn.weldetro.ui.bmang.BPayActivity;
import cn.weldetro.ui.bmang.BPayActivityTest;
import cn.weldetro.ui.myorder.ServiceEvaluationWebViewActivity;
import cn.weldetro.ui.myshop.BuyOrderListTest;
import cn.weldetro.ui.orderdetail.CancleBuyOrderActivity;
import cn.weldetro.ui.orderdetail.OrderDetailActivity;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.publish.myshop.BuyFormsTest;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.ui.setting.SettingTest;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.PlayerButton;
import cn.weldetro.ui.widget.VoiceShowView;
import cn.weldetro.ui.widget.combinview.orderview.OrderPayInfoView;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Help and buy orders in the order list and their details (agentDetail), and cancelling a paid help order. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndBuyOrdersTest {
    private final ProgramHost host = new ProgramHost();

    @After
    public void close() {
        host.close();
    }

    /** A help order (帮我排队 at 人民广场) published, quoted by 王五 for 30, chosen and paid from the balance (100 before). */
    private static String paidHelpOrder(BackendServer server) throws Exception {
        String id = BPayActivityTest.helpOrder("100");
        OrderDetailTest.send(new SelectCourierRequest(id, server.quote(id, "王五", 30)));
        OrderDetailTest.send(new AgentHelpOrderPayRequest(id, 4, 1));
        return id;
    }

    /** The order's detail (this id and user type), opened from the main screen through the transit screen. */
    private Activity openDetail(Activity main, String id, int type) throws Exception {
        Navigator.openOrderDetailTransit(main, id, type);
        return host.follow(main, host.screens.size() + 2);
    }

    /** A buy order's form: goods to 外滩 (上海市), paid from the balance. */
    private static BuyEntry buyAtTheBund() {
        BuyEntry e = new BuyEntry();
        e.province = e.city = "上海市";
        e.address = "外滩";
        e.receivelat = 31.24;
        e.receivelon = 121.49;
        e.paytype = 4;
        return e;
    }

    @Test
    public void helpAndBuyOrdersAreListedAndOpenTheirDetails() throws Exception {
        BackendServer server = ProgramHost.backend();
        String help = paidHelpOrder(server);
        BuyOrderListTest.publish(host);
        Activity list = MySendListTest.openList(host);
        View rows = list.getWindow().getDecorView();
        assertNotNull(shown(rows, "帮我排队"));
        assertNotNull(shown(rows, "人民广场"));
        assertNotNull(shown(rows, "奶茶"));
        assertNotNull(shown(rows, "已发布"));

        shown(rows, "待帮忙").performClick();
        Activity detail = host.follow(list, host.screens.size() + 2);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertEquals(help, OrderDetailTest.last(server, "agentDetail").param("buyid"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "王五"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "帮我排队"));
        assertEquals("￥0.00", OrderDetailTest.fee(detail.getWindow().getDecorView(), "优惠金额"));
        feeRowsShow(detail, "帮忙费用");
        nothingStray(detail);
        tipBar(detail, R.id.view_orderdetail_buy_address, null); // paid and waiting for the help: no tip offered
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
        statusTabFits(detail, "小费");

        shown(rows, "查看详情").performClick();
        detail = host.follow(list, host.screens.size() + 2);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        assertNotNull(shown(detail.getWindow().getDecorView(), "奶茶"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "订单已发布"));
        feeRowsShow(detail, "跑腿费用 ");
        nothingStray(detail);
        // waiting: the detail tab's bar offers 加价; the status tab's shows once a tip is paid; cancelled, none
        tipBar(detail, R.id.view_orderdetail_buy_address, "加价");
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
        statusTabFits(detail, "去支付");
        String buy = OrderDetailTest.last(server, "agentDetail").param("buyid");
        server.order(buy).put("secondAddMoney", 5); // a tip paid since
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        tipBar(detail, R.id.view_orderdetail_buy_status_view, "继续加价");
        server.order(buy).put("status", 5); // cancelled
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        tipBar(detail, R.id.view_orderdetail_buy_address, null);
        tipBar(detail, R.id.view_orderdetail_buy_status_view, null);
    }

    /** The detail page, with no voice note, shows no 录音. */
    private static void nothingStray(Activity detail) {
        View page = (View) detail.findViewById(R.id.view_orderdetail_buy_address).getParent();
        assertNull(shown(page, "录音"));
        assertFalse(page.findViewById(R.id.vv_voice).isShown());
    }

    /** The tab page holding the view of this id shows its tip button, with this word, inside its add-money bar; or, word null, no tip button. */
    private static void tipBar(Activity detail, int inPage, String word) {
        TextView button = ((View) detail.findViewById(inPage).getParent()).findViewById(R.id.btn_add_money);
        assertEquals(word != null, button.isShown());
        assertEquals(R.id.ll_add_money, ((View) button.getParent()).getId());
        if (word != null) {
            assertEquals(word, button.getText().toString());
        }
    }

    /** Laid out at 480x800, the status tab's bottom menu shows this button on the screen, under the page (status list, add-money bar) scrolling in its refresh view. */
    private static void statusTabFits(Activity detail, String button) throws Exception {
        ProgramHost.snapshot(detail);
        View menu = detail.findViewById(R.id.view_orderdetail_buy_status_bottom), page = detail.findViewById(R.id.view_orderdetail_buy_status_view);
        int[] at = new int[2], top = new int[2];
        shown(menu, button).getLocationInWindow(at);
        assertTrue(at[1] + shown(menu, button).getHeight() <= 800);
        while (!(page instanceof ScrollView)) {
            page = (View) page.getParent();
        }
        menu.getLocationInWindow(top);
        page.getLocationInWindow(at);
        assertTrue(at[1] + page.getHeight() <= top[1]);
        assertTrue(page.getId() == R.id.refreshScrollView || ((View) page.getParent()).getId() == R.id.srf_refresh);
    }

    /** Laid out at 480x800, the detail's fee row of this title and its total (实际支付/需要支付) lie across the pay block's width. */
    private static void feeRowsShow(Activity detail, String title) throws Exception {
        ProgramHost.snapshot(detail);
        View row = shown(detail.getWindow().getDecorView(), title), block = row;
        while (!(block instanceof OrderPayInfoView)) {
            block = (View) block.getParent();
        }
        int[] from = new int[2], at = new int[2];
        block.getLocationInWindow(from);
        assertEquals(480, block.getWidth());
        for (View v : new View[] {row, block.findViewById(R.id.tv_pay_note), block.findViewById(R.id.tv_pay_money)}) {
            v.getLocationInWindow(at);
            assertTrue(v.getWidth() > 0 && at[0] - from[0] + v.getWidth() <= 480);
        }
    }

    @Test
    public void rowsPayTheChosenCourierAndSignForTheGoodsAtTheDoor() throws Exception {
        BackendServer server = ProgramHost.backend();
        String help = BPayActivityTest.helpOrder("100");
        OrderDetailTest.send(new SelectCourierRequest(help, server.quote(help, "王五", 30)));
        String buy = OrderDetailTest.send(new AgentPublishRequest(buyAtTheBund())).buyid;
        server.courierStep(buy, "13700001234", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(buy, "13700001234", BackendServer.PICKED_UP, 31.235, 121.48);
        server.order(buy).put("reached", true); // the courier at the door (agentPleaseSing)
        Activity list = MySendListTest.openList(host);
        View rows = list.getWindow().getDecorView();

        shown(rows, "去支付").performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        Activity pay = host.follow(list, host.screens.size() + 1);
        assertEquals(BPayActivity.class, pay.getClass());
        assertEquals("30.0元", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        ((View) shown(rows, "待签收").getParent().getParent()).findViewById(R.id.tv_goPay).performClick(); // the row's status reads the same
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals(10, server.order(buy).getIntValue("status"));
        assertEquals(ServiceEvaluationWebViewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyOrderDetailShowsItsTipApartFromTheFee() throws Exception {
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        BuyEntry e = buyAtTheBund();
        e.addprice = 5;
        // delivered to the place located on the main screen, as the buy forms take it
        BuyEntryFactory.updateBuyEntryByReceiveAddress(e, RrkdApplication.getInstance().getLocationManager().getCurrentAddress());
        String buy = OrderDetailTest.send(new AgentPublishRequest(e)).buyid;
        View detail = openDetail(main, buy, 3).getWindow().getDecorView();
        assertNotNull(shown(detail, "上海市黄浦区人民大道120号"));

        assertEquals("￥10.00", OrderDetailTest.fee(detail, "跑腿费用 "));
        assertEquals("￥5.00", OrderDetailTest.fee(detail, "打赏小费 "));
        assertEquals("￥15.00", ((TextView) detail.findViewById(R.id.tv_pay_money)).getText().toString());
    }

    /** A waiting buy order's add-money reminder comes in and the detail is left within the second its prompt waits: the closed screen shows none. */
    @Test
    public void addMoneyPromptIsDroppedWhenTheDetailIsLeft() throws Exception {
        ProgramHost.signIn("13800003903", "100");
        Activity main = host.enterMain();
        Activity detail = openDetail(main, OrderDetailTest.send(new AgentPublishRequest(buyAtTheBund())).buyid, 3);
        android.support.v4.content.LocalBroadcastManager.getInstance(detail).sendBroadcast(new Intent("broadcast_add_money")); // as the status row sends it
        ProgramHost.run(Duration.ofMillis(300));
        host.destroy(detail);
        ProgramHost.run(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog() instanceof cn.weldetro.ui.dialog.CustomDialog);
    }

    /** The buy tab's form as the tab opens it: the receiver (张三) entered on the picker, paid from the balance; the detail it opens. */
    private Intent publishOnBuyTab(Intent opened, String typed) throws Exception {
        Activity form = host.start(opened);
        if (typed != null) {
            ((TextView) form.findViewById(R.id.et_goods_name)).setText(typed);
        }
        form.findViewById(R.id.rl_receiver).performClick();
        Intent pick = shadowOf(form).peekNextStartedActivityForResult().intent;
        Activity picker = host.follow(form, host.screens.size() + 1);
        ((EditText) picker.findViewById(R.id.et_name)).setText("张三");
        ((EditText) picker.findViewById(R.id.et_mobile)).setText("13800000002");
        ((EditText) picker.findViewById(R.id.et_selected_address_detail)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ProgramHost.run(Duration.ofSeconds(1));
        shown(form.getWindow().getDecorView(), "确认下单").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> form.isFinishing());
        return shadowOf(form).getNextStartedActivity();
    }

    /** A typed (a category's form, 两杯奶茶 typed) and a spoken (the recorder's form) buy order list as 帮买 of the goods and of the recording; the spoken one's detail plays the recording, served. */
    @Test
    public void typedAndSpokenBuyOrdersListTheirGoodsAndKeepTheVoice() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800003901", "100");
        Activity main = host.enterMain();
        publishOnBuyTab(new Intent(main, PubliShopFeeTextOrVoiceActivity.class).putExtra("goods_name", "奶茶").putExtra("goods_tags", ""), "两杯奶茶");
        Intent spoken = publishOnBuyTab(new Intent(main, PubliShopFeeTextOrVoiceActivity.class).putExtra("voice_path", BuyFormsTest.recording().getPath())
                .putExtra("voice_len", 6L).putExtra("buy_address", RrkdApplication.getInstance().getLocationManager().getCurrentAddress()), null);
        View rows = MySendListTest.openList(host, main).getWindow().getDecorView();
        assertNotNull(shown(rows, "两杯奶茶"));
        assertTrue(ShopActivityTest.first(rows, PlayerButton.class).isShown()); // the newest row: the spoken order

        View page = (View) host.start(spoken).findViewById(R.id.view_orderdetail_buy_address).getParent();
        VoiceShowView voice = (VoiceShowView) page.findViewById(R.id.vv_voice);
        assertTrue(voice.isShown());
        assertTrue(new String(SettingTest.download(voice.getPath()), "ISO-8859-1").startsWith("#!AMR"));
    }

    /** The spoken buy order's clip (on the phone already) played from its row, the phone then held to the ear: the sound moves to the earpiece. */
    @Test
    public void spokenOrderPlayedFromItsRowMovesToTheEarpieceAtTheEar() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800003903", "100");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        SensorManager sensors = (SensorManager) ProgramHost.app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(proximity);
        PlayerManager.players.clear(); // player 1 lives as long as the process: one an earlier test made holds that test's phone
        Activity main = host.enterMain();
        Intent spoken = publishOnBuyTab(new Intent(main, PubliShopFeeTextOrVoiceActivity.class).putExtra("voice_path", BuyFormsTest.recording().getPath())
                .putExtra("voice_len", 6L).putExtra("buy_address", RrkdApplication.getInstance().getLocationManager().getCurrentAddress()), null);
        String voice = server.order(spoken.getStringExtra("id")).getString("voiceurl");
        File saved = new File(Environment.getExternalStorageDirectory(), "cn.weldetro/expresses/" + MD5Util.MD5Encode(voice) + ".amr");
        assertTrue(saved.getParentFile().mkdirs());
        Files.copy(BuyFormsTest.recording().toPath(), saved.toPath());
        PlayerButton play = ShopActivityTest.first(MySendListTest.openList(host, main).getWindow().getDecorView(), PlayerButton.class);
        play.performClick();
        ProgramHost.until(() -> play.getCurrentStat() == 2);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {0f}).build(), proximity);
        AudioManager audio = (AudioManager) ProgramHost.app().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(2, play.getCurrentStat()); // started again on the earpiece
    }

    /** The spoken buy order's row tapped again while its clip waits its turn to load: the clip is fetched and played. */
    @Test
    public void spokenOrderTappedAgainWhileLoadingStillPlays() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800003904", "100");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        PlayerManager.players.clear(); // player 1 and its folder are made once a process: those an earlier test made hold that test's phone
        VoicePlayer.cacheDir = new File(Environment.getExternalStorageDirectory(), "cn.weldetro/expresses").getPath();
        Activity main = host.enterMain();
        publishOnBuyTab(new Intent(main, PubliShopFeeTextOrVoiceActivity.class).putExtra("voice_path", BuyFormsTest.recording().getPath())
                .putExtra("voice_len", 6L).putExtra("buy_address", RrkdApplication.getInstance().getLocationManager().getCurrentAddress()), null);
        PlayerButton play = ShopActivityTest.first(MySendListTest.openList(host, main).getWindow().getDecorView(), PlayerButton.class);
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add); // the phone's loader is busy: the download waits
        play.performClick();
        play.performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        waiting.forEach(Runnable::run);
        ProgramHost.until(() -> play.getCurrentStat() == 2);
        assertEquals(2, play.getCurrentStat()); // playing
    }

    /** A shop's goods (two apples, 13.00) given 加价 5 from its detail while waiting: 实际支付 takes it in, 跑腿费用 not; taken by a courier whose other order was rated 5, the card reads his 好评率. */
    @Test
    public void shopBuyOrderPaysItsAddMoneyAndShowsItsCouriersRating() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800003902", "100");
        Activity main = host.enterMain();
        String courier = "13700003902", rated = OrderDetailTest.send(new AgentPublishRequest(buyAtTheBund())).buyid;
        server.courierStep(rated, courier, BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(rated, courier, 10, 31.24, 121.49);
        org.json.JSONObject rating = new org.json.JSONObject().put("goodsid", rated).put("score", "5").put("suggest", "很快");
        cn.weldetro.ui.courier.BuyOrderCourierTest.send(h -> cn.weldetro.utils.RequestUtils.submitGoodsEvaluation(ProgramHost.app(), null, rating, h));
        String buy = OrderDetailTest.send(new AgentPublishRequest(cn.weldetro.ui.boutique.ShopRulesTest.apples(2))).buyid;
        Activity detail = openDetail(main, buy, 3);
        ((View) detail.findViewById(R.id.view_orderdetail_buy_address).getParent()).findViewById(R.id.btn_add_money).performClick();
        Activity tip = host.follow(detail, host.screens.size() + 1);
        tip.findViewById(R.id.cb_2).performClick();
        tip.findViewById(R.id.submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        View shown = detail.getWindow().getDecorView();
        assertEquals("￥5.00", OrderDetailTest.fee(shown, "加价金额 "));
        assertEquals("￥10.00", OrderDetailTest.fee(shown, "跑腿费用 "));
        assertEquals("￥28.00", ((TextView) shown.findViewById(R.id.tv_pay_money)).getText().toString());

        server.courierStep(buy, courier, BackendServer.TAKEN, 31.231, 121.474);
        detail.sendBroadcast(new Intent("action_refresh_order"));
        ProgramHost.run(Duration.ofSeconds(1));
        assertNotNull(shown(shown, "好评率：100%"));
    }

    /** The paid help order's detail: a tap on its courier (王五) opens the order's rating page. */
    @Test
    public void helpOrdersCourierOpensItsRatingPage() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidHelpOrder(server);
        Activity main = host.enterMain();
        Activity detail = openDetail(main, id, 4);
        View courier = detail.findViewById(R.id.view_orderstatus_express_info_for_help).findViewById(R.id.CourierView);
        assertTrue(courier.isShown());
        courier.performClick();
        Intent rating = shadowOf(detail).getNextStartedActivity();
        assertNotNull("the courier opens nothing", rating);
        assertEquals(ServiceEvaluationWebViewActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(id, rating.getStringExtra("id"));
        assertEquals(4, rating.getIntExtra("type", 0));
    }

    /** A buy order delivered an hour and 100 seconds after it was published: its detail's 实际用时 counts the hour. */
    @Test
    public void buyOrderDeliveredAfterAnHourShowsTheHourItTook() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000001", "100");
        Activity main = host.enterMain();
        String buy = OrderDetailTest.send(new AgentPublishRequest(buyAtTheBund())).buyid;
        server.courierStep(buy, "13700001234", BackendServer.TAKEN, 31.231, 121.474);
        server.courierStep(buy, "13700001234", 10, 31.24, 121.49);
        server.order(buy).fluentPut("insertdate", "2024-05-01 09:00:00").put("finishtime", "2024-05-01 10:01:40");
        View detail = openDetail(main, buy, 3).getWindow().getDecorView();
        assertNotNull(shown(detail, "1:01:40"));
    }

    @Test
    public void paidHelpOrderIsCancelledFromItsDetailAndRefunded() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidHelpOrder(server);
        assertEquals("70.0", server.user("13800000001").getString("balance"));
        Activity main = host.enterMain();
        Activity detail = openDetail(main, id, 4);
        ActionBarLayout bar = ShopActivityTest.first(detail.getWindow().getDecorView(), ActionBarLayout.class);
        assertEquals("取消订单", bar.getRightTextButotn().getText().toString());
        bar.getRightTextButotn().performClick();
        ProgramHost.run(Duration.ofSeconds(1));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString().contains("25.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        Activity cancel = host.follow(detail, host.screens.size() + 1);
        assertEquals(CancleBuyOrderActivity.class, cancel.getClass());
        ((ViewGroup) cancel.findViewById(R.id.view_cancle_order_selected)).getChildAt(0).performClick();
        cancel.findViewById(R.id.cb_ok).performClick();
        ProgramHost.run(Duration.ofSeconds(1));

        assertEquals(5, server.order(id).getIntValue("status"));
        assertEquals("95.0", server.user("13800000001").getString("balance"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }

    /** A help order finished before its cancel is sent: the service's refusal is shown once, and the cancel is not sent again. */
    @Test
    public void refusedCancelIsShownAndNotRepeated() throws Exception {
        BackendServer server = ProgramHost.backend();
        String id = paidHelpOrder(server);
        server.order(id).put("status", 10); // helped and finished meanwhile
        Activity main = host.enterMain();
        Navigator.openCancelBuyOrder(main, 4, id);
        Activity cancel = host.follow(main, host.screens.size() + 1);
        ((ViewGroup) cancel.findViewById(R.id.view_cancle_order_selected)).getChildAt(0).performClick();
        cancel.findViewById(R.id.cb_ok).performClick();
        ProgramHost.run(Duration.ofSeconds(3));

        assertEquals("订单当前状态不能取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received.stream().filter(c -> "cancelAgentOrder".equals(c.param("reqName")) && id.equals(c.param("orderid"))).count());
        assertFalse(cancel.isFinishing());
    }
}
