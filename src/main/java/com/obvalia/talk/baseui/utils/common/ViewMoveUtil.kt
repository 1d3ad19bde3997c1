/*
 * Lets the user drag a view around the screen by rewriting its layout margins on touch events,
 * while a short press still counts as a click. Builder collects the anchor corner, the orientation
 * and the listener, and attach() creates the instance, which registers itself as the view's touch
 * listener in init. onTouch stores the raw pointer position on ACTION_DOWN. Each ACTION_MOVE
 * larger than 10 pixels becomes a delta, clamped to the screen, that is added to or subtracted
 * from the anchor corner's margins. On ACTION_UP it either clicks or reports the final margins.
 */
package com.obvalia.talk.baseui.utils.common

import android.content.res.Configuration
import android.support.annotation.StringDef
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.obvalia.utils.DisplayUtils
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.math.abs

/**
 * Only the touch listener set in init holds a reference to this instance, so the view keeps it
 * alive.
 */
class ViewMoveUtil private constructor(private val targetView: View,
                                       marginDirection: String,
                                       private var listener: OnMarginChangeListener?,
                                       private var orientation: Int)
    : View.OnTouchListener {

    /**
     * Margins arrive as left, top, right, bottom: onMarginChanged after each applied move, and
     * onDragEnded once on release if the gesture moved 10 pixels or more.
     */
    interface OnMarginChangeListener {
        fun onMarginChanged(left: Int, top: Int, right: Int, bottom: Int)
        fun onDragEnded(left: Int, top: Int, right: Int, bottom: Int)
    }

    /**
     * Limits the corner strings that Builder.setMarginDirection accepts; onTouch handles any value
     * other than the first three the same way as "RightBottom".
     */
    @Target(AnnotationTarget.VALUE_PARAMETER)
    @StringDef("LeftTop", "LeftBottom", "RightTop", "RightBottom")
    @Retention(AnnotationRetention.SOURCE)
    annotation class MarginDirection

    private val marginDirection: String = marginDirection

    init {
        targetView.setOnTouchListener(this)
    }

    /**
     * Raw screen coordinates of the last point a move was applied from; they are reset on
     * ACTION_DOWN and after each applied move.
     */
    private var downX = 0f
    private var downY = 0f
    private var movedX = 0f
    private var movedY = 0f

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            // This case falls through to the final return true, which is what lets the view
            // receive the rest of the gesture.
            MotionEvent.ACTION_DOWN -> {
                movedX = 0f
                movedY = 0f
                downX = event.rawX
                downY = event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Deltas are measured from the last applied point, so moves of 10 pixels or less
                // add up until the distance passes the threshold.
                var deltaX = event.rawX - downX
                var deltaY = event.rawY - downY
                var screenWidth = DisplayUtils.getScreenWidth(targetView.context)
                var screenHeight = DisplayUtils.screenHeight(targetView.context)
                // orientation 0: screen width and height are swapped
                if (orientation == 0) {
                    screenHeight = DisplayUtils.getScreenWidth(targetView.context)
                    screenWidth = DisplayUtils.screenHeight(targetView.context)
                }
                val targetViewPosition = intArrayOf(0, 0)
                targetView.getLocationOnScreen(targetViewPosition)
                val targetViewPositionX = targetViewPosition[0]
                val targetViewPositionY = targetViewPosition[1]
                val targetViewWidth = targetView.width
                val targetViewHeight = targetView.height
                // Keeps the view inside the screen; e.g. a view at x 900 with width 150 on a
                // 1080-wide screen, dragged 100 right, gets deltaX 1080 - 900 - 150 = 30.
                if (deltaX > 0) {
                    if (targetViewPositionX + targetViewWidth + deltaX > screenWidth) {
                        deltaX = (screenWidth - targetViewPositionX - targetViewWidth).toFloat()
                    }
                } else if (deltaX < 0) {
                    if (targetViewPositionX + deltaX < 0) {
                        deltaX = -1f * targetViewPositionX
                    }
                }

                if (deltaY > 0) {
                    if (targetViewPositionY + targetViewHeight + deltaY > screenHeight) {
                        deltaY = (screenHeight - targetViewPositionY - targetViewHeight).toFloat()
                    }
                } else if (deltaY < 0) {
                    if (targetViewPositionY + deltaY < 0) {
                        deltaY = -1f * targetViewPositionY
                    }
                }
                // Small jitters return early and change neither the margins nor the reference
                // point.
                if (abs(deltaX) > 10 || abs(deltaY) > 10) {
                    // Summed on every applied move for the tap test on ACTION_UP.
                    movedX += deltaX
                    movedY += deltaY
                    val valueParams = targetView.layoutParams
                    if (valueParams is ViewGroup.MarginLayoutParams) {
                        // With a right or bottom anchor, that margin shrinks as the pointer moves
                        // toward it, hence the subtraction.
                        when (marginDirection) {
                            "LeftTop" -> {
                                valueParams.leftMargin += deltaX.toInt()
                                valueParams.topMargin += deltaY.toInt()
                            }

                            "LeftBottom" -> {
                                valueParams.leftMargin += deltaX.toInt()
                                valueParams.bottomMargin -= deltaY.toInt()
                            }

                            "RightTop" -> {
                                valueParams.rightMargin -= deltaX.toInt()
                                valueParams.topMargin += deltaY.toInt()
                            }

                            else -> {
                                valueParams.rightMargin -= deltaX.toInt()
                                valueParams.bottomMargin -= deltaY.toInt()
                            }
                        }

                        // Setting the params again and asking the parent for a layout makes the
                        // new margins take effect.
                        targetView.layoutParams = valueParams
                        targetView.parent.requestLayout()
                        listener?.onMarginChanged(valueParams.leftMargin, valueParams.topMargin, valueParams.rightMargin, valueParams.bottomMargin)
                    }
                    downX = event.rawX
                    downY = event.rawY
                } else {
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // A gesture whose applied movement stays under 10 pixels on both axes is treated
                // as a tap.
                if (abs(movedX) < 10 && abs(movedY) < 10) {
                    view?.performClick()
                    return false
                }
                val valueParams = targetView.layoutParams
                if (valueParams is ViewGroup.MarginLayoutParams) {
                    listener?.onDragEnded(valueParams.leftMargin, valueParams.topMargin, valueParams.rightMargin, valueParams.bottomMargin)
                }
            }

            // A cancel ends the gesture without calling onDragEnded.
            MotionEvent.ACTION_CANCEL -> return false

            else -> {
                view?.performClick()
                return false
            }
        }
        return true
    }

    class Builder(private val view: View) {
        /**
         * Defaults: "LeftTop" anchor, portrait orientation, no listener.
         */
        private var marginDirection = "LeftTop"
        private var listener: OnMarginChangeListener? = null
        private var orientation = Configuration.ORIENTATION_PORTRAIT

        fun setMarginDirection(@MarginDirection marginDirection: String): Builder {
            this.marginDirection = marginDirection
            return this
        }

        /**
         * Stored as given; onTouch compares it only with 0, so the portrait default leaves the
         * screen dimensions unswapped.
         */
        fun setOrientation(orientation: Int): Builder {
            this.orientation = orientation
            return this
        }

        fun setOnMarginChangeListener(onMarginChangeListener: OnMarginChangeListener): Builder {
            this.listener = onMarginChangeListener
            return this
        }

        /**
         * Replaces the view's touch listener as a side effect. Call it after all setters, because
         * later setter calls do not reach the attached instance.
         */
        fun attach() {
            ViewMoveUtil(view, marginDirection, listener, orientation)
        }
    }
}
