/*
 * Lets the user write a new note, edit a saved draft or edit a published note, each with a title,
 * a body and a four-column photo grid. The "note" intent extra picks the mode: null means a new
 * note, isDraft() means a draft, anything else is a published note. Backing out with text typed
 * offers to save a draft, leave without saving, or cancel. Publishing checks the title and body,
 * uploads the selected photos through PictureUploader, then creates or updates the note through
 * NoteApi. On success, onNoteUploaded updates the note manager, removes any draft, and either
 * opens the share page or returns the updated note to the caller.
 */
package cn.obvalia.talk.module.note;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;
import cn.htjyb.ui.widget.XCProgressHUD;
import cn.htjyb.ui.widget.WidgetUtils;
import cn.htjyb.ui.widget.XCEditSheet;
import cn.ipalfish.im.db.TableNoteDraft;
import cn.obvalia.picture.upload.PictureUploader;
import cn.obvalia.picture.adapter.PhotoGridAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppContext;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.note.model.NoteModel;
import cn.obvalia.talk.module.note.api.NoteApi;
import cn.obvalia.talk.utils.analytics.Analytics;

import cn.ipalfish.core.message.MessageType;
import com.xcjk.baselogic.constants.NoteEventType;
import com.obvalia.callback.Teacher;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 写笔记页
 */
public class NoteEditActivity extends BaseActivity {

    private EditText titleEdit;
    private EditText descriptionEdit;
    private PhotoGridAdapter photoAdapter;
    private GridView photoGrid;
    /**
     * Null for a new note; otherwise its isDraft() flag splits draft editing from editing a
     * published note, and every save and publish branch tests it the same way.
     */
    private NoteModel note;
    private View rootView;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoteEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used to edit an existing note or draft; after a successful update, the caller gets RESULT_OK
     * with the updated note under the "note" extra. The analytics event is logged only for drafts.
     */
    public static void startForResult(Activity context, NoteModel noteModel, int requestCode) {
        if (noteModel.isDraft()) {
            Analytics.event(AppController.instance(), "edit_draft", "页面进入");
        }
        Intent intent = new Intent(context, NoteEditActivity.class);
        intent.putExtra("note", noteModel);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_note_edit;
    }

    @Override
    protected boolean initData() {
        // start() puts no extra, so note is null here and the activity runs in new-note mode.
        note = (NoteModel) getIntent().getSerializableExtra("note");
        photoAdapter = new PhotoGridAdapter(this, null, 9);
        return true;
    }

    @Override
    protected void getViews() {
        rootView = findViewById(R.id.rootView);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        descriptionEdit = (EditText) findViewById(R.id.etDescription);
        photoGrid = (GridView) findViewById(R.id.gvPhotos);
    }

    @Override
    protected void initViews() {
        // Only the published-note mode sets right-hand "save" text on the nav bar.
        if (note == null) {
            getMNavBar().setLeftText(getString(R.string.take_notes));
        } else if(note.isDraft()){
            getMNavBar().setLeftText(getString(R.string.edit_draft));
        } else {
            getMNavBar().setRightText(getString(R.string.save));
            getMNavBar().setLeftText(getString(R.string.edit_notes));
        }
        rootView.getRootView().setBackgroundColor(getResources().getColor(R.color.bg_content));

        // Cells are spaced 2dp apart both across and down.
        int padding = DisplayUtils.dpToPx(this, 2.0f);
        photoGrid.setNumColumns(4);
        photoGrid.setHorizontalSpacing(padding);
        photoGrid.setVerticalSpacing(padding);
        photoGrid.setAdapter(photoAdapter);
        // Existing photos are loaded only when the note has a non-empty photo list.
        if (null != note && null != note.getPhotos() && note.getPhotos().size() > 0) {
            photoAdapter.setPhotos(note.getPhotos());
        }

        if (note != null) {
            titleEdit.setText(note.getTitle());
            descriptionEdit.setText(note.getDescription());
        } else {
            descriptionEdit.setText("");
        }
    }

