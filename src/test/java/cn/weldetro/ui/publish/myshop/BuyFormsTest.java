package cn.weldetro.ui.publish.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.myprofile.MySendListTest;
import cn.weldetro.ui.orderdetail.OrderDetailTest;
import cn.weldetro.ui.setting.SettingTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older buy forms publish: the order reaches the server with its fee, and the form says so. */
@RunWith(RobolectricTestRunner.class)
public class BuyFormsTest {
    private final ProgramHost host = new ProgramHost();

    /** The settings (the location fix among them) before the application starts, as a run sets them. */
    @org.junit.BeforeClass
    public static void settings() throws Exception {
        ProgramHost.backend();
    }

    /** A short recording, as the recorder leaves it. */
    public static java.io.File recording() throws Exception {
        java.io.File recording = java.io.File.createTempFile("voice", ".amr");
        java.nio.file.Files.write(recording.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        return recording;
    }

    /** A phone with its storage in and the microphone allowed; the recorder looks itself up among the running processes. */
    public static void allowRecording(Activity activity) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.app.ActivityManager.RunningAppProcessInfo running =
                new android.app.ActivityManager.RunningAppProcessInfo("cn.weldetro", android.os.Process.myPid(), null);
        running.uid = android.os.Process.myUid();
        shadowOf((android.app.ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(running));
        shadowOf(ProgramHost.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    /** Holds the view for two seconds, then ends the gesture with the given action (a lift or a cancel). */
    public static void hold(View hold, int endAction) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(2100); // the recorder counts seconds of real time
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t + 2100, endAction, 10, 10, 0));
    }

    /**
     * On a phone that allows recording, holds the home's record button for two seconds; the form it opens gets the
     * recorder's file, filled as the microphone fills it.
     */
    static Intent record(Activity home, int recorder) throws Exception {
        allowRecording(home);
        View hold = home.findViewById(recorder).findViewById(R.id.ll_yuyin);
        assertTrue("the hold area shows with a size", hold.isShown() && hold.getHeight() > 0);
        hold(hold, MotionEvent.ACTION_UP);
        Intent form = shadowOf(home).getNextStartedActivity();
        java.nio.file.Files.copy(recording().toPath(), java.nio.file.Paths.get(form.getStringExtra("path")),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return form;
    }

    @After
    public void close() {
        host.close();
    }

    /** The receive address picked on the map, as ConfirmAddressActivity hands it back (a local broadcast). */
    public static void pickReceiveAddress(Activity form) throws Exception {
        pickReceiveAddress(form, "daigoushouhuodi");
    }

    /** Taps the form's address row and picks the address: the reply carries the tag the row gave the picker. */
    static void pickReceiveAddress(Activity form, int row) throws Exception {
        form.findViewById(row).performClick();
        pickReceiveAddress(form, shadowOf(form).getNextStartedActivity().getStringExtra("from"));
    }

    static void pickReceiveAddress(Activity form, String from) throws Exception {
        LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("mLocalAddressAction").putExtra("from", from)
                .putExtra("province", "上海市").putExtra("city", "上海市").putExtra("country", "黄浦区")
                .putExtra("address", "南京东路1号").putExtra("lat", 31.24).putExtra("lon", 121.49));
        ProgramHost.run(Duration.ofMillis(300));
    }

    @Test
    public void textFormPublishesTheBuyOrder() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000501", "0");
        Activity home = host.start(new Intent(ProgramHost.app(), PubliMyshopActivitys.class));
        ((EditText) home.findViewById(R.id.et_sendmessage)).setText("两杯奶茶");
        home.findViewById(R.id.btn_send).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        assertEquals(PubliMyshopActivityOders.class, form.getClass());

