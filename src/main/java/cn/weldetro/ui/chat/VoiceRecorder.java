package cn.weldetro.ui.chat;

import android.content.Context;
import android.media.MediaRecorder;

import cn.weldetro.ui.widget.recorder.AudioRecorder;

import java.io.File;

/**
 * The chat's voice recording on the widgets' AudioRecorder: an AMR file recorded from start to
 * stop, with the level of the sound while recording.
 */
public class VoiceRecorder {
    private final Context context;
    private final AudioRecorder recorder = new AudioRecorder();

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void start() {
        // AMR narrowband, with ".amr" as the file suffix.
        recorder.startRecording(MediaRecorder.OutputFormat.AMR_NB, ".amr", context);
    }

    public void stop() {
        recorder.stopAll();
    }

    public boolean isRecording() {
        // True only while the recorder reports STATE_RECORDING.
        return recorder.getState() == AudioRecorder.STATE_RECORDING;
    }

    /** The loudest level (0 to 32767) since the last call. */
    public int getMaxAmplitude() {
        return recorder.getMaxAmplitude();
    }

    /**
     * Returns "" rather than null while the recorder has no file; getFileName does the same.
     */
    public String getFilePath() {
        File file = recorder.getSampleFile();
        return file == null ? "" : file.getAbsolutePath();
    }

    public String getFileName() {
        File file = recorder.getSampleFile();
        return file == null ? "" : file.getName();
    }

    /** Stops and deletes the recording (too short to send). */
    public void discard() {
        recorder.discard();
    }
}
