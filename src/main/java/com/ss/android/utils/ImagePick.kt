package com.ss.android.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * Starts the camera, writing the photo to [output]. False when no camera app answers.
 */
fun Activity.startCamera(requestCode: Int, output: Uri, frontCamera: Boolean): Boolean {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    if (frontCamera) {
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
    }
    return startForResult(intent, requestCode)
}

/**
 * Lets the user pick an image from the gallery. False when no gallery app answers.
 */
fun Activity.openGallery(requestCode: Int, outputUri: Uri? = null): Boolean {
    val intent = Intent(Intent.ACTION_PICK).setType("image/*")
    outputUri?.let { intent.putExtra(MediaStore.EXTRA_OUTPUT, it) }
    return startForResult(intent, requestCode)
}

/**
 * Crops [source] to an [outputX] x [outputY] JPEG at [output], keeping the aspect ratio given.
 */
fun Activity.startCrop(requestCode: Int, source: Uri, output: Uri, scale: Boolean, scaleUpIfNeeded: Boolean,
                       aspectX: Int, aspectY: Int, outputX: Int, outputY: Int): Boolean {
    val intent = Intent("com.android.camera.action.CROP")
            .setDataAndType(source, "image/*")
            .putExtra("crop", "true")
            .putExtra("scale", scale)
            .putExtra("scaleUpIfNeeded", scaleUpIfNeeded)
            .putExtra("aspectX", aspectX)
            .putExtra("aspectY", aspectY)
            .putExtra("outputX", outputX)
            .putExtra("outputY", outputY)
            .putExtra("return-data", false)
            .putExtra("outputFormat", "JPEG")
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    return startForResult(intent, requestCode)
}

private fun Activity.startForResult(intent: Intent, requestCode: Int): Boolean {
    if (intent.resolveActivity(packageManager) == null) {
        return false
    }
    startActivityForResult(intent, requestCode)
    return true
}
