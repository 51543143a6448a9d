// Stand-in for the delivery backend: the chat between a customer and a courier about an order (messages, voices, profiles).
package backend;

import static backend.BackendServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import backend.BackendServer.Call;

/**
 * The chat's requests: a sent message is kept (sender, receiver, order, text or voice file) in BackendServer.chats;
 * a voice is kept among the files (served under Upload/Voice/); a user's profile gives the nick and head image the chat shows;
 * the messages to a user come back to its periodic pull.
 */
final class ChatRoutes {
    private final BackendServer s;

    ChatRoutes(BackendServer s) {
        this.s = s;
        s.byReqName.put("sendChat", c -> s.withUser(c, u -> send(s, u, c)));
        s.byReqName.put("pullMessage", c -> s.withUser(c, u -> pull(u, c)));
        s.byReqName.put("getProfileInfo", c -> s.withUser(c, u -> {
            JSONObject other = s.user(c.param("userid"));
            return other == null ? fail("用户不存在") : ok().fluentPut("userid", c.param("userid"))
                    .fluentPut("nick", other.getString("name")).fluentPut("headimgurl", other.getString("headimgurl"));
        }));
    }

    /** chattype 2: a text (charword); 1: a voice of "second" seconds, its file the upload's part. */
    static JSONObject send(BackendServer s, JSONObject u, Call c) {
        if (s.user(c.param("receiveid")) == null) {
            return fail("对方不存在");
        }
        String id = String.valueOf(s.sequence.incrementAndGet());
        JSONObject m = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("msgid", id)
                .fluentPut("fromuser", u.getString("username")).fluentPut("fromname", u.getString("name"))
                .fluentPut("receiveid", c.param("receiveid")).fluentPut("goodsid", c.param("goodsid"))
                .fluentPut("chattype", c.param("chattype")).fluentPut("time", System.currentTimeMillis());
        if ("1".equals(c.param("chattype"))) {
            byte[] voice = uploaded(c);
            if (voice == null) {
                return fail("语音文件为空");
            }
            m.fluentPut("second", c.param("second")).fluentPut("cont", s.keep("Upload/Voice/" + id + ".amr", voice));
        } else {
            m.fluentPut("cont", c.param("charword"));
        }
        synchronized (s) {
            s.chats.add(m);
        }
        return ok().fluentPut("msgid", id).fluentPut("time", m.get("time")).fluentPut("cont", m.get("cont"));
    }

    /**
     * The messages to the user since "lasttime" (ms), as PullMsgService hands them to MessageService: each a push of
     * method 4 whose expand carries the chat (gid, type, cont, second, fromuser, fromname).
     */
    private JSONObject pull(JSONObject u, Call c) {
        JSONArray data = new JSONArray();
        synchronized (s) {
            for (JSONObject m : s.chats) {
                if (m.getString("receiveid").equals(u.getString("username")) && m.getLongValue("time") >= (long) c.number("lasttime")) {
                    JSONObject expand = new JSONObject(new LinkedHashMap<String, Object>()).fluentPut("msgt", 4).fluentPut("msgid", m.getIntValue("msgid"))
                            .fluentPut("gid", m.getString("goodsid")).fluentPut("type", m.getIntValue("chattype")).fluentPut("cont", m.getString("cont"))
                            .fluentPut("second", m.containsKey("second") ? m.getString("second") : "0").fluentPut("fromuser", m.getString("fromuser"))
                            .fluentPut("fromname", m.getString("fromname"));
                    data.add(new JSONObject().fluentPut("method", 4).fluentPut("params", new JSONObject().fluentPut("msg_id", m.getIntValue("msgid"))
                            .fluentPut("content", "1".equals(m.getString("chattype")) ? "[语音]" : m.getString("cont")).fluentPut("expand", expand.toJSONString())));
                }
            }
        }
        return ok().fluentPut("data", data);
    }
}
