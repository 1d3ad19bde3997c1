/*
 * Debug screen that opens an online classroom from a typed or scanned URL. The scan button starts
 * the QR capture screen with request 1001, and onActivityResult puts the returned text into the
 * input. The open button reads the onlineclasstype query parameter to pick a classroom route, or
 * opens a web view otherwise. Classroom routes need microphone and then camera permission before
 * ARouter navigates with the URL as test_url. The replay checkbox state is kept in replayEnabled.
 */
package cn.obvalia.talk.module.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.htjyb.autoclick.AutoClick;
import cn.htjyb.autoclick.AutoClickHelper;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.R;
import cn.obvalia.talk.zxing.CaptureActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.analytics.Analytics;
import com.obvalia.utils.permission.PermissionHelper;
import com.obvalia.utils.toast.ToastUtil;

/**
 * Registered with ARouter under this path, so it can be opened by route name.
 */
@Route(path = "/online_class/classroom/test")
public class ClassRoomTestActivity extends Activity {

    private EditText idInput;

    private CheckBox replayCheckBox;

    private Button openPrepareButton;

    /**
     * Updated on every toggle of the replay checkbox.
     */
    private boolean replayEnabled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_test);

        idInput = findViewById(R.id.class_room_test_id);
        replayCheckBox = findViewById(R.id.class_room_test_replay);
        openPrepareButton = findViewById(R.id.btn_open_prepare);

        openPrepareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                Intent intent = new Intent(ClassRoomTestActivity.this, CaptureActivity.class);
                // 1001 is matched in onActivityResult to accept the scanned text.
                startActivityForResult(intent, 1001);
            }
        });

        replayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                replayEnabled = isChecked;
            }
        });

        findViewById(R.id.class_room_test_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is parsed as a URL whose query parameters choose the screen.
                String url = idInput.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.show("请输入内容");
                } else {
                    Uri uri = Uri.parse(url);
                    String type = uri.getQueryParameter("onlineclasstype");
                    // A missing parameter becomes 0 and falls to the default branch. A non-numeric
                    // value is reported as invalid input.
                    int onlineclasstype;
                    try {
                        onlineclasstype = type == null ? 0 : Integer.valueOf(type);
                    } catch (NumberFormatException e) {
                        ToastUtil.show("输入内容无效");
                        return;
                    }

                    // Types 1 and 4 open the 1v1 route, 2 the picture route and 3 the prepare or
                    // record route; 0 or any other number opens the URL in WebViewActivity. For
                    // example, ?onlineclasstype=3&prepare=1 goes to the prepare route.
                    switch (onlineclasstype) {
                        case 1:
                        case 4:
                            launchClassroom(url, "/onlineclass/classroom/1v1");
                            break;
                        case 2:
                            launchClassroom(url, "/onlineclass/classroom/pic");
                            break;
                        case 3:
                            String prepareExist = uri.getQueryParameter("prepare");
                            boolean prepare;
                            try {
                                // prepare must parse to exactly 1; an absent or non-numeric value
                                // falls back to the record route.
                                prepare = prepareExist != null && Integer.valueOf(prepareExist) == 1;
                            } catch (NumberFormatException e) {
                                prepare = false;
                            }
                            if (prepare) {
                                launchClassroom(url, "/onlineclass/classroom/prepare");
                            } else {
                                launchClassroom(url, "/onlineclass/classroom/record");
                            }
                            break;
                        default:
                            WebViewActivity.open(ClassRoomTestActivity.this, url);
                    }
                }
            }
        });
    }

    /**
     * The requests are nested so the camera is asked for only after the mic is granted. Denying
     * either logs an analytics event, shows a toast and skips navigation.
     */
    private void launchClassroom(String url, String actionUrl) {
        PermissionHelper.getInstance().requestMicPermission(this, micGranted -> {
            if (micGranted) {
                PermissionHelper.getInstance().requestCameraPermission(this, cameraGranted -> {
                    if (cameraGranted) {
                        ARouter.getInstance()
                                .build(actionUrl)
                                .withString("test_url", url)
                                .navigation();
                    } else {
                        Analytics.logEvent("classroom", "camera permission rejected");
                        ToastUtil.show(R.string.permission_mic_deny_for_video);
                    }
                });
            } else {
                Analytics.logEvent("classroom", "mic permission rejected");
                ToastUtil.show(R.string.permission_mic_deny_for_speaking);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its text under key_data; any result other than RESULT_OK
                // leaves the input unchanged.
                String url = data.getStringExtra("key_data");
                idInput.setText(url);
            }
        }
    }
}
