/*
 * Shows one LoopView wheel per WheelOption side by side in a horizontal row and reads back the
 * bean each wheel has selected. Assigning options triggers the Observer delegate, which rebuilds
 * every wheel from scratch. getCurrentSelections then pairs wheel i with options[i] by position.
 */
package com.ss.android.uilib.widge.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ss.android.article.whatshot.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class Slots<Bean> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Kept parallel to options, so that index i holds the wheel built from options[i].
     */
    private val views = mutableListOf<LoopView>()

    var options: List<WheelOption<Bean>> by Observer(listOf(), context)

    init {
        this.orientation = HORIZONTAL
    }

    fun getCurrentSelections(): List<Bean> {
        // Maps each wheel's selected index into the matching option's items. For example, if the
        // second wheel selects 2, the second result is options[1].items[2].
        return views.mapIndexed { index, loopView -> options[index].items[loopView.getSelectedItem()] }
    }

    inner class Observer(initial: List<WheelOption<Bean>>, private val context: Context)
        : ObservableProperty<List<WheelOption<Bean>>>(initial) {
        override fun afterChange(property: KProperty<*>, oldValue: List<WheelOption<Bean>>, newValue: List<WheelOption<Bean>>) {
            // Both the list and the child views are cleared so old wheels don't linger after
            // options is reassigned; an empty list leaves the row empty.
            views.clear()
            removeAllViews()

            newValue.forEach {
                views += LoopView(context).apply {
                    // Wheels show formatted strings, but selections return the original beans by
                    // index.
                    setItems(it.items.map { bean -> it.formatter(bean) })
                    setIsLoop(it.isLoop)
                    setInitPosition(it.initPosition)
                    setItemsVisibleCount(it.visibleCount)
                    setCenterTextColor(this@Observer.context.resources.getColor(it.centerTextColorRes))
                    setOuterTextColor(this@Observer.context.resources.getColor(it.outerTextColorRes))
                    setTextSize(it.textSize)
                    setDividerColor(this@Observer.context.resources.getColor(R.color.c5))
                }.apply {
                    // Width WRAP_CONTENT with weight 1.0 gives each wheel an equal share of the
                    // row's spare width.
                    val params = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1.0f
                    )
                    params.gravity = Gravity.CENTER
                    this@Slots.addView(this, params)
                }
            }
        }
    }
}
