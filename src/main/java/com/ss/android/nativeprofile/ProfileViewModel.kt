/*
 * Holds the current profile model as LiveData for observers, and setProfileInfo may be called from
 * any thread.
 */
package com.ss.android.nativeprofile

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ProfileViewModel : ViewModel() {

    private val profileInfoData = MutableLiveData<ProfileInfoModel>()

    val profileInfo: MutableLiveData<ProfileInfoModel>
        get() = profileInfoData

    fun setProfileInfo(profileInfoModel: ProfileInfoModel) {
        // LiveData rejects a direct value set off the main thread, so a background caller uses
        // postValue, which applies the model later on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            profileInfoData.postValue(profileInfoModel)
        } else {
            profileInfoData.value = profileInfoModel
        }
    }
}
