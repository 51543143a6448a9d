/*
 * Plays a voice clip through one Android MediaPlayer. The clip comes from a locally cached file
 * or, when no copy exists, from downloading the URL into a folder on external storage with an
 * AsyncTask. Each transition is reported to the current listener as a STATA_ code: reset sends
 * NORMAL, an armed download LOADING, a start PALYING, stop STOP, pause PAUSE, and completion STOP
 * then FINISH. Changing the listener disarms a running download, so its clip is not played. A
 * proximity sensor listener, registered on activity resume, switches between speaker and earpiece
 * and restarts playback when the route changes.
 */
package cn.weldetro.mediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.FileUtils;
import cn.weldetro.utils.StreamUtils;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MediaSound implements MediaImp {
    private AudioManager audioManager;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private Context mContext;
    private MediaPlayer mediaPlayer;
    private DownloadVoicTask downloadVoicTask;//下载文件
    private String soundpath;
    private MediaCallBackImp mListener;
    /**
     * Last route chosen by the sensor listener; it starts as speaker, so a first reading that
     * selects the speaker causes no restart.
     */
    private int currentType = TYPE_SPEAK;
    private final static int TYPE_IN_CALL = 1;
    private final static int TYPE_SPEAK = 2;
    private boolean isAttachedOnActivity = true;
    /**
     * Folder that downloads are written to and where play(int) looks for its copied resource.
     */
    private String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath().toString()
            + File.separator
            + "cn.weldetro"
            + File.separator
            + "expresses";
    /**
     * Set true by setMediaListener and cleared by each successful start in mediaPlay; read through
     * isNotifyChangeListener.
     */
    private boolean isNotifyChangeListener = false;

    private SoundSensorEventListener soundSensorEventListener = new SoundSensorEventListener();
    private boolean isOpenPhoneSpeakMode = false;

    public MediaSound(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Each system service is fetched only once; the sensor can still be null on a device without a
     * proximity sensor.
     */
    private void initSenser() {
        if (audioManager == null)
            audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        if (mSensorManager == null)
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
        if (mSensor == null)
            mSensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    private void init() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        initSenser();
    }

    @Override
    public void play(String soundpath) {
        if (!TextUtils.isEmpty(soundpath)) {
            this.soundpath = soundpath;
            play();
        }
    }

    @Override
    public void play(int rawId) {
        // Once a file named broadcast_rang exists in dir, it is played as is, whatever rawId is
        // given; only otherwise is the raw resource copied through FileUtils.
        File file = new File(dir, "broadcast_rang");
        if (!file.exists()) {
            InputStream inputStream = mContext.getResources().openRawResource(rawId);
            try {
                file = FileUtils.saveStreamToFile(mContext, inputStream, "broadcast_rang");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // MediaPlayer accepts a new data source only from its idle state, so reset must come
        // before mediaPlay.
        reset();// 重复播放
        mediaPlay(file.getAbsolutePath());
    }

    /**
     * Plays the stored path. A local copy found by Tools.getLocalVoiceFile is played at once;
     * otherwise a download is started and playback happens later in onPostExecute.
     */
    public void play() {
        reset();
        File serverFile = Tools.getLocalVoiceFile(soundpath);
        if (serverFile != null && serverFile.exists()) {
            mediaPlay(serverFile.getAbsolutePath());
        } else {
            loadFileByNet(soundpath);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            if (mListener != null) {
                mListener.onChangeState(MediaCallBackImp.STATA_PAUSE);
            }
        }
    }


    /**
     * setDataSource and prepare run synchronously on the calling thread. Any exception, including
     * a call in the wrong player state, is only printed, so no PALYING is reported and
     * isNotifyChangeListener keeps its value.
     */
    private void mediaPlay(String filePath) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();// 准备播放
                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Stops first, so the listener receives STOP and then FINISH.
                                stop();
                                if (mListener != null) {
                                    mListener.onChangeState(MediaCallBackImp.STATA_FINISH);
                                }
                            }

                        });
                mediaPlayer.start();
                if (mListener != null) {
                    mListener.onChangeState(MediaCallBackImp.STATA_PALYING);
                }
                isNotifyChangeListener = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络下载
     *
     * @param path
     */
    private void loadFileByNet(String path) {
        if (path != null) {
            // A task for the same path is not started twice while it is still running and allowed
            // to play. A different path replaces the reference without cancelling the old task.
            if (downloadVoicTask != null) {//有下载任务
                if (!downloadVoicTask.checkLoadSoundPath(path)
                        || downloadVoicTask.getStatus() == AsyncTask.Status.FINISHED
                        || !downloadVoicTask.isCanPlay) {//没有执行过
                    // If the voice folder cannot be created, no task starts and no LOADING is
                    // reported.
                    if (Tools.createVoiceDir(dir)) {
                        downloadVoicTask = new DownloadVoicTask(mListener, path);
                        downloadVoicTask.execute();
                    }
                }
            } else {
                if (Tools.createVoiceDir(dir)) {
                    downloadVoicTask = new DownloadVoicTask(mListener, path);
                    downloadVoicTask.execute();
                }
            }
        }
    }


    @Override
    public void stop() {
        if (mediaPlayer != null) {
            // After stop the player must be prepared again before start works; play() gets around
            // this by resetting first.
            mediaPlayer.stop();
            if (mListener != null) {
                mListener.onChangeState(MediaCallBackImp.STATA_STOP);
            }
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            // Returns the player to idle so a new source can be set. If release had cleared the
            // field, a fresh player is built instead and no state is reported.
            mediaPlayer.reset();
            if (mListener != null) {
                mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void release() {
        // After release the field is null and the listener is dropped; a later play rebuilds the
        // player through reset, but a listener must be set again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            if (mListener != null) {
                mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
                mListener = null;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isAttachedOnActivity() {
        return isAttachedOnActivity;
    }

    @Override
    public void setIsAttachedOnActivity(boolean isAttachedOnActivity) {
        this.isAttachedOnActivity = isAttachedOnActivity;
    }


    /**
     * 下载
     */
    class DownloadVoicTask extends AsyncTask<String, Integer, String> {
        private String soundUrl;
        private MediaCallBackImp listener;

        /**
         * Cleared by setCanPlay when the owning player gets a new listener. A disarmed task still
         * downloads but reports only FINISH instead of playing.
         */
        private boolean isCanPlay = true;//是否可以执行播放

        public DownloadVoicTask(MediaCallBackImp listener, String soundUrl) {
            this.listener = listener;
            this.soundUrl = soundUrl;
        }

        /**
         * Disarming also sends FINISH to the listener the task was created with, which is the
         * player's previous listener.
         */
        public void setCanPlay(boolean isCanPlay) {
            this.isCanPlay = isCanPlay;
            if (this.listener != null) {
                this.listener.onChangeState(MediaCallBackImp.STATA_FINISH);
            }
        }

        public boolean checkLoadSoundPath(String soundPath) {
            return soundPath != null ? soundPath.equals(soundUrl) : false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isCanPlay && listener != null) {
                listener.onChangeState(MediaCallBackImp.STATA_LOADING);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The file name comes from the MD5 hash of the URL, so the same URL always maps to the
            // same file in dir.
            String fileName = MD5Util.MD5Encode(soundUrl) + ".amr";
            InputStream stream = null;
            File f = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(soundUrl);
                String filePath = dir + File.separator + fileName;
                f = new File(filePath);
                // An existing file is deleted so createNewFile can succeed; bytes are written only
                // when that call returns true.
                if (f.exists()) {
                    f.delete();
                }
                boolean isCrteated = f.createNewFile();
                fos = new FileOutputStream(f);
                if (url != null && isCrteated) {
                    stream = url.openStream();
                    byte[] temp = new byte[1024];
                    int i;
                    while ((i = stream.read(temp)) > 0) {
                        fos.write(temp, 0, i);
                    }
                    fos.flush();
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                StreamUtils.close(fos);
                if (f != null) {
                    f.delete();
                }
            }
            // The URL is returned whether or not the download succeeded; onPostExecute decides by
            // looking for the file.
            return soundUrl;
        }

        @Override
        protected void onPostExecute(String result) {
            // A disarmed task reports only FINISH. An armed task reports PALYING before mediaPlay,
            // which sends it again on a successful start; it reports FINISH when no local file is
            // found.
            if (isCanPlay) {
                if (result != null) {//下载完成
                    if (listener != null) {
                        listener.onChangeState(MediaCallBackImp.STATA_PALYING);
                    }
                    File file = Tools.getLocalVoiceFile(result);
                    if (file != null && file.exists())
                        mediaPlay(file.getAbsolutePath());
                    else {
                        if(listener!=null)
                            listener.onChangeState(MediaCallBackImp.STATA_FINISH);
                    }
                }
                else {
                    if(listener!=null)
                        listener.onChangeState(MediaCallBackImp.STATA_FINISH);
                }

            } else {
                if (listener != null) {
                    listener.onChangeState(MediaCallBackImp.STATA_FINISH);
                }
            }
        }
    }

    @Override
    public void setMediaListener(MediaCallBackImp listener) {
        // The outgoing listener receives NORMAL first. A download still running is then disarmed,
        // so the clip requested under the previous listener is not played for the new one.
        if (mListener != null) {
            mListener.onChangeState(MediaCallBackImp.STATA_NORMAL);
        }
        mListener = listener;
        if (downloadVoicTask != null && downloadVoicTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadVoicTask.setCanPlay(false);
        }
        isNotifyChangeListener = true;
    }


    @Override
    public void onActivityPause() {
        // Stopping here sends STOP to the listener; the player needs a reset before it can play
        // again, which play() performs.
        stop();
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(soundSensorEventListener);
            }
        } catch (Exception ex) {

        }

    }

    @Override
    public void onActivityResume() {
        // Sensor listening is registered only when isOpenPhoneSpeakMode is set, a sensor manager
        // exists and the isZxqmmp setting is off.
        boolean isZxqmmp = RrkdApplication.getInstance().getRrkdSettingConfigManager().isZxqmmp();

        if (isOpenPhoneSpeakMode && mSensorManager != null && !isZxqmmp)
            mSensorManager.registerListener(soundSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public boolean isNotifyChangeListener() {
        return isNotifyChangeListener;
    }

    class SoundSensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type;

            // A reading equal to the sensor's maximum range selects the speaker, and any other
            // reading selects the earpiece in call mode. For a range of 5, a reading of 5 gives
            // speaker and a reading of 0 gives earpiece.
            float distance = event.values[0];
            if (distance == mSensor.getMaximumRange()) {
                type = TYPE_SPEAK;
                setSpeakerphoneOn(true);
            } else {
                type = TYPE_IN_CALL;
                setSpeakerphoneOn(false);
            }
            Logger.i("rrkd", "===播放中扬声器变化重新播放录音===" + type);
            // Playback restarts only on an actual route change: stop, then play() resets and
            // replays the stored path from the beginning.
            if (changeType(type)) {
                if (isPlaying()) {
                    stop();
                    play();
                }
            }
        }

        private boolean changeType(int type) {
            boolean hasChanged = false;
            if (currentType != type) {
                currentType = type;
                hasChanged = true;
                Logger.i("rrkd", "播放中扬声器变化currentType=" + currentType);
            }
            return hasChanged;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        /**
         * 设置扬声器
         *
         * @param on
         */
        private void setSpeakerphoneOn(boolean on) {
            if (on) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL,
                        AudioManager.ROUTE_EARPIECE,
                        AudioManager.ROUTE_ALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

}
