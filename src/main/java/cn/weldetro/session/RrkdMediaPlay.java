/*
 * Plays alert sounds and vibration for order notifications, following the user's on/off switches
 * and producing no output during a call. The constructor loads three raw sounds into a shared
 * SoundPool and stores their ids in SoundInfo holders. Each play method checks the call state and
 * the sound switch through isPlay, stops the stream started last, and then starts its own sound
 * once. mSteamId is the state those methods share, so only the most recent alert from this
 * instance keeps playing.
 */
package cn.weldetro.session;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.utils.CacheMapUtils;

/**
 * 声音和震动通知
 *
 */
public class RrkdMediaPlay {
	private static final String TAG = "RrkdMediaPlay";
	private Context mContext;
	private SoundInfo mDidiSound;
    private SoundInfo mNewOrderSound;
    private SoundInfo mNewAssignedOrderSound;
	private SoundPool mSoundPool;
	private int mSteamId;

	public RrkdMediaPlay(final Context context) {
		this.mContext = context;
		// Allows up to three simultaneous streams on the system audio stream.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 100);
		mDidiSound = new SoundInfo();
		mDidiSound.setSoundId(loadSoundFile(mContext, R.raw.alert_3deng_l));
        mNewOrderSound = new SoundInfo();
        mNewOrderSound.setSoundId(loadSoundFile(mContext, R.raw.new_order_alert));
        mNewAssignedOrderSound = new SoundInfo();
        mNewAssignedOrderSound.setSoundId(loadSoundFile(mContext, R.raw.dipatch_order));
	}

	private int loadSoundFile(Context context, int resId){
        // -1 marks a sound that could not be loaded, either because the pool is missing or because
        // load threw; the play methods test for negative ids and skip such sounds.
        int sound = -1;
		try{
			if(mSoundPool != null){
                sound = mSoundPool.load(context, resId, 1);
			}
		}catch (RuntimeException e){
            sound = -1;
		}
		return sound;
	}

	/** 
	 *  滴滴 和震动 开关
	 * @param switchType  开关标识
	 * @return true 开启
	 */
	private boolean isPlay(String switchType){
		// Any switch name other than the two known ones yields false; a missing cache entry
		// defaults to true, so alerts stay on until turned off.
		boolean rank = false;
		if("isNotifySound".equalsIgnoreCase(switchType)) {
			rank = (Boolean) CacheMapUtils.get("SOUND_STATE_KEY",true);
		}else if ("isNotifyVibrate".equalsIgnoreCase(switchType)){
			rank = (Boolean) CacheMapUtils.get("VIBRATE_STATE_KEY",true);
		}
		return rank;
	}

	/**
	 * 通知震动
	 */
	public void playVibrate(){
		final boolean isNotifyVibrate = isPlay("isNotifyVibrate");
        final boolean isbusy = RrkdApplication.getInstance().isInCall();
        if (!isbusy && isNotifyVibrate){
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Android vibration pattern: wait 10 ms, vibrate 100 ms, pause 20 ms, vibrate 200 ms;
            // repeat index -1 plays it once.
            long[] pattern = {10, 100, 20, 200};
            vibrator.vibrate(pattern, -1);
        }
	}

	/**
	 * 滴滴 通知声
	 */
	public void playDidiSound(){

        boolean isbusy = RrkdApplication.getInstance().isInCall();
		boolean isNotifySound = isPlay("isNotifySound");
		if(!isbusy && isNotifySound){
			if(mDidiSound == null || mDidiSound.getSoundId() < 0) {
				return;
			}
			// Stopping the previous stream first keeps alerts from overlapping.
			stop();
			// Full volume on both channels, priority 0, no loop, normal rate; the returned stream
			// id is kept so the next stop can end it.
			mSteamId = mSoundPool.play(mDidiSound.getSoundId(), 1, 1, 0, 0, 1);
		    Logger.d(TAG, "play:" + mSteamId);
        }
	}

    /**
     * 通知声-新订单
     */
    public void playNewOrderSound(){

        boolean isbusy = RrkdApplication.getInstance().isInCall();
        boolean isNotifySound = isPlay("isNotifySound");
        if(!isbusy && isNotifySound){
            if(mNewOrderSound == null || mNewOrderSound.getSoundId() < 0) {
                return;
            }
            stop();
            mSteamId = mSoundPool.play(mNewOrderSound.getSoundId(), 1, 1, 0, 0, 1);
            Logger.d(TAG, "play:" + mSteamId);
        }
    }

    /**
     * 通知声-新指定订单
     */
    public void playNewAssignedOrderSound(){

        boolean isbusy = RrkdApplication.getInstance().isInCall();
        boolean isNotifySound = isPlay("isNotifySound");
        if(!isbusy && isNotifySound){
            if(mNewAssignedOrderSound == null || mNewAssignedOrderSound.getSoundId() < 0) {
                return;
            }
            stop();
            mSteamId = mSoundPool.play(mNewAssignedOrderSound.getSoundId(), 1, 1, 0, 0, 1);
            Logger.d(TAG, "play:" + mSteamId);
        }
    }


    /**
	 * 停止
	 */
	private void stop(){
		// play returns 0 when it fails, so only a positive id names a stream worth stopping.
		if(mSteamId > 0 && mSoundPool != null){
			mSoundPool.stop(mSteamId);
		}
	}

	/**
	 * Holds a loaded sound id, which stays -1 until setSoundId records the pool's result.
	 */
	public class SoundInfo{
		private int soundId = -1;
		private int resId = -1;
		
		public void setSoundId(int id) {
			this.soundId = id;
		}
		
		public int getSoundId() {
			return soundId;
		}
	}
}
