/*
 * Declares an interface with no members, so implementing it adds no behaviour.
 */
package com.ss.android.article.ugc.depend

interface UgcEmptyDepend
