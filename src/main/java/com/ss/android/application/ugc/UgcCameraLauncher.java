/*
 * Starts video capture through the UGC launcher, but only after checking that a camera exists and,
 * on Flyme builds, that it can really be opened. openCamera passes a null topic to
 * openCameraForTopic. That method returns early when there is no activity or no configured UGC
 * types, then asks hasCameraPermission. hasCameraPermission shows a toast on failure and defers to
 * canOpenCamera, which probes hardware only when isFlymeDevice is true. The singleton caches that
 * device check in a Boolean field.
 */
package com.ss.android.application.ugc;

import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.ss.android.article.ugc.UgcManager;
import com.ss.android.article.ugc.UgcType;
import com.ss.android.article.whatshot.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.framework.statistic.article.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;

/**
 * 本类用于启动摄像，同时封装了检查摄像头权限的功能
 */
public class UgcCameraLauncher {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UgcCameraLauncher instance;
    /**
     * Null until isFlymeDevice first runs; afterwards it holds the cached answer, so the Build
     * fields are read only once.
     */
    private Boolean flymeDevice;

    private UgcCameraLauncher() {
    }

    public static UgcCameraLauncher getInstance() {
        if (instance == null) {
            instance = new UgcCameraLauncher();
        }

        return instance;
    }

    public void openCamera(AbsActivity activity, EventParamHelper helper) {
        openCameraForTopic(activity, helper, null);
    }

    public void openCameraForTopic(AbsActivity activity, EventParamHelper helper, BuzzTopic topic) {
        if (activity != null) {
            if (UgcManager.getInstance().getUgcLauncher().getUgcTypes().isEmpty()) {
                return;
            }

            if (hasCameraPermission()) {
                // The launcher receives the activity twice, and the boolean argument is true
                // exactly when no topic was given.
                UgcManager.getInstance().getUgcLauncher()
                        .launchPublish(activity, activity, UgcType.VIDEO_CAMERA, "", null, topic == null, topic);
            }
        }
    }

    public boolean hasCameraPermission() {
        try {
            // With zero cameras the user sees a short toast and gets false; any exception thrown
            // in this block also yields false, but without a toast.
            int count = Camera.getNumberOfCameras();
            if (count <= 0) {
                ToastUtils.showToast(R.string.no_available_camera, Toast.LENGTH_SHORT);
                return false;
            } else if (canOpenCamera()) {
                return true;
            } else {
                ToastUtils.showToast(R.string.video_camera_permission_deny, Toast.LENGTH_LONG);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private boolean canOpenCamera() {
        // Only Flyme builds are probed by actually opening the camera.
        if (!isFlymeDevice()) {
            return true;
        }

        boolean canOpen = false;

        Camera camera = null;
        try {
            // Opening the back camera, round-tripping its parameters and starting a preview is the
            // real probe; any exception leaves canOpen false.
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
            camera.startPreview();

            canOpen = true;
        } catch (Exception ignored) {
        } finally {
            // Whenever open succeeded, the camera is stopped and released here, even if a later
            // step threw, so the probe never keeps the camera held.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            }
        }

        return canOpen;
    }

    private boolean isFlymeDevice() {
        if (flymeDevice != null) {
            return flymeDevice;
        }

        // Matches "Flyme" or "flyme" anywhere in the display string, or a build user exactly equal
        // to "flyme".
        flymeDevice = Build.DISPLAY.contains("Flyme") || Build.DISPLAY.contains("flyme") ||
                Build.USER.equals("flyme");
        return flymeDevice;
    }
}
