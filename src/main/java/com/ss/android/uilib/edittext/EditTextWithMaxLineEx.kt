/*
 * Turns the max-lines edit text into a box that can be moved, rotated, scaled and closed. In edit
 * mode it draws a dashed border with a close icon at the top-left and a rotate/scale handle at the
 * bottom-right. onLayout sets the hit rectangles and border path that onDraw and onTouchEvent both
 * use. A touch-down records the view's center in window coordinates. Later moves then rotate and
 * scale around that center from the handle, pinch-scale with two fingers, or drag once past half
 * the touch slop. On release the gesture flags are cleared, and all scaling goes through setScale,
 * which clamps to minScale..maxScale.
 */
package com.ss.android.uilib.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.graphics.drawable.toBitmap
import com.ss.android.article.whatshot.R
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.Logger
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.properties.Delegates

/**
 * [EditTextWithMaxLines] that can be dragged, rotated, scaled and closed while in edit mode.
 */
@SuppressLint("AppCompatCustomView")
class EditTextWithMaxLineEx(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : EditTextWithMaxLines(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Dash and gap lengths are in dp; they are converted to pixels when borderPaint is built.
         */
        private const val dashWidth = 6
        private const val dashGap = 4
    }

    /**
     * Half of this distance is how far a finger must move from the down point before a move counts
     * as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = 1.dpToPx(context).toFloat()
        color = resources.getColor(R.color.c0_50)
        pathEffect = DashPathEffect(floatArrayOf(dashWidth.dpToPx(context).toFloat(), dashGap.dpToPx(context).toFloat()), 0f)
    }
    private val iconPaint = Paint()
    /**
     * True only while a gesture that started on the bottom-right handle is in progress and
     * rotatable was set.
     */
    private var rotating = false
    /**
     * The callback runs after every assignment, so selectability is recomputed from the new
     * values.
     */
    private var scaling by Delegates.observable(false) { _, _, _ ->
        updateSelectable()
    }
    /**
     * Like scaling, it calls updateSelectable on every assignment, so text selection is off while
     * a drag is active.
     */
    private var dragging by Delegates.observable(false) { _, _, _ ->
        updateSelectable()
    }
    /**
     * The veto rejects assignments that repeat the current value, so only real changes are stored.
     */
    public var editMode by Delegates.vetoable(true) { _, old, new ->
        old != new
    }
    /**
     * On release, a rotation whose absolute value is below this many degrees animates back to 0.
     */
    public var autoRollBackDegree: Int = 7
    /**
     * Bottom-right rectangle the size of scaleIcon. A down inside it starts rotating and/or
     * scaling instead of dragging.
     */
    private val deleteArea = RectF()
    private val scaleIcon: Bitmap = context.resources.getDrawable(R.drawable.ic_enlarge).toBitmap()
    private var initialRotation = 0f
    public var minScale: Float = 0.7f
    public var maxScale: Float = 2.4f
    /**
     * Scale at the moment of the last touch-down. One-finger scaling multiplies it by the ratio of
     * the current finger distance to the initial one.
     */
    private var lastScale = 1f
    private val lastTouchPoint = PointF()
    /**
     * On release, the transform resets if the on-screen visible part is narrower than this or
     * shorter than resetHeightThreshold.
     */
    public var resetWidthThreshold: Float = 100.dpToPx(context).toFloat()
    public var resetHeightThreshold: Float = 25.dpToPx(context).toFloat()
    public var draggable by Delegates.vetoable(true) { _, oldValue, newValue ->
        oldValue != newValue
    }
    private var initialScaleDistance = 0f // distance between center and finger when action down
    /**
     * Raw position of the previous event, updated after every event. Drag translation adds the
     * delta from it.
     */
    private val lastRawPoint = PointF()
    public var closable by Delegates.vetoable(true) { _, oldValue, newValue ->
        oldValue != newValue
    }
    private val closeArea = RectF()
    private val closeIcon: Bitmap = context.resources.getDrawable(R.drawable.ic_close).toBitmap()
    /**
     * Called when a down lands on the close icon. The view is then set to GONE, and by default the
     * transform is reset first.
     */
    public var onCloseListener: () -> Unit = { resetTransform() }
    public var rotatable by Delegates.vetoable(true) { _, oldValue, newValue ->
        oldValue != newValue
    }
    public var scaleable by Delegates.vetoable(true) { _, oldValue, newValue ->
        oldValue != newValue
    }
    /**
     * Set when a second finger goes down and cleared only on the final ACTION_UP. While set,
     * one-finger moves neither drag, rotate nor scale.
     */
    private var multiTouch = false
    private val borderPath = Path()
    /**
     * Pointer indexes used to read both fingers' coordinates during a pinch.
     */
    private var firstPointerIndex = 0
    private var secondPointerIndex = 0
    private var pinching = false
    private var initialDistance: Double = 0.0
    /**
     * Scale and finger distance when the second finger went down. The pinch scale is initialScale
     * * currentDistance / initialDistance.
     */
    private var initialScale: Float = 0f
    private val downPoint = PointF()
    private val location = IntArray(2)
    /**
     * Window coordinates of the view's transformed pivot (its center), computed on each
     * touch-down.
     */
    private val centerAnchor = FloatArray(2)
    private val centerAnchorX
        get() = centerAnchor[0]
    private val centerAnchorY
        get() = centerAnchor[1]
    private val visibleRect = Rect()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Hit areas are sized from the icon bitmaps and placed at the top-left and bottom-right
        // corners of the current size.
        closeArea.set(0f, 0f, closeIcon.width.toFloat(), closeIcon.height.toFloat())
        deleteArea.set((width - scaleIcon.width).toFloat(), (height - scaleIcon.height).toFloat(), width.toFloat(), height.toFloat())
        borderPath.reset()
        // The border runs between the centers of the two icons, so each icon sits on a corner of
        // the dashed rectangle.
        borderPath.addRect(
            closeArea.width() / 2,
            closeArea.height() / 2,
            width - deleteArea.width() / 2,
            height - deleteArea.height() / 2,
            Path.Direction.CW
        )
        borderPath.close()
        // Centering the pivot makes rotation and scaling happen about the middle of the view.
        pivotX = width / 2f
        pivotY = height / 2f
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Outside edit mode only the plain text is drawn.
        if (!editMode) {
            return
        }
        canvas?.drawPath(borderPath, borderPaint)
        if (closable) {
            canvas?.drawBitmap(closeIcon, 0f, 0f, iconPaint)
        }
        // The single bottom-right handle serves both rotation and scaling, so it is shown if
        // either is enabled.
        if (rotatable || scaleable) {
            canvas?.drawBitmap(scaleIcon, (width - scaleIcon.width).toFloat(), (height - scaleIcon.height).toFloat(), iconPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return super.onTouchEvent(event)
        // Stays true for down and pointer events, so the view keeps receiving the rest of the
        // gesture.
        var result = true
        when (event.actionMasked) {
            // One Finger Down
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                firstPointerIndex = event.actionIndex
                getLocationInWindow(location)
                // Rotates and scales the pivot offset by the current rotation, then adds it to the
                // top-left window position. With rotation 0, scale 1, pivot (50, 20) and location
                // (100, 200), the anchor is (150, 220); at 90° it is (100 - 20, 200 + 50) = (80,
                // 250).
                centerAnchor[0] = location[0] + pivotX * scaleX * cos(Math.toRadians(rotation.toDouble())).toFloat() - pivotY * scaleY * sin(Math.toRadians(rotation.toDouble())).toFloat()
                centerAnchor[1] = location[1] + pivotX * scaleX * sin(Math.toRadians(rotation.toDouble())).toFloat() + pivotY * scaleY * cos(Math.toRadians(rotation.toDouble())).toFloat()
                lastScale = scaleX
                downPoint.set(event.rawX, event.rawY)
                // Finger-to-center distance at the down. The one-finger scaling in ACTION_MOVE
                // divides by it.
                initialScaleDistance = ViewUtils.distance(centerAnchorX, centerAnchorY, downPoint.x, downPoint.y).toFloat()
                // The close check does not return, so the rest of the down handling still runs
                // after the view is hidden.
                if (editMode && closable && closeArea.contains(event.x, event.y)) {
                    onCloseListener()
                    visibility = View.GONE
                }
                if (editMode && (rotatable || scaleable) && deleteArea.contains(event.x, event.y)) {
                    // Stops the parent from intercepting later moves, so a scrolling container
                    // does not take over the gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                    rotating = rotatable
                    scaling = scaleable
                    lastTouchPoint.set(event.rawX, event.rawY)
                    initialRotation = rotation
                    downPoint.set(event.rawX, event.rawY)
                } else if (draggable) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                // The down is still passed to EditText so focus and cursor handling keep working.
                super.onTouchEvent(event)
            }
            // One Finger Up
            MotionEvent.ACTION_UP -> {
                if (rotating) {
                    if (abs(rotation) < autoRollBackDegree) {
                        animate().rotation(0f).setDuration(200).start()
                    }
                }
                // After any gesture the up is handed on as a cancel, so EditText does not treat
                // the release as a tap that moves the cursor.
                result = if (dragging || rotating || scaling || multiTouch) {
                    event.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(event)
                } else {
                    super.onTouchEvent(event)
                }
                rotating = false
                dragging = false
                scaling = false
                multiTouch = false
                pinching = false
                // Resets position, scale and rotation when the view is off screen or too little of
                // it shows, so it cannot be lost.
                if (!getGlobalVisibleRect(visibleRect) || visibleRect.width() < resetWidthThreshold || visibleRect.height() < resetHeightThreshold) {
                    resetTransform()
                }
            }
            // One Finger Move
            MotionEvent.ACTION_MOVE -> {
                if (pinching) {
                    try {
                        // Any exception while reading pointer coordinates is swallowed, leaving
                        // the scale unchanged for that event.
                        val pinchDistance = ViewUtils.distance((event.getX(firstPointerIndex)), (event.getY(firstPointerIndex)),
                            (event.getX(secondPointerIndex)), (event.getY(secondPointerIndex)))
                        (initialScale * pinchDistance).let {
                            try {
                                setScale((it / initialDistance).toFloat())
                            } catch (e: Exception) {
                                // ignore
                            }
                        }
                    } catch (ex: Exception) {
                        // ignore
                    }
                } else if (!multiTouch) {
                    if (rotating) {
                        // New rotation = rotation at down + the angle ViewUtils.angle gives for
                        // the down point and the current point around the center.
                        ViewUtils.angle(centerAnchorX, centerAnchorY, lastTouchPoint.x, lastTouchPoint.y, event.rawX, event.rawY)
                            .toFloat().let {
                                rotation = initialRotation + it
                            }
                    }
                    if (scaling) {
                        (ViewUtils.distance(centerAnchorX, centerAnchorY, event.rawX, event.rawY) * lastScale / initialScaleDistance).toFloat().let {
                            setScale(it)
                        }
                    }
                    if (!rotating && !scaling && draggable) {
                        // Once dragging is set, the slop check is skipped, so later small moves
                        // still translate. With a slop of 16 px, the drag starts after 8 px.
                        if (dragging || ViewUtils.distance(downPoint.x, downPoint.y, event.rawX, event.rawY) >= touchSlop / 2) {
                            dragging = true
                            translationX += (event.rawX - lastRawPoint.x)
                            translationY += (event.rawY - lastRawPoint.y)
                            super.onTouchEvent(event)
                        } else {
                            try {
                                result = super.onTouchEvent(event)
                            } catch (ex: Exception) {
                                Logger.error("Ex", ex.toString())
                            }
                        }
                    } else {
                        try {
                            result = super.onTouchEvent(event)
                        } catch (ex: Exception) {
                            Logger.error("Ex", ex.toString())
                        }
                    }
                }
            }
            // The second Finger Down
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the first extra finger starts a pinch; a third or later finger changes
                // nothing here.
                if (event.pointerCount == 2) {
                    multiTouch = true
                    pinching = true
                    initialScale = scaleX
                    secondPointerIndex = event.actionIndex
                    initialDistance = ViewUtils.distance((event.getX(firstPointerIndex)), (event.getY(firstPointerIndex)),
                        (event.getX(secondPointerIndex)), (event.getY(secondPointerIndex)))
                }
            }
            // The second Finger Up
            MotionEvent.ACTION_POINTER_UP -> {
                // multiTouch stays set, so the remaining finger does nothing until every finger is
                // lifted.
                pinching = false
            }

            else -> {
                result = super.onTouchEvent(event)
            }
        }
        // Runs for every action, so the next move's drag delta is measured from this event.
        lastRawPoint.set(event.rawX, event.rawY)
        return result
    }

    /**
     * Out-of-range values recurse with the bound, which lands in the else branch. With minScale
     * 0.7, a request for 0.5 sets 0.7, unless both axes already equal 0.7.
     */
    private fun setScale(scale: Float) {
        when {
            scale < minScale -> {
                if (scaleX != minScale || scaleY != minScale) {
                    setScale(minScale)
                }
            }
            scale > maxScale -> {
                if (scaleX != maxScale || scaleY != maxScale) {
                    setScale(maxScale)
                }
            }
            else -> {
                scaleX = scale
                scaleY = scale
            }
        }
    }

    /**
     * Also the default close action; restores scale 1, no rotation and no offset.
     */
    public fun resetTransform() {
        setScale(1f)
        rotation = 0f
        translationX = 0f
        translationY = 0f
    }

    private fun updateSelectable() {
        // Rotation alone does not change selectability; only scaling or dragging turns it off.
        this.setTextIsSelectable(!scaling && !dragging)
    }

}
