/*
 * Describes one compensation display as plain data. Every field is nullable, so consumers must
 * handle any missing value, including countdownsecond when showcountdown is true.
 */
package cn.obvalia.talk.module.homepage.junior.model

data class MakeupAmount(
        /**
         * 展示的位置
         */
        val position: Int?,
        /**
         * 补偿类型
         */
        val type: Int?,
        /**
         * 是否展示倒计时
         */
        val showcountdown: Boolean?,
        /**
         * 倒计时时间
         */
        val countdownsecond: Int?,
        /**
         * 文案
         */
        val text: String?,
        /**
         * 头像地址
         */
        val headimg: String?,
        /**
         * 活动跳转路由
         */
        val route: String?,
        /**
         * 按钮文案
         */
        val buttontitle: String?
)
