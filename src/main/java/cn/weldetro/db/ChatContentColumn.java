/*
 * Holds one chat message as plain fields with getters and setters whose names end in "_d", which
 * DbTools reads and writes by reflection to turn an instance into provider columns and back.
 * createTable produces the SQL for the "message" table, and compareTo orders messages by their
 * timestamp so that lists of them sort oldest first.
 */
package cn.weldetro.db;

import android.provider.BaseColumns;

import cn.weldetro.common.modules.logger.Logger;

/**
 * Comparable is used raw, so compareTo accepts any Object and casts it; passing anything other
 * than a ChatContentColumn throws ClassCastException.
 */
public class ChatContentColumn implements BaseColumns, Comparable {
    private static final String TAG = ChatContentColumn.class.getSimpleName();
    public static final String MSG_TYPE = "type";
    public static final String MSG_CONTENT = "content";
    public static final String TABLE_NAME = "message";

    /**
     * 消息发送方昵称
     */
    private String nick_d;
    /**
     * 聊天内容
     */
    private String content_d;
    /**
     * 商品ID
     */
    private String goodsid_d;
    /**
     * 声音长度
     */
    private int voicelength_d;
    /**
     * 是否读过消息(默认为未读)
     */
    private boolean isread_d;
    /**
     * 消息ID
     */
    private long id_d;
    /**
     * 消息来自
     */
    private String name_d;
    /**
     * 消息发送给
     */
    private String toname_d;
    /**
     * 消息时间
     */
    private long time_d;
    /**
     * Like the other int fields, these are written by DbTools under the lowercased getter suffix,
     * here uploaded_d and downloaded_d.
     */
    private int uploaded_d;
    private int downloaded_d;
    /**
     * 消息类型
     */
    private int type_d;
    /**
     * 消息ID
     */
    private String msg_id_d = "0";


    /**
     * 图片路径
     */
    private String imagepath_d;


    /**
     * Builds and logs CREATE TABLE IF NOT EXISTS message(_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,type INTEGER DEFAULT 0,content TEXT ,msg_id TEXT ); IF NOT EXISTS lets it run
     * on every database open without failing once the table exists.
     */
    public static final String createTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append('(').append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(',').append(MSG_TYPE).append(" INTEGER DEFAULT 0").append(',').append(MSG_CONTENT).append(" TEXT ").append(',').append("msg_id").append(" TEXT ").append(')');
        String sql = builder.toString();
        Logger.log(TAG, sql);
        return sql;
    }

    @Override
    public int compareTo(Object ob) {
        // Compares instead of subtracting, so two long times can never overflow an int result.
        // Time 1000 against 2000 gives -1, 2000 against 1000 gives 1, and equal times give 0,
        // which yields ascending time order.
        return this.time_d > ((ChatContentColumn) ob).time_d ? 1 : this.time_d < ((ChatContentColumn) ob).time_d ? -1 : 0;
    }

    public String getContent_d() {
        return this.content_d;
    }

    public int getDownloaded_d() {
        return this.downloaded_d;
    }

    public String getGoodsid_d() {
        return this.goodsid_d;
    }

    public long getId_d() {
        return this.id_d;
    }

    public String getImagepath_d() {
        return this.imagepath_d;
    }

    /**
     * DbTools stores this boolean as 1 or 0 in column isread_d. On query it sets the value back
     * only when the stored number is exactly 0 or 1.
     */
    public boolean getIsread_d() {
        return this.isread_d;
    }

    public String getMsg_id_d() {
        return this.msg_id_d;
    }

    public String getName_d() {
        return this.name_d;
    }

    public String getNick_d() {
        return this.nick_d;
    }

    public long getTime_d() {
        return this.time_d;
    }

    public int getType_d() {
        return this.type_d;
    }

    public int getUploaded_d() {
        return this.uploaded_d;
    }

    public int getVoiceLength_d() {
        return this.voicelength_d;
    }

    /**
     * The lowercase "to" still passes DbTools' startsWith("get") test. Lowercasing the suffix
     * gives column toname_d, the same name settoName_d maps to on query.
     */
    public String gettoName_d() {
        return this.toname_d;
    }

    public void setContent_d(String content_d) {
        this.content_d = content_d;
    }

    public void setDownloaded_d(int downloaded_d) {
        this.downloaded_d = downloaded_d;
    }

    public void setGoodsid_d(String goodsid_d) {
        this.goodsid_d = goodsid_d;
    }

    public void setId_d(long id_d) {
        this.id_d = id_d;
    }

    public void setImagepath_d(String imagepath_d) {
        this.imagepath_d = imagepath_d;
    }

    public void setIsread_d(boolean isread_d) {
        this.isread_d = isread_d;
    }

    public void setMsg_id_d(String msg_id_d) {
        this.msg_id_d = msg_id_d;
    }

    public void setName_d(String name_d) {
        this.name_d = name_d;
    }

    public void setNick_d(String nick_d) {
        this.nick_d = nick_d;
    }

    public void setTime_d(long time_d) {
        this.time_d = time_d;
    }

    public void setType_d(int type_d) {
        this.type_d = type_d;
    }

    public void setUploaded_d(int uploaded_d) {
        this.uploaded_d = uploaded_d;
    }

    public void setVoiceLength_d(int voicelength_d) {
        this.voicelength_d = voicelength_d;
    }

    public void settoName_d(String toname_d) {
        this.toname_d = toname_d;
    }

    /**
     * Leaves out nick, image path, read flag and msg_id, so logs built from it do not show those
     * values.
     */
    @Override
    public String toString() {
        return "ChatContentColumn [ goodsid " + this.goodsid_d + ", uploaded_d=" + this.uploaded_d + ", downloaded_d=" + this.downloaded_d + ", content_d=" + this.content_d + ", time_d=" + this.time_d + ", name_d=" + this.name_d + ", toname_d=" + this.toname_d + ", voicelength_d=" + this.voicelength_d + ", id_d=" + this.id_d + ", type_d=" + this.type_d + "]";
    }
}
