/*
 * Drives the chat screen from an intent with the peer's number, nickname and an id, against the
 * in-process backend. The first test types text, adds a face, sends, and waits for one listed row
 * with an empty state text. It then checks what the server holds and what the row shows. The
 * second test starts the pull service, opens the chat and has the server queue a message from the
 * peer. It then fires the pull's alarm and runs the message service that the pull starts, until
 * the chat's adapter holds one row.
 */
package cn.weldetro.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;
import cn.weldetro.service.MessageService;
import cn.weldetro.service.PullMsgService;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The chat (nothing starts it: an intent with the extras it reads): a typed text with a face is sent, held by the server and listed as sent; a reply comes back through the message pull. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    @Test
    public void typedMessageIsSentAndListed() throws Exception {
        BackendServer server = ProgramHost.backend();
        server.addUser("13800000154", "", "0");
        ProgramHost.signIn("13800000153", "0");
        Intent intent = new Intent(ProgramHost.app(), ChatActivity.class).putExtra("chat_to", "13800000154")
                .putExtra("chat_to_nick", "张师傅").putExtra("extral_id", "G100");
        ChatActivity chat = (ChatActivity) new ProgramHost().start(intent);
        assertEquals("张师傅", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        ((EditText) chat.findViewById(R.id.editTextRecordContent)).setText("到楼下了吗");
        // The faces panel is opened before emoji_1 is clicked; that face is appended to the typed
        // text as [傲慢], which the server and the row both hold below.
        chat.findViewById(R.id.btnSwitchExp).performClick();
        chat.findViewById(R.id.emoji_1).performClick();
        chat.findViewById(R.id.btnSend).performClick();
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        // Both conditions are polled together, so the assertions below run only once the single
        // row is there and its state text is empty.
        ProgramHost.until(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_state)).getText().length() == 0);
        ProgramHost.snapshot(chat);

        // The newest held chat is taken as the one just sent; its sender, receiver and goods id
        // must match the signed-in user and the intent's extras.
        JSONObject held = server.chats.get(server.chats.size() - 1);
        assertEquals("13800000153", held.getString("fromuser"));
        assertEquals("13800000154", held.getString("receiveid"));
        assertEquals("G100", held.getString("goodsid"));
        assertEquals("到楼下了吗[傲慢]", held.getString("cont"));
        assertEquals("到楼下了吗[傲慢]", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_to_content)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextRecordContent)).getText().toString());
    }

    /** The services the system would run stand in this test's hands: the next started one of this class. */
    private static Intent started(Class<?> service) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled. Each poll takes one
        // started service off the queue, so started services of other classes are passed over and
        // dropped until one matches.
        Intent[] next = new Intent[1];
        ProgramHost.until(() -> (next[0] = shadowOf(ProgramHost.app()).getNextStartedService()) != null
                && service.getName().equals(next[0].getComponent().getClassName()));
        assertNotNull(service.getSimpleName() + " not started", next[0]);
        return next[0];
    }

    @Test
    public void replyFromTheOtherSideShowsInTheOpenChat() throws Exception {
        BackendServer server = ProgramHost.backend();
        server.addUser("13800000156", "", "0");
        ProgramHost.signIn("13800000155", "0");
        // Built from the intent the app started and given one start command; the alarm fired below
        // is read from the alarms scheduled after this.
        Robolectric.buildService(PullMsgService.class, started(PullMsgService.class)).create().startCommand(0, 1);
        ChatActivity chat = (ChatActivity) new ProgramHost().start(new Intent(ProgramHost.app(), ChatActivity.class)
                .putExtra("chat_to", "13800000156").putExtra("chat_to_nick", "李师傅").putExtra("extral_id", "G200"));

        // The message goes from the peer to the signed-in user with the same id as the open chat's
        // extra, so it belongs to this conversation.
        server.chatFrom("13800000156", "13800000155", "G200", "马上就到");
        // the pull's alarm goes off; the pulled message reaches MessageService through PushReceiver
        AlarmManager alarms = (AlarmManager) ProgramHost.app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // The fired alarm leads the app to start MessageService; that intent is run the same way
        // so the pulled message can reach the open chat.
        Robolectric.buildService(MessageService.class, started(MessageService.class)).create().startCommand(0, 1);

        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        // Polls the adapter's count; the snapshot after it lays the row out so getChildAt(0) can
        // be read.
        ProgramHost.until(() -> list.getAdapter().getCount() == 1);
        ProgramHost.snapshot(chat);
        assertEquals("马上就到", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_from_content)).getText().toString());
    }
}
