/*
 * Opens each of the classroom's dialogs from one shared instance with no fields; every method gets
 * its activity, lesson and controller as arguments. The ask-for-help and report dialogs send what
 * the user confirmed through the controller. The exit paths call activity.onExitClassRoom and then
 * finish. The level panel fills a single-choice list from the levels and passes a pick back to the
 * caller through onSelect, together with the id of the tile's user.
 */
package cn.obvalia.talk.module.classroom.classroom.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvalia.utils.toast.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.htjyb.ui.widget.WidgetUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomActivity;
import cn.obvalia.talk.module.classroom.classroom.ClassRoomUserView;
import cn.obvalia.talk.module.classroom.classroom.controller.ClassRoomController;
import cn.obvalia.talk.module.classroom.dialog.AskForHelpDialog;
import cn.obvalia.talk.module.classroom.model.ClassRoomLesson;
import cn.obvalia.talk.module.course.model.CourseLevel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The classroom's dialogs: asking for help (student), reporting an issue (teacher, also before
 * leaving), leaving, the room's notices and the next-lesson warning, and the level panel of the
 * portrait classroom.
 */
public final class ClassRoomDialogHelper {
    /**
     * The only instance, because the constructor is private; callers share it, since it keeps no
     * state between calls.
     */
    public static final ClassRoomDialogHelper INSTANCE = new ClassRoomDialogHelper();

    private ClassRoomDialogHelper() {
    }

    /** The student's question goes to the room (an empty one gets the tip); the toast thanks them. */
    public void showAskForHelp(Activity activity, String title, String hint, String tip,
                               ClassRoomController controller, ClassRoomLesson lesson) {
        AskForHelpDialog.show(activity, title, hint, tip, new AskForHelpDialog.ConfirmQuestionListener() {
            @Override
            public void onConfirm(boolean confirm, String reason, String question) {
                // Only a confirmed dialog sends anything; a cancel sends nothing and shows no
                // toast.
                if (confirm) {
                    controller.askForHelp(lesson.getLessonId(), reason, question);
                    // The toast shows right after askForHelp is called and does not wait for any
                    // result.
                    ToastUtil.show(activity.getString(R.string.ask_for_help_sent));
                }
            }

            @Override
            public void onGeneralIssues() {
            }
        });
    }

    /** The teacher's report of an issue with the page that shows. */
    public void showReportIssue(Activity activity, String title, String hint, String tip,
                                ClassRoomController controller, ClassRoomLesson lesson, String issueType,
                                String pageInfo, String photoUrl) {
        AskForHelpDialog.show(activity, title, hint, tip, new AskForHelpDialog.ConfirmQuestionListener() {
            @Override
            public void onConfirm(boolean confirm, String reason, String question) {
                if (confirm) {
                    // A non-null issueType replaces the reason the user picked; with null, the
                    // dialog's reason is sent. The page info and photo URL go along as given.
                    controller.reportIssue(lesson.getLessonId(), issueType == null ? reason : issueType,
                            question, pageInfo, photoUrl);
                }
            }

            @Override
            public void onGeneralIssues() {
            }
        });
    }

    /** Asks before leaving; leaving reports the class's end first. */
    public void showExitConfirm(ClassRoomActivity activity, ClassRoomLesson lesson, ClassRoomController controller) {
        // Only a confirmation leaves, and it calls onExitClassRoom before finish in the same
        // callback.
        WidgetUtils.showAlert(activity.getString(R.string.class_room_exit_confirm), activity, isConfirm -> {
            if (isConfirm) {
                activity.onExitClassRoom();
                activity.finish();
            }
        });
    }

    /** A teacher leaving a long class reports how it went, then leaves; a cancel stays. */
    public void showReportBeforeExit(ClassRoomActivity activity, ClassRoomLesson lesson, ClassRoomController controller) {
        AskForHelpDialog.show(activity, activity.getString(R.string.report_issue_title),
                activity.getString(R.string.report_issue_hint), activity.getString(R.string.report_issue_tip),
                new AskForHelpDialog.ConfirmQuestionListener() {
                    @Override
                    public void onConfirm(boolean confirm, String reason, String question) {
                        if (confirm) {
                            // Unlike showReportIssue, no page info or photo is attached. The
                            // report is sent before the activity exits and finishes.
                            controller.reportIssue(lesson.getLessonId(), reason, question, null, null);
                            activity.onExitClassRoom();
                            activity.finish();
                        }
                    }

                    @Override
                    public void onGeneralIssues() {
                    }
                });
    }

    /** A notice of the room: its "msg". */
    public void showNotice(Activity activity, String json) {
        // Malformed JSON throws here and is dropped, so no dialog shows. A JSON without msg shows
        // optString's default instead.
        try {
            WidgetUtils.showAlert(new JSONObject(json).optString("msg"), activity, null).setCancelShown(false);
        } catch (JSONException ignored) {
        }
    }

    public void showNextLessonDialog(String info, Activity activity, ClassRoomController controller,
                                     ClassRoomLesson lesson) {
        // The notice text shows with one confirm button, labelled from dialog_button_i_see. With a
        // null callback, closing it starts nothing further.
        WidgetUtils.showAlert(info, activity, null).setCancelShown(false)
                .setConfirmText(activity.getString(R.string.dialog_button_i_see));
    }

    /**
     * The levels beside the student's tile: tapping another level selects it (shown again with
     * it), tapping the selected one closes the panel.
     */
    public void showLevelSelector(Activity activity, ClassRoomUserView userView, View levelView, ListView levelsList,
                                  List<CourseLevel> levels, CourseLevel selected,
                                  Function2<Long, CourseLevel, Unit> onSelect) {
        // The names are kept in the same order as levels, so a row's position indexes the matching
        // level on a click.
        List<String> names = new ArrayList<>();
        for (CourseLevel level : levels) {
            names.add(level.getName());
        }
        levelsList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        levelsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The selected level is matched by id, not by object. With selected null the loop never
        // runs and no row is checked. Example: levels with ids 3, 5 and 7 and a selected id of 5
        // check row 1.
        for (int i = 0; selected != null && i < levels.size(); i++) {
            if (levels.get(i).getId() == selected.getId()) {
                levelsList.setItemChecked(i, true);
            }
        }
        levelView.setVisibility(View.VISIBLE);
        // This replaces any earlier click listener. It uses the selected level passed to this
        // call, so a new pick counts as selected only after showLevelSelector is called again with
        // it.
        levelsList.setOnItemClickListener((parent, view, position, id) -> {
            CourseLevel level = levels.get(position);
            if (selected != null && selected.getId() == level.getId()) {
                levelView.setVisibility(View.GONE);
            } else {
                // The panel stays open after onSelect. It closes only when the already selected
                // level is tapped.
                onSelect.invoke(userView.getUser().getId(), level);
            }
        });
    }

    /** The report screen's answer: the issue's kind, to report it with. */
    public void handleReportResult(Activity activity, Intent data, Function1<String, Unit> report) {
        // With data null, report still runs, with a null kind.
        report.invoke(data == null ? null : data.getStringExtra("issue_type"));
    }
}
