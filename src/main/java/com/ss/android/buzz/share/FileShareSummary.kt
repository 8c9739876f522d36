/*
 * Builds an IShareSummary for one file Uri with fixed values for the other arguments; only the
 * chooser title and revealWhenPlace vary.
 */
package com.ss.android.buzz.share

import android.net.Uri
import com.ss.android.share.IShareSummary

class FileShareSummary(fileUrl: Uri, shareChooserTitle: String? = null, revealWhenPlace: Boolean = false) : IShareSummary(
    31, shareChooserTitle, null, null, "", null, null, null, "whatsappapk", null, false, false, null, null, null,
    null, 0, false, null, null, 0, "", 2, null, fileUrl,
    revealWhenPlace)
