/*
 * An ARouter provider contract that registers a JsonUtils handler.
 */
package com.obvalia.talk.baseui.service

import cn.htjyb.web.JsonUtils
import com.alibaba.android.arouter.facade.template.IProvider

interface RendaVelWebViewService : IProvider {
    fun addJsHandler(jsHandler: JsonUtils)
}
