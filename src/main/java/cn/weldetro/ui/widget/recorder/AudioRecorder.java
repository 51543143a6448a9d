/*
 * Wraps an Android MediaRecorder that captures microphone audio as AMR narrow-band into a
 * temporary file. It keeps a small state value, idle or recording, and reports it to one
 * StateListener. startRecording checks the record permission, creates the file and starts the
 * recorder; stopMediaRecorder or stopAll later stops it and stores the whole seconds recorded.
 * discard stops everything, deletes the file and returns to idle with a zero duration. The
 * recorder, file, start time and duration are shared fields, so one instance handles one recording
 * at a time.
 */
package cn.weldetro.ui.widget.recorder;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 录音控制
 */
public class AudioRecorder implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener
{

    /**
     * Current state, one of the STATE_ constants; changed through setState so the listener hears
     * each change once.
     */
    int state = 0;
    StateListener listener = null;
    long recordStartTime = 0; // Date in millis
    /**
     * Whole seconds of the last stopped recording; zeroed only by discard.
     */
    int recordedSeconds = 0;
    /**
     * Temp file of the current or last recording; null before the first start and after discard.
     */
    File sampleFile = null;
    MediaRecorder mediaRecorder = null;
    MediaPlayer mediaPlayer = null;

    /**
     * Codes passed to StateListener.onError: a failed prepare or start gives ERROR_INTERNAL, a
     * failed start during a call gives ERROR_IN_COMMUNICATION, and a MediaPlayer error gives
     * ERROR_RECORDING.
     */
    public static final int ERROR_INTERNAL = 2;
    public static final int ERROR_RECORDING = 1;
    public static final int ERROR_IN_COMMUNICATION = 3;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_RECORDED_LOGFILE_OK = 2; 

    /**
     * The recorder widgets compare elapsed seconds against this limit to stop automatically;
     * AudioRecorder itself does not enforce it.
     */
    public static final int AUDIO_MAX_DURATION_SECOND = 60;

    /**
     * 设置录音状态监听器
     */
    public void setListener(StateListener listener)
    {
        this.listener = listener;
    }

    /**
     * 获取录音状态
     */
    public int getState()
    {
        return state;
    }

    /**
     * 获得录音经过时间（秒）
     */
    public int getElapsedSeconds()
    {
        // Counts from recordStartTime using integer division, so 2,999 ms gives 2; any other state
        // gives 0.
        return (state == STATE_RECORDING || state == STATE_RECORDED_LOGFILE_OK)
                ?
                (int)((System.currentTimeMillis() - recordStartTime) / 1000)
                :
                0;
    }

    /**
     * 获得录音总共时间（秒）
     */
    public int getDuration()
    {
        return recordedSeconds;
    }

    /**
     * 获得音频文件对象
     */
    public File getSampleFile()
    {
        return sampleFile;
    }

    /** The loudest level (0 to 32767) since the last call while recording, else 0 (the chat's volume image). */
    public int getMaxAmplitude()
    {
        return mediaRecorder != null && state == STATE_RECORDING ? mediaRecorder.getMaxAmplitude() : 0;
    }

    /**
     * 停止录音，删除文件
     */
    public void discard()
    {
        // stopAll runs first so the recorder is released before its output file is deleted.
        stopAll();
        if (sampleFile != null)
            sampleFile.delete();
        sampleFile = null;
        recordedSeconds = 0;
        // Notifies idle directly rather than through setState, so the listener hears it even when
        // the state was already idle.
        notifyStateChanged(STATE_IDLE);
    }