    @Override
    protected void registerListeners() {
    }

    @Override
    public void onBackPressed() {
        // If a popup was showing, this back press only closes it.
        if (WidgetUtils.dismissIfShowing(this)) {
            return;
        }

        // Only the two text fields are checked, so a note with photos but no text closes without a
        // prompt.
        if (TextUtils.isEmpty(descriptionEdit.getText()) && TextUtils.isEmpty(titleEdit.getText())) {
            super.onBackPressed();
            return;
        }

        // The ids 1, 2 and 3 are matched in the listener below; 3 (cancel) has no branch, so
        // choosing it just closes the sheet and stays on the page.
        final ArrayList<XCEditSheet.EditSheetItem> items = new ArrayList<XCEditSheet.EditSheetItem>();
        items.add(new XCEditSheet.EditSheetItem(1, getString(R.string.save)));
        items.add(new XCEditSheet.EditSheetItem(2, getString(R.string.not_save)));
        items.add(new XCEditSheet.EditSheetItem(3, getString(R.string.cancel)));

        XCEditSheet.show(this, null, items, new XCEditSheet.EditSheetListener() {

            @Override
            public void onEditItemSelected(int typeID) {
                if (1 == typeID) {
                    // Time in whole seconds. A new draft gets this same value in three argument
                    // positions, while an updated draft keeps the note's own timestamp and passes
                    // now only in the later position.
                    long now = System.currentTimeMillis() / 1000;
                    if (null == note) {
                        TableNoteDraft.insertDraft(NoteEditActivity.this, now, titleEdit.getText().toString(),
                                descriptionEdit.getText().toString(), now, now,
                                photoAdapter.getPhotoJson());
                        // The event tells other screens that the number of drafts changed.
                        EventMessage eventMessage = new EventMessage(NoteEventType.kDraftCountChanged);
                        EventBus.getDefault().post(eventMessage);
                        finish();
                    } else if (note.isDraft()) {
                        Analytics.event(AppController.instance(), "edit_draft", "点击保存");
                        TableNoteDraft.updateDraft(NoteEditActivity.this, note.getId(), titleEdit.getText().toString(),
                                descriptionEdit.getText().toString(), note.getTimestamp(),
                                now, photoAdapter.getPhotoJson());
                        EventMessage eventMessage = new EventMessage(NoteEventType.kUpdateDraft);
                        EventBus.getDefault().post(eventMessage);
                        finish();
                    } else{
                        // Saving a published note goes through the same path as the nav bar
                        // button, so the title and body checks and the photo upload still apply.
                        onNavBarRightViewClick();
                    }
                } else if (2 == typeID) {
                    if (null != note && note.isDraft()) {
                        Analytics.event(AppController.instance(), "edit_draft", "点击不保存");
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Stops at the first empty field, checking the title before the body, with a Chinese or
     * English toast chosen by the device language. Only when both fields have text does it show
     * the progress HUD and upload the selected photos; publishNote then runs with the resulting
     * JSON array.
     */
    @Override
    protected void onNavBarRightViewClick() {
        super.onNavBarRightViewClick();
        if (note != null && note.isDraft()) {
            Analytics.event(AppController.instance(), "edit_draft", "点击发布");
        }

        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请添加标题" : "Please add subject");
            return;
        }

        if (TextUtils.isEmpty(descriptionEdit.getText())) {
            ToastUtil.show(DisplayUtils.isChineseLanguage() ? "请添加内容" : "Please add context");
            return;
        }

        XCProgressHUD.show(this);
        PictureUploader.upload(this, photoAdapter.getSelectedPhotos(), note, photos -> publishNote(photos));
    }

    /**
     * 发布笔记
     */
    private void publishNote(JSONArray photos) {
        // A draft is published as a new note through createNote, not updated; only a published
        // note goes through updateNote.
        if (null == note || note.isDraft()) {
            XCProgressHUD.show(this, true);
            // The HUD is dismissed in the callback on both success and failure; a failure only
            // shows the server's error message, and the page stays open for another try.
            NoteApi.createNote(this, titleEdit.getText().toString(), descriptionEdit.getText().toString(), photos, result -> {
                XCProgressHUD.dismiss(this);
                if (result.response.success) {
                    onNoteUploaded(result.response.data);
                } else {
                    ToastUtil.show(result.response.errorMessage());
                }
            });
        } else {
            XCProgressHUD.show(this, true);
            NoteApi.updateNote(this, note.getId(), titleEdit.getText().toString(), descriptionEdit.getText().toString(), photos, result -> {
                        XCProgressHUD.dismiss(this);
                        if (result.response.success) {
                            onNoteUploaded(result.response.data);
                        } else {
                            ToastUtil.show(result.response.errorMessage());
                        }
                    }
            );
        }
    }

    /**
     * 笔记发布成功
     */
    private void onNoteUploaded(JSONObject response) {

        // 清除临时图段文件
        if (photoAdapter != null) {
            // After a successful publish, the temporary files for the selected photos are cleared.
            PictureUploader.clear(photoAdapter.getSelectedPhotos());
        }

        if (null == note || note.isDraft()) {
            // 保存笔记
            NoteModel newNote = new NoteModel().parse(response.optJSONObject("ent").optJSONObject("info"));
            newNote.setAuthor(new Teacher().parse(response.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));

            AppContext.noteManager().addNote(newNote);
            // 删除草稿
            if (note != null && note.isDraft()) {
                // Once a draft has been published, its row is deleted by the draft's id, and the
                // draft-count event is posted so lists can update.
                TableNoteDraft.deleteDraft(this, note.getId());
                EventBus.getDefault().post(new EventMessage(NoteEventType.kDraftCountChanged));
            }

            // 分享界面
            NoteShareActivity.start(this, newNote);
        } else {
            // The update branch parses the same response shape, replaces the stored note, and
            // hands the result back through setResult instead of opening the share page.
            NoteModel newNote = new NoteModel().parse(response.optJSONObject("ent").optJSONObject("info"));
            newNote.setAuthor(new Teacher().parse(response.optJSONObject("ext").optJSONArray("users").optJSONObject(0)));

            AppContext.noteManager().saveNote(newNote);
            Intent intent = new Intent();
            intent.putExtra("note", newNote);
            setResult(Activity.RESULT_OK, intent);
        }

        // 需要刷新状态
        AppContext.account().refresh(null);
        // Both branches end here, after the account refresh.
        finish();
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        // Photos picked on another screen arrive as an event; the list is converted and handed to
        // the adapter.
        if (event.getType() == MessageType.kInnerPhotoSelected) {
            photoAdapter.setPhotos(PictureUploader.toPhotoList((ArrayList) event.getData()));
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardStateChange(boolean on) {
        super.onKeyboardStateChange(on);
        // A new RelativeLayout params object is built on each call, so a rule from the previous
        // state (BELOW or ALIGN_PARENT_BOTTOM) is not carried over. Keyboard up: the photo block
        // goes under the title group and the body shrinks to 120dp. Keyboard down: the photo block
        // sits at the bottom and the body grows to 350dp.
        LinearLayout.LayoutParams descriptionEditLp = (LinearLayout.LayoutParams) descriptionEdit.getLayoutParams();
        RelativeLayout.LayoutParams photoGridLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (on) {
            photoGridLp.addRule(RelativeLayout.BELOW, R.id.vgTitle);
            descriptionEditLp.height = DisplayUtils.dpToPx(this, 120.0f);
        } else {
            photoGridLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            descriptionEditLp.height = DisplayUtils.dpToPx(this, 350.0f);
        }
        descriptionEdit.setLayoutParams(descriptionEditLp);
        findViewById(R.id.vgPhotos).setLayoutParams(photoGridLp);
    }


}
