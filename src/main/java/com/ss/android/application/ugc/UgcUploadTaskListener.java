/*
 * Implements UploadStateListener with an empty body; UgcRegistrar registers it.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.ugc.upload.service.UploadStateListener;

public class UgcUploadTaskListener implements UploadStateListener {
}
