package cn.weldetro.ui.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import cn.weldetro.ProgramHost;
import cn.weldetro.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The chat (nothing starts it: an intent with the extras it reads): a typed text with a face is sent, held by the server and listed as sent. */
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
        chat.findViewById(R.id.btnSwitchExp).performClick();
        chat.findViewById(R.id.emoji_1).performClick();
        chat.findViewById(R.id.btnSend).performClick();
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        ProgramHost.until(() -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_state)).getText().length() == 0);
        ProgramHost.snapshot(chat);

        JSONObject held = server.chats.get(server.chats.size() - 1);
        assertEquals("13800000153", held.getString("fromuser"));
        assertEquals("13800000154", held.getString("receiveid"));
        assertEquals("G100", held.getString("goodsid"));
        assertEquals("到楼下了吗[傲慢]", held.getString("cont"));
        assertEquals("到楼下了吗[傲慢]", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chat_to_content)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextRecordContent)).getText().toString());
    }
}
