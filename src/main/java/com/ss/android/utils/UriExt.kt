package com.ss.android.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The file a file: or content: uri stands for, or null when the provider gives none. */
fun getPathFromUri(uri: Uri, context: Context): String? {
    if ("file" == uri.scheme) return uri.path
    return context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        if (it.moveToFirst()) it.getString(0) else null
    }
}

