/*
 * Shows the share page for a newly created note, which is passed as the "note" intent extra.
 * initData rejects a missing note, and initViews fills ShareHelper with the author's name, the
 * note title, a link built from the note id and the author's avatar. An extra image content is
 * added when the note has share info. Each channel button maps to a fixed number passed to
 * ShareHelper.onEditItemSelected.
 */
package cn.obvalia.talk.module.note;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.ipalfish.im.event.EventType;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.note.model.NoteModel;
import cn.obvalia.talk.utils.analytics.Analytics;

import com.obvalia.talk.baseui.config.ShareUrls;
import com.obvalia.talk.baseui.share.ShareHelper;
import com.obvalia.talk.baseui.share.ShareContent;
import com.obvalia.talk.baseui.model.share.ShareInfo;

/**
 * 笔记分享页面
 */
public class NoteShareActivity extends BaseActivity implements View.OnClickListener {

    private ShareHelper shareHelper;
    private TextView subTitleText;
    private TextView promptText;
    private TextView shareRendaVelText;
    private NoteModel note;

    /**
     * Logs the page-entry event before starting the page, so the event is counted once per call.
     */
    public static void start(Context context, NoteModel noteModel) {
        Analytics.event(AppController.instance(), "share_note", "页面进入");
        Intent intent = new Intent(context, NoteShareActivity.class);
        intent.putExtra("note", noteModel);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean initData() {
        note = (NoteModel) getIntent().getSerializableExtra("note");
        // Returns false when no note was passed; initViews relies on the note, its author and its
        // id being present.
        return note != null;
    }

    @Override
    protected void getViews() {
        shareHelper = new ShareHelper(this);
        subTitleText = (TextView) findViewById(R.id.tvSubTitle);
        promptText = (TextView) findViewById(R.id.tvPrompt);
        shareRendaVelText = (TextView) findViewById(R.id.tvShareRendaVel);
    }

    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(getString(R.string.share_note_title));
        }

        subTitleText.setText(getString(R.string.create_note_successfully));
        promptText.setText(getString(R.string.share_note_with_friends));
        // The share title is the author's name followed by "的笔记"; the link is the note share URL
        // prefix with the note id appended, so id 42 gives the prefix followed by "42".
        shareHelper.setContent(note.getAuthor().getName() + "的笔记", note.getTitle(),
                ShareUrls.kNoteShareUrl.getUrl() + note.getId(),
                note.getAuthor().getAvatar(this).getUrl(), note.getAuthor().getAvatar(this).getThumb());

        ShareInfo shareInfo = note.getShareInfo();
        // Image share content is set only when the note carries share info.
        if (null != shareInfo) {
            shareHelper.setShareContent(new ShareContent(EventType.kShareNote, shareInfo.getImage().toString()));
        }
        // The button's top drawable is the app's round share logo; the other three sides stay
        // empty.
        shareRendaVelText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                AppController.controller().appShareLogoRoundResId(),
                0, 0);
    }

    @Override
    protected void registerListeners() {
        // This is the same view as shareRendaVelText, looked up again by id.
        findViewById(R.id.tvShareRendaVel).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatCircle).setOnClickListener(this);
        findViewById(R.id.tvShareWeChatFriend).setOnClickListener(this);
        findViewById(R.id.tvShareSina).setOnClickListener(this);
        findViewById(R.id.tvShareQQZone).setOnClickListener(this);
        findViewById(R.id.tvShareQQFriend).setOnClickListener(this);
        findViewById(R.id.tvShareCopyLink).setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        // This event is logged for every click, before the view id is matched.
        Analytics.event(AppController.instance(), "share_note", "点击所有分享渠道");
        // Each button id maps to one fixed item number (7, 2, 1, 3, 4, 5 or 6); a view id not
        // listed here does nothing beyond the logging above.
        if (R.id.tvShareRendaVel == id) {
            shareHelper.onEditItemSelected(7);
        } else if (R.id.tvShareWeChatCircle == id) {
            shareHelper.onEditItemSelected(2);
        } else if (R.id.tvShareWeChatFriend == id) {
            shareHelper.onEditItemSelected(1);
        } else if (R.id.tvShareSina == id) {
            shareHelper.onEditItemSelected(3);
        } else if (R.id.tvShareQQZone == id) {
            shareHelper.onEditItemSelected(4);
        } else if (R.id.tvShareQQFriend == id) {
            shareHelper.onEditItemSelected(5);
        } else if (R.id.tvShareCopyLink == id) {
            shareHelper.onEditItemSelected(6);
        }
    }

}
