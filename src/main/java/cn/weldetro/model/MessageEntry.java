/*
 * Push message record that moves between three forms. It is built from a push JSON object, written
 * to a local table by toContentValues and read back by parseFromCursor. Routing data travels
 * inside the JSON string in expand, and only parseFromJSONObject unpacks it into jt, dt, ut, url,
 * gid, gn, gtype, msgt and msgid. Both toContentValues and parseFromJSONObject take the current
 * user name from the application's account manager. compareTo sorts entries newest first by
 * receiverTime.
 */
package cn.weldetro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw Comparable, so compareTo casts its argument and throws ClassCastException for anything that
 * is not a MessageEntry.
 */
public class MessageEntry implements Serializable, Comparable {

    private static final long serialVersionUID = -6132842455571533615L;

    /**
     * Set only by parseFromCursor from _id; toContentValues never writes it.
     */
    private long id;
    /**
     * dt, gtype, jt and ut come only from expand and are not stored by toContentValues, so entries
     * read from a cursor have them at 0.
     */
    private int dt;
    private String gid;
    private int gtype;
    private int jt;
    /** 消息标识 */
    private int msgid;
    /** 消息类型，见 MessageType */
    private int msgt;
    private int ut;

    /**
     * Also taken only from expand and not stored, so it is null after parseFromCursor.
     */
    private String url;
    private String expand;
    private String content;
    private String username;

    /**
     * parseFromJSONObject always sets 0 here; the table keeps it as the isread int.
     */
    private int isRead;
    /**
     * Drives the sort order. parseFromJSONObject never sets it, so a fresh entry holds 0 until a
     * caller assigns it.
     */
    private long receiverTime;
    /**
     * No conversion in this class reads or writes it.
     */
    private String insertDate;

    private String gn;
    /**
     * num and firstvisiable are neither parsed nor stored; only their setters change them.
     */
    private int num;
    private boolean firstvisiable;

    /**
     * Builds one table row keyed by column name, with code always an empty string. _id, url, jt,
     * dt, ut and gtype are left out. mb holds the current user's name, not this entry's username
     * field.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgid);
        values.put("type", msgt);
        values.put("content", content);
        values.put("isread", isRead);
        values.put("code", "");
        values.put("receive_time", receiverTime);
        String name = RrkdApplication.getInstance().getAccountManager().getUserInfo().getUsername();
        // Concatenating with an empty string turns a null name into the text null rather than a
        // null column value.
        values.put("mb", "" + name);
        values.put("gid", gid);
        values.put("gn", gn);
        values.put("expand", expand);
        return values;
    }

    /**
     * Reads back the columns toContentValues writes, plus _id, with username taken from mb, so the
     * cursor must include all of them.
     */
    public static MessageEntry parseFromCursor(Cursor cursor) {
        MessageEntry entry = new MessageEntry();
        entry.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        entry.setMsgid(cursor.getInt(cursor.getColumnIndex("msg_id")));
        entry.setMsgt(cursor.getInt(cursor.getColumnIndex("type")));
        entry.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entry.setIsRead(cursor.getInt(cursor.getColumnIndex("isread")));
        entry.setReceiverTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
        entry.setGid(cursor.getString(cursor.getColumnIndex("gid")));
        entry.setGn(cursor.getString(cursor.getColumnIndex("gn")));
        entry.setUsername(cursor.getString(cursor.getColumnIndex("mb")));
        entry.setExpand(cursor.getString(cursor.getColumnIndex("expand")));
        return entry;
    }

