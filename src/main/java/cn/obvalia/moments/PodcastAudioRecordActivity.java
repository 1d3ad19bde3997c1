/*
 * Builds a screen showing the podcast's text and one button that toggles between starting and
 * stopping a recording. Stopping a good recording uploads the AAC file and finishes with it as the
 * result. A failed start or stop leaves the screen open so the user can try again. The click
 * handler, start, stop and upload share the recorder, its start time, the file path and the
 * duration, and a null recorder means nothing is recording.
 */
package cn.obvalia.moments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.htjyb.ui.widget.LoadingDialog;
import cn.htjyb.voice.Voice;
import cn.obvalia.talk.common.AppContext;

import com.obvalia.network.upload.UploadResult;
import com.obvalia.network.upload.Uploader;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;

/**
 * Records a podcast's audio on the microphone (the platform's recorder) under the podcast's text;
 * the recording is uploaded and returned as "voice" with its length ("voice_duration", seconds).
 */
public class PodcastAudioRecordActivity extends Activity {
    /**
     * Upload kind passed to the uploader for this file.
     */
    private static final int K_AUDIO = 3;
    private MediaRecorder recorder;
    private long startTime;
    private String path;
    private int duration;

    /**
     * Starts the screen for a result; audioPath and duration seed the fields, but a new recording
     * replaces both.
     */
    public static void open(Activity activity, int requestCode, String text, String audioPath, int duration) {
        Intent intent = new Intent(activity, PodcastAudioRecordActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("audio_path", audioPath);
        intent.putExtra("duration", duration);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("audio_path");
        duration = getIntent().getIntExtra("duration", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("text"));
        Button record = new Button(this);
        record.setId(R.id.tvGetAudio);
        record.setText(R.string.podcast_record_start);
        // The label follows the recorder: it turns to stop only when start really got the recorder
        // running, and back to start when stop lost the file.
        record.setOnClickListener(v -> {
            if (recorder == null) {
                start();
                if (recorder != null) {
                    record.setText(R.string.podcast_record_stop);
                }
            } else {
                stop();
                if (path != null) {
                    upload();
                } else {
                    record.setText(R.string.podcast_record_start);
                }
            }
        });
        root.addView(text);
        root.addView(record);
        setContentView(root);
    }

    private void start() {
        // Each recording gets a new file in the cache directory, named by the current time in
        // milliseconds, so successive takes get distinct files.
        path = new File(PathManager.instance().cacheDir(), "podcast_" + System.currentTimeMillis() + ".aac").getPath();
        recorder = new MediaRecorder();
        // MediaRecorder needs its source, output format, encoder and output file set in this order
        // before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(path);
        try {
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            ToastUtil.show(e.getMessage());
            recorder.release();
            recorder = null;
        }
    }

    private void stop() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ToastUtil.show(e.getMessage());
            new File(path).delete();
            path = null;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: a take of 2,999 ms gives 2.
        duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void upload() {
        LoadingDialog.show(this);
        // On success the result carries the local path and the uploaded URL; on failure only a
        // toast shows and the screen stays open.
        AppContext.getUploader().upload(path, K_AUDIO, new Uploader.UploadListener() {
            @Override
            public void onSuccess(UploadResult result) {
                LoadingDialog.dismiss(PodcastAudioRecordActivity.this);
                setResult(RESULT_OK, new Intent().putExtra("voice", new Voice(path, result.getUrl()))
                        .putExtra("voice_duration", duration));
                finish();
            }

            @Override
            public void onFailure(Exception e) {
                LoadingDialog.dismiss(PodcastAudioRecordActivity.this);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the recorder when the screen closes mid-recording.
        if (recorder != null) {
            recorder.release();
        }
    }
}
