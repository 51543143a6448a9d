/*
 * Exercises the main screen's header, its side drawer and the screens they start, while
 * Robolectric records each started intent instead of launching it. tap and tapMenu click a view or
 * a drawer row, let the program run for a short time and return the class name of the next started
 * activity. tapMenuFor scrolls the RecyclerView menu first so that the row has a bound view holder
 * to click. Tests that follow a screen further start it through a ProgramHost and pass its result
 * back with receiveResult, as the city list and real-name tests do. brightness and find serve the
 * coupon test's contrast and web view checks.
 */
package cn.weldetro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.city.CityListActivityDiscount;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.more.FeedbackActivity;
import cn.weldetro.ui.myprofile.ApplyJoinActivity;
import cn.weldetro.ui.myprofile.MyProfileActivity;
import cn.weldetro.ui.setting.SettingActivity;
import cn.weldetro.ui.user.LoginActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.ui.userprofile.RealNameCheckActivity;
import cn.weldetro.ui.webview.ShareWebActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's header and side menu (coupon page included), and the results that come back to it (city, real name). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The 200 ms let a delayed click handler start its activity. getNextStartedActivity removes
     * the intent it returns, so each tap reads only its own start.
     */
    private static String tap(Activity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static String tapMenu(Activity main, int position) throws Exception {
        Intent next = tapMenuFor(main, position);
        // getNextStartedActivity returns null when the row started nothing, and this helper passes
        // that null on instead of failing.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Intent tapMenuFor(Activity main, int position) throws Exception {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_menu);
        // A RecyclerView binds only rows near the visible part, so the row is scrolled to before
        // its holder is looked up.
        menu.scrollToPosition(position);
        // Lays the screen out so that the scroll takes effect and rows are bound.
        ProgramHost.snapshot(main);
        ProgramHost.until(() -> menu.findViewHolderForAdapterPosition(position) != null);
        // The message gives the row count, size and visibility, so a missing holder can be
        // diagnosed from the failure.
        assertTrue(menu.getChildCount() + " rows, " + menu.getWidth() + "x" + menu.getHeight() + ", shown " + menu.isShown(),
                menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Leaves 700 ms for the drawer row's click to start its screen.
        ProgramHost.run(Duration.ofMillis(700));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void signedInHeaderAndMenuOpenTheirScreens() throws Exception {
        ProgramHost.signIn("13600001111", "20");
        Activity main = new ProgramHost().enterMain();
        // the drawer's toggle sits in the top bar, the profile's avatar in the drawer
        assertTrue(main.findViewById(R.id.rl_top).findViewById(R.id.iv_head) != null);
        assertTrue(main.findViewById(R.id.rl_top).findViewById(R.id.iv_menuhead) == null);
        main.findViewById(R.id.iv_head).performClick();
        // The drawer needs time to slide open before it counts as visible.
        ProgramHost.run(Duration.ofMillis(500));
        ProgramHost.snapshot(main);
        assertTrue(((android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawerLayout)).isDrawerVisible(android.view.Gravity.LEFT));
        // Rows 0, 4, 5 and 6 are checked here, and row 1, the coupon row, has its own test.
        assertEquals(MyMoneyActivity.class.getName(), tapMenu(main, 0));
        assertEquals(FeedbackActivity.class.getName(), tapMenu(main, 4));
        assertEquals(ApplyJoinActivity.class.getName(), tapMenu(main, 5));
        assertEquals(SettingActivity.class.getName(), tapMenu(main, 6));
        // The avatar inside the drawer opens the profile, and the message box icon opens the
        // inbox.
        assertEquals(MyProfileActivity.class.getName(), tap(main, R.id.iv_menuhead));
        assertEquals(MessageBoxNewActivity.class.getName(), tap(main, R.id.iv_messagebox));
    }

    @Test
    public void couponEntryOpensTheServersCouponPage() throws Exception {
        ProgramHost.signIn("13600003333", "0");
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        main.findViewById(R.id.iv_head).performClick();
        ProgramHost.run(Duration.ofMillis(500));
        // The raw intent is kept, not just its class, so that the coupon page can be started from
        // it and its URL read.
        Intent open = tapMenuFor(main, 1);
        // the row counts the user's coupons (coupons.json's four offers)
        TextView row = (TextView) ((RecyclerView) main.findViewById(R.id.rv_menu)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_menuname);
        assertEquals("我的优惠券(4)", row.getText().toString());
        // the title and its count read on the drawer
        int drawer = ((ColorDrawable) ((View) main.findViewById(R.id.rv_menu).getParent()).getBackground()).getColor();
        Spanned title = (Spanned) row.getText();
        // The first foreground span colours the count inside the row's title.
        int count = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        // The count and the rest of the title must each differ from the drawer by at least 125 in
        // brightness.
        assertTrue(Math.abs(brightness(count) - brightness(drawer)) >= 125);
        assertTrue(Math.abs(brightness(row.getCurrentTextColor()) - brightness(drawer)) >= 125);
        assertEquals(ShareWebActivity.class.getName(), open.getComponent().getClassName());
        Activity page = host.start(open);
        WebView web = find(page.getWindow().getDecorView());
        // The page's URL is the backend's base URL, the coupon path and the user's phone as u.
        assertEquals(ProgramHost.backend().baseUrl() + "More/Coupon.htm?u=13600003333", shadowOf(web).getLastLoadedUrl());
    }

    /** A colour's brightness (W3C, 0 to 255): a text reads where it and its background differ by 125 or more. */
    private static int brightness(int color) {
        // The weights add up to 1000, and integer division truncates. White gives 255, black gives
        // 0, and pure red gives 299 * 255 / 1000 = 76.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /**
     * A depth-first search that returns the first WebView found, or null. The loop condition
     * checks for ViewGroup, so leaf views skip the loop.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void signedOutHeaderAndWalletAskToSignIn() throws Exception {
        // No signIn here, so the user is signed out and the avatar, the inbox and the wallet row
        // all lead to login.
        ProgramHost.backend();
        Activity main = new ProgramHost().enterMain();
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.iv_head));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.iv_messagebox));
        assertEquals(LoginActivity.class.getName(), tapMenu(main, 0));
    }

    /** The city list's intent, as a tap on the main screen's city sends it. */
    static Intent cityList(Activity main) throws InterruptedException {
        // Also used by the main-screen map tests to pick a city.
        main.findViewById(R.id.tv_city_name).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void chosenCityComesBackToTheMap() throws Exception {
        ProgramHost.backend();
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        Intent open = cityList(main);
        assertEquals(CityListActivity.class.getName(), open.getComponent().getClassName());
        Activity cities = host.start(open);
        android.widget.ListView list = (android.widget.ListView) cities.findViewById(R.id.listView_city);
        // a letter heading stands above the first city of its letter
        TextView b = cn.weldetro.ui.myprofile.MySendListTest.shown(list, "B");
        // The city's title lives in the same row view as its letter heading.
        TextView city = (TextView) ((View) b.getParent()).findViewById(R.id.title);
        assertEquals("北京市", city.getText().toString());
        // The heading's bottom must be at or above the title's top, so the two do not overlap.
        assertTrue(b.getBottom() + " over " + city.getTop(), b.getBottom() <= city.getTop());
        // The first row is the located city.
        list.performItemClick(list.getChildAt(0), 0, -1);
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("上海市", result.getStringExtra(CityListActivity.EXTRA_CITY));
        // Picking a city also stores it as the normal city and adds it to the common cities.
        assertEquals("上海市", RrkdApplication.getInstance().getSettingsManager().getNormalCity());
        assertTrue(RrkdApplication.getInstance().getSettingsManager().getCommonCities().contains("上海市"));

        // Once the result is passed back, the main screen shows the chosen city.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("上海市", ((TextView) main.findViewById(R.id.tv_city_name)).getText().toString());
    }

    @Test
    public void discountCityListPicksTheLocatedCity() throws Exception {
        ProgramHost.backend();
        ProgramHost host = new ProgramHost();
        host.enterMain();
        // nothing starts the older discount city list: a plain intent
        Activity cities = host.start(new Intent(ProgramHost.app(), CityListActivityDiscount.class));
        ListView list = (ListView) cities.findViewById(R.id.listview_city);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        assertTrue("list at " + at[1], at[1] < 200); // right under the title, no blank block above it
        list.performItemClick(list.getChildAt(0), 0, -1);
        // This older list returns the city under EXTRA_CITY_FLAG, not EXTRA_CITY.
        assertEquals("上海市", shadowOf(cities).getResultIntent().getStringExtra(CityListActivityDiscount.EXTRA_CITY_FLAG));
    }

    @Test
    public void realNameCheckMarksTheUserVerified() throws Exception {
        ProgramHost.signIn("13600002222", "0");
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        main.findViewById(R.id.tv_certification_status).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RealNameCheckActivity.class.getName(), open.getComponent().getClassName());
        Activity check = host.start(open);
        EditText name = (EditText) check.findViewById(R.id.et_sender_name);
        EditText id = (EditText) check.findViewById(R.id.et_sender_cardid);
        // With both fields empty, the name is the first thing refused.
        check.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        // A sixteen-character number is refused at once with the message ending in "!".
        id.setText("1101051949123100");
        check.findViewById(R.id.btn_submit).performClick();
        assertEquals("身份证号码不正确!", ShadowToast.getTextOfLatestToast());
        id.setText("110105194912310021");
        check.findViewById(R.id.btn_submit).performClick();
        // An eighteen-character number passes that first check. Its refusal, without the "!",
        // comes later, so the test waits for it with until.
        ProgramHost.until(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());

        // This number is accepted, and the check screen finishes with RESULT_OK.
        id.setText("11010519491231002X");
        check.findViewById(R.id.btn_submit).performClick();
        ProgramHost.until(() -> check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
        // Passing the result back makes the main screen show the verified label, and the stored
        // user's status reads "1".
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        assertEquals("已实名", ((TextView) main.findViewById(R.id.tv_certification_status)).getText().toString());
        assertEquals("1", RrkdApplication.getInstance().getAccountManager().getUser().getCertificationStatus());
    }
}
