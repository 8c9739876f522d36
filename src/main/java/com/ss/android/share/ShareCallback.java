package com.ss.android.share;

/**
 * The share result callbacks as the share sheets and web pages hand them on.
 */
public interface ShareCallback extends ShareListener {
}
