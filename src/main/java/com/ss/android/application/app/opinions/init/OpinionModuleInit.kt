/*
 * Sets up the module registered under the name "opinion". It installs the real feed hooks,
 * registers the detail and post activities with OpinionNavigator, and makes OpinionPostLauncher
 * its page opener.
 */
package com.ss.android.application.app.opinions.init

import com.ss.android.application.app.core.init.module.IModuleInitAdapter
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.article.opinion.OpinionNavigator

class OpinionModuleInit : IModuleInitAdapter {
    override fun getName(): String = NAME
    override fun init() {
        OpinionHooksRegistry.hooks = OpinionHooksFactory.createHooks()
        OpinionNavigator.registerDetailPage(OpinionDetailActivity::class.java)
        OpinionNavigator.registerPostPage(OpinionPostActivity::class.java)
        OpinionNavigator.pageOpener = OpinionPostLauncher()
    }

    /**
     * Returns itself, so no separate adapter object is created.
     */
    override fun get(): IModuleInitAdapter = this

    companion object {
        const val NAME = "opinion"
    }
}
