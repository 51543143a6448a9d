/*
 * Plays a voice clip from a file path, with one icon showing idle, preparing, playing or paused,
 * and a delete action reported through VoiceViewListener.onClose. Inflation shows the player
 * layout and hides the idle layout; both play buttons go to the same toggle and both delete views
 * to the same stop-and-notify path. playState, shared by the toggle, the MediaPlayer callbacks and
 * refreshPlayIcon, moves 0 to 1 when a player is created, 1 to 2 once prepared, between 2 and 3 on
 * taps, and back to 0 when playback completes.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

import java.io.File;

public class VoiceView extends FrameLayout implements View.OnClickListener {
    private RelativeLayout idleLayout;
    private RelativeLayout playerLayout;
    private TextView timeText;
    private TextView secondTimeText;
    private ImageView playIcon;
    private View playButton1;
    private View playButton2;
    private View deleteButton;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();
    private VoiceViewListener voiceListener;

    private int playState = 0;
    private String path;
    private long duration;
    private File file;

    public interface VoiceViewListener{
        /**
         * Called after a delete tap, once the player has been stopped and released.
         */
        void onClose();
    }

    public void setOnVoiceListener(VoiceViewListener onVoiceListener){
        this.voiceListener = onVoiceListener;
    }

    public VoiceView(Context context) {
        this(context, null);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_voice, this);
        idleLayout = (RelativeLayout) findViewById(R.id.ll_2);
        playerLayout = (RelativeLayout) findViewById(R.id.ll_1);
        secondTimeText = (TextView) findViewById(R.id.timess);
        timeText = (TextView) findViewById(R.id.times);
        playIcon = (ImageView) findViewById(R.id.player_id);
        playButton1 = findViewById(R.id.layout_play_1);
        playButton2 = findViewById(R.id.layout_play_2);
        playButton1.setOnClickListener(this);
        playButton2.setOnClickListener(this);
        deleteButton = findViewById(R.id.pulic_deletes);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.pulic_delete).setOnClickListener(this);
        // Only the player layout is shown; refreshPlayIcon then sets the idle icon before any clip
        // is supplied.
        idleLayout.setVisibility(INVISIBLE);
        playerLayout.setVisibility(VISIBLE);
        refreshPlayIcon();
    }

    /**
     * Only records the path and duration; no player is created until the first play tap.
     */
    public void setVoice(String path, long len) {
        this.path = path;
        duration = len;
        loadFile(this.path);
        refreshPlayIcon();
    }

    private void togglePlay() {
        if (mediaPlayer == null) {
            startPlayer();
        } else {
            // A tap while preparing (state 1) matches no case and only refreshes the icon, so no
            // second player is made.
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
     * State 1 shows the loading icon until onPrepared starts playback and sets 2; onCompletion
     * resets, releases and nulls the player and sets 0, so the next tap starts over. Exceptions
     * are printed and not rethrown.
     */
    private void startPlayer() {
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


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing without a player; playState and the icon are not changed here.
     */
    public void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void loadFile(String path) {
        file = new File(path);
    }

    /**
     * Icons only, no caption; states 0 and 5 share the stopped icon.
     */
    public void refreshPlayIcon() {
        switch (playState) {
            case 0:
            case 5:
                playIcon.setImageResource(R.drawable.z_noicestop);
                break;
            case 1:
                playIcon.setImageResource(R.drawable.n12);
                break;
            case 2:
                playIcon.setImageResource(R.drawable.nearby_new_p1);
                break;
            case 3:
                playIcon.setImageResource(R.drawable.nearby_new_pause);
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch ((v.getId())) {
            case R.id.layout_play_1:
            case R.id.layout_play_2:
                togglePlay();
                break;
            // Both delete views stop and release playback before notifying the listener.
            case R.id.pulic_delete:
            case R.id.pulic_deletes:
                stopPlayer();
                if(voiceListener != null){
                    voiceListener.onClose();
                }

                break;
        }

    }

}
