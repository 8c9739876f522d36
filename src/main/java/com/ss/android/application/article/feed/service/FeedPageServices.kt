/*
 * Supplies the account and deep-link routers through the RouterProvider interface.
 */
package com.ss.android.application.article.feed.service

import com.ss.android.article.pagenewark.business.AbemaDeepLinkRouter
import com.ss.android.article.pagenewark.business.AccountRouterImpl
import com.ss.android.article.pagenewark.navigation.AccountRouter
import com.ss.android.article.pagenewark.navigation.DeepLinkRouter
import com.ss.android.article.pagenewark.navigation.RouterProvider

class FeedPageServices : RouterProvider {
    /**
     * Each call returns a new instance, and nothing is cached.
     */
    override fun getAccountRouter(): AccountRouter {
        return AccountRouterImpl()
    }

    override fun getDeepLinkRouter(): DeepLinkRouter {
        return AbemaDeepLinkRouter()
    }

    /**
     * Returns this same object, typed only as its RouterProvider interface.
     */
    fun asServices(): RouterProvider {
        return this
    }

}
