/*
 * ProfileView supplies the edited values and shows the loading state and the outcome.
 * ProfilePresenter takes a ProfileUpdateRequest built from those values.
 */
package com.ss.android.application.social.account.profile.presenter;

import android.app.Activity;

import com.ss.android.application.social.account.profile.model.ProfileUpdateRequest;

/**
 * The profile editor and the presenter that saves its changes.
 */
public interface ProfileContract {
    interface ProfileView {
        String getUserName();

        String getAvatarUrl();

        String getDescription();

        Activity launchCamera();

        boolean isAvatarChanged();

        void showLoading();

        void hideLoading();

        /**
         * ProfilePresenterImpl calls this on the main thread, right after hideLoading.
         */
        void onSaveResult(boolean isSuccess);
    }

    interface ProfilePresenter {
        void updateProfile(ProfileUpdateRequest request);
    }
}
