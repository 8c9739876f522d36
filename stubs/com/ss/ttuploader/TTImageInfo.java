/* Stand-in for the vendor's uploader SDK (com.ss.ttuploader): one image's upload state. */
package com.ss.ttuploader;

public class TTImageInfo {
    public int mFileIndex;
    public long mProgress;
    public String mImageUri;

    public TTImageInfo(int fileIndex, long progress, String imageUri) {
        mFileIndex = fileIndex;
        mProgress = progress;
        mImageUri = imageUri;
    }
}
