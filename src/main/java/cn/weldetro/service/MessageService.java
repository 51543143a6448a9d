/*
 * Handles push intents forwarded by PushReceiver: it parses the "data" extra into PushMessage
 * objects, stores each new one through the content resolver, hands it to the app's message manager
 * and broadcasts a new-message notice. onStartCommand queues every intent to one background
 * HandlerThread, so intents are handled one at a time, in arrival order, off the main thread.
 * After each intent, the worker releases the receiver's wake lock and stops the service for that
 * start id. Duplicates are detected by message id before inserting. Chat messages (type 4) also
 * get a row in the chat provider, and media entries start a download whose callback updates that
 * row later.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.RrkdApplication;
import cn.weldetro.session.PushMsgFilter;
import cn.weldetro.db.ChatContentColumn;
import cn.weldetro.db.DbTools;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.MessageEntry;
import cn.weldetro.model.PushMessage;
import cn.weldetro.net.http.RrkdHttpAudioFileResponse;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.receiver.PushReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
    /**
     * Shared client for the media downloads started from saveChatContent; its callbacks arrive
     * after handlePushIntent has returned.
     */
    private RrkdHttpClient fileDownloader = new RrkdHttpClient();

    /**
     * Relative to the external storage root; downloaded chat files are copied into this folder.
     */
    static final String chatDirName = "cn.weldetro" + File.separator + "chat";

    private MessageWorkerHandler workerHandler;

    private Looper workerLooper;

    /**
     * Overwritten on every start and only used for logging there.
     */
    private int resultCode;

    /**
     * Runs on the worker thread. It returns early for a null intent, empty data, an unparsable
     * message or types 7 and 8, so those produce no row, no notification and no broadcast.
     */
    public void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String recvData = intent.getExtras().getString("data");
        Logger.log("MessageService", "============== : " + recvData);
        Logger.logState(" [state] --- MessageService\t\t\t:: received message content is : " + recvData);
        if (TextUtils.isEmpty(recvData)) {
            return;
        }
        // A count above 0 marks a pulled batch rather than a push; sum and sequence give the batch
        // size and this message's position, both -1 when absent.
        long count = intent.getLongExtra("count", 0);
        int amount = intent.getIntExtra("sum", -1);// 一共多少个消息
        int sequence = intent.getIntExtra("sequence", -1);// 第几个消息
        Logger.debug("MessageService", "count = " + count + ", amout = " + amount + ", sequence = " + sequence);
        PushMessage msg = PushMessage.parser(recvData);
        Logger.logState(" [state] --- MessageService\t\t\t:: parse to PushMessage Object : " + msg);
        if (msg == null || msg.getMsgType() == 7
                || msg.getMsgType() == 8) {
            return;
        }
        int junkSize = 0;
        Uri uri = null;
        // Type 99 is a group: parms holds a JSON array of messages, each parsed and saved
        // separately, and junkSize counts only the new inserts, e.g. three elements with one
        // duplicate give 2.
        if (msg.getMsgType() == 99) {
            String parms = msg.getParms();
            if (!TextUtils.isEmpty(parms)) {
                try {
                    Logger.logState(" [state] --- MessageService\t\t\t:: this is a group message, begin analysis ---");
                    JSONArray jsonArray = new JSONArray(parms);
                    // 多条消息的情况
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject msgObj = jsonArray.getJSONObject(i);
                        PushMessage newMsg = PushMessage.parser(msgObj.toString());
                        try {
                            // A JSONException while saving one element is caught here, so the
                            // remaining elements are still saved; an unreadable element in the
                            // array itself ends the loop through the outer catch.
                            uri = saveMessage(newMsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uri = null;
                        }
                        if (uri != null) {
                            junkSize++;
                        }
                    }
                    Logger.logState(" [state] --- MessageService\t\t\t:: this is a group message, analysis success ---");
                } catch (JSONException e) {
                    Logger.logState(" [state] --- MessageService\t\t\t:: this is a group message, analysis wrong ---");
                    e.printStackTrace();
                }
            }
        } else {
            Logger.logState(" [state] --- MessageService\t\t\t:: this is a single message, begin insert ---");
            try {
                uri = saveMessage(msg);
                Logger.logState(" [state] --- MessageService\t\t\t:: this is a single message, insert success ---");
            } catch (JSONException e) {
                Logger.logState(" [state] --- MessageService\t\t\t:: this is a single message, insert wrong ---");
                e.printStackTrace();
            }
            // A single message that already exists, or that failed to save, stops here, so the
            // same push repeated never notifies twice.
            if (uri == null) {
                return;
            }
            junkSize = 1;
        }
        // For a group, processing continues even when no element was new, with a count of 0.
        msg.setCount(junkSize);
        PushMsgFilter filter = PushMsgFilter.getPushFilter();
        // A null filter lets every type through; otherwise only the types the filter accepts are
        // notified and broadcast.
        if (filter == null || filter.filter(msg.getMsgType())) {
            // For a pulled batch with count 1, only the message whose sequence equals sum - 1 is
            // notified, e.g. sum 5 notifies at sequence 4 only; with both extras absent, -1 never
            // equals -2, so nothing is notified. Any other count notifies every message.
            if (count > 0) {
                // 拉取消息
                if (count == 1) {
                    // 如果只有一条消息，则在按顺序排列的消息尾部提示
                    if (sequence == amount - 1) {
                        RrkdApplication.getInstance().getRrkdMessageHandleManager().handlePushMessage(msg);
                    }
                } else {
                    RrkdApplication.getInstance().getRrkdMessageHandleManager().handlePushMessage(msg);
                }
                Logger.log("MessageService", " pull notify msg to user");
            } else {
                // 推送消息
                RrkdApplication.getInstance().getRrkdMessageHandleManager().handlePushMessage(msg);
                Logger.log("MessageService", " push notify msg to user");
            }
            // This broadcast goes out for every message that passed the filter, even when the
            // count-1 rule above skipped the notification.
            Intent newmsgIntent = new Intent();
            newmsgIntent.setAction("cn.com.rrkd.mmp.newmsg");
            newmsgIntent.putExtra("num", junkSize);
            newmsgIntent.putExtra("type", msg.getMsgType());
            sendBroadcast(newmsgIntent);
        }
    }

    /**
     * Returns the message-table uri of a new insert, or null when the id is already stored. A chat
     * message is checked against the chat provider; when new, it is written there first and then
     * into the message table too. Because the chat uri is overwritten, the returned uri always
     * comes from insertMessage.
     */
    private Uri saveMessage(PushMessage msg) throws JSONException {
        Uri uri = null;
        boolean flag;
        if (msg.getMsgType() == 4) {
            // 聊天
            flag = isMessageExists(Uri.parse("content://cn.weldetro.providers.chat/"
                    + ChatContentColumn.class.getSimpleName()), msg.getMsg());
        } else {
            flag = isMessageExists(MessageColumn.MESSAGE_URI, msg.getMsg());
        }

        if (!flag) {
            switch (msg.getMsgType()) {
                case 4:
                    uri = saveChatContent(msg);// 把解析出来的发送者菜鸟id设置成表column的name，而不是聊天记录中from的内容
                    break;
            }
            uri = insertMessage(msg);
        }
        return uri;
    }

    /**
     * Looks the id up in msg_id for the message table and in msg_id_d for any other uri; a null
     * cursor counts as not found, so the message is then inserted.
     */
    private boolean isMessageExists(Uri contentUri, MessageEntry msgEntry) {
        Cursor c = null;
        boolean flag = false;
        String[] selectionArgs = new String[]{String.valueOf(msgEntry.getMsgid())};
        if (contentUri.equals(MessageColumn.MESSAGE_URI)) {
            c = getContentResolver().query(contentUri, null, "msg_id=?", selectionArgs,
                    null);
        } else {
            c = getContentResolver().query(contentUri, null, "msg_id_d=?", selectionArgs,
                    null);
        }
        if (c == null) {
            flag = false;
        } else if (c.getCount() == 0) {
            c.close();
            flag = false;
        } else {
            c.close();
            flag = true;
        }
        return flag;
    }

    /**
     * Builds a chat row from the JSON in the entry's expand field. gid and fromname are optional,
     * while a missing type, cont, second or fromuser throws JSONException before anything is
     * inserted, which the caller treats as a failed save.
     */
    private Uri saveChatContent(PushMessage msg) throws JSONException {
        ChatContentColumn chatContent = new ChatContentColumn();
        MessageEntry entry = msg.getMsg();
        JSONObject expandObj = new JSONObject(entry.getExpand());
        Logger.debug("MessageService", entry.getExpand());
        String goodsId = expandObj.optString("gid");
        chatContent.setGoodsid_d(goodsId);
        // The receive time serves as both the row's id_d and its time.
        chatContent.setId_d(entry.getReceiverTime());
        int cType = expandObj.getInt("type");
        // Expand type 1 is stored as chat type 3, which starts a media download below; any other
        // value is stored as 1.
        chatContent.setType_d(cType == 1 ? 3 : 1);
        chatContent.setContent_d(expandObj.getString("cont"));
        String voiceLHlength = expandObj.getString("second");
        // An empty value or one that is not all digits becomes 0, e.g. "12" gives 12 and "1.5"
        // gives 0.
        int davd = !TextUtils.isEmpty(voiceLHlength) && TextUtils.isDigitsOnly(voiceLHlength) ? Integer.parseInt(voiceLHlength) : 0;
        chatContent.setMsg_id_d(String.valueOf(msg.getMsg().getMsgid()));
        chatContent.setVoiceLength_d(davd);
        chatContent.setTime_d(entry.getReceiverTime());
        chatContent.settoName_d(RrkdApplication.getInstance().getAccountManager().getUser().getUserName());
        chatContent.setName_d(expandObj.getString("fromuser"));
        chatContent.setNick_d(expandObj.isNull("fromname") ? "" : expandObj.getString("fromname"));
        // The row starts at 3; downloadMedia or its callback later set 2 on success or 1 on
        // failure.
        chatContent.setDownloaded_d(3);
        chatContent.setIsread_d(false);
        Context context = RrkdApplication.getInstance().getApplicationContext();
        Uri uri = DbTools.insertIntoDb(context, chatContent);
        if (chatContent.getType_d() == 3) {
            downloadMedia(context, chatContent);
        }
        return uri;
    }

    /**
     * Without mounted external storage, the row is marked failed and read at once and a toast
     * warns the user; otherwise the download runs asynchronously and this method returns before it
     * ends.
     */
    private void downloadMedia(Context context, ChatContentColumn chatContent) {
        boolean enviromentOK = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (enviromentOK) {
            // The application context serves both as the request context and as the context for
            // the later database update.
            MediaDownloadCallback callback = new MediaDownloadCallback(this, context, context, chatContent);
            fileDownloader.get(context, chatContent.getContent_d(), callback);
            return;
        }
        chatContent.setDownloaded_d(1);
        chatContent.setIsread_d(true);
        DbTools.updateFromDb(context, chatContent);
        Toast.makeText(context, "储存卡已拔出，头像、图片、语音等将不可用！", Toast.LENGTH_LONG).show();
    }

    /**
     * Copies source to dest in 512-byte chunks, truncating any existing dest; an IOException
     * propagates to the download callback, which marks the row failed.
     */
    private void copyFile(File source, File dest) throws IOException {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(dest);
        byte[] buf = new byte[512];
        int len = in.read(buf, 0, buf.length);
        while (len != -1) {
            out.write(buf, 0, len);
            out.flush();
            len = in.read(buf, 0, buf.length);
        }
        in.close();
        out.close();
    }

    /**
     * Returns null when the message carries no entry; otherwise it returns the resolver's uri for
     * the new row.
     */
    private Uri insertMessage(PushMessage msg) {
        MessageEntry entry = msg.getMsg();
        if (entry != null) {
            ContentResolver resolver = getContentResolver();
            Uri uri = resolver.insert(MessageColumn.MESSAGE_URI, entry.toContentValues());
            return uri;
        }
        return null;
    }

    /**
     * Starts the background worker thread whose looper serves every start intent in arrival order;
     * onDestroy quits it.
     */
    @Override
    public void onCreate() {
        final HandlerThread thread = new HandlerThread("MessageService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        workerLooper = thread.getLooper();
        workerHandler = new MessageWorkerHandler(this, workerLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        resultCode = intent != null ? intent.getIntExtra("result", 0) : 0;
        if (resultCode != 0) {
            Log.v("MessageService", "onStart: #" + startId + " mResultCode: " + resultCode);
            Logger.logState(" [state] --- MessageService\t\t\t\t:: onStart: #"
                    + startId + " mResultCode: " + resultCode);
        }

        // The start id travels in arg1, so the worker can stop the service for this start only.
        Message msg = workerHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        workerHandler.sendMessage(msg);
        // Not sticky: if the process dies, intents not yet delivered are dropped rather than
        // redelivered.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting drops any queued intents that have not been handled yet.
        workerLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles each start intent on the worker thread, then lets the receiver's wake lock go and
     * stops the service for that start id.
     */
    static class MessageWorkerHandler extends Handler {
        private final MessageService service;

        MessageWorkerHandler(MessageService service, Looper looper) {
            super(looper);
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // The shared wake lock is released after each intent, even while later intents are
            // still queued.
            service.handlePushIntent((Intent) msg.obj);
            PushReceiver.releaseWakeLock(service, msg.arg1);
            // stopSelf(startId) stops the service only when this is the latest start id, so queued
            // intents keep it running.
            service.stopSelf(msg.arg1);
        }
    }

    /**
     * Downloads the voice file of a received chat message into the chat folder on external
     * storage and records the local path and the download state (2 done, 1 failed) in the row.
     */
    static class MediaDownloadCallback extends RrkdHttpAudioFileResponse {
        private final MessageService service;
        private final Context context;
        private final ChatContentColumn chatContent;

        MediaDownloadCallback(MessageService service, Context requestContext, Context context, ChatContentColumn chatContent) {
            super(requestContext);
            this.service = service;
            this.context = context;
            this.chatContent = chatContent;
        }

        @Override
        public void onSuccess200(int statusCode, File file) {
            File dir = new File(Environment.getExternalStorageDirectory(), chatDirName);
            String url = chatContent.getContent_d();
            // The file name is the part of the URL after the last '/', e.g. "x/y/voice.amr" gives
            // "voice.amr"; a URL without '/' is used whole.
            File dest = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            try {
                dir.mkdirs();
                service.copyFile(file, dest);
                // The temporary file is deleted only after a successful copy, and content_d then
                // holds the local path instead of the URL.
                file.delete();
                chatContent.setContent_d(dest.getAbsolutePath());
                chatContent.setDownloaded_d(2);
            } catch (IOException e) {
                e.printStackTrace();
                chatContent.setDownloaded_d(1);
            }
            // The row is written back after either outcome of the copy, so the state set above
            // reaches the database.
            DbTools.updateFromDb(context, chatContent);
        }

        @Override
        public void onFailure(int statusCode, File file) {
            chatContent.setDownloaded_d(1);
            DbTools.updateFromDb(context, chatContent);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize) {
        }
    }
}
