/*
 * Turns a TextView into a voice-clip button that plays one clip and shows its playback state as
 * the left compound icon. There are two local paths into the shared mediaPlayer field: playPath
 * plays a file on disk, and playOrDownload plays a cached AMR file or first fetches it with a
 * DownloadTask into cacheDir. playFile, the completion listener, stop and the sensor callback all
 * create, pause or release that one player, and each moves currentStat, which setCurrentStat
 * redraws through refreshIcon. Unless the settings disable it, the proximity sensor switches
 * playback between speaker and earpiece by rebuilding the player and replaying through the last
 * playAction. setCurrentStateData instead sends clicks to the shared PlayerManager player 1 and
 * mirrors the given model's state through updateIcon.
 */
package cn.weldetro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 点击之后播放音频
 */
public class PlayerButton extends TextView implements SensorEventListener {
    private Context context;
    private String voiceUrl;
    private String cacheDir;
    private DownloadTask downloadTask;
    /**
     * These two values match cases 1 and 2 of refreshIcon, so setting one of them picks the
     * loading or playing drawable.
     */
    private final int stateLoading = 1;
    private final int statePlaying = 2;
    /**
     * Set to 0 by resetState, 1 while downloading, 2 while playing and 3 when paused.
     * playOrDownload starts a download only while this is 0, and updateIcon overwrites it from
     * playState.
     */
    private int currentStat = 0;
    private MediaPlayer mediaPlayer;
    private PlayStateModle playState;
    /**
     * 1: 播放本地路径，2: 播放缓存文件或下载后播放
     */
    private int playAction = 0;
    /**
     * 当前音量管理器
     */
    private AudioManager audioManager;
    /**
     * 为true时不使用距离传感器
     */
    private boolean sensorDisabled;
    /**
     * 传感器管理器
     */
    private SensorManager sensorManager;
    /**
     * 距离传感器
     */
    private Sensor proximitySensor;
    /**
     * 原有模式和铃声
     */
    private int savedMode;
    /**
     * Both values are captured once in initAudio, before playback changes anything.
     * setSpeakerphoneOn(true), the completion listener and onDetachedFromWindow write them back,
     * which undoes the silent ringer and in-call mode used for earpiece output.
     */
    private int savedRingerMode;
    private int pendingDuration = -1;
    private int pendingCount = -1;
    private String voiceTime; // 语音时间


    public PlayerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化一些方法
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // The setting is read only at construction. When it is true, audioManager, sensorManager
        // and proximitySensor stay null, so each sensor call below is guarded by this same flag.
        sensorDisabled = RrkdApplication.getInstance().getSettingsManager().isSensorDisabled();
        if (sensorDisabled != true) {
            initAudio();
        }
        // currentStat is still 0 at this point, so the idle drawable is shown.
        refreshIcon();
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public PlayerButton(Context context) {
        this(context, null);
        init(context);
    }

    @Override
    public boolean isFocused() {
        cn.weldetro.common.modules.logger.Logger.info("rrkd",
                "PlayerButton  isFoucused=" + super.isFocused());
        return super.isFocused();
    }

