/*
 * A source-only annotation for value parameters, dropped at compile time and carrying no values.
 */
package com.obvalia.talk.baseui.dialog

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class WeChatShareDialogStatus {
    companion object
}
