/*
 * The share switch, text and tags that ShareDelegate reads through, giving false or null when
 * unset.
 */
package com.ss.android.application.article.share.delegate;

import java.util.List;

/**
 * 分享配置.
 */
public interface ShareOptions {
    void setAllowSharing(boolean allowSharing);

    boolean isAllowSharing();

    /**
     * 获取分享文本.
     */
    String getShareText();

    List<String> getShareTags();
}
