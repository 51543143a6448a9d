/*
 * Renders a chat conversation for ChatActivity. Each ChatContentColumn becomes one row, and the
 * row's from-side or to-side is chosen by comparing the message's sender name with the logged-in
 * user's name, ignoring case. All voice messages share one AudioPlayer, so taps on different rows
 * go through the same MediaPlayer. The head image url arrives later through setHeadImageUrl, which
 * redraws the list; received rows load no head image until then.
 */
package cn.weldetro.ui.chat;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.ChatContentColumn;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * The conversation's rows: the other user's messages on the left with their head image, the
 * current user's on the right with the sending state (upload state 3 sending, 1 failed). A text
 * shows its faces; a voice (type 3) shows its length and plays when tapped.
 */
public class ChatAdapter extends BaseAdapter {
    private final ChatActivity activity;
    /**
     * Raw list; getView casts each element to ChatContentColumn.
     */
    private final List messages;
    /**
     * One player for the whole list, created with the adapter.
     */
    private final AudioPlayer player = new AudioPlayer(new MediaPlayer());
    private String headImageUrl;

    public ChatAdapter(ChatActivity activity, List messages, Dialog loadingDialog) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * notifyDataSetChanged makes the visible rows bind again and load the new head image.
     */
    public void setHeadImageUrl(String url) {
        headImageUrl = url;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one, so every view state that differs
        // between messages is set again below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.chat_message_item, parent, false);
        final ChatContentColumn msg = (ChatContentColumn) messages.get(position);
        // A null sender name counts as the other party's message.
        boolean mine = msg.getName_d() != null && msg.getName_d().equalsIgnoreCase(
                RrkdApplication.getInstance().getAccountManager().getUser().getUserName());
        ((TextView) row.findViewById(R.id.tv_chat_time)).setText(DateFormat.format("MM-dd kk:mm", msg.getTime_d()));
        // Only one side is visible; the other side's views stay in the row, hidden.
        row.findViewById(R.id.layout_chat_from).setVisibility(mine ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.layout_chat_to).setVisibility(mine ? View.VISIBLE : View.GONE);
        final TextView content = (TextView) row.findViewById(mine ? R.id.tv_chat_to_content : R.id.tv_chat_from_content);
        // Clears the compound drawables on each bind, so a reused row keeps none from an earlier
        // message.
        content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Type 3 is voice: the content holds a file reference, not text, and the label is the
        // length followed by two quote marks, so a length of 12 reads 12''.
        if (msg.getType_d() == 3) {
            content.setText(msg.getVoiceLength_d() + "''");
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // voicePath resolves where the file lives; playAudioAnimation then animates
                    // this row's content view.
                    player.playMusic(voicePath(msg));
                    player.playAudioAnimation(msg, content);
                }
            });
        } else {
            // Face images are drawn at 1.3 times the text size, so a 20px text gives 26px faces.
            content.setText(FaceConverter.toFaces(activity, msg.getContent_d(), (int) (content.getTextSize() * 1.3f)));
            // Removes any voice click listener a reused row may still carry.
            content.setOnClickListener(null);
        }
        if (mine) {
            // State 3 shows sending, 1 shows failed, and any other value leaves the label blank.
            int state = msg.getUploaded_d();
            ((TextView) row.findViewById(R.id.tv_chat_state)).setText(state == 3 ? activity.getString(R.string.chat_state_sending)
                    : state == 1 ? activity.getString(R.string.chat_state_failed) : "");
        } else if (!TextUtils.isEmpty(headImageUrl)) {
            // The head image is loaded only once a url is known.
            ImageLoader.getInstance().displayImage(headImageUrl, (ImageView) row.findViewById(R.id.iv_chat_from_head),
                    ImageConfigs.displayOptions());
        }
        return row;
    }

    /** A received voice is stored with its downloaded path; a recorded one with its file name in the recorder's folder. */
    private static String voicePath(ChatContentColumn msg) {
        String content = msg.getContent_d();
        // An absolute path is a downloaded voice and is used as it is; null is returned unchanged.
        if (content == null || new File(content).isAbsolute()) {
            return content;
        }
        // A relative name is looked up first in the recorder's tmpvoice folder on external
        // storage, then in the app cache directory. For example, "a.amr" gives the tmpvoice path
        // when that file exists; otherwise it gives cacheDir/a.amr, whether or not that file
        // exists.
        File recorded = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
                + "cn.weldetro" + File.separator + "tmpvoice", content);
        return recorded.exists() ? recorded.getAbsolutePath() : new File(RrkdApplication.getInstance().getCacheDir(), content).getAbsolutePath();
    }
}
