/*
 * Checks the session state held by RrkdApplication's managers: the signed-in account and its
 * broadcasts, the device id, banner settings, the reload after a payment, the one-shot location
 * fix and the per-shop cart store. Persistence is tested by building a fresh RrkdAccountManager,
 * AccountInfoManager or DeviceInfo over the same preferences, which stands in for a restart. Tests
 * that wait on the network or on location pump ProgramHost so that callbacks can arrive. The
 * backend is shared by the class, and the location fix depends on the weldetro.location system
 * properties.
 */
package cn.weldetro.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import backend.BackendServer;
import cn.weldetro.ProgramHost;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.bean.DbCarGoods;
import cn.weldetro.db.dao.DbCarGoodsDao;
import cn.weldetro.model.Address;
import cn.weldetro.model.CarGoods;
import cn.weldetro.model.GoodsCarFactory;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session managers the jobs rest on: the account, the located address and the normal city. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = ProgramHost.backend();
    }

    /**
     * Collects the action of every broadcast the application has sent so far, so a contains check
     * passes if any earlier step sent that action.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent sent : shadowOf(RrkdApplication.getInstance()).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        return actions;
    }

    /**
     * A minimal signed-in user with only a name and a token; a test that needs server data
     * registers the same name and token on the backend.
     */
    private static User user(String name, String token) {
        User user = new User();
        user.setUsername(name);
        user.setToken(token);
        return user;
    }

    @Test
    public void signInIsKeptAcrossRestartsUntilLogout() {
        RrkdApplication app = RrkdApplication.getInstance();
        String udid = app.getAccountManager().getUdid();
        app.setUser(user("13800000061", "t61"));
        assertTrue(broadcasts().contains("cn.weldetro.account.change"));
        assertTrue(broadcasts().contains("cn.weldetro.login_success"));

        // A new manager over the same application reloads from storage; the udid must be the same
        // after both sign-in and logout.
        RrkdAccountManager restarted = new RrkdAccountManager(app);
        assertTrue(restarted.isLoggedIn());
        assertEquals("t61", restarted.getUser().getToken());
        assertEquals(udid, restarted.getUdid());

        app.logout();
        assertFalse(app.isLoggedIn());
        assertTrue(broadcasts().contains("cn.weldetro.user_logout"));
        restarted = new RrkdAccountManager(app);
        assertFalse(restarted.isLoggedIn());
        // Logout ends the session but the last username is still stored.
        assertEquals("13800000061", restarted.getLastLoginUsername());
        assertEquals(udid, restarted.getUdid());
    }

    /** An account saved with the password it signed in with (as the send form's sign-in sets it): the stored cache holds no password. */
    @Test
    public void savedAccountCacheHoldsNoPassword() {
        RrkdApplication app = RrkdApplication.getInstance();
        MyAccount account = new MyAccount();
        account.setUsername("13800000063");
        account.setToken("t63");
        account.setPassword("pass6363");
        app.getRrkdUserInfoManager().save(account);

        // Searches the raw stored text for the literal password, while the name is still read back
        // through a new AccountInfoManager.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("AccountCache", "").contains("pass6363"));
        assertEquals("13800000063", new AccountInfoManager(app).getUserName());
    }

    @Test
    public void firstStartWithoutAccessToTheDeviceIdGetsAGeneratedOne() {
        RrkdApplication app = RrkdApplication.getInstance();
        // Removing the stored udid and denying READ_PHONE_STATE makes DeviceInfo generate an id
        // instead of reading the device's.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("udid").commit();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        String udid = new DeviceInfo(app).getUdid();
        assertTrue(udid.startsWith("udid"));
        // A second DeviceInfo must return the same value, so the generated id is kept after the
        // first call.
        assertEquals(udid, new DeviceInfo(app).getUdid());
    }

    @Test
    public void aBannerTypeWithoutDataLeavesTheOtherTypesRead() {
        SettingConfig config = new SettingConfig();
        // The first entry, type 2, has no data array; parsing must skip it and still fill the type
        // 6 list, here with adid 7.
        config.setBanner("[{\"type\":2},{\"type\":6,\"data\":[{\"adid\":\"7\",\"imgurl\":\"a.png\"}]}]");
        SettingManager settings = RrkdApplication.getInstance().getSettingsManager();
        settings.setSettingConfig(config);
        assertEquals("7", settings.getBannerList6().get(0).getAdid());
    }

    @Test
    public void accountIsReloadedFromTheServerAfterAPayment() throws Exception {
        // Empty password: this user is reached only through token t62, which is set on both the
        // server and the client.
        server.addUser("13800000062", "", "50");
        server.user("13800000062").put("token", "t62");
        RrkdApplication app = RrkdApplication.getInstance();
        app.setUser(user("13800000062", "t62"));
        final List<Object> seen = new ArrayList<Object>();
        app.getAccountManager().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                seen.add(arg);
            }
        });
        // Only the server's balance changes; the client keeps its sign-in values until it reloads.
        server.user("13800000062").put("balance", "38.5");

        // Clearing the session triggers a reload from the server; the loop waits up to 100 slices
        // of 100 ms, 10 seconds, for the observer.
        app.onSessionCleared();
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            ProgramHost.run(Duration.ofMillis(100));
        }
        // Exactly one notification; the reloaded user takes balance 38.5 but keeps token t62, and
        // a new manager reads 38.5 back from storage.
        assertEquals(1, seen.size());
        assertEquals("38.5", app.getAccountManager().getUser().getBalance());
        assertEquals("t62", app.getAccountManager().getUser().getToken());
        assertEquals("38.5", new RrkdAccountManager(app).getUser().getBalance());
    }

    @Test
    public void locateOnceDeliversTheFixOfTheSettingsAndSetsTheNormalCity() throws Exception {
        RrkdApplication app = RrkdApplication.getInstance();
        final List<Address> fixes = new ArrayList<Address>();
        // Empties the normal city first, so the value checked later can only come from this
        // callback.
        app.getSettingsManager().setNormalCity("");
        app.getLocationManager().locateOnce(app, new RrkdLocationManager.AddressCallback() {
            @Override
            public void onAddress(Address address) {
                fixes.add(address);
                RrkdApplication.getInstance().getSettingsManager().setNormalCity(address.getCity());
            }
        });
        ProgramHost.run(Duration.ofMillis(500));

        assertEquals(1, fixes.size());
        assertEquals("上海市", fixes.get(0).getCity());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-6);
        assertTrue(fixes.get(0).getAddress().contains("人民大道200号"));
        assertEquals(121.4737, app.getLocationManager().getCurrentAddress().getLongitude(), 1e-6);
        assertEquals("上海市", app.getSettingsManager().getNormalCity());
        // The display city is the normal city in its shorter form, here 上海市 shown as 上海.
        assertEquals("上海", app.getSettingsManager().getDisplayCity());
    }

    @Test
    public void withoutALocationSettingNoAddressIsDelivered() throws Exception {
        RrkdApplication app = RrkdApplication.getInstance();
        final List<Address> fixes = new ArrayList<Address>();
        // clearProperty returns the old latitude, so the finally block can put it back for later
        // tests.
        String lat = System.clearProperty("weldetro.location.lat");
        try {
            app.getLocationManager().locateOnce(app, new RrkdLocationManager.AddressCallback() {
                @Override
                public void onAddress(Address address) {
                    fixes.add(address);
                }
            });
            ProgramHost.run(Duration.ofMillis(500));
        } finally {
            System.setProperty("weldetro.location.lat", lat);
        }
        assertTrue(fixes.isEmpty());
    }

    /**
     * Builds a cart line with a fixed price and comment; the id also forms goodId, so 3 becomes
     * g3.
     */
    private static CarGoods item(int id, String shop, int number) {
        CarGoods goods = new CarGoods();
        goods.id = id;
        goods.goodId = "g" + id;
        goods.comment = "大份";
        goods.shopId = shop;
        goods.number = number;
        goods.price = 12.5;
        return goods;
    }

    @Test
    public void cartSavedForAShopIsFoundOnTheNextVisitOnly() {
        DbCarGoodsDao dao = RrkdApplication.getInstance().getSessionHelper().getCarGoodsDao();
        // Two lines for shop s1 and one for s2, all inserted in one transaction.
        dao.insertInTx(GoodsCarFactory.getDbCarGoods(Arrays.asList(item(1, "s1", 2), item(2, "s1", 1), item(3, "s2", 4))));

        // Read back through a new DAO lookup from the session helper, as a later visit to the shop
        // would do.
        List<DbCarGoods> saved = RrkdApplication.getInstance().getSessionHelper().getCarGoodsDao().find("s1");
        List<CarGoods> cart = GoodsCarFactory.getCarGoods(saved);
        assertEquals(2, cart.size());
        // The test expects the lines in insertion order: the first has quantity 2 and the second
        // has goodId g2.
        assertEquals(2, cart.get(0).number);
        assertEquals("g2", cart.get(1).goodId);
        // Deleting s1's lines leaves s2's line in place, so each shop keeps its own cart.
        dao.deleteInTx(saved);
        assertTrue(dao.find("s1").isEmpty());
        assertEquals(1, dao.find("s2").size());
    }
}
