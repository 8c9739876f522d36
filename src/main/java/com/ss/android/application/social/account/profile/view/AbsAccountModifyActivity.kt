/*
 * Lets a subclass obtain a cropped profile image. pickImage checks permissions, prepares two
 * temporary file URIs and launches the camera or the gallery. onActivityResult then passes the
 * captured or picked image to a crop step that writes to cropFile. When the crop succeeds, it sets
 * cropDone and calls onCropped. If permissions are missing, the request code is remembered so that
 * permissionCallback can run pickImage again once they are granted.
 */
package com.ss.android.application.social.account.profile.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.uilib.base.JobOwner
import com.ss.android.uilib.base.page.slideback.SlideBackHelper
import com.ss.android.utils.CrashReporter
import com.ss.android.utils.startPickImage
import com.ss.android.utils.startCamera
import com.ss.android.utils.startCrop
import com.ss.android.utils.file.AppFilePath
import com.ss.android.utils.file.AppFileProvider
import java.io.File
import kotlinx.coroutines.Job

/**
 * Base activity that takes a profile image from the camera or the gallery and crops it.
 */
abstract class AbsAccountModifyActivity : AppCompatActivity(), JobOwner {
    private var slideBackHelper: SlideBackHelper? = null
    /**
     * Cleared in onPause and onStop and set again in onResume; subclasses read it through
     * isResumed.
     */
    private var resumed = true

    private val job: Job by lazy { Job() }
    override fun getJob2(): Job = job
    private var cameraUri: Uri? = null
    private var cropUri: Uri? = null
    @JvmField
    protected var cropFile: File? = null
    @JvmField
    protected var cropDone = false
    /**
     * Holds the last request code passed to pickImage, so that a later permission grant resumes
     * the same flow; it is -1 until pickImage is first called.
     */
    private var _pendingRequestCode: Int = -1
    protected val pendingRequestCode
        get() = _pendingRequestCode

    private val permissionCallback = object : PermissionCallback {
        override fun onGranted() {
            // Reruns the whole flow, so the permission checks and URI creation happen again now
            // that permission has been granted.
            this@AbsAccountModifyActivity.pickImage(pendingRequestCode)
        }

        override fun onDenied(permissions: List<String>) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化设置侧滑返回的逻辑
        val slideBackConfigBuilder = SlideBackHelper.Builder().slideEnabled(true).edgeOnly(false).shadowEnabled(false).rotateEnabled(false).translucent(true)
        slideBackHelper = SlideBackHelper(this, slideBackConfigBuilder)
        slideBackHelper?.attach()
        setContentView(getLayoutId())
        initViews()
    }

    abstract fun initViews()
    abstract fun getLayoutId(): Int
    protected val isResumed
        @JvmName("isPageResumed") get() = resumed

    @SuppressLint("MissingPermission")
    private fun launchCamera(): Boolean {
        if (!checkPermission(3)) {
            return false
        }
        // The camera writes its output to cameraUri; if that URI could not be created, this
        // returns false without launching anything.
        return cameraUri?.let { startCamera(REQ_CAMERA, it, false) } ?: false
    }

    private fun launchGallery(): Boolean {
        if (!checkPermission(5)) {
            return false
        }
        // The gallery picker is also given cameraUri as its output, which lets onActivityResult
        // fall back to it when the result intent carries no data.
        return cameraUri?.let { startPickImage(REQ_GALLERY, outputUri = it) } ?: false
    }

    fun pickImage(requestCode: Int): Boolean {
        _pendingRequestCode = requestCode
        // If the permission is missing, the request is started and this returns false; a later
        // grant re-enters here through permissionCallback.
        if (!checkPermission(5)) {
            return false
        }
        // Both URIs are prepared before launching, because the crop step in onActivityResult
        // quietly returns when cropUri is null.
        createCameraUri()
        createCropUri()
        return when (requestCode) {
            REQ_CAMERA -> launchCamera()
            REQ_GALLERY -> launchGallery()
            else -> false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQ_CAMERA, REQ_GALLERY -> {
                // Prefers the URI returned in the intent and falls back to cameraUri, since a
                // camera capture writes to that file instead of returning data; if neither exists,
                // nothing happens.
                val data = intent?.data ?: cameraUri ?: return
                val cropUri = cropUri ?: return
                startCrop(REQ_CROP, data, cropUri, true,
                        true, 1, 1, 600, 600)
            }
            REQ_CROP -> {
                // Set before onCropped, so the subclass can check cropDone and read cropFile
                // inside that callback.
                cropDone = true
                onCropped()
            }
        }
    }

    abstract fun onCropped()

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun createCameraUri() {
        try {
            // The camera file is created once and reused by every later pick in this activity
            // instance.
            if (cameraUri != null) {
                return
            }
            val tmpDir = AppFilePath.getMyImage().resolveDir(applicationContext)
            val imgFile = File.createTempFile("profile_image", ".jpeg", tmpDir)
            cameraUri = AppFileProvider.getUriForFile(applicationContext, imgFile)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    private fun createCropUri() {
        try {
            // As in createCameraUri, exceptions here are only logged and cropUri stays null, so
            // no crop is started.
            if (cropUri != null && cropFile != null) {
                return
            }
            val tmpDir = AppFilePath.getMyImage().resolveDir(applicationContext)
            cropFile = File.createTempFile("crop_image", ".jpeg", tmpDir)
            cropUri = AppFileProvider.getUriForFile(applicationContext, cropFile!!)
        } catch (e: Exception) {
            CrashReporter.logException(e)
        } finally {
        }
    }

    private fun checkPermission(type: Int): Boolean {
        // When a permission is missing, the request is sent with permissionCallback; a grant
        // reruns pickImage with pendingRequestCode, and a denial does nothing.
        if (!PermissionHelper.hasPermissions(type)) {
            PermissionHelper.requestPermissions(this, permissionCallback, type)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(this, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    companion object {

        /**
         * These request codes are shared between the launch calls and onActivityResult, so each
         * one must stay distinct for results to reach the right branch.
         */
        const val REQ_CAMERA = 1008

        const val REQ_GALLERY = 1009

        const val REQ_CROP = 10010

    }
}
