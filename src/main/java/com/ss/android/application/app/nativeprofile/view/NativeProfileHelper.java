package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;

/**
 * Loads user profiles for the profile screens and keeps the last one loaded of the signed-in user.
 */
public class NativeProfileHelper {
    static volatile long sUserId;
    static volatile Object sOwnProfile;

    /** A new signed-in user (0 when signed out) drops the own profile kept for the previous one. */
    public static void onUserIdChanged(Context context, long userId) {
        if (userId != sUserId) {
            sUserId = userId;
            sOwnProfile = null;
        }
    }

    /**
     * Loads a user's profile (user/profile/homepage) off the main thread and delivers it on the main
     * thread; a reply without a profile (an error's) ends in onError. Another user is asked for by userId, the
     * signed-in user's own by mediaId (no id at all when neither is positive). The signed-in user's
     * profile is kept.
     */
    public static rx.Observable<com.ss.android.nativeprofile.ProfileInfoModel> loadProfile(Context context,
                                                                                    final long userId, final long mediaId) {
        return rx.Observable.fromCallable(new java.util.concurrent.Callable<com.ss.android.nativeprofile.ProfileInfoModel>() {
            @Override
            public com.ss.android.nativeprofile.ProfileInfoModel call() throws Exception {
                com.ss.android.utils.app.UrlBuilder builder = new com.ss.android.utils.app.UrlBuilder();
                builder.setUrl(com.ss.android.application.app.core.ApiUrls.USER_HOMEPAGE_URL);
                if (userId > 0 && userId != sUserId) {
                    builder.addParam("user_id", userId);
                } else if (mediaId > 0) {
                    builder.addParam("user_id", mediaId);
                }
                String raw = com.ss.android.framework.retrofit.RetrofitApiClient.getInstance().get(builder.build());
                com.ss.android.application.app.api.ApiResponse<com.ss.android.nativeprofile.ProfileInfoModel> response =
                        com.ss.android.utils.GsonProvider.getGson().fromJson(raw,
                                new com.google.gson.reflect.TypeToken<com.ss.android.application.app.api.ApiResponse<
                                        com.ss.android.nativeprofile.ProfileInfoModel>>() {
                                }.getType());
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    throw new IllegalStateException("no profile in the reply");
                }
                com.ss.android.nativeprofile.ProfileInfoModel profile = response.getData();
                if (sUserId > 0 && profile.getUserId() == sUserId) {
                    sOwnProfile = profile;
                }
                return profile;
            }
        }).subscribeOn(com.ss.android.network.threadpool.ThreadPools.ioScheduler())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
