/*
 * Plays a local audio file through a caller-supplied MediaPlayer and animates a TextView's
 * compound drawable while that player runs. Each playAudioAnimation call cancels the previous
 * timer, sends message 3 to the previous handler and installs a new one. It then starts a timer
 * that polls the shared player every 500 ms. While the player is playing, each tick sends the next
 * frame number 0, 1 or 2; while it is not, the tick sends 4, which restores a still icon and
 * notifies the listener. The handler binds to the calling thread's Looper, so playAudioAnimation
 * must run on such a thread, normally the UI thread, where the TextView updates then happen.
 */
package cn.weldetro.ui.chat;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.db.ChatContentColumn;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
	/**
	 * Callbacks for the animation lifecycle; only animFinish is invoked here, from the handler's
	 * stop branch.
	 */
	public interface AnimActionListener {
		public void animStart();

		public void animFinish();
	}

	private static final String TAG = "AudioPlayer";

	/**
	 * Shared with the timer tasks, which poll isPlaying to decide whether to advance or stop the
	 * animation, so animation and playback only stay in step when both use this same player.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Current timer and task; stopTimer cancels and clears both before a new pair is created, so
	 * only one polling timer is live at a time.
	 */
	private TimerTask mTimerTask;
	private Timer mTimer;

	/**
	 * Handler of the most recent animation, replaced on each playAudioAnimation call.
	 */
	private AudioAnimationHandler audioAnimationHandler;

	/**
	 * Frame counter shared by all animations and never reset, so a new animation continues from
	 * the last frame; starting at 1, the ticks send 2, 0, 1, 2 and so on.
	 */
	private int index = 1;
	/**
	 * Caps the padding spaces in the duration label; because the loop checks after appending, at
	 * most 17 spaces are written.
	 */
	private static final int MAX_VOICE_BG_LENGTH = 15;

	public AudioPlayer(MediaPlayer mediaPlayer) {
		this.mMediaPlayer = mediaPlayer;
	}

	/**
	 * 播放本地文件
	 *
	 * @param currPath
	 */
	public void playMusic(String currPath) {
		try {
			// Stopping and then calling reset returns the player to the idle state that
			// setDataSource requires; on an already used player, skipping reset would make
			// setDataSource throw.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(currPath);
			// prepare blocks until the file is ready, so this whole call runs synchronously on the
			// caller's thread.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// The listener is set after start and does nothing; the end of playback is instead
			// detected by the animation timer seeing isPlaying turn false.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

				}
			});
		} catch (Exception e) {
			// Any failure while loading or starting is only printed; the player stays in whatever
			// state it reached and the caller gets no error.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the label from the duration mini and uses the given listener, text flag and draw
	 * type; drawPostion stays 0, so drawType 1 icons for incoming bubbles go in the left slot.
	 */
	public void playAudioAnimation(long mini, TextView volume, AnimActionListener listener, boolean isDispText,
			int drawType) {
		// Cancels any running poll before the fields are reused, so two timers never drive the
		// shared handler field.
		stopTimer();
		mTimer = new Timer();
		// Sends 3 to the old handler, whose switch treats it as a no-op, so the old view is left
		// as it was.
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(mini, volume, listener, isDispText, drawType);
		mTimerTask = new TimerTask() {

			// Keeps the task from stopping before playback begins: idle ticks before the first
			// playing tick still send 4 but keep polling.
			public boolean hasPlayed = false;

			@Override
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					// Cycles through 0, 1 and 2; for example, index 1 becomes 2, then 0, then 1.
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					audioAnimationHandler.sendMessage(msg);
					// Once playback has been seen and has ended, the task cancels its own timer;
					// calling Timer.cancel from inside run lets this run finish and stops all
					// later ticks.
					if (hasPlayed) {
						stopTimer();
					}
				}
			}
		};
		// The first tick runs at once and the rest follow every 500 ms on the timer's background
		// thread.
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Same as the five-argument form, but drawPositon chooses where incoming drawType 1 icons go:
	 * 0 puts them in the left slot, and any other value puts them on top.
	 */
	public void playAudioAnimation(long mini, TextView volume, AnimActionListener listener, boolean isDispText,
			int drawType, int drawPositon) {
		stopTimer();
		mTimer = new Timer();
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(mini, volume, listener, isDispText, drawType, drawPositon);
		mTimerTask = new TimerTask() {

			public boolean hasPlayed = false;

			@Override
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					audioAnimationHandler.sendMessage(msg);
					if (hasPlayed) {
						stopTimer();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Variant for a stored chat message: the handler takes the label and side from the entity, and
	 * defaults apply, meaning text shown, drawType 0 and no listener.
	 */
	public void playAudioAnimation(ChatContentColumn entity, TextView volume) {
		stopTimer();
		mTimer = new Timer();
		if (audioAnimationHandler != null) {
			Message msg = new Message();
			msg.what = 3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(entity, volume);
		mTimerTask = new TimerTask() {

			public boolean hasPlayed = false;

			@Override
			public void run() {
				if (mMediaPlayer.isPlaying()) {
					hasPlayed = true;
					index = (index + 1) % 3;
					Message msg = new Message();
					msg.what = index;
					audioAnimationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 4;
					audioAnimationHandler.sendMessage(msg);
					if (hasPlayed) {
						stopTimer();
					}
				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 500);
	}

	/**
	 * Skips any field that is already null; it is called before a new animation starts and also
	 * from inside the running task.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Receives frame numbers from the timer task and swaps the TextView's compound drawable;
	 * isleft selects left-side incoming icons, otherwise right-side outgoing ones.
	 */
	class AudioAnimationHandler extends Handler {
		TextView volume;
		boolean isleft;
		boolean isDispText = true;
		private int drawType = 0;
		private int drawPostion = 0;

		StringBuilder sb;
		AnimActionListener animActionListener;

		/**
		 * Builds the label as padding followed by the duration and two apostrophes; for mini 5
		 * that is five spaces then "5''", and for mini 30 it is 17 spaces then "30''".
		 */
		public AudioAnimationHandler(long mini, TextView volume) {
			super();
			this.volume = volume;
			isleft = true;
			sb = new StringBuilder();
			for (int i = 0; i < mini; i++) {
				sb.append(" ");
				if (i > MAX_VOICE_BG_LENGTH) {
					break;
				}
			}
			sb.append(mini + "''");
		}

		public AudioAnimationHandler(ChatContentColumn entity, TextView volume) {
			super();
			this.volume = volume;

			String name = RrkdApplication.getInstance().getRrkdUserInfoManager().getUserName();
			// When the message's sender name matches the logged-in user, the bubble is outgoing:
			// icons go on the right and the duration comes before the padding.
			if (name.equals(entity.getName_d())) {
				isleft = false;
				sb = new StringBuilder();
				sb.append(entity.getVoiceLength_d() + "''");
				for (int i = 0; i < entity.getVoiceLength_d(); i++) {
					sb.append(" ");
					if (i > MAX_VOICE_BG_LENGTH) {
						break;
					}
				}
			} else {
				isleft = true;
				sb = new StringBuilder();
				for (int i = 0; i < entity.getVoiceLength_d(); i++) {
					sb.append(" ");
					if (i > MAX_VOICE_BG_LENGTH) {
						break;
					}
				}
				sb.append(entity.getVoiceLength_d() + "''");
			}
		}

		public AudioAnimationHandler(long mini, TextView volume, AnimActionListener listener, boolean isDispText,
				int drawType, int drawPostion) {
			this(mini, volume);
			this.isDispText = isDispText;
			this.drawType = drawType;
			this.animActionListener = listener;
			this.drawPostion = drawPostion;
		}

		public AudioAnimationHandler(long mini, TextView volume, AnimActionListener listener, boolean isDispText,
				int drawType) {
			this(mini, volume);
			this.isDispText = isDispText;
			this.drawType = drawType;
			this.animActionListener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Values 0 to 2 are animation frames, 3 is a no-op sent to a replaced handler, and any
			// other value (4 in practice) ends the animation.
			switch (msg.what) {
			case 0:
				if (isleft) {
					// For incoming bubbles, drawType 0 uses the plain frames and drawType 1 uses
					// the green ones, in the left slot when drawPostion is 0 and on top otherwise;
					// other drawType values change no icon.
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f1, 0, 0, 0);
					}
					if (drawType == 1) {
						if (drawPostion == 0) {
							volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f1_green,
									0, 0, 0);
						} else {
							volume.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.chatfrom_voice_playing_f1_green, 0, 0);
						}
					}
				} else {
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f1, 0);
					}
					if (drawType == 1) {
						if (drawPostion == 0) {
							volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f1, 0);
						} else {
							volume.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.chatfrom_voice_playing_f1_green, 0, 0);
						}
					}
				}
				if (isDispText) {
					// The label is rewritten on every frame; when isDispText is false the view
					// keeps whatever text it already had.
					volume.setText(sb);
				}
				break;
			case 1:
				if (isleft) {
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f2, 0, 0, 0);
					}
					if (drawType == 1) {
						if (drawPostion == 0) {
							volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f2_green,
									0, 0, 0);
						} else {
							volume.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.chatfrom_voice_playing_f2_green, 0, 0);
						}
					}
				} else {
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f2, 0);
					}
					if (drawType == 1) {
						if (drawPostion == 0) {
							volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f2, 0);
						} else {
							volume.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.chatfrom_voice_playing_f2_green, 0, 0);
						}
					}
				}
				if (isDispText) {
					volume.setText(sb);
				}
				break;
			case 2:
				if (isleft) {
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f3, 0, 0, 0);
					}
					if (drawType == 1) {
						if (drawPostion == 0) {
							volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing_f3_green,
									0, 0, 0);
						} else {
							volume.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.chatfrom_voice_playing_f3_green, 0, 0);
						}
					}
				} else {
					if (drawType == 0) {
						volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f3, 0);
					}
					if (drawType == 1) {
						volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_f3, 0);
					}
				}
				if (isDispText) {
					volume.setText(sb);
				}
				break;
			case 3:
				break;
			// Restores the still icon on the same side; since idle ticks before playback also land
			// here, animFinish can be called several times for one animation.
			default:
				if (isleft) {
					volume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mmp560, 0, 0, 0);
				} else {
					volume.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mmp560, 0);
				}
				if (isDispText) {
					volume.setText(sb);
				}
				if (null != animActionListener) {
					animActionListener.animFinish();
				}
				break;
			}
		}
	}

	/**
	 * 返回语音文件名
	 *
	 * @param voiceUrl
	 * @return
	 */
	private String getVoiceName(String voiceUrl) {
		// Returns the part after the last slash, or "" for null, empty or slash-free input; for
		// example, "a/b/c.amr" gives "c.amr", while "c.amr" gives "" because split yields one
		// element.
		String voiceName = "";
		if (voiceUrl != null && !voiceUrl.equals("")) {
			String[] strs = voiceUrl.split("/");
			if (strs.length > 1) {
				voiceName = strs[strs.length - 1];
			}
		}
		return voiceName;
	}
}
