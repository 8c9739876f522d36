/*
 * Shows text longer than two lines as its first two lines ending in an ellipsis and an unfold
 * label, and shows the full text on click. Every setText re-arms a one-shot pre-draw listener.
 * Once layout is known, the listener truncates the text and sets it again with expanded raised, so
 * originalText keeps the full string. A click while collapsed restores originalText through
 * super.setText, which bypasses this class's override.
 */
package com.ss.android.application.article.detail.newdetail.topic.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.base.SSTextView;

public class TopicDescriptionTextView extends SSTextView implements View.OnClickListener {
    private boolean collapsed = true;
    /**
     * One-call flag: raised by the pre-draw listener just before it sets the truncated text, then
     * read and cleared by setText.
     */
    boolean expanded = false;
    private String originalText;

    public TopicDescriptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClick();
    }

    private void bindClick() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (collapsed) {
            collapsed = false;
            super.setText(originalText, TextView.BufferType.NORMAL);
        }
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // avoid multiple calls
            getViewTreeObserver().removeOnPreDrawListener(this);
            // Two lines or fewer: the text stays as it is and the draw goes ahead.
            if (getLineCount() <= 2) {
                return true;
            }

            StringBuilder sb = new StringBuilder();
            String ellipsis = getContext().getString(R.string.ellipsis) + "      "
                    + getContext().getString(R.string.detail_unfold_read_txt);
            for (int i = 0; i < 2; i++) {
                int lineStart = getLayout().getLineStart(i);
                int lineEnd = getLayout().getLineEnd(i);
                CharSequence line = getText().toString().subSequence(lineStart, lineEnd);
                sb.append(line);
            }
            // Example: if the first two lines hold 80 chars and the suffix is 20, chars 60 to 80
            // are replaced, so the result stays 80 long. A text shorter than the suffix gets the
            // suffix appended instead.
            if (sb.length() < ellipsis.length()) {
                sb.append(ellipsis);
            } else {
                sb.replace(sb.length() - ellipsis.length(), sb.length(), ellipsis);
            }
            expanded = true;
            setText(sb, TextView.BufferType.NORMAL);
            // false cancels this frame, since the text has just changed and must be laid out
            // again.
            return false;
        }
    };

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Removing before adding keeps at most one registration. The null check covers the
        // TextView constructor calling setText before this field's initializer has run.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        super.setText(text, type);

        if (!expanded) {
            originalText = text.toString();
        }
        expanded = false;
    }
}
