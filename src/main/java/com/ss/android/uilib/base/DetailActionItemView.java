/*
 * Builds an action button as a LinearLayout: the constructor reads the DetailActionItemView
 * attributes, creates one icon view whose class depends on iconStyle, a primary TextView and the
 * first-line container, hands them to ActionLayoutKt.layoutActionItem, and can add a second
 * TextView row below. Icon images come from stroke-and-fill drawables, icon-font ids and then
 * resource ids, applied one after another, so for a plain ImageView the last applicable source
 * wins. Selection then flows through updateSelectedState, which swaps static images, runs the
 * icon's click or circle animation, and for iconStyle 3 shows the plus-one popup. setText feeds
 * the same string to both text rows, hiding zero counts or keeping room for them.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.iconfont.IconFontDrawableBuilder;
import com.ss.android.uilib.utils.ViewUtils;

public class DetailActionItemView extends LinearLayout {
    /**
     * Context the child views are created with; it is assigned before initAttributes runs because
     * createPrimaryText reads this field rather than its parameter.
     */
    private Context context;
    /**
     * The first line views.
     */
    private LinearLayout container;
    private TextView primaryText;
    /**
     * Only created when daShowSecondaryText is true; setText and selection updates skip it while
     * it is null.
     */
    private TextView secondaryText;
    /**
     * From daTextDisabled; when true no primary text is built and the first-line container only
     * wraps its content.
     */
    private boolean textDisabled = false;
    /**
     * When false, setText turns a "0" count into a single space.
     */
    private boolean showZero = false;
    /**
     * Suppresses the plus-one popup even for iconStyle 3; the icon's own click animation still
     * runs.
     */
    private boolean forceDisablePlusOneAnim;
    private PlusOneAnimHelper plusOneAnimHelper;
    /**
     * Pixel offsets passed to the plus-one popup; they default to +12dp and -12dp unless both
     * offset attributes are set.
     */
    private int offsetX;
    private int offsetY;

    /**
     * icon supports.
     */
    private int iconStyle;
    /**
     * Its class follows iconStyle: 0 gives a plain ImageView, 1 or 3 an AnimationImageView, 2 an
     * AnimationImageWithCircleView; the methods below cast it by that rule or by instanceof.
     */
    View iconView;
    /**
     * Together with unselectedIconRes, swapped on a plain image when selection changes; both must
     * be positive for a swap, and they stay 0 unless initAttributes records them.
     */
    private int selectedIconRes;
    private int unselectedIconRes;
    /**
     * Color state list resource for both text rows; default detail_action_item_txt_color, and
     * setText reapplies it when a transparent placeholder "0" is replaced.
     */
    private int textColorRes;
    /**
     * True until the first selection update, which applies the state to the icon without any
     * animation.
     */
    private boolean initialState = true;

    /**
     * Passes defStyle 0, so no theme default style is looked up.
     */
    public DetailActionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes builds every child view, so container, the text rows and iconView stay null
     * until it returns.
     */
    public DetailActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs, defStyle);
    }

    /**
     * Initialize the attribute
     *
     * @param context The Context the widget is running in, through which it can access the current
     *                theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the widget.
     * @param defStyle An attribute in the current theme that contains a reference to a style resource
     *                 that supplies default values for the view. Can be 0 to not look for defaults.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // The values below are what applies when attrs is null; -1 icon widths mean unset and
        // later fall back to WRAP_CONTENT.
        String primaryTxt = null;
        String secondaryTxt = null;

        int primaryMarginRight = 0;
        int primaryMarginLeft = 0;
        int primaryMaxWidth = 0;
        int primaryTextSize = 0;

        int actionViewLayoutStyle = ActionViewLayoutStyle.NONE.getValue();
        boolean showSecondaryText = false;
        int secondaryTextMarginTop = 0;
        String primaryTextInEdit = null;

        int iconWidth = -1;
        int iconInnerWidth = -1;
        int unselectedFillRes = 0;
        int unselectedStrokeRes = 0;
        int unselectedStrokeWidth = 0;
        boolean background = true;
        int selectedFillRes = 0;
        int selectedStrokeRes = 0;
        int selectedStrokeWidth = 0;
        int selectedIconFont = 0;
        int unselectedIconFont = 0;

        int line1BackgroundResId = 0;
        int elevation = 0;

        int unSelectedIconRes = 0;
        int selectedIconRes = 0;
        int iconColor = 0;

        // -1 leaves the container at LinearLayout's default horizontal orientation.
        int orientation = -1;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.ss.android.article.pagenewark.business.R.styleable.DetailActionItemView,
                    defStyle, 0);
            textDisabled = a.getBoolean(R.styleable.DetailActionItemView_daTextDisabled, false);
            this.iconStyle = a.getInt(R.styleable.DetailActionItemView_daIconStyle, 0);
            iconWidth = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daIconWidth, -1);
            iconInnerWidth = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daIconInnerWidth, -1);
            background = a.getBoolean(R.styleable.DetailActionItemView_daBackground, true);

            primaryTxt = a.getString(R.styleable.DetailActionItemView_daPrimaryText);
            // Text size is read as a plain integer, default 12, and later passed to setTextSize,
            // which treats it as sp; the secondary row reuses it.
            primaryTextSize = a.getInt(R.styleable.DetailActionItemView_daPrimaryTextSize, 12);
            textColorRes = a.getResourceId(R.styleable.DetailActionItemView_daTextColor, R.color.detail_action_item_txt_color);
            primaryMarginLeft = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daPrimaryMarginLeft, 0);
            primaryMarginRight = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daPrimaryMarginRight, 0);
            primaryMaxWidth = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daPrimaryMaxWidth, 0);

            unSelectedIconRes = a.getResourceId(R.styleable.DetailActionItemView_daUnselectedIcon, 0);
            iconColor = a.getResourceId(R.styleable.DetailActionItemView_daIconColor, 0);
            selectedIconRes = a.getResourceId(R.styleable.DetailActionItemView_daSelectedIcon, 0);

            unselectedFillRes = a.getResourceId(R.styleable.DetailActionItemView_daUnselectedFillColor, 0);
            unselectedStrokeRes = a.getResourceId(R.styleable.DetailActionItemView_daUnselectedStrokeColor, 0);
            unselectedStrokeWidth = a.getInt(R.styleable.DetailActionItemView_daUnselectedStrokeWidth, 0);

            selectedFillRes = a.getResourceId(R.styleable.DetailActionItemView_daSelectedFillColor, 0);
            selectedStrokeRes = a.getResourceId(R.styleable.DetailActionItemView_daSelectedStrokeColor, 0);
            selectedStrokeWidth = a.getInt(R.styleable.DetailActionItemView_daSelectedStrokeWidth, 0);

            unselectedIconFont = a.getResourceId(R.styleable.DetailActionItemView_daUnselectedIconFont, 0);
            selectedIconFont = a.getResourceId(R.styleable.DetailActionItemView_daSelectedIconFont, 0);

            showSecondaryText = a.getBoolean(R.styleable.DetailActionItemView_daShowSecondaryText, false);
            secondaryTxt = a.getString(R.styleable.DetailActionItemView_daSecondaryText);
            primaryTextInEdit = a.getString(R.styleable.DetailActionItemView_daPrimaryTextInEdit);

            line1BackgroundResId = a.getResourceId(R.styleable.DetailActionItemView_daLine1Background, 0);
            elevation = a.getInt(R.styleable.DetailActionItemView_daElevation, 0);
            secondaryTextMarginTop = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daSecondaryTextMarginTop, 0);
            orientation = a.getInt(R.styleable.DetailActionItemView_daOrientation, -1);
            // Offsets are taken only when both are given; one alone falls back to the 12dp and
            // -12dp defaults for both.
            if (a.hasValue(R.styleable.DetailActionItemView_daPlusOneOffsetX) && a.hasValue(R.styleable.DetailActionItemView_daPlusOneOffsetY)) {
                offsetX = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daPlusOneOffsetX, 0);
                offsetY = a.getDimensionPixelSize(R.styleable.DetailActionItemView_daPlusOneOffsetY, 0);
            } else {
                offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        context.getResources().getDisplayMetrics());
                offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -12,
                        context.getResources().getDisplayMetrics());
            }

            actionViewLayoutStyle = a.getInt(R.styleable.DetailActionItemView_daLayoutStyle, actionViewLayoutStyle);
            a.recycle();
        } else {
            // Without attrs only the text color and plus-one offsets get defaults; everything else
            // keeps the values above, so iconStyle stays 0 and a plain ImageView is built.
            textColorRes =  R.color.detail_action_item_txt_color;
            offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            offsetY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -12,
                    context.getResources().getDisplayMetrics());
        }

        // set background
        if (background) {
            setBackgroundResource(R.drawable.detail_info_item_bg);
        }
        // set Gravity
        setGravity(Gravity.CENTER);
        // set Icon
        switch (iconStyle) {
            case 0: {
                // normal icon
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int padding = 0;
                // Padding centers the inner icon in the outer box: iconWidth 40 and iconInnerWidth
                // 24 give (40 - 24) >> 1 = 8 on every side; any other combination leaves 0.
                if (iconWidth > 0 && iconInnerWidth > 0 && iconWidth > iconInnerWidth) {
                    padding = (iconWidth - iconInnerWidth) >> 1;
                }
                imageView.setPadding(padding, padding, padding, padding);
                iconView = imageView;
                break;
            }
            case 1:
            case 3: {
                // icon with sprite animations
                AnimationImageView imageView = new AnimationImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int padding = 0;
                if (iconWidth > 0 && iconInnerWidth > 0 && iconWidth > iconInnerWidth) {
                    padding = (iconWidth - iconInnerWidth) >> 1;
                }
                imageView.setPadding(padding, padding, padding, padding);
                iconView = imageView;
                break;
            }
            case 2: {
                // icon with circle animation
                AnimationImageWithCircleView imageView = new AnimationImageWithCircleView(getContext());
                // The circle style uses no padding; it caps the drawable at an iconInnerWidth
                // square instead.
                if (iconInnerWidth > 0) {
                    imageView.setMaxSize(iconInnerWidth, iconInnerWidth);
                }
                imageView.setRingParams((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        2, getResources().getDisplayMetrics()), 30, 0.6f);
                iconView = imageView;
                break;
            }
            default: {
                // Any iconStyle outside 0 to 3 aborts inflation with this exception.
                throw new RuntimeException("unknown icon style: " + this.iconStyle);
            }
        }

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        // Only 0 (HORIZONTAL) or 1 (VERTICAL) change the orientation; other values keep the
        // default.
        if (orientation >= 0) {
            if (orientation == LinearLayout.HORIZONTAL) {
                container.setOrientation(LinearLayout.HORIZONTAL);
            } else if (orientation == LinearLayout.VERTICAL) {
                container.setOrientation(LinearLayout.VERTICAL);
            }
        }

        // set up action item layout style
        LinearLayout.LayoutParams iconViewLp, primaryLp;
        // The outer size falls back to the inner size when unset or not larger: iconWidth 20 with
        // inner 24 gives a 24x24 box; with both unset it stays -1 and the icon wraps its content.
        if (iconWidth <= 0 || iconWidth <= iconInnerWidth) {
            iconWidth = iconInnerWidth;
        }
        if (iconWidth != -1) {
            iconViewLp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
        } else {
            iconViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Primary text and its margins are built before layoutActionItem places icon and text in
        // the container; when text is disabled both primaryText and primaryLp are null.
        createPrimaryText(primaryTxt, primaryMaxWidth, primaryTextSize, primaryTextInEdit);
        primaryLp = createMarginParams(primaryMarginLeft, primaryMarginRight);

        ActionLayoutKt.layoutActionItem(this, actionViewLayoutStyle, container, iconView, iconViewLp, primaryText,
                primaryLp);

        // Stroke-and-fill icons need all six attributes positive; each state then gets its own
        // drawable, applied according to iconStyle.
        if (unselectedFillRes > 0 && unselectedStrokeRes > 0 && unselectedStrokeWidth > 0
                && selectedFillRes > 0 && selectedStrokeRes > 0 && selectedStrokeWidth > 0) {
            Drawable selectedDrawable;
            Drawable unselectedDrawable;
            // In the layout editor a solid red square selectedStrokeWidth pixels wide is used for
            // both states instead of building icon-font drawables.
            if (isInEditMode()) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.RED);
                gd.setSize(selectedStrokeWidth, selectedStrokeWidth);
                selectedDrawable = unselectedDrawable = gd;
            } else {
                unselectedDrawable = createIconDrawable(context, unselectedFillRes, unselectedStrokeRes,
                        unselectedStrokeWidth);
                selectedDrawable = createIconDrawable(context, selectedFillRes, selectedStrokeRes,
                        selectedStrokeWidth);
            }
            applyIconDrawables(selectedDrawable, unselectedDrawable);
        }

        // Icon-font drawables are applied after the stroke pair, so when both are configured these
        // are the last ones set here; one positive id is enough to enter.
        if (unselectedIconFont > 0 || selectedIconFont > 0){
            Drawable selectedDrawable;
            Drawable unselectedDrawable;
            if (isInEditMode()) {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.RED);
                gd.setSize(selectedStrokeWidth, selectedStrokeWidth);
                selectedDrawable = unselectedDrawable = gd;
            } else {
                unselectedDrawable = IconFontDrawableBuilder
                        .create(context, unselectedIconFont);
                selectedDrawable = IconFontDrawableBuilder
                        .create(context, selectedIconFont);
            }
            applyIconDrawables(selectedDrawable, unselectedDrawable);
        }

        // A plain ImageView shows the unselected stroke drawable if one is configured, otherwise
        // the unselected resource; only the resource path records ids for swapping on selection.
        if (iconStyle == 0) {
            if (unselectedFillRes > 0 && unselectedStrokeRes > 0 && unselectedStrokeWidth > 0) {
                if (isInEditMode()) {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.RED);
                    gd.setSize(selectedStrokeWidth, selectedStrokeWidth);
                    setImage(gd);
                } else {
                    setImage(createIconDrawable(context, unselectedFillRes, unselectedStrokeRes,
                            unselectedStrokeWidth));
                }
            } else if (unSelectedIconRes > 0){
                this.selectedIconRes   = selectedIconRes;
                this.unselectedIconRes = unSelectedIconRes;
                setImage(unSelectedIconRes);
                if (iconColor > 0){
                    setTintColor(iconColor);
                }
            }
        } else {
            // Animated styles need both resources; they go to the icon view and are also kept in
            // the fields.
            if (unSelectedIconRes > 0 && selectedIconRes > 0) {
                this.selectedIconRes   = selectedIconRes;
                this.unselectedIconRes = unSelectedIconRes;
                setIconResources(selectedIconRes, unSelectedIconRes);
            }
        }

        /**
         * init LayoutParams of icon & text
         */

        LinearLayout.LayoutParams line1LayoutParam;
        // Without text the first line wraps the icon; with text it fills this view.
        if (textDisabled) {
            line1LayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            line1LayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        if (line1BackgroundResId > 0) {
            container.setBackgroundResource(line1BackgroundResId);
        }
        // Elevation is used both as a dp margin on every side of the first line and directly as
        // the value given to setElevation, which takes pixels; it only applies from Lollipop on.
        if (elevation > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int margin = (int) ViewUtils.dpToPx(context, elevation);
            line1LayoutParam.setMargins(margin, margin, margin, margin);
            container.setElevation(elevation);
        }

        // Children of the container may draw outside its bounds and padding, so drawing that
        // extends past the icon box isn't cut off.
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setLayoutParams(line1LayoutParam);
        addView(container);

        /**
         * init the second row of view
         */
        if (showSecondaryText) {
            // The second row copies the primary text size, font style and color resource, and
            // shows one ellipsized line.
            secondaryText = new TextView(context);
            secondaryText.setLines(1);
            secondaryText.setText(secondaryTxt);
            secondaryText.setTextSize(primaryTextSize);
            secondaryText.setEllipsize(TextUtils.TruncateAt.END);
            ViewUtils.applyTextStyle(context, secondaryText, R.style.FontRobotoMedium);
            applyTextColor(secondaryText, resolveTextColor(textColorRes));
            secondaryText.setGravity(Gravity.CENTER_VERTICAL);
            // Takes its pressed and selected states from this view, so its color state list
            // follows them.
            secondaryText.setDuplicateParentStateEnabled(true);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // With elevation the top margin is (10 - elevation) dp when elevation is below 10
            // (elevation 4 gives 6dp) and 0 from 10 up; daSecondaryTextMarginTop only applies
            // without elevation or before Lollipop.
            if (elevation > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int adjust = 0;
                if (elevation < 10) {
                    adjust = 10 - elevation;
                }
                if (adjust > 0) {
                    lp.setMargins(0, (int) ViewUtils.dpToPx(context, adjust), 0, 0);
                }
            } else {
                lp.setMargins(0, secondaryTextMarginTop, 0, 0);
            }
            secondaryText.setLayoutParams(lp);
            addView(secondaryText);
        }

        // Created for every style, even those that never show the popup.
        plusOneAnimHelper = new PlusOneAnimHelper(context);
    }

    /**
     * Hands both state drawables to the icon according to its style; a plain ImageView only shows
     * the unselected one, and styles outside 0 to 3 never reach here because initAttributes
     * rejects them.
     */
    private void applyIconDrawables(Drawable selectedDrawable, Drawable unselectedDrawable) {
        switch (iconStyle) {
            case 0: {
                // normal icon
                ((ImageView)iconView).setImageDrawable(unselectedDrawable);
                break;
            }
            case 1:
            case 3: {
                // icon with sprite animations
                ((AnimationImageView)iconView).setDrawables(selectedDrawable, unselectedDrawable);
                break;
            }
            case 2: {
                // icon with circle animation
                ((AnimationImageWithCircleView)iconView)
                        .setDrawables(selectedDrawable, unselectedDrawable, false);
                break;
            }
        }
    }

    /**
     * Animated styles tint both current drawables with SRC_ATOP and pass them back through
     * setDrawables; the plain style tints the whole ImageView with the unselected color only. The
     * animated cases need drawables already set, since the getters' results are used directly.
     */
    public void setIconColorFilters(int selectedColor, int unselectedColor) {
        switch (iconStyle) {
            case 0: {
                ((ImageView)iconView).setColorFilter(unselectedColor);
                break;
            }
            case 1:
            case 3: {
                ((AnimationImageView)iconView).getSelectedDrawable().setColorFilter(
                        selectedColor, PorterDuff.Mode.SRC_ATOP);
                ((AnimationImageView)iconView).getUnselectedDrawable().setColorFilter(
                        unselectedColor, PorterDuff.Mode.SRC_ATOP);
                ((AnimationImageView)iconView).setDrawables(
                        ((AnimationImageView)iconView).getSelectedDrawable(),
                        ((AnimationImageView)iconView).getUnselectedDrawable());
                break;
            }
            case 2: {
                ((AnimationImageWithCircleView)iconView).getSelectedDrawable().setColorFilter(
                        selectedColor, PorterDuff.Mode.SRC_ATOP);
                ((AnimationImageWithCircleView)iconView).getUnselectedDrawable().setColorFilter(
                        unselectedColor, PorterDuff.Mode.SRC_ATOP);
                ((AnimationImageWithCircleView)iconView).setDrawables(
                        ((AnimationImageWithCircleView)iconView).getSelectedDrawable(),
                        ((AnimationImageWithCircleView)iconView).getUnselectedDrawable(), false);
                break;
            }
        }
    }

    /**
     * Only acts on an ImageView icon; it doesn't touch selectedIconRes or unselectedIconRes, so a
     * later selection change can swap the image again.
     */
    public void setImage(int resId) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(resId);
        }
    }

    /**
     * Sets color as the icon's color filter, only when the icon is an ImageView.
     */
    public void setTintColor(int color){
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setColorFilter(color);
        }
    }


    public void setImage(Drawable drawable) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(drawable);
        }
    }

    /**
     * setBackground exists only from Jelly Bean on, so older versions use setBackgroundDrawable;
     * the call is ignored while container is null.
     */
    public void setLine1Background(Drawable drawable) {
        if (container != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                container.setBackground(drawable);
            } else {
                container.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setLine1Background(int resId) {
        if (container != null) {
            container.setBackgroundResource(resId);
        }
    }

    /**
     * Only the two animated icon classes take these ids; a plain ImageView is left as it is, and
     * the stored swap ids don't change.
     */
    public void setIconResources(int selectedResId, int unselectedResId) {
        if (this.iconView instanceof AnimationImageView) {
            ((AnimationImageView) this.iconView).setResourceIds(selectedResId, unselectedResId, false);
        }
        if (this.iconView instanceof AnimationImageWithCircleView) {
            ((AnimationImageWithCircleView) this.iconView).setDrawableResources(
                    selectedResId, unselectedResId, false);
        }
    }

    /**
     * Same dispatch as setIconResources but with drawables; a plain ImageView icon is left
     * unchanged.
     */
    public void setIconDrawablesAnimated(Drawable selected, Drawable unselected) {
        if (this.iconView instanceof AnimationImageView) {
            ((AnimationImageView) this.iconView).setDrawables(selected, unselected);
        }
        if (this.iconView instanceof AnimationImageWithCircleView) {
            ((AnimationImageWithCircleView) this.iconView)
                    .setDrawables(selected, unselected, false);
        }
    }

    /**
     * Affects only later setText calls.
     */
    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
    }

    /**
     * Both rows get the same rules: without showZero "0" becomes a space; null or empty text shows
     * a transparent "0" so the row still takes up one character; other text restores textColorRes
     * when the row currently reads "0". For example setText("") then setText("5") shows 5 in the
     * normal color. When text is disabled only the secondary row changes.
     */
    public void setText(String text) {
        if (!showZero && "0".equals(text)) {
            text = " ";
        }
        if (!textDisabled && primaryText != null) {
            if (TextUtils.isEmpty(text)) {
                primaryText.setText("0");
                primaryText.setTextColor(getResources().getColor(R.color.transparent));
            } else {
                if ("0".contentEquals(primaryText.getText()) && !"0".equals(text)) {
                    applyTextColor(primaryText, resolveTextColor(textColorRes));
                }
                if (shouldAppendSpan(text)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + "0");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.transparent));
                    spannableStringBuilder.setSpan(colorSpan, text.length(), text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    primaryText.setText(spannableStringBuilder);
                } else {
                    primaryText.setText(text);
                }
            }
        }

        if (secondaryText != null) {
            if (TextUtils.isEmpty(text)) {
                secondaryText.setText("0");
                secondaryText.setTextColor(getResources().getColor(R.color.transparent));
            } else {
                if ("0".contentEquals(secondaryText.getText()) && !"0".equals(text)) {
                    applyTextColor(secondaryText, resolveTextColor(textColorRes));
                }

                if (shouldAppendSpan(text)) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + "0");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.transparent));
                    spannableStringBuilder.setSpan(colorSpan, text.length(), text.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    secondaryText.setText(spannableStringBuilder);
                } else {
                    secondaryText.setText(text);
                }
            }
        }
    }

    private boolean shouldAppendSpan(String str) {
        return false;
    }

    /**
     * Returns null when the resource can't be loaded as a color state list; applyTextColor treats
     * null as keeping the current color.
     */
    private ColorStateList resolveTextColor(int resId) {
        ColorStateList textColor = null;
        try {
            textColor = getResources().getColorStateList(resId);
        } catch (Exception e) {
            textColor = null;
        }
        return textColor;
    }

    private void applyTextColor(TextView textView, ColorStateList textColor) {
        if (textView != null && textColor != null) {
            try {
                textView.setTextColor(textColor);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Stores the resource for later setText restores and applies it at once to the primary row
     * only; the secondary row picks it up only when setText restores its color.
     */
    public void setTextColorStateList(int res) {
        this.textColorRes = res;
        ColorStateList textColor = resolveTextColor(textColorRes);
        if (this.primaryText != null) {
            applyTextColor(this.primaryText, textColor);
        }
    }

    /**
     * Sets the image resource on an ImageView icon; the iconStyle and icon class chosen at
     * construction don't change.
     */
    public void setIconStyle(int resId) {
        setImage(resId);
    }

    /**
     * Only the primary row changes; the int overload also colors the secondary row.
     */
    public void setTextColor(ColorStateList color) {
        if (!textDisabled && primaryText != null) {
            primaryText.setTextColor(color);
        }
    }

    public void setTextColor(int color) {
        if (!textDisabled && primaryText != null) {
            primaryText.setTextColor(color);
        }
        if (secondaryText != null) {
            secondaryText.setTextColor(color);
        }
    }

    /**
     * animate has to be read before updateSelectedState, because super.setSelected passes the new
     * state down to every descendant, including the icon when it sits inside this view; the circle
     * animation always gets true.
     */
    @Override
    public void setSelected(boolean selected) {
        // only animate when the icon is not selected yet
        boolean animate = (iconView != null && !iconView.isSelected());
        updateSelectedState(selected, animate, true);
    }

    /**
     * One flag drives both the plus-one path and the circle animation, and unlike setSelected it
     * doesn't look at the icon's current state.
     */
    public void setSelectedAnimated(boolean selected, boolean animate) {
        updateSelectedState(selected, animate, animate);
    }

    /**
     * This view and the text rows take the state first; the very first call then only snaps the
     * icon to the state and returns, and later calls animate according to the icon's class.
     */
    private void updateSelectedState(boolean selected, boolean animatePlusOne, boolean animateCircle) {
        super.setSelected(selected);
        if (this.primaryText != null) {
            this.primaryText.setSelected(selected);
        }
        if (this.secondaryText != null) {
            this.secondaryText.setSelected(selected);
        }
        if (initialState) {
            initialState = false;
            if (iconView instanceof AnimationImageWithCircleView) {
                ((AnimationImageWithCircleView) iconView).updateSelected(selected);
            } else if (iconView instanceof ImageView) {
                if (selectedIconRes > 0 && unselectedIconRes > 0) {
                    ((ImageView) iconView).setImageResource(selected ? selectedIconRes : unselectedIconRes);
                }
            }
            return;
        }
        // For an AnimationImageView, selecting with animatePlusOne plays the click animation,
        // selecting without it does nothing more here, and deselecting only acts while an
        // animation is running.
        if (iconView instanceof AnimationImageView) {
            if (selected && animatePlusOne) {
                // reset the selected state before starting the click animation
                iconView.setSelected(false);
                ((AnimationImageView) iconView).startClickAnimation();

                // The plus-one popup appears only for iconStyle 3 and only when not forced off,
                // centered on the icon and shifted by offsetX and offsetY.
                if (!forceDisablePlusOneAnim && iconStyle == 3) {
                    plusOneAnimHelper.show(iconView, Gravity.CENTER, offsetX, offsetY);
                }
            } else if (!selected) {
                if (((AnimationImageView) iconView).isAnimating()) {
                    iconView.setSelected(false);
                    iconView.clearAnimation();
                    // reset the icon's selected state again on the UI thread
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setSelected(false);
                        }
                    });
                }
            }
        } else if (iconView instanceof AnimationImageWithCircleView) {
            ((AnimationImageWithCircleView) iconView).toggleSelected(selected, animateCircle);
        } else if (iconView instanceof ImageView) {
            // Plain images swap only when both ids were recorded in initAttributes; otherwise the
            // current image stays.
            if (selectedIconRes > 0 && unselectedIconRes > 0) {
                ((ImageView) iconView).setImageResource(selected ? selectedIconRes : unselectedIconRes);
            }
        }
    }

    /**
     * Returns null when the icon isn't an ImageView.
     */
    public ImageView getImageView() {
        if (iconView instanceof ImageView) {
            return (ImageView) iconView;
        }
        return null;
    }

    public boolean isForceDisablePlusOneAnim() {
        return forceDisablePlusOneAnim;
    }

    public void setForceDisablePlusOneAnim(boolean forceDisablePlusOneAnim) {
        this.forceDisablePlusOneAnim = forceDisablePlusOneAnim;
    }

    /**
     * Builds a fill-and-stroke drawable from two color resource ids; callers pass the stroke width
     * attributes in as sizeDp.
     */
    private static Drawable createIconDrawable(Context context, int fillColorResId, int strokeColorResId,
                                               int sizeDp) {
        return new IconFontDrawableBuilder(context)
                .setFillColor(fillColorResId)
                .setStrokeColor(strokeColorResId)
                .setStroke(1, -1, sizeDp)
                .build();
    }

    /**
     * GONE rather than INVISIBLE, so hidden text frees its space; the secondary row is not
     * affected.
     */
    public void setTextVisible(boolean isVisible) {
        if (this.primaryText != null) {
            this.primaryText.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * When text is disabled nothing is built and primaryText stays null, which is why every
     * primary-text access checks for null. primaryTextInEdit, when given, is set last, so it
     * replaces primaryTxt.
     */
    private void createPrimaryText(String primaryTxt, int primaryMaxWidth, float primaryTextSize, String primaryTextInEdit) {
        if (!textDisabled) {
            primaryText = new TextView(context);
            if (primaryTxt != null) {
                primaryText.setText(primaryTxt);
            }
            if (primaryMaxWidth > 0) {
                primaryText.setMaxWidth(primaryMaxWidth);
            }
            primaryText.setLines(1);
            primaryText.setEllipsize(TextUtils.TruncateAt.END);
            ViewUtils.applyTextStyle(context, primaryText, R.style.FontRobotoMedium);
            applyTextColor(primaryText, resolveTextColor(textColorRes));
            // setTextSize(float) interprets the value as sp.
            primaryText.setTextSize(primaryTextSize);
            // Lets the text follow its parent's pressed and selected states through its color
            // state list.
            primaryText.setDuplicateParentStateEnabled(true);
            if (primaryTextInEdit != null) {
                primaryText.setText(primaryTextInEdit);
            }
        }
    }

    /**
     * Returns null when text is disabled, matching the null primaryText that goes to
     * layoutActionItem.
     */
    private LayoutParams createMarginParams(int marginLeft, int marginRight) {
        LayoutParams lp = null;
        if (!textDisabled) {
            lp = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = marginLeft;
            lp.rightMargin = marginRight;
        }
        return lp;
    }

}
