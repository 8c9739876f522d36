/*
 * Records install milestones as bit flags in the shared GuideUpgradeModel preferences, and holds
 * the action used for install-state broadcasts.
 */
package com.ss.android.buzz.publish.dynamicfeature

import com.ss.android.commons.dynamic.installer.DynamicModuleInstaller

class DynamicFeatureInstaller(private val model: UGCDynamicFeatureHelper.GuideUpgradeModel) {
    /**
     * ORs the bit in, so flags only accumulate: stored 2 plus flag 8 gives 10.
     */
    fun addInstallFlag(flag: Int) {
        model.installMarkPref.value = model.installMarkPref.value or flag
    }

    companion object {
        const val BROADCAST_ACTION_KEY = "com.ss.android.buzz.publish.dynamicfeature.broadcast"
    }

    fun updateInstallFlag() {
        if (DynamicModuleInstaller.isInstalled("ugc_vemaker")) {
            addInstallFlag(1)
        }
    }
}
