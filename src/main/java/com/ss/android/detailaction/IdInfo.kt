package com.ss.android.detailaction

/** The item an action is about: the same ids as ItemIdInfo. */
typealias IdInfo = com.ss.android.coremodel.ItemIdInfo
