package com.bytedance.article.common.impression;

/** The comment area of a page: times how long comments are on screen while its entry shows. */
public interface CommentAreaView extends ImpressionView {
    void setImpression(Impression impression);

    /** Comments are on screen: their time starts counting. */
    void showEntry();

    void hideEntry();

    /** Starts a new shown span. */
    void resetImpression();
}
