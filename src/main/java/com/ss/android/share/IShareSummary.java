/*
 * Holds everything one share needs as a Parcelable value: the channel, texts, link, ids, media
 * URIs and statistics fields, plus an extras map copied from JSON. Three constructors feed one
 * master constructor, and the two shorter ones pass null, 0 or false for the fields their layout
 * lacks. writeToParcel and the Parcel constructor must keep the same field order, because the
 * reads are made as the master constructor's arguments in left-to-right order. Many getters are
 * aliases that read the same field under another name, and several fields are set only through
 * setters after construction.
 */
package com.ss.android.share;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.buzz.RichSpan;
import com.ss.android.buzz.UserAuthorInfo;
import com.ss.android.framework.image.ImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one share sends and to which channel: the texts, link, ids, media and the statistics
 * fields that go with the share events.
 */
public class IShareSummary implements Parcelable {
    /**
     * The channel the share goes to; getShareChannel, getChannel and getActionType all return it.
     */
    protected int shareChannel;
    protected String sourcePosition;
    protected final Map<String, Object> extraParams = new HashMap<>();
    protected String targetPackage;
    protected String groupId;
    protected String title;
    protected String imageUrl;
    protected String shareContent;
    protected String shareText;
    protected String shareUrl;
    protected String channelName;
    protected String category;
    protected int itemPosition;
    protected String playState;
    protected String galleryShareId;
    protected String galleryPostId;
    protected int animateId;
    protected int appendLink;
    protected boolean liveActionBar;
    protected String displayTime;
    /**
     * Any object. It is not written to the parcel, so an unparcelled summary has none.
     */
    protected Object listenerRef;
    /**
     * Parcelled. The topic layout sets it, and the file layout passes 0.
     */
    protected int shareType;
    protected String shareView;
    /**
     * 3 marks video and 4 marks GIF, for isVideoContent and isGif.
     */
    protected int contentType;
    protected String source;
    protected Uri fileUri;
    /**
     * itemId and authorId are 0 when the file-share layout builds the summary.
     */
    protected long itemId;
    protected long authorId;
    protected String logExtra;
    protected int subType;
    protected String impressionId;
    protected boolean fakeGroup;
    protected String oneLinkUrl;
    protected String apkSource;
    /** The app's APK goes along with a share only on Wi-Fi. */
    protected boolean apkWifiOnly;
    protected String contentExtra;
    protected boolean revealWhenPlace;
    protected String phoneNumber;
    protected String extraText;
    protected String sharePrefixText;
    protected String shareDownloadUrl;
    protected String mediaName;

    /**
     * Set by the file-share layout or by setShareMode. It is written to the parcel after all of
     * the master constructor's fields.
     */
    protected int shareMode;
    /**
     * 1 marks a watermarked image for isWatermarkImage; any other value, 0 included, does not.
     */
    protected int watermarkFlag;
    protected boolean addWaterMark;
    protected boolean shareGuide;
    protected String shareUrlPrefix;
    protected String shareLink;
    protected String suffixLink;
    protected String sessionId;
    protected String videoId;
    /**
     * apkUri and videoUri are set only through setters and are not parcelled.
     */
    protected Uri apkUri;
    protected Uri videoUri;
    protected List<ImageInfo> imageList;
    protected String userName;
    protected String userAvatarUrl;
    protected String userDescription;
    protected String userLink;
    protected UserAuthorInfo userAuthorInfo;
    protected RichSpan richSpan;
    protected int bannerType;
    protected String articleType;

