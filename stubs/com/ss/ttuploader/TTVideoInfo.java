/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): the uploaded video's ids and cover. */
package com.ss.ttuploader;

public class TTVideoInfo {
    public String mVideoId;
    public String mCoverUri;
    public String mCoverUrl;
    public String mRedirectLocation;
    public long mErrcode;
    public long mProgress;
}
