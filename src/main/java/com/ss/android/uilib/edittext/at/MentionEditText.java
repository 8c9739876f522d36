/*
 * Edit text that detects typed mention characters, keeps mention spans whole while the user edits,
 * and reports plain-text links. A single TextWatcher registered in initAttributes drives the flow.
 * It records the old length, then on each change checks for a pasted link, a typed '@' and a
 * one-character deletion inside a span. After the change it rescans for links and forwards
 * everything to the optional TextChangeListener. Mentions are HeloForegroundColorSpan and link
 * chips are MentionSpan, and getAllSpanRange turns both into SpanRange values. Selection changes
 * are snapped so the cursor never rests inside a mention.
 */
package com.ss.android.uilib.edittext.at;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.article.whatshot.R;
import com.ss.android.uilib.edittext.at.listener.KeyInputListener;
import com.ss.android.uilib.edittext.at.listener.TextChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionEditText extends AppCompatEditText {

    /**
     * Characters that trigger a mention when typed
     */
    protected HashSet<Character> mentionChars;

    private KeyInputListener editKeyInputListener;

    protected TextChangeListener textChangeListener;

    protected boolean highlightEnabled;

    private int mentionTextColor;

    private String tag = "MentionEditText";

    public interface LinkFindListener {
        void onLinksFound(List<String> links);
    }

    /**
     * Rebuilt by findLinks on every text change. Its texts are what notifyLinkFound sends to the
     * listener.
     */
    List<SpanRange> foundLinks = new ArrayList<>();

    private LinkFindListener linkFindListener;

    /**
     * This pattern needs a space after the link, so findLinks reports a link only once something
     * is typed past it. urlEndPattern instead requires the link to end the inserted text.
     */
    String urlPattern = "(?i)(http|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&/~+#]*[\\w\\-@?^=%&/~+#])\\ ";
    String urlEndPattern = "(?i)(http|https)://[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&/~+#]*[\\w\\-@?^=%&/~+#])$";

    private Drawable linkIcon;

    public MentionEditText(Context context) {
        this(context, null);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        // Tinted with the mention color, so initAttributes must run first to set mentionTextColor.
        linkIcon = DrawableCompat.wrap(VectorDrawableCompat.create(getResources(), R.drawable.vector_link, null));
        DrawableCompat.setTintList(linkIcon, ColorStateList.valueOf(mentionTextColor));
        updateIconBounds();
    }

    private void updateIconBounds() {
        // The icon is three quarters of the text size tall, and its width keeps the drawable's
        // aspect ratio. A text size of 40 px with a 24x24 drawable gives 30x30.
        int height = (int) (getTextSize() * 0.75);

        int width = height * linkIcon.getIntrinsicWidth() / linkIcon.getIntrinsicHeight();

        linkIcon.setBounds(0, 0, width, height);
    }


    /**
     * Keeps the link icon in proportion with the new text size.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        updateIconBounds();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // When the field handles the touch, a scrolling parent is told not to intercept, so a drag
        // scrolls the text rather than the container.
        if (result) {
            final ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return result;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.ss.android.article.pagenewark.business.R.styleable.MentionEditText);
        mentionChars = new HashSet<Character>();
        // '@' is the only trigger character; onMentionChar checks typed characters against this
        // set.
        mentionChars.add('@');

        // Defaults to opaque blue, and highlighting defaults to off.
        mentionTextColor = a.getColor(R.styleable.MentionEditText_mentionTextColor, 0xff0000ff);
        highlightEnabled = a.getBoolean(R.styleable.MentionEditText_mentionHighlightEnabled, false);
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            // Length before the change. onTextChanged compares the new length with it to tell
            // insertions from deletions.
            private int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousLength = s.toString().length();
                if (textChangeListener != null) {
                    textChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            // Records the range of a pasted link. afterTextChanged then appends a space after it,
            // rather than editing the text during onTextChanged.
            class SpanEdit {
                public boolean valid;
                public int start;
                public int end;
            }

            SpanEdit pendingEdit;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                pendingEdit = new SpanEdit();
                pendingEdit.valid = false;
                // More than one net character added means a paste or a multi-character insert. For
                // example, pasting a 13-character URL into empty text gives before 0 and count 13,
                // and that inserted part is matched against urlEndPattern.
                if (count - before > 1) {
                    if (!TextUtils.isEmpty(text)) {
                        String addText = text.substring(start, start + count);
                        if (matchesLink(addText)) {
                            pendingEdit.valid = true;
                            pendingEdit.start = start;
                            pendingEdit.end = start+count;
                        }
                    }
                }

                //如果是新增  
                int length = text.length();
                // On an insertion, the character just before the cursor is checked as a mention
                // trigger. The position is clamped to the last character in case the selection
                // lies past the new text.
                if (length >= previousLength && getSelectionEnd() > 0) {
                    int position = getSelectionEnd() - 1;
                    if (position >= length) {
                        position = length - 1;
                    }
                    onMentionChar(s.charAt(position));
                }

                // A one-character deletion that leaves a span shorter than its stored text means
                // the user cut into it. The first such MentionSpan only loses its span. The first
                // such HeloForegroundColorSpan has its remaining characters deleted, so a mention
                // goes all at once. Backspacing into a four-character "@bob" leaves three
                // characters, and since 3 is not 4, those three are removed.
                if (before == 1 && count == 0) { //减少了  
                    MentionSpan[] mentions = getText().getSpans(0, getText().length(), MentionSpan.class);
                    for (MentionSpan mention : mentions) {
                        int mentionStart = getText().getSpanStart(mention);
                        int mentionEnd = getText().getSpanEnd(mention);
                        if (mentionEnd - mentionStart == mention.text.length()) continue;
                        getText().removeSpan(mention);
                        break;
                    }

                    HeloForegroundColorSpan[] foregroundSpans = getText().getSpans(0, getText().length(), HeloForegroundColorSpan.class);
                    for (HeloForegroundColorSpan span : foregroundSpans) {
                        int mentionStart = getText().getSpanStart(span);
                        int mentionEnd = getText().getSpanEnd(span);
                        if (mentionEnd - mentionStart == span.text.length()) continue;
                        getText().delete(getText().getSpanStart(span), getText().getSpanEnd(span));
                        break;
                    }
                }

                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rescans on every change, so foundLinks and the link listener follow the current
                // text.
                MentionEditText.this.findLinks(MentionEditText.this.getText());
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(MentionEditText.this, s, getAllSpanRange());
                }
                SpanEdit edit = this.pendingEdit;
                // Cleared before the insert, because inserting the space re-enters this watcher.
                // That nested change adds one character, so it records no new edit.
                this.pendingEdit = null;
                if (edit != null && edit.valid) {
                    getText().insert(edit.end, " ");
                }
            }

        });
    }

    /**
     * Link chips come first, with id 0 and type 1. Mentions follow, with their stored id and type
     * 0.
     */
    public ArrayList<SpanRange> getAllSpanRange() {
        ArrayList<SpanRange> ranges = new ArrayList<>();

        MentionSpan[] mentions = getLinkSpan();
        for (int i = 0; i < mentions.length; i++) {
            SpanRange spanRange = new SpanRange(0L, mentions[i].text, getText().getSpanStart(mentions[i]), getText().getSpanEnd(mentions[i]), 1);
            ranges.add(spanRange);
        }

        HeloForegroundColorSpan[] mentionSpans = getMentionSpans();
        for (int i = 0; i < mentionSpans.length; i++) {
            SpanRange spanRange = new SpanRange(mentionSpans[i].mentionId.longValue(), mentionSpans[i].text, getText().getSpanStart(mentionSpans[i]), getText().getSpanEnd(mentionSpans[i]), 0);
            ranges.add(spanRange);
        }

        return ranges;
    }

    void findLinks(CharSequence text) {
        Pattern pattern = Pattern.compile(urlPattern);
        foundLinks.clear();
        int selectionStartPosition = getSelectionStart();
        int selectionEndPosition = getSelectionEnd();

        List<Pair<Integer, CharSequence>> parentsList = new ArrayList<>();
        parentsList.add(Pair.create(0, text.subSequence(0, selectionStartPosition)));

        if (selectionStartPosition < selectionEndPosition) {
            parentsList.add(Pair.create(selectionStartPosition, text.subSequence(selectionStartPosition, selectionEndPosition)));
        }

        if (selectionEndPosition < text.length()) {
            parentsList.add(Pair.create(selectionEndPosition, text.subSequence(selectionEndPosition, text.length())));
        }

        for (Pair<Integer, CharSequence> parent : parentsList) {
            Matcher matcher = pattern.matcher(parent.second);
            while (matcher.find()) {
                int matchStart = matcher.start() + parent.first;
                int matchEnd = matcher.end() + parent.first;
                SpanRange spanRange = new SpanRange(0L, matcher.group(), matchStart, matchEnd, 1);
                foundLinks.add(spanRange);
            }
        }

        notifyLinkFound();
    }

    /**
     * Returns true if any match exists. Besides testing, it empties foundLinks, which findLinks
     * refills in afterTextChanged.
     */
    boolean matchesLink(CharSequence text) {
        Pattern pattern = Pattern.compile(urlEndPattern);
        Matcher matcher = pattern.matcher(text);
        foundLinks.clear();

        boolean matchs = false;
        while (matcher.find()) {
            matchs = true;
        }

        return matchs;
    }

    /**
     * Called with an empty list too, so the listener learns when all links are gone.
     */
    public void notifyLinkFound() {
        List<String> links = new ArrayList<>();
        for (SpanRange spanRange : foundLinks) {
            links.add(spanRange.text);
        }

        if (linkFindListener != null) {
            linkFindListener.onLinksFound(links);
        }
    }


    public void setLinkFindListener(LinkFindListener linkFindListener) {
        this.linkFindListener = linkFindListener;
    }

    public MentionSpan[] getLinkSpan() {
        return getText().getSpans(0, getText().length(), MentionSpan.class);
    }

    public HeloForegroundColorSpan[] getMentionSpans() {
        return getText().getSpans(0, getText().length(), HeloForegroundColorSpan.class);
    }

    /**
     * Forwards only trigger characters, and only when a key listener is set.
     */
    void onMentionChar(char toChar) {
        if (mentionChars.contains(toChar) && editKeyInputListener != null) {
            editKeyInputListener.onCharInput(toChar);
        }
    }

    public void setEditTextKeyInputListener(KeyInputListener editKeyInputListener) {
        this.editKeyInputListener = editKeyInputListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        adjustSelection(selStart, selEnd);
    }

    /**
     * Each selection end strictly inside a mention moves to the nearer edge of the span, with ties
     * going to the start. For a span from 5 to 10, a cursor at 8 is 3 from the start and 2 from
     * the end, so it moves to 10. The result is applied with setSelection even if nothing moved.
     */
    private void adjustSelection(int selStart, int selEnd) {
        HeloForegroundColorSpan[] foregroundSpans = getMentionSpans();
        for (int i = 0; i < foregroundSpans.length; i++) {
            if (selStart > getText().getSpanStart(foregroundSpans[i]) && selStart < getText().getSpanEnd(foregroundSpans[i])) {
                int startBlockSize = selStart - getText().getSpanStart(foregroundSpans[i]);
                int endBlockSize = getText().getSpanEnd(foregroundSpans[i]) - selStart;
                if (startBlockSize > endBlockSize) {
                    selStart = getText().getSpanEnd(foregroundSpans[i]);
                } else {
                    selStart = getText().getSpanStart(foregroundSpans[i]);
                }
            }

            if (selEnd > getText().getSpanStart(foregroundSpans[i]) && selEnd < getText().getSpanEnd(foregroundSpans[i])) {
                int endBlockSize = getText().getSpanEnd(foregroundSpans[i]) - selEnd;
                int startBlockSize = selEnd - getText().getSpanStart(foregroundSpans[i]);

                if (startBlockSize > endBlockSize) {
                    selEnd = getText().getSpanEnd(foregroundSpans[i]);
                } else {
                    selEnd = getText().getSpanStart(foregroundSpans[i]);
                }
            }
        }

        setSelection(selStart, selEnd);
    }

    public void setMentionTextColor(int mentionTextColor) {
        this.mentionTextColor = mentionTextColor;
        // Retints only the link icon; mention spans already in the text keep their color.
        linkIcon.setTintList(ColorStateList.valueOf(this.mentionTextColor));
    }

    public int getMentionTextColor() {
        return mentionTextColor;
    }

}