    /**
     * The master constructor, where the other two constructors and the Parcel one all end up.
     * groupId may be any object and is stored as its toString, so a Long 42 becomes "42"; null
     * stays null.
     */
    public IShareSummary(int shareChannel, String position, JSONObject extras, Object groupId, String title,
                         String imageUrl, String shareContent, String shareText, String shareUrl, String channelName,
                         String category, int itemPosition, String playState, String galleryShareId,
                         String galleryPostId, int animateId, int appendLink, boolean liveActionBar,
                         String displayTime, Object listenerRef, int shareType, String shareView, int contentType,
                         String source, Uri fileUri, long itemId, long authorId, String logExtra, int subType,
                         String impressionId, boolean fakeGroup, String oneLinkUrl, String apkSource,
                         String contentExtra, boolean revealWhenPlace, String phoneNumber, String extraText,
                         String sharePrefixText, String shareDownloadUrl, String mediaName) {
        this.shareChannel = shareChannel;
        this.sourcePosition = position;
        // Each key of the JSON is copied one by one with its raw value, so nested objects stay
        // JSONObject or JSONArray. A null extras leaves the map empty.
        if (extras != null) {
            for (java.util.Iterator<String> it = extras.keys(); it.hasNext(); ) {
                String key = it.next();
                extraParams.put(key, extras.opt(key));
            }
        }
        this.groupId = groupId == null ? null : groupId.toString();
        this.title = title;
        this.imageUrl = imageUrl;
        this.shareContent = shareContent;
        this.shareText = shareText;
        this.shareUrl = shareUrl;
        this.channelName = channelName;
        this.category = category;
        this.itemPosition = itemPosition;
        this.playState = playState;
        this.galleryShareId = galleryShareId;
        this.galleryPostId = galleryPostId;
        this.animateId = animateId;
        this.appendLink = appendLink;
        this.liveActionBar = liveActionBar;
        this.displayTime = displayTime;
        this.listenerRef = listenerRef;
        this.shareType = shareType;
        this.shareView = shareView;
        this.contentType = contentType;
        this.source = source;
        this.fileUri = fileUri;
        this.itemId = itemId;
        this.authorId = authorId;
        this.logExtra = logExtra;
        this.subType = subType;
        this.impressionId = impressionId;
        this.fakeGroup = fakeGroup;
        this.oneLinkUrl = oneLinkUrl;
        this.apkSource = apkSource;
        this.contentExtra = contentExtra;
        this.revealWhenPlace = revealWhenPlace;
        this.phoneNumber = phoneNumber;
        this.extraText = extraText;
        this.sharePrefixText = sharePrefixText;
        this.shareDownloadUrl = shareDownloadUrl;
        this.mediaName = mediaName;
    }

    /** The topic share's layout. */
    public IShareSummary(int shareChannel, String position, JSONObject extras, String title, long groupId,
                         String imageUrl, String shareContent, String shareText, String shareUrl, String channelName,
                         boolean fakeGroup, boolean liveActionBar, String playState, String galleryShareId,
                         String galleryPostId, int shareType, int appendLink, boolean revealWhenPlace,
                         String displayTime, String oneLinkUrl, int itemPosition, String shareView, int contentType,
                         String source, Uri fileUri, long itemId, long authorId, String logExtra, int subType,
                         String impressionId) {
        // Reorders the arguments into the master's order, and the long groupId is boxed and stored
        // as its text. category, listenerRef, apkSource, contentExtra, phoneNumber, extraText,
        // sharePrefixText, shareDownloadUrl and mediaName are left null, and animateId is 0.
        this(shareChannel, position, extras, groupId, title, imageUrl, shareContent, shareText, shareUrl,
                channelName, null, itemPosition, playState, galleryShareId, galleryPostId, 0, appendLink,
                liveActionBar, displayTime, null, shareType, shareView, contentType, source, fileUri, itemId,
                authorId, logExtra, subType, impressionId, fakeGroup, oneLinkUrl, null, null, revealWhenPlace,
                null, null, null, null, null);
    }

    /** The file share's layout: a file to a channel, with a chooser title. */
    public IShareSummary(int shareChannel, String title, JSONObject extras, String groupId, String shareContent,
                         String imageUrl, String shareText, String shareUrl, String channelName, String source,
                         boolean fakeGroup, boolean liveActionBar, String playState, String galleryShareId,
                         String galleryPostId, String displayTime, int appendLink, boolean apkWifiOnly,
                         String oneLinkUrl, String apkSource, int itemPosition, String shareView, int shareMode,
                         String impressionId, Uri fileUri, boolean revealWhenPlace) {
        // Passes a null position and puts title, shareContent and imageUrl into the master's
        // slots. shareType, contentType, itemId, authorId and subType become 0, while category,
        // logExtra, contentExtra and the trailing text fields become null.
        this(shareChannel, null, extras, groupId, title, imageUrl, shareContent, shareText, shareUrl,
                channelName, null, itemPosition, playState, galleryShareId, galleryPostId, 0, appendLink,
                liveActionBar, displayTime, null, 0, shareView, 0, source, fileUri, 0, 0, null, 0,
                impressionId, fakeGroup, oneLinkUrl, apkSource, null, revealWhenPlace, null, null, null, null, null);
        // Set after the delegation, since the master constructor has no slot for apkWifiOnly or
        // shareMode.
        this.apkWifiOnly = apkWifiOnly;
        // 2: the file alone goes to the channel (WhatsAppShare sends it as the stream)
        this.shareMode = shareMode;
    }

