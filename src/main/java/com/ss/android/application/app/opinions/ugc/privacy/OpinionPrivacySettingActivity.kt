/*
 * Shows one switchable privacy setting for comments. The switch starts from the
 * UgcPublishPermissions passed in the launch intent and is written back as the activity result.
 * startForResult stores the old permissions under "privacy_setting_parcel_key", and
 * bindSettingItems reads them to preset the row. When the user leaves by the title-bar back button
 * or system back, buildResult reads the row's current state from the adapter and sets RESULT_OK
 * with a new permissions object.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.ugc.upload.service.UgcPublishPermissions
import com.ss.android.article.whatshot.R
import com.ss.android.framework.page.ArticleAbsActivity

class OpinionPrivacySettingActivity: ArticleAbsActivity() {
    /**
     * Row model: layoutRes doubles as the adapter's view type, and checked is mutable because
     * SettingViewHolder writes switch toggles into it, which buildResult later reads.
     */
    class SettingItem(val type: String, val layoutRes: Int, var checked: Boolean,
        val title: String, val desc: String)

    private lateinit var backButton: View
    private lateinit var settingList: RecyclerView
    private lateinit var settingListAdapter: SettingAdapter

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setupStatusBar()
        setContentView(R.layout.opinion_privacy_setting_activity)
        // initViews must run before bindSettingItems, since the latter uses the lateinit
        // settingListAdapter and would throw if it were unset.
        initViews()
        bindSettingItems()
    }

    private fun initViews() {
        backButton = findViewById(R.id.opinion_privacy_title_bar_back)
        settingList = findViewById(R.id.opinion_privacy_setting_list)
        settingListAdapter = SettingAdapter()
        settingList.adapter = settingListAdapter
        settingList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The result is recorded before finish; otherwise the caller would get the default
        // RESULT_CANCELED with no data.
        backButton.setOnClickListener {
            buildResult()
            finish()
        }
    }

    private fun bindSettingItems() {
        // A missing intent or extra yields null, which leaves the switch off; it is on only when
        // commentPermission equals 3.
        val oldUgcPermissions = intent?.getParcelableExtra<UgcPublishPermissions>("privacy_setting_parcel_key")
        val settingItems = ArrayList<SettingItem>()
        val checked = oldUgcPermissions != null && oldUgcPermissions.commentPermission == 3
        val title = getString(R.string.opinion_privacy_comment_setting_title)
        val desc = getString(R.string.opinion_privacy_comment_setting_desc)
        settingItems.add(SettingItem("comment_setting", R.layout.opinion_privacy_setting_item_vh,
            checked, title, desc))
        settingListAdapter.setItems(settingItems)
    }

    override fun onBackPressed() {
        // The result must be set before super finishes the activity.
        buildResult()
        super.onBackPressed()
    }

    /**
     * Starts from a fresh UgcPublishPermissions instead of the old one, so only commentPermission
     * comes from the switch: on gives 3, off gives 1, and with no "comment_setting" row it keeps
     * the constructor's default.
     */
    private fun buildResult() {
        val ugcPermissionsResult = Intent()
        val ugcPermissions = UgcPublishPermissions()
        val settingItem = settingListAdapter.findItemByType("comment_setting")
        settingItem?.let {
            if (it.checked) {
                ugcPermissions.commentPermission = 3
            } else {
                ugcPermissions.commentPermission = 1
            }
        }
        ugcPermissionsResult.putExtra("privacy_setting_parcel_key", ugcPermissions)
        // RESULT_OK is sent even when the user changed nothing.
        setResult(Activity.RESULT_OK, ugcPermissionsResult)
    }

    private fun setupStatusBar() {
        // Any failure is swallowed and leaves the default status bar.
        try {
            // The light-status-bar flag needs API 23 (M), so older devices skip the styling
            // entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = this.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ContextCompat.getColor(this, R.color.white)
                val decorView = window.decorView
                // Assigning replaces all other system UI flags, giving dark icons on the white
                // bar.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: Throwable) {
            // Status bar styling is best-effort
        }
    }

    companion object {
        /**
         * The caller gets the edited permissions in onActivityResult under requestCode; the extra
         * key must match the one read in bindSettingItems.
         */
        fun startForResult(activity: Activity, requestCode: Int, oldUgcPermissions: UgcPublishPermissions) {
            val intent = Intent(activity, OpinionPrivacySettingActivity::class.java)
            intent.putExtra("privacy_setting_parcel_key", oldUgcPermissions)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
