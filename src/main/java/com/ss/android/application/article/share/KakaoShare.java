package com.ss.android.application.article.share;

import android.content.Context;

import com.ss.android.share.IShareSummary;

/** Shares the text and link to KakaoTalk (type 24) or KakaoStory (type 25). */
public class KakaoShare extends SystemShare {
    static final String TALK_PACKAGE = "com.kakao.talk";
    static final String STORY_PACKAGE = "com.kakao.story";
    static final int REQUEST_CODE = 342;

    static String packageOf(int type) {
        return type == 25 ? STORY_PACKAGE : TALK_PACKAGE;
    }

    /** Whether the Kakao app of the share type is installed and takes the given content type. */
    public static boolean isAvailable(Context context, int type, String mimeType) {
        return canSend(context, packageOf(type), mimeType);
    }

    @Override
    protected String getAppPackage(IShareSummary summary) {
        return packageOf(summary.getShareType());
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected String getChannelPackage() {
        return "kakao";
    }
}
