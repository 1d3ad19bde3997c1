/*
 * Copies the show_back_view boolean extra into MomentsActivity.showBackView and keeps the field's
 * current value when the extra is absent. It runs when MomentsActivity.initData calls ARouter's
 * inject.
 */
package cn.obvalia.moments;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MomentsActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MomentsActivity substitute = (MomentsActivity) target;
    substitute.showBackView = substitute.getIntent().getBooleanExtra("show_back_view", substitute.showBackView);
  }
}
