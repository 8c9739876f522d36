/*
 * Implements UgcServiceMarker with no members of its own.
 */
package com.ss.android.application.ugc

import com.ss.android.article.ugc.upload.service.UgcServiceMarker

class UgcUploadServiceImpl : UgcServiceMarker {

}
