/*
 * Shows a recorded voice clip with a play area, a re-record button and a close button, and plays
 * the clip from a file path through a MediaPlayer. setVoice supplies the path and duration; taps
 * on the play area then create, pause or resume the player. The integer playState is shared by the
 * click handler, the MediaPlayer callbacks and refreshPlayIcon, and selects icon and caption: 0
 * idle, 1 preparing, 2 playing, 3 paused. Close and re-record first stop or pause playback, then
 * go to an optional VoiceShowListener.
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

public class VoiceShowView extends LinearLayout implements View.OnClickListener
{

    private TextView timeText;
    private TextView reRecordText;
    private ImageView playIcon;
    private ImageView closeIcon;
    private View playerLayout;
    private int playState = 0;
    private String path;
    private MediaPlayer mediaPlayer;
    /**
     * Shown as given followed by ″, e.g. 12 becomes "12″点击播放".
     */
    private long duration;
    private File file;
    private VoiceShowListener voiceListener;

    /**
     * Receives the close and re-record taps; if none is set, those taps only affect playback.
     */
    public interface VoiceShowListener{
        void onClose();
        void onReRecord();
    }
    public String getPath() {
        return path;
    }

    public void setOnVoiceListener(VoiceShowListener onVoiceListener){
        this.voiceListener = onVoiceListener;
    }


    public VoiceShowView(Context context)
    {
        this(context, null);
    }

    public VoiceShowView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VoiceShowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView()
    {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_voice_show, this);
        playerLayout = findViewById(R.id.layout_player);
        playIcon = (ImageView) findViewById(R.id.iv_play_icon);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        timeText = (TextView) findViewById(R.id.tv_time);
        reRecordText = (TextView) findViewById(R.id.tv_re_record);
        reRecordText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        playerLayout.setOnClickListener(this);
    }

    /**
     * Clearing mediaPlayer makes the next tap on the play area build a new player for this path
     * instead of toggling an old one.
     */
    public void setVoice(String path, long len)
    {
        this.mediaPlayer = null;
        this.path = path;
        duration = len;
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


                // Re-record pauses rather than releases, so the player is kept in state 3 and a
                // later tap on the play area resumes from the same point.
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

            // Close stops and releases the player, so a later tap starts over with a new
            // MediaPlayer from the beginning.
            case R.id.iv_close:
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
     * With no player a tap starts one; otherwise it flips between playing (2) and paused (3). In
     * state 1, while still preparing, the switch matches nothing and only the icon is refreshed,
     * so repeated taps do not create a second player.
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
     * Preparation is asynchronous: state 1 shows the loading icon, onPrepared starts playback and
     * moves to 2, and onCompletion resets, releases and clears the player and returns to 0, so the
     * next tap creates a fresh one. Exceptions are only printed, not rethrown.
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

    public void hideReRecordButton(){
        reRecordText.setVisibility(View.GONE);
    }

    /**
     * Idle and paused share an icon and the duration caption; preparing swaps only the icon and
     * keeps the previous caption; playing shows 正在播放....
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
     * Does nothing when no player exists; it changes neither playState nor the icon.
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
     * The caption set here lasts until refreshPlayIcon next runs in state 0, 2 or 3, which
     * replaces it.
     */
    public void setTime(String time)
    {
        timeText.setText(time);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        // Fires when this view or an ancestor becomes INVISIBLE or GONE; playback is paused and
        // marked state 3 so a later tap resumes it.
        if (visibility != VISIBLE && mediaPlayer != null)
        {
            mediaPlayer.pause();
            playState = 3;
            refreshPlayIcon();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

}
