/*
 * Reads and changes the locally stored messages of the signed-in user, whose username fills the mb
 * column of the rrkd_message table. Each query opens its own DbOpenHelper and readable database
 * and closes both before returning, while updates and deletes go through the ContentResolver on
 * MESSAGE_URI. queryMessages also shapes the list for display: it flags the newest message
 * received before today and drops repeated gn values. Methods that take no user read the username
 * from the account manager, so they rely on it returning a user.
 */
package cn.weldetro.ui.message.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.DbOpenHelper;
import cn.weldetro.db.MessageColumn;
import cn.weldetro.model.MessageEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 消息业务管理类
 **/
public class MessageDao {

    /**
     * Used only by updateMessageToRead and markAllRead; the other writes use the application's
     * resolver.
     */
    private Context context;

    public MessageDao(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no query is given, and otherwise a list that may be empty.
     */
    private List<MessageEntry> queryMessages(String sql, String[] selectionArgs) {
        if (TextUtils.isEmpty(sql)) {
            return null;
        }
        List<MessageEntry> messageData = new ArrayList<MessageEntry>();
        DbOpenHelper mOpenHelper = new DbOpenHelper(
                RrkdApplication.getInstance());
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Calendar today = Calendar.getInstance();
        // Start of the local day assuming UTC+8: subtract the time past midnight in UTC+8.
        // For example, at 10:00 UTC+8 (02:00 UTC) this yields 16:00 UTC of the previous day, which
        // is 00:00 UTC+8.
        long tempMilliseconds = today.getTimeInMillis() - (today.getTimeInMillis() + 1000 * 60 * 60 * 8) % (1000 * 60 * 60 * 24);
        // flag makes sure only one entry gets firstvisiable; with rows ordered newest first, that
        // entry is the newest one from before today. For rows received today at 09:00, yesterday
        // at 20:00 and yesterday at 08:00, only the 20:00 row is marked.
        boolean flag = false;
        Cursor cursor = db.rawQuery(sql, selectionArgs);//获得cursor
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                MessageEntry entry = MessageEntry.parseFromCursor(cursor);
                if (entry.getReceiverTime() < tempMilliseconds && !flag) {
                    flag = true;
                    entry.setFirstvisiable(true);
                } else {
                    entry.setFirstvisiable(false);
                }
                // A row whose msgt is not 1 is dropped when an earlier kept row has the same gn,
                // while rows with msgt 1 are always kept. If the comparison throws, for example on
                // a kept row with a null gn, the exception is swallowed and the row is kept.
                boolean exsited = false;
                try {
                    Logger.debug("dev", "msg_type:" + entry.getMsgt());
                    for (MessageEntry _entry : messageData) {
                        if (_entry.getGn().equals(entry.getGn()) && entry.getMsgt() != 1) {
                            exsited = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                if (!exsited) {
                    messageData.add(entry);
                }
            }
        }

        cursor.close();
        db.close();
        return messageData;
    }

    /**
     * 按类型查询当前用户的消息
     */
    public List<MessageEntry> loadMessages(int type) {
        String mb = RrkdApplication.getInstance().getAccountManager()
               .getUser().getUsername();
        String sql = null;
        // Types 0 and 1 each read only their own rows, 2 or 3 read both together, and any other
        // value leaves sql null, so queryMessages returns null.
        switch (type) {
            case 0:
                sql = "select * from rrkd_message where mb = ? and type in (0) order by receive_time desc";
                break;
            case 1:
                sql = "select * from rrkd_message where mb = ? and type in (1) order by receive_time desc";
                break;
            case 2:
            case 3:
                sql = "select * from rrkd_message where mb = ? and type in (2,3) order by receive_time desc";
                break;
            default:
                break;
        }


        return queryMessages(sql, new String[]{String.valueOf(mb)});
    }

    /**
     * 一个单号(gid)下某类型的全部消息, 新的在前
     */
    public List<MessageEntry> getMessages(String mb, String gid, int type) {
        List<MessageEntry> messages = new ArrayList<MessageEntry>();
        DbOpenHelper mOpenHelper = new DbOpenHelper(RrkdApplication.getInstance());
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from rrkd_message where mb = ? and gid = ? and type = ? order by receive_time desc",
                new String[]{mb, gid, String.valueOf(type)});
        // No rows gives an empty list; unlike queryMessages, no deduplication or firstvisiable
        // marking is applied here.
        while (cursor.moveToNext()) {
            messages.add(MessageEntry.parseFromCursor(cursor));
        }
        cursor.close();
        db.close();
        return messages;
    }

    /**
     * Marks read every row that matches user, gid and type in one update; type matches exactly
     * here, so types 2 and 3 are handled separately.
     */
    public void updateMessageToRead(String mb, String gid, int type) {
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        String[] selectionArgs = new String[]{mb, gid, String.valueOf(type)};
        context.getContentResolver().update(MessageColumn.MESSAGE_URI, values, "mb = ? and gid = ? and type = ?", selectionArgs);
    }

    public void markRead(long id) {
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        String[] selectionArgs = new String[]{id + ""};
        RrkdApplication.getInstance().getContentResolver().update(MessageColumn.MESSAGE_URI, values, "_id=?", selectionArgs);
    }

    /**
     * Covers every type of the current user at once; MessageListFragment calls it in initData.
     */
    public void markAllRead() {
        String mb = RrkdApplication.getInstance().getAccountManager().getUser().getUsername();
        ContentValues values = new ContentValues();
        values.put("isread", "1");
        String[] args = new String[]{mb};
        context.getContentResolver().update(MessageColumn.MESSAGE_URI, values, "mb = ?", args);
    }

    public void deleteMsg(MessageEntry entry) {
        String[] selectionArgs = new String[]{entry.getId() + ""};
        RrkdApplication.getInstance().getContentResolver().delete(MessageColumn.MESSAGE_URI, "_id=?", selectionArgs);
    }

    /**
     * Matches one exact type, so deleteByType(2) leaves type 3 rows even though loadMessages shows
     * 2 and 3 together.
     */
    public void deleteByType(int type) {
        String mb = RrkdApplication.getInstance().getAccountManager()
                .getUser().getUsername();
        String[] selectionArgs = new String[]{mb, type + ""};
        RrkdApplication.getInstance().getContentResolver().delete(MessageColumn.MESSAGE_URI,
                "mb = ? and type = ?", selectionArgs);
    }


    public void deleteAll() {
        String mb = RrkdApplication.getInstance().getAccountManager()
                .getUser().getUsername();
        String[] selectionArgs = new String[]{mb};
        RrkdApplication.getInstance().getContentResolver().delete(MessageColumn.MESSAGE_URI,
                "mb = ?", selectionArgs);
    }
}
