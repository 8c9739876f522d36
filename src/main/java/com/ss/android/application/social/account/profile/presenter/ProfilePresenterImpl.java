/*
 * The save runs on a ThreadPools worker, and its single boolean result is posted back through a
 * main-looper Handler. The view gets showLoading first, then hideLoading and then onSaveResult. A
 * ProfileChangeEvent goes to the default EventBus only on success.
 */
package com.ss.android.application.social.account.profile.presenter;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.application.social.ProfileChangeEvent;
import com.ss.android.application.social.account.profile.model.ProfileUpdateRequest;
import com.ss.android.framework.finder.ApiPaths;
import com.ss.android.framework.retrofit.RetrofitApiClient;
import com.ss.android.network.threadpool.ThreadPools;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves a profile change on the account API: a new local avatar is uploaded first, then the name,
 * avatar URL and description are posted. The view hears the outcome on the main thread.
 */
public class ProfilePresenterImpl implements ProfileContract.ProfilePresenter {
    /**
     * Both paths are turned into full URLs through ApiPaths.buildUrl.
     */
    static final String UPLOAD_PATH = "/user/profile/upload_avatar/";
    static final String UPDATE_PATH = "/user/profile/update/";

    private final ProfileContract.ProfileView view;
    /**
     * View callbacks run on the UI thread, whichever thread updateProfile is called from.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProfilePresenterImpl(ProfileContract.ProfileView view) {
        this.view = view;
    }

    @Override
    public void updateProfile(ProfileUpdateRequest request) {
        // This runs on the caller's thread, before the worker starts.
        view.showLoading();
        ThreadPools.execute(() -> {
            boolean ok = save(request);
            main.post(() -> {
                view.hideLoading();
                view.onSaveResult(ok);
                if (ok) {
                    EventBus.getDefault().post(new ProfileChangeEvent());
                }
            });
        });
    }

    /**
     * Returns true only when the update answer's message is "success". Any failure in upload,
     * parsing or posting gives false.
     */
    private static boolean save(ProfileUpdateRequest request) {
        try {
            String avatar = request.avatar;
            File file = avatar == null ? null : new File(avatar);
            // The avatar is uploaded only if it names an existing regular file; any other value,
            // such as a URL, is sent unchanged.
            if (file != null && file.isFile()) {
                JSONObject uploaded = new JSONObject(RetrofitApiClient.getInstance().postFile(
                        ApiPaths.buildUrl(UPLOAD_PATH), "avatar", "image/jpeg", file));
                // The upload answer must hold data.url, otherwise getJSONObject or getString
                // throws and the save returns false.
                avatar = uploaded.getJSONObject("data").getString("url");
            }
            Map<String, String> params = new HashMap<>();
            if (request.extra != null) {
                // Extra values are copied first, so the fields put after them override the same
                // keys.
                params.putAll(request.extra);
            }
            // The name is put even when it is null.
            params.put("name", request.name);
            if (avatar != null) {
                params.put("avatar", avatar);
            }
            // ext_json is left out when it is null or empty.
            if (request.extJson != null && !request.extJson.isEmpty()) {
                params.put("ext_json", request.extJson);
            }
            if (request.description != null) {
                params.put("description", request.description);
            }
            JSONObject json = new JSONObject(RetrofitApiClient.getInstance().postForm(ApiPaths.buildUrl(UPDATE_PATH), params));
            // optString gives "" for a missing message, so that answer counts as a failure.
            return "success".equals(json.optString("message"));
        } catch (Exception e) {
            return false;
        }
    }
}
