/*
 * Plays a recorded voice clip from a file path, inflating view_voice_show2, with a play area, a
 * re-record button and a close button. After setVoice gives the path and duration, taps on the
 * play area lazily create a MediaPlayer and then toggle pause and resume. A shared integer
 * playState, written by the click handler and the MediaPlayer callbacks and read by
 * refreshPlayIcon, tracks idle (0), preparing (1), playing (2) and paused (3). Close and re-record
 * pause or stop playback before calling an optional VoiceShow2Listener.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;

import java.io.File;

public class VoiceShowView2 extends LinearLayout implements View.OnClickListener
{

    private TextView timeText;
    private TextView reRecordText;
    private ImageView playIcon;
    private ImageView closeIcon;
    private View playerLayout;
    private int playState = 0;
    private String path;
    private MediaPlayer mediaPlayer;
    private long duration;
    private File file;
    /**
     * Optional; when null, close and re-record taps only change playback.
     */
    private VoiceShow2Listener voiceListener;

    public interface VoiceShow2Listener{
        void onClose();
        void onReRecord();
    }
    public String getPath() {
        return path;
    }

    public void setOnVoiceListener(VoiceShow2Listener onVoiceListener){
        this.voiceListener = onVoiceListener;
    }


    public VoiceShowView2(Context context)
    {
        this(context, null);
    }

    public VoiceShowView2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoiceShowView2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_show2, this);
        playerLayout = findViewById(R.id.layout_player);
        playIcon = (ImageView) findViewById(R.id.iv_play_icon);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        timeText = (TextView) findViewById(R.id.tv_time);
        reRecordText = (TextView) findViewById(R.id.tv_re_record);
        reRecordText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        playerLayout.setOnClickListener(this);
    }

    public void setVoice(String path, long len)
    {
        // Dropping the old player reference means the next play tap opens this new path rather
        // than resuming the earlier clip.
        this.mediaPlayer = null;
        this.path = path;
        duration = len;
        // Caption is the duration followed by ″, e.g. len 7 gives "7″点击播放".
        timeText.setText(len+"″点击播放");
        file = new File(path);
        refreshPlayIcon();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_re_record:
                // The player is paused, not released, so after re-recording is cancelled a tap on
                // the play area continues from where it stopped.
                if(mediaPlayer != null){
                    mediaPlayer.pause();
                    playState = 3;
                    refreshPlayIcon();
                }
                if(voiceListener != null){
                    voiceListener.onReRecord();
                }
                break;
            case R.id.layout_player:
                togglePlay();
                break;

            case R.id.iv_close:
                // The player is stopped and released before the listener runs, so playback never
                // continues after close.
                stopPlayer();
                if(voiceListener != null){
                    voiceListener.onClose();
                }
                break;

            default:
                break;
        }
    }

    /**
     * State 1 (preparing) matches no case, so taps during preparation only redraw the icon and
     * never start a second player.
     */
    private void togglePlay() {
        if (mediaPlayer == null) {
            startPlayer();
        } else {
            switch (playState) {
                case 2:
                    mediaPlayer.pause();
                    playState = 3;
                    break;
                case 3:
                    mediaPlayer.start();
                    playState = 2;
                    break;

            }
            refreshPlayIcon();
        }
    }

    /**
     * prepareAsync returns at once; onPrepared later starts playback and sets state 2. On
     * completion the player is reset, released and set to null with state 0, so the following tap
     * builds a new one. Any exception is printed and swallowed.
     */
    private void startPlayer(){
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(this.path);
            this.playState = 1;
            refreshPlayIcon();
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    playState = 2;
                    refreshPlayIcon();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                    mp.release();
                    mediaPlayer = null;
                    playState = 0;
                    refreshPlayIcon();
                }
            });


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Paused and idle look the same; the preparing state changes only the icon and leaves whatever
     * caption was last shown.
     */
    public void refreshPlayIcon()
    {
        switch (playState)
        {
            case 0:
            case 5:
                playIcon.setImageResource(R.drawable.ic_dingdan_yuyin_tingzhi);
                timeText.setText(duration+"″点击播放");
                break;
            case 1:
                playIcon.setImageResource(R.drawable.n12);
                break;
            case 2:
                playIcon.setImageResource(R.drawable.ic_dingdan_yuyin_bofang);
                timeText.setText("正在播放...");
                break;
            case 3:
                playIcon.setImageResource(R.drawable.ic_dingdan_yuyin_tingzhi);
                timeText.setText(duration+"″点击播放");
                break;

        }
    }

    /**
     * No-op without a player; playState and the icon are left as they were.
     */
    public void stopPlayer()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Overwritten again by the next refreshPlayIcon in states 0, 2 or 3.
     */
    public void setTime(String time)
    {
        timeText.setText(time);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        // Runs when this view or any ancestor stops being VISIBLE; pausing and setting state 3
        // lets a tap resume rather than restart.
        if (visibility != VISIBLE && mediaPlayer != null)
        {
            mediaPlayer.pause();
            playState = 3;
            refreshPlayIcon();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

}
