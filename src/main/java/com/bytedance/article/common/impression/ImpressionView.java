package com.bytedance.article.common.impression;

/** A row view (a View) whose time on screen counts as an impression of the item bound to it. */
public interface ImpressionView {
}
