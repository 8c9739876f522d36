/*
 * Shows the me-tab profile page in a slide-back activity. onCreate binds the back button first,
 * then puts a MeTabFragment2 into native_profile_layout, passing along the launching intent's
 * extras with is_from_me_tab set to true.
 */
package com.ss.android.application.app.nativeprofile.proflietab.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.application.app.mainpage.MeTabFragment2
import com.ss.android.article.whatshot.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity

class MeActivity : AbsSlideBackActivity() {

    companion object

    private var backButton: View? = null

    override fun getLayoutId(): Int = R.layout.me_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        // Falls back to an empty Bundle when the intent has no extras, so the flag is still
        // delivered.
        val args = intent?.extras ?: Bundle()
        args.putBoolean("is_from_me_tab", true)
        val targetFragment = MeTabFragment2()
        targetFragment.arguments = args
        // replace removes any fragment already in the container before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.native_profile_layout, targetFragment).commit()
    }

    private fun initViews() {
        rootView = findViewById(R.id.root_view)

        backButton = findViewById(R.id.profile_back)
        backButton?.setOnClickListener {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result code 3290 closes this page as well
        if(resultCode == 3290) {
            finish()
        }
        // finish only marks the activity to close, so super still receives the result.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
