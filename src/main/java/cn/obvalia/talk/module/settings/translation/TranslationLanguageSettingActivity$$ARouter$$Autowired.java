/*
 * Fills TranslationLanguageSettingActivity's checkLanguageExist from the launching intent's
 * "check_language_exist" boolean extra. The field's current value is the default, so when the
 * extra is absent the field stays as it was.
 */
package cn.obvalia.talk.module.settings.translation;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TranslationLanguageSettingActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TranslationLanguageSettingActivity substitute = (TranslationLanguageSettingActivity)target;
    substitute.checkLanguageExist = substitute.getIntent().getBooleanExtra("check_language_exist", substitute.checkLanguageExist);
  }
}
