/*
 * Immutable description of the trial-lesson card, with a status and time pair for the class and
 * another for the application.
 */
package cn.obvalia.talk.module.homepage.junior.model

/**
 * 试听课信息
 */
data class TrialCardData(val title: String,
                         val buttonText: String,
                         val buttonColor: String,
                         val background: String,
                         val classStatus: Int,
                         val classStamp: Long,
                         val applyStatus: Int,
                         val applyStamp: Long,
                         val route: String,
                         val cardType: Int,
                         val showFeedBack: Boolean,
                         val feedBackRoute: String) {

    companion object {
        /**
         * Any card whose cardType is 900 counts as not visible, not just this default.
         */
        val default: TrialCardData = TrialCardData("", "", "", "", 0, 0, 0, 0, "", 900, false, "")
    }

    // card type 900 is the hidden default card
    fun visible(): Boolean{
        return this.cardType != 900;
    }
}
