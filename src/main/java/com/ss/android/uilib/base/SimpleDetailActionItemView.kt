/*
 * Action item laid out as a LinearLayout that holds an icon and, unless hidden, a one-line label
 * beneath or beside it. The init block reads XML attributes into the private fields before init()
 * builds the icon and label from them. The icon is a SimpleAnimationImageView when animation is
 * enabled and a plain image view otherwise, and selection reaches each kind by a different route.
 * Text goes through the text property, which hides the label for empty text or an unwanted zero.
 */
package com.ss.android.uilib.base

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ss.android.article.pagenewark.business.R

class SimpleDetailActionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var iconSize = ViewGroup.LayoutParams.WRAP_CONTENT
    private var textSize = 12
    private var textColorRes = android.R.color.black
    private var showZero = true
    private var normalIconRes: Int = 0
    private var selectedIconRes: Int = 0
    private var iconPadding: Int = 0
    private var iconBackgroundRes: Int = 0
    private var hideText = false
    private var textMargin = 0
    private var iconAnimated = false
    var text: CharSequence? = null
        set(value) {
            field = value
            // Before the label exists, as while attributes are read, only the field is stored;
            // initTextView applies it later.
            val label = textView ?: return
            // Example: with showZero false, "0" hides the label; with showZero true and a
            // placeholder set, "0" shows the placeholder.
            if (TextUtils.isEmpty(value) || (!showZero && "0" == value)) {
                label.visibility = View.GONE
            } else {
                if ("0" == value && zeroPlaceholder != null) {
                    label.text = zeroPlaceholder
                } else {
                    label.text = value
                }
                label.visibility = View.VISIBLE
            }
        }
    /**
     * Only the text setter reads this, so setting it later does not change a label that is already
     * showing.
     */
    var zeroPlaceholder: String? = null
    var icon: AppCompatImageView? = null
    var textView: AppCompatTextView? = null

    init {
        attrs?.run {
            val typedArray = context.obtainStyledAttributes(this, R.styleable.SimpleDetailActionItemView, defStyleAttr, 0)
            normalIconRes = typedArray.getResourceId(R.styleable.SimpleDetailActionItemView_sdaNormalIcon, 0)
            selectedIconRes = typedArray.getResourceId(R.styleable.SimpleDetailActionItemView_sdaSelectedIcon, normalIconRes)
            iconSize = typedArray.getDimensionPixelSize(R.styleable.SimpleDetailActionItemView_sdaIconSize, ViewGroup.LayoutParams.WRAP_CONTENT)
            iconPadding = typedArray.getDimensionPixelSize(R.styleable.SimpleDetailActionItemView_sdaIconPadding, 0)
            iconBackgroundRes = typedArray.getResourceId(R.styleable.SimpleDetailActionItemView_sdaIconBackground, 0)
            // The fallback of 12 is taken as pixels, since the label size is set in pixel units.
            textSize = typedArray.getDimensionPixelSize(R.styleable.SimpleDetailActionItemView_sdaTextSize, 12)
            textMargin = typedArray.getDimensionPixelSize(R.styleable.SimpleDetailActionItemView_sdaTextMargin, dpToPx(context, 0))
            textColorRes = typedArray.getResourceId(R.styleable.SimpleDetailActionItemView_sdaTextColor, android.R.color.black)
            showZero = typedArray.getBoolean(R.styleable.SimpleDetailActionItemView_sdaShowZero, true)
            iconAnimated = typedArray.getBoolean(R.styleable.SimpleDetailActionItemView_sdaIconAnimated, false)
            if (typedArray.hasValue(R.styleable.SimpleDetailActionItemView_sdaText)) {
                text = typedArray.getString(R.styleable.SimpleDetailActionItemView_sdaText)
            }
            hideText = typedArray.getBoolean(R.styleable.SimpleDetailActionItemView_sdaHideText, false)
            if (typedArray.hasValue(R.styleable.SimpleDetailActionItemView_sdaZeroPlaceholder)) {
                zeroPlaceholder = typedArray.getString(R.styleable.SimpleDetailActionItemView_sdaZeroPlaceholder)
            }
            typedArray.recycle()
        }
        init()
    }

    private fun init() {
        gravity = Gravity.CENTER
        initIcon()
        initTextView()
    }

    private fun initIcon() {
        if (iconAnimated) {
            icon = SimpleAnimationImageView(context).apply {
                setResIds(normalIconRes, selectedIconRes)
            }
        } else {
            icon = AppCompatImageView(context).apply {
                setImageResource(normalIconRes)
            }
        }
        // Only a positive background id is applied. The icon size is used for both width and
        // height, so the default is wrap_content both ways.
        if (iconBackgroundRes > 0) {
            icon?.setBackgroundResource(iconBackgroundRes)
        }
        icon?.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        addView(icon, iconSize, iconSize)
    }

    private fun initTextView() {
        // With the text hidden, no label is created; the text setter and setTextColor then return
        // early.
        if (hideText) {
            return
        }
        textView = AppCompatTextView(context).apply {
            maxLines = 1
            // Typeface and colour failures are swallowed, which leaves the TextView defaults.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL), Typeface.NORMAL)
                } else {
                    setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                }
            } catch (e: Exception) {
            }
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@SimpleDetailActionItemView.textSize.toFloat())
            try {
                setTextColor(resources.getColorStateList(textColorRes))
            } catch (e: Exception) {
            }

            text = this@SimpleDetailActionItemView.text
        }
        // The block above sets the label's raw text. Assigning the property again runs the setter,
        // which applies the empty, zero and placeholder rules now that the label exists. This
        // includes a placeholder read after the text attribute.
        this.text = this.text
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The margin goes between icon and label: on top in a vertical layout, on the left in a
        // horizontal one.
        if (orientation == VERTICAL) {
            params.topMargin = textMargin
        } else {
            params.leftMargin = textMargin
        }
        addView(textView, params)
    }

    override fun setSelected(selected: Boolean) {
        if (isSelected == selected) {
            return
        }

        super.setSelected(selected)
        icon?.let {
            // An animated icon is skipped here. LinearLayout passes the selection down to its
            // children, and that call swaps the animated icon's image without animation.
            if (it !is SimpleAnimationImageView) {
                if (selected && selectedIconRes != normalIconRes) {
                    it.setImageResource(selectedIconRes)
                } else {
                    it.setImageResource(normalIconRes)
                }
            }
        }
    }

    fun setSelectedAnimated(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        (icon as? SimpleAnimationImageView)?.setSelectedAnimated(selected, animated)
        // This runs after the icon has switched its own state. When the selection is passed down
        // to the children, the icon's equality check returns early and the animation keeps
        // running.
        setSelected(selected)
    }

    /**
     * An animated icon falls back to the normal id when the selected id is 0 or below. A plain
     * icon uses the ids as given and picks one by its own selected state.
     */
    fun setIconResIds(normal: Int, selected: Int) {
        this.normalIconRes = normal
        this.selectedIconRes = selected

        icon?.let {
            if (it is SimpleAnimationImageView) {
                it.setResIds(normal, selected)
            } else if (it is AppCompatImageView) {
                if (it.isSelected) {
                    it.setImageResource(selectedIconRes)
                } else {
                    it.setImageResource(normalIconRes)
                }
            }
        }
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    fun setTextColor(color: Int) {
        val label = textView ?: return
        label.setTextColor(ContextCompat.getColor(label.context, color))
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375, which
     * truncates to 8.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    companion object {
    }
}
