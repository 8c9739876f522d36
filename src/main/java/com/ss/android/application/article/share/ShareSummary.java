/*
 * Builds the parcelable share request, of the kind ShareProxyActivity puts in its intent, from a
 * ShareContent. The constructor maps the content fields into the IShareSummary base: it uses the
 * post id when present and the group id otherwise, and takes the channel tag from
 * ShareProxyActivity.getChannelName. It then adjusts the description for type 8, sets the short
 * URL from the content's share URL and attaches the video. Finally it lets the matching channel's
 * prepareShare add channel-specific data to this object.
 */
package com.ss.android.application.article.share;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.application.article.share.base.ShareProvider;
import com.ss.android.detailaction.ActionData;
import com.ss.android.detailaction.ActionParam;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareContent;
import com.ss.android.share.ShareContent2;

import org.json.JSONObject;

/**
 * Summary object that holds the parameters for sharing.
 */
public class ShareSummary extends IShareSummary implements Parcelable {

    /**
     * Create a summary object for sharing content through a channel.
     *
     * @param context     Activity context
     * @param content     Share content info.
     * @param type        The share channel type.
     * @param clickAction Param for click action.
     */
    public ShareSummary(Context context, ShareContent content, int type, int shareType,
                        ActionParam clickAction, JSONObject clickJson, String categories) {
        // The argument computed from type is 0 for types 7, 3, 30 and 31 and 1 for every other
        // type; for example, type 0 gives 1.
        super(type, clickAction.paraName, clickJson,
                TextUtils.isEmpty(content.getPostId()) ? content.getGroupId() : content.getPostId(),
                content.getTitle(), null, content.getDescription(),
                null,
                null, ShareProxyActivity.getChannelName(type), content.getCategory(),
                content.getItemPosition(),
                content.getPlayState(), content.getGalleryShareId(),
                content.getGalleryPostId(), content.getAnimateId(),
                type != 7 && type != 3 && type != 30 && type != 31 ? 1 : 0,
                content.getLiveActionBar(), content.getDisplayTime(), content.getListenerRef(),
                shareType, "", 0, content.getSource(),
                null, content.getItemId(), content.getAuthorId(), content.getLogExtra(), 0,
                content.getImpressionId(), false, null, null,
                content.getContentExtra(), false,
                categories, null, null, null, null);

        // For type 8 the description comes from action 8's extra share channel. If that action has
        // no extra channel the description becomes empty, and if the action is missing the
        // content's description is kept.
        if (type == 8) {
            ActionData actionData = ShareProvider.getInstance().getActionById(8);
            if (actionData != null) {
                ShareContent2 shareContent2 = actionData.getExtraShareChannel();
                String description = shareContent2 != null ? shareContent2.getShareText() : "";
                setShareDescription(description);
            }
        }
        // The initial short URL is the content share URL with share parameters appended.
        // ShareChannel.startShare may later replace it with a shortened link.
        setShortUrl(ArticleShareHelper2.appendShareParams(content.getShareUrl(), getBaseUrl(), content.getShareFrom(), String
                .valueOf(content.getItemId())));

        // The item's video goes along, for the channels that send its file (SocialDownloadSubscriber).
        setVideo(content.getVideoId(), content.getVideoUrl());

        // A throwaway channel is created only to run prepareShare, so an unknown type throws here,
        // before the summary is ever used.
        ShareProxyActivity.createHandler(type).prepareShare(context, content, this);
    }
}
