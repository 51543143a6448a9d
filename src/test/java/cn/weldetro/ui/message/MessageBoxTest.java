/*
 * Tests of the message centre, run against ProgramHost's backend with a signed-in account.
 * Messages come from two sources: the backend's notices, and payloads handed to PushManager in the
 * push service's format. The tests wait with ProgramHost.until for rows to appear, click them, and
 * check which screen opens next. Helper methods search the view tree for visible text, climb from
 * a text to its list row or message bubble, and dump the tree as an assertion message when a wait
 * fails.
 */
package cn.weldetro.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.ui.userprofile.MyMoneyActivity;

import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre: a pushed system message is listed under its tab and opens its target. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

    /**
     * Depth-first, in child order: returns the first visible TextView whose whole text equals the
     * given string, or null. isShown is false when the view or any ancestor is not visible.
     */
    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds a one-line picture of the tree for failure messages, e.g. "ViewPager(480x600
     * TextView(100x20,'hi'))", with ",hidden" added for views that are not shown.
     */
    private static String dump(View v) {
        String s = v.getClass().getSimpleName() + "(" + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : ",hidden")
                + (v instanceof TextView ? ",'" + ((TextView) v).getText() + "'" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += " " + dump(((ViewGroup) v).getChildAt(i));
        }
        return s + ")";
    }

    @Test
    public void serversNoticesAreListedUnderTheFirstTab() throws Exception {
        // A notice with a title and a link is set up on the backend before sign-in, so the first
        // tab is filled from the server rather than from pushes.
        ProgramHost.backend().setBanners(6, new com.alibaba.fastjson.JSONObject().fluentPut("adid", "91")
                .fluentPut("title", "春节期间配送安排").fluentPut("start_time", "2024-02-01").fluentPut("skip", "http://notice.example/91"));
        ProgramHost.signIn("13100002222", "0");
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        main.findViewById(R.id.iv_messagebox).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        Activity box = host.start(shadowOf(main).getNextStartedActivity());
        ViewPager pages = (ViewPager) box.findViewById(R.id.vp_content);
        // Rows load asynchronously, so the test polls until the title is visible. The assert after
        // it repeats the search so a failure prints the dump.
        ProgramHost.until(() -> shown(pages, "春节期间配送安排") != null);
        assertNotNull(dump(pages), shown(pages, "春节期间配送安排"));
    }

    @Test
    public void pushedSystemMessageIsListedAndOpensTheWallet() throws Exception {
        ProgramHost.signIn("13100001111", "0");
        ProgramHost host = new ProgramHost();
        Activity main = host.enterMain();
        // The expand fields arrive as a JSON string inside the payload. With jt 6 and msgt 1, the
        // message is filed as a system message, which the second tab lists.
        push("您的钱包到账10元", 5, "{\"jt\":6,\"msgt\":1,\"gn\":\"w1\",\"gid\":\"0\"}");

        main.findViewById(R.id.iv_messagebox).performClick();
        ProgramHost.run(Duration.ofMillis(200));
        Activity box = host.start(shadowOf(main).getNextStartedActivity());
        assertEquals(MessageBoxNewActivity.class, box.getClass());
        ViewPager pages = (ViewPager) box.findViewById(R.id.vp_content);
        // Switches to the second page, where system messages are listed.
        pages.setCurrentItem(1);
        ProgramHost.run(Duration.ofMillis(300));
        ProgramHost.snapshot(box);
        // Each poll takes a fresh snapshot, which lays the views out before the search, so the row
        // can become shown.
        ProgramHost.until(() -> {
            try {
                ProgramHost.snapshot(box);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return shown(pages, "您的钱包到账10元") != null;
        });
        View row = shown(pages, "您的钱包到账10元");
        // The failure message reports how many messages the DAO stored, to tell a storage problem
        // from a display problem.
        assertNotNull(new cn.weldetro.ui.message.dao.MessageDao(box).loadMessages(1).size() + " stored " + dump(pages), row);
        row(pages, "您的钱包到账10元").performClick();
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(MyMoneyActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The row's own view in its list: the text's parent under the RecyclerView. */
    private static View row(View list, String text) {
        // Precondition: the text must be shown inside a RecyclerView. Otherwise row is null, or
        // the climb runs past the root, and the call fails.
        View row = shown(list, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A pushed order message (jt 3) in the order messages (as RrkdMsgPlayer's notice opens them): its row, then its first message, opens the order. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void orderMessageRowOpensTheOrder() throws Exception {
        backend.BackendServer server = ProgramHost.backend();
        ProgramHost.signIn("13100003333", "100");
        // Creates an order with OrderDetailTest's helper while the account is signed in. Its id
        // becomes both gn and gid in the pushed payload.
        String id = cn.weldetro.ui.orderdetail.OrderDetailTest.order(4);
        ProgramHost host = new ProgramHost();
        host.enterMain(); // the push service is registered
        // jt 3 with msgt 3 files the push as an order message keyed by that order id.
        push("订单已被接单", 7, "{\"jt\":3,\"msgt\":3,\"gn\":\"" + id + "\",\"gid\":\"" + id + "\"}");
        Activity box = host.start(new Intent(ProgramHost.app(), MyCaseListV2Activity.class).putExtra(MyCaseListV2Activity.EXTRA_MSG_TYPE, MyCaseListV2Activity.TYPE_ORDER));
        ProgramHost.until(() -> shown(box.getWindow().getDecorView(), "订单已被接单") != null);
        row(box.getWindow().getDecorView(), "订单已被接单").performClick();
        // follow waits until one more screen than now has been started and returns it.
        Activity messages = host.follow(box, host.screens.size() + 1);
        assertTrue(inBubble(shown(messages.getWindow().getDecorView(), "订单已被接单"))); // the newest is white, in its bubble
        row(messages.getWindow().getDecorView(), "订单已被接单").performClick();
        Activity detail = host.follow(messages, host.screens.size() + 1);

        assertEquals(cn.weldetro.ui.orderdetail.OrderDetailActivity.class, detail.getClass());
        // The detail screen must have asked the backend's lookOrder for the very order the message
        // named.
        assertEquals(id, cn.weldetro.ui.orderdetail.OrderDetailTest.last(server, "lookOrder").param("goodsid"));
        assertNotNull(shown(detail.getWindow().getDecorView(), "等待跑腿接单"));
    }

    /** An order's messages (the intent the message list builds) opened while nobody is signed in: the login opens instead. */
    @Test
    public void orderMessagesWithoutAnAccountOpenTheLogin() throws Exception {
        // Starts the backend without signing anyone in, so the message screen finds no account and
        // sends the user to the login screen.
        ProgramHost.backend();
        ProgramHost host = new ProgramHost();
        Activity messages = host.start(new Intent(ProgramHost.app(), CaseMsgDetailListActivity.class)
                .putExtra(CaseMsgDetailListActivity.EXTRA_GID, "1").putExtra(CaseMsgDetailListActivity.EXTRA_GN, "1")
                .putExtra(CaseMsgDetailListActivity.EXTRA_TYPE, 2));
        assertEquals(cn.weldetro.ui.user.LoginNoteActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        host.close();
    }

    /** Delivers a message as the push service hands it on (Getui's payload, method 1): its text, id and the expand fields. */
    public static void push(String content, int id, String expand) throws Exception {
        // The payload nests params as a JSON object, while expand stays a string; this is the
        // shape deliverMessage parses.
        String payload = new org.json.JSONObject().put("method", 1)
                .put("params", new org.json.JSONObject().put("content", content).put("msg_id", id).put("expand", expand)).toString();
        PushManager.getInstance().deliverMessage(ProgramHost.app(), payload.getBytes(StandardCharsets.UTF_8));
    }

    /** The text lies within its row's bubble ll_msg, on which the code draws unread texts white. */
    private static boolean inBubble(View text) {
        // findViewById also matches the view itself, so the climb stops at the first ancestor that
        // holds an ll_msg view.
        View bubble = text;
        while (bubble.findViewById(R.id.ll_msg) == null) {
            bubble = (View) bubble.getParent();
        }
        bubble = bubble.findViewById(R.id.ll_msg);
        int[] t = new int[2];
        int[] b = new int[2];
        text.getLocationInWindow(t);
        bubble.getLocationInWindow(b);
        // The text's window rectangle must lie wholly inside the bubble's. For example, a text at
        // (20,40) sized 100x30 fits a bubble at (10,30) sized 120x50, because 120 ≤ 130 and 70 ≤
        // 80.
        return bubble.getBackground() != null && t[0] >= b[0] && t[1] >= b[1]
                && t[0] + text.getWidth() <= b[0] + bubble.getWidth() && t[1] + text.getHeight() <= b[1] + bubble.getHeight();
    }

    /** An unread system message (SystemMsgDetailListActivity, as RrkdMsgPlayer's notice opens it) reads in its bubble. */
    @Test
    public void unreadSystemMessageIsInItsBubble() throws Exception {
        ProgramHost.signIn("13100004444", "0");
        ProgramHost host = new ProgramHost();
        host.enterMain();
        // Registers the push only after enterMain, so the list screen opened next already has it
        // stored.
        push("系统维护通知", 8, "{\"jt\":1,\"msgt\":1}");
        Activity list = host.start(new Intent(ProgramHost.app(), SystemMsgDetailListActivity.class));
        TextView text = (TextView) shown(list.getWindow().getDecorView(), "系统维护通知");
        // An unread message is drawn in white, which is legible only on the bubble's background,
        // so the next assertion checks that it lies inside the bubble.
        assertEquals(list.getResources().getColor(R.color.white), text.getCurrentTextColor());
        assertTrue(dump(list.getWindow().getDecorView()), inBubble(text));
    }
}
