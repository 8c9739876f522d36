/*
 * Supplies the deep-link router and the account router through one interface.
 */
package com.ss.android.article.pagenewark.navigation

interface RouterProvider {

    fun getDeepLinkRouter(): DeepLinkRouter

    fun getAccountRouter(): AccountRouter
}
