package com.ss.android.commentcore.compose.model

import java.io.File

/** The image attached to a comment: a picked local file, or a remote one (a GIF) already fetched to a file. */
sealed class MediaInfo2 {
    class LocalMedia(val path: String) : MediaInfo2()

    class RemoteMedia(val media: File) : MediaInfo2()
}
