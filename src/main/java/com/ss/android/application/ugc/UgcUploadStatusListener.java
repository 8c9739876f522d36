/*
 * Implements UgcServiceTag with an empty body; UgcRegistrar registers it.
 */
package com.ss.android.application.ugc;

import com.ss.android.article.ugc.upload.service.UgcServiceTag;

public class UgcUploadStatusListener implements UgcServiceTag {
}
