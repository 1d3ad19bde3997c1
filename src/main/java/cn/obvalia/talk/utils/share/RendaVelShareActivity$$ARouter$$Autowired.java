/*
 * Copies the share screen's launch extras into its fields: the ShareContent stored under "object"
 * and the flag under "transmit". When the "transmit" extra is absent, the field keeps its current
 * value.
 */
package cn.obvalia.talk.utils.share;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.obvalia.talk.baseui.share.ShareContent;

public class RendaVelShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation( SerializationService.class);
    RendaVelShareActivity substitute = (RendaVelShareActivity)target;
    substitute.mContent = (ShareContent) substitute.getIntent().getSerializableExtra("object");
    substitute.bIsTransmit = substitute.getIntent().getBooleanExtra("transmit", substitute.bIsTransmit);
  }
}
