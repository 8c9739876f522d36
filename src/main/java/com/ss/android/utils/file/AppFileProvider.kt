/*
 * Exposes app files as FileProvider content URIs under an authority such as
 * com.example.app.fileprovider for package com.example.app.
 */
package com.ss.android.utils.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class AppFileProvider : FileProvider() {

    companion object {
        fun getAuthority(ctx: Context): String {
            return "${ctx.packageName}.fileprovider"
        }

        /**
         * Throws when the file lies outside the roots configured for this authority.
         */
        @Throws(IllegalArgumentException::class)
        fun getUriForFile(ctx: Context, file: File): Uri {
            return FileProvider.getUriForFile(ctx, getAuthority(ctx), file)
        }
    }

}