    /**
     * This runs before any playback, so the mode and ringer it saves are the user's own settings
     * and not the earpiece settings.
     */
    private void initAudio() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        savedRingerMode = audioManager.getRingerMode();
        savedMode = audioManager.getMode();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sensor events are tied to the window lifetime, and the matching unregister is in
        // onDetachedFromWindow.
        if (!sensorDisabled) sensorManager.registerListener(this, proximitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        // updateIcon re-reads playState, or uses 0 when there is none, so a reattached view shows
        // the shared player's current state.
        updateIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The local player is released before the audio mode is restored, so no playback goes on
        // once earpiece routing is undone.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            // 恢复原有模式和铃声
            audioManager.setRingerMode(savedRingerMode);
            audioManager.setMode(savedMode);
        }
        if (!sensorDisabled) sensorManager.unregisterListener(this);
        // This also stops the shared PlayerManager player 1 started by onIconClick, so leaving the
        // window ends playback on either path.
        if (cn.weldetro.player.PlayerManager.getPlayer(1) != null) cn.weldetro.player.PlayerManager
                .getPlayer(1).stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a proximity sensor values[0] is the distance. A reading at the maximum range counts
        // as far and chooses the speaker; anything less chooses the earpiece. Example: with a
        // range of 5, a reading of 5 turns the speaker on and a reading of 0 turns it off.
        float distance = event.values[0];
        String type = "";
        // Readings are ignored unless the local player is actually playing, so idle or paused
        // buttons never change routing.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            Log.d("PlayerButton", "===\u4e0d\u505a\u4efb\u4f55\u64cd\u4f5c===");
            System.out.println("");
            return;
        }
        if (distance >= proximitySensor.getMaximumRange()) {
            Log.d("PlayerButton", "===\u6253\u5f00\u626c\u58f0\u5668===");
            type = "\u6253\u5f00\u626c\u58f0\u5668";
            setSpeakerphoneOn(true);
        } else {
            Log.d("PlayerButton", "===\u5173\u95ed\u626c\u58f0\u5668===");
            type = "\u5173\u95ed\u626c\u58f0\u5668";
            setSpeakerphoneOn(false);
        }
        Log.d("PlayerButton", "===\u64ad\u653e\u4e2d\u626c\u58f0\u5668\u53d8\u5316\u91cd\u65b0\u64ad\u653e\u5f55\u97f3===" + type);
        // 销毁播放器
        mediaPlayer.stop();
        // The clip restarts from its beginning. Because the field is now null, playFile builds and
        // prepares a new MediaPlayer instead of resuming the old one.
        mediaPlayer.release();
        mediaPlayer = null;
        // 重置状态
        resetState();
        System.out.println("");
        // The clip is replayed along the path that was used last. Passing null makes both methods
        // fall back to voiceUrl, which playPath also overwrote with its own path.
        switch (playAction) {
            case 1:
                // 本地缓存，play的路径其实就是文件位置
                playPath(null);
                break;
            case 2:
                playOrDownload(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * audioManager is fetched again here, so this works even if initAudio never ran. The earpiece
     * branch casts the context to Activity, so the view must be created with an Activity context.
     */
    private void setSpeakerphoneOn(boolean on) {
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (on) {
            // 使用扬声器播放
            audioManager.setSpeakerphoneOn(true);
            // 恢复原有模式和铃声
            audioManager.setRingerMode(savedRingerMode);
            audioManager.setMode(savedMode);
        } else {
            // 关闭扬声器，使用听筒
            audioManager.setSpeakerphoneOn(false);
            // Turning the speaker off and switching to in-call mode together send output to the
            // earpiece. The volume keys then control the voice-call stream.
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            // 设置静音
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            ((Activity) this.context).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * 设置语音文件路径和播放时间
     *
     * @param URL
     * @param time
     */
    public void setVoicUrl(String URL, String time) {
        // 語音缓存路径
        cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
                + File.separator + "cn.weldetro" + File.separator + "expresses";
        // cacheDir is set only in this method, so it must be called before playOrDownload or
        // DownloadTask. An empty time leaves the current label unchanged.
        voiceUrl = URL;
        if (!TextUtils.isEmpty(time)) {
            voiceTime = time;
            setText(voiceTime + "\"");
        }
        refreshIcon();
    }

    public int getCurrentStat() {
        return currentStat;
    }

    /**
     * Maps currentStat to the left drawable. States 0 and 3 share the same drawable, and any other
     * value leaves the icon as it was.
     */
    public void refreshIcon() {
        int currentStat = getCurrentStat();
        switch (currentStat) {
            case 0: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_pause);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 1: {
                Drawable drawable = getResources().getDrawable(R.drawable.n12);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 2: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_p1);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 3: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_pause);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            default:
                break;
        }
    }

    /**
     * 设置单个文件备注上语音文件
     *
     * @param time
     */
    public void setSingleFileTime(String time) {
        setText(time + "\"");
        refreshIcon();
    }

    /**
     * A null path replays voiceUrl. A non-null path is stored in voiceUrl, so a later
     * sensor-triggered playPath(null) finds the same file. A file that does not exist is only
     * logged.
     */
    public void playPath(String path) {
        playAction = 1;
        String url;
        // path为null时播放voiceUrl，否则记录path并播放
        if (path == null) {
            url = voiceUrl;
        } else {
            voiceUrl = path;
            url = path;
        }
        File file = new File(url);
        try {
            // An IOException from playFile is only printed here, because playFile has already
            // released the player and reset the state.
            if (file != null && file.exists()) {
                try {
                    playFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                cn.weldetro.common.modules.logger.Logger.info("PlayerButton", " path IS NULL");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /*播放状态img点击回调*/
    private void onIconClick() {
        // Does nothing without a model or URL. In state 2 a click stops player 1; in any other
        // state it starts the URL with a handler that posts updateIcon so the icon is redrawn on
        // the view's thread.
        if (playState == null || TextUtils.isEmpty(playState.getUrl())) return;
        cn.weldetro.common.modules.logger.Logger.debug("zeng", "play:" + playState.getState());
        if (playState.getState() == 2) {
            cn.weldetro.player.PlayerManager.play(1).stop();
        } else {
            cn.weldetro.player.PlayerManager.play(1, new cn.weldetro.player.PlayStateHandler(playState) {
                @Override
                protected void onStateDispatched(int stateValue) {
                    PlayerButton.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateIcon();
                        }
                    });
                }
            }).play(playState.getUrl());
        }
    }

    /**
     * 参数初始化
     *
     * @param modle
     */
    public void setCurrentStateData(PlayStateModle modle) {
        // A null model is ignored. Each call replaces the click listener, so the view then routes
        // taps to onIconClick instead of the local player.
        if (modle != null) {
            playState = modle;
            currentStat = playState.getState();
            setText(playState.getDuration() + "\"");
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIconClick();
                }
            });
            updateIcon();
        }
    }

    /**
     * Unlike refreshIcon, this takes currentStat from playState, or 0 without a model, and treats
     * state 5 instead of 3 as the idle drawable.
     */
    public void updateIcon() {
        if (playState != null) {
            currentStat = playState.getState();
        } else {
            currentStat = 0;
        }
        switch (currentStat) {
            case 0: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_pause);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 1: {
                Drawable drawable = getResources().getDrawable(R.drawable.n12);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 2: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_p1);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            case 5: {
                Drawable drawable = getResources().getDrawable(R.drawable.nearby_new_pause);
                this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            break;
            default:
                break;
        }

    }

    /**
     * 如果本地存在缓存文件播放本地文件，否则下载之后播放
     *
     * @param URL
     */
    public void playOrDownload(String URL) {
        // A null argument falls back to voiceUrl set by setVoicUrl.
        pendingDuration = -1;
        playAction = 2;
        String url = URL;
        if (url == null) {
            url = voiceUrl;
        }
        // Cached files are looked up by URL; the download saves them under the URL's
        // MD5Util.MD5Encode value plus ".amr" in cacheDir.
        File file = CommonUtils.getCachedAmrFile(url);
        // If a cached file fails to prepare, it is deleted and downloaded again, so a broken cache
        // entry gets one replacement.
        if (file != null && file.exists()) {
            try {
                playFile(file);
            } catch (IOException e) {
                file.delete();
                // A download starts only while currentStat is 0. Repeated taps while a clip is
                // loading (1) or playing (2) start no second task.
                if (CommonUtils.ensureDir(cacheDir) && getCurrentStat() == 0) {
                    downloadTask = new DownloadTask();
                    if (downloadTask.getStatus() != AsyncTask.Status.RUNNING)
                        downloadTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
                }
            }
        } else {
            // The SD card check happens only on the download branch; a cached file plays without
            // it.
            if (CommonUtils.checkSdCard(getContext()) && CommonUtils.ensureDir(cacheDir) &&
                    getCurrentStat() == 0) {
                downloadTask = new DownloadTask();
                if (downloadTask.getStatus() != AsyncTask.Status.RUNNING)
                    downloadTask.execute(url, MD5Util.MD5Encode(url) + ".amr");
            }
        }
    }

    /**
     * params[0] is the source URL and params[1] is the file name inside cacheDir. It returns 100
     * after the copy or -1 on any exception, and onPostExecute hands that result to
     * onDownloadResult on the UI thread.
     */
    class DownloadTask extends AsyncTask<String, Integer, Integer> {
        private String downloadUrl;

        @Override
        protected Integer doInBackground(String... params) {
            // This runs on the background thread. setCurrentStat only sets the field and posts the
            // redraw, so the icon changes on the UI thread.
            setCurrentStat(stateLoading);
            String urlStr = params[0];
            downloadUrl = urlStr;
            String fileName = params[1];
            URL url;
            InputStream inputStream = null;
            try {
                url = new URL(urlStr);
                String path = cacheDir + File.separator + fileName;
                cn.weldetro.common.modules.logger.Logger.info("PlayerButton", "path " + path);
                File file = new File(path);
                // An old file of the same name is deleted first so that createNewFile can create a
                // fresh, empty one.
                if (file.exists()) file.delete();
                boolean isFileCrateSuccess = file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                if (url != null && isFileCrateSuccess) {
                    inputStream = url.openStream();
                    // Copies in 1024-byte chunks until read returns 0 or -1.
                    byte temp[] = new byte[1024];
                    int count = 0;
                    while ((count = inputStream.read(temp)) > 0) {
                        fos.write(temp, 0, count);
                    }
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // Returns 100 when the download finished, so onDownloadResult plays the downloaded
            // file.
            return 100;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onDownloadProgress(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadResult(result);
        }

        protected void onDownloadProgress(Integer... values) {
            setCurrentStat(stateLoading);
        }

        protected void onDownloadResult(Integer result) {
            // On success the file is found through the same getCachedAmrFile lookup as
            // playOrDownload, so the name given in params[1] must match that lookup. A result of
            // -1 goes back to idle.
            if (result == 100) {
                setCurrentStat(statePlaying);
                File file = CommonUtils.getCachedAmrFile(downloadUrl);
                if (file != null) {
                    try {
                        playFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    resetState();
                }
            } else {
                resetState();
            }
        }
    }

    private void playFile(File amrFile) throws IOException {
        // Acts as a toggle: while playing, a call pauses (state 3). Otherwise it resumes the
        // existing player, or creates and prepares one for amrFile when none exists. An existing
        // player ignores amrFile. Example: first tap plays, second pauses, third resumes from the
        // same point.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Log.d("PlayerButton", "===\u64ad\u653e\u6682\u505c===");
            setCurrentStat(3);
            mediaPlayer.pause();
        } else {
            Log.d("PlayerButton", "===\u51c6\u5907\u64ad\u653e===");
            setCurrentStat(statePlaying);
            if (mediaPlayer == null) {
                Log.d("PlayerButton", "===\u5f00\u59cb\u64ad\u653e===");
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(amrFile.getAbsolutePath());
                    // If prepare fails, the player is released and an IOException is thrown.
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    Log.e("player", "player  prepare() err");
                    mediaPlayer.release();
                    mediaPlayer = null;
                    resetState();
                    throw new IOException(e.getMessage());
                }
            }
            // The listener is set again before each start, so a resumed player still resets the
            // state when it ends.
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.start();
        }
    }

    /**
     * When a clip ends, the player is released so the next play builds a new one. The icon returns
     * to idle and the saved ringer and mode are restored.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer
            .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            resetState();
            if (audioManager != null) {
                // 恢复原有模式和铃声
                audioManager.setRingerMode(savedRingerMode);
                audioManager.setMode(savedMode);
            }
        }
    };

    /** Pauses the voice while it plays; resume goes on from there. */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setCurrentStat(3);
        }
    }

    public void resume() {
        // Does nothing after stop or completion, because the player is then null.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            setCurrentStat(statePlaying);
            mediaPlayer.start();
        }
    }

    /** Ends the voice and releases the player. */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        resetState();
    }

    /** The screen pauses: the voice stops. */
    public void onPause() {
        stop();
    }

    /** The screen resumes: the icon shows the state again. */
    public void onResume() {
        refreshIcon();
    }

    private void resetState() {
        setCurrentStat(0);
    }

    /**
     * The field changes at once, while the redraw is posted, so this can be called from
     * DownloadTask's background thread and still redraws on the UI thread.
     */
    public void setCurrentStat(int currentStat) {
        this.currentStat = currentStat;
        post(new Runnable() {
            @Override
            public void run() {
                refreshIcon();
            }
        });
    }
}
