/*
 * Plays a notification sound and vibration for alerts, and each is gated on a cached user setting
 * and suppressed while the application reports a call in progress. The constructor loads three raw
 * sounds into one SoundPool and keeps each sample id in a SoundHandle, where -1 means the sound
 * did not load.
 */
package cn.weldetro.session;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.CacheMap;

/**
 * 消息提醒控制器
 *
 */
public class NotifyAlerter {

    private Context context;
    private SoundPool soundPool;

    private SoundHandle alertSound;
    private SoundHandle newOrderSound;
    private SoundHandle dispatchSound;

    /**
     * Stream id from the last play call; it stays 0 until something has played, and SoundPool.play
     * also returns 0 on failure, so stopSound skips both cases.
     */
    private int playingStreamId;

    public NotifyAlerter(Context ctx){
        this.context = ctx;
        // Allows at most three streams at once on the system audio stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 100);
        alertSound = new SoundHandle();
        alertSound.setSoundId(loadSound(ctx, R.raw.alert_3deng_l));

        newOrderSound = new SoundHandle();
        newOrderSound.setSoundId(loadSound(ctx, R.raw.new_order_alert));

        dispatchSound = new SoundHandle();
        dispatchSound.setSoundId(loadSound(ctx, R.raw.dipatch_order));
    }

    /**
     * Returns the pool's sample id, or -1 when the pool is missing or loading throws, so callers
     * can test for an id of at least 0 before playing.
     */
    private int loadSound(Context ctx, int rid) {
        int id = -1;
        try {
            if (soundPool!=null){
                id = soundPool.load(ctx, rid, 1);
            }
        } catch (RuntimeException e) {
        }
        return id;
    }

    /**
     * Compares the two known keys case-insensitively and reads their cached flags; any other key
     * yields false, which would turn the alert off.
     */
    private boolean isSettingEnabled(String key) {
        boolean isPlay = false;
        if ("isNotifySound".equalsIgnoreCase(key)) {
            isPlay = (Boolean)CacheMap.cacheGet("SOUND_STATE_KEY", true);
        }else if ("isNotifyVibrate".equalsIgnoreCase(key)) {
            isPlay = (Boolean)CacheMap.cacheGet("VIBRATE_STATE_KEY", true);
        }
        return isPlay;
    }

    public void vibrate() {
        boolean isPlay = isSettingEnabled("isNotifyVibrate");
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        if (!isbusy && isPlay) {
            Vibrator mvibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {10, 100, 20, 200}; // OFF/ON/OFF/ON
            // A repeat index of -1 plays the pattern once.
            mvibrator.vibrate(pattern, -1);
        }
    }

    public void playSound() {
        boolean isbusy = RrkdApplication.getInstance().isInCall();
        boolean isPlay = isSettingEnabled("isNotifySound");
        if (!isbusy && isPlay) {
            if (alertSound != null && alertSound.getSoundId() >=0) {
                // Stops the previous alert first, so back-to-back alerts restart the sound instead
                // of stacking streams.
                stopSound();
                playingStreamId = soundPool.play(alertSound.getSoundId(), 1.0f, 1.0f, 0, 0, 1);
                Logger.debug("RrkdMediaPlay", "play:" + playingStreamId);
            }
        }
    }

    private void stopSound() {
        if(playingStreamId > 0 && soundPool != null) soundPool.stop(playingStreamId);
    }


    public class SoundHandle
    {
        private int soundId=-1;
        private int streamId=-1;

        public void setSoundId(int id){
            soundId = id;
        }
        public int getSoundId(){
            return soundId;
        }
    }
}
