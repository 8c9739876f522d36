/*
 * Holds everything an item offers for sharing. The constructor fills the nine core fields: texts,
 * link, ids, impression id, author id and article class. Every other field starts at Java's
 * default (null, 0 or false). A few fields get values later through the public setters. The rest
 * can only be given values by a subclass or by same-package code, since they are protected.
 * Otherwise their getters return those defaults.
 */
package com.ss.android.share;

/**
 * What an item offers for sharing: its texts, link, ids, author, image and video; a share summary
 * is built from it.
 */
public class ShareContent {
    protected String title;
    protected String description;
    protected String shareUrl;
    protected String content;
    protected long groupId;
    protected long itemId;
    protected String impressionId;
    /**
     * Read through getAuthorId. There is no getter named after this field.
     */
    protected long mediaId;
    protected String articleClass;
    /**
     * Fields from here to source, and category onward, have no setter in this class and are never
     * assigned here. Callers see null, 0 or false unless a subclass or same-package code writes
     * them.
     */
    protected int itemType;
    protected int shareType;
    protected String postId;
    protected String source;
    protected boolean fromSpecialDetail;
    protected boolean fromMultiSpecialDetail;
    protected boolean itemLiked;
    /**
     * The author name, image URI, video fields and media details from here on are filled in after
     * construction through the public setters.
     */
    protected String shareItemImageUri;
    protected String itemAuthorName;
    protected int whatsappShareCount;
    protected boolean videoShareDownloadEnable;
    protected String videoUrl;
    protected String videoId;
    /**
     * Typed as Object, so a caller of getVerifiedContent must cast to whatever type the setter was
     * given.
     */
    protected Object verifiedContent;
    protected String shareImageUrl;
    protected String mediaName;
    protected String mediaAvatarUrl;
    protected String category;
    protected int itemPosition;
    protected String playState;
    protected String galleryShareId;
    protected String galleryPostId;
    protected int animateId;
    protected boolean liveActionBar;
    protected String displayTime;
    /**
     * Held as a plain Object; this class neither calls nor casts it.
     */
    protected Object listenerRef;
    protected String logExtra;
    protected String contentExtra;
    protected String shareFrom;

    /**
     * Arguments map one-to-one onto the fields of the same name, in order. A null string is stored
     * as is.
     */
    public ShareContent(String title, String description, String shareUrl, String content, long groupId,
                        long itemId, String impressionId, long mediaId, String articleClass) {
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.content = content;
        this.groupId = groupId;
        this.itemId = itemId;
        this.impressionId = impressionId;
        this.mediaId = mediaId;
        this.articleClass = articleClass;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getShareUrl() { return shareUrl; }
    public String getContent() { return content; }
    public long getGroupId() { return groupId; }
    public long getItemId() { return itemId; }
    public String getImpressionId() { return impressionId; }
    /**
     * Returns mediaId, the constructor's eighth argument.
     */
    public long getAuthorId() { return mediaId; }
    public String getArticleClass() { return articleClass; }
    public int getItemType() { return itemType; }
    public int getShareType() { return shareType; }
    public String getPostId() { return postId; }
    public String getSource() { return source; }
    public boolean getFromSpecialDetail() { return fromSpecialDetail; }
    public void setFromSpecialDetail(boolean v) { fromSpecialDetail = v; }
    public boolean getFromMultiSpecialDetail() { return fromMultiSpecialDetail; }
    public void setFromMultiSpecialDetail(boolean v) { fromMultiSpecialDetail = v; }
    public boolean getItemLiked() { return itemLiked; }
    public void setItemLiked(boolean v) { itemLiked = v; }
    public String getShareItemImageUri() { return shareItemImageUri; }
    public void setShareItemImageUri(String v) { shareItemImageUri = v; }
    public String getItemAuthorName() { return itemAuthorName; }
    public void setItemAuthorName(String v) { itemAuthorName = v; }
    public int getWhatsappShareCount() { return whatsappShareCount; }
    public void setWhatsappShareCount(int v) { whatsappShareCount = v; }
    /**
     * Overwrites the description field, so getDescription returns this text afterwards and the
     * constructor's description is lost.
     */
    public void setAbstract(String v) { description = v; }
    public boolean isVideoShareDownloadEnable() { return videoShareDownloadEnable; }
    public void setVideoShareDownloadEnable(boolean v) { videoShareDownloadEnable = v; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String v) { videoUrl = v; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String v) { videoId = v; }
    public Object getVerifiedContent() { return verifiedContent; }
    public void setVerifiedContent(Object v) { verifiedContent = v; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String v) { shareImageUrl = v; }
    public String getMediaName() { return mediaName; }
    public void setMediaName(String v) { mediaName = v; }
    public String getMediaAvatarUrl() { return mediaAvatarUrl; }
    public void setMediaAvatarUrl(String v) { mediaAvatarUrl = v; }
    public String getCategory() { return category; }
    public int getItemPosition() { return itemPosition; }
    public String getPlayState() { return playState; }
    public String getGalleryShareId() { return galleryShareId; }
    public String getGalleryPostId() { return galleryPostId; }
    public int getAnimateId() { return animateId; }
    public boolean getLiveActionBar() { return liveActionBar; }
    public String getDisplayTime() { return displayTime; }
    public Object getListenerRef() { return listenerRef; }
    public String getLogExtra() { return logExtra; }
    public String getContentExtra() { return contentExtra; }
    public String getShareFrom() { return shareFrom; }
}
