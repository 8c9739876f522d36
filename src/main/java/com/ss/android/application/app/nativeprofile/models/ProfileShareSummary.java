/*
 * Builds the share payload for a profile. The constructor fills IShareSummary's long positional
 * argument list from the title, link, avatar and introduction, plus ids read from ShareContent. It
 * then copies the author fields into the user fields and has the handler for the share type
 * prepare the share with this summary.
 */
package com.ss.android.application.app.nativeprofile.models;

import android.content.Context;

import com.ss.android.application.article.share.ShareProxyActivity;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;

/**
 * A user profile to share: the profile's link and title, the author's name, avatar and introduction.
 */
public class ProfileShareSummary extends IShareSummary {

    public ProfileShareSummary(Context context, int type, int shareType, String position, String title, String shareUrl,
                               String authorName, String avatarUrl, String briefIntro, String content,
                               ShareContent shareContent) {
        // shareContent is read first and must not be null. Types 7 and 3 pass 0 in that slot and
        // every other type passes 1, and the channel name is derived from the type.
        super(type, position, null, shareContent.getGroupId(), title, avatarUrl, briefIntro, content, shareUrl,
                ShareProxyActivity.getChannelName(type), null, 0, null, null, null, 0,
                type != 7 && type != 3 ? 1 : 0, false, null, null, shareType, "", 0, null, null,
                shareContent.getItemId(), shareContent.getAuthorId(), null, 0, shareContent.getImpressionId(), false,
                null, null, null, false, null, null, null, null, authorName);
        userName = authorName;
        userAvatarUrl = avatarUrl;
        userDescription = briefIntro;
        userLink = shareUrl;
        // Runs last, so the handler sees the user fields set just above.
        ShareProxyActivity.createHandler(type).prepareShare(context, shareContent, this);
    }
}
