/*
 * Records while a press is held: ACTION_DOWN starts a MediaRecorder writing to a fixed file in the
 * voice directory. Moves switch between kRecording and kRecordWaitCancel depending on whether the
 * finger is inside the touched view, and up or cancel stops the recorder. Each change goes through
 * setStatus to the listener, which reads getRecordFilePath and getDurationSecs after kRecordSucc.
 * Every recording overwrites the same file, so a kept clip has to be read or moved before the next
 * press.
 */
package com.obvalia.talk.baseui.utils.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvalia.utils.Logger;
import com.obvalia.utils.PathManager;

import java.io.IOException;

/**
 * Hold to record a voice clip (the platform's recorder, AMR): pressing this view, or a view that
 * hands it its touches, starts it; sliding off that view asks to cancel, releasing on it ends it (kRecordSucc, with its file and length) and
 * releasing off it drops it (kIdle).
 */
public class VoiceRecordPressAndHoldView extends View implements View.OnTouchListener {

    public enum Status {
        kIdle, kRecording, kRecordWaitCancel, kRecordSucc
    }

    public interface OnStatusChangeListener {
        void onRecordStatusChanged(Status status);
    }

    private OnStatusChangeListener listener;
    private MediaRecorder recorder;
    private String recordFilePath;
    private long startTime;
    private int durationSecs;
    private boolean showTip = true;
    private Status status = Status.kIdle;

    public VoiceRecordPressAndHoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public int getDurationSecs() {
        return durationSecs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own touches go through onTouch with itself as the view, so inside is measured
        // against this view; as a touch listener of another view, it is measured against that
        // view.
        return onTouch(this, event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The coordinates are local to the view and the edges count as inside: on a 200-pixel-wide
        // view, x = 200 is inside and x = -5 is outside.
        boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= view.getWidth() && event.getY() <= view.getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_MOVE:
                // kIdle here means nothing is recording, for example because start failed, so
                // moves are ignored.
                if (status != Status.kIdle) {
                    setStatus(inside ? Status.kRecording : Status.kRecordWaitCancel);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an ACTION_UP inside the view keeps the clip; an ACTION_CANCEL never keeps
                // it.
                stop(inside && event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        return true;
    }

    private void start() {
        recordFilePath = PathManager.instance().getVoiceDir() + "recording.amr";
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFilePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Logger.error("record: " + e);
            recorder.release();
            recorder = null;
            return;
        }
        // The clock starts only after the recorder has started, so setup time is not counted in
        // the length.
        startTime = System.currentTimeMillis();
        setStatus(Status.kRecording);
    }

    private void stop(boolean keep) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            keep = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, rounded down: a 1900 ms hold gives 1, and a 900 ms hold gives 0, which
        // ends in kIdle even when released inside.
        durationSecs = (int) ((System.currentTimeMillis() - startTime) / 1000);
        setStatus(keep && durationSecs > 0 ? Status.kRecordSucc : Status.kIdle);
    }

    private void setStatus(Status newStatus) {
        // Repeats of the same status are not reported, so a stream of move events does not flood
        // the listener. kRecordSucc is the exception and is always reported.
        if (status != newStatus || newStatus == Status.kRecordSucc) {
            status = newStatus;
            if (listener != null) {
                listener.onRecordStatusChanged(newStatus);
            }
        }
    }
}
