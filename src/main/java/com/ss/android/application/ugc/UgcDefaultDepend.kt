/*
 * Implements UgcEmptyDepend with no members of its own; UgcDependImpl keeps one as defaultDepend.
 */
package com.ss.android.application.ugc

import com.ss.android.article.ugc.depend.UgcEmptyDepend

class UgcDefaultDepend : UgcEmptyDepend {
}