    /**
     * Each read is one argument, and Java evaluates arguments left to right, so the reads follow
     * writeToParcel's order: channel, position, the extras JSON, the eight texts up to category,
     * then itemPosition, appendLink, shareType and so on. Fields the parcel does not carry come
     * back as null, 0 or false.
     */
    protected IShareSummary(Parcel in) {
        this(in.readInt(), in.readString(), toJson(in.readString()), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readInt(), null, null, null, 0, in.readInt(), false, null, null,
                in.readInt(), in.readString(), in.readInt(), in.readString(),
                in.readParcelable(Uri.class.getClassLoader()), in.readLong(), in.readLong(), in.readString(),
                in.readInt(), in.readString(), false, in.readString(), in.readString(), null, false,
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        // Read after the constructor call, matching the last two writes in writeToParcel.
        shareMode = in.readInt();
        videoId = in.readString();
    }

    /**
     * Null or malformed text gives null, which the master constructor treats as no extras.
     */
    private static JSONObject toJson(String s) {
        try {
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareChannel);
        dest.writeString(sourcePosition);
        // Written even when empty, as "{}", which reads back as an empty map.
        dest.writeString(new JSONObject(extraParams).toString());
        // This order must match the eight readString arguments that follow the extras in the
        // Parcel constructor.
        for (String s : new String[]{groupId, title, imageUrl, shareContent, shareText, shareUrl, channelName, category}) {
            dest.writeString(s);
        }
        dest.writeInt(itemPosition);
        dest.writeInt(appendLink);
        dest.writeInt(shareType);
        dest.writeString(shareView);
        dest.writeInt(contentType);
        dest.writeString(source);
        // Written with the caller's flags and read back with Uri's class loader.
        dest.writeParcelable(fileUri, flags);
        dest.writeLong(itemId);
        dest.writeLong(authorId);
        dest.writeString(logExtra);
        dest.writeInt(subType);
        // These eight strings must keep the order of the matching arguments near the end of the
        // Parcel constructor. playState, the gallery ids, displayTime, fakeGroup, revealWhenPlace,
        // contentExtra and the setter-only fields are not written at all.
        for (String s : new String[]{impressionId, oneLinkUrl, apkSource, phoneNumber, extraText, sharePrefixText,
                shareDownloadUrl, mediaName}) {
            dest.writeString(s);
        }
        // shareMode and videoId go last because the Parcel constructor reads them after its
        // this(...) call.
        dest.writeInt(shareMode);
        dest.writeString(videoId);
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are flagged.
        return 0;
    }

    /**
     * Lets Parcel and Intent extras rebuild a summary through the Parcel constructor.
     */
    public static final Creator<IShareSummary> CREATOR = new Creator<IShareSummary>() {
        @Override
        public IShareSummary createFromParcel(Parcel in) {
            return new IShareSummary(in);
        }

        @Override
        public IShareSummary[] newArray(int size) {
            return new IShareSummary[size];
        }
    };

    /**
     * Most getters and setters below map straight to fields, and several names share one field:
     * getTitle and getShareTitle both return title, and getShareUrl and getBaseUrl both return
     * shareUrl.
     */
    public int getShareChannel() { return shareChannel; }
    public void setShareChannel(int v) { shareChannel = v; }
    public int getChannel() { return shareChannel; }
    public String getChannelName() { return channelName; }
    public int getActionType() { return shareChannel; }
    public String getPosition() { return sourcePosition; }
    public String getTargetPackage() { return targetPackage; }
    public String getGroupId() { return groupId; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getShareTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getShareContent() { return shareContent; }
    /**
     * Writes shareContent, the field that getShareContent, getPlainText and getContent read.
     */
    public void setShareDescription(String v) { shareContent = v; }
    public String getShareText() { return shareText; }
    public void setShareText(String v) { shareText = v; }
    public String getPlainText() { return shareContent; }
    public String getShareUrl() { return shareUrl; }
    public String getBaseUrl() { return shareUrl; }
    /**
     * Replaces shareUrl, so getShareUrl and getBaseUrl both return the short link afterwards.
     */
    public void setShortUrl(String v) { shareUrl = v; }
    public int getShareType() { return shareChannel; }
    public String getShareView() { return shareView; }
    public int getContentType() { return contentType; }
    public void setContentType(int v) { contentType = v; }
    public int getSubType() { return subType; }
    public String getSource() { return source; }
    /**
     * Returns fileUri, which setVideoUri also overwrites.
     */
    public Uri getImageUri() { return fileUri; }
    public long getItemId() { return itemId; }
    public long getAuthorId() { return authorId; }
    public boolean isFakeGroup() { return fakeGroup; }
    public String getOneLinkUrl() { return oneLinkUrl; }
    public String getApkSource() { return apkSource; }

    public boolean isApkWifiOnly() { return apkWifiOnly; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getExtraText() { return extraText; }
    public String getSharePrefixText() { return sharePrefixText; }
    public String getShareDownloadUrl() { return shareDownloadUrl; }
    public String getMediaName() { return mediaName; }
    public boolean isRevealWhenPlace() { return revealWhenPlace; }
    /**
     * The raw value; 2 here, for example, makes shouldAppendLink false.
     */
    public int getIsLink() { return appendLink; }
    /** Whether the share text gets the link appended (appendLink 1). */
    public boolean shouldAppendLink() { return appendLink == 1; }
    public int getShareMode() { return shareMode; }
    public void setShareMode(int v) { shareMode = v; }
    public int getWatermarkFlag() { return watermarkFlag; }
    public void setWatermarkFlag(int v) { watermarkFlag = v; }
    /**
     * True only for flag 1; a flag of 2, for example, gives false.
     */
    public boolean isWatermarkImage() { return watermarkFlag == 1; }
    public void setAddWaterMark(boolean v) { addWaterMark = v; }
    public void setShareGuide(boolean v) { shareGuide = v; }
    public void setShareUrlPrefix(String v) { shareUrlPrefix = v; }
    public String getShareLink() { return shareLink; }
    /**
     * Stored in shareLink, the field getShareLink reads.
     */
    public void setTitleLink(String v) { shareLink = v; }
    public void setSuffixLink(String v) { suffixLink = v; }
    /**
     * Returns what setSuffixLink stored.
     */
    public String getLinkParams() { return suffixLink; }
    public void setSessionId(String v) { sessionId = v; }
    public String getVideoId() { return videoId; }
    /** The item's video that goes with the share: its id and the link its file downloads from. */
    public void setVideo(String id, String downloadUrl) { videoId = id; shareDownloadUrl = downloadUrl; }
    /**
     * A null or empty id gives false.
     */
    public boolean isVideo() { return videoId != null && !videoId.isEmpty(); }
    /**
     * contentType 3 counts as video content, and so does any non-empty videoId even with another
     * contentType, such as contentType 0 after setVideo("7", url).
     */
    public boolean isVideoContent() { return contentType == 3 || isVideo(); }
    public boolean isGif() { return contentType == 4; }
    public void setApkUri(Uri v) { apkUri = v; }
    /**
     * Sets fileUri too, so getImageUri then returns the video's URI and the parcel carries it;
     * videoUri itself is not parcelled.
     */
    public void setVideoUri(Uri v) { videoUri = v; fileUri = v; }
    public List<ImageInfo> getImageList() { return imageList; }
    public void setImageList(List<ImageInfo> v) { imageList = v; }
    public String getContent() { return shareContent; }
    public String getUserName() { return userName; }
    public String getUserAvatarUrl() { return userAvatarUrl; }
    public String getUserDescription() { return userDescription; }
    public String getUserLink() { return userLink; }
    public UserAuthorInfo getUserAuthorInfo() { return userAuthorInfo; }
    public void setUserAuthorInfo(UserAuthorInfo v) { userAuthorInfo = v; }
    public RichSpan getRichSpan() { return richSpan; }
    public void setRichSpan(RichSpan v) { richSpan = v; }
    public int getBannerType() { return bannerType; }
    public String getArticleType() { return articleType; }
    /**
     * Aliases: the system share channel is channelName, the group source is source, and the enter
     * source is sourcePosition.
     */
    public String getSystemShareChannel() { return channelName; }
    public String getGroupSource() { return source; }
    public String getEnterSource() { return sourcePosition; }

    /**
     * Returns the live map, not a copy, so entries added through it are written by writeToParcel.
     */
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    /** Whether the app's APK may go along with this share; off unless the summary's maker turns it on. */
    protected boolean apkShareEnabled;
    /** Whether the share goes out without the chooser dialog. */
    protected boolean skipChooseDialog;
    /** Whether a missing base APK may be downloaded to go along (ApkShareHelper.buildShareApk's allowDownload). */
    protected boolean apkDownloadAllowed;

    public boolean canShareApk() { return apkShareEnabled; }
    public void setCanShareApk(boolean v) { apkShareEnabled = v; }
    /** A video goes as several streams (the file and the APK) only when the APK may go along. */
    public boolean shouldShareMultiple() { return canShareApk(); }
    public boolean skipChooseDialog() { return skipChooseDialog; }
    public void setSkipChooseDialog(boolean v) { skipChooseDialog = v; }
    /**
     * Returns apkDownloadAllowed, the flag that setApkShareInfo sets.
     */
    public boolean getApkShareInfo() { return apkDownloadAllowed; }
    public void setApkShareInfo(boolean v) { apkDownloadAllowed = v; }
    /** A video share can send the video itself rather than its link. */
    public boolean canShareVideoDirectly() { return isVideoContent(); }
    /** The extra JSON text the share carries (contentExtra), which an attached APK gets injected. */
    public String getShareExtra() { return contentExtra; }
    /**
     * contentExtra is set only by the master constructor, which both shorter layouts call with
     * null. It is not parcelled, so it is null after unparcelling.
     */
    public String getApkParams() { return contentExtra; }
}