    /**
     * 开启录音
     */
    public void startRecording(int outputfileformat, String extension, Context context)
    {
        // Without the permission only a toast is shown; the state, file and recorder stay as they
        // were.
        if(!hasRecordPermission()){
            ToastUtil.show(context, "请在设置中打开应用语音权限");
        }else{
            // createTempFile adds a unique number between the timestamped prefix and the
            // extension, so each start gets a new file.
            String sampleDirPath = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + File.separator
                    + "cn.weldetro" + File.separator + "tmpvoice";
            File sampleDir = new File(sampleDirPath);
            try {
                sampleDir.mkdirs();
                sampleFile = File.createTempFile("recording" + System.currentTimeMillis(), extension,
                        sampleDir);
                Logger.log("app", "录音临时path=" + sampleFile.getAbsolutePath());
            } catch (Exception e) {
                // If the external directory cannot be used, the file is created in the app's cache
                // directory instead.
                RrkdApplication.getInstance().getCacheDir();
                try {
                    sampleFile = File.createTempFile("recording" + System.currentTimeMillis(), extension,
                            RrkdApplication.getInstance().getCacheDir().getAbsoluteFile());
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            Logger.log("Recorder", "mSampleFile ==== " + sampleFile.getAbsolutePath());
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // output file, then prepare and start.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(outputfileformat);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(sampleFile.getAbsolutePath());
            try
            {
                mediaRecorder.prepare();
            }
            catch (IOException e)
            {
                // A failed prepare reports ERROR_INTERNAL and frees the native recorder; the state
                // stays idle.
                notifyError(ERROR_INTERNAL);
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            }
            try
            {
                mediaRecorder.start();
            }
            catch (RuntimeException e)
            {
                // A failed start is reported as ERROR_IN_COMMUNICATION when the audio mode shows a
                // call or communication session, otherwise as ERROR_INTERNAL.
                AudioManager audioMngr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                boolean isInCall = (audioMngr.getMode() == AudioManager.MODE_IN_CALL
                        || audioMngr.getMode() == AudioManager.MODE_IN_COMMUNICATION);

                if (isInCall)
                    notifyError(ERROR_IN_COMMUNICATION);
                else
                    notifyError(ERROR_INTERNAL);
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                return;
            }
            
            // The start time is taken only after start succeeds, so elapsed and recorded seconds
            // do not include prepare time.
            recordStartTime = System.currentTimeMillis();
            setState(STATE_RECORDING);
        }
        
    }

    /**
     * 结束录音
     */
    public void stopMediaRecorder()
    {
        // Has no effect when no recording is running, so repeated stops change nothing.
        if (mediaRecorder != null)
        {
            try
            {
                // stop throws a RuntimeException when no audio data was captured, such as after a
                // very short press; that exception is caught below, and recordedSeconds then keeps
                // its old value.
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
                // Whole seconds again by integer division: a stop 4,600 ms after the start stores
                // 4.
                recordedSeconds = (int)((System.currentTimeMillis() - recordStartTime) / 1000);
                setState(STATE_IDLE);
            } 
            catch(IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (RuntimeException re)
            {
                re.printStackTrace();
            }
            finally
            {
                // Runs on every path, so after a thrown stop the recorder is still released and
                // the state still returns to idle; after a successful stop the recorder is already
                // null and the state already idle.
                if (mediaRecorder != null)
                    mediaRecorder.release();
                mediaRecorder = null;
                setState(STATE_IDLE);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopMediaPlayer()
    {
        // Stops and releases any player, then returns to idle.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            setState(STATE_IDLE);
        }
    }

    public void stopAll()
    {
        // stopMediaRecorder handles its own exceptions, so this catch covers an
        // IllegalStateException from the player's stop.
        try
        {
            stopMediaRecorder();
            stopMediaPlayer();
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion.
        stopAll();
        notifyError(ERROR_RECORDING);
        return true;
    }

    // overriden from MediaPlayer.OnCompletionListener interface
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        stopAll();
    }

    private void setState(int state)
    {
        // Calls with the same state are ignored, so the listener hears each transition only once.
        if (state != this.state)
        {
            this.state = state;
            notifyStateChanged(this.state);
        }
    }

    private void notifyStateChanged(int state)
    {
        if (listener != null)
            listener.onStateChanged(state);
    }

    private void notifyError(int error)
    {
        if (listener != null)
            listener.onError(error);
    }
    /**
     * Callbacks from AudioRecorder: onStateChanged receives a STATE_ constant and onError an
     * ERROR_ constant.
     */
    public interface StateListener
    {
        public void onStateChanged(int state);
        public void onError(int error);
    }
    
   /**
    * 判断录音权限
    */
    private boolean hasRecordPermission() {  
        
        // Finds the app's process by name among the running processes to get its pid and uid, then
        // asks whether that pair holds RECORD_AUDIO. If no process matches, pid and uid stay 1 and
        // that pair is checked.
        ActivityManager mActivityManager=(ActivityManager) RrkdApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        int pid = 1;
        int uid = 1;

        for (RunningAppProcessInfo amProcess : mRunningProcess) {
             if (amProcess.processName.equals("cn.weldetro")) {
                pid = amProcess.pid;
                uid = amProcess.uid;
                break;
            }
        }
        
        String permName = android.Manifest.permission.RECORD_AUDIO;
     
        int reslut =  RrkdApplication.getInstance().checkPermission(permName, pid, uid); 
        
        return reslut == PackageManager.PERMISSION_GRANTED;
    }  
   
}
