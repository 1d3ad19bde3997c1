/*
 * Fills the video player's fields from its launch intent: the video path, the landscape flag and
 * the three playback-report strings. An absent landscape extra keeps the field's current value. An
 * absent string extra yields null, which replaces the empty-string default the field is declared
 * with.
 */
package cn.obvalia.talk.utils.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class VideoPlayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation( SerializationService.class);
    VideoPlayActivity substitute = (VideoPlayActivity)target;
    substitute.mVideoPath = substitute.getIntent().getStringExtra("video_path");
    substitute.isLandscape = substitute.getIntent().getBooleanExtra("landscape", substitute.isLandscape);
    substitute.mReportProcessId = substitute.getIntent().getStringExtra("time_process_key");
    substitute.mReportProcessTag = substitute.getIntent().getStringExtra("time_process_tag");
    substitute.mReportCompleteTag = substitute.getIntent().getStringExtra("time_complete_tag");
  }
}
