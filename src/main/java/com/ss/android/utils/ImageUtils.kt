/*
 * Builds and launches intents that pick, capture or crop an image into a caller-given output Uri,
 * and rotates an image file upright from its EXIF data. Each launcher sets the output Uri, grants
 * URI permissions, adds optional crop extras only when a flag is set or a size is positive, and
 * returns startActivityWithChooser's result. compressImage opens the file three times: once for
 * EXIF rotation, once for bounds, then for a downsampled decode. It then overwrites the file as
 * JPEG.
 */
package com.ss.android.utils

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.IOException

fun Activity.startPickImage(requestCode: Int = 0,
                            mimes: Array<String> = arrayOf("image/*"),
                            crop: Boolean = false,
                            circleCrop: Boolean = false,
                            aspectX: Int = 0,
                            aspectY: Int = 0,
                            outputX: Int = 0,
                            outputY: Int = 0,
                            outputUri: Uri): Boolean {

    // outputUri has no default, so callers must always pass it, even though it comes last.
    val pickIntent = createPickIntent(
            outputUri, mimes, crop, circleCrop, aspectX, aspectY, outputX, outputY)
    return startActivityWithChooser(this, pickIntent, requestCode)
}

fun Context.createPickIntent(outputUri: Uri,
                             mimes: Array<String>,
                             crop: Boolean,
                             circleCrop: Boolean,
                             aspectX: Int,
                             aspectY: Int,
                             outputX: Int,
                             outputY: Int): Intent {

    val pickIntent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimes)
        }
    } else {
        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            type = mimes.joinToString(" ")
        }
    }
    // These extras apply to both branches. Zero or negative sizes are left out; for example,
    // aspectX 0 adds no aspectX extra.
    pickIntent.run {
        addCategory(Intent.CATEGORY_DEFAULT)
        putExtra("return-data", false)
        putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        grantUriReadWritePermissions(this@createPickIntent, outputUri)

        if (crop) putExtra("crop", "true")
        if (circleCrop) putExtra("circleCrop", "true")
        if (aspectX > 0) putExtra("aspectX", aspectX)
        if (aspectY > 0) putExtra("aspectY", aspectY)
        if (outputX > 0) putExtra("outputX", outputX)
        if (outputY > 0) putExtra("outputY", outputY)
    }
    return pickIntent
}

fun Activity.startCamera(requestCode: Int,
                         outputUri: Uri,
                         returnData: Boolean): Boolean {

    // Returns false without launching anything when this package lacks CAMERA permission.
    if (packageManager.checkPermission(
                    Manifest.permission.CAMERA, packageName) != PackageManager.PERMISSION_GRANTED) {
        return false
    }
    Intent(MediaStore.ACTION_IMAGE_CAPTURE).run {
        addCategory(Intent.CATEGORY_DEFAULT)
        putExtra("return-data", returnData)
        putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On Jelly Bean and above, the output Uri is also placed in the intent's ClipData,
            // besides EXTRA_OUTPUT.
            clipData = ClipData.newUri(this@startCamera.contentResolver, "take_photo", outputUri)
        }
        grantUriReadWritePermissions(this@startCamera, outputUri)
        return startActivityWithChooser(this@startCamera, this, requestCode)
    }
}

fun Activity.startCrop(requestCode: Int,
                       uri: Uri,
                       outputUri: Uri,
                       crop: Boolean,
                       circleCrop: Boolean,
                       aspectX: Int,
                       aspectY: Int,
                       outputX: Int,
                       outputY: Int): Boolean {

    Intent("com.android.camera.action.CROP", uri).run {
        addCategory(Intent.CATEGORY_DEFAULT)
        putExtra("return-data", false)
        putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        setDataAndType(uri, "image/*")
        grantUriReadWritePermissions(this@startCrop, uri)
        grantUriReadWritePermissions(this@startCrop, outputUri)

        if (crop) putExtra("crop", "true")
        if (circleCrop) putExtra("circleCrop", "true")
        if (aspectX > 0) putExtra("aspectX", aspectX)
        if (aspectY > 0) putExtra("aspectY", aspectY)
        if (outputX > 0) putExtra("outputX", outputX)
        if (outputY > 0) putExtra("outputY", outputY)

        return startActivityWithChooser(this@startCrop, this, requestCode)
    }
}

/**
 * Rotates the image file by its EXIF rotation and writes it back as JPEG.
 */
fun File.compressImage(context: Context) {
    // An IOException while reading EXIF is logged and treated as 0 degrees, which leaves the file
    // untouched.
    val degree = try {
        inputStream().use { androidx.exifinterface.media.ExifInterface(it).rotationDegrees }
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
        0
    }

    // Images with no rotation are never rewritten.
    if (degree == 0) {
        return
    }

    // Finds a power-of-two sample size by halving both dimensions until each fits within twice the
    // screen size. For a 4000x3000 photo on a 1080x1920 screen, the limits are 2160 and 3840; 4000
    // > 2160 gives 2000x1500 and scale 2, which fits.
    val scale = try {
        var scale = 1
        inputStream().use { stream ->
            BitmapFactory.Options().apply { inJustDecodeBounds = true }.run {
                BitmapFactory.decodeStream(stream, null, this)
                // If the bounds can't be read, the whole function ends and the file is left
                // unchanged.
                if (outWidth <= 0 || outHeight <= 0) return@compressImage
                val screenWidth = getScreenWidth(context)
                val screenHeight = getScreenHeight(context)
                if (outWidth > 0 && outHeight > 0) {
                    var width = outWidth
                    var height = outHeight
                    while (width > screenWidth shl 1 || height > screenHeight shl 1) {
                        width = width shr 1
                        height = height shr 1
                        scale = scale shl 1
                    }
                }
            }
        }
        scale
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
        1
    }

    // A null decode or an IOException makes bitmap null, and the function returns before writing.
    val bitmap = try {
        inputStream().use { stream ->
            val opts = BitmapFactory.Options().apply {
                inSampleSize = scale
                // RGB_565 stores two bytes per pixel and no alpha, which JPEG output does not keep
                // anyway.
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            BitmapFactory.decodeStream(stream, null, opts)?.run {
                val matrix = Matrix()
                matrix.postRotate(degree.toFloat())
                // A 90 or 270 degree rotation swaps the width and height in the new bitmap; true
                // turns on filtering.
                Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
            }
        }
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
        null
    } ?: return

    // Overwrites the original file in place at JPEG quality 100; an IOException is only logged.
    try {
        outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
    } catch (e: IOException) {
        Log.e("zs_tag", "", e)
    }
}
