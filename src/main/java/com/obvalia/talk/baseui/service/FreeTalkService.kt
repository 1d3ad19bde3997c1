/*
 * An ARouter provider that declares no methods of its own beyond those of IProvider.
 */
package com.obvalia.talk.baseui.service

import com.alibaba.android.arouter.facade.template.IProvider

interface FreeTalkService: IProvider {

}