    /**
     * Takes content, msg_id and expand from the top level, then unpacks expand when it is
     * non-empty. Example: expand {"msgt":2} gives msgt 2, jt 0, dt 1, ut 1, gid and gn "0", gtype
     * 1. The msgid from expand replaces the top-level msg_id, so the result is msgid 0 even when
     * msg_id was 5.
     */
    public static MessageEntry parseFromJSONObject(JSONObject jsonObject) {
        MessageEntry entry = new MessageEntry();
        entry.setContent(jsonObject.optString("content", ""));
        entry.setMsgid(jsonObject.optInt("msg_id", 0));
        entry.setExpand(jsonObject.optString("expand", ""));
        String name = RrkdApplication.getInstance().getAccountManager().getUserInfo().getUsername();
        entry.setUsername(name);
        JSONObject expandObject = null;
        try {
            // An empty or missing expand skips parsing, which leaves these fields at Java defaults
            // and keeps the top-level msg_id.
            if (!TextUtils.isEmpty(jsonObject.optString("expand", ""))) {
                expandObject = new JSONObject(jsonObject.optString("expand", ""));
                entry.setJt(expandObject.optInt("jt", 0));
                entry.setDt(expandObject.optInt("dt", 1));
                entry.setUt(expandObject.optInt("ut", 1));
                entry.setUrl(expandObject.optString("url", ""));
                entry.setGid(expandObject.optString("gid", "0"));
                entry.setGn(expandObject.optString("gn", "0"));
                entry.setGtype(expandObject.optInt("gtype", 1));
                entry.setMsgt(expandObject.optInt("msgt", 1));
                entry.setMsgid(expandObject.optInt("msgid", 0));
            }
        } catch (JSONException e) {
            // Malformed expand fails on parsing, before any field is set, so it ends like an empty
            // expand.
            e.printStackTrace();
        }
        entry.setIsRead(0);
        return entry;
    }

    /**
     * Named codes 1 to 10; 8 to 10 carry only numbered names.
     */
    public interface JumpType {

        public static final int NOT_JUMP = 1;       //不跳转
        public static final int JUMP_WEB = 2;       //打开URL
        public static final int NEAR_FAST_ORDER_DETAIL_PAGE = 3;       //跳转至信使端取件详情页面
        public static final int NEAR_AGENT_ORDER_DETAIL_PAGE = 4;       //跳转至跑腿端取件详情页面
        public static final int COURIER_STATUS_PAGE = 5;       //跳转至信使认证页面
        public static final int MYACCOUNT_PAGE = 6;       //跳转至我的，优惠劵列表，余额，积分等
        public static final int CANSONG_PAGE = 7;       //跳转至我的，新人专享页面
        public static final int JUMP_PAGE_8 = 8;
        public static final int JUMP_PAGE_9 = 9;
        public static final int JUMP_PAGE_10 = 10;
    }

    /**
     * parseFromJSONObject defaults msgt to 1, which is SYSTEM_MESSAGE, when expand lacks it.
     */
    public interface MessageType {

        public static final int OFFICIAL_MESSAGE = 0;
        public static final int SYSTEM_MESSAGE = 1;
        public static final int ORDER_MESSAGE = 2;
        public static final int AGENT_ORDER_MESSAGE = 3;

    }

    /**
     * Same values as the usertype comment in GoodsOrder.
     */
    public interface UserRoleType {

        public static final int COMMON_USER = 1;//普通用户
        public static final int COURIER = 2; //信使
        public static final int NO_LIMIT = 3;//不限
        public static final int SENDER = 4;//发货人
        public static final int RECEIVER = 5;//收货人

    }

    @Override
    public int compareTo(Object another) {
        MessageEntry messageEntry = (MessageEntry) another;
        if (this.receiverTime > messageEntry.receiverTime) {
            return -1;
        } else if (this.receiverTime < messageEntry.receiverTime) {
            return 1;
        }
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDt() {
        return dt;
    }

    public void setDt(int dt) {
        this.dt = dt;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public int getJt() {
        return jt;
    }

    public void setJt(int jt) {
        this.jt = jt;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }

    public int getMsgt() {
        return msgt;
    }

    public void setMsgt(int msgt) {
        this.msgt = msgt;
    }

    public int getUt() {
        return ut;
    }

    public void setUt(int ut) {
        this.ut = ut;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getReceiverTime() {
        return receiverTime;
    }

    public void setReceiverTime(long receiverTime) {
        this.receiverTime = receiverTime;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Covers every field except num and firstvisiable.
     */
    @Override
    public String toString() {
        return "MessageEntry{" + "id=" + id + ", dt=" + dt + ", gid='" + gid + '\'' + ", gtype=" + gtype + ", jt="
                + jt + ", msgid=" + msgid + ", msgt=" + msgt + ", ut=" + ut + ", gn='" + gn + '\'' + ", url='" + url
                + '\'' + ", expand='" + expand + '\'' + ", content='" + content + '\'' + ", username='" + username
                + '\'' + ", isRead=" + isRead + ", receiverTime=" + receiverTime + ", insertDate='" + insertDate + '\''
                + '}';
    }

    public boolean isFirstVisiable() {
        return firstvisiable;
    }

    public void setFirstvisiable(boolean firstvisiable) {
        this.firstvisiable = firstvisiable;
    }
}
