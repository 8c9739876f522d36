/*
 * Text view that, before the next draw after content is set, cuts its text to a line limit and
 * appends an ellipsis and link text in a link colour, which can be tapped to show the full text
 * when expandable. setContent shows the full text and registers a one-shot pre-draw listener. That
 * listener calls truncateToMaxLines, which reads the laid-out lines, replaces the text and returns
 * false to skip that draw, so the shortened text is laid out first. Attributes, or defaults when
 * none are given, set the colour, the link text, expandability and whether truncation runs.
 */
package com.ss.android.uilib.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ss.android.article.whatshot.R;

public class AutoCollapseTextView extends SSTextView implements View.OnClickListener {

    public static final String TAG = "AutoCollapseTextView";

    /**
     * Read from resources in field initialisers, which run after the superclass constructor and
     * before readAttributes.
     */
    final String ellipsis = getResources().getString(R.string.ellipsis);
    final String readMoreText = getResources().getString(R.string.floating_window_readmore);
    final int defaultLinkColor = getResources().getColor(R.color.C3_test);

    protected SpannableStringBuilder displayText;
    private CharSequence fullContent;

    private int linkColor;
    /**
     * -1 disables truncation, as truncateToMaxLines checks for a value of 0 or less.
     */
    private int maxLines = -1;
    boolean expandable;
    private boolean autoCollapse;
    private boolean showingFullText = false;
    private String linkText = readMoreText;

    public AutoCollapseTextView(Context context) {
        this(context,null);
    }

    public AutoCollapseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
	}

    public AutoCollapseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    com.ss.android.article.pagenewark.business.R.styleable.AutoCollapseTextView);
            linkColor = typedArray.getColor(R.styleable.AutoCollapseTextView_collapseLinkColor, defaultLinkColor);
            expandable = typedArray.getBoolean(R.styleable.AutoCollapseTextView_collapseExpandable, true);
            if(typedArray.hasValue(R.styleable.AutoCollapseTextView_collapseLinkText)){
                linkText = typedArray.getString(R.styleable.AutoCollapseTextView_collapseLinkText);
            }
            autoCollapse = typedArray.getBoolean(R.styleable.AutoCollapseTextView_collapseAuto, true);
            typedArray.recycle();
        }else{
            linkColor = defaultLinkColor;
            expandable = true;
            linkText = readMoreText;
            autoCollapse = true;
        }

        if (autoCollapse) {
            // The listener is removed before it is added, so repeated registration never leaves
            // two copies.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only stored and not passed to the superclass, so the text view lays out every line and
        // truncateToMaxLines can read where the line at the limit ends.
        this.maxLines = maxLines;
    }

    public void setExpandable(boolean expandable){
        this.expandable = expandable;
    }

    public void setLinkText(String linkText){
        this.linkText = linkText;
    }

    public void setAutoCollapse(boolean autoCollapse) {
        this.autoCollapse = autoCollapse;
    }

    protected ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removes itself on its first call, so truncation runs once per registration;
            // returning false cancels the current draw.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            return truncateToMaxLines();
        }
    };

    public void setContent(CharSequence fullContent) {
        this.fullContent = fullContent;
        displayText = new SpannableStringBuilder(fullContent);

        showingFullText = true;

        if (autoCollapse) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        setText(this.fullContent);
    }

    boolean truncateToMaxLines(){
        // Returning true lets the draw go ahead unchanged when there is no limit, when the text
        // already fits, or when truncation is off.
        if (maxLines <= 0 || getLineCount() <= maxLines || !autoCollapse)
            return true;

        try {
            // showing in max lines
            String readMoreText = ellipsis + linkText;

            CharSequence truncatedContent;
            // Width of the ellipsis plus link text, used to check whether it fits after the last
            // kept line.
            float charLastLineSize = measureText(getPaint(), readMoreText);

            // If it does not fit, as many characters as the suffix has are dropped from the end of
            // line maxLines-1. Example: with maxLines 3, line index 2 ending at offset 150 and a
            // suffix of 12 characters, 138 characters are kept.
            if (getLayout().getLineRight(maxLines-1) + charLastLineSize >= getLayout().getWidth() ) {
                truncatedContent = getText().subSequence(0,getLayout().getLineEnd(maxLines-1)-readMoreText.length());
            }else{
                truncatedContent = getText().subSequence(0,getLayout().getLineEnd(maxLines-1));
            }
            // A trailing newline is dropped so the suffix stays on the last kept line.
            if(truncatedContent.length() > 0 && truncatedContent.charAt(truncatedContent.length()-1) == '\n'){
                truncatedContent = truncatedContent.subSequence(0,truncatedContent.length()-1);
            }
            displayText = new SpannableStringBuilder(truncatedContent);
            displayText.append(readMoreText);

            // Only the link text is coloured and clickable; the ellipsis before it is outside the
            // span.
            int startSpanIndex = truncatedContent.length()+ellipsis.length();
            int endSpanIndex = displayText.length();
            if(expandable){
                displayText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(expandable){
                            showFullText();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                },startSpanIndex, endSpanIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // A movement method is needed for the ClickableSpan to receive taps.
                setMovementMethod(new LinkMovementMethod());
            }

            displayText.setSpan(new ForegroundColorSpan(linkColor), startSpanIndex, endSpanIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(displayText);
            // A transparent highlight hides the tap highlight on the link.
            setHighlightColor(getResources().getColor(android.R.color.transparent));

        }catch (Exception e){
            // On any exception, such as a null layout, the draw proceeds with the current text.
            return  true;
        }
        return false;
    }

    private void showTruncatedText() {
        setText(displayText);
    }

    void showFullText(){
        setText(fullContent);
    }

    private float measureText(TextPaint textPaint, String str) {
        // Sums the per-character widths that the paint reports.
        float len = 0;
        float[] widths = new float[str.length()];
        textPaint.getTextWidths(str, widths);

        for (float f : widths) {
            len += f;
        }

        return len;
    }

    @Override
    public void onClick(View v) {
        // Alternates between full and truncated text; setContent leaves the flag true, so the next
        // call shows the full text.
        if (showingFullText) {
            showingFullText = false;
            showFullText();
        } else {
            showingFullText = true;
            showTruncatedText();
        }
    }
}
