// Stand-in for the delivery backend: the chat between a customer and a courier about an order (messages, voices, profiles).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;

import backend.BackendServer.Call;

/**
 * The chat's requests: a sent message is kept (sender, receiver, order, text or voice file) in BackendServer.chats;
 * a voice is served under /chat/voice/; a user's profile gives the nick and head image the chat shows.
 */
final class ChatRoutes {
    private final BackendServer s;

    ChatRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("sendChat", c -> s.withUser(c, u -> send(u, c)));
        s.byReqName.put("getProfileInfo", c -> s.withUser(c, u -> {
            JSONObject other = s.user(c.param("userid"));
            return other == null ? fail("用户不存在") : ok().fluentPut("userid", c.param("userid"))
                    .fluentPut("nick", other.getString("name")).fluentPut("headimgurl", other.getString("headimgurl"));
        }));
        s.byPath.put("/chat/voice/", c -> {
            synchronized (s) {
                for (JSONObject m : s.chats) {
                    if (c.path.endsWith("/" + m.getString("msgid") + ".amr") && m.get("voice") instanceof byte[]) {
                        return new JSONObject().fluentPut("bytes", m.get("voice")).fluentPut("contentType", "audio/amr");
                    }
                }
            }
            return fail("no voice " + c.path);
        });
    }

    /** chattype 2: a text (charword); 1: a voice of "second" seconds, its file the upload's part. */
    private JSONObject send(JSONObject u, Call c) {
        if (s.user(c.param("receiveid")) == null) {
            return fail("对方不存在");
        }
        String id = String.valueOf(s.sequence.incrementAndGet());
        JSONObject m = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("msgid", id)
                .fluentPut("fromuser", u.getString("username")).fluentPut("fromname", u.getString("name"))
                .fluentPut("receiveid", c.param("receiveid")).fluentPut("goodsid", c.param("goodsid"))
                .fluentPut("chattype", c.param("chattype")).fluentPut("time", System.currentTimeMillis());
        if ("1".equals(c.param("chattype"))) {
            byte[] voice = filePart(c.body);
            if (voice == null) {
                return fail("语音文件为空");
            }
            m.fluentPut("second", c.param("second")).fluentPut("voice", voice).fluentPut("cont", s.baseUrl() + "chat/voice/" + id + ".amr");
        } else {
            m.fluentPut("cont", c.param("charword"));
        }
        synchronized (s) {
            s.chats.add(m);
        }
        return ok().fluentPut("msgid", id).fluentPut("time", m.get("time")).fluentPut("cont", m.get("cont"));
    }

    /** The bytes of the first file part of a multipart body, or null. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int firstLine = text.indexOf("\r\n"), name = text.indexOf("filename=\"");
        if (firstLine < 0 || name < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, firstLine), start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }
}
