/*
 * Lists the font file names allowed for annotated String parameters, which lint checks only at
 * compile time since retention is source.
 */
package com.obvalia.talk.baseui.utils.fonts

import android.support.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@StringDef(FontType.FontTypeHolder.banana_pie_generic, FontType.FontTypeHolder.Anteb)
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class FontType{
    companion object FontTypeHolder {
        const val banana_pie_generic = "banana-pie-generic.ttf"
        const val Anteb = "Anteb.ttf"
    }
}