        pickReceiveAddress(form);
        assertTrue(((TextView) form.findViewById(R.id.tv_receive_address)).getText().toString().endsWith("南京东路1号"));
        form.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        ProgramHost.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogText) != null
                && form.getString(R.string.publish_myshop_submit_ok_tip).contentEquals(
                        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText()));
        assertEquals("两杯奶茶", OrderDetailTest.last(server, "myshoplisting").param("title"));
    }

    @Test
    public void textFormsTimeRequirementOpensThePicker() throws Exception {
        ProgramHost.backend();
        ProgramHost.signIn("13800000503", "0");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopActivityOders.class)
                .putExtra("extral_open_mode", "PubliMyshopActivityOrder"));
        form.findViewById(R.id.tv_time_requirement).performClick();

        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof cn.weldetro.ui.widget.AddressAllShopDialog);
        assertTrue(picker.isShowing());
    }

    @Test
    public void voiceFormPublishesTheRecordingWithTheQuotedFee() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000502", "0");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeVoiceActivity.class).putExtra("index", 0)
                .putExtra("path", recording().getPath()).putExtra("len", 6L));
        pickReceiveAddress(form);
        form.findViewById(R.id.ibvoice).performClick(); // listened to before it is sent
        form.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> form.isFinishing());
        BackendServer.Call sent = OrderDetailTest.last(server, "publishVoiceBuyOrder");
        assertEquals("6", sent.param("voicetime"));
        assertEquals(OrderDetailTest.last(server, "getDeliveryFee").param("county"), sent.param("county"));
        assertTrue(new String(sent.body, "ISO-8859-1").contains("#!AMR"));
    }

    /** The voice form of a new order, the user located: the located place is its receive address, province and county too. */
    @Test
    public void voiceFormSendsTheLocatedProvinceAndCounty() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000512", "0");
        cn.weldetro.RrkdApplication.getInstance().getLocationManager().start(); // the program has located the user
        ProgramHost.until(() -> cn.weldetro.RrkdApplication.getInstance().getLocationManager().getAddress() != null);
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeVoiceActivity.class).putExtra("index", 0)
                .putExtra("path", recording().getPath()).putExtra("len", 6L));
        TextView address = (TextView) form.findViewById(R.id.addresstextview);
        ProgramHost.until(() -> address.getText().length() > 0);
        assertEquals("上海市上海市黄浦区人民大道120号", address.getText().toString());
        submitVoice(form);
        assertEquals("黄浦区", OrderDetailTest.last(server, "publishVoiceBuyOrder").param("county"));
    }

    /** The recording's form (as the recorder opens it): the receive address picked through its row is the order's. */
    @Test
    public void recordingFormPublishesToThePickedAddress() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000503", "0");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopActivityOrder.class).putExtra("index", 0)
                .putExtra("path", recording().getPath()).putExtra("len", 6L).putExtra("extral_open_mode", "PubliMyshopActivityOrder"));
        pickReceiveAddress(form, R.id.ll_id_3);
        form.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
        ProgramHost.until(() -> form.getString(R.string.publish_myshop_submit_ok_tip).contentEquals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText()));

        BackendServer.Call sent = OrderDetailTest.last(server, "myshoplist");
        assertEquals("南京东路1号", sent.param("address"));
        assertTrue(new String(sent.body, "ISO-8859-1").contains("#!AMR"));
    }

    /**
     * A shop's goods list (as the shops list opens it, with the user's receive address) opens the second goods' page;
     * its 马上购买 opens the buy home, which shows the couriers near the user's position, which it sends; the fee form
     * that 发送 opens has the shop and the receive address, and publishes the goods from the shop to that address.
     */
    @Test
    public void goodsPageHandsTheShopAndTheReceiveAddressToTheFeeForm() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000504", "0");
        Activity home = goodsBuyHome();
        TextView couriers = (TextView) home.findViewById(R.id.count_desc);
        String counted = "附近超过[1-9]\\d*位自由快递人\n为您提供帮买服务";
        ProgramHost.until(() -> couriers.getText().toString().matches(counted));
        assertTrue(couriers.getText().toString(), couriers.getText().toString().matches(counted));
        assertEquals("31.2304", server.user("13800000504").getString("lat"));
        ((EditText) home.findViewById(R.id.my_order_num)).setText("两个橙子");
        home.findViewById(R.id.send_comment).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        assertEquals(PubliMyshopFeeTextActivity.class, form.getClass());
        ProgramHost.until(() -> !"".equals(((TextView) form.findViewById(R.id.text_receive_address)).getText().toString()));
        assertEquals("上海市上海市黄浦区人民大道200号", ((TextView) form.findViewById(R.id.text_receive_address)).getText().toString());
        // another receive address picked on the form stays once the fee for it has come
        pickReceiveAddress(form, R.id.layout_buyaddress);
        ProgramHost.run(Duration.ofSeconds(1));
        assertEquals("上海市上海市黄浦区南京东路1号", ((TextView) form.findViewById(R.id.text_receive_address)).getText().toString());
        form.findViewById(R.id.btn_sent_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        ProgramHost.until(() -> form.isFinishing());

        Intent sent = shadowOf(form).getNextStartedActivity();
        com.alibaba.fastjson.JSONObject order = server.order(sent.getStringExtra("extral_id"));
        assertEquals("赣南脐橙", order.getString("goodsname"));
        assertEquals("南京东路100号", order.getString("buyaddress"));
        assertEquals("南京东路1号", order.getString("address"));
        assertEquals(31.24, order.getDoubleValue("receivelat"), 1e-6);
        // the order-sent page shows the config's text for the order
        TextView text = (TextView) host.start(sent).findViewById(R.id.tv_content);
        ProgramHost.until(() -> text.getText().length() > 0);
        assertEquals("订单已发出，附近的跑腿员接单后会联系您。分享给好友，一起体验同城跑腿。", text.getText().toString());
    }

    /** A shop's goods list (as the shops list opens it, with the user's receive address): the second goods' 马上购买 opens the buy home. */
    Activity goodsBuyHome() throws Exception {
        cn.weldetro.model.Address receive = new cn.weldetro.model.Address();
        receive.setProvince("上海市");
        receive.setCity("上海市");
        receive.setCounty("黄浦区");
        receive.setAddress("人民大道200号");
        receive.setLat(31.2304);
        receive.setLng(121.4737);
        Activity shop = host.start(new Intent(ProgramHost.app(), cn.weldetro.ui.order.business.BusinesShopList.class)
                .putExtra("extral_open_mode", "BusinessOrderGoodsListActivity").putExtra("shopid", "101")
                .putExtra("shopname", "鲜果坊").putExtra("address", receive));
        android.widget.ListView goods = cn.weldetro.ui.boutique.ShopActivityTest.first(shop.findViewById(R.id.mylist), android.widget.ListView.class);
        goods.performItemClick(goods.getChildAt(2), 2, 2);
        Activity page = host.follow(shop, host.screens.size() + 1);
        page.findViewById(R.id.detail_good_gnna_buy).performClick();
        Activity home = host.follow(page, host.screens.size() + 1);
        assertEquals(PubliMyshopActivity.class, home.getClass());
        return home;
    }

    /** The recording held on the goods list's buy home goes out with the order, not played first: its detail and the courier's play it. */
    @Test
    public void goodsRecordingGoesOutUnplayed() throws Exception {
        ProgramHost.signIn("13800000508", "0");
        Activity form = host.start(record(goodsBuyHome(), R.id.record));
        assertEquals(PubliMyshopFeeVoiceActivity.class, form.getClass());
        pickReceiveAddress(form);
        submitVoice(form);
        recordingPlays(host.start(shadowOf(form).getNextStartedActivity()), "2");
    }

    /** 提交 on the voice form, confirmed, the payment dialog's 提交; waits for the form to close. */
    public static void submitVoice(Activity form) throws Exception {
        form.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_queding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    /** The goods list's buy home (nothing opens it: a plain intent) shows the couriers near; what is typed is the fee form's title. */
    @Test
    public void listBuyHomeHandsTheTypedTextToTheFeeForm() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000507", "0");
        Activity home = host.start(new Intent(ProgramHost.app(), PubliMyshopMangActivity.class));
        TextView couriers = (TextView) home.findViewById(R.id.msg_text);
        String counted = "附近超过[1-9]\\d*位自由快递人\n为您帮忙";
        ProgramHost.until(() -> couriers.getText().toString().matches(counted));
        assertTrue(couriers.getText().toString(), couriers.getText().toString().matches(counted));
        assertEquals("31.2304", server.user("13800000507").getString("lat"));
        ((EditText) home.findViewById(R.id.addrdetail)).setText("两瓶水");
        home.findViewById(R.id.next_btn).performClick();
        Activity form = host.follow(home, host.screens.size() + 1);
        assertEquals("两瓶水", ((EditText) form.findViewById(R.id.edit_sent_title)).getText().toString());
    }

    /** The text fee form opened without an order (as the buy home's 语音 button opens it): its fee starts from the served config. */
    @Test
    public void feeFormWithoutAnOrderTakesTheServedFee() throws Exception {
        ProgramHost.signIn("13800000510", "0");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeTextActivity.class)
                .putExtra("extral_open_mode", "PubliMyshopFeeVoiceActivity"));
        View tip = form.findViewById(R.id.tv_raise_tips);
        ProgramHost.until(tip::isShown);
        assertTrue(tip.isShown());
        assertTrue(((cn.weldetro.ui.widget.MyFeeSeekBar) form.findViewById(R.id.seekbar_myfee)).getCurrentProgress() > 0); // the slider is set
    }

    /** The voice form of the goods list (as its recorder opens it): the recording goes out once listened to, and its detail and the courier's play it. */
    @Test
    public void listVoiceFormPublishesTheRecording() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000505", "0");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopFeeVoiceMangActivity.class).putExtra("index", 0)
                .putExtra("path", recording().getPath()).putExtra("len", 7L));
        pickReceiveAddress(form, R.id.shop_address_layout);
        // its rules (同意) and its coupons (优惠券): the pages its buttons open are served
        form.findViewById(R.id.agreement_button).performClick();
        assertTrue(SettingTest.fetch(shadowOf(form).getNextStartedActivity().getStringExtra("extral_web_url")).contains("平台服务使用规则"));
        form.findViewById(R.id.coupon_layout).performClick();
        assertTrue(SettingTest.fetch(shadowOf(form).getNextStartedActivity().getStringExtra("extral_web_url")).contains("跑腿立减券"));
        form.findViewById(R.id.assistant_volume_btn).performClick();
        form.findViewById(R.id.send_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popdialog_ok_button).performClick();
        ProgramHost.until(() -> form.isFinishing());

        Activity sent = host.start(shadowOf(form).getNextStartedActivity());
        assertEquals("7", server.order(sent.getIntent().getStringExtra("extral_id")).getString("voicetime"));
        assertTrue(new String(OrderDetailTest.last(server, "submitVoiceBuyOrder").body, "ISO-8859-1").contains("#!AMR"));
        recordingPlays(sent, "7");
    }

    /** The list buy home's recording goes out with the order, not played first: its detail and the courier's play it. */
    @Test
    public void listRecordingGoesOutUnplayed() throws Exception {
        ProgramHost.signIn("13800000509", "0");
        Activity form = host.start(record(host.start(new Intent(ProgramHost.app(), PubliMyshopMangActivity.class)), R.id.record_voice_view));
        assertEquals(PubliMyshopFeeVoiceMangActivity.class, form.getClass());
        pickReceiveAddress(form, R.id.shop_address_layout);
        form.findViewById(R.id.send_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popdialog_ok_button).performClick();
        ProgramHost.until(() -> form.isFinishing());
        assertTrue(form.isFinishing());
        recordingPlays(host.start(shadowOf(form).getNextStartedActivity()), "2");
    }

    /**
     * The voice order of the sent page: no goods typed, no remark (the forms send "null"): its detail (订单状态) and
     * the courier's read no "null"; both play the recording: the detail's as served, the courier's with its seconds.
     */
    void recordingPlays(Activity sent, String seconds) throws Exception {
        String id = sent.getIntent().getStringExtra("extral_id");
        sent.findViewById(R.id.tv_look_order_state).performClick();
        Activity detail = host.follow(sent, host.screens.size() + 1);
        assertNull(MySendListTest.shown(detail.getWindow().getDecorView(), "null"));
        cn.weldetro.ui.widget.VoiceShowView voice = (cn.weldetro.ui.widget.VoiceShowView) detail.findViewById(R.id.vv_voice);
        ProgramHost.until(() -> voice.isShown());
        assertTrue("the order's detail shows no recording", voice.isShown());
        assertTrue(new String(SettingTest.download(voice.getPath()), "ISO-8859-1").startsWith("#!AMR"));
        Activity courier = host.start(new Intent(sent, cn.weldetro.ui.nearby.NearByShoppingDetailActivity.class).putExtra("extral_id", id));
        assertNull(MySendListTest.shown(courier.getWindow().getDecorView(), "null"));
        TextView play = (TextView) courier.findViewById(R.id.button);
        assertTrue(play.isShown());
        assertEquals(seconds + "\"", play.getText().toString());
    }

    /** A shop's goods edited from the buy order (MyshopActivity's intent): the order waits for the goods paid through UnionPay. */
    @Test
    public void shopGoodsFormPaysTheGoods() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000506", "0");
        cn.weldetro.RrkdApplication.getInstance().getLocationManager().start(); // the program has located the user
        ProgramHost.until(() -> cn.weldetro.RrkdApplication.getInstance().getLocationManager().getAddress() != null);
        cn.weldetro.model.BuyEntry order = cn.weldetro.model.BuyEntry.parseBuyDetailsFromJSONObject(new org.json.JSONObject()
                .put("buyid", "77").put("isrecomprod", 1).put("title", "蛋糕").put("price", "12.5").put("commodity", "C1")
                .put("buyprovince", "上海市").put("buycity", "上海市").put("buycounty", "黄浦区").put("buyaddress", "西点店")
                .put("province", "上海市").put("city", "上海市").put("county", "黄浦区").put("address", "南京东路1号"));
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopRcomActivity.class).putExtra("extral_data", order)
                .putExtra("extral_open_mode", "MyshopActivity")
                .putExtra("address", cn.weldetro.RrkdApplication.getInstance().getLocationManager().getAddress()));
        form.findViewById(R.id.order_num_increase).performClick();
        form.findViewById(R.id.titlebar_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ProgramHost.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);

        String tn = shadowOf(form).getNextStartedActivityForResult().intent.getStringExtra("tn");
        org.json.JSONObject sent = new org.json.JSONObject(OrderDetailTest.last(server, "submitOrder").params.toJSONString());
        com.alibaba.fastjson.JSONObject published = server.order(tn.substring(2));
        assertEquals(200, published.getIntValue("status"));
        assertEquals(12.5 * 2 + sent.getInt("freight"), published.getDoubleValue("allmoney"), 0.001);
    }

    /** A shop's goods from another city than the user's: the address box starts empty, and the address picked through it is the order's. */
    @Test
    public void shopGoodsFromAnotherCityGoToThePickedAddress() throws Exception {
        BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13800000511", "0");
        cn.weldetro.model.BuyEntry order = cn.weldetro.model.BuyEntry.parseBuyDetailsFromJSONObject(new org.json.JSONObject()
                .put("buyid", "78").put("title", "蛋糕").put("price", "12.5").put("commodity", "C1")
                .put("buyprovince", "上海市").put("buycity", "上海市").put("buycounty", "黄浦区").put("buyaddress", "西点店"));
        cn.weldetro.model.Address user = new cn.weldetro.model.Address();
        user.setCity("北京市");
        Activity form = host.start(new Intent(ProgramHost.app(), PubliMyshopRcomActivity.class).putExtra("extral_data", order)
                .putExtra("extral_open_mode", "MyshopActivity").putExtra("address", user));
        pickReceiveAddress(form, R.id.extra_thanks);
        shadowOf(form).getNextStartedActivityForResult(); // the picker, which startActivity lists there too: the wait below is for the pay screen
        form.findViewById(R.id.titlebar_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        ProgramHost.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);

        assertEquals("南京东路1号", OrderDetailTest.last(server, "submitOrder").param("address"));
    }

    /** The help home's voice form (as PublishMangFragment opens it with a recording): its fee slider takes the served night config's range. */
    @Test
    public void helpVoiceFormTakesItsFeeRangeFromTheConfig() throws Exception {
        ProgramHost.signIn("13800000507", "0");
        host.enterMain(); // the main screen loads the config
        Activity form = host.start(new Intent(ProgramHost.app(), PubliShopFeeVoiceMangActivity.class)
                .putExtra("voice_path", recording().getPath()).putExtra("voice_len", 6L)
                .putExtra("buy_address", cn.weldetro.RrkdApplication.getInstance().getLocationManager().getCurrentAddress()));
        android.widget.SeekBar fee = (android.widget.SeekBar) form.findViewById(R.id.seekbar);
        assertEquals(50, fee.getMax());
    }
}
