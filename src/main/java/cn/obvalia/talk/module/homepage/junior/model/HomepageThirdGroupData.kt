package cn.obvalia.talk.module.homepage.junior.model

import androidx.annotation.DrawableRes

/**
 *@name 名称
 *@imageUrl 图片地址
 *@action 行为
 */
data class HomepageThirdGroupData(val name: String? = "",
                                  val imageUrl: String = "",
                                  @DrawableRes val imageResource: Int = 0,
                                  val action: () -> Unit,
                                  val isLast: Boolean)
