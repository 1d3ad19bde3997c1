/*
 * A reply bar that lets the user send a comment as typed text, as a press-and-hold voice
 * recording, or with attached photos, and hands each result to a CommentViewListener. The
 * constructors inflate the layout, look up the child views, set up the send button and wire the
 * listeners, in that order. Clicks are dispatched in onClick, and recorder status changes arrive
 * in onRecordStatusChanged. A finished recording is renamed, then reported through
 * onVoiceRecorded. The host later passes the uploaded location back to sendVoice. Every send goes
 * through submit, which attaches the current reply target and the shared photo list.
 */
package com.obvalia.talk.baseui.utils.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.htjyb.ui.drawable.ColorTintHelper;
import cn.htjyb.util.UrlParser;
import cn.ipalfish.im.comment.Comment;

import com.obvalia.talk.baseui.R;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.ImageUtils;
import com.obvalia.utils.Logger;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for its own child views and as the status listener of the
 * press-and-hold recorder; bindListeners registers both.
 */
public class CommentView extends FrameLayout implements View.OnClickListener,
        VoiceRecordPressAndHoldView.OnStatusChangeListener {

    private View replyToContainer;
    private TextView replyToTextView;
    private ImageView closeImageView;
    private View recordContainer;
    private Button recordButton;
    private ViewGroup photoContainer;
    private ImageView photoImageView;

    private ImageView deleteImageView;
    private ImageView addPhotoImageView;

    private ImageView voiceControlImageView;
    private EditText inputEditText;
    private Button sendButton;
    private VoiceRecordPressAndHoldView recordView;

    /**
     * Comment being replied to, or null when not replying; it is passed unchanged as the first
     * argument of onSendComment.
     */
    private Comment currentComment;
    /**
     * Local file of the last finished recording, set by saveRecording; sendVoice deletes this file
     * before submitting.
     */
    private String recordFilePath;
    /**
     * Duration captured in saveRecording and sent later by sendVoice, so it belongs to the most
     * recent recording.
     */
    private int recordDurationSecs;

    private CommentViewListener listener;

    /**
     * The same list instance is handed to the listener on send, so later clears or replacements in
     * this view change what the listener holds.
     */
    protected ArrayList<String> photoPaths = new ArrayList<>();

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation must come first because getViews looks children up by id, and getViews must
        // precede the last two steps, which dereference those views without null checks.
        inflate2(context);
        resetComment();
        getViews();
        initSendButton();
        bindListeners();
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate2(context);
        resetComment();
        getViews();
        initSendButton();
        bindListeners();
    }

    /**
     * Subclasses may inflate another layout, but it must contain every view id that getViews looks
     * up.
     */
    protected void inflate2(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_comment, this);
    }

    private void resetComment() {
        currentComment = null;
    }

    private void getViews() {
        replyToContainer = this.findViewById(R.id.vgReplyTo);
        replyToTextView = (TextView) this.findViewById(R.id.tvReplyTo);
        closeImageView = (ImageView) this.findViewById(R.id.imvClose);
        deleteImageView = (ImageView) this.findViewById(R.id.ivDelete);
        addPhotoImageView = (ImageView) this.findViewById(R.id.ivAddPhoto);

        voiceControlImageView = (ImageView) this.findViewById(R.id.imvVoiceControl);
        recordButton = (Button) this.findViewById(R.id.btnRecord);
        recordContainer = this.findViewById(R.id.vgRecord);
        sendButton = (Button) this.findViewById(R.id.bnSend);
        inputEditText = (EditText) this.findViewById(R.id.etInput);
        recordView = (VoiceRecordPressAndHoldView) this.findViewById(R.id.recordView);

        photoContainer = (ViewGroup) this.findViewById(R.id.vgPhoto);
        photoImageView = (ImageView) this.findViewById(R.id.ivPhoto);
    }

    private void initSendButton() {
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setText(getContext().getString(R.string.my_news_reply));
        // Turns off the recorder's tip display and labels the send button with the reply string.
        recordView.setShowTip(false);
    }

    private void bindListeners() {
        // The container and the button both forward raw touches to the recorder, so a press
        // anywhere on the recording area starts and ends a recording.
        recordContainer.setOnTouchListener(recordView);
        recordButton.setOnTouchListener(recordView);
        recordView.setOnStatusChangeListener(this);

        voiceControlImageView.setOnClickListener(this);
        addPhotoImageView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
    }

    public void setAddPhotoVisible(boolean visible) {
        if (visible) {
            addPhotoImageView.setVisibility(View.VISIBLE);
        } else {
            addPhotoImageView.setVisibility(View.GONE);
        }
    }

    public void setAddPhotoButtonImageDrawable(Drawable drawable) {
        addPhotoImageView.setImageDrawable(drawable);
    }

    public void showInputKeyboard(Context context) {
        DisplayUtils.showSoftInput(inputEditText, context);
    }

    /**
     * Requires a non-null comment with an author, since its name fills both the banner and the
     * hint. In voice mode the reply banner is shown; in text mode the keyboard is raised instead.
     */
    public void setCurrentComment(Comment c) {
        currentComment = c;

        String str = getContext().getString(R.string.reply_to_title, c.getAuthor().getName());
        replyToTextView.setText(str);
        inputEditText.setHint(str);

        if (recordContainer.getVisibility() == View.VISIBLE) {
            replyToContainer.setVisibility(View.VISIBLE);
        } else {
            DisplayUtils.showSoftInput(inputEditText, getContext());
        }
    }

    /**
     * Clears the reply target, hint and photos but keeps any typed text; clearInput also empties
     * the text.
     */
    public void reset() {
        currentComment = null;
        inputEditText.setHint("");
        replyToTextView.setText("");
        photoPaths.clear();
        replyToContainer.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
    }

    public void clearInput() {
        reset();
        inputEditText.setText("");
    }

    /**
     * Expected after onVoiceRecorded, once the host has the uploaded path. It deletes the local
     * recording and submits the parsed URL with the stored duration and no text.
     */
    public void sendVoice(String path) {
        File file = new File(recordFilePath);
        file.delete();
        submit(null, new UrlParser().parse(path).getUrl(), recordDurationSecs);
    }

    /**
     * Drops the reply target only when the draft is empty: no text, not in voice mode and no
     * photos.
     */
    public void resetIfEmpty() {
        if (TextUtils.isEmpty(inputEditText.getText())
                && recordContainer.getVisibility() != VISIBLE
                && photoPaths.size() == 0) {
            reset();
        }
    }

    /**
     * A non-empty list replaces photoPaths entirely, and only the first entry is decoded for the
     * rounded preview. A null or empty list hides the preview but leaves photoPaths as it was.
     */
    public void setImage(ArrayList<String> imageUrls) {
        if (null != imageUrls && imageUrls.size() > 0) {
            photoPaths.clear();
            photoPaths.addAll(imageUrls);
            photoContainer.setVisibility(View.VISIBLE);
            Bitmap bitmap = ColorTintHelper.decodeFile(imageUrls.get(0), 800);
            if (null == bitmap) {
                bitmap = null;
            } else {
                bitmap = ImageUtils.roundCorner(bitmap,
                        DisplayUtils.dpToPx(getContext(), 4.0F),
                        DisplayUtils.dpToPx(getContext(), 50.0F));
            }

            // A failed decode leaves a null bitmap here, which clears the preview image while the
            // paths stay attached.
            photoImageView.setImageBitmap(bitmap);
        } else {
            photoContainer.setVisibility(View.GONE);
        }
    }

    public void setCommentViewListener(CommentViewListener l) {
        listener = l;
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (R.id.imvVoiceControl == id) {
            toggleVoiceMode();
        } else if (R.id.bnSend == id) {
            // Text sends carry no voice URL and a duration of 0; submit decides whether anything
            // is sent.
            submit(inputEditText.getText().toString().toString(), null, 0);
        } else if (R.id.ivDelete == id) {
            // Removes every attached photo at once, not only the previewed one.
            photoPaths.clear();
            photoContainer.setVisibility(View.GONE);
        } else if (R.id.imvClose == id) {
            reset();
        } else if (R.id.ivAddPhoto == id) {
            if (null != listener) {
                listener.onAddPhotoClicked();
            }
        }
    }

    @Override
    public void onRecordStatusChanged(VoiceRecordPressAndHoldView.Status status) {
        Logger.log("status: " + status);
        // The button label and pressed state follow the recorder: idle and success restore "hold",
        // recording shows "release to end", and waiting to cancel shows "release to cancel".
        switch (status) {
            case kIdle:
            case kRecordSucc:
                recordButton.setText(getContext().getString(R.string.hold_to_record));
                recordButton.setPressed(false);
                break;
            case kRecording: {
                recordButton.setText(getContext().getString(R.string.release_to_end));
                recordButton.setPressed(true);
            }
            break;
            case kRecordWaitCancel: {
                recordButton.setText(getContext().getString(R.string.release_to_cancel));
                recordButton.setPressed(true);
            }
            break;
            default:
                break;
        }

        // Success also persists the recording, after the button has been reset above.
        if (VoiceRecordPressAndHoldView.Status.kRecordSucc == status) {
            saveRecording();
        }
    }

    // Moves the finished recording to a timestamped file, falling back to the original path
    private void saveRecording() {
        // Gives each recording a unique timestamped name in the voice directory and deletes any
        // same-named file first, so that name is free for the rename.
        recordFilePath = PathManager.instance().getVoiceDir() + System.currentTimeMillis() + ".amr";
        File newRecord = new File(recordFilePath);
        if (newRecord.exists()) {
            newRecord.delete();
        }

        File src = new File(recordView.getRecordFilePath());
        if (!src.renameTo(newRecord)) {
            // If the rename fails, the recorder's own file is kept and reported instead, so the
            // listener always gets a path to an existing recording.
            recordFilePath = src.getPath();
        }

        // Read after the move so that sendVoice submits the duration of this recording.
        recordDurationSecs = recordView.getDurationSecs();
        if (null != listener) {
            listener.onVoiceRecorded(recordFilePath);
        }
    }

    public boolean isVoiceMode() {
        return recordContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Voice mode is on exactly when the record container is visible. Entering it hides the text
     * field and send button, shows the reply banner only when replying, and hides the keyboard.
     * That step casts the context to Activity, so this view must live in an Activity context.
     * Leaving it discards typed text and raises the keyboard.
     */
    private void toggleVoiceMode() {
        if (recordContainer.getVisibility() == View.GONE) {
            voiceControlImageView.setImageResource(R.drawable.bg_start_text_message);
            recordContainer.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            if (null != currentComment) {
                replyToContainer.setVisibility(VISIBLE);
            }
            DisplayUtils.hideSoftInput((Activity) getContext());
        } else {
            voiceControlImageView.setImageResource(R.drawable.bg_start_voice_message);
            recordContainer.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            replyToContainer.setVisibility(GONE);
            inputEditText.setText("");
            DisplayUtils.showSoftInput(this.inputEditText, getContext());
        }
    }

    private void submit(String text, String voiceUrl, int durationSecs) {
        // Nothing is sent when text, voice URL and photos are all empty, or when no listener is
        // set. For example, empty text with one photo is still sent.
        if (!(TextUtils.isEmpty(text) && TextUtils.isEmpty(voiceUrl) && photoPaths.size() == 0)
                && null != listener) {
            listener.onSendComment(currentComment,
                    voiceUrl, durationSecs, text, photoPaths);
        }
    }

    public interface CommentViewListener {
        void onSendComment(Comment comment, String voiceUrl, int durationSecs, String text, ArrayList<String> photoUrl);
        void onVoiceRecorded(String path);
        void onAddPhotoClicked();
    }
}
